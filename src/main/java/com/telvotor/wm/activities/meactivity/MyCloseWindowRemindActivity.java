/*
 * Shows and edits two close-window reminder switches and a reminder delay in hours, each saved to
 * the server as one account setting. A click first updates the icons and the isLockCheck or
 * isWindowCheck flag, then calls updateAccountSet with the new value. On any response, success or
 * failure, setView redraws every control from the cached AccountSetBean. The cache changes only on
 * code 0, so a rejected or failed request puts the screen back to the stored state. innitData
 * wires the listeners, draws the first state and may lock the whole screen.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.AccountSetBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.HourDatePickDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class MyCloseWindowRemindActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.time_rel)
    RelativeLayout   time_rel;
    @BindView(R.id.time_tx)
    TextView         time_tx;
    @BindView(R.id.lock_check_iv)
    ImageView        lock_check_iv;
    @BindView(R.id.window_check_iv)
    ImageView        window_check_iv;
    @BindView(R.id.lin_window)
    RelativeLayout   lin_window;
    @BindView(R.id.window_check_rel)
    RelativeLayout   window_check_rel;
    /**
     * Mirrors the cached lock flag. A click flips it before the request is sent, and setView sets
     * it again from the cache once the response arrives.
     */
    private  boolean isLockCheck=false;
    private  boolean isWindowCheck=false;
    String remindHour;

    @Override
    public void onClick(View v) {
        // Every click is gated here, so with no network a tap changes nothing and sends nothing.
        if (!NetUtil.checkNetwork(this)) {//判断网络
            return;
        }
        switch (v.getId()) {
            case R.id.time_rel:

                HourDatePickDialog dialog = new HourDatePickDialog(this);
                dialog.setonClickListen(new HourDatePickDialog.CallBack() {

                    @Override
                    public void onSure(String hour) {
                        remindHour = hour;
                        time_tx.setText(remindHour + "\u5c0f\u65f6\u540e");
                        // The picked hour string is parsed to an int and sent. A text that is not
                        // a plain integer makes parseInt throw before any request goes out.
                        updateAccountSet("remoteCloseWindowRemindHour", Integer.parseInt(remindHour));
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                dialog.show();
                break;
            case R.id.lock_check_iv:
                // The icon is drawn for the new state before the flag flips. Example: when false,
                // the box shows checked, the flag becomes true, and 1 is sent.
                if (isLockCheck) {
                    lock_check_iv.setImageResource(R.mipmap.check_box_unchecked);
                    lin_window.setAlpha(0.6f);
                } else {
                    lin_window.setAlpha(1f);
                    lock_check_iv.setImageResource(R.mipmap.check_box_checked);
                }
                isLockCheck = !isLockCheck;
                updateAccountSet("lockCarCloseWindowRemind", isLockCheck ? 1 : 0);
                break;
            case R.id.window_check_iv:
                // Here the picker row is only dimmed, not disabled. setView, run after the
                // response, sets its enabled state from the cache.
                if (isWindowCheck) {
                    window_check_iv.setImageResource(R.mipmap.check_box_unchecked);
                    time_rel.setAlpha(0.6f);
                    window_check_rel.setAlpha(0.6f);
                } else {
                    window_check_iv.setImageResource(R.mipmap.check_box_checked);
                    time_rel.setAlpha(1f);
                    window_check_rel.setAlpha(1f);
                }
                isWindowCheck = !isWindowCheck;
                updateAccountSet("remoteCloseWindowRemind", isWindowCheck ? 1 : 0);
                break;
        }

    }


    @Override
    public int innitLayout() {
        return R.layout.activity_myclosewindow_remind;
    }

    /**
     * Rebuilds every control from the cached AccountSetBean and overwrites the two flags. Any
     * optimistic change made in onClick is replaced by the stored values.
     */
    private void setView() {
        // An empty value or "0" counts as off. Any other text, such as "1", counts as on.
        if (StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getLockCarCloseWindowRemind()) || ReadyUtil.getAccountSetBean().getLockCarCloseWindowRemind().equals("0")) {
            isLockCheck = false;
            lock_check_iv.setImageResource(R.mipmap.check_box_unchecked);
            lin_window.setAlpha(0.6f);
        } else {
            isLockCheck = true;
            lin_window.setAlpha(1f);
            lock_check_iv.setImageResource(R.mipmap.check_box_checked);
        }

        if (StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getRemoteCloseWindowRemind()) || ReadyUtil.getAccountSetBean().getRemoteCloseWindowRemind().equals("0")) {
            isWindowCheck = false;
            window_check_iv.setImageResource(R.mipmap.check_box_unchecked);
            time_tx.setTextColor(getResources().getColor(R.color.gray_light));
            // While the remote reminder is off, the hour row is disabled, so the picker cannot
            // open.
            time_rel.setEnabled(false);
            time_rel.setAlpha(0.6f);
            window_check_rel.setAlpha(0.6f);
        } else {
            isWindowCheck = true;
            time_tx.setTextColor(getResources().getColor(R.color.forgot_safety_pin_text_color));
            window_check_iv.setImageResource(R.mipmap.check_box_checked);
            time_rel.setEnabled(true);
            time_rel.setAlpha(1f);
            window_check_rel.setAlpha(1f);
        }

        // The text is replaced only for a non-empty, non-zero hour. With "0" or empty, time_tx
        // keeps whatever it already shows. Example: "3" shows 3 followed by the fixed suffix.
        if (!StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getRemoteCloseWindowRemindHour()) && !ReadyUtil.getAccountSetBean().getRemoteCloseWindowRemindHour().equals("0")) {
            time_tx.setText(ReadyUtil.getAccountSetBean().getRemoteCloseWindowRemindHour() + "\u5c0f\u65f6\u540e");
        }
    }

    /**
     * Shows the shared progress dialog, then sends keyName with status as a decimal string. Both
     * callbacks close the dialog and call setView, so the screen always resyncs with the cache.
     */
    private void updateAccountSet(final String keyName, int status) {
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.updateAccountSet(this, keyName, String.valueOf(status), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(result);
                LogUtils.i("updateAccountSet:" + keyName);
                LogUtils.i("status:" + status);
                LogUtils.i("updateAccountSet:" + result);
                // Any other code leaves the cache untouched, so the redraw below undoes the
                // optimistic change.
                if (jsonObject.getIntValue("code") == 0) {
                    // keyName picks which cached field takes the value. Example:
                    // "remoteCloseWindowRemindHour" with 3 stores "3". A key matching none of the
                    // three saves the bean unchanged.
                    AccountSetBean accountSetBean = ReadyUtil.getAccountSetBean();
                    if (keyName.equals("lockCarCloseWindowRemind")) {
                        accountSetBean.setLockCarCloseWindowRemind("" + status);
                    } else if (keyName.equals("remoteCloseWindowRemind")) {
                        accountSetBean.setRemoteCloseWindowRemind("" + status);
                    } else if (keyName.equals("remoteCloseWindowRemindHour")) {
                        accountSetBean.setRemoteCloseWindowRemindHour("" + status);
                    }
                    ReadyUtil.setAccountSetBean(accountSetBean);
                }
                setView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                // Redraws from the unchanged cache, which reverts the toggle made in onClick,
                // before the shared failure handler runs.
                setView();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "updateAccountSet", error);
            }
        });
    }
    @Override
    public void innitData() {
        setBack();
        setTitle("\u5173\u7a97\u63d0\u9192");
        lock_check_iv.setOnClickListener(this);
        window_check_iv.setOnClickListener(this);
        time_rel.setOnClickListener(this);
        // setView runs first, so the check below can override it and dim and disable the controls.
        setView();
        // When the check returns 1, all three clickable views are disabled. No request can follow,
        // so no later setView call re-enables the hour row.
        if(AllViewShowStateUtil.LockWindowRemind(this, UserInfo.getCurrentVehicleVin())==1){
            lin_window.setAlpha(0.6f);
            lin_window.setEnabled(false);
            time_rel.setEnabled(false);
            lock_check_iv.setEnabled(false);
            window_check_iv.setEnabled(false);
        }
    }
}
