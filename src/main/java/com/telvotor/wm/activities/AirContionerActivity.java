/*
 * Runs the vehicle air-conditioning screen: it shows the AC, anion and fragrance state with a
 * looping background animation, sends on/off commands, and keeps a list of up to three timed AC
 * appointments. innitData checks the vehicle record and its capability codes, builds the
 * appointment adapter and triggers getCarControlStatus, whose result reaches changeStatus,
 * updateAcUi, updateAnionUI and loadAnimation. Each appointment edit passes a PIN check, converts
 * mDatas through getAcTimers, sends the whole list with saveAcTimer and re-reads it with
 * getACTimer. While the server reports the list as unsynced, a 40-second countdown polls
 * getACTimer and the static sync flag blocks further edits. The static airPosList and airSetList
 * hold the rows still being synced and the last known list, and local broadcasts feed command
 * results back into a status refresh.
 */
package com.telvotor.wm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.AcTimer;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bean.SlideBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.CarControlActionsHelper;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.VirtualHelper;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.AnotherDatePickDialog;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.OnSureLisener;
import com.telvotor.wm.view.SwipeMenuLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mcxtzhang.commonadapter.lvgv.CommonAdapter;
import com.mcxtzhang.commonadapter.lvgv.ViewHolder;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the main AC button, which init registers as this; every
 * other control gets its own anonymous listener.
 */
