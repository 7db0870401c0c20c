/*
 * Order types whose codes 0 to 3 are mapped by an explicit switch, so the codes do not depend on
 * the declaration order.
 */
package net.dorlevik.toolkit.global;

/**
 * 
 * 订单来源
 * 
 */
public enum OrderType 
{
	/**
	 * 即时单（平台）
	 */
	COMMON,
	/**
	 * 预约单（平台）
	 */
	BOOKING,
	/**
	 * 指定单
	 */
	SPECIFIC,
	/**
	 * 语音
	 */
	VOICE;
	/**
	 * Any code outside 0 to 3 skips every case and returns null.
	 */
	public static final OrderType valueOf (int type)
	{
		OrderType orderType = null;
		switch( type )
		{
			case 0:
				orderType = COMMON;
				break;
			case 1:
				orderType = BOOKING;
				break;
			case 2:
				orderType = SPECIFIC;
				break;
			case 3:
				orderType = VOICE;
				break;
		}
		return orderType;
	}
}
