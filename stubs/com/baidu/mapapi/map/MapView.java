/*
 * Stand-in for MapView of the Baidu Map Android SDK: a plain View holding a BaiduMap. It draws the
 * map's overlays (markers, lines) around the map's centre at its zoom, in Web Mercator pixels,
 * on a plain background; no tiles or controls are drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Screen position of a point at the map's current centre and zoom. */
    PointF toScreen(LatLng point) {
        MapStatus status = map.getMapStatus();
        double worldSize = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
        return new PointF((float) (getWidth() / 2.0 + (mercatorX(point) - mercatorX(status.target)) * worldSize),
                (float) (getHeight() / 2.0 + (mercatorY(point) - mercatorY(status.target)) * worldSize));
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF5F3F0);
        List<Overlay> sorted = new ArrayList<>(map.overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        for (Overlay overlay : sorted) {
            overlay.draw(canvas, this);
        }
    }
}
