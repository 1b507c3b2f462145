/*
 * Wraps the default SmsManager as this SuperInvoker's target, then calls prepare().
 */
package com.mitavik.bakapp;

import android.telephony.SmsManager;

public class MySmsManager extends SuperInvoker {

    public MySmsManager() {
        super(SmsManager.class);

        target = SmsManager.getDefault();
        prepare();
    }
}
