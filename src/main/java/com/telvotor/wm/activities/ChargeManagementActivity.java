/*
 * Loads the car's charging status and the charge appointment when created, on pull-to-refresh, and
 * on resume when isNeedFresh was set. Which controls show, and whether they work, comes from
 * AllViewShowStateUtil for the current vin. Start/stop charging is handed to
 * CarControlActionsHelper, whose result arrives later as a local broadcast on
 * car_control_bc_action. Appointment changes go through saveTimerHandler, which always reloads the
 * timer afterwards, and the last loaded timer is kept in BaseApplication, where chargeSwitch and
 * the picker read it.
 */
package com.telvotor.wm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarChargeTimer;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bean.SlideBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.CarControlActionsHelper;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.BatteryView;
import com.telvotor.wm.view.ChargeDatePickDialog;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.OnSureLisener;
import com.telvotor.wm.view.TimingPowerSupplyDialog;

import java.lang.ref.WeakReference;

import cz.msebera.android.httpclient.Header;

/**
 * 充电管理: the car's charge level and state, start/stop charging (a car command) and the charge
 * appointment (the server's charger timer, its soc stored × 10 as ChargeDatePickDialog writes it).
 */
public class ChargeManagementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by PushDialogActivity when an appointment failed; read and cleared in onResume.
     */
    public static boolean isNeedFresh = false;
    /**
     * Weak so the static handle used by finishActivity does not keep a closed screen in memory;
     * set in innitData.
     */
    private static WeakReference<ChargeManagementActivity> weak;
    @BindView(R.id.charge_switch)
    ImageView charge_switch;
    /**
     * Appointment time as hh:mm on a 12-hour clock; moringAfternoon holds 上午 or 下午.
     */
    @BindView(R.id.textView2)
    TextView time;
    @BindView(R.id.moring_afternoon)
    TextView moringAfternoon;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.start_charge)
    LoadingButton startCharge;
    @BindView(R.id.charge_amount)
    TextView chargeAmount;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.carBg)
    ImageView carBg;
    @BindView(R.id.charge_appointment_ll)
    LinearLayout charge_appointment_ll;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scroll_home;
    @BindView(R.id.target_amout)
    TextView targetAmout;
    @BindView(R.id.battery_bg)
    BatteryView batteryBg;
    @BindView(R.id.set_charge)
    RelativeLayout setCharge;
    @BindView(R.id.iv_topBack)
    LinearLayout ivTopBack;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.charge_apngView)
    ImageView charge_apngView;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.charge_state_text)
    TextView chargeStateText;
    @BindView(R.id.extension_mileage_text)
    TextView extensionMileageText;
    @BindView(R.id.addChargePile)
    Button addChargePile;

    /**
     * Read once at creation; every request and feature state on this screen uses this vin.
     */
    private String vin;

    public static void finishActivity() {
        if (weak != null && weak.get() != null) {
            weak.get().finish();
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_charge_management;
    }

    @Override
    public void innitData() {
        weak = new WeakReference<>(this);
        vin = UserInfo.getCurrentVehicleVin();
        // Pads the header down by the status bar height.
        topView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        textView.setText("充电管理");
        // onClick matches this button by comparing the clicked view with startCharge.getTag(), not
        // with the button itself.
        startCharge.setOnBtnClickListener(this);
        startCharge.initLoadingBtn();
        addChargePile.setOnClickListener(this);
        // 0 hides a part, 1 shows it disabled, 2 shows it.
        int chargeOnOff = AllViewShowStateUtil.chargeOnOff(this, vin);
        showState(startCharge, chargeOnOff);
        // Besides showState, the LoadingButton gets its own setEnable, true only for state 2.
        startCharge.setEnable(chargeOnOff == 2);
        showState(charge_appointment_ll, AllViewShowStateUtil.chargeappointment(this, vin));
        showState(addChargePile, AllViewShowStateUtil.chargingPile(this, vin));
        // A refresh reloads both status and timer; only the status request's callbacks stop the
        // spinner.
        scroll_home.setOnRefreshListener(refreshView -> {
            getChargingStatus();
            getChargeTimer();
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(carControlReceiver, new IntentFilter("car_control_bc_action"));
        getChargingStatus();
        getChargeTimer();
    }

    /**
     * State 1 keeps the view visible but disabled at 30% alpha; state 2 is visible, enabled and
     * opaque; 0 removes it from the layout.
     */
    private void showState(View view, int state) {
        view.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        view.setEnabled(state == 2);
        view.setAlpha(state == 2 ? 1f : 0.3f);
    }

    /**
     * 充电状态: charger 0 idle, 1 fast charging (cannot be stopped here), any other value slow
     * charging. The values also go into the cached car status that chargerControlAction reads.
     */
    private void getChargingStatus() {
        HttpApis.charging(this, vin, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Stopped before any check, so an error code still ends the refresh.
                scroll_home.onRefreshComplete();
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                LogUtils.d("充电状态:" + jsonObject);
                // A non-zero code goes to the token handler and leaves the screen unchanged.
                if (jsonObject.getIntValue("code") != 0) {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null) {
                    return;
                }
                int soc = data.getIntValue("soc");
                int charger = data.getIntValue("charger");
                // soc comes in per mille, as the car status keeps it.
                batteryBg.setProgress(soc / 10);
                batteryBg.setShowSetChargePic(charger != 0);
                // Integer division truncates: soc 856 shows 85%.
                chargeAmount.setText(soc / 10 + "%");
                extensionMileageText.setText(data.getIntValue("drivingRange") + "km");
                // Any charger value other than 0 or 1 reads as slow charging.
                chargeStateText.setText(charger == 0 ? "未充电" : charger == 1 ? "快充中" : "慢充中");
                // Both fast and slow charging offer 停止充电.
                startCharge.setTitleText(charger == 0 ? "开始充电" : "停止充电");
                // Only chargingGun 1 counts as true.
                BaseApplication.getInstance().setChargingGun(data.getIntValue("chargingGun") == 1);
                CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getMyActivity(), vin);
                // An existing cached status is patched with just charger and soc; without one, the
                // whole data object is cached under "status", giving the cache the same shape.
                if (carStatus != null && carStatus.getStatus() != null) {
                    carStatus.getStatus().setCharger(charger);
                    carStatus.getStatus().setSoc(soc);
                } else {
                    JSONObject statusJO = new JSONObject();
                    statusJO.put("status", data);
                    CarStatusHelper.getInstance().setCarStatusJO(getMyActivity(), vin, statusJO);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                scroll_home.onRefreshComplete();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "charging", error);
            }
        });
    }

    /**
     * 查询充电预约: data is one timer {daysOfWeek, enable, soc, timer}, or null when none is set.
     */
    private void getChargeTimer() {
        HttpApis.charger(this, vin, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                LogUtils.d("充电预约:" + jsonObject);
                if (jsonObject.getIntValue("code") != 0) {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                // A missing data object stores null, which makes chargeSwitch open the picker
                // instead of toggling.
                CarChargeTimer timer = data == null ? null : new CarChargeTimer(data.getString("daysOfWeek"),
                        data.getBooleanValue("enable"), data.getIntValue("soc"), data.getString("timer"));
                BaseApplication.getInstance().setCarChargeTimer(timer);
                showChargeTimer(timer);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "charger", error);
            }
        });
    }

    /**
     * "HH:mm" shown on a 12-hour clock: 00:30 is 上午 12:30, 12:30 is 下午 12:30, 20:30 is 下午 08:30.
     */
    private void showChargeTimer(CarChargeTimer timer) {
        // Without a timer the screen shows --:-- and the switch in its off image.
        if (timer == null || timer.getTimer() == null) {
            time.setText("--:--");
            moringAfternoon.setText("");
            targetAmout.setText("");
            charge_switch.setImageResource(R.mipmap.switch_cjhl2);
            return;
        }
        // Only the hour is converted; the minute text after ':' is shown as received.
        String[] hm = timer.getTimer().split(":");
        int hour = Integer.parseInt(hm[0]);
        moringAfternoon.setText(hour < 12 ? "上午" : "下午");
        // Hours 0 and 12 both show as 12.
        hour = hour % 12 == 0 ? 12 : hour % 12;
        time.setText(String.format("%02d:%s", hour, hm[1]));
        // The stored soc is per mille as well: 800 shows 80%.
        targetAmout.setText(timer.getSoc() / 10 + "%");
        charge_switch.setImageResource(timer.isEnable() ? R.mipmap.switch_cjhl1 : R.mipmap.switch_cjhl2);
    }

    /**
     * Shared by chargerOn and chargerOff; both paths close the progress dialog and reload the
     * timer, so the switch follows the server even after a failed save.
     */
    private final AsyncHttpResponseHandler saveTimerHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            cancelMySimpleDialog();
            JSONObject jsonObject = JSON.parseObject(new String(responseBody));
            LogUtils.d("设置充电预约:" + jsonObject);
            if (jsonObject.getIntValue("code") != 0) {
                WMToast.showWMToast(jsonObject.getString("message"));
                SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
            }
            // Read back either way, so the screen shows what the server holds.
            getChargeTimer();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            cancelMySimpleDialog();
            HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "chargerOn", error);
            getChargeTimer();
        }
    };

    /**
     * Turns the appointment off, or on again with its stored time and level; with none set yet
     * the time picker opens.
     */
    @OnClick(R.id.charge_switch)
    public void chargeSwitch() {
        // Does nothing while the appointment section is not enabled (state 2 only) or within 1000
        // ms of the previous click.
        if (!charge_appointment_ll.isEnabled() || ClickUtil.isFastDoubleClick(1000)) {
            return;
        }
        CarChargeTimer timer = BaseApplication.getInstance().getCarChargeTimer();
        if (timer == null) {
            rlOnclick();
            return;
        }
        showMySimpleDialog();
        // An enabled timer is switched off; a disabled one is sent again with enable true and its
        // stored soc, days and time.
        if (timer.isEnable()) {
            HttpApis.chargerOff(this, vin, saveTimerHandler);
        } else {
            HttpApis.chargerOn(this, vin, true, timer.getSoc(), timer.getDaysOfWeek(), timer.getTimer(), saveTimerHandler);
        }
    }

    /**
     * The picker saves the new timer in BaseApplication before it calls back.
     */
    @OnClick(R.id.rl)
    public void rlOnclick() {
        // Same enable guard as chargeSwitch, without the double-click guard.
        if (!charge_appointment_ll.isEnabled()) {
            return;
        }
        ChargeDatePickDialog dialog = new ChargeDatePickDialog(this);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(SlideBean slideBean, boolean isCollect) {
            }

            @Override
            public void onSure(SlideBean slideBean) {
                // slideBean is not read; the request takes the timer held in BaseApplication.
                CarChargeTimer timer = BaseApplication.getInstance().getCarChargeTimer();
                showMySimpleDialog();
                HttpApis.chargerOn(getMyActivity(), vin, true, timer.getSoc(), timer.getDaysOfWeek(), timer.getTimer(), saveTimerHandler);
            }
        });
        dialog.show();
    }

    @OnClick(R.id.iv_topBack)
    public void onbackClicked() {
        backAction();
    }

    @OnClick(R.id.linear_power_help)
    public void showToast() {
        new TimingPowerSupplyDialog(this).show();
    }

    @Override
    public void onClick(View v) {
        if (v == startCharge.getTag()) {
            // Its result comes back through carControlReceiver.
            CarControlActionsHelper.chargerControlAction(this, startCharge);
        } else if (v == addChargePile) {
            startActivity(new Intent(this, AddChargePileActivity.class));
        }
    }

    /**
     * Result of a start/stop charging command.
     */
    private BroadcastReceiver carControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action carries results of other car commands too; only those for the charger
            // device are handled.
            if (!"charger".equals(intent.getStringExtra("device"))) {
                return;
            }
            // The loading state ends and the message is shown for success and failure alike; only
            // success reloads the status.
            startCharge.setLoading(false);
            WMToast.showWMToast(intent.getStringExtra("msg"));
            if (intent.getBooleanExtra("isSucc", false)) {
                getChargingStatus();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedFresh) {
            // Cleared on first use, so one failed-appointment notice causes one reload.
            isNeedFresh = false;
            getChargingStatus();
            getChargeTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in innitData before the activity goes away.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(carControlReceiver);
        super.onDestroy();
    }
}
