/*
 * Shows and edits two battery reminders for the current vehicle. The first is a low-battery
 * reminder, with an on/off switch, a power strategy and a remind strategy, kept in fields and
 * synced with a server endpoint. The second is a charge-arrival reminder, with on/off and a
 * percent threshold, kept in the shared account-settings bean from ReadyUtil. innitData fetches
 * the low-battery values, applies the per-vehicle lock, and then draws the charge-arrival row from
 * the bean. onClick changes local state, redraws, and sends each edit; a failed low-battery
 * request rolls back to the last server-confirmed values, while the charge-arrival row always
 * redraws from the bean, which is written only after success. onResume chooses between the
 * settings layout and a guide overlay, and the back key is swallowed while the guide is up.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.ChargeCountPickDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class MyChargeRemindActivity extends BaseActivity {

    /**
     * 是否需要更新
     */
    public static boolean isNeedUpdate;

    private Intent intent;

    @BindView(R.id.iv_type_distance)
    ImageView iv_type_distance;
    @BindView(R.id.cd_count_ll)
    LinearLayout cd_count_ll;
    @BindView(R.id.rl_count_choice)
    RelativeLayout rl_count_choice;
    @BindView(R.id.cd_count_tv)
    TextView cd_count_tv;
    @BindView(R.id.iv_type_charge)
    ImageView iv_type_charge;
    @BindView(R.id.iv_count_check)
    ImageView iv_count_check;
    @BindView(R.id.iv_type_all)
    ImageView iv_type_all;
    @BindView(R.id.iv_type_stop)
    ImageView iv_type_stop;
    @BindView(R.id.iv_check)
    ImageView ivCheck;              // 低压提醒选择框
    @BindView(R.id.bg_remind)
    View bgRemind;
    @BindView(R.id.bg_remind2)
    View bgRemind2;
    @BindView(R.id.activity_mynewsremind_setting)
    View activity_mynewsremind_setting;
    @BindView(R.id.activity_mynewsremind_setting_guide)
    View activity_mynewsremind_setting_guide;
    @BindView(R.id.lin_charge_main)
    LinearLayout lin_charge_main;
    @BindView(R.id.rl_count_charge)
    RelativeLayout rl_count_charge;

    // 低压提醒开关(0:关闭, 1:开启)
    private int lowBatteryRemindEnable = 0;
    // 低压提醒电量策略(1:iv_type_distance, 2:iv_type_charge)
    private int lowBatteryRemindPowerStrategy = 1;
    // 低压提醒方式(1:iv_type_all, 2:iv_type_stop)
    private int lowBatteryRemindRemindStrategy = 1;
    // 服务器已保存的低压提醒设置
    private int savedLowBatteryRemindEnable = 0;
    /**
     * Last values the server confirmed, by a successful GET or PUT; putLowBatteryRemind's failure
     * handler copies them back into the working fields, so nothing else may change them.
     */
    private int savedLowBatteryRemindPowerStrategy = 1;
    private int savedLowBatteryRemindRemindStrategy = 1;
    // 当前车辆是否锁定电量提醒设置
    private boolean chargeRemindLocked = false;

    /**
     * True only while the guide overlay is visible; onResume and the guide's dismiss click set it,
     * and dispatchKeyEvent reads it.
     */
    boolean guideShowing = false;

    @Override
    public int innitLayout() {
        return R.layout.activity_mychargeremind;
    }

    @Override
    public void innitData() {
        isNeedUpdate = false;
        setBack();
        setTitle("电量提醒");
        // The request is asynchronous and its handler runs after innitData returns, so
        // chargeRemindLocked below is already set when setRemindView reads it; until then the
        // low-battery controls keep their layout state.
        getLowBatteryRemind();
        // Only a result of exactly 1 locks the screen; any other value leaves every control
        // usable.
        chargeRemindLocked = AllViewShowStateUtil.chargeRemind(MyChargeRemindActivity.this, UserInfo.getCurrentVehicleVin()) == 1;
        // Locked: everything is dimmed to 30% opacity and disabled; setRemindView and
        // setChargeRemind later pass !chargeRemindLocked to setEnabled, so a redraw cannot
        // re-enable these views.
        if (chargeRemindLocked) {
            lin_charge_main.setAlpha(0.3f);
            lin_charge_main.setEnabled(false);
            rl_count_choice.setAlpha(0.3f);
            rl_count_charge.setAlpha(0.3f);
            ivCheck.setEnabled(false);
            iv_type_all.setEnabled(false);
            iv_type_stop.setEnabled(false);
            iv_type_distance.setEnabled(false);
            iv_type_charge.setEnabled(false);
            iv_count_check.setEnabled(false);
            cd_count_ll.setEnabled(false);
        }
        // Draws the charge-arrival row from the cached account bean without a network call.
        setChargeRemind();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (guideShowing) {
                return guideShowing;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick({R.id.iv_type_distance, R.id.cd_count_ll, R.id.iv_type_charge, R.id.iv_count_check, R.id.iv_type_all, R.id.iv_type_stop, R.id.iv_check, R.id.xd_guide_know})
    public void onClick(View view) {
        // When util.check() reports true the click is dropped before any other check.
        if (util.check()) {
            return;
        }
        // This check comes before the switch; the guide's dismiss button is exempt because it
        // needs no network.
        if (view.getId() != R.id.xd_guide_know && !NetUtil.checkNetwork(MyChargeRemindActivity.this)) {
            return;
        }
        switch (view.getId()) {
            case R.id.xd_guide_know:
                SharedPreferencesUtil.instance().setMyNewsRemindGuideSet(false);
                activity_mynewsremind_setting.setVisibility(View.VISIBLE);
                activity_mynewsremind_setting_guide.setVisibility(View.GONE);
                guideShowing = false;
                break;
            case R.id.cd_count_ll:
                ChargeCountPickDialog dialog = new ChargeCountPickDialog(MyChargeRemindActivity.this);
                dialog.setonClickListen(new ChargeCountPickDialog.CallBack() {
                    @Override
                    public void onSure(String date) {
                        // The picker's value is shown with a percent sign before the server
                        // answers; on a network failure updateAccountSet redraws from the bean,
                        // which restores the stored threshold when the bean has one.
                        cd_count_tv.setText(date + "%");
                        updateAccountSet("chargeArriveRemindThreshold", Integer.parseInt(date));
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                dialog.show();
                // Called after show() with the label text as displayed, suffix included, for
                // example "80%".
                dialog.setCurrentDate(cd_count_tv.getText().toString());
                break;
            case R.id.iv_count_check:
                // Off means empty or "0", and anything else is on, so a stored "1" sends 0 and an
                // empty value sends 1; the image changes only after the server answers.
                if (!StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getChargeArriveRemind()) && !ReadyUtil.getAccountSetBean().getChargeArriveRemind().equals("0")) {
                    updateAccountSet("chargeArriveRemind", 0);
                } else {
                    updateAccountSet("chargeArriveRemind", 1);
                }
                break;
            case R.id.iv_check: // 低压提醒选择框
                if (lowBatteryRemindEnable == 1) {
                    lowBatteryRemindEnable = 0;
                } else {
                    // The flip happens locally first so the view redraws at once;
                    // putLowBatteryRemind then sends all three values, and a network failure
                    // restores the saved ones.
                    lowBatteryRemindEnable = 1;
                }
                // 刷新界面UI
                setRemindView();
                // 更新服务器低压提醒状态
                putLowBatteryRemind();
                break;
            case R.id.iv_type_all:
                // These option views are disabled while the reminder is off, so these cases run
                // only when it is on; the pair's images are swapped here directly instead of
                // through setRemindView.
                lowBatteryRemindRemindStrategy = 1;
                iv_type_all.setImageResource(R.mipmap.choice_available);
                iv_type_stop.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
            case R.id.iv_type_stop:
                lowBatteryRemindRemindStrategy = 2;
                iv_type_stop.setImageResource(R.mipmap.choice_available);
                iv_type_all.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
            case R.id.iv_type_distance:
                // Power strategy 1 is the distance option and 2 the charge option, matching the
                // remind-strategy pair's 1/2 scheme above.
                lowBatteryRemindPowerStrategy = 1;
                iv_type_distance.setImageResource(R.mipmap.choice_available);
                iv_type_charge.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
            case R.id.iv_type_charge:
                lowBatteryRemindPowerStrategy = 2;
                iv_type_charge.setImageResource(R.mipmap.choice_available);
                iv_type_distance.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 根据本地设置决定是否显示引导页
         * */
        if (SharedPreferencesUtil.instance().getMyNewsRemindGuideSet()) {
            activity_mynewsremind_setting.setVisibility(View.GONE);
            activity_mynewsremind_setting_guide.setVisibility(View.VISIBLE);
            guideShowing = true;
        } else {
            activity_mynewsremind_setting.setVisibility(View.VISIBLE);
            activity_mynewsremind_setting_guide.setVisibility(View.GONE);
            guideShowing = false;
        }
    }

    /**
     * 接口:获取低压提醒
     */
    private void getLowBatteryRemind() {
        HttpApis.getLowBatteryRemind(MyChargeRemindActivity.this, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the controls are still drawn, using whatever the fields hold,
                // initially off with both strategies 1.
                setRemindView();
                HttpApiHelper.onFailedHandler(MyChargeRemindActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                JSONObject json = JSON.parseObject(new String(response));
                LogUtils.d("getLowBatteryRemind：" + json.toJSONString());
                int code = json.getIntValue("code");
                JSONObject dataJson = json.getJSONObject("data");
                // Only code 0 counts as success; any other code only toasts the server message and
                // leaves fields and views untouched.
                if (code == 0) {
                    if (dataJson != null) {
                        lowBatteryRemindEnable = dataJson.getIntValue("lowBatteryRemindEnable");
                        lowBatteryRemindPowerStrategy = dataJson.getIntValue("lowBatteryRemindPowerStrategy");
                        lowBatteryRemindRemindStrategy = dataJson.getIntValue("lowBatteryRemindRemindStrategy");
                        // fastjson's getIntValue yields 0 for a missing key, so a 0 strategy is
                        // mapped to the default 1, while a 0 enable flag simply means off.
                        if (lowBatteryRemindPowerStrategy == 0) {
                            lowBatteryRemindPowerStrategy = 1;
                        }
                        if (lowBatteryRemindRemindStrategy == 0) {
                            lowBatteryRemindRemindStrategy = 1;
                        }
                    } else { // 无数据时使用默认值
                        lowBatteryRemindRemindStrategy = 1;
                        lowBatteryRemindPowerStrategy = 1;
                        lowBatteryRemindEnable = 0;
                    }
                    // Whatever was loaded becomes the rollback baseline for later failed PUTs.
                    savedLowBatteryRemindEnable = lowBatteryRemindEnable;
                    savedLowBatteryRemindPowerStrategy = lowBatteryRemindPowerStrategy;
                    savedLowBatteryRemindRemindStrategy = lowBatteryRemindRemindStrategy;
                    setRemindView();
                } else {
                    String message = json.getString("message");
                    WMToast.showWMToast(message);
                }
            }
        });
    }

    /**
     * 接口:修改低压提醒
     */
    private void putLowBatteryRemind() {
        isNeedUpdate = true;
        // Snapshots the values this request carries: if the user clicks again before the response,
        // the fields have already moved on, and success must record what this request actually
        // sent.
        final int sentEnable = lowBatteryRemindEnable;
        final int sentPowerStrategy = lowBatteryRemindPowerStrategy;
        final int sentRemindStrategy = lowBatteryRemindRemindStrategy;
        // The body is built by string concatenation and always carries all three fields as quoted
        // strings, for example {"lowBatteryRemindEnable":
        // "1","lowBatteryRemindPowerStrategy":"2","lowBatteryRemindRemindStrategy": "1"}.
        HttpApis.putLowBatteryRemind(MyChargeRemindActivity.this, "{\"lowBatteryRemindEnable\": \"" + lowBatteryRemindEnable + "\"," +
                "\"lowBatteryRemindPowerStrategy\":\"" + lowBatteryRemindPowerStrategy + "\"," +
                "\"lowBatteryRemindRemindStrategy\": \"" + lowBatteryRemindRemindStrategy + "\"}", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure discards the local edit and redraws from the last confirmed
                // values, so the screen matches the server again.
                lowBatteryRemindEnable = savedLowBatteryRemindEnable;
                lowBatteryRemindPowerStrategy = savedLowBatteryRemindPowerStrategy;
                lowBatteryRemindRemindStrategy = savedLowBatteryRemindRemindStrategy;
                setRemindView();
                HttpApiHelper.onFailedHandler(MyChargeRemindActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                JSONObject json = JSON.parseObject(new String(response));
                LogUtils.d("putLowBatteryRemind：" + json.toJSONString());
                int code = json.getIntValue("code");
                if (code == 0) {
                    // 同步本地账号设置中的低压提醒状态
                    ReadyUtil.getAccountSetBean().setLowBatteryRemindEnable(lowBatteryRemindEnable + "");
                    savedLowBatteryRemindEnable = sentEnable;
                    savedLowBatteryRemindPowerStrategy = sentPowerStrategy;
                    savedLowBatteryRemindRemindStrategy = sentRemindStrategy;
                } else {
                    String message = json.getString("message");
                    WMToast.showWMToast(message);
                }
            }
        });
    }

    /**
     * 刷新界面UI
     */
    private void setChargeRemind() {
        // With no stored threshold the label keeps its current text.
        if (!StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getChargeArriveRemindThreshold())) {
            cd_count_tv.setText(ReadyUtil.getAccountSetBean().getChargeArriveRemindThreshold() + "%");
        }
        // Same on/off rule as the click handler: non-empty and not "0" means on. When on, the
        // bgRemind2 overlay is hidden and the threshold picker row accepts clicks unless the screen is locked.
        if (!StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getChargeArriveRemind()) && !ReadyUtil.getAccountSetBean().getChargeArriveRemind().equals("0")) {
            iv_count_check.setImageResource(R.mipmap.check_box_checked);
            bgRemind2.setVisibility(View.GONE);
            cd_count_ll.setEnabled(!chargeRemindLocked);
        } else {
            iv_count_check.setImageResource(R.mipmap.check_box_unchecked);
            bgRemind2.setVisibility(View.VISIBLE);
            cd_count_ll.setEnabled(false);
        }
    }

    /**
     * 刷新界面UI
     */
    private void setRemindView() {
        // Off: the overlay covers the options, all four are disabled, and the chosen option of
        // each pair shows choice_disabled. On: the options are enabled unless locked, and the
        // chosen one shows choice_available.
        if (lowBatteryRemindEnable == 0) {
            ivCheck.setImageResource(R.mipmap.check_box_unchecked);
            bgRemind.setVisibility(View.VISIBLE);
            iv_type_all.setEnabled(false);
            iv_type_stop.setEnabled(false);
            iv_type_distance.setEnabled(false);
            iv_type_charge.setEnabled(false);
            // Any value other than 1 is drawn as the second option, here the charge strategy.
            if (lowBatteryRemindPowerStrategy == 1) {
                iv_type_distance.setImageResource(R.mipmap.choice_disabled);
                iv_type_charge.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_charge.setImageResource(R.mipmap.choice_disabled);
                iv_type_distance.setImageResource(R.mipmap.choice_null);
            }
            if (lowBatteryRemindRemindStrategy == 1) {
                iv_type_all.setImageResource(R.mipmap.choice_disabled);
                iv_type_stop.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_stop.setImageResource(R.mipmap.choice_disabled);
                iv_type_all.setImageResource(R.mipmap.choice_null);
            }
        } else {
            ivCheck.setImageResource(R.mipmap.check_box_checked);
            bgRemind.setVisibility(View.GONE);
            iv_type_all.setEnabled(!chargeRemindLocked);
            iv_type_stop.setEnabled(!chargeRemindLocked);
            iv_type_distance.setEnabled(!chargeRemindLocked);
            iv_type_charge.setEnabled(!chargeRemindLocked);
            if (lowBatteryRemindPowerStrategy == 1) {
                iv_type_distance.setImageResource(R.mipmap.choice_available);
                iv_type_charge.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_charge.setImageResource(R.mipmap.choice_available);
                iv_type_distance.setImageResource(R.mipmap.choice_null);
            }
            if (lowBatteryRemindRemindStrategy == 1) {
                iv_type_all.setImageResource(R.mipmap.choice_available);
                iv_type_stop.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_stop.setImageResource(R.mipmap.choice_available);
                iv_type_all.setImageResource(R.mipmap.choice_null);
            }
        }
    }

    /**
     * 接口:更新帐号设置
     *
     * @param type   key
     * @param status status
     */
    private void updateAccountSet(final String type, final int status) {
        // Shows a blocking progress dialog; both callbacks cancel it before anything else.
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.updateAccountSet(MyChargeRemindActivity.this, type, String.valueOf(status), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] response, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                // The bean is unchanged on failure, so redrawing from it reverts the check box
                // and, when a threshold is stored, the threshold text.
                setChargeRemind();
                HttpApiHelper.onFailedHandler(getMyActivity(), response, "updateAccountSet", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(response);
                JSONObject object = JSON.parseObject(result);
                LogUtils.i("updateAccountSet:" + type);
                LogUtils.i("status:" + status);
                LogUtils.i("updateAccountSet:" + result);

                // Only the two keys this screen sends are copied into the bean, status as a
                // string, for example threshold 80 becomes "80"; the bean is written back and the
                // row redrawn from it. A non-zero code only dismisses the dialog.
                if (object.getIntValue("code") == 0) {
                    AccountSetBean bean = ReadyUtil.getAccountSetBean();
                    if (type.equals("chargeArriveRemind")) {
                        bean.setChargeArriveRemind(status + "");
                    } else if (type.equals("chargeArriveRemindThreshold")) {
                        bean.setChargeArriveRemindThreshold(status + "");
                    }

                    ReadyUtil.setAccountSetBean(bean);
                    setChargeRemind();
                }
            }
        });
    }
}