public class AirContionerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reset to false on every innitData and set true only when the vehicle's one-touch appointment
     * capability code is 2; it is public and static so other classes can read it.
     */
    public static boolean isCanOnce = false;

    @BindView(R.id.aircontioner_bg)
    ImageView aircontionerBg;
    @BindView(R.id.car_temperature)
    TextView car_temperature_tv;
    @BindView(R.id.anion_loadBtn)
    LoadingButton anion_loadBtn;
    @BindView(R.id.fragrance_loadBtn)
    LoadingButton fragrance_loadBtn;
    @BindView(R.id.open_air_contioner)
    LoadingButton open_air_contioner;
    @BindView(R.id.rll)
    RelativeLayout rll;

    @BindView(R.id.anion_lay)
    LinearLayout anion_lay;
    @BindView(R.id.fragrance_lay)
    LinearLayout fragrance_lay;

    @BindView(R.id.topView)
    LinearLayout topView;

    @BindView(R.id.anion_iv)
    TextView anion_iv;
    @BindView(R.id.fragrance_iv)
    TextView fragrance_iv;
    @BindView(R.id.fragrance_tv)
    TextView fragrance_tv;

    @BindView(R.id.addappointment)
    RelativeLayout addAppointment;

    @BindView(R.id.bt_conn_anim_view)
    ImageView btConnAnimView;

    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.iv_topBack)
    LinearLayout ivTopBack;

    /**
     * Reassigned on every convert call to the current row's weekday container, so it only ever
     * points at the row built last.
     */
    LinearLayout weekll;

    /**
     * Loaded in init and again in getACTimer; saveAcTimer returns without calling its callback
     * while this is null.
     */
    private JSONObject userInfo;
    private JSONArray carOwnerVehiclesInfo;
    /**
     * Set only by updateAcUi, true when the AC reading is valid and nonzero; updateAnionUI and
     * loadAnimation use it to gate the anion and fragrance buttons and the animation.
     */
    private boolean acRunning;
    /**
     * Replaced from CarStatusHelper in innitData and changeStatus; in virtual mode the command
     * receiver flips its flags in place before pushing it to VirtualHelper.
     */
    private CarStatus carStatus = new CarStatus();
    /**
     * The animation currently attached to btConnAnimView; loadAnimation stops it and recycles its
     * bitmap before creating the next one.
     */
    AnimationsContainer.FramesSequenceAnimation
            frameAnimation = null;
    AnimationsContainer.FramesSequenceAnimation
            spareFrameAnimation = null;

    @Override
    public int innitLayout() {
        return R.layout.activity_aircontioner;
    }

    private SlideBean slideBean;
    /**
     * Backing list of mCommonAdapter, also handed to both dialogs as an ArrayList, so edits made
     * here or in a dialog change what the list view shows.
     */
    private List<SlideBean> mDatas = new ArrayList<SlideBean>();
    private CommonAdapter<SlideBean> mCommonAdapter;
    @BindView(R.id.slide_lv)
    ListView mLv;
    /**
     * Captured when a row's switch is clicked and read later inside the PIN callback to decide the
     * new on/off value.
     */
    ImageView aircontioner_appoint_switch;
    /**
     * Set to true before every save so that saveAcTimer may retry exactly once after a code 500
     * response.
     */
    boolean isTryAgain = true;
    // 同步标志位 标识当前设备的定时器是否已经同步了或已有数据了
    public static boolean sync = true;
    /**
     * 是否正在获取同步数据
     */
    private boolean isGetSyncing = false;
    /**
     * 定时器是否结束了
     */
    private boolean isTimerEnd = false;
    /**
     * Created lazily by getCountDownTimer and then reused, so a cancelled timer can be started
     * again by a later poll.
     */
    public MyCountDownTimer myCountDownTimer;
    private BroadcastReceiver carControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clearing the command state machine first lets updateAnionUI refresh the icons again,
            // since it skips them while a fragrance or anion command is marked as executing.
            if ("car_control_bc_action".equals(action)) {
                CarControlStatusMachine.getInstance().clearData();
                String device = intent.getStringExtra("device");
                String msg = intent.getStringExtra("msg");
                boolean isSucc = intent.getBooleanExtra("isSucc", false);
                LogUtils.d("carControlReceiver invoked,device=" + device + " isSucc=" + isSucc + " msg:" + msg);

                // The device name is matched in both lower and capitalised form; the loading
                // spinner ends and the status icon is shown again.
                if (device.equals("fragrance") || device.equals("Fragrance")) {
                    fragrance_loadBtn.setLoading(false);
                    fragrance_iv.setVisibility(View.VISIBLE);
                    fragrance_loadBtn.setBackgroundResource(R.drawable.remote_bt_bg_click);
                    // Virtual mode has no server, so the local flag is toggled here: 0 becomes 1
                    // and any nonzero value becomes 0.
                    if (BaseApplication.isVirtual) {
                        if (carStatus.getStatus().getFragrance() != 0) {
                            carStatus.getStatus().setFragrance(0);
                        } else {
                            carStatus.getStatus().setFragrance(1);
                        }
                    }
                }
                if (device.equals("anion") || device.equals("Anion")) {
                    anion_loadBtn.setLoading(false);
                    anion_iv.setVisibility(View.VISIBLE);
                    anion_loadBtn.setBackgroundResource(R.drawable.remote_bt_bg_click);
                    if (BaseApplication.isVirtual) {
                        if (carStatus.getStatus().getAnion() != 0) {
                            carStatus.getStatus().setAnion(0);
                        } else {
                            carStatus.getStatus().setAnion(1);
                        }
                    }
                }
                // Both spellings end the AC button's loading state, but in virtual mode only the
                // capitalised "Ac" toggles the local AC flag.
                if ("Ac".equals(device) || "ac".equals(device)) {
                    open_air_contioner.setEnable(true);
                    open_air_contioner.setLoading(false);
                    if (BaseApplication.isVirtual) {
                        if ("Ac".equals(device)) {
                            if (carStatus.getStatus().getAc() != 0) {
                                carStatus.getStatus().setAc(0);
                            } else {
                                carStatus.getStatus().setAc(1);
                            }
                        }
                    }
                }
                // The AC button is re-enabled for every device result, not only for AC commands.
                open_air_contioner.setEnable(true);
                open_air_contioner.setLoading(false);
                if (BaseApplication.isVirtual) {
                    VirtualHelper.INSTANCE.changeCarStatus(carStatus);
                }
                // Both outcomes refresh the status from the server; a failure also shows the
                // message carried by the broadcast.
                if (isSucc) {
                    getCarControlStatus();
                } else {
                    WMToast.showWMToast(msg);
                    getCarControlStatus();
                }
            } else if ("air_timer_failed".equals(action)) {
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }
            } else if (action.equals("update_car_control_action")) {
                getCarControlStatus();
            }

        }
    };
    /**
     * One flag per appointment row; a false entry marks a row whose change is still being synced,
     * and the adapter then shows the sync animation instead of its switch.
     */
    public static List<Boolean> airPosList = new ArrayList<>();
    /**
     * Snapshot of the last known appointment list, copied back into mDatas while the server is
     * unsynced, after a failed query and in virtual mode.
     */
    public static List<SlideBean> airSetList = new ArrayList<>();
    /**
     * Other code can set this so that the next onResume re-fetches the car status; innitData
     * clears it.
     */
    public static Boolean isNeedFresh = false;

    /**
     * Marks one row as pending and snapshots the current list. position must be below
     * mDatas.size(), or the set call throws IndexOutOfBoundsException; delete calls this before
     * removing the row so the flags still match the old size.
     */
    final void changeAirData(int position) {
        airPosList.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            airPosList.add(true);
        }
        airPosList.set(position, false);
        airSetList.clear();
        airSetList.addAll(mDatas);
    }

    /**
     * Called right after a new appointment is appended to mDatas: it marks row 0 as pending and
     * moves the new last entry to the front of the snapshot. Example: mDatas [A, B, C] with C new
     * gives a snapshot [A, B, C], then [C, A, B, C] after the insert, then [C, A, B] after
     * removing index 3.
     */
    private void addAirData() {
        airPosList.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            airPosList.add(true);
        }
        airPosList.set(0, false);
        airSetList.clear();
        airSetList.addAll(mDatas);
        SlideBean slideBean = new SlideBean();
        slideBean = airSetList.get(mDatas.size() - 1);
        airSetList.add(0, slideBean);
        airSetList.remove(mDatas.size());
    }

    /**
     * Any local "air_refresh" broadcast triggers a fresh car status request.
     */
    private BroadcastReceiver airRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("air_refresh")) {
                getCarControlStatus();
            }
        }
    };

    /**
     * Dims the AC button, the anion and fragrance rows and the appointment area to 30% opacity and
     * disables their input; innitData uses it for vehicles that cannot use this screen.
     */
    private void disableAircontioner() {
        open_air_contioner.setEnable(false);
        open_air_contioner.setAlpha(.3f);
        fragrance_loadBtn.setEnable(false);
        fragrance_lay.setAlpha(.3f);
        anion_loadBtn.setEnable(false);
        anion_lay.setAlpha(.3f);
        rll.setAlpha(.3f);
        addAppointment.setEnabled(false);
    }

    /**
     * Reached only for active vehicles whose relation value is not 2, so receivers are registered
     * and user data is loaded only on that path.
     */
    private void init() {
        open_air_contioner.setOnBtnClickListener(this);
        open_air_contioner.initLoadingBtn();
        fragrance_loadBtn.initLoadingBtn();
        anion_loadBtn.initLoadingBtn();
        registerBroadcastReceiver();
        userInfo = UserInfo.getLoginInfo();
        carOwnerVehiclesInfo = UserInfo.getCarOwnerVehicleInfo();
    }

    private JSONObject currentVehiclesInfoJO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The click passes a chain of gates: unsynced state, network, a 1500 ms double-click guard,
     * the three-appointment limit and a PIN check; only then does the time picker open.
     */
    private void initAddAppointment() {
        addAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sync) {
                    if (!NetUtil.isNetworkAvalible(BaseApplication.getContext()) && !BaseApplication.isVirtual) {
                        WMToast.showWMToast("无网络，请检查网络连接");
                        return;
                    }
                    try {
                        // While the list is unsynced, the click re-queries the server instead of
                        // editing, silently when a countdown is already running; if no countdown
                        // exists yet, the call throws and the exception is caught.
                        getACTimer(myCountDownTimer.isCountDownTimerRunning());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WMToast.showWMToast("正在设置预约，请等待");
                    return;
                }
                if (!NetUtil.isNetworkAvalible(AirContionerActivity.this) && !BaseApplication.isVirtual) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                    return;
                }
                if (ClickUtil.isFastDoubleClick(1500)) {
                    return;
                }
                // The limit is checked against mDatas, so three existing entries block any new
                // one.
                if (mDatas.size() == 3) {
                    WMToast.showWMToast("最多可增加三条预约");
                    return;
                }
                PinUtil.checkPin(AirContionerActivity.this, "001", new PinUtil.CallBackListenr() {
                    @Override
                    public void callBack(int pin) {
                        LogUtils.d("value:" + pin);
                        // Any nonzero PIN result aborts; only 0 lets the flow continue to the
                        // picker.
                        if (pin != 0) {
                            return;
                        }
                        if (!BaseApplication.isVirtual) {
                            if (!NetUtil.checkNetwork(AirContionerActivity.this))
                                return;
                        }
                        showDatePickDialog();
                    }
                });
            }
        });
    }

    /**
     * 显示日期选择器
     */
    private void showDatePickDialog() {
        // The picker receives the live list, presumably so it can check the new entry against the
        // existing ones.
        AnotherDatePickDialog dialog = new AnotherDatePickDialog(this, (ArrayList<SlideBean>) mDatas);
        dialog.setTitle("取消");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(SlideBean slideBean) {
                // The new entry goes to the end of mDatas, while addAirData puts it first in the
                // snapshot shown during sync.
                mDatas.add(slideBean);
                addAirData();
                List<AcTimer> acTimerList = getAcTimers();
                LogUtils.d("acTimerList:" + acTimerList.toString());
                isTryAgain = true;
                // The whole list is sent, not just the new entry, so the server replaces every
                // appointment at once.
                saveAcTimer(acTimerList, new SaveAcTimerCallBack() {
                    @Override
                    public void saveFailure(String errorMsg) {
                        WMToast.showWMToast(errorMsg);
                    }

                    @Override
                    public void saveSuccess() {
                        // Re-reading from the server may start the 40-second polling if the server
                        // reports the list as not yet synced.
                        getACTimer(false);
                        //控制listview高度
                        if (mDatas.size() != 0) {
                            mLv.setVisibility(View.VISIBLE);
                        }
                        mCommonAdapter.notifyDataSetChanged();
                        setListViewHeight(mLv);
                    }
                });
            }

            @Override
            public void onSure(final SlideBean slideBean, final boolean fresh) {
                // Same steps as the one-argument onSure, except that a successful save also stores
                // the dialog's fresh value in flag.
                mDatas.add(slideBean);
                addAirData();
                List<AcTimer> acTimerList = getAcTimers();
                LogUtils.d("acTimerList:" + acTimerList.toString());
                isTryAgain = true;
                saveAcTimer(acTimerList, new SaveAcTimerCallBack() {
                    @Override
                    public void saveFailure(String errorMsg) {
                        WMToast.showWMToast(errorMsg);
                    }

                    @Override
                    public void saveSuccess() {
                        getACTimer(false);
                        //控制listview高度
                        if (mDatas.size() != 0) {
                            mLv.setVisibility(View.VISIBLE);
                        }
                        mCommonAdapter.notifyDataSetChanged();
                        setListViewHeight(mLv);
                        flag = fresh;
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Completion callback for saveAcTimer; only one of the two methods is called per save, and
     * some error codes call neither.
     */
    public interface SaveAcTimerCallBack {
        void saveSuccess();

        void saveFailure(String errorMsg);
    }

    /**
     * Joins the parts with a colon and adds no padding, so formatTime("9", "05") gives "9:05".
     */
    private String formatTime(String hour, String minute) {
        return hour + ":" + minute;
    }

    /**
     * Maps weekday names to the server's day codes (Sunday 1, Monday 2 through Saturday 7) and
     * returns them comma-separated; a null array gives "1". Example: Monday and Wednesday build
     * "2,4," and the trailing comma is cut to "2,4". An empty array, or one with no recognised
     * names, leaves the buffer empty, and substring(0, -1) then throws.
     */
    private String formatWeekData(String[] weekArr) {
        if (weekArr == null)
            return "1";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < weekArr.length; i++) {
            switch (weekArr[i]) {
                case "周一":
                    buffer.append("2,");
                    break;
                case "周二":
                    buffer.append("3,");
                    break;
                case "周三":
                    buffer.append("4,");
                    break;
                case "周四":
                    buffer.append("5,");
                    break;
                case "周五":
                    buffer.append("6,");
                    break;
                case "周六":
                    buffer.append("7,");
                    break;
                case "周日":
                    buffer.append("1,");
                    break;
                default:
                    break;
            }
            LogUtils.d("weekArr:" + weekArr[i]);
        }
        // Drops the last character, which is always the trailing comma when at least one day
        // matched.
        String result = buffer.toString().substring(0, buffer.toString().length() - 1);
        LogUtils.d("weekArr:" + result);
        return result;
    }

    /**
     * Builds one AcTimer per row of mDatas in list order, carrying the enable flag, 24-hour time,
     * day codes and frequency.
     */
    @NonNull
    final List<AcTimer> getAcTimers() {
        for (int i = 0; i < mDatas.size(); i++) {
            LogUtils.d("mDatas:" + mDatas.get(i).toString());
        }
        LogUtils.d("mDatas:" + mDatas.size());
        List<AcTimer> acTimerList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            SlideBean bean = mDatas.get(i);
            AcTimer acTimer = new AcTimer();
            acTimer.setEnable(bean.isSwitchButton());
            // 12小时制转换为24小时制
            String time;
            // The morning marker "上午" with hour 12 maps to "00", other morning hours stay as they
            // are, afternoon 12 stays 12, and other afternoon hours get 12 added. Examples:
            // morning 12:30 gives "00:30", afternoon 03:40 gives "15:40", afternoon 12:05 gives
            // "12:05".
            if (bean.getMoringafternoon().equals("上午")) {
                if (bean.getHour().equals("12")) {
                    time = formatTime("00", bean.getMinute());
                } else {
                    time = formatTime(bean.getHour(), bean.getMinute());
                }
            } else if (bean.getHour().equals("12")) {
                time = formatTime(bean.getHour(), bean.getMinute());
            } else {
                time = formatTime(String.valueOf(Integer.parseInt(bean.getHour()) + 12), bean.getMinute());
            }
            LogUtils.d("time:" + time);
            acTimer.setDaysOfWeek(formatWeekData(bean.getWeekArr()));
            acTimer.setTimer(time);
            // Frequency "2" marks an appointment that repeats every selected week and "0" one that
            // does not; getACTimer reads the value 2 back as allWeek.
            if (bean.isAllWeek()) {
                acTimer.setFrequency("2");
            } else {
                acTimer.setFrequency("0");
            }
            acTimerList.add(acTimer);
        }
        return acTimerList;
    }

    /**
     * Holds the fresh value from the last successful two-argument onSure.
     */
    private boolean flag = true;

    /**
     * Reads the appointment list from the server into mDatas. In virtual mode it only restores the
     * snapshot. Otherwise isGetSyncing drops overlapping calls, and sync is cleared before the
     * request so that edits stay blocked until a response arrives. silent suppresses error dialogs
     * and, with no network, skips the request and goes straight to notGetSuc.
     */
    final void getACTimer(final boolean silent) {
        if (BaseApplication.isVirtual) {
            if (airSetList.size() > 0) {
                mDatas.clear();
                mDatas.addAll(airSetList);
                updateUI();
            }
            return;
        }
        if (isGetSyncing) {
            return;
        }
        userInfo = UserInfo.getLoginInfo();
        carOwnerVehiclesInfo = UserInfo.getCarOwnerVehicleInfo();
        if (userInfo == null)
            return;
        if (carOwnerVehiclesInfo == null)
            return;
        String deviceId = UserInfo.getCurrentVehicleVin();
        isGetSyncing = true;
        // Without a network a non-silent call still sends the request, which then fails into
        // onFailure and shows the error.
        if ((!NetUtil.isNetworkAvalible(this) && silent)) {
            notGetSuc();
            return;
        }
        sync = false;
        HttpApis.getAcWithSyncFlag(this, deviceId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                isGetSyncing = false;
                String response = new String(bytes);
                LogUtils.d("获取空调定时器设置:" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                JSONArray array = null;
                // This local variable shadows the static field, which is why the static one is
                // written with the class name below.
                boolean sync = true;
                switch (code) {
                    // 12 means no appointments are set. Polling stops and edits are unlocked so
                    // the first appointment can be added.
                    case 12:
                        AirContionerActivity.sync = true;
                        if (myCountDownTimer != null) {
                            myCountDownTimer.cancel();
                        }
                        Toast.makeText(AirContionerActivity.this, "您未设置空调定时打开，请设置", Toast.LENGTH_SHORT).show();
                        break;
                    // A success response carries the rows in data.list and the server's sync state
                    // in data.sync.
                    case 0:
                        array = jsonObject.getJSONObject("data").getJSONArray("list");
                        sync = jsonObject.getJSONObject("data").getBoolean("sync");
                        AirContionerActivity.sync = sync;
                        // Unsynced: if polling is already running the response is ignored;
                        // otherwise polling starts and the snapshot is shown when it has entries.
                        // With an empty snapshot the code falls through and parses the server
                        // list.
                        if (!sync) {
                            if (myCountDownTimer != null && myCountDownTimer.isCountDownTimerRunning()) {
                                return;
                            }
                            getCountDownTimer();
                            if (myCountDownTimer != null) {
                                myCountDownTimer.start();
                            }
                            if (airSetList.size() > 0) {
                                mDatas.clear();
                                mDatas.addAll(airSetList);
                                updateUI();
                                return;
                            }
                        } else {
                            //同步成功就停止定时器
                            if (myCountDownTimer != null) {
                                myCountDownTimer.cancel();
                            }
                            airPosList.clear();
                        }
                        // mDatas is emptied before the null check, so a response without a list
                        // leaves the data empty without notifying the adapter.
                        mDatas.clear();
                        if (array == null)
                            return;
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            slideBean = new SlideBean();
                            String daysOfWeek = object.getString("daysOfWeek");
                            String timer = object.getString("timer");
                            int frequency = object.getIntValue("frequency");
                            boolean isOn = object.getBooleanValue("enable");
                            // Seven slots indexed Monday=0 to Sunday=6, so the days come out
                            // Monday-first whatever order the server sends. Example: "1,2" fills
                            // slot 6 (Sunday) and slot 0 (Monday), giving [Monday, Sunday] after
                            // the compaction below.
                            String[] weekArr = new String[7];
                            String[] tempArr = daysOfWeek.split(",");
                            //1周日 2周一 3周二 4周三 5周四 6周五 7周六
                            for (int i1 = 0; i1 < tempArr.length; i1++) {
                                switch (Integer.parseInt(tempArr[i1])) {
                                    case 1:
                                        weekArr[6] = "周日";
                                        break;
                                    case 2:
                                        weekArr[0] = "周一";
                                        break;
                                    case 3:
                                        weekArr[1] = "周二";
                                        break;
                                    case 4:
                                        weekArr[2] = "周三";
                                        break;
                                    case 5:
                                        weekArr[3] = "周四";
                                        break;
                                    case 6:
                                        weekArr[4] = "周五";
                                        break;
                                    case 7:
                                        weekArr[5] = "周六";
                                        break;
                                    default:
                                        break;
                                }
                                LogUtils.d("tempArr:" + tempArr[i1]);
                            }
                            // Empty slots are removed so that weekArr holds only the selected days
                            // in slot order; the adapter treats a length of 7 as every day.
                            List<String> selectedDays = new ArrayList<>();
                            for (int i1 = 0; i1 < 7; i1++) {
                                if (weekArr[i1] != null && weekArr[i1].length() != 0) {
                                    selectedDays.add(weekArr[i1]);
                                }
                            }
                            weekArr = selectedDays.toArray(new String[0]);
                            slideBean.setWeekArr(weekArr);
                            LogUtils.d("tempArr:" + tempArr.length);
                            slideBean.setSwitchButton(isOn);
                            // The server time "HH:mm" becomes a number for the morning/afternoon
                            // test and is then split into a 12-hour clock. Examples: "07:30" gives
                            // 730, morning, hour "07"; "13:05" gives afternoon, hour "01"; "00:10"
                            // gives morning, hour "12"; "12:00" gives afternoon, hour "12".
                            timer = timer.replaceAll(":", "");
                            String mOrA = Integer.parseInt(timer) >= 1200 ? "下午" : "上午";
                            slideBean.setMoringafternoon(mOrA);
                            String hour = "";
                            String minute = "";
                            if (timer.length() == 4) {
                                hour = timer.substring(0, 2);
                                if (Integer.parseInt(hour) > 12) {
                                    hour = String.format("%02d", Integer.parseInt(hour) - 12);
                                } else if (Integer.parseInt(hour) == 0) {
                                    hour = String.format("%02d", Integer.parseInt(hour) + 12);
                                }
                                minute = timer.substring(2);
                            } else {
                                hour = timer.substring(0, 1);
                                minute = timer.substring(1);
                            }
                            LogUtils.d("getACTimer hour" + hour);
                            LogUtils.d("getACTimer minute" + minute);
                            if (frequency == 2) {
                                slideBean.setAllWeek(true);
                            } else {
                                slideBean.setAllWeek(false);
                            }
                            slideBean.setHour(hour);
                            slideBean.setMinute(minute);
                            mDatas.add(slideBean);
                        }
                        // The freshly parsed list replaces the snapshot, so later unsynced periods
                        // fall back to this version.
                        airSetList.clear();
                        airSetList.addAll(mDatas);
                        updateUI();
                        break;
                    // The page switch is made through gotoLoginPage, and edits stay blocked
                    // because sync is left false.
                    case 100101:
                        AirContionerActivity.sync = false;
                        if (myCountDownTimer != null) {
                            myCountDownTimer.cancel();
                        }
                        gotoLoginPage();
                        break;
                    // Any other code leaves sync false and stops polling, so edits stay blocked
                    // until a later query succeeds or onDestroy resets the flag.
                    default:
                        AirContionerActivity.sync = false;
                        if (myCountDownTimer != null) {
                            myCountDownTimer.cancel();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The busy flag is cleared first so that notGetSuc or the next tick can query
                // again; silent calls show no error.
                isGetSyncing = false;
                if (!silent) {
                    HttpApiHelper.onFailedHandler(AirContionerActivity.this, bytes, "", throwable);
                }
                notGetSuc();
            }
        });
    }

    /**
     * Never hides the list itself; setListViewHeight hides it when mDatas is empty.
     */
    private void updateUI() {
        if (mDatas.size() != 0) {
            mLv.setVisibility(View.VISIBLE);
        }
        mCommonAdapter.notifyDataSetChanged();
        setListViewHeight(mLv);
    }

    /**
     * Handles a query that could not complete. Once the countdown has finished it stops polling,
     * restores the snapshot and marks every row as not pending, so no sync animation stays on
     * screen. Before that it starts the countdown if it is not running and shows the snapshot.
     */
    private void notGetSuc() {
        sync = false;
        isGetSyncing = false;
        if (isTimerEnd) {
            if (airSetList.size() > 0) {
                mDatas.clear();
                mDatas.addAll(airSetList);
                airPosList.clear();
                for (int i = 0; i < mDatas.size(); i++) {
                    airPosList.add(true);
                }
                updateUI();
            }
            return;
        }
        // Returning here keeps a running countdown from being restarted, so polling ends about 40
        // seconds after the first failure.
        if (myCountDownTimer != null && myCountDownTimer.isCountDownTimerRunning()) {
            return;
        }
        getCountDownTimer();
        if (myCountDownTimer != null) {
            myCountDownTimer.start();
        }
        if (airSetList.size() > 0) {
            mDatas.clear();
            mDatas.addAll(airSetList);
            updateUI();
        }
    }

    /**
     * Sizes the list to show at most two rows, based on the first row's unconstrained measured
     * height. Example: a 120-pixel row with three appointments gives a 240-pixel list, and the
     * third row is reached by scrolling. It returns early when no adapter is set and hides the
     * list when mDatas is empty.
     */
    final void setListViewHeight(ListView listView) {
        LinearLayout.LayoutParams params = null;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        LogUtils.d("mDatas.size() = " + mDatas.size());
        if (mDatas == null || mDatas.size() == 0) {
            listView.setVisibility(View.GONE);
            return;
        }
        int totalHeight = 0;
        // 以第一个item的高度为准，最多显示两条
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();
        int n = mDatas.size();
        if (n == 0) {
            return;
        } else if (n <= 2) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    totalHeight * mDatas.size());
        } else if (n >= 3) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    totalHeight * 2);
        }
        if (params == null) {
            return;
        }
        // New LinearLayout params replace the old ones, so the list always gets a 5-pixel top
        // margin and full width.
        params.setMargins(0, 5, 0, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Prints whole values without decimals and others with one decimal, comparing at three-decimal
     * precision. Example: 25.0 gives "25", while 25.46 compares 25000 with 25460 and gives "25.5".
     */
    public static String getFloatString(float data) {
        int intData = (int) data;
        if (intData * 1000 == (int) (data * 1000))
            return String.valueOf(intData);
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(data);
    }

    /**
     * Builds the polling timer only once: 40 seconds with a tick every second, and each tick calls
     * getACTimer; overlapping calls are dropped by isGetSyncing.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(40000L, 1000L) {
                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    // onFinish runs getACTimer first, which clears sync before sending its
                    // request, then sets sync back to true, so edits unlock as soon as the
                    // countdown ends and the response may change the flag again.
                    isTimerEnd = true;
                    getACTimer(false);
                    sync = true;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000L;
                    LogUtils.d("定时器还有:" + seconds);
                    // Each tick clears the finished flag, so notGetSuc only takes its stop path
                    // after a countdown has fully ended.
                    isTimerEnd = false;
                    // 第一次计时时查询并提示错误，之后静默查询
                    if (seconds == 39L) {
                        getACTimer(false);
                    } else {
                        getACTimer(true);
                    }
                }
            };
        }
    }

    /**
     * 根据车况刷新空调、负离子和车内温度
     */
    private void  changeStatus() {
        // Reads the cached status for the current VIN and stops if any part needed below is
        // missing, leaving the screen unchanged.
        carStatus = CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());
        if (carStatus == null || carStatus.getStatus() == null || carStatus.getPosition() == null) {
            return;
        }
        int ac = carStatus.getStatus().getAc();
        LogUtils.d("getAc====222==" + carStatus.getStatus().getAc());
        updateAcUi(ac, "28", carStatus.getStatus().getAcValid());
        updateAnionUI();
        // An invalid inside temperature leaves the previous text in place; a hidden one shows a
        // dash placeholder instead.
        if (!carStatus.getStatus().isInsideTempValid()) {
            return;
        }
        try {
            if (carStatus.getStatus().isHiddenInsideTemp()){
                car_temperature_tv.setText("- -");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        float rawTemper = carStatus.getStatus().getInsideTemp();
        LogUtils.d("insideTemp:" + rawTemper);
        // getFloatString drops ".0", so 22.0 shows as 22 and 22.5 as 22.5.
        car_temperature_tv.setText("车内温度: " + getFloatString(rawTemper) + "℃");

    }

    @OnClick(R.id.iv_topBack)
    public void onbackClicked() {
        backAction();
    }

    @Override
    public void innitData() {
        isNeedFresh = false;
        open_air_contioner.animEnable = false;
        open_air_contioner.carWindowButton = true;
        try {
            carStatus = CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());
            //标签含 -2 的车调整按钮位置
            if (UserInfo.getCurrentVehicleInfo().getString("tag").contains("-2")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(117.0), DisplayUtil.dip2px(40.25));
                params.setMargins(0, 0, 0, DisplayUtil.getDisplayHeight() * 2972 / 10000);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                open_air_contioner.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prefers the vehicle's image stored on the device and falls back to the bundled
        // background if loading throws.
        try {
            setBackgroundFromServer();
        } catch (Exception e) {
            setImagelessMemory(R.drawable.carbg_ac);
            e.printStackTrace();
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        setStatusBarHighLight();
        tvTopTitle.setText("空调");
        button2.setVisibility(View.INVISIBLE);
        currentVehiclesInfoJO = UserInfo.getCurrentVehicleInfo();
        // A missing vehicle record or an activeStatus of 0 disables the screen and returns before
        // init, so no receivers, adapter or appointment button are set up.
        if (currentVehiclesInfoJO == null) {
            disableAircontioner();
            addAppointment.setEnabled(false);
            return;
        }
        LogUtils.d("activeStatus:" + currentVehiclesInfoJO.getIntValue("activeStatus"));
        if (currentVehiclesInfoJO.getIntValue("activeStatus") == 0) {
            disableAircontioner();
            addAppointment.setEnabled(false);
            return;
        }
        //展示空调
        int acButtonCode = AllViewShowStateUtil.acButtonShow(this, UserInfo.getCurrentVehicleVin());
        Log.d("acButtonCode--", acButtonCode + "---2");
        // Any capability code other than 2 disables the whole control area, not only the AC
        // button.
        if (acButtonCode != 2) {
            disableAircontioner();
            open_air_contioner.setEnable(false);
        }
        isCanOnce = false;
        //判断是否支持空调一键预约
        if ((AllViewShowStateUtil.acOneAppointment(this, UserInfo.getCurrentVehicleVin()) == 2)) {
            isCanOnce = true;
        }
        //判断是否支持空调预约
        if ((AllViewShowStateUtil.acAppointment(this, UserInfo.getCurrentVehicleVin()) != 2)) {
            disableAircontioner();
            open_air_contioner.setEnable(false);
        }
        // A relation value of 2 still fetches the car status so the values are shown, but returns
        // before init, so nothing can be controlled or scheduled.
        if (currentVehiclesInfoJO.getIntValue("relation") == 2) {
            disableAircontioner();
            getCarControlStatus();
            open_air_contioner.setEnable(false);
            return;
        }
        init();
        // Each row shows the time, morning/afternoon marker, switch state and a weekday summary,
        // and wires its switch, delete and edit actions.
        mCommonAdapter = new CommonAdapter<SlideBean>(this, mDatas, R.layout.item_appointaircontioner_swipe) {
            @Override
            public void convert(ViewHolder helper, SlideBean item, int position) {
                if (position == 0) {
                    helper.setBackgroundRes(R.id.swipemenulayout, R.drawable.bg_round_btn_air_contioner_switch);
                } else {
                    helper.setBackgroundRes(R.id.swipemenulayout, R.drawable.bg_round_btn_air_contioner_switch);
                }
                helper.setText(R.id.moringafternoon, item.getMoringafternoon());
                helper.setText(R.id.time, item.getHour() + ":" + item.getMinute());
                helper.setSelected(R.id.aircontioner_appoint_switch, item.isSwitchButton());
                LogUtils.d("slideBean---:" + item.toString());
                LogUtils.d("item_switch_state---:" + item.isSwitchButton());
                LogUtils.d("allWeek---:" + item.isAllWeek());
                int length = item.getWeekArr().length;
                String weekArrStr = "";
                String[] weekArr = item.getWeekArr();
                weekArrStr = StringUtils.stringArrayToString(weekArr);
                weekll = helper.getView(R.id.weekll);
                weekll.removeAllViews();
                //预约同步中播放动画
                ImageView bgImg;
                bgImg = helper.getView(R.id.aircontioner_apngView);
                AnimationDrawable anim;
                anim = (AnimationDrawable) bgImg.getBackground();
                // A row flagged false in airPosList shows the sync animation instead of its
                // switch; virtual mode always shows the switch.
                if (airPosList.size() > 0 && airPosList.get(position) == false && !BaseApplication.isVirtual) {
                    helper.setVisible(R.id.aircontioner_appoint_switch, false);
                    helper.setVisible(R.id.aircontioner_apngView, true);
                    if (anim != null) {
                        anim.start();
                    }
                } else {
                    helper.setVisible(R.id.aircontioner_appoint_switch, true);
                    helper.setVisible(R.id.aircontioner_apngView, false);
                    if (anim != null) {
                        anim.stop();
                    }
                }
                // Seven days show an every-day label, and exactly Monday to Friday shows a workday
                // label. Because getACTimer stores days Monday-first, the endsWith check keeps
                // sets that include Saturday or Sunday out of that branch.
                if (length == 7) {
                    TextView weekTV = new TextView(AirContionerActivity.this);
                    weekTV.setTextSize(10 * 0.9f);
                    weekTV.setTextColor(getResources().getColor(R.color.white));
                    weekTV.setText("每天");
                    weekll.addView(weekTV);
                } else if (weekArrStr.contains("周一") && weekArrStr.contains("周二") && weekArrStr.contains("周三") && weekArrStr.contains("周四") && weekArrStr.contains("周五") && weekArrStr.endsWith("周五")) {
                    LogUtils.d("weekArrStr:" + weekArrStr);
                    TextView weekTV = new TextView(AirContionerActivity.this);
                    weekTV.setTextSize(10 * 0.9f);
                    weekTV.setTextColor(getResources().getColor(R.color.white));
                    weekTV.setText("每个工作日");
                    weekll.addView(weekTV);
                } else {
                    for (int i = 0; i < length; i++) {
                        TextView weekTV = new TextView(AirContionerActivity.this);
                        weekTV.setTextColor(getResources().getColor(R.color.white));
                        weekTV.setTextSize(10 * 0.9f);
                        if (i != 0) {
                            weekTV.setPadding(20, 0, 0, 0);
                        } else {
                            weekTV.setPadding(0, 0, 0, 0);
                        }
                        // A weekly repeating appointment gets the "每个" prefix on its first day
                        // only.
                        if (item.isAllWeek() && i == 0) {
                            weekTV.setText("每个" + weekArr[i]);
                        } else {
                            weekTV.setText(weekArr[i]);
                        }
                        weekll.addView(weekTV);
                    }
                }
                helper.setOnClickListener(R.id.aircontioner_appoint_switch, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(1500)) {
                            LogUtils.d("--click fast--");
                            return;
                        }
                        // The same unsynced gate as the add button: re-query and ask the user to
                        // wait instead of editing.
                        if (!sync) {
                            if (!NetUtil.isNetworkAvalible(BaseApplication.getContext()) && !BaseApplication.isVirtual) {
                                WMToast.showWMToast("无网络，请检查网络连接");
                                return;
                            }
                            try {
                                getACTimer(myCountDownTimer.isCountDownTimerRunning());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            WMToast.showWMToast("正在设置预约，请等待");
                            return;
                        }
                        aircontioner_appoint_switch = helper.getView(R.id.aircontioner_appoint_switch);
                        LogUtils.d("position:" + position + " swith:" + aircontioner_appoint_switch.isSelected() + "\n slide bean:" + item.isSwitchButton());
                        PinUtil.checkPin(AirContionerActivity.this, "001", new PinUtil.CallBackListenr() {
                            @Override
                            public void callBack(int value) {
                                synchronized (mDatas) {
                                    if (value != 0) {
                                        return;
                                    }
                                    // The new value is the inverse of the switch view's selected
                                    // state, not of the stored bean, and the row is marked pending
                                    // before the whole list is saved.
                                    mDatas.get(position).setSwitchButton(!aircontioner_appoint_switch.isSelected());
                                    changeAirData(position);
                                    List<AcTimer> acTimerList = getAcTimers();
                                    LogUtils.d("acTimerList:" + acTimerList.toString());
                                    isTryAgain = true;
                                    saveAcTimer(acTimerList, new SaveAcTimerCallBack() {
                                        @Override
                                        public void saveFailure(String errorMsg) {
                                            WMToast.showWMToast(errorMsg);
                                        }

                                        @Override
                                        public void saveSuccess() {
                                            getACTimer(false);
                                            mCommonAdapter.notifyDataSetChanged();
                                            setListViewHeight(mLv);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(1500)) {
                            LogUtils.d("--click fast--");
                            return;
                        }
                        if (!sync) {
                            if (!NetUtil.isNetworkAvalible(BaseApplication.getContext()) && !BaseApplication.isVirtual) {
                                WMToast.showWMToast("无网络，请检查网络连接");
                                return;
                            }
                            try {
                                getACTimer(myCountDownTimer.isCountDownTimerRunning());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            WMToast.showWMToast("正在设置预约，请等待");
                            return;
                        }
                        synchronized (this) {
                            PinUtil.checkPin(AirContionerActivity.this, "001", new PinUtil.CallBackListenr() {
                                @Override
                                public void callBack(int value) {
                                    synchronized (mDatas) {
                                        if (value != 0) {
                                            return;
                                        }
                                        ((SwipeMenuLayout) helper.getConvertView()).quickClose();
                                        //虚拟模式下直接本地删除
                                        if (BaseApplication.isVirtual) {
                                            mDatas.remove(position);
                                            airSetList.remove(position);
                                            mCommonAdapter.notifyDataSetChanged();
                                            setListViewHeight(mLv);
                                            return;
                                        }
                                        // The row is flagged before removal so the flag list still
                                        // has the old size; the snapshot keeps the deleted row
                                        // until getACTimer replaces it after a successful save.
                                        changeAirData(position);
                                        mDatas.remove(position);
                                        List<AcTimer> acTimerList = getAcTimers();
                                        LogUtils.d("acTimerList:" + acTimerList.toString());
                                        isTryAgain = true;
                                        saveAcTimer(acTimerList, new SaveAcTimerCallBack() {
                                            @Override
                                            public void saveFailure(String errorMsg) {
                                                WMToast.showWMToast(errorMsg);
                                            }

                                            @Override
                                            public void saveSuccess() {
                                                getACTimer(false);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                    }
                });
                helper.setOnClickListener(R.id.content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(1500)) {
                            LogUtils.d("--click fast--");
                            return;
                        }
                        if (!sync) {
                            if (!NetUtil.isNetworkAvalible(BaseApplication.getContext()) && !BaseApplication.isVirtual) {
                                WMToast.showWMToast("无网络，请检查网络连接");
                                return;
                            }
                            try {
                                getACTimer(myCountDownTimer.isCountDownTimerRunning());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            WMToast.showWMToast("正在设置预约，请等待");
                            return;
                        }

                        PinUtil.checkPin(AirContionerActivity.this, "001", new PinUtil.CallBackListenr() {
                            @Override
                            public void callBack(int value) {
                                if (value != 0) {
                                    return;
                                }
                                try {
                                    // Opens the edit dialog for this row on the live list;
                                    // exceptions from building the dialog are caught and logged.
                                    showAirData(position, item, (ArrayList<SlideBean>) mDatas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });
            }
        };
        //控制listview高度
        if (mDatas.size() != 0) {
            mLv.setVisibility(View.VISIBLE);
        }
        // The adapter must be set before setListViewHeight, which returns early while the list has
        // no adapter.
        mLv.setAdapter(mCommonAdapter);
        setListViewHeight(mLv);
        initAddAppointment();
        getCarControlStatus();
        anion_loadBtn.setOnBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The command requests the opposite of the cached state: off becomes on and
                // anything nonzero becomes off.
                if (carStatus.getStatus().getAnion() == 0) {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(AirContionerActivity.this, anion_loadBtn, "anion", true, anion_iv);
                } else {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(AirContionerActivity.this, anion_loadBtn, "anion", false, anion_iv);
                }
            }

        });
        fragrance_loadBtn.setOnBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (carStatus.getStatus().getFragrance() == 0) {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(AirContionerActivity.this, fragrance_loadBtn, "fragrance", true, fragrance_iv);
                } else {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(AirContionerActivity.this, fragrance_loadBtn, "fragrance", false, fragrance_iv);
                }
            }

        });
    }

    /**
     * Any valid nonzero AC value counts as running and shows the "turn off" title; an invalid
     * reading shows the "turn on" title and clears acRunning.
     */
    private void updateAcUi(int ac, String insideTemp, boolean acValid) {
        open_air_contioner.setEnabled(true);
        if (acValid) {
            switch (ac) {
                case 0:
                    setAcBackground(false);
                    break;
                case 1:
                    setAcBackground(true);
                    break;
                case 2:
                    setAcBackground(true);
                    break;
                case 3:
                    setAcBackground(true);
                    break;
                default:
                    setAcBackground(true);
                    break;
            }
        } else {
            setAcBackground(false);
        }
        if (acValid && ac != 0) {
            acRunning = true;
        } else {
            acRunning = false;
        }
        LogUtils.d("acRunning:" + acRunning);
    }

    /**
     * 负离子图标
     */
    private void updateAnionUI() {
        // While a fragrance or anion command is still executing, the icons are left alone so that
        // its loading state is not overwritten.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            if (CarControlStatusMachine.getInstance().getCarControlDevice().equals("fragrance") || CarControlStatusMachine.getInstance().getCarControlDevice().equals("anion")) {
                return;
            }
        }
        LogUtils.d("getAnion==" + carStatus.getStatus().getAnion());
        if (carStatus.getStatus().getFragrance() != 0) {
            fragrance_iv.setBackgroundResource(R.mipmap.icon_fragrance_on);
        } else {
            fragrance_iv.setBackgroundResource(R.mipmap.icon_fragrance_off);
        }
        if (carStatus.getStatus().isFragranceValid()) {
            fragrance_loadBtn.setEnable(true);
            fragrance_lay.setAlpha(1f);
        } else {
            fragrance_loadBtn.setEnable(false);
            fragrance_lay.setAlpha(.3f);
        }
        if (carStatus.getStatus().getAnion() != 0) {
            anion_iv.setBackgroundResource(R.mipmap.icon_anion_on);
        } else {
            anion_iv.setBackgroundResource(R.mipmap.icon_anion_off);
        }

        //判断空调负离子的显示隐藏
        showAnionAndFrance();

        // With the AC off, both buttons are disabled whatever their capability; loadAnimation then
        // only stops the current animation.
        if (!acRunning) {
            fragrance_loadBtn.setEnable(false);
            fragrance_lay.setAlpha(.3f);
            anion_loadBtn.setEnable(false);
            anion_lay.setAlpha(.3f);
            loadAnimation();
            return;
        }
        if (carStatus.getStatus().isAnionValid() && AllViewShowStateUtil.anionOnOff(this, UserInfo.getCurrentVehicleVin()) == 2) {
            anion_loadBtn.setEnable(true);
            anion_lay.setAlpha(1f);
        } else {
            anion_loadBtn.setEnable(false);
            anion_lay.setAlpha(.3f);
        }
        if (carStatus.getStatus().isFragranceValid() && AllViewShowStateUtil.fragranceOnOff(this, UserInfo.getCurrentVehicleVin()) == 2) {
            fragrance_loadBtn.setEnable(true);
            fragrance_lay.setAlpha(1f);
        } else {
            fragrance_loadBtn.setEnable(false);
            fragrance_lay.setAlpha(.3f);
        }
        loadAnimation();
    }

    //判断空调负离子的显示隐藏
    private void showAnionAndFrance() {
        int anionOnOff = AllViewShowStateUtil.anionOnOff(this, UserInfo.getCurrentVehicleVin());
        Log.d("anion--", anionOnOff + "---2");
        if (anionOnOff == 2) {
            anion_lay.setVisibility(View.VISIBLE);
            anion_loadBtn.setEnable(true);
            anion_lay.setAlpha(1f);
        } else if (anionOnOff == 1) {
            anion_loadBtn.setEnable(false);
            anion_lay.setAlpha(.3f);
        } else {
            anion_lay.setVisibility(View.GONE);
        }
        int fragranceOnOff = AllViewShowStateUtil.fragranceOnOff(this, UserInfo.getCurrentVehicleVin());
        Log.d("fragrance--", fragranceOnOff + "---2");
        if (fragranceOnOff == 2) {
            fragrance_lay.setVisibility(View.VISIBLE);
            fragrance_loadBtn.setEnable(true);
            fragrance_lay.setAlpha(1f);
        } else if (fragranceOnOff == 1) {
            fragrance_loadBtn.setEnable(false);
            fragrance_lay.setAlpha(.3f);
        } else {
            fragrance_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Recycles the bitmap set as the image view's drawable (not its background) and detaches it
     * first; passing 1 restarts frameAnimation afterwards, while every caller here passes 0.
     */
    private void releaseImageViewResouce(ImageView imageView, int restart) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageDrawable(null);
                bitmap.recycle();
            }
        }
        if (restart == 1) {
            frameAnimation.start();
        }
    }

    /**
     * Stops and releases the current animation, then picks a frame set by state: fragrance and
     * anion both on, fragrance only, anion only, or plain AC when it is valid and on; with none of
     * these the view is hidden.
     */
    private void loadAnimation() {

        try {
            if (frameAnimation != null) {
                frameAnimation.stop();
                releaseImageViewResouce(btConnAnimView, 0);
            }
        } catch (Exception e) {
        }

        // With the AC off it returns after stopping, leaving the view's visibility unchanged.
        if (acRunning == false) {
            return;
        }
        if (carStatus.getStatus().getFragrance() != 0 && carStatus.getStatus().getAnion() != 0) {
            frameAnimation =
                    AnimationsContainer.getInstance(R.array.acbg_loop, 40, true).createProgressDialogAnim(btConnAnimView);
        } else if (carStatus.getStatus().getFragrance() != 0) {
            frameAnimation =
                    AnimationsContainer.getInstance(R.array.acb_loop, 40, true).createProgressDialogAnim(btConnAnimView);
        } else if (carStatus.getStatus().getAnion() != 0 ) {
                frameAnimation =
                        AnimationsContainer.getInstance(R.array.acg_loop, 40, true).createProgressDialogAnim(btConnAnimView);
        } else {
            if (carStatus.getStatus().isAcValid() && carStatus.getStatus().getAc() != 0) {
                frameAnimation =
                        AnimationsContainer.getInstance(R.array.ac_loop, 40, true).createProgressDialogAnim(btConnAnimView);
        } else {
            try {
                btConnAnimView.setVisibility(View.INVISIBLE);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    releaseImageViewResouce(btConnAnimView, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        }
        btConnAnimView.setVisibility(View.VISIBLE);
        frameAnimation.start();

    }


    /**
     * Changes only the button's title, between the "turn off" and "turn on" texts for the
     * automatic AC.
     */
    private void setAcBackground(boolean status) {
        if (status) {
            open_air_contioner.setTitleText("关闭自动空调");
        } else {
            open_air_contioner.setTitleText("打开自动空调");
        }
    }

    /**
     * Looks up the vehicle's stored background image by its imgId and a fixed name; a missing
     * record or image falls back to the bundled resource.
     */
    private void setBackgroundFromServer() {
        JSONObject jsonObj = UserInfo.getCurrentVehicleInfo();
        if (jsonObj == null) {
            setImagelessMemory(R.drawable.carbg_ac);
            return;
        }
        String settingPara = "";
        settingPara = "air_main.png" + "wm";
        Bitmap bmp = DisplayUtil.getImageFromExternalStorage(jsonObj.getString("imgId"), settingPara);
        if (bmp == null) {
            setImagelessMemory(R.drawable.carbg_ac);
        } else {
            aircontionerBg.setBackground(null);
            aircontionerBg.setBackground(new BitmapDrawable(getResources(), bmp));
        }
    }

    private void setImagelessMemory(int id) {

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory for a
        // full-screen background; the stream is closed in finally even if decoding throws.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = null;
        Bitmap bitmap = null;
        is = getResources().openRawResource(id);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If decoding fails, bitmap is null and the view gets a drawable without a bitmap.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        aircontionerBg.setBackground(drawable);
    }

    /**
     * Both success and failure call changeStatus, which reads the cached status, so a failed
     * request still shows the last known values.
     */
    private void getCarControlStatus() {
        if (BaseApplication.isVirtual) {
            changeStatus();
            return;
        }
        String deviceId = UserInfo.getCurrentVehicleVin();
        if (deviceId == null)
            return;
        HttpApis.getCarAllStatus(this, deviceId, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqFailed(T[] data) {
                changeStatus();
            }

            @Override
            public <T> void onReqSuccess(T[] data) {
                changeStatus();
            }
        });
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent within this app reach these receivers;
     * onDestroy unregisters both.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("car_control_bc_action");
        filter.addAction("update_car_control_action");
        filter.addAction("air_timer_failed");
        LocalBroadcastManager.getInstance(this).registerReceiver(carControlReceiver, filter);
        IntentFilter airFilter = new IntentFilter();
        airFilter.addAction("air_refresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(airRefreshReceiver, airFilter);
    }

    @Override
    public void onClick(View v) {
        // A 1000 ms double-click guard, shorter than the 1500 ms used for appointment actions.
        if (ClickUtil.isFastDoubleClick(1000)) {
            LogUtils.d("your hand fast");
            return;
        }
        // The clicked view is compared with the button's tag object, so only the view stored as
        // that tag starts the AC command.
        if (v == open_air_contioner.getTag()) {
            CarControlActionsHelper.acControlActionInAirContionerActivity(this, open_air_contioner);
        }
    }

    /**
     * Replaces the appointment at position with the edited one, marks that row pending and saves
     * the whole list; the parameter mDatas is the same list as the field.
     */
    final void showAirData(final int position, SlideBean mSlideBean, final ArrayList<SlideBean> mDatas) {
        AnotherDatePickDialog dialog = new AnotherDatePickDialog(this, position, mSlideBean, mDatas, mSlideBean.isAllWeek());
        dialog.setTitle("取消");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(SlideBean slideBean) {
                try {
                    mDatas.set(position, slideBean);
                    changeAirData(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<AcTimer> acTimerList = getAcTimers();
                LogUtils.d("acTimerList:" + acTimerList.toString());
                isTryAgain = true;
                saveAcTimer(acTimerList, new SaveAcTimerCallBack() {
                    @Override
                    public void saveFailure(String errorMsg) {
                        WMToast.showWMToast(errorMsg);
                    }

                    @Override
                    public void saveSuccess() {
                        //控制listview高度
                        if (mDatas.size() != 0) {
                            mLv.setVisibility(View.VISIBLE);
                        }
                        getACTimer(false);
                    }
                });
            }

            @Override
            public void onSure(SlideBean slideBean, boolean fresh) {
                try {
                    mDatas.set(position, slideBean);
                    changeAirData(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<AcTimer> acTimerList = getAcTimers();
                LogUtils.d("acTimerList:" + acTimerList.toString());
                isTryAgain = true;
                saveAcTimer(acTimerList, new SaveAcTimerCallBack() {
                    @Override
                    public void saveFailure(String errorMsg) {
                        WMToast.showWMToast(errorMsg);
                    }

                    @Override
                    public void saveSuccess() {
                        //控制listview高度
                        if (mDatas.size() != 0) {
                            mLv.setVisibility(View.VISIBLE);
                        }
                        getACTimer(false);
                        flag = fresh;
                    }
                });

            }
        });
        dialog.show();

    }

    /**
     * Sends every timer in one request. In virtual mode it reports success at once; with no user
     * data it returns without any callback.
     */
    final void saveAcTimer(final List<AcTimer> acTimers, final SaveAcTimerCallBack callBack) {
        if (null == userInfo)
            return;
        if (BaseApplication.isVirtual) {
            callBack.saveSuccess();
            return;
        }
        String deviceId = userInfo.getString("deviceId");
        String token = userInfo.getString("token");
        String accountId = userInfo.getString("accountId");
        HttpApis.setAc(this, token, UserInfo.getCurrentVehicleVin(), deviceId, acTimers, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                LogUtils.d("保存空调定时器设置" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                String msg = jsonObject.getString("message");
                switch (code) {
                    case 0:
                        if (callBack != null)
                            callBack.saveSuccess();
                        break;
                    // Code 500 retries once with the same list; the retry clears isTryAgain, so a
                    // second 500 reports failure with the server message.
                    case 500:
                        // 服务端错误时重试一次
                        if (isTryAgain) {
                            isTryAgain = false;
                            saveAcTimer(acTimers, callBack);
                        } else {
                            if (callBack != null)
                                callBack.saveFailure(msg);
                        }
                        break;
                    // Codes 135 and 138 only show a toast and call neither callback method, so
                    // rows flagged as pending stay that way until the next query.
                    case 135:
                        WMToast.showWMToast("预约保存失败,请稍后重试");
                        break;
                    case 101:
                        gotoLoginPage();
                        break;
                    // The stored PIN time is reset before the failure callback.
                    case 100301:
                        PinUtil.resetPinNativeTime();
                        if (callBack != null)
                            callBack.saveFailure(msg);
                        break;
                    case 138:
                        WMToast.showWMToast("预约保存失败,请稍后重试");
                        break;
                    default:
                        if (callBack != null)
                            callBack.saveFailure(msg);
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callBack != null)
                    callBack.saveFailure("预约保存失败,请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        sync = true;
        try {
            if (airRefreshReceiver != null) {
                LocalBroadcastManager.getInstance(AirContionerActivity.this).unregisterReceiver(airRefreshReceiver);
                // Each receiver is nulled after unregistering so that a second pass skips it;
                // exceptions from unregistering or releasing the animation are caught.
                airRefreshReceiver = null;
            }
            if (carControlReceiver != null) {
                LocalBroadcastManager.getInstance(AirContionerActivity.this).unregisterReceiver(carControlReceiver);
                carControlReceiver = null;
            }
            if (frameAnimation != null) {
                frameAnimation.stop();
                releaseImageViewResouce(btConnAnimView, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedFresh) {
            isNeedFresh = false;
            if (UserInfo.getCurrentVehicleVin() != null) {
                getCarControlStatus();
            }
        }
        currentVehiclesInfoJO = UserInfo.getCurrentVehicleInfo();
        if (currentVehiclesInfoJO == null)
            return;
        if (currentVehiclesInfoJO.getIntValue("relation") == 2 || currentVehiclesInfoJO.getIntValue("activeStatus") == 0) {
            return;
        }

        getACTimer(false);
        // If a command is still in progress, the matching button's loading state is restored,
        // since a fresh layout would not show it.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            switch (CarControlStatusMachine.getInstance().getCarControlDevice()) {
                case "fragrance":
                    fragrance_loadBtn.setLoading(true);
                    break;
                case "ac":
                    open_air_contioner.setLoading(true);
                    break;
                case "anion":
                    anion_loadBtn.setLoading(true);
                    break;
            }
        }

    }

}
