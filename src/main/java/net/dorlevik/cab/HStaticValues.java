/*
 * Holds one mutable, process-wide flag that any code can read or switch.
 */
package net.dorlevik.cab;

public class HStaticValues {

	/** Offers a higher price when a search ends without a car. */
	public static boolean showPrice = true;
}
