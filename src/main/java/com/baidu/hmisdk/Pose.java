package com.baidu.hmisdk;

/**
 * @brief car pose info
 */
public class Pose {
    /**
     * @brief roll pitch yaw
     */
    public float roll;
    public float pitch;
    public float yaw;
}
