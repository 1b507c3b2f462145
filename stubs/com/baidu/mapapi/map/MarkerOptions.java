/*
 * Stand-in for MarkerOptions of the Baidu Map Android SDK, written from the app's calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position, icon);
    }
}
