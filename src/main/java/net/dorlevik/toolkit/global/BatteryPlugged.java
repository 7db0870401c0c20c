/*
 * Charging source constants whose ordinals are the codes. valueOf(int) scans them, and any
 * unmatched code, such as 7, gives RESERVED, the same as code 0.
 */
package net.dorlevik.toolkit.global;

/**
 * 充电状态
 * 
 * 
 */
public enum BatteryPlugged
{
	RESERVED, 
	/**
	 * 充电器充电
	 */
	AC,	
	/**
	 * USB充电
	 */
	USB;

	public static final BatteryPlugged valueOf (
			int ordinal)
	{
		BatteryPlugged[] values = BatteryPlugged.values();
		int length = values.length;
		for( int i = 0 ; i < length ; i ++ )
		{
			BatteryPlugged value = values[i];
			if( value.ordinal() == ordinal )
				return value;
		}

		return RESERVED;
	}
}
