/*
 * A deferred task that PinUtil.dissNetCheckPin posts 500 ms after the sixth digit. It starts the
 * waiting animation and sends the PIN to HttpApis.verifyPinCodeNative, whose reply goes to a
 * DissNetCheckCallback. The fields are package-visible so that callback can read this context
 * back.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.app.Dialog;

import com.telvotor.wm.network.HttpApis;

class DissNetCheckRunnable implements Runnable {
    final Activity activity;
    final String pin;
    final Dialog dialog;
    final PinUtil.CallBackListenr listener;

    DissNetCheckRunnable(Activity activity, String pin, Dialog dialog, PinUtil.CallBackListenr listener) {
        this.activity = activity;
        this.pin = pin;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Hides the keypad area and spins the image; this needs the dialog views that showInputPin
        // created.
        PinUtil.startAnimal(activity);
        HttpApis.verifyPinCodeNative(activity, pin, new DissNetCheckCallback(this));
    }
}
