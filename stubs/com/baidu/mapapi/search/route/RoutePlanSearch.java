/*
 * Stand-in for RoutePlanSearch of the Baidu Map Android SDK, written from the app's calls. With no
 * road network at hand, a driving search answers from the request alone: one line straight from
 * the start to the end, its length the distance between them and its time that length driven at
 * AVERAGE_SPEED.
 */
package com.baidu.mapapi.search.route;

import android.location.Location;

import com.baidu.mapapi.search.core.Places;

public class RoutePlanSearch {

    /** Assumed average driving speed in metres per second (30 km/h, town traffic). */
    private static final double AVERAGE_SPEED = 30 / 3.6;

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        float[] distance = new float[1];
        Location.distanceBetween(option.from.location.latitude, option.from.location.longitude,
                option.to.location.latitude, option.to.location.longitude, distance);
        result.routeLines.add(new DrivingRouteLine(option.from.location, option.to.location,
                Math.round(distance[0]), (int) Math.round(distance[0] / AVERAGE_SPEED)));
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the listener, so no result reaches it after this. */
    public void destroy() {
        listener = null;
    }
}
