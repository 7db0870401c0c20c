/*
 * Holds one city's record parsed from the decrypted city file: text identifiers, an ip and port,
 * integer and double settings, and a list of polygon vertices. VersionUpdate fills it field by
 * field from an '&'-separated record, builds a feedback URL from ip and port, and tests map points
 * against the polygon formed by points.
 */
package net.dorlevik.cab.citys;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.communication.TaxiEntity;

public class CityDetailBean implements TaxiEntity {
	private static final long serialVersionUID = -5544682490089551323L;
	private String id;
	private String name;
	private String ip;
	private String port;
	private int sharing;
	private int fixprice;
	private double initial;
	private double liverys;
	private double unitprice;
	private double unitkm;
	private int plolygon;
	/**
	 * Starts as an empty list, so a bean from the no-argument constructor has zero vertices and
	 * isPolygonContainPoint returns false for it; getCityList replaces it only when a record has
	 * more than eleven fields.
	 */
	private List<PointF> points = new ArrayList<PointF>();
	
	@Override
	public String toString() {
		// Leaves out points, so logging a city does not print its vertex list.
		return "CityDetailBean [id=" + id + ", name=" + name + ", ip=" + ip
				+ ", port=" + port + ", sharing=" + sharing + ", fixprice="
				+ fixprice + ", initial=" + initial + ", liverys=" + liverys
				+ ", unitprice=" + unitprice + ", unitkm=" + unitkm
				+ ", plolygon=" + plolygon + "]";
	}
	
	public CityDetailBean() {
		super();
	}

	/**
	 * Keeps the given list itself rather than a copy; a null points list makes
	 * isPolygonContainPoint throw on its size call.
	 */
	public CityDetailBean(String id, String name, String ip, String port,
			int sharing, int fixprice, double initial, double liverys,
			double unitprice, double unitkm, int plolygon, List<PointF> points) {
		super();
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.sharing = sharing;
		this.fixprice = fixprice;
		this.initial = initial;
		this.liverys = liverys;
		this.unitprice = unitprice;
		this.unitkm = unitkm;
		this.plolygon = plolygon;
		this.points = points;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public int getSharing() {
		return sharing;
	}
	public void setSharing(int sharing) {
		this.sharing = sharing;
	}
	public int getFixprice() {
		return fixprice;
	}
	public void setFixprice(int fixprice) {
		this.fixprice = fixprice;
	}
	public double getInitial() {
		return initial;
	}
	public void setInitial(double initial) {
		this.initial = initial;
	}
	public double getLiverys() {
		return liverys;
	}
	public void setLiverys(double liverys) {
		this.liverys = liverys;
	}
	public double getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(double unitprice) {
		this.unitprice = unitprice;
	}
	public double getUnitkm() {
		return unitkm;
	}
	public void setUnitkm(double unitkm) {
		this.unitkm = unitkm;
	}
	public int getPlolygon() {
		return plolygon;
	}
	public void setPlolygon(int plolygon) {
		this.plolygon = plolygon;
	}
	/**
	 * Returns the live list, so a caller's changes alter the polygon used in later containment
	 * tests.
	 */
	public List<PointF> getPoints() {
		return points;
	}
	public void setPoints(List<PointF> points) {
		this.points = points;
	}

	
}
