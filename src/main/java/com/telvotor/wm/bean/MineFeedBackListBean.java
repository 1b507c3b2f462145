/*
 * Public fields, read and written directly; no accessors or logic.
 */
package com.telvotor.wm.bean;

public class MineFeedBackListBean {
    public int type;

    public String time;

    public String content;
}
