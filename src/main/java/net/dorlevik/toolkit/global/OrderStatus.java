/*
 * Order statuses indexed by ordinal. valueOf(int) returns values()[os] for codes 0 to 10 and null
 * for any other code, such as 11, so callers must handle null.
 */
package net.dorlevik.toolkit.global;

public enum OrderStatus
{
	REVERSED,
	RECEIVE_BRIEF,
	BIDING,
	REJECT,
	BID_FAILED,
	RECEIVE_DETAIL,
	SPECIFY_ACCEPT,
	SPECIFY_REJECT,
	CANCELED,
	TACKEN,
	FINISHED;

	public static final OrderStatus valueOf (int os)
	{
		OrderStatus[] values = OrderStatus.values();
		return 0 <= os && os < values.length ? values[os] : null;
	}
}
