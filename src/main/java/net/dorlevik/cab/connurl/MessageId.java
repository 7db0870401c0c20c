package net.dorlevik.cab.connurl;

/**
 * msgId值
 */
public class MessageId {
	/** 注册 */
	public static int REGISTER = 1;
	/** 登录 */
	public static int LOGIN = 2;
	/** 预定单 */
	public static int TOORDER = 3;
	/** 下单，返回编号 */
	public static int GETORDERID = 4;
	/** 下单后返回状态 */
	public static int GETORDERSTATE = 5;
	/** 取消订单 */
	public static int CEASEORDER = 6;
	/** 根据车牌号下单 */
	public static int ORDERTRACK = 7;
	/** 附近空车 */
	public static int NEARBAYCAR = 8;
	/** 附近地标 */
	public static int NEARBAYMARK = 9;
	/** 目的地 */
	public static int GETDEST = 10;
	/** 注册成功回执码 */
	public static int SUCCESSREG = 11;
	/** 中标车辆轨迹回放 */
	public static int ORDERTRACKPLAYBACK = 12;
	/** 城市列表版本 */
	public static int CITYLISTVERSOIN = 13;
	/** 修改个人信息 */
	public static int UPDATEUSER = 14;
	/** 订单重试 */
	public static int ORDERRETRY = 15;
	/** 订单评价 */
	public static int ASSESS = 16;
	/** 获取验证码 */
	public static int CODE = 17;
	/** 已下载APP但未注册 */
	public static int NOSMSREG = 18;
	/** 反馈意见 */
	public static int FEEDBACK = 19;
}
