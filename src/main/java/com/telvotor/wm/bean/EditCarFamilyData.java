package com.telvotor.wm.bean;

import java.util.List;

/**
 * A car-home scene: its devices, the fence that triggers it and whether it is on.
 */
public class EditCarFamilyData {
    /** The server's scene id; it travels with the scene so that a save updates that scene. */
    private Long id;
    private String name;
    private boolean enable;
    private String sceneOperation;
    private List<IotDeviceBean> sceneDevices;
    private FenceTriggerBean fenceTrigger;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getSceneOperation() {
        return sceneOperation;
    }

    public void setSceneOperation(String sceneOperation) {
        this.sceneOperation = sceneOperation;
    }

    public List<IotDeviceBean> getSceneDevices() {
        return sceneDevices;
    }

    public void setSceneDevices(List<IotDeviceBean> sceneDevices) {
        this.sceneDevices = sceneDevices;
    }

    public FenceTriggerBean getFenceTrigger() {
        return fenceTrigger;
    }

    public void setFenceTrigger(FenceTriggerBean fenceTrigger) {
        this.fenceTrigger = fenceTrigger;
    }
}
