package com.telvotor.wm.bean;

/**
 * A linked account shown on the Me tab (name) and its binding state (type).
 */
public class OutputList {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
