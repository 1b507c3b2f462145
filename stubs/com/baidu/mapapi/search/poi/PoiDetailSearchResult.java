/*
 * Stand-in for PoiDetailSearchResult of the Baidu Map Android SDK; the app asks for none, so it is only the type
 * the listener names.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
