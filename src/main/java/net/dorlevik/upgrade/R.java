package net.dorlevik.upgrade;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int app_namecq = 0x7f060001;
    }

    public static final class drawable {
        public static final int car = 0x7f02005c;
    }

    public static final class layout {
        public static final int main = 0x7f03001b;
    }
}
