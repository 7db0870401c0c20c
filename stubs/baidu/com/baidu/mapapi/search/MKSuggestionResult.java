// Stand-in for the Baidu search SDK's MKSuggestionResult (suggestion result; the stand-in MKSearch never answers one).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
