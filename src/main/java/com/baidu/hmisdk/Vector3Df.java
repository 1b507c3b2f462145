package com.baidu.hmisdk;

/**
 * Public holder for three float coordinates, returned by Matrix4's transforms.
 */
public class Vector3Df {
    /**
     * @brief x,y,z
     */
    public float x;
    public float y;
    public float z;
}
