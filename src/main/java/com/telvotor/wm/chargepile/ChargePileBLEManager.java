/*
 * Shared static Bluetooth settings for the charge pile: the target MAC address, the GATT service
 * UUID with its read and write characteristic UUIDs, and fields for the resolved read and write
 * characteristics.
 */
package com.telvotor.wm.chargepile;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class ChargePileBLEManager {

    /**
     * A fixed default, overwritten each time ChargePileHelper.searchChargePile runs.
     */
    static public String chargePileMacAddr ="02:00:00:00:00:01";

    public static UUID chargePileServiceUUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");

    public static UUID chargePileServiceUUID_READ = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    public static UUID chargePileServiceUUID_WRITE = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    /**
     * 数据读取通道
     */
    public static BluetoothGattCharacteristic chargePileCharacteristic_READ;
    /**
     * 数据写入通道
     */
    public static BluetoothGattCharacteristic chargePileCharacteristic_WRITE;
}
