/*
 * Stand-in for Overlay of the Baidu Map Android SDK: something BaiduMap keeps and MapView draws.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    abstract void draw(Canvas canvas, MapView view);
}
