/*
 * Holds one coordinate pair; pointInsides puts longitude in x and latitude in y.
 */
package net.dorlevik.cab.citys;

import net.dorlevik.cab.communication.TaxiEntity;

public class PointF implements TaxiEntity {
	private static final long serialVersionUID = -5516982490089551323L;
	public double x;
	public double y;
}
