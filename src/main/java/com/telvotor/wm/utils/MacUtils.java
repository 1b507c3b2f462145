package com.telvotor.wm.utils;

import android.provider.Settings;

import com.telvotor.wm.application.BaseApplication;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device id sent in the device-id header.
 */
public class MacUtils {

    private MacUtils() {
    }

    /**
     * The Wi-Fi MAC address without colons, or the Android ID where the system hides the MAC.
     */
    public static String getDeviceID() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    String hex = StringUtils.bytes2HexString(mac);
                    if (!"020000000000".equals(hex)) {
                        return hex;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
