package com.baidu.hmisdk;

/**
 * Public data holder for one order: order, car and park ids, type, state, entrance, exit, ts.
 */
public class OrderInfo {
    public String orderId;
    public String vin;
    public String aid;
    public int parkId;
    public int orderType;
    public int orderState;
    public int entranceId;
    public int exitId;
    public int ts;
}
