package com.telvotor.wm.bean;

/**
 * Result of a WeChat share or payment, posted on the EventBus: type and the WeChat error code.
 */
public class MessageEvent {
    private int type;
    private int code;

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
