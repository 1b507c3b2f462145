package com.telvotor.wm.bleControl.NordicsemiBle.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.telvotor.wm.bleControl.NordicsemiBle.data.Data;

/**
 * Receives the value of each notification of the characteristic it is registered for.
 */
public interface DataReceivedCallback {

    void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data);
}
