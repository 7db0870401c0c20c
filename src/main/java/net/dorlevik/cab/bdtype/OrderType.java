/*
 * Holds two order type codes, 0 and 1, in non-final static ints.
 */
package net.dorlevik.cab.bdtype;

public class OrderType {
	
	//实时订单
	public static int ORDERNOW = 0;
	
	//预约订单
	public static int ORDERRESERVE = 1;
}
