/*
 * Stand-in for DrivingRouteResult of the Baidu Map Android SDK: the route lines found.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    final List<DrivingRouteLine> routeLines = new ArrayList<>();

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
