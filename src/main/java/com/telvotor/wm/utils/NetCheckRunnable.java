/*
 * A deferred task that PinUtil.NetCheckPin posts 500 ms after a PIN is entered. It starts the
 * waiting animation and asks the server to verify the PIN for the current PinUtil.mBusinessType,
 * handing the reply to NetCheckCallback. Its fields carry the context that callback needs,
 * including silent, which suppresses the UI feedback for background re-checks.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.app.Dialog;

import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;

class NetCheckRunnable implements Runnable {
    final Activity activity;
    final String pin;
    final boolean silent;
    final PasswordInputView pinView;
    final Dialog dialog;
    final PinUtil.CallBackListenr listener;

    NetCheckRunnable(Activity activity, String pin, boolean silent, PasswordInputView pinView, Dialog dialog, PinUtil.CallBackListenr listener) {
        this.activity = activity;
        this.pin = pin;
        this.silent = silent;
        this.pinView = pinView;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The animation reads PinUtil's dialog views, so they must exist even for a silent check.
        PinUtil.startAnimal(activity);
        // mBusinessType is read when the task runs, not when it is posted, so a checkPin call
        // inside the 500 ms delay changes which type is sent.
        HttpApis.verifyPinCode(activity, pin, PinUtil.mBusinessType, new NetCheckCallback(this));
    }
}
