package com.telvotor.wm.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.LoadingButton;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ControlFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>{

    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.verifyingLL)
    LinearLayout verifyingLL;
    @BindView(R.id.fastCheckLL)
    LinearLayout fastCheckLL;
    @BindView(R.id.locationBtn)
    LinearLayout locationBtn;
    @BindView(R.id.statusLL)
    LinearLayout statusLL;
    @BindView(R.id.batteryDistanceLL)
    LinearLayout batteryDistanceLL;
    @BindView(R.id.BTStatusLL)
    FrameLayout BTStatusLL;
    @BindView(R.id.carControlLL)
    LinearLayout carControlLL;
    @BindView(R.id.chargeLL)
    LinearLayout chargeLL;
    @BindView(R.id.aircontionerLL)
    LinearLayout aircontionerLL;
    @BindView(R.id.carWindowLL)
    LinearLayout carWindowLL;
    @BindView(R.id.carHomeLL)
    LinearLayout carHomeLL;
    @BindView(R.id.havpParkingLL)
    LinearLayout havpParkingLL;
    @BindView(R.id.rpaParkingLL)
    LinearLayout rpaParkingLL;
    @BindView(R.id.bottomLL)
    LinearLayout bottomLL;
    @BindView(R.id.shadowLL)
    LinearLayout shadowLL;
    @BindView(R.id.disAlertTV)
    TextView disAlertTV;
    Button actionButton;
    FrameLayout overlayLayout;
    private boolean isVerifyViewsShow;
    @BindView(R.id.unlock)
    LoadingButton unlockBtn;
    @BindView(R.id.car_search)
    LoadingButton carSearchBtn;
    @BindView(R.id.trunk)
    LoadingButton trunkBtn;
    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;
    @BindView(R.id.uvLight)
    LoadingButton uvLightBtn;
    @BindView(R.id.unlock_Iv)
    TextView unlock_Iv;
    @BindView(R.id.unlock_Tv)
    TextView unlock_Tv;
    @BindView(R.id.car_search_Tv)
    TextView car_search_Tv;
    @BindView(R.id.car_search_Iv)
    TextView car_search_Iv;
    @BindView(R.id.trunk_Iv)
    TextView trunk_Iv;
    @BindView(R.id.trunk_Tv)
    TextView trunk_Tv;
    @BindView(R.id.aircontioner_onoff_Iv)
    TextView aircontioner_onoff_Iv;
    @BindView(R.id.aircontioner_onoff_Tv)
    TextView aircontioner_onoff_Tv;
    @BindView(R.id.uvLight_Iv)
    TextView uvLight_Iv;
    @BindView(R.id.uvLight_Tv)
    TextView uvLight_Tv;
    // 是否切换车辆
    private static boolean IS_NEED_SWITCH_CAR;
    private static boolean IS_NEED_REFRESH;
    private ArrayList<View> images = new ArrayList<>();
    /**
     * Static and public, so every instance and other classes share one list of vehicles.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray();
    Animation animation;
    private static boolean isLock;
    private boolean isWindowAerationbt = true;
    private boolean isScuttleAerationbt = true;
    private BroadcastReceiver BlueToothStateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("HomeFragment receiver");
            // Bluetooth state changes refresh from the cached status, without a network request.
            reFreshCarControlData(false);
        }
    };
    private BroadcastReceiver airRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("air_refresh")) {
                // Starts the pull-to-refresh programmatically, which runs the same refresh as a
                // user pull.
                scroll_home.setRefreshing();
            }

        }
    };

    /**
     * 未认证状态
     * @param vin
     */
    private void noCarAuthorityControl(String vin) {
        AllViewShowStateUtil.chargeOnOff(getActivity(), UserInfo.getCurrentVehicleVin());
        //充电桩
        AllViewShowStateUtil.chargingPile(getActivity(), UserInfo.getCurrentVehicleVin());
        //车窗通风
        int carWindowNetwork = AllViewShowStateUtil.carWindowNetwork(getActivity(), vin);
        int carWindowventilateNetwork = AllViewShowStateUtil.carWindowventilateNetwork(getActivity(), vin);
        // Window ventilation stays available when either network flag is non-zero; only both being
        // 0 turns it off.
        if (carWindowNetwork == 0 && carWindowventilateNetwork == 0) {
            isWindowAerationbt = false;
        }else {
            isWindowAerationbt = true;
        }
        //天窗通风
        int sunroofControl = AllViewShowStateUtil.sunroofControl(getActivity(), vin);
        int sunroofRiseup = AllViewShowStateUtil.sunroofRiseup(getActivity(), vin);
        LogUtils.d("sunroofNetwork :sunroofVentilate：carWindowNetwork===" + sunroofControl + ":" + sunroofRiseup+":"+carWindowNetwork);
        // Same rule for the sunroof: only both flags at 0 turn it off.
        if (sunroofControl == 0 && sunroofRiseup == 0) {
            isScuttleAerationbt = false;
        }else {
            isScuttleAerationbt = true;
        }
        LogUtils.i("getVehicleFuncs isWindowAerationbt:" + isWindowAerationbt + "__" + isScuttleAerationbt);

    }

    private void playLightOpenAnimation(final String vin, final LottieAnimationView view) {
        final AssetManager assets = getActivity().getAssets();
        InputStream animationStream = null;
        try {
            animationStream = assets.open("xunche.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 获取车标Id
        String imgId = UserInfo.getCurrentVehicleInfo().getString("imgId");
        // The image folder is keyed by the current vehicle's imgId, so each vehicle model reads
        // its own downloaded images.
        String absolutePath = new File(Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart/" +
                imgId
        ).getAbsolutePath();
        final String imagePath = absolutePath;
        view.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // 先取下载的图片，其次取assets中的默认图片
                Bitmap bitmap = null;
                try {
                    // Downloaded car image first, then the bundled default from assets. If an
                    // exception escapes both lookups, a 1x1 ALPHA_8 bitmap is returned in place of
                    // null.
                    bitmap = BitmapFactory.decodeFile(imagePath + File.separator + "light.pngwm");
                    if (bitmap != null) {
                        return bitmap;
                    }
                    try {
                        bitmap = BitmapFactory.decodeStream(assets.open("images/img_0.png"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                    }
                }
                return bitmap;
            }
        });
        // The composition loads asynchronously; playAnimation below is called right away, before
        // this listener runs.
        LottieComposition.Factory.fromInputStream(animationStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                view.setComposition(composition);
            }
        });
        // Progress is reset to 0 so every call replays the animation from its first frame.
        view.setProgress(0.f);
        view.playAnimation();
    }

    private void preloadPageData() {
        // A null or empty list means no owned vehicles, which shows the non-owner page. Otherwise
        // the list is saved before the owner page and the pending-verification list are built from
        // it.
        if(activyCarsJSONArray != null && activyCarsJSONArray.size() > 0){
            UserInfo.saveCarOwnerVehiclesInfo(activyCarsJSONArray.toJSONString());
            //车主界面显示处理
            hasCarPageMode();
            //车主待认证车辆列表
            getVerifyingCars();
        }else {
            showPageMode();
        }
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("car_control_bc_action");
        myIntentFilter.addAction("update_car_control_action");
        myIntentFilter.addAction("flash_light_bt_action");
        // Local broadcasts only, so these receivers get intents sent from inside this app and no
        // others. Four receivers are registered in this method.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(carControlReceiver, myIntentFilter);
        //蓝牙车控状态更新
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction("bluetooth_car_state");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(BlueToothStateReceiver, myIntentFilter2);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBleIntentBroadcastReceiver,new IntentFilter("WM_BLE_NOTIFY_INTENT"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(airRefreshReceiver, new IntentFilter("air_refresh"));
    }

    private void resetAllBtnsLoadingState() {
        // The countdown timer is cancelled first so it cannot fire into buttons that were just
        // reset.
        if(CarControlStatusMachine.getInstance().myCountDownTimer != null) {
            CarControlStatusMachine.getInstance().myCountDownTimer.cancel();
        }
        BaseApplication.getInstance().setButtonLoading(false);
        unlockBtn.setLoading(false);
        carSearchBtn.setLoading(false);
        trunkBtn.setLoading(false);
        airContionerOnOffBtn.setLoading(false);
        initButtons();
    }

    private void resetButtonStateAfterCarCtrlResponse(boolean isuwb, String errTips) {
        // The icons hidden while a button was loading are shown again before loading is cleared.
        initButtons();
        //loading button is enable
        unlockBtn.setEnable(true);
        unlockBtn.setLoading(false);

        carSearchBtn.setEnable(true);
        carSearchBtn.setLoading(false);

        trunkBtn.setEnable(true);
        trunkBtn.setLoading(false);

        airContionerOnOffBtn.setEnable(true);
        airContionerOnOffBtn.setLoading(false);
        uvLightBtn.setEnable(true);
        uvLightBtn.setLoading(false);
        // The error toast is shown only when isuwb is false.
        if (!isuwb)
            WMToast.showWMToast(errTips);
        // Cached status only; no network request follows a control response.
        reFreshCarControlData(false);
    }

    private void scanAction(){
        if(CameraUtil.IsCanUse(getActivity())){
            return;
        }
        // Runtime permissions exist only from Android M; below that the camera is treated as
        // granted. On M and up, a missing camera permission is requested with code 1004 and the
        // result comes back under that code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isPermised = PermissonHelperUtil.hasPermission(getActivity(), Manifest.permission.CAMERA);
            if (!isPermised) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1004);
            }else {
                if (PermissonHelperUtil.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    goNext();
                }
            }
        }else {
            goNext();
        }
    }

    private void setBuglyInfo() {
        // 获取当前车辆信息
        String currentVehicleVin = UserInfo.getCurrentVehicleVin();
        // A null VIN or mobile is skipped. The mobile number also becomes the crash report user
        // id.
        if (currentVehicleVin != null) {
            CrashReport.putUserData(getActivity(), "vin", currentVehicleVin); // 车辆vin
        }
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo != null) {
            String mobile = loginInfo.getString("mobile");
            if (mobile != null) {
                CrashReport.putUserData(getActivity(), "mobile", mobile);
                CrashReport.setUserId(mobile);
            }
        }
    }

    private void setButtonRunningCarControl() {
        // getisWhistle values 0, 1 and 2 each pick a find-car icon; any other value keeps the
        // current icon.
        if (SharedPreferencesUtil.instance().getisWhistle()==2){
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_unlight);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        }else if (SharedPreferencesUtil.instance().getisWhistle()==0){
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_def);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }else if (SharedPreferencesUtil.instance().getisWhistle()==1){
            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_sdmd_unlight);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        LogUtils.d("-------------------");
        // 记录车控按键 执行中车控 恢复
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            switch (CarControlStatusMachine.getInstance().getCarControlDevice()) {
                case "doorlock":
                    unlockBtn.setLoading(true);
                    unlockBtn.setBackgroundResource(R.drawable.remote_bt_bg);
                    unlock_Iv.setVisibility(View.GONE);
                    break;
                case "find":
                    carSearchBtn.setLoading(true);
                    carSearchBtn.setBackgroundResource(R.drawable.remote_bt_bg);
                    car_search_Iv.setVisibility(View.GONE);
                    break;
                case "trunklock":
                    trunkBtn.setLoading(true);
                    trunkBtn.setBackgroundResource(R.drawable.remote_bt_bg);
                    trunk_Iv.setVisibility(View.GONE);

                    break;
                case "ac":
                    airContionerOnOffBtn.setLoading(true);
                    airContionerOnOffBtn.setBackgroundResource(R.drawable.remote_bt_bg);
                    aircontioner_onoff_Iv.setVisibility(View.GONE);

                    break;
                case "uvLight":
                    uvLightBtn.setLoading(true);
                    uvLightBtn.setBackgroundResource(R.drawable.remote_bt_bg);
                    uvLight_Iv.setVisibility(View.GONE);
                    break;
            }

        }
    }

    private void reFreshButtons(boolean isUseNetwork) {

        LogUtils.d("蓝牙车控：按钮置亮");
        unlockBtn.setAlpha(1.0f);
        unlock_Tv.setAlpha(1.0f);;
        unlockBtn.setEnable(true);
        carSearchBtn.setAlpha(1.0f);
        car_search_Tv.setAlpha(1.0f);
        carSearchBtn.setEnable(true);
        airContionerOnOffBtn.setAlpha(1.0f);
        aircontioner_onoff_Tv.setAlpha(1.0f);
        airContionerOnOffBtn.setEnable(true);
        trunkBtn.setAlpha(1.0f);
        trunk_Tv.setAlpha(1.0f);
        trunkBtn.setEnable(true);
        uvLightBtn.setAlpha(1.0f);
        uvLight_Tv.setAlpha(1.0f);
        uvLightBtn.setEnable(true);
        // Buttons are lit and enabled in every case; the rest of the layout is shown only for the
        // network path.
        if(isUseNetwork) {
            showAllButtons();
        }

    }

    /**
     * 刷新车控状态：联网时先请求最新车况，否则使用本地缓存车况
     */
    private void reFreshCarControlData(boolean isUseNetwork) {
        if (isUseNetwork) {
            // With no network this returns without touching the UI, not even to show cached
            // status; callers wanting cached data pass false.
            if (!NetUtil.isNetworkAvalible(getActivity())) {
                return;
            }
            HttpApis.getCarAllStatus(getActivity(), UserInfo.getCurrentVehicleVin(), new MyHttpRequestCallback() {
                // A failed request falls back to the cached status for this vehicle, but the
                // control button state is left as it was.
                @Override
                public <T> void onReqFailed(T[] os) {
                    try {
                        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                        setCarStatus(carStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public <T> void onReqSuccess(T[] os) {
                    CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                    // Each step gets its own try block, so a failure in setCarStatus still lets
                    // setCarControlState run.
                    try {
                        setCarStatus(carStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        setCarControlState();
                    } catch (Exception e) {
                        // 忽略车控状态刷新异常
                    }
                }
            });
        } else {
            // Cached path: no request is made, the last stored status for the current VIN is
            // applied at once.
            CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
            try {
                setCarStatus(carStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setCarControlState();
            } catch (Exception e) {
                // 忽略车控状态刷新异常
            }
        }
    }

    private void myRequestPermissions() {
        // At most one permission is requested per call, in the order coarse location (0), write
        // storage (1), read storage (2). Later ones are asked for only on a later call, once the
        // earlier ones are granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // No explanation needed, we can request the permission.

            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

        } else if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
    }

    public static boolean isNeedSwitchCar() {
        return IS_NEED_SWITCH_CAR;
    }

    public static boolean isNeedRefresh() {
        LogUtils.d("isNeedRefresh=" + IS_NEED_REFRESH);
        return IS_NEED_REFRESH;
    }

    public static boolean isIsLock() {
        return isLock;
    }

    static {
        // These flags are static, so their values carry over between fragment instances for the
        // life of the process.
        isLock = false;
        IS_NEED_REFRESH = false;
        IS_NEED_SWITCH_CAR = false;
    }

    private void hideShadow() {
        // Tab switching in MainActivity is turned back on together with hiding the shadow.
        MainActivity.isTabEnable = true;
        shadowLL.setVisibility(View.INVISIBLE);
    }


    private void initButtons() {
        // Brings back the icons that the loading state hides for each control button.
        unlock_Iv.setVisibility(View.VISIBLE);
        car_search_Iv.setVisibility(View.VISIBLE);
        trunk_Iv.setVisibility(View.VISIBLE);
        aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
        uvLight_Iv.setVisibility(View.VISIBLE);

    }

    private void hideAllViews() {
        // Saves whether the verifying list was visible so it can be restored later; the other
        // views are not recorded. INVISIBLE keeps their layout space, so the page does not shift
        // while hidden.
        if (verifyingLL.getVisibility() == View.VISIBLE) {
            isVerifyViewsShow = true;
            verifyingLL.setVisibility(View.INVISIBLE);
        }else {
            isVerifyViewsShow = false;
        }
        disAlertTV.setVisibility(View.INVISIBLE);
        topView.setVisibility(View.INVISIBLE);
        locationBtn.setVisibility(View.INVISIBLE);
        statusLL.setVisibility(View.INVISIBLE);
        batteryDistanceLL.setVisibility(View.INVISIBLE);
        BTStatusLL.setVisibility(View.INVISIBLE);
        carControlLL.setVisibility(View.INVISIBLE);
        bottomLL.setVisibility(View.INVISIBLE);
        chargeLL.setVisibility(View.INVISIBLE);
        aircontionerLL.setVisibility(View.INVISIBLE);
        carWindowLL.setVisibility(View.INVISIBLE);
        fastCheckLL.setVisibility(View.INVISIBLE);
        carHomeLL.setVisibility(View.INVISIBLE);
        havpParkingLL.setVisibility(View.INVISIBLE);
        rpaParkingLL.setVisibility(View.INVISIBLE);
        try {
            if (actionButton != null) {
                actionButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (images != null) {
            // Every entry in images must be a FrameLayout (or null), or the cast throws. The car
            // name label is shown only in layouts with more than one child.
            for (int i = 0; i < images.size(); i++) {
                FrameLayout layout = (FrameLayout) images.get(i);
                if (layout != null && layout.getChildCount() > 1) {
                    View verifyCarTV = layout.findViewWithTag("carName");
                    if (verifyCarTV != null) {
                        verifyCarTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
