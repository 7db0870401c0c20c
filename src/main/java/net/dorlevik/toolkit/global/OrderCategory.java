/*
 * Order categories whose integer codes 0 to 3 are fixed by an explicit switch rather than by
 * ordinals.
 */
package net.dorlevik.toolkit.global;

/**
 * 
 * 订单类型
 * 
 */
public enum OrderCategory 
{
	/**
	 * 运营订单（的哥自己的）
	 */
	TAXI,
	/**
	 * 代驾
	 */
	AGENT,
	/**
	 * 拓展业务
	 */
	RENTAL,
	/**
	 * 信息类杂单
	 */
	PACKAGES;
	/**
	 * A code outside 0 to 3, such as 4, matches no case, and the method returns its null initial
	 * value.
	 */
	public static final OrderCategory valueOf (int type)
	{
		OrderCategory orderType = null;
		switch( type )
		{
			case 0:
				orderType = TAXI;
				break;
			case 1:
				orderType = AGENT;
				break;
			case 2:
				orderType = RENTAL;
				break;
			case 3:
				orderType = PACKAGES;
				break;
		}
		return orderType;
	}
}
