/*
 * Wraps a Context and builds a "MAKER|MODEL|<hex id>" string from Build fields and
 * CommonUtil.genDeviceId, whose PNXClientException passes through unchanged; getInstance returns a
 * new wrapper on every call.
 */
package cn.com.talvevo.pnxclient.util;

import android.content.Context;
import android.os.Build;

import cn.com.talvevo.pnxclient.exception.PNXClientException;

/**
 * This device's hardware fingerprint.
 */
public class DeviceUtil {

    private final Context context;

    private DeviceUtil(Context context) {
        this.context = context;
    }

    public static DeviceUtil getInstance(Context context) {
        return new DeviceUtil(context);
    }

    /** Maker, model and device id. */
    public String getDeviceInfo() throws PNXClientException {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + CommonUtil.genDeviceId(context);
    }
}
