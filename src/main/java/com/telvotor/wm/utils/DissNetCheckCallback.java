/*
 * Handles the result of the offline PIN check started by DissNetCheckRunnable, updating the stored
 * counters and the shared PinUtil dialog views. On success it counts one more local use, clears
 * the error count, stamps the local check time and shows the success state. It then sends the same
 * PIN for a silent remote check through PinUtil.NetCheckPin. On failure it restores the keypad and
 * counts the attempt. It then either warns how many tries remain or, on the sixth error in a row,
 * cancels the dialog and shows the lockout prompt.
 */
package com.telvotor.wm.utils;

import android.view.View;

import com.telvotor.wm.R;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.MyHttpRequestCallback;

class DissNetCheckCallback extends MyHttpRequestCallback {
    /**
     * The runnable whose activity, PIN, dialog and listener this callback acts on; all the views
     * it touches are PinUtil's static fields, set by showInputPin.
     */
    final DissNetCheckRunnable outer;

    DissNetCheckCallback(DissNetCheckRunnable outer) {
        this.outer = outer;
    }

    @Override
    public <T> void onReqSuccess(T... result) {
        // Status 0 is the value the PIN dialog's cancel listener later reports to the caller as a
        // success.
        PinUtil.status = 0;
        final int cacluteCount = UserInfo.getNativePinInputCount(outer.activity);
        // The local-use counter grows on success as well as on failure, so checkPin's limit of 30
        // counts every offline check, not only the failed ones.
        UserInfo.setNativiePinInputCount(outer.activity, cacluteCount + 1);
        UserInfo.setInputPinErrorCount(outer.activity, 0);
        // Restarts the local window that ifNeedInputPinDissNet measures from.
        Constant.NATIVE_PIN_THIRTY_MINUTE = PinSettingUtil.getMillisecond();
        PinUtil.stoptAnimal(outer.activity);
        PinUtil.animImage.setImageResource(R.mipmap.btn_selected);
        PinUtil.tipsText.setText("校验成功");

        PinUtil.notifyPinSuccess();
        // The re-check is silent, so NetCheckCallback only refreshes the counters and timestamps
        // on success and does not repeat the success UI shown here.
        PinUtil.NetCheckPin(outer.activity, outer.pin, PinUtil.pinInputView, outer.dialog, outer.listener, true);
    }

    @Override
    public <T> void onReqFailed(T... result) {
        LogUtils.i("本地校验失败");
        // Status 1 means the last check failed; the dialog stays open so the user can retry.
        PinUtil.status = 1;
        PinUtil.animImage.setVisibility(View.GONE);
        PinUtil.tipsText.setVisibility(View.GONE);
        PinUtil.contentLayout.setVisibility(View.VISIBLE);
        PinUtil.stoptAnimal(outer.activity);
        int count = UserInfo.getNativePinInputCount(outer.activity);
        UserInfo.setNativiePinInputCount(outer.activity, ++count);
        int currentErrorCount = UserInfo.getInputPinErrorCount(outer.activity) + 1;
        // Holds the count from before this attempt; for example, a stored 2 gives
        // currentErrorCount 3 and errorCount 2.
        PinUtil.errorCount = (currentErrorCount - 1);
        UserInfo.setInputPinErrorCount(outer.activity, currentErrorCount);

        // For example, currentErrorCount 4 shows a toast with 2 tries left and clears the field;
        // exactly 6 cancels the dialog and opens the lockout prompt, and checkPin refuses the
        // local path while the stored count is 6 or more.
        if (currentErrorCount != 6) {
            WMToast.showWMToast("安全码不正确，你还可以输入" + (6 - currentErrorCount) + "次");
            PinUtil.pinInputView.getText().clear();
        } else {
            outer.dialog.cancel();
            PinUtil.showTis(outer.activity, outer.listener);

        }
    }
}
