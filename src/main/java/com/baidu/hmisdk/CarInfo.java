package com.baidu.hmisdk;

import android.graphics.PointF;

/**
 * @brief car real-time info: speed, pose and position (longitude in x, latitude in y)
 */
public class CarInfo {
    public float speed;
    public Pose pose = new Pose();
    public PointF pos;
}
