/*
 * Holds integer order status codes 0 to 21 and turns a code into display text. getStateInfo reads
 * a localized string resource through a Context. getStateInfoEN returns fixed English text. The
 * finalState enum names seven of the codes. A new status must be added in all three places, and
 * getStateInfo also needs a matching string resource.
 */
package net.dorlevik.cab.bdtype;

import android.content.Context;

import net.dorlevik.cab.R;
import net.dorlevik.cab.communication.TaxiEntity;

public class OrderStatus implements TaxiEntity {
	
	/**
	 * Fixed serialization version id, kept constant so that previously serialized forms stay
	 * compatible when the class changes.
	 */
	private static final long serialVersionUID = -5547115513183131323L;
	//新订单
    public static final int CREATED = 0;
    //预约订单等待调度程序
    public static final int READY = 1;
    //等待候选车辆
    public static final int WAITINGCARS = 2;
    //商圈排单
    public static final int BROADCASTING = 3;
    //正在竞标
    public static final int BIDDING = 4;
    //有车竞标成功
    public static final int BIDDED = 5;
    //指派车辆中
    public static final int SPECIFYING = 6;
    //指定车辆拒绝
    public static final int SPECIFY_REJECTED = 7;
    //司机已确认接收业务，订单已派出
    public static final int DISPATCHED = 8;
    //接到乘客，行程结束
    public static final int COMPLATED = 9;
    //乘客顶撞取消
    public static final int CANCELLING = 10;
    //车辆确定被取消
    public static final int CANCEL_CONFIRMED = 11;
    //未找到车辆提供服务
    public static final int NOCAR_FOUND = 12;
    //重要业务提前外呼
    public static final int TRANSFERED = 13;
    //预约外呼确认中
    public static final int TRANSFER_CONFIRMED = 14;
    //已经做空单处理
    public static final int FREEED = 15;
    //超过预约人数超出承载上限
    public static final int OVERLOAD = 16;
    //乘客位置无效不可派单
    public static final int INVALID_POS = 17;
    //超过派单时间
    public static final int OVERTIME = 18;
    //指定调度机确认
    public static final int SPECIFY_MDT_CONFIRM = 19;
    //乘客已上车
    public static final int CUSTOMER_GOTON = 20;
    /**
     * Code 21, shown in English as "Order cancelled"; unlike CANCELLING (10), it is listed in
     * finalState.
     */
    public static final int CANCELLINGS = 21;

    /**
     * Enum ordinals run 0 to 6 and do not equal the int codes: FREEED has ordinal 0 but the code
     * 15, and CANCELLINGS has ordinal 6 but the code 21. Converting between them must go by name,
     * not by ordinal.
     */
    public enum finalState {
        FREEED, NOCAR_FOUND, SPECIFY_MDT_CONFIRM, CANCEL_CONFIRMED,
        COMPLATED, DISPATCHED, CANCELLINGS
    }

    /**
     * Checks codes in order from 0 to 21, and each maps to the string resource
     * R.string.order_state_N with the same N. Any other value, including negatives, falls through
     * to order_state_22. For example, 8 returns order_state_8 and 25 returns order_state_22. The
     * Context must be non-null, since every branch calls getString on it.
     */
    public static String getStateInfo(Context con, int orderState) {
        return orderState == 0 ? con.getString(R.string.order_state_0) :
                orderState == 1 ? con.getString(R.string.order_state_1) :
                        orderState == 2 ? con.getString(R.string.order_state_2) :
                                orderState == 3 ? con.getString(R.string.order_state_3) :
                                        orderState == 4 ? con.getString(R.string.order_state_4) :
                                                orderState == 5 ? con.getString(R.string.order_state_5) :
                                                        orderState == 6 ? con.getString(R.string.order_state_6) :
                                                                orderState == 7 ? con.getString(R.string.order_state_7) :
                                                                        orderState == 8 ? con.getString(R.string.order_state_8) :
                                                                                orderState == 9 ? con.getString(R.string.order_state_9) :
                                                                                        orderState == 10 ? con.getString(R.string.order_state_10) :
                                                                                                orderState == 11 ? con.getString(R.string.order_state_11) :
                                                                                                        orderState == 12 ? con.getString(R.string.order_state_12) :
                                                                                                                orderState == 13 ? con.getString(R.string.order_state_13) :
                                                                                                                        orderState == 14 ? con.getString(R.string.order_state_14) :
                                                                                                                                orderState == 15 ? con.getString(R.string.order_state_15) :
                                                                                                                                        orderState == 16 ? con.getString(R.string.order_state_16) :
                                                                                                                                                orderState == 17 ? con.getString(R.string.order_state_17) :
                                                                                                                                                        orderState == 18 ? con.getString(R.string.order_state_18) :
                                                                                                                                                                orderState == 19 ? con.getString(R.string.order_state_19) :
                                                                                                                                                                        orderState == 20 ? con.getString(R.string.order_state_20) :
                                                                                                                                                                                orderState == 21 ? con.getString(R.string.order_state_21) :
                                                                                                                                                                                        con.getString(R.string.order_state_22);
    }

    /**
     * The English text is fixed and needs no Context, unlike getStateInfo. It covers codes 0 to
     * 21; any other value returns "No order status".
     */
    public static String getStateInfoEN(int orderState) {
        // Example: CUSTOMER_GOTON (20) passes twenty failed checks and returns "Passenger is on
        // board", while -1 fails all twenty-two and reaches the fallback text.
        return orderState == 0 ? "new order" :
                orderState == 1 ? "Ready waiting for scheduling" :
                        orderState == 2 ? "Waiting for the candidate vehicles" :
                                orderState == 3 ? "Business group issued" :
                                        orderState == 4 ? "Is rob standard" :
                                                orderState == 5 ? "Has won the bid" :
                                                        orderState == 6 ? "Vehicles in the designated" :
                                                                orderState == 7 ? "Vehicle refused to designated" :
                                                                        orderState == 8 ? "The driver has confirm receipt of business, order has been seconded" :
                                                                                orderState == 9 ? "Received the guest, has been completed" :
                                                                                        orderState == 10 ? "Passengers DingChe cancel" :
                                                                                                orderState == 11 ? "Vehicles to cancel confirmed" :
                                                                                                        orderState == 12 ? "No vehicle provides" :
                                                                                                                orderState == 13 ? "When an important business will be busy out in advance" :
                                                                                                                        orderState == 14 ? "In advance of the business out to be confirmed" :
                                                                                                                                orderState == 15 ? "Already do empty processing" :
                                                                                                                                        orderState == 16 ? "More than an appointment system for maximum load" :
                                                                                                                                                orderState == 17 ? "Passengers address is invalid, can't dispatch" :
                                                                                                                                                        orderState == 18 ? "Time over" :
                                                                                                                                                                orderState == 19 ? "Assigned terminal confirm" :
                                                                                                                                                                        orderState == 20 ? "Passenger is on board" :
                                                                                                                                                                                orderState == 21 ? "Order cancelled" : "No order status";
    }
}
