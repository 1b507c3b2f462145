package com.baidu.hmisdk;

/**
 * Public data holder for one path record; savePathRequest sends its pathName and state.
 */
public class PathInfo {
    public String vin;
    public int pathID;
    public int state;
    public String pathName;
    public int pathType;
    public int updateTime;
    public int spaceType;
    public float learnRate;
    public float pathDistance;
}
