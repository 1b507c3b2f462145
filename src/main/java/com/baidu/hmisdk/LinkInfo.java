/*
 * Public data holder pairing a floor string with a list of plane points.
 */
package com.baidu.hmisdk;

import android.graphics.PointF;

import java.util.List;

public class LinkInfo {
    public String floor;
    public List<PointF> posList;
}
