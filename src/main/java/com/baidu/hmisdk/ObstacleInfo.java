package com.baidu.hmisdk;

import android.graphics.PointF;

/**
 * Public data holder for one obstacle: pos and ori points, type, speed and floor.
 */
public class ObstacleInfo {
    public int parkId;
    public PointF pos;
    public PointF ori;
    public int type;
    public float speed;
    public String floor;
}
