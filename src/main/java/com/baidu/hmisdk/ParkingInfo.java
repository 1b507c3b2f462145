package com.baidu.hmisdk;

import android.graphics.PointF;

import java.util.List;

/**
 * Public data holder for one parking lot. pos is created up front so the list request can write
 * pos.x (longitude) and pos.y (latitude) directly.
 */
public class ParkingInfo {
    public String addr;
    public PointF pos = new PointF();
    public int parkId;
    public String name;
    public float distance;
    public int totalNum;
    public int idleNum;
    public List<String> floorList;
    public List<ParkingPoint> entranceList;
    public List<ParkingPoint> exitList;
}
