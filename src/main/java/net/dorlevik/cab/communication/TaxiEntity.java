/*
 * A marker type that makes implementing entities Serializable.
 */
package net.dorlevik.cab.communication;

import java.io.Serializable;

public interface TaxiEntity extends Serializable {
}
