/*
 * Lists app states in declaration order; valueOf(int) returns the constant at that ordinal, or
 * null outside 0–8.
 */
package net.dorlevik.cab.bean;

public enum AppStatus {
	DEFAULT,
	NORMAL_START_CHOSED,
	NORMAL_TERMINAL_CHOSED,
	NORMAL_READY,
	APPOINTMENT_READY,	
	SEARCHING_FOR_CAR,
	CAR_BIDDED,
	BIDDING,
	FINISH;
	
	public final static AppStatus valueOf(int i)
	{
		if(i < 0 || i >= values().length){
			return null;
		}
		return values()[i];
	}
}
