package net.dorlevik.android.toolkit;

public final class R {

    public static final class string {
        public static final int myloding = 0x7f060002;
        public static final int mylodingtitle = 0x7f060003;
    }

    public static final class drawable {
        public static final int star_ratingbar_empty = 0x7f020111;
        public static final int star_ratingbar_filled = 0x7f020112;
    }
}
