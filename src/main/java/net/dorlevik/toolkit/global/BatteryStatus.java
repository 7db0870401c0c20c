/*
 * Battery states by ordinal. valueOf(int) compares each constant's ordinal with the code: 2 gives
 * CHARGING, while any code outside 0 to 5 falls back to REVERSERED, which is also code 0.
 */
package net.dorlevik.toolkit.global;

/**
 * 电池状态
 * 
 *
 */
public enum BatteryStatus
{
	REVERSERED,
	/**
	 * 充电状态未知
	 */
	UNKNOWN,	
	/**
	 * 充电中
	 */
	CHARGING,
	/**
	 * 放电中
	 */
	DISCHARGING,
	/**
	 * 外电断开
	 */
	NOT_CHARGING,	
	/**
	 * 电已经充满
	 */
	FULL;
	public static final BatteryStatus valueOf (
			int ordinal)
	{
		BatteryStatus[] values = BatteryStatus.values();
		int length = values.length;
		for( int i = 0 ; i < length ; i ++ )
		{
			BatteryStatus value = values[i];
			if( value.ordinal() == ordinal )
				return value;
		}

		return REVERSERED;
	}
	
}
