/*
 * Photo kinds by ordinal. valueOf(int) maps codes outside 0 to 3 to INSTANT, which is also code 3.
 */
package net.dorlevik.toolkit.global;

public enum PhotoType
{
	TACKEN,
	APPRAISEMENT,
	ALARM,
	INSTANT;

	public static final PhotoType valueOf (int pt)
	{
		PhotoType[] values = PhotoType.values();
		return 0 <= pt && pt < values.length ? values[pt] : INSTANT;
	}
}
