package net.dorlevik.toolkit.global;

/**
 * Car status flags.
 * 
 * 
 */
public enum TerminalStatus
{
	/**
	 * 0: if GPS not yet fixed, 0 means vehicle was positioned and 1 means not
	 */
	UNLOCATED (0),
	/**
	 * 1: south latitude, vehicle is positioned in South latitude
	 */
	SOUTH_LON (1),
	/**
	 * 2: west longitude, vehicle is positioned in West longitude
	 */
	WEST_LAT (2),
	/**
	 * 3: off-stream operating status, 1 means vehicle is in out-of-service status and 0 means vehicle is in
	 * in-service status
	 */
	OFFSTREAM (3),
	/**
	 * 4: mission, for some vehicle models, this flag also indicate whether vehicle is in occupied status, 1 means
	 * vehicle is in occupied status or mission executing and 0 means empty vehicle
	 */
	MISSION (4),
	/**
	 * 5: altitude signal, 1 means the communicating altitude is in a meaningful range and 0 means position or
	 * communication faulty
	 */
	ALT_SIGN (5),

	/**
	 * 8: ignition, 1 means vehicle is in ignition status and 0 means parking status
	 */
	ACC_ON (8),
	/**
	 * 9: over speed taxi, 0 means normal, 1 means taxi is over speed
	 */
	TACKEN (9),
	/**
	 * 10: fuel oil off, 1 means fuel oil off, 0 means normal
	 */
	OIL_OFF (10),
	/**
	 * 11: terminal power off, 1 means off and 0 means normal
	 */
	POWER_OFF (11),
	/**
	 * 12: lock, 1 means lock and 0 means unlocked
	 */
	LOCK (12);

	/**
	 * Single-bit mask. Position n maps to 1 << n, so ACC_ON (8) is 256. Positions 6 and 7 have no
	 * constant.
	 */
	public final int mask;

	private TerminalStatus (int bit)
	{
		this.mask = 1 << bit;
	}

	/**
	 * True only when the flag's bit is set in status. Status 0x100 has ACC_ON (256) but not LOCK
	 * (4096).
	 */
	public static final boolean hasStatus (int status, TerminalStatus ts)
	{
		return (ts.mask & status) == ts.mask;
	}
}
