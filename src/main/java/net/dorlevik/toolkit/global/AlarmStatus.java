package net.dorlevik.toolkit.global;

/**
 * 
 * 报警状态
 * 
 */
public enum AlarmStatus
{
	/**
	 * 紧急报警
	 */
	ROB_ALARM (0),	
	/**
	 * 预报警
	 */
	PRE_ALARM (1),
	/**
	 * GPS模块故障
	 */
	GPS_ERROR (2),
	/**
	 * GPS天线未接或被剪断
	 */
	GPS_ANT_CUT (3),
	/**
	 * GPS天线短路
	 */
	GPS_ANT_SHORT (4),
	/**
	 * 终端主电源欠压
	 */
	TERMINAL_UNDERVOLTAGE (5),
	/**
	 * 终端主电源掉电
	 */
	TERMINAL_POWER_FAIL (6),
	/**
	 * LCD或显示器故障
	 */
	LCD_TERMINAL_ERROR (7),
	/**
	 * TTS模块故障
	 */
	TTS_ERROR (8),
	/**
	 * 摄像头故障
	 */
	CAMERA_ERROR (9),
	/**
	 * 计价器故障
	 */
	TAXIMETER_ERROR (10),
	/**
	 * 服务问题
	 */
	SERVICE_ERROR (11),
	/**
	 * LED路牌故障
	 */
	LED_ERROR (12),
	/**
	 * LCD监视器故障
	 */
	LCD_MONITOR_ERROR (13),
	/**
	 * 安全门阻止
	 */
	SAFETY_ACCESS_ERROR (14),
	/**
	 * 车顶灯箱故障
	 */
	LED_DOME_ERROR (15),
	/**
	 * 超速报警
	 */
	OVER_SPEED (16),	
	/**
	 * 疲劳驾驶（驾驶时长超限）
	 */
	DRIVING_TIMEOUT (17),	
	/**
	 * 疲劳驾驶（驾驶时长超限）日累计超时
	 */
	DRIVING_TIMEOUT_DAY (18),	
	/**
	 * 停车时间超限
	 */
	PARKING_TIMEOUT (19),	
	/**
	 * 进出区域/路线报警
	 */
	AREA_ROUTE_ALARM (20),
	/**
	 * 驾驶路线时间不足/超长
	 */
	ROUTE_TIME_ALARM (21),	
	/**
	 * 禁行道路
	 */
	FORBIDDEN_ROUTE (22),	

	/**
	 * 传感器故障
	 */
	SENSOR_ERROR (23),
	/**
	 * 非法点火
	 */
	ILLEGAL_FIRE (24),	
	/**
	 * 非法位移
	 */
	ILLEGAL_MOVING (25),
	/**
	 * 存储故障报警
	 */
	STORAGE_ERROR (26);

	/**
	 * Single-bit mask. Constant n maps to 1 << n, so OVER_SPEED (16) is 65536. Positions up to 26
	 * fit in an int.
	 */
	public final int mask;

	private AlarmStatus (int bit)
	{
		// The constructor argument is a bit position, not the mask itself.
		this.mask = 1 << bit;
	}
}
