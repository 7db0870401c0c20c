// Stand-in for the Baidu search SDK's MKTransitRouteResult (transit route result; the stand-in MKSearch never answers one).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
