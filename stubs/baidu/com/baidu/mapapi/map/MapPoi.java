// Stand-in for the Baidu map SDK's MapPoi (a POI clicked on the map's own base layer, which the stand-in map does not have).
package com.baidu.mapapi.map;

public class MapPoi {
}
