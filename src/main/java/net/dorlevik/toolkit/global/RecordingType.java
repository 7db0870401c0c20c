/*
 * Recording kinds by ordinal. valueOf(int) maps codes outside 0 to 2 to NORMAL, which is also code
 * 0.
 */
package net.dorlevik.toolkit.global;

public enum RecordingType
{
	NORMAL,
	TACKEN,
	ALARM;

	public static final RecordingType valueOf (int rt)
	{
		RecordingType[] values = RecordingType.values();
		return 0 <= rt && rt < values.length ? values[rt] : NORMAL;
	}
}
