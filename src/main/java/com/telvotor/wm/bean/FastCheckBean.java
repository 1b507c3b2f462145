package com.telvotor.wm.bean;

/**
 * One item of a quick check report; code "2" is a warning, "3" a severe fault.
 */
public class FastCheckBean {
    private String name;
    private String status;
    private String code;
    private String position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /** name==status==code==position: FastCheckActivity sorts the items by this text and reads them back from it. */
    @Override
    public String toString() {
        return name + "==" + status + "==" + code + "==" + position;
    }
}
