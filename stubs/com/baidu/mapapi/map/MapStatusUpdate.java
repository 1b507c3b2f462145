/*
 * Stand-in for MapStatusUpdate of the Baidu Map Android SDK: a change of the map's centre and/or
 * zoom, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    /** target null keeps the centre, zoom NaN keeps the zoom before adding zoomBy. */
    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current, float minZoom, float maxZoom) {
        float z = (Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy;
        return new MapStatus(target != null ? target : current.target, Math.max(minZoom, Math.min(maxZoom, z)));
    }
}
