/*
 * Public data holder for a park id, leftTime and dis values, and LinkInfo entries.
 */
package com.baidu.hmisdk;

import java.util.List;

public class NavigationInfo {
    public int parkId;
    public float leftTime;
    public float dis;
    public List<LinkInfo> linkList;
}
