/*
 * Holds two string constants named for BLE connect-notify and RSSI-change values.
 */
package com.telvotor.wm.bleControl;

public class BTCServiceConst {
    public static final String KBLE_CONNECT_NOTIFY_VALUE = "WM_BLE_CONNECT_NOTIGY_VALUE";
    public static final String KBLE_RSSI_CHANGE = "WM_BLE_RSSI_CHANGE";
}
