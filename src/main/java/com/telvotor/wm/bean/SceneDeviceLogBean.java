/*
 * Holds one device's result within a scene run: type, name, icon, platform, the operation done, a
 * result code and a failure reason. All values are stored and returned unchanged, so callers
 * decide how code and failReason relate.
 */
package com.telvotor.wm.bean;

/**
 * What one device did in a scene run; code 0 is off.
 */
public class SceneDeviceLogBean {
    private int type;
    private String name;
    private String icon;
    private String platform;
    private String operation;
    /**
     * Defaults to 0, which the class comment reads as off, so a log entry whose code was never set
     * shows the device as off.
     */
    private int code;
    /**
     * Nothing here requires it to be set when code reports a failure.
     */
    private String failReason;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }
}
