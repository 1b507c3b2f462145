package com.telvotor.wm.callbacks;

/**
 * Told when the online query has ended; Constants.IS_ON_LINE holds the result.
 */
public interface CarOnLineCallBackListener {
    void onLine();
}
