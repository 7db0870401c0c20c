// Stand-in for the Baidu search SDK's MKGeocoderAddressComponent: the structured address of a reverse geocode.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
}
