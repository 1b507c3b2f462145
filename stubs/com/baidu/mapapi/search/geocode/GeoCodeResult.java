/*
 * Stand-in for GeoCodeResult of the Baidu Map Android SDK (address to point); the app asks for
 * none, so it is only the type the listener names.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
