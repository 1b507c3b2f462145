package com.telvotor.wm.bleControl.NordicsemiBle;

import android.bluetooth.BluetoothDevice;

/**
 * Connection events of a BleManager, for the TBOX and the charge pile alike (the device tells
 * which one).
 */
public interface BleManagerCallbacks {

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    /**
     * The link is closed: after a disconnect the app asked for, or after a link loss.
     */
    void onDeviceDisconnected(BluetoothDevice device);

    /**
     * The device dropped a working link without being asked to. onDeviceDisconnected follows.
     */
    void onLinklossOccur(BluetoothDevice device);

    /**
     * A GATT operation failed with the given status, e.g. 133 when a connection attempt fails.
     */
    void onError(BluetoothDevice device, String message, int errorCode);

    /**
     * The TBOX services are found and its setup requests are queued.
     */
    void bleStateConnected();

    /**
     * The TBOX link is closed.
     */
    void bleStateDisConnected();
}
