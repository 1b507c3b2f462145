/*
 * Holds either one scene run, with its name, time and per-device results, or a date title row
 * picked out by type 1. The same class serves both kinds so that one list can hold title rows and
 * run rows together.
 */
package com.telvotor.wm.bean;

import java.util.List;

/**
 * A scene run, or (type 1) a date title of the scene log.
 */
public class SceneLogBean {
    private int type;
    private String sceneName;
    private long executeTime;
    private List<SceneDeviceLogBean> sceneExecuteDeviceLogs;

    public SceneLogBean() {
    }

    /**
     * Sets type, name and time but leaves sceneExecuteDeviceLogs null, so readers of a row built
     * this way must handle a null list.
     */
    public SceneLogBean(int type, String sceneName, long executeTime) {
        this.type = type;
        this.sceneName = sceneName;
        this.executeTime = executeTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public List<SceneDeviceLogBean> getSceneExecuteDeviceLogs() {
        return sceneExecuteDeviceLogs;
    }

    public void setSceneExecuteDeviceLogs(List<SceneDeviceLogBean> sceneExecuteDeviceLogs) {
        this.sceneExecuteDeviceLogs = sceneExecuteDeviceLogs;
    }
}
