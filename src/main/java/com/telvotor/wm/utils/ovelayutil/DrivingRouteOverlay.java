package com.telvotor.wm.utils.ovelayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on a Baidu map: the chosen route wide and green, the others grey.
 */
public class DrivingRouteOverlay {
    private static final int COLOR_CHOSEN = 0xFF2FC490;
    private static final int COLOR_OTHER = 0xFFB4B4B4;
    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    private boolean choiceLine;
    private int zIndex;
    private Overlay overlay;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void setChoiceLine(boolean choiceLine) {
        this.choiceLine = choiceLine;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Draws the route, replacing what this overlay drew before.
     */
    public void addToMap() {
        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }
        if (routeLine == null || routeLine.getAllStep() == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
        if (points.size() < 2) {
            return;
        }
        overlay = baiduMap.addOverlay(new PolylineOptions().points(points).width(choiceLine ? 12 : 8)
                .color(choiceLine ? COLOR_CHOSEN : COLOR_OTHER).zIndex(zIndex));
    }
}
