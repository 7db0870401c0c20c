/*
 * Combines the map LocationData type with the TaxiEntity interface, adding only a serialization
 * version id.
 */
package net.dorlevik.localrequest.baidu.bean;

import com.baidu.mapapi.map.LocationData;

import net.dorlevik.cab.communication.TaxiEntity;

/**
 * 定位時候需要獲取的var
 * 
 *
 */
public class LocationDatas extends LocationData implements TaxiEntity{

	private static final long serialVersionUID = -5547458561213131323L;
	
}
