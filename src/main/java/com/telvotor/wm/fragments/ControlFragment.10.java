package com.telvotor.wm.fragments;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.MyMessageCenterActivity;
import com.telvotor.wm.activities.PushDialogActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.VirtualHelper;
import com.telvotor.wm.view.LoadingButton;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import q.rorbin.badgeview.QBadgeView;

/**
 * 首页
 */
public class ControlFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    /**
     * Static, so the flag outlives this fragment instance. onPageSelected sets it to true just
     * before swichCar runs.
     */
    public static boolean myCarisNeedDisconnectBT = false;
    /**
     * Static list shared across instances. The virtual-car success callback reads element 0, so it
     * must hold at least one entry by then.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray();
    Button actionButton;
    FrameLayout overlayLayout;
    private JSONArray carOwnerVehiclesInfo;

    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scroll_home;
    @BindView(R.id.scroll_home_no_car)
    PullToRefreshScrollView scroll_home_no_car;
    @BindView(R.id.updateTimeTV)
    TextView updateTimeTV;
    @BindView(R.id.verifyingLL)
    LinearLayout verifyingLL;
    @BindView(R.id.noCarPageVerifyingLL)
    LinearLayout noCarPageVerifyingLL;
    @BindView(R.id.icon_refresh)
    ImageView icon_refresh;
    @BindView(R.id.virtualCar_top)
    RelativeLayout virtualCar_top;
    @BindView(R.id.hasCar_top)
    LinearLayout hasCar_top;
    private boolean hasCars = false;
    @BindView(R.id.bottomLL)
    LinearLayout bottomLL;
    @BindView(R.id.bottomSeat)
    TextView bottomSeat;
    @BindView(R.id.mode1)
    LinearLayout mode1LL;
    @BindView(R.id.mode2)
    LinearLayout mode2LL;
    @BindView(R.id.batteryCoverBtn)
    Button batteryCoverBtn;
    @BindView(R.id.BtStatusIcon)
    ImageView BtStatusIcon;
    @BindView(R.id.btStatusTV)
    TextView btStatusTV;
    @BindView(R.id.trunk_Tv)
    TextView trunk_Tv;
    @BindView(R.id.showBTMsgBtn)
    LinearLayout showBTMsgBtn;
    @BindView(R.id.trunk)
    LoadingButton trunkBtn;
    private AnimationDrawable animationRefreshingDrawable;
    private QBadgeView qBadgeView2;
    private QBadgeView qBadgeView3;
    private int carPagerPosition = 0;

    /**
     * Each cleanup block has its own try, so a failure in one still lets the later ones run.
     * Receivers go first, then handlers, then executors, and the BLE disconnect comes last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("home fragment ondestroy");
        checkOpenBleDialog = false;
        try {
            if (carControlReceiver != null) {
                LogUtils.d("取消注册广播：carControlReceiver");
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(carControlReceiver);
                carControlReceiver = null;
            }
            if (BlueToothStateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(BlueToothStateReceiver);
                BlueToothStateReceiver = null;
            }
            if (mBleIntentBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBleIntentBroadcastReceiver);
                mBleIntentBroadcastReceiver = null;
            }
            if (airRefreshReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(airRefreshReceiver);
                airRefreshReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Passing null drops every pending runnable, including the delayed one from
            // onPageSelected, so none of them touch views after destroy.
            normalHandler.removeCallbacksAndMessages(null);
            normalHandler = null;
            intervalHandler.removeCallbacksAndMessages(null);
            intervalHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // shutdown() stops new tasks but lets queued and running ones finish. The fields are
            // nulled so onViewCreated can build a new network pool.
            networkExecutor.shutdown();
            bleKeyExecutor.shutdown();
            backgroundExecutor.shutdown();

            networkExecutor = null;
            bleKeyExecutor = null;
            backgroundExecutor = null;
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            BleHelper.staticDissConnectBLE(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action is not checked, so any broadcast delivered here triggers a refresh with false.
     */
    private BroadcastReceiver BlueToothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("HomeFragment receiver");
            reFreshCarControlData(false);
        }
    };

    /**
     * Two network threads, one BLE key thread and two background threads. With one thread, BLE key
     * tasks run one at a time in the order they were submitted.
     */
    ExecutorService networkExecutor = Executors.newFixedThreadPool(2);
    ExecutorService bleKeyExecutor = Executors.newFixedThreadPool(1);
    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    public HashMap<String, Boolean> map = new HashMap<>();
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment.
     */
    private Handler normalHandler = new Handler();
    private Handler intervalHandler = new Handler();
    private boolean checkOpenBleDialog = false;


    @Override
    public void onPageSelected() {
        changeUnreadPoint();
        // Runs 500 ms later on normalHandler, so onDestroy cancels it if the fragment goes away
        // first.
        normalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setButtonRunningCarControl();
                    JSONObject currentVehiclesInfoObj = UserInfo.getCurrentVehicleInfo();
                    // The flag is cleared before swichCar, so a swallowed exception inside it does
                    // not repeat the switch on the next selection.
                    if (isNeedSwitchCar()) {
                        setIsNeedSwitchCar(false);
                        myCarisNeedDisconnectBT = true;
                        swichCar(currentVehiclesInfoObj);
                    }
                    // The refresh request is consumed here and fires once per flag set.
                    if (isNeedRefresh()) {
                        scroll_home.setRefreshing(true);
                        setIsNeedRefresh(false);
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("onPause");
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        LogUtils.d("onRefresh is invoked");
        int connectionStateInt = BleHelper.getConnectionState();
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                btStatusTV.setText("手机蓝牙未打开");

            }
        } else {
            if (connectionStateInt == 2) //已连接
            {
                btStatusTV.setText("车辆蓝牙已连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
            } else {
                btStatusTV.setText("车辆蓝牙未连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn_disable);
            }
        }

        // Only the "车辆蓝牙已连接" text contains this substring. Every other status, including
        // "手机蓝牙未打开", goes through the trunk check.
        if (!btStatusTV.getText().toString().contains("蓝牙已连接")) {
            int trunkStateInt = AllViewShowStateUtil.bleTrunkUnlock(getActivity(), UserInfo.getCurrentVehicleVin());
            LogUtils.d("bleTrunkUnlock ===" + trunkStateInt);
            // A trunk state of 2 disables the trunk button and dims it to 30%. This method never
            // re-enables it.
            if (2 == trunkStateInt) {
                trunkBtn.setEnable(false);
                trunkBtn.setAlpha(0.3f);
                trunk_Tv.setAlpha(0.3f);
            }
        }

        // In virtual mode both pull views are completed, because either one may be the one on
        // screen.
        if (BaseApplication.isVirtual) {
            scroll_home.onRefreshComplete();
            scroll_home_no_car.onRefreshComplete();
            return;
        }
        try {
            if (actionButton != null) {
                actionButton.setVisibility(View.INVISIBLE);
            }
            MainActivity mainAcy = (MainActivity) getActivity();
            MainActivity.isNeedUpdate(getActivity());
            ((MainActivity) getActivity()).refreshRead();
            ((MainActivity) getActivity()).getUnreadHistoryMessage();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no network, the spinners are stopped before returning. The BLE key is still fetched
        // on this path.
        if (!NetUtil.checkNetwork(getActivity())) {
            hideShadow();
            scroll_home.onRefreshComplete();
            scroll_home_no_car.onRefreshComplete();

            getBleKey();
            return;
        }
        // Only reached online, after the virtual and offline exits.
        MeFragment.setIsNeedUpdateUserInfo(true);

        showPageMode();

        // PIN, id type and account settings are queried only while getPinState returns 0. The PIN
        // query also needs a current VIN.
        if (UserInfo.getPinState(getActivity()) == 0) {
            if (UserInfo.getCurrentVehicleVin() != null) {
                PinUtil.getPinState(getActivity()); // 查询当前车的PIN状态
            }

            ReadyUtil.getIdTypeByOwnerId(getActivity());
            ReadyUtil.getAccountSet(getActivity());
        }


    }


    private BroadcastReceiver airRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent.getAction().equals("air_refresh")) {
                scroll_home.setRefreshing();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int resultCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The map is replaced by the helper's result, so the clear only matters if that call
        // throws.
        map.clear();
        map = PermissonHelperUtil.shouldShowRequestPermission2(getActivity(), permissions, grantResults);
        // Result code 1004 shows the permission tips for the requested permissions.
        if (resultCode == 1004) {
            showPermisonTips(permissions);
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        int connectionStateInt = BleHelper.getConnectionState();
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                btStatusTV.setText("手机蓝牙未打开");

            }
        } else {
            if (connectionStateInt == 2) //已连接
            {
                btStatusTV.setText("车辆蓝牙已连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
            } else {
                btStatusTV.setText("车辆蓝牙未连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn_disable);
            }
        }
        ShowBtLL();

        int[] location = new int[2];
        // The window coordinates are only logged.
        batteryCoverBtn.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        LogUtils.d("getLocationInWindow:" + location[0] + "," + location[1]);

        // The flag is cleared here and nothing else is done with it.
        if (MyMessageCenterActivity.isFresh) {
            MyMessageCenterActivity.isFresh = false;


        }

        try {
            updateCarControlState(UserInfo.getCurrentVehicleVin());
            setButtonRunningCarControl();
            LogUtils.d("getCurrentVehicleInfo currentVehiclesInfoStr!=null " + UserInfo.getCurrentVehicleInfo());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This one-shot flag refreshes whichever page matches hasCars.
        if (PushDialogActivity.isFresh) {
            PushDialogActivity.isFresh = false;
            if (hasCars)
                scroll_home.setRefreshing();
            else
                scroll_home_no_car.setRefreshing();
        }

        changeUnreadPoint();

        // Posted so it runs after layout, when the heights are real. bottomSeat is stretched to
        // fill the space below its top, e.g. a scroll height of 1800 and a top of 1500 give a
        // height of 300. If its top is already at or below the scroll height, it is left as is.
        scroll_home.post(new Runnable() {
            @Override
            public void run() {
                int hScroll = scroll_home.getHeight();
                int bsTop = bottomSeat.getTop();
                if (bsTop < hScroll) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hScroll - bsTop);
                    bottomSeat.setLayoutParams(lp);
                }
            }
        });

        // In virtual mode the buttons are reset on every resume.
        if (BaseApplication.isVirtual) {
            resetButtonStateAfterCarCtrlResponse(true, "");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("onStop");
        if (animationRefreshingDrawable != null && animationRefreshingDrawable.isRunning()) {
            animationRefreshingDrawable.stop();
        }
        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
        if (null != carStatus) {
            if (null != carStatus.getStatus()) {
                long updateDate = carStatus.getStatus().getUpdateTime();
                LogUtils.d("updateDate=" + updateDate);
                // The update time is shown only when it is nonzero and showCarUpdateTime returns
                // nonzero, otherwise it is cleared. With no car status at all, the text is left
                // unchanged.
                if (updateDate != 0 && 0 != AllViewShowStateUtil.showCarUpdateTime(getActivity(), UserInfo.getCurrentVehicleVin())) {
                    String date = DateTimeUtil.getDateFromMillisecond(updateDate);
                    String time = DateTimeUtil.getTimeFromMillisecond(updateDate);
                    LogUtils.d("date=" + date + " time=" + time);
                    updateTimeTV.setText(date + " " + time);
                } else {
                    updateTimeTV.setText("");
                }
            } else {
                updateTimeTV.setText("");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preloadPageData();

        // The badges are created once and kept when the view is recreated.
        if (qBadgeView2 == null) {
            qBadgeView2 = new QBadgeView(getActivity());
        }
        if (qBadgeView3 == null) {
            qBadgeView3 = new QBadgeView(getActivity());
        }
        ((MainActivity) getActivity()).isEmergencySetting();
        registerBoradcastReceiver();
        carOwnerVehiclesInfo = UserInfo.getCarOwnerVehicleInfo();
        myRequestPermissions();
        try {
            // Rebuilds the pool if onDestroy nulled it on an earlier pass.
            if (networkExecutor == null) {
                networkExecutor = Executors.newFixedThreadPool(2);
            }
            networkExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    setBuglyInfo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refreshData(boolean isClick) {
        // Each click advances carPagerPosition by one before the page mode is redrawn.
        if (isClick)
            carPagerPosition++;

        resetAllBtnsLoadingState();
        showPageMode();
    }


    // Switches the page into the virtual car experience mode.
    public void showVirtualExperience() {
        // Set first. onRefresh and onResume branch on this global flag.
        BaseApplication.isVirtual = true;
        ((MainActivity) getActivity()).virtualCarBottom(false);
        bottomLL.setVisibility(View.GONE);
        mode2LL.setVisibility(View.GONE);
        mode1LL.setVisibility(View.VISIBLE);
        hasCar_top.setVisibility(View.GONE);
        virtualCar_top.setVisibility(View.VISIBLE);
        icon_refresh.setVisibility(View.GONE);
        updateTimeTV.setVisibility(View.GONE);
        verifyingLL.setVisibility(View.GONE);
        noCarPageVerifyingLL.setVisibility(View.GONE);

        VirtualHelper.INSTANCE.carVirtualData();

        VirtualHelper.INSTANCE.getVirtualCar(new VirtualHelper.CarDataCallBack() {
            @Override
            public void Success() {
                // Reads the first entry of activyCarsJSONArray.
                downloadCarChart((JSONObject) activyCarsJSONArray.get(0));
                hasCarPageMode();
                btStatusTV.setText("车辆蓝牙已连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
                showBTMsgBtn.setVisibility(View.GONE);
            }

            @Override
            public void failrue() {
                // On failure, fixed car data is used instead. Both callbacks end with Bluetooth
                // shown as connected and the message button hidden.
                VirtualHelper.INSTANCE.setCarData("", "60066");
                hasCarPageMode();
                btStatusTV.setText("车辆蓝牙已连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
                showBTMsgBtn.setVisibility(View.GONE);
            }
        });
    }
}
