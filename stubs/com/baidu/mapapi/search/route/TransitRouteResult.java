/*
 * Stand-in for TransitRouteResult of the Baidu Map Android SDK; the app asks for driving routes only, so it is
 * only the type the listener names.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
