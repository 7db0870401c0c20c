/*
 * Holds one shared booking draft, created on first use, that screens fill piece by piece through
 * setters and read back later. Nothing here clears it, so a new booking sees the earlier values
 * until they are overwritten.
 */
package net.dorlevik.cab.bean;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The booking being put together: start and end ("name:address", Baidu E6 points) and the
 * time in epoch milliseconds (0 = not chosen).
 */
public class Appointment {

	private static Appointment instance = null;

	public static Appointment getInstance() {
		if (instance == null) {
			instance = new Appointment();
		}
		return instance;
	}

	private String startAdd;
	private String endAdd;
	private GeoPoint pointStart;
	private GeoPoint pointEnd;
	/**
	 * Stays 0 until a time is picked; DateTimePickDialogUtil writes milliseconds with the seconds
	 * zeroed.
	 */
	private long detailTime;

	public String getStartAdd() {
		return startAdd;
	}

	public void setStartAdd(String startAdd) {
		this.startAdd = startAdd;
	}

	public String getEndAdd() {
		return endAdd;
	}

	public void setEndAdd(String endAdd) {
		this.endAdd = endAdd;
	}

	public GeoPoint getPointStart() {
		return pointStart;
	}

	public void setPointStart(GeoPoint pointStart) {
		this.pointStart = pointStart;
	}

	public GeoPoint getPointEnd() {
		return pointEnd;
	}

	public void setPointEnd(GeoPoint pointEnd) {
		this.pointEnd = pointEnd;
	}

	public long getDetailTime() {
		return detailTime;
	}

	public void setDetailTime(long detailTime) {
		this.detailTime = detailTime;
	}
}
