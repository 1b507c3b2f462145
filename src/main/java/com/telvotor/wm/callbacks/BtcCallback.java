package com.telvotor.wm.callbacks;

/**
 * Runs the Bluetooth car command once the key is ready.
 */
public interface BtcCallback {
    void doBTC();
}
