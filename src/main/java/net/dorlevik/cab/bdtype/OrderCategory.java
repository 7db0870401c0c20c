/*
 * Holds order category codes 0 to 3 in non-final static ints.
 */
package net.dorlevik.cab.bdtype;

public class OrderCategory {
	//实时用车
	public static int ORDERCAB = 0;
	//代驾
	public static int orderagency = 1;
	//租车
	public static int orderrent = 2;
	//综合
	public static int ORDERINCLUDE = 3;
}
