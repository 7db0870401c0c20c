/*
 * Order sources indexed by ordinal. valueOf(int) returns values()[os] for codes 0 to 7, and
 * DEFAULT for anything else, such as -1 or 8.
 */
package net.dorlevik.toolkit.global;

public enum OrderSource
{
	DEFAULT,
	STATION,
	HOTEL,
	RESERVED,
	IVR,
	WEB,
	PHONE,
	AIRPORT;

	public static final OrderSource valueOf (int os)
	{
		OrderSource[] values = OrderSource.values();
		return 0 <= os && os < values.length ? values[os] : DEFAULT;
	}
}
