package com.baidu.hmisdk;

/**
 * Public data holder for a parking lot entrance or exit: id and name.
 */
public class ParkingPoint {
    public int id;
    public String name;
}
