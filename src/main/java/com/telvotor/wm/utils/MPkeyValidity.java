package com.telvotor.wm.utils;

import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.application.BaseApplication;

import cz.msebera.android.httpclient.Header;

public class MPkeyValidity {
    private static final MPkeyValidity ourInstance = new MPkeyValidity();
    private static long keyttl = -1L;

    public static MPkeyValidity getInstance() {
        return ourInstance;
    }

    private MPkeyValidity() {
    }

    public synchronized void setValidity(Header[] headers) {
        if (null != headers) {
            for (int i = 0; i < headers.length; i++) {
                LogUtils.d("headers getName= " + headers[i].getName());
                LogUtils.d("headers getValue= " + headers[i].getValue());
                // Case-sensitive match; the first match wins, and a non-numeric value makes
                // parseLong throw.
                if ("key-ttl".equals(headers[i].getName())) {
                    keyttl = Long.parseLong(headers[i].getValue());
                    break;
                }
            }
        }
    }

    public synchronized boolean checkValidity() {
        // Until a "key-ttl" header arrives the TTL stays -1, which counts as valid.
        if (keyttl < 0) {
            return true;
        }
        // Seconds truncate to whole days: 1,296,000 / 3600 / 24 = 15, the smallest TTL still
        // valid.
        int days = (int) keyttl / 3600 / 24;
        LogUtils.d("days = " + days);
        if (days >= 15) {
            return true;
        }
        // Fewer than 15 days left: request a new key
        PKIHelper.getInstance().getMPKey(BaseApplication.getContext(), 6);
        return false;
    }
}
