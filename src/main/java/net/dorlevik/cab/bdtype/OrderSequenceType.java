/*
 * Holds integer codes that sort order sequence entries into four sources, numbered 1 to 4, with a
 * sub-code class for each. Sub-code values restart at 1 in every nested class, so a number means
 * something only together with the class it came from. SHARE, for instance, is 5 in SystemT and
 * passengerT but 4 in AutoT. ORDER_FINISH is 3 in driverT and 4 in passengerT.
 */
package net.dorlevik.cab.bdtype;

public class OrderSequenceType {

    /**
     * These four values are final, unlike the plain static ints in OrderCategory and OrderType.
     */
    public static final int SYSTEM_TYPE = 1;
    public static final int AUTO_TYPE = 2;
    public static final int DRIVER_TYPE = 3;
    public static final int PASSENGER_TYPE = 4;

    public static final class SystemT {
        public static final int ADD_PRICE = 1;         //已经派给加价前的司机又发出了加价波
        public static final int FIX_PRICE = 2;       //已经派给一口价前的司机又发出别的波
        public static final int UNAVAIL = 3;            //因为司机排到不可用无法再派
        public static final int GET_CAR = 4;            //系统收到运力状态GET未找到可用乘客
        public static final int SHARE = 5;            //拼单失败
    }

    public static final class AutoT {
        public static final int TO_ORDER = 1;           //自动转单
        public static final int ADD_PRICE = 2;        //自动加价
        public static final int FIX_PRICE = 3;          //一口价转单
        public static final int SHARE = 4;
    }

    /**
     * Lower-case class names here and in passengerT differ from SystemT and AutoT, so references
     * must match the exact spelling.
     */
    public static final class driverT {
        public static final int PICTURE = 1;
        public static final int VOICE = 2;        //司机语音
        public static final int ORDER_FINISH = 3;            //司机预约单执行
        public static final int ASSESS = 4;            //结束评价
        public static final int TALK_TEXT = 5;
    }

    public static final class passengerT {
        public static final int PICTURE = 1;
        public static final int VOICE = 2;        //乘客语音
        public static final int TALK_TEXT = 3;
        public static final int ORDER_FINISH = 4;            //结束评价
        public static final int SHARE = 5;            //电召拼单
    }


}
