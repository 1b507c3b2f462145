/*
 * Handles the server's answer to a remote PIN check started by NetCheckRunnable. Success clears
 * both counters and restamps all three PIN timestamps. Unless the check is silent, it then shows
 * the success state and triggers PinUtil's success handling, which closes the dialog. Failure
 * always clears the input and resets the views. Unless silent, it then reads result[0] as a
 * String: a "failCount:n" reply drives the remaining-tries toast or the lockout at 6, and any
 * other text is shown as a toast.
 */
package com.telvotor.wm.utils;

import android.view.View;

import com.telvotor.wm.R;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.MyHttpRequestCallback;

class NetCheckCallback extends MyHttpRequestCallback {
    final NetCheckRunnable outer;

    NetCheckCallback(NetCheckRunnable outer) {
        this.outer = outer;
    }

    @Override
    public <T> void onReqSuccess(T... result) {
        PinUtil.status = 0;
        // A remote success also resets the offline use counter, so the Bluetooth path gets a fresh
        // 30 local checks.
        UserInfo.setNativiePinInputCount(outer.activity, 0);
        UserInfo.setInputPinErrorCount(outer.activity, 0);
        Constant.NATIVE_PIN_THIRTY_MINUTE = PinSettingUtil.getMillisecond();
        Constant.REMOTE_PIN_SET_TIME = PinSettingUtil.getMillisecond();
        // RESET_PIN_START_TIME is what ifNeedInputPin measures, so this success spares the remote
        // prompt for the next 30 minutes.
        Constant.RESET_PIN_START_TIME = PinSettingUtil.getMillisecond();
        // A silent check (the follow-up to a local success) stops after updating state, so the
        // dialog does not show the success UI twice.
        if (outer.silent) return;
        PinUtil.stoptAnimal(outer.activity);
        PinUtil.animImage.setImageResource(R.mipmap.btn_selected);
        PinUtil.tipsText.setText("校验成功");
        PinUtil.notifyPinSuccess();
    }

    @Override
    public <T> void onReqFailed(T... result) {
        // This runs even when silent, so a failed background re-check still empties the field and
        // brings back the keypad.
        PinUtil.pinInputView.getText().clear();
        // The cast assumes the first failure payload is a String; any other type throws
        // ClassCastException here.
        String resultStr = (String) result[0];
        LogUtils.i("result:" + resultStr);
        PinUtil.animImage.setVisibility(View.GONE);
        PinUtil.tipsText.setVisibility(View.GONE);
        PinUtil.contentLayout.setVisibility(View.VISIBLE);
        PinUtil.stoptAnimal(outer.activity);
        if (outer.silent) return;
        PinUtil.status = 1;
        if (resultStr.contains("failCount")) {
            // Takes the text after the first colon; for example, "failCount:4" gives 4 and a toast
            // with 2 tries left. Text after the colon that is not a number throws
            // NumberFormatException.
            int count = Integer.parseInt(resultStr.split(":")[1]);

            if (count != 6) {
                WMToast.showWMToast("安全码不正确，你还可以输入" + (6 - count) + "次");
                outer.pinView.getText().clear();
            } else {
                // Pin state -1 makes the next checkPin call go straight to the lockout prompt,
                // without any check.
                UserInfo.setPinState(outer.activity, -1);
                outer.dialog.cancel();
                PinUtil.showTis(outer.activity, outer.listener);
            }
            // Stores the server's count so the offline path applies the same limit of six.
            UserInfo.setInputPinErrorCount(outer.activity, count);
        } else {
            WMToast.showWMToast(resultStr);
        }
    }
}
