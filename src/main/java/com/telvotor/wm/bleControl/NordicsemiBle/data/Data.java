package com.telvotor.wm.bleControl.NordicsemiBle.data;

/**
 * A characteristic value as it was received.
 */
public class Data {
    private final byte[] mValue;

    public Data(byte[] value) {
        mValue = value;
    }

    public byte[] getValue() {
        return mValue;
    }
}
