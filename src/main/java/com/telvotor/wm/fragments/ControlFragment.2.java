package com.telvotor.wm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.AddChargePileActivity;
import com.telvotor.wm.activities.ChargeManagementActivity;
import com.telvotor.wm.activities.ChargingPileActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.remoteCarControl.RemoteCarControlUtil;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AppDataHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.LoadingButton;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Vehicle control tab. It shows BLE connection status and enables, dims or hides the remote
 * control buttons according to key, relation and connection state.
 */
public class ControlFragment extends BaseFragment
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {
    private String BTErrotMsg;
    @BindView(R.id.BTStatusLL)
    FrameLayout BTStatusLL;
    private AnimationDrawable animationDrawable;
    @BindView(R.id.bt_conn_anim_view)
    ImageView btConnAnimView;
    @BindView(R.id.BtStatusIcon)
    ImageView BtStatusIcon;
    @BindView(R.id.btStatusTV)
    TextView btStatusTV;
    @BindView(R.id.showBTMsgBtn)
    LinearLayout showBTMsgBtn;
    @BindView(R.id.unlock)
    LoadingButton unlockBtn;
    @BindView(R.id.unlock_Tv)
    TextView unlock_Tv;
    @BindView(R.id.car_search)
    LoadingButton carSearchBtn;
    @BindView(R.id.car_search_Tv)
    TextView car_search_Tv;
    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;
    @BindView(R.id.aircontioner_onoff_Tv)
    TextView aircontioner_onoff_Tv;
    @BindView(R.id.trunk)
    LoadingButton trunkBtn;
    @BindView(R.id.trunk_Tv)
    TextView trunk_Tv;
    @BindView(R.id.uvLight)
    LoadingButton uvLightBtn;
    @BindView(R.id.uvLight_Tv)
    TextView uvLight_Tv;
    FrameLayout frameLayout;
    Animation animation;
    ExecutorService executorService = Executors.newFixedThreadPool(2);
    private long startConn = 0;
    private long stopConn = 0;
    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scroll_home;
    @BindView(R.id.aircontioner_onoffLL)
    LinearLayout aircontioner_onoffLL;

    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // In virtual mode every BLE broadcast is ignored, so status, animation and buttons
            // keep their current state.
            if (BaseApplication.isVirtual) {
                return;
            }

            String state = intent.getStringExtra("WM_BLE_CONNECT_NOTIGY");
            BleHelper.BleLog("HomeFragment>BroadcastReceiver():" + state);
            if (state != null) {
                String statuMsg = null;
                if (state.equals("WM_BLE_STATE_CONNETING")) {
                    animBTConnecting();
                    //开始连接时间
                    startConn = System.currentTimeMillis() / 1000;
                    statuMsg = "车辆蓝牙正在连接...";
                } else if (state.equals("WM_BLE_CONNETED_FAILED")) {
                    animBTConnectingStop();
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_FAIL(context);
                    statuMsg = "车辆蓝牙连接失败";
                } else if (state.equals("WM_BLE_NOT_CONNETED")) {
                    animBTConnectingStop();
                    statuMsg = "车辆蓝牙未连接";
                } else if (state.equals("WM_BLE_DISSCONNETED")) {
                    animBTConnectingStop();
                    statuMsg = "车辆蓝牙未连接";
                } else if (state.equals("WM_BLE_AUTH_SUCC")) {
                    animBTConnected();
                    //蓝牙连接成功时间
                    stopConn = System.currentTimeMillis() / 1000;
                    //时长
                    Long currentTime = stopConn - startConn;
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_SUCC(context, currentTime + "");
                    // Auth success also ends any pull-to-refresh in progress.
                    scroll_home.onRefreshComplete();
                    statuMsg = "车辆蓝牙已连接";
                } else if (state.equals("WM_BLE_AUTH_FAILED")) {
                    animBTConnectingStop();
                    statuMsg = "蓝牙鉴权失败";
                } else if (state.equals("WM_BLE_DISSABLE")) {//BLE不可用
                    checkOpenBleDialog();
                    animBTConnectingStop();
                    statuMsg = "手机蓝牙未打开";
                } else if (state.equals("WM_BLE_GETTING_KEY")) {
                    animBTConnectingStop();
                    statuMsg = "车辆蓝牙钥匙获取中...";
                } else if (state.equals("mtc_GETTING_KEY_ERR")) {  //异常显示
                    animBTConnectingStop();
                    String tMsg = intent.getStringExtra("msg");
                    BTErrotMsg = tMsg;
                    BleHelper.BleLog("BLE_UI_tMsg:" + tMsg);
                    statuMsg = "车辆蓝牙钥匙不可用";

                    if (tMsg != null && tMsg.contains("token")) {
                        // A key error whose message mentions "token" clears app data and sends the
                        // host MainActivity to login.
                        AppDataHelper.clearAppData(getActivity());
                        ((MainActivity) getActivity()).gotoLoginPage();
                    }

                }
                // Key errors are filtered. With a key already held, a non-location error leaves
                // the shown status and buttons unchanged. A location-off or location-denied
                // message always updates the UI and shows the GPS toast.
                boolean isHaskey = BleHelper.hasKey();
                boolean updateUi = true;
                if (state.equals("mtc_GETTING_KEY_ERR")) { //异常过滤
                    String tMsg = intent.getStringExtra("msg");
                    // Location errors are recognised only by exact equality with the two string
                    // resources, so rewording either resource changes this filter.
                    boolean isLocOff = tMsg.equals(context.getString(R.string.notOpenGpsService));
                    boolean isLocDenied = tMsg.equals(context.getString(R.string.locationPERMISSION));
                    //已有钥匙且非定位问题时不更新状态
                    if (isHaskey && !isLocOff && !isLocDenied) {
                        updateUi = false;
                    }
                    if (isLocOff || isLocDenied) {
                        WMToast.showWMToast(getString(R.string.notOpenGpsService));
                    }
                }

                if (updateUi) {
                    btStatusTV.setText(statuMsg);
                    BleHelper.BleLog("BLE UI显示状态:" + statuMsg);
                    if (state.equals("WM_BLE_AUTH_SUCC")) { //蓝牙已连接
                        BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
                    } else {//断开小图标
                        BtStatusIcon.setImageResource(R.drawable.icon_bt_conn_disable);
                    }

                    //显示异常UI
                    if (state.equals("mtc_GETTING_KEY_ERR")) {
                        showBTMsgBtn.setVisibility(View.VISIBLE);
                        // Any failure reading the vehicle info, including a null vehicle, is
                        // swallowed and leaves the message button visible.
                        try {
                            int relation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
                            int ifAuthValid = UserInfo.getCurrentVehicleInfo().getIntValue("ifAuthValid");
                            // For relation 2, the message button is hidden unless ifAuthValid is
                            // exactly 1.
                            if (relation == 2 && ifAuthValid != 1) {
                                showBTMsgBtn.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showBTMsgBtn.setVisibility(View.GONE);
                    }

                    //关键 权限判断
                    if (UserInfo.getCurrentVehicleInfo() != null) {
                        int relation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
                        if (2 == relation) {
                            //钥匙获取中 或获取Key异常
                            if (state.equals("WM_BLE_GETTING_KEY") || state.equals("mtc_GETTING_KEY_ERR")) {
                                if (isHaskey) {
                                    reFreshButtons(false);
                                    displayorHidden(UserInfo.getCurrentVehicleVin());
                                    aircontioner_onoffLL.setVisibility(View.GONE);
                                    airContionerOnOffBtn.setVisibility(View.GONE);
                                    aircontioner_onoff_Tv.setVisibility(View.GONE);
                                } else { //无钥匙时禁用按钮
                                    disableButtons();
                                    displayorHidden(UserInfo.getCurrentVehicleVin());
                                    aircontioner_onoffLL.setVisibility(View.GONE);
                                    airContionerOnOffBtn.setVisibility(View.GONE);
                                    aircontioner_onoff_Tv.setVisibility(View.GONE);
                                    //后备箱同样禁用
                                    trunkBtn.setEnable(false);
                                    trunkBtn.setAlpha(0.3f);
                                    trunk_Tv.setAlpha(0.3f);
                                }

                            } else if (BleHelper.hasKey()) {//有钥匙时正常显示按钮
                                reFreshButtons(false);
                                displayorHidden(UserInfo.getCurrentVehicleVin());
                                aircontioner_onoffLL.setVisibility(View.GONE);
                                airContionerOnOffBtn.setVisibility(View.GONE);
                                aircontioner_onoff_Tv.setVisibility(View.GONE);
                            }
                        } else if (1 == relation) {
                            // 是否有权限控制遥控器
                            int rel = RemoteCarControlUtil.getRelationShip(getActivity());

                            // Only rel 1 and rel 4 change buttons. Buttons are refreshed only on
                            // auth success, and rel 4 disables them all.
                            if (rel == 1) {
                                //有钥匙时正常显示
                                if (isHaskey) {
                                    if ((state.equals("WM_BLE_AUTH_SUCC"))) {
                                        reFreshButtons(true);
                                    }
                                    displayorHidden(UserInfo.getCurrentVehicleVin());
                                } else {
                                    displayorHidden(UserInfo.getCurrentVehicleVin());
                                }
                            } else if (rel == 4) {
                                disableButtons();
                            }
                        }
                    }
                    // This runs after the relation handling, so titles and icons reflect the
                    // enable state set above.
                    setButtonTitleAndImg();
                }
                // This tests the text on screen, not the incoming state. It matches only while the
                // success message at 135 contains "蓝牙已连接", so rewording that message changes when
                // the trunk rule applies. It also runs when updateUi is false, against the status
                // left from an earlier broadcast.
                if (!btStatusTV.getText().toString().contains("蓝牙已连接")) {
                    //蓝牙后备箱静默解锁 2禁用
                    int mtcUnlock = AllViewShowStateUtil.bleTrunkUnlock(getActivity(), UserInfo.getCurrentVehicleVin());
                    LogUtils.d("bleTrunkUnlock ===" + mtcUnlock);
                    if (2 == mtcUnlock) {
                        trunkBtn.setEnable(false);
                        trunkBtn.setAlpha(0.3f);
                        trunk_Tv.setAlpha(0.3f);
                    }
                }
            }
        }
    };

    private void animBTConnected() {
        LogUtils.d("animBTConnected");
        btConnAnimView.setImageResource(R.drawable.anim_bt_connected);
        // The drawable is read back after setting it, so animationDrawable always refers to the
        // animation now shown.
        animationDrawable = (AnimationDrawable) btConnAnimView.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    private void animBTConnecting() {
        btConnAnimView.setImageResource(R.drawable.anim_bt_connecting);
        animationDrawable = (AnimationDrawable) btConnAnimView.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    private void animBTConnectingStop() {
        LogUtils.d("animBTConnectingStop");
        // This only acts while the last started animation is running. The view is switched back to
        // the connecting drawable before that earlier instance is stopped.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            btConnAnimView.setImageResource(R.drawable.anim_bt_connecting);
            animationDrawable.stop();
        }
    }

    private void checkChargePileList() {
        MySimpleDialog.showSimpleDialog(getActivity());
        HttpApis.ChargingPileListAction(getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                // Code 0 stores the decoded list even when it is empty. A non-empty list opens the
                // charging pile page, and any other result falls back to the cached list. A null
                // parse result does nothing beyond closing the dialog.
                JSONObject json = JSON.parseObject(new String(responseBody));
                if (json != null) {
                    if (json.getIntValue("code") == 0) {
                        String listStr = HttpApis.decData(json.getString("data"));

                        SharedPreferencesUtil.instance().setChargePileList(listStr);

                        if (!StringUtils.isEmpty(listStr)) {
                            Gson gson = new Gson();
                            List<ChargingPileListBean> dataList = gson.fromJson(listStr, new TypeToken<List<ChargingPileListBean>>() {
                            }.getType());
                            if (dataList.size() > 0) {
                                Intent intent = new Intent(ControlFragment.this.getContext(), ChargingPileActivity.class);
                                ControlFragment.this.startActivity(intent);
                                return;
                            }
                        }

                    }
                    checkChargePileListOffLine();
                }
            }

            @Override
            public void onFailure(int statuCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure uses the cached list, then closes the loading dialog.
                checkChargePileListOffLine();
                MySimpleDialog.cancelSimpleDialog();
            }
        });
    }

    /**
     * A non-empty cached list opens the pile page. Otherwise, when both charge flags are 0 the
     * user is sent to add a pile, else to charge management.
     */
    private void checkChargePileListOffLine() {
        List<ChargingPileListBean> dataList = SharedPreferencesUtil.instance().getChargePileList();
        if (dataList != null && dataList.size() > 0) {
            Intent intent = new Intent(ControlFragment.this.getContext(), ChargingPileActivity.class);
            ControlFragment.this.startActivity(intent);
        } else {
            int mtcChargeOnOff = AllViewShowStateUtil.chargeOnOff(getActivity(), UserInfo.getCurrentVehicleVin());
            int mtcChargeappointment = AllViewShowStateUtil.chargeappointment(getActivity(), UserInfo.getCurrentVehicleVin());
            if (mtcChargeOnOff == 0 && mtcChargeappointment == 0) {
                //进入添加充电桩页面
                Intent intent = new Intent(getContext(), AddChargePileActivity.class);
                intent.putExtra("title", "充电");
                startActivity(intent);
            } else {
                SwitchActivityUtil.gotoPage(getActivity(), ChargeManagementActivity.class);
            }
        }
    }

    private boolean checkOpenBleDialog = false;

    /**
     * The dialog appears at most once per fragment instance, because the flag is only ever set to
     * true. The dialog cannot be cancelled by back or outside touch.
     */
    private void checkOpenBleDialog() {
        if (checkOpenBleDialog) {
            return;
        }
        checkOpenBleDialog = true;
        CommonAlertDialog mCommonAlertDialog = new CommonAlertDialog(getActivity());
        mCommonAlertDialog.builder();
        mCommonAlertDialog.setTitle("打开蓝牙允许“小威随行”连接到车辆");
        mCommonAlertDialog.setMsg("近程车控功能以及蓝牙钥匙启动车辆需连接蓝牙");
        mCommonAlertDialog.setCancelable(false);
        mCommonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCommonAlertDialog.setPositiveButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置蓝牙
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        });
        mCommonAlertDialog.show();
    }

    private BroadcastReceiver airRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the "air_refresh" action starts a pull-to-refresh; other actions are ignored.
            if (intent.getAction().equals("air_refresh")) {
                scroll_home.setRefreshing();
            }

        }
    };

    /**
     * The listener only logs, and returns the default results for each tap event.
     */
    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.d("gestureDetector onDoubleTap");
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            LogUtils.d("gestureDetector onDoubleTapEvent");
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils.d("gestureDetector onSingleTapConfirmed");
            return super.onSingleTapConfirmed(e);
        }
    });

    /**
     * Disabled controls are dimmed to 0.3 alpha but stay visible, because showAllButtons runs
     * last.
     */
    private void disableButtons() {
        unlockBtn.setEnable(false);
        unlockBtn.setAlpha(0.3f);
        unlock_Tv.setAlpha(0.3f);

        carSearchBtn.setEnable(false);
        carSearchBtn.setAlpha(0.3f);
        car_search_Tv.setAlpha(0.3f);

        airContionerOnOffBtn.setEnable(false);
        airContionerOnOffBtn.setAlpha(0.3f);

        aircontioner_onoff_Tv.setAlpha(0.3f);

        trunkBtn.setEnable(false);
        trunkBtn.setAlpha(0.3f);
        trunk_Tv.setAlpha(0.3f);

        uvLightBtn.setEnable(false);
        uvLightBtn.setAlpha(0.3f);
        uvLight_Tv.setAlpha(0.3f);
        showAllButtons();
    }

    private boolean isVerifyViewsShow = false;
    private boolean isCurrentCarActive = false;

    /**
     * activeStatus 0 means inactive and any other value means active. Without a current vehicle
     * the previous flag, initially false, is kept. INVISIBLE keeps the status area's layout space.
     */
    private void ShowBtLL() {
        JSONObject currentVehicle = UserInfo.getCurrentVehicleInfo();

        if (currentVehicle != null) {
            int isActive = currentVehicle.getIntValue("activeStatus");
            if (isActive == 0) {
                isCurrentCarActive = false;
            } else {
                isCurrentCarActive = true;
            }
        }
        if (isCurrentCarActive) {
            BTStatusLL.setVisibility(View.VISIBLE);
        } else {
            BTStatusLL.setVisibility(View.INVISIBLE);
        }
    }

}
