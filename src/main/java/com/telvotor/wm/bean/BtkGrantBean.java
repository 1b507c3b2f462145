/*
 * Data holder for a key grant: a scope list, the recipient's mobile, a type, and start and end
 * times as strings, each with a getter and a setter.
 */
package com.telvotor.wm.bean;

import java.util.List;

/**
 * Body of a Bluetooth key grant to another user.
 */
public class BtkGrantBean {
    /**
     * The list is kept by reference and is null until set.
     */
    private List<String> scope;
    private String mobile;
    private String type;
    /**
     * The times stay strings here; nothing in this class parses them or checks that the start
     * comes before the end.
     */
    private String validStartTimeStr;
    private String validEndTimeStr;

    public List<String> getScope() {
        return scope;
    }

    public void setScope(List<String> scope) {
        this.scope = scope;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValidStartTimeStr() {
        return validStartTimeStr;
    }

    public void setValidStartTimeStr(String validStartTimeStr) {
        this.validStartTimeStr = validStartTimeStr;
    }

    public String getValidEndTimeStr() {
        return validEndTimeStr;
    }

    public void setValidEndTimeStr(String validEndTimeStr) {
        this.validEndTimeStr = validEndTimeStr;
    }
}
