// Stand-in for the Baidu search SDK's MKBusLineResult (bus line result; the stand-in MKSearch never answers one).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
