/*
 * Implements the IWMSPIService callbacks. Storage, data checks and digests are passed on to the
 * SAFAHelper singleton, and most calls log their result through LogUtils. getDeviceInfo and
 * parseData return null, and getSK returns the array it was given.
 */
package com.telvotor.wm.whitebox;

import com.telvotor.wm.utils.LogUtils;
import com.renritix.securitycenterspi.IWMSPIService;

import java.util.Hashtable;

public class MySAFASPIService implements IWMSPIService {

    @Override
    public Hashtable<String, String> getDeviceInfo() {
        LogUtils.d("MySAFASPIService:" + "getDeviceInfo()" + ",return=" + null);

        return null;
    }

    @Override
    public byte[] storeGet(String s) {
        byte[] result = SAFAHelper.getInstance().storeGet(s);

        if (result == null) {
            LogUtils.d("MySAFASPIService:" + "storeGet() " + "s=" + s + ",return=" + null);
        } else {
            // Only the length of the result is logged, not its bytes.
            LogUtils.d("MySAFASPIService:" + "storeGet()," + "s=" + s + "return=<" + result.length + " bytes>");
        }
        return result;
    }

    @Override
    public String storePut(String s, byte[] bytes, int i) {
        String result = SAFAHelper.getInstance().storePut(s, bytes, i);
        // bytes must not be null, since its length is read for the log.
        LogUtils.d("MySAFASPIService:" + "storePut() " + "s=" + s + "value=<" + bytes.length + " bytes>" + ",return=" + result);
        return result;
    }

    @Override
    public byte[] getSK(Object o, byte[] bytes) {

        if (bytes == null) {
            LogUtils.d("MySAFASPIService:" + "getSK()," + "return=" + null);
        } else {
            LogUtils.d("MySAFASPIService:" + "getSK()," + "return=<" + bytes.length + " bytes>");
        }

        return bytes;
    }

    @Override
    public Hashtable<String, String> parseData(String[] strings, String s) {
        LogUtils.d("MySAFASPIService:" + "parseData(),return=" + null);
        return null;
    }

    @Override
    public boolean checkData(Object o, byte[] bytes) {
        // o is cast to String, so any other type throws ClassCastException.
        boolean result = SAFAHelper.getInstance().checkData((String) o, bytes);
        LogUtils.d("MySAFASPIService:" + "checkData(),return=" + result);
        return result;
    }

    @Override
    public String getOADigest(String s, byte[] bytes) {
        // bytes is decoded into a String with the platform default charset before the call, and
        // the helper's result is wrapped in a new String.
        String result = new String(SAFAHelper.getInstance().getOADigest(s, new String(bytes)));
        return result;
    }
}
