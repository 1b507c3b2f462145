/*
 * Drives the screen that pages through the user's charging piles and starts, stops and schedules
 * charging on the selected pile, either over Bluetooth through the ChargePileHelper singleton or
 * over HTTP through HttpApis. Piles cached in SharedPreferences are shown first and
 * pull-to-refresh reloads them; selecting a page resets the panel and calls
 * showCurrChargePileStatus, which takes the Bluetooth path when the pile's MAC is connected and
 * the server path otherwise. Bluetooth results arrive through the registered broadcast receiver
 * and server results through async HTTP callbacks. Both feed statusBtn, statusImg and
 * statusReservation, and the tag that statusBtn stores on the button decides what the next click
 * does. A MainHandler drives the search timeout, rescans, the per-minute refresh and the polling
 * of remote command results, while a static weak reference lets other classes finish or notify the
 * live screen.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.ViewPagerAdapter;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.bean.ChargingPileStatusBean;
import com.telvotor.wm.bleControl.BTCManager;
import com.telvotor.wm.chargepile.CPControlStatus;
import com.telvotor.wm.chargepile.CPStatusInfo;
import com.telvotor.wm.chargepile.ChargePileCallback;
import com.telvotor.wm.chargepile.ChargePileHelper;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.ChargPileNoAllowedDialog;
import com.telvotor.wm.view.ChargingPileMorePopupWindow;
import com.telvotor.wm.view.ChargingPilePickDurationDialog;
import com.telvotor.wm.view.ChargingPilePickTimeDialog;
import com.telvotor.wm.view.ChargingPilePromptDialog;
import com.telvotor.wm.view.ChargingPileResultDialog;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.ContentViewPager;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.QuantityCustomView;
import com.telvotor.wm.view.TimingPowerSupplyDialog;
import com.telvotor.wm.zxing.activity.CaptureActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChargingPileActivity extends BaseActivity implements ChargingPileMorePopupWindow.OnMoreClickListener, ViewPager.OnPageChangeListener
        , ChargingPilePickTimeDialog.OnChoiceAppointmentTimeListener, ChargingPilePickDurationDialog.OnChoiceAppointmentDurationListener {

    /**
     * Values stored as the action button's tag. statusBtn writes them and the click listener, the
     * connection callbacks and the timeout handler read them back with an int cast, so the tag
     * must hold an Integer before any read; innitData sets START before anything else touches the
     * button.
     */
    private static final int CHARGE_PILE_BTN_START = 1;
    private static final int CHARGE_PILE_BTN_CONN_BLU = 2;
    private static final int CHARGE_PILE_BTN_STOP = 3;

    /**
     * Style codes for statusImg. NORMAL and HANDLE only change the Bluetooth icon and text colour,
     * while ERROR also sets the current page's lamp to 1.
     */
    private static final int CHARGE_PILE_STATUS_ERROR = -1;
    private static final int CHARGE_PILE_STATUS_NORMAL = 1;
    private static final int CHARGE_PILE_STATUS_HANDLE = 2;

    /**
     * Message code for the 30-second Bluetooth search timeout. The handler also uses the literal
     * codes 222 (per-minute refresh), 333 (rescan) and 444 (poll a remote command again).
     */
    private static final int CHARGE_PILE_SEARCH_TIME_OUT = 100100;
    /**
     * Taken from BluetoothAdapter.getDefaultAdapter, which returns null on devices without
     * Bluetooth, so the click listener checks for null before calling isEnabled.
     */
    public BluetoothAdapter mBlueAdapter;
    /**
     * Set in innitData. finishActivity, isRefresh and setControlSuccess reach the live instance
     * through it from outside the activity, and each checks both the reference and its target for
     * null.
     */
    public static WeakReference<ChargingPileActivity> weak;
    @BindView(R.id.linear_cancel)
    LinearLayout linearCancel;
    @BindView(R.id.img_bluetooth_status)
    ImageView imgBluetoothStatus;
    @BindView(R.id.txt_bluetooth_status)
    TextView txtBluetoothStatus;
    @BindView(R.id.linear_total_charging_capacity)
    LinearLayout linearTotalChargingCapacity;
    @BindView(R.id.linear_more)
    LinearLayout linearMore;
    @BindView(R.id.viewpager_pile_image)
    ContentViewPager viewpagerPileImage;
    @BindView(R.id.txt_charging_pile_title)
    TextView txtChargingPileTitle;
    @BindView(R.id.img_power_help)
    ImageView imgPowerHelp;
    @BindView(R.id.linear_reservation_setting)
    LinearLayout linearReservationSetting;
    @BindView(R.id.linear_reservation_control)
    LinearLayout linearReservationControl;
    @BindView(R.id.relative_top_title)
    RelativeLayout relativeTopTitle;
    @BindView(R.id.linear_change_hidden)
    LinearLayout linearChangeHidden;
    @BindView(R.id.linear_content)
    LinearLayout linearContent;
    @BindView(R.id.refresh_charging_pile)
    PullToRefreshScrollView refreshChargingPile;
    @BindView(R.id.btn_charging_status)
    LoadingButton btnChargingStatus;
    @BindView(R.id.linear_charging_capacity)
    LinearLayout linearChargingCapacity;
    @BindView(R.id.txt_charging_capacity)
    TextView txtChargingCapacity;
    @BindView(R.id.linear_charging_time)
    LinearLayout linearChargingTime;
    @BindView(R.id.txt_total_charging_capacity)
    TextView txtTotalChargingCapacity;
    @BindView(R.id.txt_charging_hour)
    TextView txtChargingHour;
    @BindView(R.id.txt_hour_str)
    TextView txtHourStr;
    @BindView(R.id.txt_charging_minute)
    TextView txtChargingMinute;
    @BindView(R.id.chk_open_reservation)
    CheckBox chkOpenReservation;
    @BindView(R.id.txt_choose_begin_time)
    TextView txtChooseBeginTime;
    @BindView(R.id.txt_effective_duration)
    TextView txtEffectiveDuration;
    /**
     * Loaded in innitData and played by showAllView on the header views each time paging settles.
     */
    private Animation animation_up;
    // Viewpager数据
    private List<ChargingPileListBean> mChargingPileList;
    /**
     * Index-aligned with mChargingPileList: the pager view at position i is the one inflated for
     * pile i in showChargingPileList.
     */
    private List<View> mChargingPileViewList;
    private ViewPagerAdapter mViewPagerAdapter;
    private ChargingPilePickTimeDialog mChargingPilePickTimeDialog;       // 选择时间
    private ChargingPilePickDurationDialog mChargingPilePickDurationDialog;       // 预约生效时长
    private ChargingPileMorePopupWindow mPileMorePopupWindow;               // 更多
    private TimingPowerSupplyDialog mTimingPowerSupplyDialog;             // 定时供电
    private ChargingPileResultDialog mChargingPileResultDialog;             // 充电结果
    private ChargPileNoAllowedDialog mChargPileNoAllowedDialog;                 // 不允许弹框
    private ChargingPilePromptDialog mChargingPilePromptDialog;              // 首次打开提示
    /**
     * Set from outside through the static isRefresh. onRestart consumes it once, clearing it and
     * starting a pull-to-refresh.
     */
    private boolean isNeedRefresh = false;
    /**
     * The pile the panel currently shows, set by showChargingPileList and onPageSelected. It stays
     * null until a list has been shown, and the click listener returns early while it is null.
     */
    private ChargingPileListBean chargingPileListBean;

    /**
     * Created in innitData and nulled in onDestroy. Async callbacks and timer tasks check it for
     * null before posting, so work that finishes late is dropped once the screen is gone.
     */
    MainHandler handler;
    private int currentPosition = 0;                                            // 当前显示的图片position
    private ChargingPileStatusBean chargingPileStatusBean;                      // 充电桩当前状态
    /**
     * When sent to the pile, "S" becomes appointment frequency 1 and any other value becomes 2. It
     * is overwritten from pile info, from server reservation info and from the duration picker.
     */
    private String frequency = "S";                                             // 预约频次  S(单次) F(每天)
    /**
     * Appointment time, read everywhere through Calendar.setTimeInMillis. Zero means no time is
     * chosen; onPageSelected resets it to 0, and the checkbox and the duration picker skip
     * resending the appointment while it is not positive.
     */
    private long startTime;                                                     // 开始时间  单位解析毫秒
    /**
     * Set by showStatusData from the server status (false for status 9, true for any other) and
     * cleared on every page change. It decides whether a click without Bluetooth goes to the
     * server or starts a scan, and which button the Bluetooth callbacks show.
     */
    private boolean isNetWorkConnect = false;     // 网络连接
    /**
     * Raised when a stop is requested and cleared by showChargeResultDialog, so each stop shows at
     * most one result dialog, whether the end is reported by the pile or by the server.
     */
    private boolean isShowChargeResult = false;                                 // 是否显示充电结果
    /**
     * Copied from the selected pile bean and refreshed by getChargingPileInfo. Value 1 makes
     * checkTBoxDataClear show the not-allowed dialog instead of acting, and value 2 chooses the
     * IoT variant of the first-open prompt.
     */
    private int initState = -1;                                             // 初始化状态
    /**
     * Created lazily by startUpdateChargeInfoTimer and nulled by cancelUpdateChargeInfoTimer,
     * because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer updateChargeInfoTimer;                                        // 充电过程中 信息刷新定时器
    /**
     * Registered through ChargePileHelper in innitData and unregistered in onDestroy. Each
     * broadcast is handed to setCPCallback together with the callback below, which updates the UI
     * from Bluetooth events.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch below matches an event by both its status code and its exact
            // description string, so a code that arrives with a different text falls into the
            // generic branch.
            ChargePileHelper.getInstance().setCPCallback(intent, new ChargePileCallback() {
                @Override
                public void onAppointmentStatusChanged(int status, String MSG) {
                    LogUtils.d("ChargingPile onAppointmentStatusChanged status:" + status + " msg:" + MSG);
                    CPControlStatus status_appointment_success = CPControlStatus.CP_STATUS_APPOINTMENT_SET_SUCC;
                    if (status_appointment_success.getStatusCode() == status && MSG.equals(status_appointment_success.getStatusDesc())) {
                        uploadChargingPileReservationInfo(chkOpenReservation.isChecked(), startTime, frequency);
                        if (chkOpenReservation.isChecked()) {
                            WMToast.showWMToast(MSG);
                        }
                    } else {
                        WMToast.showWMToast(MSG);
                    }
                }

                @Override
                public void onChargeStatusChanged(int status, String MSG) {
                    LogUtils.d("ChargingPile onChargeStatusChanged status:" + status + " msg:" + MSG);
                    CPControlStatus status_charge_succ = CPControlStatus.CP_STATUS_CHARGE_SUCC;
                    if (status == status_charge_succ.getStatusCode() && MSG.equals(status_charge_succ.getStatusDesc())) {
                        cancelUpdateChargeInfoTimer();
                        startUpdateChargeInfoTimer();
                        ChargePileHelper.getInstance().getChargePileStatus();
                    } else {
                        btnChargingStatus.setLoading(false);
                        WMToast.showWMToast(MSG);
                    }
                }

                @Override
                public void onConnStatusChanged(int status, String MSG) {
                    LogUtils.d("ChargingPile onConnStatusChanged status:" + status + " msg:" + MSG);
                    int tag = (int) btnChargingStatus.getTag();
                    CPControlStatus status_scanning = CPControlStatus.CP_STATUS_CONN_SCANNING;
                    CPControlStatus status_connecting = CPControlStatus.CP_STATUS_CONN_CONNCTING;
                    CPControlStatus status_connected = CPControlStatus.CP_STATUS_CONN_CONNECTED;
                    CPControlStatus status_noconnected = CPControlStatus.CP_STATUS_CONN_BT_CLOSE;
                    CPControlStatus status_reconnecting = CPControlStatus.CP_STATUS_CONN_BT_OPEN;
                    // Scanning shows the "connecting" text and re-arms the 30-second timeout;
                    // removing the old message first keeps exactly one pending. The timeout is
                    // cancelled by the connecting, connected and generic branches.
                    if (status == status_scanning.getStatusCode() && MSG.equals(status_scanning.getStatusDesc())) {
                        statusImg(CHARGE_PILE_STATUS_NORMAL, status_connecting.getStatusDesc());
                        handler.removeMessages(CHARGE_PILE_SEARCH_TIME_OUT);
                        handler.sendEmptyMessageDelayed(CHARGE_PILE_SEARCH_TIME_OUT, 30 * 1000);
                    } else if (status == status_connecting.getStatusCode() && MSG.equals(status_connecting.getStatusDesc())) {
                        // Without network the button is disabled as "connect Bluetooth"; with
                        // network it offers start. The pile's clock is synced one second later,
                        // and that sync's reply in onSetChargePileTime then requests status.
                        statusImg(CHARGE_PILE_STATUS_NORMAL, status_connecting.getStatusDesc());
                        if (tag != CHARGE_PILE_BTN_STOP) {
                            if (!isNetWorkConnect) {
                                statusBtn(false, CHARGE_PILE_BTN_CONN_BLU);
                            } else {
                                statusBtn(true, CHARGE_PILE_BTN_START);
                            }
                        }
                        handler.postDelayed(() -> {
                            ChargePileHelper.getInstance().setChargePileTime();
                        }, 1000L);
                        handler.removeMessages(CHARGE_PILE_SEARCH_TIME_OUT);
                    } else if (status == status_connected.getStatusCode() && MSG.equals(status_connected.getStatusDesc())) {
                        // Acts only when the link that came up belongs to the selected pile's MAC,
                        // so a connection left over from another page does not unlock this panel.
                        if (ChargePileHelper.getInstance().checkCPConnected(StringUtils.formatMacAddress(chargingPileListBean.getMac()))) {
                            btnChargingStatus.setLoading(false);
                            statusImg(CHARGE_PILE_STATUS_NORMAL, MSG);
                            if (tag != CHARGE_PILE_BTN_STOP) {
                                statusBtn(true, CHARGE_PILE_BTN_START);
                                lampWaitiing();
                            }
                            statusReservation(true);
                            ChargePileHelper.getInstance().setChargePileTime();
                            handler.removeMessages(CHARGE_PILE_SEARCH_TIME_OUT);
                        }
                    } else if (status == status_reconnecting.getStatusCode() && MSG.equals(status_reconnecting.getStatusDesc())) {
                        // After Bluetooth is switched on, message 333 is sent 500 ms later to mark
                        // the link as down and scan again for the selected pile.
                        handler.sendEmptyMessageDelayed(333, 500);
                    } else {
                        // Any other event, including Bluetooth being switched off, locks the
                        // reservation panel. With network the text gains a remote-only suffix when
                        // Bluetooth is off, for example "<msg>,仅可远程控制".
                        if (!isNetWorkConnect) {
                            statusBtn(true, CHARGE_PILE_BTN_CONN_BLU);
                        } else {
                            if (tag != CHARGE_PILE_BTN_STOP) {
                                statusBtn(true, CHARGE_PILE_BTN_START);
                                lampWaitiing();
                            }
                        }
                        statusReservation(false);
                        handler.removeMessages(CHARGE_PILE_SEARCH_TIME_OUT);
                        if (status == status_noconnected.getStatusCode()
                                && isNetWorkConnect) {
                            statusImg(CHARGE_PILE_STATUS_HANDLE, MSG + ",仅可远程控制");
                        } else {
                            statusImg(CHARGE_PILE_STATUS_HANDLE, MSG);
                        }
                    }
                }

                @Override
                public void onGetChargePileInfo(CPStatusInfo info) {
                    LogUtils.d("ChargingPile onGetChargePileInfo status:" + info.toString());
                    btnChargingStatus.setLoading(false);
                    // 获取预约信息
                    CPControlStatus cpStatus = info.getCpStatus();
                    String appointmentTime = info.getAppointmentTime();
                    int appointmentStatus = info.getAppointmentStatus().getStatusCode();
                    // 展示预约信息
                    showAppointmentInfo(appointmentTime, appointmentStatus);
                    // 展示累计充电信息
                    txtTotalChargingCapacity.setText(String.format("%.2f", info.getHistoryPower()));
                    // 展示实时充电信息
                    if (cpStatus.getStatusCode() == CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_4.getStatusCode()
                            && cpStatus.getStatusDesc().equals(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_4.getStatusDesc())) {
                        // 充电中:展示充电中信息
                        ChargingPileStatusBean info_4 = new ChargingPileStatusBean();
                        // Charger state 4 is turned into a status bean with status 2, the same
                        // value the server uses for charging, so statusBtn shows the stop button
                        // with this session's power and duration.
                        info_4.setChargingTime(String.valueOf(info.getChargeTime()));       // 本次充电时长
                        info_4.setMeterNum(info.getPower());                                // 本次电量
                        info_4.setTotalMeterNum(info.getHistoryPower());                    // 累计电量
                        info_4.setStatus(2);
                        statusBtn(true, CHARGE_PILE_BTN_STOP, info_4);
                    } else if (cpStatus.getStatusCode() == CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_2.getStatusCode()
                            && cpStatus.getStatusDesc().equals(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_2.getStatusDesc())
                            || cpStatus.getStatusCode() == CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_5.getStatusCode()
                            && cpStatus.getStatusDesc().equals(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_5.getStatusDesc())) {
                        // 小弹框展示
                        if (isShowChargeResult) {
                            // Because && binds tighter than ||, each state (2 or 5) is matched by
                            // its own code-and-text pair. The result dialog appears only if a stop
                            // was requested, and then the button returns to start.
                            showChargeResultDialog(String.valueOf(info.getChargeTime()), info.getPower());
                        }
                        statusBtn(true, CHARGE_PILE_BTN_START);
                        lampWaitiing();
                    } else if (cpStatus.getStatusCode() == CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_1.getStatusCode()
                            && cpStatus.getStatusDesc().equals(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_1.getStatusDesc())) {
                        WMToast.showWMToast("请插上充电枪");
                        lampWaitiing();
                    } else if (cpStatus.getStatusCode() == CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_6.getStatusCode()
                            && cpStatus.getStatusDesc().equals(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_6.getStatusDesc())) {
                        // State 6 sets the error style, which also lights the lamp with status 1;
                        // the text gains a remote-only note while the server reports the pile
                        // online.
                        if (isNetWorkConnect) {
                            statusImg(CHARGE_PILE_STATUS_ERROR, cpStatus.getStatusDesc() + "，仅支持远程控制");
                        } else {
                            statusImg(CHARGE_PILE_STATUS_ERROR, cpStatus.getStatusDesc());
                        }
                    }
                }

                @Override
                public void onGetChargePileTime(int status, String MSG) {
                    LogUtils.d("ChargingPile onGetChargePileTime status:" + status + " msg:" + MSG);
                }

                @Override
                public void onSetChargePileTime(int status, String MSG) {
                    LogUtils.d("ChargingPile onSetChargePileTime status:" + status + " msg:" + MSG);
                    if (status == CPControlStatus.CP_STATUS_CPTIME_SET_SUCC.getStatusCode()) {
                        ChargePileHelper.getInstance().getChargePileStatus();
                    }
                }
            });
        }
    };
    /**
     * The last command passed to chargePileControl ("on" or "off"). contorlSuccess and the 444
     * retry read it back, so it must be written before any polling starts.
     */
    private String onOrClose = "";
    /**
     * Static with a weak reference, so delayed messages (up to 30 seconds) do not keep a finished
     * activity alive. Each branch does nothing once the activity has been collected.
     */
    static class MainHandler extends Handler {
        WeakReference<ChargingPileActivity> activityRef;

        public MainHandler(ChargingPileActivity instanceActivity) {
            activityRef = new WeakReference<ChargingPileActivity>(instanceActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The search timed out without a connection: the reservation panel is locked, the
            // spinner is stopped and the status reports the pile as out of range. A STOP button is
            // kept; otherwise it offers a Bluetooth connect or a remote start depending on
            // network.
            if (msg.what == CHARGE_PILE_SEARCH_TIME_OUT) {
                ChargingPileActivity instance = activityRef.get();
                if (instance != null) {
                    instance.statusReservation(false);
                    instance.btnChargingStatus.setLoading(false);
                    WMToast.showWMToast("充电桩不在蓝牙连接范围");
                    instance.statusImg(CHARGE_PILE_STATUS_HANDLE, "充电桩不在蓝牙连接范围");
                    int tag = (int) instance.btnChargingStatus.getTag();
                    if (tag != CHARGE_PILE_BTN_STOP) {
                        if (!instance.isNetWorkConnect) {
                            instance.statusBtn(true, CHARGE_PILE_BTN_CONN_BLU);
                        } else {
                            instance.statusBtn(true, CHARGE_PILE_BTN_START);
                        }
                    }
                }
            } else if (msg.what == 222) {
                ChargingPileActivity instance = activityRef.get();
                if (instance != null) {
                    instance.showCurrChargePileStatus();
                }
            } else if (msg.what == 333) {
                ChargingPileActivity instance = activityRef.get();
                if (instance == null) {
                    return;
                }
                instance.statusImg(CHARGE_PILE_STATUS_HANDLE, "蓝牙未连接");
                String macAddress = StringUtils.formatMacAddress(instance.chargingPileListBean.getMac());
                // 检测当前充电桩是否已连接
                if (!ChargePileHelper.getInstance().checkCPConnected(macAddress)) {
                    try {
                        // 扫描充电桩连接 蓝牙
                        ChargePileHelper.getInstance().searchChargePile(macAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WMToast.showWMToast("数据异常");
                    }
                }
            } else if (msg.what == 444){
                ChargingPileActivity instance = activityRef.get();
                if (instance == null) {
                    return;
                }
                if (msg.obj != null && instance.chargingPileListBean != null){
                    String serialNumber = msg.obj.toString();
                    LogUtils.i("dev:远程车控失败继续查询指令");
                    instance.checkControlResult(instance,
                            instance.chargingPileListBean.getSn(),
                            serialNumber, instance.onOrClose);
                }
            }
        }
    }

    /**
     * Both reservation pickers do nothing unless the reservation checkbox is ticked, and the
     * begin-time picker goes through checkTBoxDataClear so that initState 1 blocks it.
     */
    @OnClick({R.id.linear_cancel, R.id.linear_more, R.id.txt_choose_begin_time,
            R.id.txt_effective_duration, R.id.linear_power_help, R.id.chk_open_reservation, R.id.btn_charging_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_power_help: // 定时供电
                if (mTimingPowerSupplyDialog == null) {
                    mTimingPowerSupplyDialog = new TimingPowerSupplyDialog(this);
                }
                mTimingPowerSupplyDialog.show();
                break;
            case R.id.linear_cancel:    // 返回
                finish();
                break;
            case R.id.linear_more:      // 更多
                if (mPileMorePopupWindow == null) {
                    mPileMorePopupWindow = new ChargingPileMorePopupWindow(this);
                    mPileMorePopupWindow.setOnMoreClickListener(this);
                }
                // A second tap on "more" closes the popup instead of showing it again.
                if (mPileMorePopupWindow != null && mPileMorePopupWindow.isShowing()) {
                    mPileMorePopupWindow.dismiss();
                } else {
                    mPileMorePopupWindow.showMorePop(linearMore);
                }
                break;
            case R.id.txt_choose_begin_time:    // 选择开始时间
                if (!chkOpenReservation.isChecked()) return;
                // The literal 2 matches neither START nor STOP, so after the initState check
                // checkTBoxDataClear takes its last branch and opens the time picker.
                checkTBoxDataClear(2);
                break;
            case R.id.txt_effective_duration:   // 选择生效时长
                if (!chkOpenReservation.isChecked()) return;
                if (mChargingPilePickDurationDialog == null) {
                    mChargingPilePickDurationDialog = new ChargingPilePickDurationDialog(this);
                }
                mChargingPilePickDurationDialog.setOnChoiceAppointmentDurationListener(this);
                // The picker is told the current frequency so it can preselect it; the choice
                // comes back through onAppointmentDuration.
                mChargingPilePickDurationDialog.showDuration(frequency);
                mChargingPilePickDurationDialog.show();
                break;
            case R.id.chk_open_reservation:     // 启用
                // The click is delivered after the CheckBox toggles, so isChecked is already the
                // new state. Unchecking cancels the appointment on the pile; checking resends the
                // stored time, for example startTime at 07:30 with frequency "F" sends
                // setAppointment(7, 30, 2).
                txtChooseBeginTime.setEnabled(chkOpenReservation.isChecked());
                txtEffectiveDuration.setEnabled(chkOpenReservation.isChecked());
                if (!chkOpenReservation.isChecked()) {
                    // 取消预约
                    ChargePileHelper.getInstance().cancelAppointment();
                    linearReservationSetting.setAlpha(0.5f);
                } else {
                    if (chkOpenReservation.isEnabled()) {
                        linearReservationSetting.setAlpha(1.0f);
                    }
                    if (startTime > 0) {
                        int freq = frequency.equals("S") ? 1 : 2;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        ChargePileHelper.getInstance().setAppointment(hour, minute, freq);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the live instance if there is one; otherwise does nothing.
     */
    public static void finishActivity() {
        if (weak != null && weak.get() != null) {
            weak.get().finish();
        }
    }

    public static void isRefresh(boolean isNeedRefresh) {
        if (weak != null && weak.get() != null) {
            weak.get().isNeedRefresh = isNeedRefresh;
        }
    }

    /**
     * Called when remote control success is reported from outside. It runs the same success
     * handling as polling and removes pending 444 messages so polling stops.
     */
    public static void setControlSuccess() {
        ChargingPileActivity instance = weak != null ? weak.get() : null;
        if (weak != null && instance != null) {
            LogUtils.i("dev 广播接收成功:");
            instance.contorlSuccess();
            if (instance.handler != null){
                instance.handler.removeMessages(444);
            }
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_charging_pile;
    }

    @Override
    public void innitData() {
        mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
        weak = new WeakReference<>(this);
        BTCManager.num = 0;
        handler = new MainHandler(this);
        animation_up = AnimationUtils.loadAnimation(this, R.anim.alpha_up);
        ChargePileHelper.getInstance().registerChargePileBR(this, broadcastReceiver);
        mChargingPileViewList = new ArrayList<>();
        mChargingPileList = new ArrayList<>();
        viewpagerPileImage.addOnPageChangeListener(this);
        mViewPagerAdapter = new ViewPagerAdapter(mChargingPileViewList);
        viewpagerPileImage.setAdapter(mViewPagerAdapter);
        btnChargingStatus.setTitleText("开始供电");
        btnChargingStatus.setTag(CHARGE_PILE_BTN_START);
        btnChargingStatus.button.setTextSize(14);
        btnChargingStatus.initLoadingBtn();
        btnChargingStatus.carWindowButton = true;
        getChargingPileList();
        // Pull-to-refresh reloads the list. The data field is decoded with HttpApis.decData,
        // parsed as a list and cached; an empty list closes the screen, and isRefresh true keeps
        // the first-open prompt from showing again.
        refreshChargingPile.setOnRefreshListener(refreshView -> {
            HttpApis.ChargingPileListAction(ChargingPileActivity.this, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    refreshChargingPile.onRefreshComplete();
                    HttpApiHelper.onFailedHandler(ChargingPileActivity.this, responseBody, "", error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    refreshChargingPile.onRefreshComplete();
                    String result = new String(responseBody);
                    LogUtils.d(result);
                    JSONObject object = JSON.parseObject(result);
                    if (object != null) {
                        String data = object.getString("data");
                        data = HttpApis.decData(data);
                        if (StringUtils.isEmpty(data)) return;
                        List<ChargingPileListBean> chargingPileList = new Gson().fromJson(data, new TypeToken<List<ChargingPileListBean>>() {
                        }.getType());
                        if (chargingPileList == null) return;
                        SharedPreferencesUtil.instance().setChargePileList(data);
                        if (chargingPileList.size() == 0) {
                            finish();
                        } else {
                            showChargingPileList(chargingPileList, true);
                        }
                    }
                }
            });
        });
        // Branches on Bluetooth state and the tag. Connected: STOP stops over Bluetooth with a
        // ten-second guard, and START goes through checkTBoxDataClear(START) to startCharge. Not
        // connected with network and tag not CONN_BLU: the server is used. Otherwise the pile is
        // scanned for, unless Bluetooth is off.
        btnChargingStatus.setOnBtnClickListener(view -> {
            if (chargingPileListBean == null) return;
            int tag = (int) btnChargingStatus.getTag();
            String macAddress = StringUtils.formatMacAddress(chargingPileListBean.getMac());
            if (StringUtils.isEmpty(macAddress)) return;
            LogUtils.i("cp is conn:" + ChargePileHelper.getInstance().checkCPConnected(macAddress) + " status:" + tag +
            " isNet:" + isNetWorkConnect);
            // 检测当前充电桩是否已连接
            if (ChargePileHelper.getInstance().checkCPConnected(macAddress)) {
                if (tag == CHARGE_PILE_BTN_STOP) {
                    // 停止充电
                    ChargePileHelper.getInstance().stopCharge();
                    //开始充电停止充电 设置超时时间
                    btnChargingStatus.setLoading(true);
                    isShowChargeResult = true;
                    btnStatusDelay();
                } else if (tag == CHARGE_PILE_BTN_START) {
                    // 开始供电
                    checkTBoxDataClear(CHARGE_PILE_BTN_START);
                }
            } else {  // 未连接
                // 有网络 断开连接直接联网操作
                if (isNetWorkConnect && tag != CHARGE_PILE_BTN_CONN_BLU) {// 判断充电桩是否在线
                    // STOP queries server status with "off"; showStatusData then sends the off
                    // command only if the pile still reports status 2. START passes the STOP code
                    // so that checkTBoxDataClear sends the remote "on" command.
                    if (tag == CHARGE_PILE_BTN_STOP) {
                        btnChargingStatus.setLoading(true);
                        // 在线下发停止充电指令
                        getChargingPileStatus(chargingPileListBean.getSn(),"off");
                        // 显示充电结果
                        isShowChargeResult = true;
                    } else if (tag == CHARGE_PILE_BTN_START) {
                        // 联网状态 下发开始供电指令
                        checkTBoxDataClear(CHARGE_PILE_BTN_STOP);
                    }
                    return;
                }
                if (mBlueAdapter != null && !mBlueAdapter.isEnabled()) {
                    WMToast.showWMToast("蓝牙未开启");
                    return;
                }
                try {
                    btnChargingStatus.setLoading(true);
                    // 扫描充电桩连接 蓝牙
                    ChargePileHelper.getInstance().searchChargePile(macAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                    WMToast.showWMToast("数据异常");
                }
            }
        });
        // Schedules the per-minute refresh only when the tag already reads STOP; onRestart and the
        // status handlers call it again later.
        startUpdateChargeInfoTimer();
    }
    /**
     * 车控执行结果查询
     *
     * @param context      activity
     * @param chargerSn    充电桩SN
     * @param serialNumber commandStatus传给后台的流水号
     * @param onOrClose 操作类型
     */
    public void checkControlResult(Context context, String chargerSn, String serialNumber, String onOrClose) {
        // Polls the server for a command's outcome. A non-zero outer code or an inner code of 1,
        // 2, 3, 35, 46 or 500 shows the message and stops the spinner, inner code 0 runs
        // contorlSuccess, and any other inner code polls again after five seconds through message
        // 444.
        HttpApis.queryCommandStatus(context, chargerSn, serialNumber, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                String result = new String(responseBody);
                LogUtils.i("dev checkControlResult:" + result);
                if (TextUtils.isEmpty(result))
                    return;
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null)
                    return;
                int code = jsonObject.getIntValue("code");
                if (code != 0) {
                    WMToast.showWMToast(jsonObject.getString("message"));
                    btnChargingStatus.setLoading(false);
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null)
                    return;
                int controlCode = data.getIntValue("code");
                String msg = data.getString("message");
                if (controlCode == 0) {
                    // 充电桩在线车控成功提示
                    contorlSuccess();
                } else if (controlCode == 1 || controlCode == 2 || controlCode == 3
                        || controlCode == 35 || controlCode == 46 || controlCode == 500) { // 车控失败提示
                    WMToast.showWMToast(msg);
                    btnChargingStatus.setLoading(false);
                } else {
                    // 继续查询指令结果
                    Message hhMessage = Message.obtain();
                    hhMessage.what = 444;
                    hhMessage.obj = serialNumber;
                    if (handler != null) handler.sendMessageDelayed(hhMessage, 5000);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                btnChargingStatus.setLoading(false);
            }
        });
    }

    private void lampWaitiing() {
        // Finds the page view whose tag equals currentPosition and sets its lamp to -1, the value
        // used for idle; the other callers use 2 while charging and 1 for errors.
        View viewByPosition = viewpagerPileImage.findViewWithTag(currentPosition);
        if (viewByPosition != null) {
            QuantityCustomView quantityCustomView = viewByPosition.findViewById(R.id.quantity_view);
            quantityCustomView.setLampStatus(-1);
        }
    }

    /**
     * 获取充电桩信息后检测是否可以继续操作
     *
     * @param action 操作的指令
     */
    private void getChargingPileInfo(int action) {
        // Fetches the pile's details from the server, stores its initState, then applies the same
        // gate as checkTBoxDataClear. With initState other than 1 it calls checkTBoxDataClear,
        // which then performs the action.
        HttpApis.getChargePileInfo(this, chargingPileListBean.getSn(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(ChargingPileActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.i("dev getChargingPileInfo:" + new String(responseBody));
                if (responseBody == null) {
                    return;
                }
                String result = new String(responseBody);
                if (StringUtils.isEmpty(result))
                    return;
                JSONObject object = JSON.parseObject(result);
                int code = object.getIntValue("code");
                String message = object.getString("message");
                if (code == 0) {
                    JSONObject data = object.getJSONObject("data");
                    ChargingPileListBean bean = new Gson().fromJson(data.toJSONString(), new TypeToken<ChargingPileListBean>() {
                    }.getType());
                    initState = bean.getInitState();
                    if (initState == 1) {
                        String msg;
                        if (action == CHARGE_PILE_BTN_START || action == CHARGE_PILE_BTN_STOP) {
                            msg = "暂不可为爱车供电";
                        } else {
                            msg = "暂不可修改预约时间";
                        }
                        showNoAllowedDialog(msg);
                    } else {
                        checkTBoxDataClear(action);
                    }
                } else {
                    WMToast.showWMToast(message);
                }
            }
        });
    }

    /**
     * 检测远程是否可以继续操作
     *
     * @param action 操作的指令
     */
    private void checkTBoxDataClear(int action) {
        // Single gate for actions: initState 1 shows a "cannot supply power" message for START or
        // STOP and a "cannot change appointment" message for anything else. Otherwise START
        // charges over Bluetooth, STOP sends the remote "on" command, and any other value opens
        // the time picker.
        if (initState == 1) {
            String msg;
            if (action == CHARGE_PILE_BTN_START || action == CHARGE_PILE_BTN_STOP) {
                msg = "暂不可为爱车供电";
            } else {
                msg = "暂不可修改预约时间";
            }
            showNoAllowedDialog(msg);
        } else {
            if (action == CHARGE_PILE_BTN_START) {
                // 开始充电
                btnChargingStatus.setLoading(true);
                // Arms the ten-second guard before the command is sent, so the spinner cannot stay
                // on if the pile never answers.
                btnStatusDelay();
                ChargePileHelper.getInstance().startCharge();
            } else if (action == CHARGE_PILE_BTN_STOP) {
                btnChargingStatus.setLoading(true);
                // 联网状态
                chargePileControl(chargingPileListBean,"on");
            } else {  // 设置开始充电时间
                if (mChargingPilePickTimeDialog == null) {
                    mChargingPilePickTimeDialog = new ChargingPilePickTimeDialog(this);
                }
                mChargingPilePickTimeDialog.setOnChoiceAppointmentTimeListener(this);
                mChargingPilePickTimeDialog.show();
                // The current time is passed after show(); with startTime 0 the picker receives 0.
                mChargingPilePickTimeDialog.setCurrentDate(startTime);
            }
        }
    }

    private void btnStatusDelay() {
        // Ten seconds after a start or stop, a spinner that is still running is cleared and a
        // Bluetooth status request is sent. Its onGetChargePileInfo reply shows the real state
        // even if the command's own reply was lost.
        handler.postDelayed(() -> {
            LogUtils.i("btn delay:" + btnChargingStatus.isLoading());
            if (btnChargingStatus.isLoading()) {  // 取消停止按钮
                btnChargingStatus.setLoading(false); //重置 停止按钮
                ChargePileHelper.getInstance().getChargePileStatus();
            }
        }, 10 * 1000);
    }

    /**
     * 充电桩控制
     *
     * @param chargingPileListBean 要操作的桩
     * @param onOff     操作类型 on-开启  off-停止
     */
    private void chargePileControl(ChargingPileListBean chargingPileListBean, String onOff) {
        // Sends an on/off command to the server. onOrClose is stored first so later polling and
        // success handling know which command ran. An inner code "0" means the command was
        // accepted, and its outcome is polled after two seconds using the returned serialNo.
        onOrClose = onOff;
        HttpApis.chargingPileControl(this, chargingPileListBean.getSn(),
                onOff, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        btnChargingStatus.setLoading(false);
                        HttpApiHelper.onFailedHandler(ChargingPileActivity.this, responseBody, "", error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogUtils.i("dev chargingPileControl" + onOff + "onSuccess:" + new String(responseBody));
                        if (responseBody == null) {
                            return;
                        }
                        String result = new String(responseBody);
                        if (TextUtils.isEmpty(result))
                            return;
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject == null)
                            return;
                        int code = jsonObject.getIntValue("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null)
                                return;
                            String controlCode = data.getString("code");
                            String controlMsg = data.getString("message");
                            // 延迟查询执行结果
                            if (controlCode.equals("0")) {
                                if (handler == null) return;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkControlResult(ChargingPileActivity.this,
                                                chargingPileListBean.getSn(),
                                                data.getString("serialNo"),
                                                onOff);
                                    }
                                }, 2000);
                            } else {
                                btnChargingStatus.setLoading(false);
                                WMToast.showWMToast(controlMsg);
                            }
                        } else {
                            btnChargingStatus.setLoading(false);
                            WMToast.showWMToast(message);
                        }
                    }
                });
    }

    private void contorlSuccess() {
        // Skipped while finishing, because it touches views and may open a dialog. After "off",
        // with a result pending and a status snapshot saved by showStatusData, the dialog uses
        // that snapshot; otherwise the status is re-queried with onOrClose so showStatusData can
        // refresh the panel.
        if (isFinishing()) return;
        btnChargingStatus.setLoading(false);
        if (onOrClose.equals("off")
                && isShowChargeResult && chargingPileStatusBean != null) {
            showChargeResultDialog(chargingPileStatusBean.getChargingTime()
                    , chargingPileStatusBean.getMeterNum());
            // 停止充电
            statusBtn(true, CHARGE_PILE_BTN_START);
            lampWaitiing();
        } else {
            getChargingPileStatus(chargingPileListBean.getSn(),onOrClose);
        }
    }
    private void startUpdateChargeInfoTimer() {  // 充电中 1min刷新一次
        // Runs only while the tag is STOP: the first tick comes after 60 seconds and then every 60
        // seconds. The TimerTask runs on the timer thread and only posts 222, leaving the UI work
        // to the handler.
        int tag = (int) btnChargingStatus.getTag();
        if (tag == CHARGE_PILE_BTN_STOP) {
            if (updateChargeInfoTimer == null) {
                updateChargeInfoTimer = new Timer();
            }
            updateChargeInfoTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.sendEmptyMessage(222);
                    }
                }
            }, 60 * 1000, 60 * 1000);
        }
    }

    private void cancelUpdateChargeInfoTimer() {
        // A cancelled Timer cannot be reused, so it is nulled and startUpdateChargeInfoTimer makes
        // a new one.
        if (updateChargeInfoTimer != null) {
            updateChargeInfoTimer.cancel();
            updateChargeInfoTimer = null;
        }
    }

    private void showAppointmentInfo(String appointmentTime, int appointmentStatus) {
        // An empty appointment string leaves the reservation panel untouched. "07:05" with status
        // 2 gives hour 7 and minute 5, startTime today at 07:05, "上午 07:05", frequency "F" and
        // "每天". Status 1 or 2 ticks the checkbox; any other status unticks it.
        if (!StringUtils.isEmpty(appointmentTime)) {
            frequency = appointmentStatus == 2 ? "F" : "S";
            String[] split = appointmentTime.split(":");
            if (split != null && split.length == 2) {
                int hour = Integer.parseInt(split[0]);
                int minute = Integer.parseInt(split[1]);
                startTime = getAppointTime(String.valueOf(hour), String.valueOf(minute));
                showBeginTime(hour, minute);
                txtEffectiveDuration.setText(appointmentStatus == 2 ? "每天" : "单次");
            }
            if (appointmentStatus == 1 || appointmentStatus == 2) {
                chkOpenReservation.setChecked(true);
                if (chkOpenReservation.isEnabled()){
                    linearReservationSetting.setAlpha(1.0f);
                }
            } else {
                chkOpenReservation.setChecked(false);
                linearReservationSetting.setAlpha(0.5f);
            }
        }
    }

    private void showStatusData(ChargingPileStatusBean chargingPileStatusBean, String onOff) {
        // The result first sets the network flag and button: status 9 marks the pile offline, 2
        // shows live charging, 0 offers a start, 6 sets the error style, and any other value only
        // marks it online. The onOff argument then decides what follows.
        txtTotalChargingCapacity.setText(String.format("%.2f", chargingPileStatusBean.getTotalMeterNum())); // 累计充电
        txtChargingPileTitle.setText(chargingPileListBean.getName());
        // 展示充电桩状态数据
        if (chargingPileStatusBean.getStatus() == 9) {
            this.isNetWorkConnect = false;
            statusBtn(true, CHARGE_PILE_BTN_CONN_BLU);
            txtChargingPileTitle.setText(chargingPileListBean.getName() + "（离线）");
            lampWaitiing();
        } else if (chargingPileStatusBean.getStatus() == 2) {
            // 展示实时充电数据
            statusBtn(true, CHARGE_PILE_BTN_STOP, chargingPileStatusBean);
            this.isNetWorkConnect = true;
        } else if (chargingPileStatusBean.getStatus() == 0) {
            this.isNetWorkConnect = true;
            statusBtn(true, CHARGE_PILE_BTN_START);
            // 灯光待机状态
            lampWaitiing();
        } else if (chargingPileStatusBean.getStatus() == 6) {
            this.isNetWorkConnect = true;
            statusImg(CHARGE_PILE_STATUS_ERROR, "充电桩故障");
        } else {
            this.isNetWorkConnect = true;
        }
        // "on" while charging means the start has taken effect, and "query" only refreshes the
        // display, so both stop here. "off" while charging with a result pending keeps this
        // snapshot for the result dialog and sends the off command.
        if (onOff.equals("on") && chargingPileStatusBean.getStatus() == 2) {
            return;
        }
        if (onOff.equals("off")
                && chargingPileStatusBean.getStatus() == 2
                && isShowChargeResult) {
            this.chargingPileStatusBean = chargingPileStatusBean;
            chargePileControl(chargingPileListBean,onOff);
        } else if (onOff.equals("query")) {
            return;
        }else {
            // Every other case, including the empty onOff from a plain status load, scans for the
            // pile when it is not connected and restarts the refresh timer. The timer only runs if
            // the button was just set to STOP.
            String macAddress = StringUtils.formatMacAddress(chargingPileListBean.getMac());
            LogUtils.i("showStatusData:" + ChargePileHelper.getInstance().checkCPConnected(macAddress));
            if (!ChargePileHelper.getInstance().checkCPConnected(macAddress)) {
                try {
                    // 扫描充电桩连接 蓝牙
                    ChargePileHelper.getInstance().searchChargePile(macAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                    WMToast.showWMToast("数据异常");
                }
            }
            cancelUpdateChargeInfoTimer();
            startUpdateChargeInfoTimer();
        }
    }

    private void showBeginTime(int hour, int minute) {
        // Converts a 24-hour value to the 12-hour label. 9 gives "上午 09", 12 gives "上午 12", 15
        // gives "下午 03", and 0 gives "下午 12". Minutes are zero-padded.
        String bChar = "下午";
        if (hour != 0 && hour <= 12) {
            // 上午
            bChar = "上午";
        } else if (hour > 12) {
            bChar = "下午";
            hour -= 12;
        } else {
            bChar = "下午";
            hour = 12;
        }
        String hour_str = String.format("%02d", hour);
        String minute_str = String.format("%02d", minute);
        txtChooseBeginTime.setText(bChar + " " + hour_str + ":" + minute_str);
    }

    @Override
    public void onChargingPileAdd() { // 添加充电桩
        // Returns at once when CameraUtil.IsCanUse reports true. On API 23 and later the camera
        // permission is requested with code 1004, and onRequestPermissionsResult finishes the
        // flow; on older releases the scanner opens directly.
        if (CameraUtil.IsCanUse(this)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissonHelperUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1004);
            } else {
                if (PermissonHelperUtil.hasPermission(ChargingPileActivity.this, Manifest.permission.CAMERA))
                    goNext();
            }
        } else {
            goNext();
        }
    }

    @Override
    public void onChargingPileManager() { // 充电桩管理
        Intent intent = new Intent(this, ManageChargingPileActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the handler is cleared and nulled, so no tick posts to a
        // dead handler. The receiver is unregistered and each dialog is dismissed before its
        // reference is dropped.
        super.onDestroy();
        cancelUpdateChargeInfoTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (broadcastReceiver != null) {
            ChargePileHelper.getInstance().unregisterChargePileBR(ChargingPileActivity.this, broadcastReceiver);
            broadcastReceiver = null;
        }
        if (mChargingPilePickTimeDialog != null) {
            if (mChargingPilePickTimeDialog.isShowing()) mChargingPilePickTimeDialog.dismiss();
            mChargingPilePickTimeDialog = null;
        }
        if (mChargingPilePickDurationDialog != null) {
            if (mChargingPilePickDurationDialog.isShowing())
                mChargingPilePickDurationDialog.dismiss();
            mChargingPilePickDurationDialog = null;
        }
        if (mPileMorePopupWindow != null) {
            if (mPileMorePopupWindow.isShowing()) mPileMorePopupWindow.dismiss();
            mPileMorePopupWindow = null;
        }
        if (mTimingPowerSupplyDialog != null) {
            if (mTimingPowerSupplyDialog.isShowing()) mTimingPowerSupplyDialog.dismiss();
            mTimingPowerSupplyDialog = null;
        }
        if (mChargingPileResultDialog != null) {
            if (mChargingPileResultDialog.isShowing()) mChargingPileResultDialog.dismiss();
            mChargingPileResultDialog = null;
        }
        if (mChargPileNoAllowedDialog != null) {
            if (mChargPileNoAllowedDialog.isShowing()) mChargPileNoAllowedDialog.dismiss();
            mChargPileNoAllowedDialog = null;
        }
        if (mChargingPilePromptDialog != null) {
            if (mChargingPilePromptDialog.isShowing()) mChargingPilePromptDialog.dismiss();
            mChargingPilePromptDialog = null;
        }
        if (animation_up != null) {
            animation_up = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling changes nothing. While dragging, the header hides and each page shows its own
        // title.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            showAllView();
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            hiddenAllView();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame; position is the page at the left edge, so lamp lookups
        // follow the page being dragged.
        currentPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the panel to defaults for the new pile: start button, empty reservation,
        // "Bluetooth not connected" and no network until the server answers. The SN is saved so
        // showChargingPileList reopens this page, and a Bluetooth link to any other pile is
        // dropped before the status load.
        if (position > mChargingPileViewList.size()) return;
        chargingPileListBean = mChargingPileList.get(position);
        if (chargingPileListBean == null) return;
        statusBtn(true, CHARGE_PILE_BTN_START);
        txtChooseBeginTime.setText("请选择");
        txtEffectiveDuration.setText("默认单次");
        startTime = 0;
        frequency = "S";
        chkOpenReservation.setChecked(false);
        linearReservationSetting.setAlpha(0.5f);
        statusImg(CHARGE_PILE_STATUS_HANDLE, "蓝牙未连接");
        txtTotalChargingCapacity.setText("--");
        this.isNetWorkConnect = false;
        txtChargingPileTitle.setText(chargingPileListBean.getName());
        SharedPreferencesUtil.instance()
                .setCurrentBindingCharger(chargingPileListBean.getSn());
        String macAddress = StringUtils.formatMacAddress(chargingPileListBean.getMac());
        if (!ChargePileHelper.getInstance().checkCPConnected(macAddress)) {
            ChargePileHelper.getInstance().disconnectChargePile();
        }
        showCurrChargePileStatus();
    }

    //显示当前充电桩的状态
    private void showCurrChargePileStatus() {
        // With this pile connected, the server is queried with "query" (display only) and the live
        // state and appointment come over Bluetooth. Otherwise the plain status load may start a
        // scan, and the reservation comes from the server.
        if (chargingPileListBean != null) {
            txtChargingPileTitle.setText(chargingPileListBean.getName());
            LogUtils.i("showChargingPileList:" + ChargePileHelper.getInstance().checkCPConnected(StringUtils.formatMacAddress(chargingPileListBean.getMac())));
            // 根据蓝牙连接设置 开始供电 按钮状态
            if (ChargePileHelper.getInstance().checkCPConnected(StringUtils.formatMacAddress(chargingPileListBean.getMac()))) {
                getChargingPileStatus(chargingPileListBean.getSn(),"query");
                ChargePileHelper.getInstance().getChargePileStatus();
                statusReservation(true);
                statusImg(CHARGE_PILE_STATUS_NORMAL, "充电桩蓝牙已连接");
            } else {
                statusReservation(false);
                getChargingPileStatus(chargingPileListBean.getSn());
                getChargingPileReservationInfo(chargingPileListBean.getSn());
            }

        }
    }

    /**
     * 上传预约信息
     */
    private void uploadChargingPileReservationInfo(boolean isOpen,
                                                   long startTime, String frequency) {
        // Uses the page the pager shows rather than the chargingPileListBean field. A time already
        // past is pushed to the next day, so with the clock at 20:00 a startTime of 07:00 today is
        // sent as 07:00 tomorrow. The body carries frequency, startTime and status 1 or 0.
        if (mChargingPileList == null || mChargingPileList.size() == 0) {
            return;
        }
        ChargingPileListBean chargingPileListBean =
                mChargingPileList.get(viewpagerPileImage.getCurrentItem());
        if (chargingPileListBean == null)
            return;

        if (startTime < System.currentTimeMillis()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            startTime = calendar.getTimeInMillis();
        }
        MySimpleDialog.showSimpleDialog(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("frequency", frequency);
        jsonObject.put("startTime", startTime);
        jsonObject.put("status", isOpen ? 1 : 0);
        HttpApis.uploadChargingPileReservationInfo(this, chargingPileListBean.getSn(),
                jsonObject.toString(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        MySimpleDialog.cancelSimpleDialog();
                        HttpApiHelper.onFailedHandler(ChargingPileActivity.this, responseBody, "", error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogUtils.i("dev 上传预约信息成功" + new String(responseBody));
                        MySimpleDialog.cancelSimpleDialog();
                        if (responseBody == null) {
                            return;
                        }
                        String result = new String(responseBody);
                        if (StringUtils.isEmpty(result))
                            return;
                        JSONObject object = JSON.parseObject(result);
                        if (object == null)
                            return;
                        String message = object.getString("message");
                        int code = object.getIntValue("code");
                        if (code != 0) {
                            WMToast.showWMToast(message);
                        }

                    }
                });
    }

    private void hiddenAllView() {
        // While dragging, the shared header is hidden and each page's own title is shown. Pages
        // are found by tag 0 to size-1, and pages the pager has not attached return null and are
        // skipped.
        relativeTopTitle.setVisibility(View.INVISIBLE);
        txtChargingPileTitle.setVisibility(View.INVISIBLE);
        linearChangeHidden.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mChargingPileViewList.size(); i++) {
            View viewByPosition = viewpagerPileImage.findViewWithTag(i);
            if (viewByPosition != null) {
                TextView txtViewByPosition = viewByPosition.findViewById(R.id.txt_change_title);
                if (txtViewByPosition != null) {
                    txtViewByPosition.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private void showAllView() {
        // Reverses hiddenAllView once scrolling is idle, fading the header back in with
        // animation_up and hiding each page's own title.
        relativeTopTitle.setVisibility(View.VISIBLE);
        relativeTopTitle.startAnimation(animation_up);
        txtChargingPileTitle.setVisibility(View.VISIBLE);
        txtChargingPileTitle.startAnimation(animation_up);
        linearChangeHidden.setVisibility(View.VISIBLE);
        linearChangeHidden.startAnimation(animation_up);
        int item = viewpagerPileImage.getCurrentItem();
        for (int i = 0; i < mChargingPileViewList.size(); i++) {
            View viewByPosition = viewpagerPileImage.findViewWithTag(i);
            if (viewByPosition != null) {
                TextView txtViewByPosition = viewByPosition.findViewById(R.id.txt_change_title);
                if (txtViewByPosition != null) {
                    txtViewByPosition.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 选择的 时间
     *
     * @param hourBroadcast 上午/下午
     * @param hour
     * @param minute
     */
    @Override
    public void onAppointmentTime(String hourBroadcast, String hour, String minute) {
        // The picker's text is displayed first, then the hour is turned into 24-hour form:
        // "下午","03" becomes "15" and "下午","12" becomes "0", while "上午" hours pass through. For
        // example "下午 03:30" with frequency "S" sends setAppointment(15, 30, 1).
        this.txtChooseBeginTime.setText(hourBroadcast + " " + hour + ":" + minute);
        if (hourBroadcast.equals("下午")){
            if (hour.equals("12")){
                hour = "0";
            }else {
                hour = String.valueOf(Integer.parseInt(hour) + 12);
            }
        }
        startTime = getAppointTime(hour, minute);
        int freq = frequency.equals("S") ? 1 : 2;
        ChargePileHelper.getInstance().setAppointment(Integer.parseInt(hour),
                Integer.parseInt(minute), freq);
    }

    private long getAppointTime(String hour, String minute) {
        // Builds "<today> H:m:00" from today's date and the unpadded hour and minute and converts
        // it through DateTimeUtil.timeStrToSecond. The result is always on the current day; the
        // upload step moves past times forward.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return DateTimeUtil.timeStrToSecond(mSimpleDateFormat.format(date) + " " + hour + ":" + minute + ":" + "00");
    }

    /**
     * 选择的 生效时长
     *
     * @param freq     预约频次
     * @param duration
     */
    @Override
    public void onAppointmentDuration(String freq, String duration) {
        // The frequency and its label are stored even when no time is chosen; the appointment is
        // resent to the pile only when startTime is positive, using its hour and minute with the
        // new frequency.
        this.txtEffectiveDuration.setText(duration);
        frequency = freq;
        int freqInt = freq.equals("S") ? 1 : 2;
        if (startTime <= 0) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // 设置预约充电时间
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        ChargePileHelper.getInstance().setAppointment(hour, minute, freqInt);
    }

    private void statusImg(int status, String msg) {
        // The text is always set; the icon and colour come from the style code, and ERROR also
        // lights the current page's lamp. Any other code leaves the icon and colour unchanged.
        this.txtBluetoothStatus.setText(msg);
        switch (status) {
            case CHARGE_PILE_STATUS_NORMAL:
                imgBluetoothStatus.setImageResource(R.mipmap.enable_bluetooth);
                txtBluetoothStatus.setTextColor(getResources().getColor(R.color.color_charge_pile_normal));
                break;
            case CHARGE_PILE_STATUS_HANDLE:
                imgBluetoothStatus.setImageResource(R.mipmap.default_bluetooth);
                txtBluetoothStatus.setTextColor(getResources().getColor(R.color.color_charge_pile_handle));
                break;
            case CHARGE_PILE_STATUS_ERROR:
                imgBluetoothStatus.setImageResource(R.mipmap.disenable_bluetooth);
                txtBluetoothStatus.setTextColor(getResources().getColor(R.color.color_charge_pile_error));
                View viewByPosition = viewpagerPileImage.findViewWithTag(currentPosition);
                if (viewByPosition != null) {
                    QuantityCustomView quantityCustomView = viewByPosition.findViewById(R.id.quantity_view);
                    quantityCustomView.setLampStatus(1);
                }
                break;
        }
    }

    private void statusReservation(boolean status) {
        // Enables or disables every reservation control. When enabled, the settings row turns
        // opaque only if the checkbox is ticked; when disabled, both rows dim to 0.5.
        chkOpenReservation.setEnabled(status);
        txtChooseBeginTime.setEnabled(status);
        txtEffectiveDuration.setEnabled(status);
        if (status) {
            if (chkOpenReservation.isChecked()){
                linearReservationSetting.setAlpha(1.0f);
            }
            linearReservationControl.setAlpha(1.0f);
        } else {
            linearReservationSetting.setAlpha(0.5f);
            linearReservationControl.setAlpha(0.5f);
        }
    }

    private void statusBtn(boolean status, int btnStatus) {
        // Shortcut for states without live data. It must not be used with STOP, because the STOP
        // branch reads the info bean.
        statusBtn(status, btnStatus, null);
    }

    private void statusBtn(boolean status, int btnStatus, ChargingPileStatusBean info) {
        // The power and time rows are hidden first and shown again only for STOP. A duration of
        // "125" minutes gives 2 h 5 min, and the hour field is hidden when it is 0. STOP also sets
        // the lamp to 2; the other states only change the title and tag.
        btnChargingStatus.setEnable(status);
        linearChargingCapacity.setVisibility(View.GONE);
        linearChargingTime.setVisibility(View.GONE);
        if (btnStatus == CHARGE_PILE_BTN_STOP) {
            btnChargingStatus.setTitleText("停止充电");
            btnChargingStatus.setTag(CHARGE_PILE_BTN_STOP);
            linearChargingCapacity.setVisibility(View.VISIBLE);
            linearChargingTime.setVisibility(View.VISIBLE);
            txtChargingCapacity.setText(String.format("%.2f", info.getMeterNum())); // 本次电量

            String chargingTime = info.getChargingTime();
            if (!StringUtils.isEmpty(chargingTime)) {
                long[] times = formatChargeTime(chargingTime);
                txtChargingHour.setText(String.valueOf(times[0])); // 本次时长
                if (times[0] > 0) {
                    txtChargingHour.setVisibility(View.VISIBLE);
                    txtHourStr.setVisibility(View.VISIBLE);
                } else {
                    txtChargingHour.setVisibility(View.GONE);
                    txtHourStr.setVisibility(View.GONE);
                }
                txtChargingMinute.setText(String.valueOf(times[1])); // 本次时长分钟
            }

            // 充电中
            View viewByPosition = viewpagerPileImage.findViewWithTag(currentPosition);
            if (viewByPosition != null) {
                QuantityCustomView quantityCustomView = viewByPosition.findViewById(R.id.quantity_view);
                quantityCustomView.setLampStatus(2);
            }
        } else if (btnStatus == CHARGE_PILE_BTN_CONN_BLU) {
            btnChargingStatus.setTitleText("连接蓝牙");
            btnChargingStatus.setTag(CHARGE_PILE_BTN_CONN_BLU);
        } else {
            btnChargingStatus.setTitleText("开始充电");
            btnChargingStatus.setTag(CHARGE_PILE_BTN_START);
        }
    }

    /**
     * @param chargingTime 时间
     * @param power        电量
     */
    private void showChargeResultDialog(String chargingTime, double power) {
        // Clears the pending flag before showing, so each stop shows the result once. The duration
        // text is converted by formatChargeTime, so "90" shows 1 h 30 min.
        isShowChargeResult = false;
        if (mChargingPileResultDialog == null) {
            mChargingPileResultDialog = new ChargingPileResultDialog(this);
        }
        long[] times = formatChargeTime(chargingTime);
        mChargingPileResultDialog.showResult(times[0], times[1], power);
    }

    // 用缓存中的数据
    private void getChargingPileList() {
        // Shows the cached list, if any, before any network call. With nothing cached the pager
        // stays empty until a pull-to-refresh.
        List<ChargingPileListBean> chargingPileList = SharedPreferencesUtil.instance().getChargePileList();
        LogUtils.i("dev chargePileList:" + new Gson().toJson(chargingPileList));
        if (chargingPileList != null && chargingPileList.size() > 0) {
            showChargingPileList(chargingPileList, false);
        }
    }

    private void showChargingPileList(List<ChargingPileListBean> chargingPileList, boolean isRefresh) {
        // Rebuilds one inflated page per pile with its lamp set to idle, then opens the pile whose
        // SN matches the saved binding. If none matches, currentPosition keeps its last value. The
        // first-open prompt is shown only when not refreshing, in its IoT variant when initState
        // is 2.
        mChargingPileViewList.clear();
        mChargingPileList.clear();
        mChargingPileList = chargingPileList;
        for (int i = 0; i < mChargingPileList.size(); i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_charging_pile, null, false);
            TextView title = inflate.findViewById(R.id.txt_change_title);
            title.setText(chargingPileList.get(i).getName());
            QuantityCustomView quantityCustomView = inflate.findViewById(R.id.quantity_view);
            quantityCustomView.setLampStatus(-1);
            mChargingPileViewList.add(inflate);
            if (this.mChargingPileList.get(i).getSn()
                    .equals(SharedPreferencesUtil.instance().getCurrentBindingCharger())) {
                currentPosition = i;
            }
        }
        mViewPagerAdapter.notifyDataSetChanged();
        viewpagerPileImage.setCurrentItem(currentPosition);
        chargingPileListBean = chargingPileList.get(viewpagerPileImage.getCurrentItem());
        initState = chargingPileListBean.getInitState();
        if (!isRefresh) {
            if (initState == 2){
                showPromptDialog(true);
            }else {
                showPromptDialog(false);
            }
        }
        showCurrChargePileStatus();
    }

    private void showPromptDialog(boolean isIot) {
        if (mChargingPilePromptDialog == null) {
            mChargingPilePromptDialog = new ChargingPilePromptDialog(this);
        }
        mChargingPilePromptDialog.showPrompt(isIot);
    }

    private void showNoAllowedDialog(String msg) {
        if (mChargPileNoAllowedDialog == null) {
            mChargPileNoAllowedDialog = new ChargPileNoAllowedDialog(this);
        }
        mChargPileNoAllowedDialog.showDialog(msg);
    }

    private void getChargingPileStatus(String sid) {
        // Plain status load with an empty onOff; showStatusData then scans for the pile if needed
        // and restarts the timer.
        getChargingPileStatus(sid,"");
    }
    /**
     * 获取充电桩当前状态
     *
     * @param sid
     */
    private void getChargingPileStatus(String sid,String onOff) {
        // Shows a blocking progress dialog until the reply arrives. On an error code the spinner
        // stops, and the message and a connect-Bluetooth button appear only when the pile is not
        // linked over Bluetooth, so a Bluetooth-controlled panel stays usable.
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.getChargingPileStatus(this, sid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                if (btnChargingStatus.isLoading()) {
                    btnChargingStatus.setLoading(false);
                }
                HttpApiHelper.onFailedHandler(ChargingPileActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody == null) {
                    return;
                }
                LogUtils.i("dev getChargingPileStatus onSuccess:" + new String(responseBody));
                String result = new String(responseBody);
                if (StringUtils.isEmpty(result))
                    return;
                JSONObject object = JSON.parseObject(result);
                if (object == null)
                    return;
                int code = object.getIntValue("code");
                String message = object.getString("message");
                if (code == 0) {
                    JSONObject data = object.getJSONObject("data");
                    if (data == null)
                        return;
                    ChargingPileStatusBean chargingPileStatusBean = new Gson().fromJson(data.toJSONString(), new TypeToken<ChargingPileStatusBean>() {
                    }.getType());
                    if (chargingPileStatusBean != null) {
                        showStatusData(chargingPileStatusBean,onOff);
                    }
                } else {
                    if (btnChargingStatus.isLoading()) {
                        btnChargingStatus.setLoading(false);
                    }
                    String mac = StringUtils.formatMacAddress(chargingPileListBean.getMac());
                    if (!ChargePileHelper.getInstance().checkCPConnected(mac)) {
                        WMToast.showWMToast(message);
                        statusBtn(true, CHARGE_PILE_BTN_CONN_BLU);
                    }
                }
            }
        });
    }

    /**
     * 更新预约信息
     */
    private void getChargingPileReservationInfo(String sid) {
        // The data field is decoded with HttpApis.decData and then gives frequency, startTime and
        // status. Status 1 ticks the checkbox, and the time and frequency labels change only when
        // startTime is positive.
        HttpApis.getChargingPileReservationInfo(this, sid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(ChargingPileActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                String result = new String(responseBody);
                if (StringUtils.isEmpty(result))
                    return;
                JSONObject object = JSON.parseObject(result);
                if (object == null)
                    return;
                int code = object.getIntValue("code");
                String message = object.getString("message");
                if (code == 0) {
                    String data = object.getString("data");
                    data = HttpApis.decData(data);
                    LogUtils.i("dev 获取预约信息成功：" + data);
                    if (StringUtils.isEmpty(data))
                        return;
                    JSONObject jsonObject = JSON.parseObject(data);
                    frequency = jsonObject.getString("frequency");
                    startTime = jsonObject.getLongValue("startTime");
                    if (jsonObject.getIntValue("status") == 1) {
                        chkOpenReservation.setChecked(true);
                        if (chkOpenReservation.isEnabled()){
                            linearReservationSetting.setAlpha(1.0f);
                        }
                    } else {
                        chkOpenReservation.setChecked(false);
                        linearReservationSetting.setAlpha(0.5f);
                    }
                    if (startTime > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startTime);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 直接返回小时
                        int minute = calendar.get(Calendar.MINUTE); // 返回分钟
                        showBeginTime(hour, minute);
                        String frequStr = "单次";
                        if (frequency.equals("F")) {
                            frequStr = "每天";
                        }
                        txtEffectiveDuration.setText(frequStr);
                    }
                } else {
                    WMToast.showWMToast(message);
                }
            }
        });
    }

    /**
     * Returns {hours, minutes}. "2天3小时15分钟" gives 48 extra hours and "3,15", so {51, 15}.
     * "3小时15分钟" gives {3, 15}, "45分钟" gives {0, 45}, a plain "125" is read as minutes and gives
     * {2, 5}, and an empty string gives {0, 0}.
     */
    public long[] formatChargeTime(String chargingTime) {
        long hour = 0, minute = 0;
        if (!StringUtils.isEmpty(chargingTime)) {
            if (chargingTime.contains("小时") ||
                    chargingTime.contains("分钟") ||
                    chargingTime.contains("天")) {
                long day = 0;
                if (chargingTime.contains("天")) {
                    String day_str = chargingTime.substring(0, chargingTime.indexOf("天"));
                    chargingTime = chargingTime.substring(chargingTime.indexOf("天") + 1, chargingTime.length());
                    if (!StringUtils.isEmpty(day_str)) {
                        day = Integer.parseInt(day_str) * 24;
                    }
                }
                chargingTime = chargingTime.replace("小时", ",").replace("分钟", "");
                LogUtils.i("chargingTime:" + chargingTime);
                if (!StringUtils.isEmpty(chargingTime) && chargingTime.contains(",")) {
                    String[] split = chargingTime.split(",");
                    if (split != null && split.length == 2) {
                        hour = Long.parseLong(split[0]) + day;
                        minute = Long.parseLong(split[1]);
                    }
                } else {
                    minute = Long.parseLong(chargingTime);
                }
            } else {
                long minuteTime = Long.parseLong(chargingTime);
                hour = (long) Math.floor(minuteTime / 60);
                minute = minuteTime % 60;
            }
        }
        long[] longs = {hour, minute};
        return longs;
    }

    private void goNext() {
        try {
            // Opens the scanner screen used to add a pile; any exception is only logged.
            CaptureActivity.lanuchActivity(this, 1, 333, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Consumes the refresh request at most once per restart. The timer is restarted because
        // onStop cancelled it.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            refreshChargingPile.setRefreshing(true);
        }
        startUpdateChargeInfoTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelUpdateChargeInfoTimer();
    }

    public boolean isFirst = true;
    /**
     * Maps each requested permission to the helper's result; it is replaced on every permission
     * callback.
     */
    public HashMap<String, Boolean> map = new HashMap<>();
    private boolean isAll = true;
    private String msg = "";
    private CommonAlertDialog commonAlertDialog = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1004, the camera request from onChargingPileAdd, is handled.
        map.clear();
        map = PermissonHelperUtil.shouldShowRequestPermission2(this, permissions, grantResults);
        switch (requestCode) {
            case 1004:
                showPermisonTips(permissions);
                break;
        }
    }

    private void showPermisonTips(String[] permissions) {
        isAll = true;
        msg = "";
        // Any denied permission clears isAll and names it in the text, so a denied camera gives
        // "相机" between the start_content and end_content strings. A dialog then offers the app's
        // system settings; when all are granted the scanner opens.
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissions[i])) {
                isAll = false;
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    msg = "相机";
                } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    msg += "和读写";
                }
            }
        }
        if (!isAll) {
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            msg = this.getString(R.string.start_content) + msg + this.getString(R.string.end_content);
            commonAlertDialog = new CommonAlertDialog(this).builder()
                    .setTitle("车主助手")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        } else {
            goNext();
        }
    }
}
