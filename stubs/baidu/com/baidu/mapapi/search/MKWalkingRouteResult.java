// Stand-in for the Baidu search SDK's MKWalkingRouteResult (walking route result; the stand-in MKSearch never answers one).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
