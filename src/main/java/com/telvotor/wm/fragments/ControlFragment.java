/*
 * Runs the vehicle control tab. It loads the user's activated and pending cars, shows one pager
 * page per activated car, and fills the status panel and remote control buttons for the car at
 * carPagerPosition. Selecting a car goes through setCarData, which stores it in UserInfo, then
 * getCarAllStatus, which draws status with setCarStatus and button states with setCarControlState.
 * Each control's visibility comes from AllViewShowStateUtil flags (0 usually hides, 2 shows
 * active) plus BLE state from local broadcasts, which can change it afterwards. Receivers are
 * registered in onViewCreated and torn down with the handlers and pools in onDestroy; static flags
 * let other screens ask for a refresh or car switch, which onPageSelected applies.
 */
package com.telvotor.wm.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.Unbinder;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.CarPagerAdapter;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.VirtualHelper;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.RoundProgressBar;
import com.telvotor.wm.view.VerticalTextview;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import q.rorbin.badgeview.QBadgeView;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvotor.wm.activities.AddChargePileActivity;
import com.telvotor.wm.activities.ChargeManagementActivity;
import com.telvotor.wm.activities.ChargingPileActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.remoteCarControl.RemoteCarControlUtil;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AppDataHelper;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.util.List;
import android.os.Environment;
import android.util.Log;
import com.telvotor.wm.utils.CarChartHelper;
import com.telvotor.wm.utils.NetUtil;
import com.othershe.dutil.callback.DownloadCallback;
import java.io.File;
import android.graphics.drawable.Drawable;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.bean.AccountSetBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.zxing.activity.CaptureActivity;
import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.tencent.bugly.crashreport.CrashReport;
import java.io.IOException;
import java.io.InputStream;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.app.Dialog;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.SetSaftyNumberActivity;
import com.telvotor.wm.utils.UserFunctionList;
import com.telvotor.wm.view.NoUnderlineSpan;
import android.net.Uri;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.PinUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import butterknife.ButterKnife;
import com.telvotor.wm.activities.AirContionerActivity;
import com.telvotor.wm.activities.BaiDuMapActivity;
import com.telvotor.wm.activities.CarFamilyConnectionActivity;
import com.telvotor.wm.activities.CarSeatHotActivity;
import com.telvotor.wm.activities.CarWindowActivity;
import com.telvotor.wm.activities.FastCheckActivity;
import com.telvotor.wm.activities.MyMessageCenterActivity;
import com.telvotor.wm.activities.intelligenceParking.HavpGuideActivity;
import com.telvotor.wm.activities.intelligenceParking.HavpParkingStartActivity;
import com.telvotor.wm.activities.intelligenceParking.IntelligenceParkingActivity;
import com.telvotor.wm.activities.intelligenceParking.RpaGuideActivity;
import com.telvotor.wm.activities.intelligenceParking.RpaParkingStartActivity;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.CarControlActionsHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import com.telvotor.wm.activities.PushDialogActivity;

/**
 * One instance serves both layouts: clicks from every control land in onClick, and pull-to-refresh
 * on either scroll view lands in onRefresh. The static fields below are shared by every instance
 * and keep their values after this fragment is destroyed.
 */
public class ControlFragment extends BaseFragment implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener<ScrollView> {
    private static final int REQ_CODE = 1028;
    /**
     * Static unread message count that changeUnreadPoint turns into badges. onCreateView resets it
     * to 0 only when it inflates the root view for the first time.
     */
    public static int unreadCount = 0;
    public static Boolean isread = true;
    /**
     * Raised by setCarData when the selected vin differs from the previous one. The getBleKey
     * worker clears it, drops the BLE link and rewrites the status text before it requests a key.
     */
    public static boolean isNeedDisconnectBT = false;
    /**
     * Raised by onPageSelected when a car switch was requested; setCarData then raises
     * isNeedDisconnectBT even when the vin did not change, and getBleKey clears both flags
     * together.
     */
    public static boolean myCarisNeedDisconnectBT = false;
    private CarPagerAdapter carPagerAdapter;
    /**
     * Scan mode handed to CaptureActivity by goNext: the scan buttons set 0 and the bind button
     * sets 1. intervalRunnable also writes each pending car's type here, so the value can change
     * between a camera permission request and the goNext that follows it.
     */
    private int type = 0;
    /**
     * Static request flags; apart from the static block only the setters change them, and
     * onPageSelected reads and clears the switch and refresh flags.
     */
    private static boolean IS_NEED_SWITCH_CAR = false;
    private static boolean isLock = false;
    private static boolean IS_NEED_REFRESH = false;

    /**
     * Index of the shown car, used for both images and activyCarsJSONArray, so both lists must
     * keep the same order. setCarData clamps it to the last index before requesting status.
     */
    private int carPagerPosition = 0;
    /**
     * Tells onResume which pull-to-refresh view to trigger after a push message: true means
     * scroll_home, false means scroll_home_no_car.
     */
    private boolean hasCars = false;
    /**
     * One FrameLayout page per activated car, in the order of activyCarsJSONArray, backing
     * carPagerAdapter. A page holds the car chart, a label tagged carName added by showCarName,
     * and overlays such as the unlock icon or a Lottie view.
     */
    private ArrayList<View> images = new ArrayList<>();

    /**
     * Vin to select after the list loads. While it is non-null, hasCarPageMode hands over to
     * showPreSelectedVehicle, which clears it on every path that loads a car.
     */
    public static String PRE_VEHICLE_VIN = null;

    /**
     * Activated cars from the last vehicle list. Being static, the list survives fragment
     * recreation, so preloadPageData can draw it before any request returns.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray();
    /**
     * Cars still under review or rejected, filled by getVerifyingCars and rotated through the
     * banner by intervalRunnable.
     */
    public static JSONArray inactivyCarsJSONArray = new JSONArray();

    /**
     * Static settings cache; only the key whistleWhenSearch is used, holding the text 0, 1 or 2
     * that picks the search button icon.
     */
    public static HashMap<String, String> catchDatas = new HashMap<String, String>();
    /**
     * Last error text from a key error broadcast; tapping showBTMsgBtn shows it in showAlertDialog
     * when it is not null.
     */
    private String BTErrotMsg;
    @BindView(R.id.BTStatusLL)
    FrameLayout BTStatusLL;
    @BindView(R.id.BTStatusLL_Lay)
    LinearLayout BTStatusLL_Lay;

    @BindView(R.id.btStatusTV)
    TextView btStatusTV;
    @BindView(R.id.iv_scan)
    ImageView iv_scan;
    @BindView(R.id.msg_noCar)
    RelativeLayout msg_noCar;
    @BindView(R.id.msg)
    RelativeLayout msg;


    @BindView(R.id.buttonright)
    LinearLayout msgBtn;
    @BindView(R.id.showBTMsgBtn)
    LinearLayout showBTMsgBtn;
    private View rootView;
    private Unbinder unbinder;
    @BindView(R.id.carHomeLL)
    LinearLayout carHomeLL;


    @BindView(R.id.lastDistance)
    TextView lastDistance;


    @BindView(R.id.statusLL)
    LinearLayout statusLL;
    @BindView(R.id.mode1)
    LinearLayout mode1LL;
    @BindView(R.id.mode2)
    LinearLayout mode2LL;
    @BindView(R.id.automaticParkingLL)
    LinearLayout automaticParkingLL;
    @BindView(R.id.rpaParkingLL)
    LinearLayout rpaParkingLL;
    @BindView(R.id.fastCheckLL)
    LinearLayout fastCheckLL;


    @BindView(R.id.havpParkingLL)
    LinearLayout havpParkingLL;
    @BindView(R.id.chargeLL)
    LinearLayout chargeLL;


    //车控
    @BindView(R.id.carControlLL)
    LinearLayout carControlLL;
    @BindView(R.id.carWindowLL)
    LinearLayout carWindowLL;
    @BindView(R.id.carSeatHotLL)
    LinearLayout carSeatHotLL;
    @BindView(R.id.bottomSeat)
    TextView bottomSeat;

    @BindView(R.id.trunkLL)
    LinearLayout trunkLL;
    @BindView(R.id.batteryLL)
    LinearLayout batteryLL;
    @BindView(R.id.batteryImg)
    ImageView batteryImg;
    @BindView(R.id.aircontionerLL)
    LinearLayout aircontionerLL;
    @BindView(R.id.unlockLL)
    LinearLayout unlockLL;

    @BindView(R.id.zwxLL)
    LinearLayout zwxLL;
    @BindView(R.id.bottomLL)
    LinearLayout bottomLL;

    @BindView(R.id.trunk)
    LoadingButton trunkBtn;
    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;
    @BindView(R.id.unlock)
    LoadingButton unlockBtn;
    @BindView(R.id.car_search)
    LoadingButton carSearchBtn;
    @BindView(R.id.uvLight)
    LoadingButton uvLightBtn;
    @BindView(R.id.batteryCoverBtn)
    Button batteryCoverBtn;
    @BindView(R.id.unlock_Tv)
    TextView unlock_Tv;
    @BindView(R.id.car_search_Tv)
    TextView car_search_Tv;
    @BindView(R.id.trunk_Tv)
    TextView trunk_Tv;
    @BindView(R.id.uvLight_Tv)
    TextView uvLight_Tv;
    @BindView(R.id.aircontioner_onoff_Tv)
    TextView aircontioner_onoff_Tv;

    @BindView(R.id.unlock_Iv)
    TextView unlock_Iv;
    @BindView(R.id.car_search_Iv)
    TextView car_search_Iv;
    @BindView(R.id.trunk_Iv)
    TextView trunk_Iv;
    @BindView(R.id.uvLight_Iv)
    TextView uvLight_Iv;
    @BindView(R.id.aircontioner_onoff_Iv)
    TextView aircontioner_onoff_Iv;

    @BindView(R.id.aircontioner_onoffLL)
    LinearLayout aircontioner_onoffLL;

    @BindView(R.id.car_searchLL)
    LinearLayout car_searchLL;



    @BindView(R.id.carOwnerTV)
    TextView carOwnerTV;

    @BindView(R.id.carPager)
    ViewPager carPager;

    @BindView(R.id.addrTV)
    TextView addrTV;//位置信息
    @BindView(R.id.socTV)
    TextView socTV;//soc
    @BindView(R.id.tvDistance)
    TextView tvDistance;//续航
    @BindView(R.id.speedTV)
    TextView speedTV;//速度


    @BindView(R.id.updateTimeTV)
    TextView updateTimeTV;

    @BindView(R.id.disAlertTV)
    TextView disAlertTV;
    @BindView(R.id.buttonleft)
    LinearLayout scanBtn;
    @BindView(R.id.bindCarBtn)
    Button bindCarBtn;
    @BindView(R.id.locationBtn)
    LinearLayout locationBtn;
    @BindView(R.id.verifyingLL)
    LinearLayout verifyingLL;
    @BindView(R.id.noCarPageVerifyingLL)
    LinearLayout noCarPageVerifyingLL;

    @BindView(R.id.noCarPageVerifyingTV)
    VerticalTextview noCarPageVerifyingTV;
    @BindView(R.id.verifyingTV)
    VerticalTextview verifyingTV;
    private VerticalTextview showVerifyingMsgTV;
    private String verifyingStr;
    @BindView(R.id.horizontalScroll)
    HorizontalScrollView horizontalScroll;
    @BindView(R.id.chargeImg)
    ImageView chargeImg;
    @BindView(R.id.icon_refresh)
    ImageView icon_refresh;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationRefreshingDrawable;

    //ble
    @BindView(R.id.bt_conn_anim_view)
    ImageView btConnAnimView;
    @BindView(R.id.btn_virtual_experience)
    Button btn_virtual_experience;
    FrameLayout overlayLayout ;
    RoundProgressBar downloadProgressBar;
    Button actionButton;
    @BindView(R.id.virtualCar_top)
    RelativeLayout virtualCar_top;
    @BindView(R.id.hasCar_top)
    LinearLayout hasCar_top;
    @BindView(R.id.quit_virtual)
    TextView quit_virtual;
    private JSONArray carOwnerVehiclesInfo;

    private QBadgeView qBadgeView2;

    private QBadgeView qBadgeView3;
    @BindView(R.id.buttonrightNoCar)
    LinearLayout msgBtnNoCar;

    @BindView(R.id.buttonleftNoCar)
    LinearLayout scanBtnNoCar;


    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.topViewNoCar)
    LinearLayout topViewNoCar;
    @BindView(R.id.topViewFL)
    FrameLayout topViewFL;

    @BindView(R.id.BtStatusIcon)
    ImageView BtStatusIcon;

    @BindView(R.id.zwx_animation_iv)
    ImageView zwx_animation_iv;
    AnimationsContainer.FramesSequenceAnimation frameAnimation;
    @BindView(R.id.shadowLL)
    LinearLayout shadowLL;
    @BindView(R.id.imageView)
    ImageView imageView;


    @BindView(R.id.batteryDistanceLL)
    LinearLayout batteryDistanceLL;
    @BindView(R.id.noLastDistance)
    LinearLayout noLastDistance;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvVin)
    TextView tvVin;
    @BindView(R.id.tvPlateNum)
    TextView tvPlateNum;
    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scroll_home;
    @BindView(R.id.scroll_home_no_car)
    PullToRefreshScrollView scroll_home_no_car;

    private Boolean hasNewMsg = true;


    /**
     * Any bluetooth_car_state broadcast redraws the status panel and the controls from the cached
     * car status, without a network request.
     */
    private BroadcastReceiver BlueToothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("HomeFragment receiver");
            reFreshCarControlData(false);
        }
    };


    /**
     * True when either car window flag is nonzero. displayorHidden, noCarAuthorityControl and
     * showAllViews each recompute it, and together with isScuttleAerationbt it decides whether the
     * window entry is shown.
     */
    private boolean isWindowAerationbt = true;
    private boolean isScuttleAerationbt = true;
    /**
     * Handles command results and refresh requests. For a result, the loading state is cleared
     * first, the device name then picks any extra work, and every result except a successful
     * search with a Lottie view ends in resetButtonStateAfterCarCtrlResponse.
     */
    private BroadcastReceiver carControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("car_control_bc_action")) {
                // Clearing the global loading flag and the state machine first means later calls
                // to checkCarControlExecuting report no command, so no button is put back into its
                // loading state.
                BaseApplication.getInstance().setButtonLoading(false);
                CarControlStatusMachine.getInstance().clearData();
                String device = intent.getStringExtra("device");
                intent.getStringExtra("command");
                String msg = intent.getStringExtra("msg");
                boolean isSucc = intent.getBooleanExtra("isSucc", false);
                LogUtils.d("carControlReceiver invoked,device="+device+" isSucc="+isSucc+" msg:"+msg);
                LogUtils.d("HomeFragment----收到广播");
                // Device names arrive in two spellings and each pair shares a case. A name without
                // a case, such as a trunk result, goes straight to the shared reset after the
                // switch.
                switch (device) {
                    //开关门
                    case "doorLock":
                    case "DoorLock":
                        // In virtual mode the cached door lock value is flipped for every result,
                        // successful or not: any nonzero value becomes 0 and 0 becomes 1.
                        // VirtualHelper then receives the changed status, and the shared reset
                        // redraws from it.
                        if(isSucc){
                            isIsLock();
                        } if(BaseApplication.isVirtual)
                        {
                            CarStatus carStatus= CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                            LogUtils.d("Virtual carStatus doorLock:"+carStatus.getStatus().getDoorLock());
                            if(carStatus.getStatus().getDoorLock() != 0) {
                                carStatus.getStatus().setDoorLock(0);
                            }
                            else {
                                carStatus.getStatus().setDoorLock(1);
                            }
                            VirtualHelper.INSTANCE.changeCarStatus(carStatus);
                        }
                        break;
                    //空调
                    case "ac":
                    case "Ac":
                        // Only the lowercase spelling toggles the virtual AC value the same way; a
                        // result named Ac just breaks out to the shared reset.
                        if (BaseApplication.isVirtual && "ac".equals(device)) {
                            CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                            LogUtils.d("Virtual carStatus Ac:" + carStatus.getStatus().getAc());
                            if (carStatus.getStatus().getAc() != 0) {
                                carStatus.getStatus().setAc(0);
                            } else {
                                carStatus.getStatus().setAc(1);
                            }
                            VirtualHelper.INSTANCE.changeCarStatus(carStatus);
                        }
                        break;

                    //紫外线
                    case "uvLight":
                    case "UvLight":
                        // The virtual UV value is flipped for both spellings, with the same
                        // nonzero-to-0 and 0-to-1 rule as the door lock.
                        if(BaseApplication.isVirtual) {
                            CarStatus carStatus= CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                            LogUtils.d("Virtual carStatus UvLight:"+carStatus.getStatus().getUvLight());
                            if(carStatus.getStatus().getUvLight() != 0) {
                                carStatus.getStatus().setUvLight(0);
                            }
                            else {
                                carStatus.getStatus().setUvLight(1);
                            }
                            VirtualHelper.INSTANCE.changeCarStatus(carStatus);
                        }
                        break;
                    //双闪寻车
                    case "Find":
                    case "find":
                        // A successful search plays the light animation on the current page and
                        // restores the four buttons directly. The return skips
                        // resetButtonStateAfterCarCtrlResponse, and a cached redraw follows four
                        // seconds later instead. A failed search, or a page without extra
                        // children, falls through to the shared reset.
                        if(isSucc){
                            try {
                                FrameLayout container = (FrameLayout) images.get(carPagerPosition);
                                if(container != null){
                                    // A page with more than one child has views added after its
                                    // first; the Lottie view is looked up by the tag
                                    // lottieAnimationView, and a failed cast or null view is only
                                    // logged.
                                    if(container.getChildCount() > 1) {
                                        LottieAnimationView view = (LottieAnimationView) container.findViewWithTag("lottieAnimationView");
                                        playLightOpenAnimation("light_open.jsonwm", view);
                                        unlock_Iv.setVisibility(View.VISIBLE);
                                        car_search_Iv.setVisibility(View.VISIBLE);
                                        trunk_Iv.setVisibility(View.VISIBLE);
                                        aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
                                        unlockBtn.setEnable(true);
                                        unlockBtn.setLoading(false);
                                        carSearchBtn.setEnable(true);
                                        carSearchBtn.setLoading(false);
                                        trunkBtn.setEnable(true);
                                        trunkBtn.setLoading(false);
                                        airContionerOnOffBtn.setEnable(true);
                                        airContionerOnOffBtn.setLoading(false);
                                        if (!isSucc) {
                                            WMToast.showWMToast(msg);
                                        }
                                        //四秒后刷新车控数据
                                        normalHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                reFreshCarControlData(false);
                                            }
                                        }, 4000);
                                        return;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // Shared ending: icon labels and buttons are restored, a failure shows msg as a
                // toast, and the controls are redrawn from the cached status.
                resetButtonStateAfterCarCtrlResponse(isSucc, msg);
            }else if(action.equals("update_car_control_action")){
                LogUtils.d("CarControlStatusMachine.UPDATE_CAR_CONTROL_ACTION------update_car_control_action");
                try {
                    reFreshCarControlData(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(action.equals("flash_light_bt_action")){
                try {
                    FrameLayout container = (FrameLayout) images.get(carPagerPosition);
                    if (container != null) {
                        if (container.getChildCount() > 1) {
                            LottieAnimationView view = (LottieAnimationView) container.findViewWithTag("lottieAnimationView");
                            playLightOpenAnimation("light_open.jsonwm", view);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };




    /**
     * Fixed pools: two threads for list and crash data tasks, one for key work so key requests run
     * one after another, and two more for background work. onDestroy shuts them down and sets them
     * to null, and several callers rebuild a pool they find null.
     */
    ExecutorService networkExecutor = Executors.newFixedThreadPool(2);
    ExecutorService bleKeyExecutor = Executors.newFixedThreadPool(1);
    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);



    public boolean isFirst = true;
    /**
     * Permission name to grant result, replaced in onRequestPermissionsResult and read by
     * showPermisonTips.
     */
    public HashMap<String,Boolean> map = new HashMap<>();


    Animation animation;
    /**
     * Fade-in animation that showAllViews starts on each section it makes visible.
     */
    Animation alphaUpAnim;
    private boolean isAll = true;

    private String tipsMessage = "";

    /**
     * Kept so that showPermisonTips can dismiss the previous permission dialog before it shows a
     * new one.
     */
    private CommonAlertDialog commonAlertDialog = null;

    /**
     * Shared formatter; setCarStatus applies the pattern 000 before each use, so a range of 45
     * prints as 045 and 300 stays 300.
     */
    DecimalFormat decimalFormat = new DecimalFormat();

    /**
     * Separate handlers let removeCallbacksAndMessages(null) cancel one kind of delayed work, such
     * as the ten-second refresh timeout or the five-second show-all fallback, without dropping the
     * others.
     */
    private Handler refreshAnimHandler = new Handler();
    private Handler getCarListHandler = new Handler();
    private Handler showAllViewsHandler = new Handler();
    private Handler normalHandler = new Handler();
    private Handler intervalHandler = new Handler();
    /**
     * Static and never reset, so the banner rotation continues from where it was even after a new
     * target text view is set.
     */
    private static int intervalCounter = 0;
    /**
     * Rotates the pending car banner every five seconds. Each run picks the next car, sets the vin
     * and type on the target view, colors both banners by type and shows the matching text.
     */
    private Runnable intervalRunnable = new Runnable() {
        //循环显示待审核车辆的提示信息
        @Override
        public void run() {
            String vin;
            // Works only while a target view is set and at least one pending car exists; otherwise
            // it just reschedules itself.
            if(showVerifyingMsgTV != null && inactivyCarsJSONArray.size() != 0) {
                // Round-robin pick: with three pending cars successive runs show entries 0, 1, 2,
                // 0 and so on.
                int position = intervalCounter++ % inactivyCarsJSONArray.size();
                JSONObject jsonObject = (JSONObject) inactivyCarsJSONArray.get(position);
                if (jsonObject != null) {
                    vin = jsonObject.getString("vin");
                    LogUtils.i("VerifyType:postion:" + position);
                    showVerifyingMsgTV.setVerifyType(jsonObject.getIntValue("type"));
                    showVerifyingMsgTV.setVin(jsonObject.getString("vin"));
                    LogUtils.i("VerifyType:get:" + showVerifyingMsgTV.getVerifyType());
                    // Only the last five characters of the vin are shown; a vin of five or fewer
                    // characters is shown whole.
                    if (vin != null && vin.length() > 5) {
                        vin = vin.substring(vin.length() - 5);
                    }
                    type = jsonObject.getIntValue("type");
                    // Types 0 and 1 share the under-review text and color, 2 and 3 share the
                    // rejected text and color. Any other type leaves verifyingStr as it was, so
                    // the banner repeats its previous text.
                    switch (type) {
                        case 0:
                            verifyingStr = "您绑定的车辆Vin尾号为" + vin + "正在审核中...";
                            verifyingLL.setBackgroundColor(getActivity().getResources().getColor(R.color.on_vertify));
                            noCarPageVerifyingLL.setBackgroundColor(getActivity().getResources().getColor(R.color.on_vertify));
                            break;
                        case 1:
                            verifyingStr = "您绑定的车辆Vin尾号为" + vin + "正在审核中...";
                            verifyingLL.setBackgroundColor(getActivity().getResources().getColor(R.color.on_vertify));
                            noCarPageVerifyingLL.setBackgroundColor(getActivity().getResources().getColor(R.color.on_vertify));
                            break;
                        case 2:
                        case 3:
                            verifyingStr = "车辆VIN尾号为" + vin + "审核不通过，点击此处，请提交材料审核";
                            verifyingLL.setBackgroundColor(getActivity().getResources().getColor(R.color.vertify_failed));
                            noCarPageVerifyingLL.setBackgroundColor(getActivity().getResources().getColor(R.color.vertify_failed));
                            break;
                        default:
                            break;
                    }
                    showVerifyingMsgTV.setText(verifyingStr);
                }
            }

            // The runnable reposts itself first and removes that post when at most one pending car
            // is left, so a single pending car is shown once and its text stays.
            intervalHandler.postDelayed(this, 5 * 1000);//每五秒执行一次runnable.
            if (inactivyCarsJSONArray.size() <= 1) {
                intervalHandler.removeCallbacks(this);
            }
        }
    };
    private boolean isAssessInto = false;
    private long startConn = 0L;
    private long stopConn = 0L;

    FrameLayout frameLayout;
    ExecutorService executorService = Executors.newFixedThreadPool(2);

    /**
     * Maps BLE state broadcasts to the status text, the connection animation and button
     * availability. A key error may be filtered out so the current status stays; otherwise the
     * vehicle's relation value decides which controls remain usable, and the icons are refreshed
     * last.
     */
    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Virtual mode shows a fixed connected status, so real BLE events are ignored while it
            // is on.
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
                    // The duration is whole seconds between the connecting and auth success
                    // events, for example 107 minus 100 gives 7, sent as text.
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_SUCC(context, currentTime + "");
                    scroll_home.onRefreshComplete();
                    statuMsg = "车辆蓝牙已连接";
                } else if (state.equals("WM_BLE_AUTH_FAILED")) {
                    animBTConnectingStop();
                    statuMsg = "蓝牙鉴权失败";
                } else if (state.equals("WM_BLE_DISSABLE")) {//BLE不可用
                    // The dialog flag makes the enable-Bluetooth prompt appear once until
                    // onDestroy resets it.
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

                    // An error message containing token clears stored app data and sends
                    // MainActivity to its login page.
                    if (tMsg != null && tMsg.contains("token")) {
                        AppDataHelper.clearAppData(getActivity());
                        ((MainActivity) getActivity()).gotoLoginPage();
                    }

                }
                boolean isHaskey = BleHelper.hasKey();
                boolean updateUi = true;
                // A key error is hidden when a key is already stored, unless it concerns location:
                // with a stored key and another error, updateUi becomes false and the current
                // status stays. Location errors are always shown and also show the GPS toast.
                if (state.equals("mtc_GETTING_KEY_ERR")) { //异常过滤
                    String tMsg = intent.getStringExtra("msg");
                    boolean isLocOff = context.getString(R.string.notOpenGpsService).equals(tMsg);
                    boolean isLocDenied = context.getString(R.string.locationPERMISSION).equals(tMsg);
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
                    // Only auth success gives the connected icon; every other state, connecting
                    // included, shows the disabled icon.
                    if (state.equals("WM_BLE_AUTH_SUCC")) { //蓝牙已连接
                        BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
                    } else {//断开小图标
                        BtStatusIcon.setImageResource(R.drawable.icon_bt_conn_disable);
                    }

                    //显示异常UI
                    if (state.equals("mtc_GETTING_KEY_ERR")) {
                        // The error details button appears for key errors, except for relation 2
                        // without ifAuthValid 1, the same test getBleKeyAtFragement uses to drop
                        // the link.
                        showBTMsgBtn.setVisibility(View.VISIBLE);
                        try {
                            int relation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
                            int ifAuthValid = UserInfo.getCurrentVehicleInfo().getIntValue("ifAuthValid");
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
                        // Relation 2: while a key is being fetched or failed, a stored key keeps
                        // the buttons enabled and no key disables them all, trunk included. Any
                        // other state enables buttons only when a key exists. The AC controls are
                        // hidden on every path here.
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

                            // Relation 1 asks RemoteCarControlUtil: value 1 with a key enables
                            // buttons only on auth success and otherwise just recomputes
                            // visibility; value 4 disables every button.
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
                    // Titles and icons are refreshed after the button states so they reflect
                    // permission and cached status.
                    setButtonTitleAndImg();
                }
                // This tests the text on screen, not the incoming state. It matches only while the
                // auth-success message above contains "蓝牙已连接", so rewording that message changes when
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

    /**
     * Guards checkOpenBleDialog so its prompt shows once per fragment instance; onDestroy resets
     * it.
     */
    private boolean checkOpenBleDialog = false;


    /**
     * Starts pull-to-refresh on the car page, which runs onRefresh and reloads the vehicle list.
     */
    private BroadcastReceiver airRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent.getAction().equals("air_refresh")) {
                scroll_home.setRefreshing();
            }
        }
    };

    /**
     * Attached to touches on tvName in onCreateView; each callback only logs and returns the
     * default result.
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
     * Remembers whether hideAllViews hid the verifying banner, so showAllViews brings it back only
     * in that case.
     */
    private boolean isVerifyViewsShow = false;
    /**
     * Whether the current car has a nonzero activeStatus; it gates the BT panel, the status
     * placeholders and whether showAllViews proceeds.
     */
    private boolean isCurrentCarActive = false;



    FrameLayout ControlImgLL;

    static {
        // Reset when the class loads; afterwards only the static setters change these flags, and
        // their values outlive fragment instances.
        isLock = false;
        IS_NEED_REFRESH = false;
        IS_NEED_SWITCH_CAR = false;
    }

    /**
     * Swaps in the connected animation list and starts it; the drawable is kept so
     * animBTConnectingStop can stop it later.
     */
    private void animBTConnected() {
        LogUtils.d("animBTConnected");
        btConnAnimView.setImageResource(R.drawable.anim_bt_connected);
        animationDrawable = (AnimationDrawable) btConnAnimView.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Same pattern with the connecting animation; the running check avoids restarting a drawable
     * that already plays.
     */
    private void animBTConnecting() {
        btConnAnimView.setImageResource(R.drawable.anim_bt_connecting);
        animationDrawable = (AnimationDrawable) btConnAnimView.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * Acts only on a running animation: the view receives a new, unstarted connecting drawable and
     * the previous drawable is stopped.
     */
    private void animBTConnectingStop() {
        LogUtils.d("animBTConnectingStop");
        if (animationDrawable != null && animationDrawable.isRunning()) {
            btConnAnimView.setImageResource(R.drawable.anim_bt_connecting);
            animationDrawable.stop();
        }
    }

    /**
     * Fetches the charging pile list behind a progress dialog. A code 0 reply is decrypted with
     * HttpApis.decData and stored whatever it holds; a non-empty list opens ChargingPileActivity.
     * Any other parsed reply, and any request failure, goes to checkChargePileListOffLine, which
     * reads the stored list.
     */
    private void checkChargePileList() {
        MySimpleDialog.showSimpleDialog(getActivity());
        HttpApis.ChargingPileListAction(getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                // The body is parsed before any check, so a null json skips both the navigation
                // and the offline fallback.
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
                checkChargePileListOffLine();
                MySimpleDialog.cancelSimpleDialog();
            }
        });
    }

    /**
     * Fallback when the server gave no piles: a stored list still opens the pile screen; otherwise
     * both charge flags at 0 open the add-pile screen and any nonzero flag opens charge
     * management.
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

    /**
     * Shows a non-cancelable prompt whose positive button opens the system Bluetooth settings; the
     * negative button only closes it.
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

    /**
     * Disables the five control buttons at alpha 0.3 but keeps them visible through
     * showAllButtons, so disabled controls still appear greyed. Callers that need AC hidden hide
     * it after this call.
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

    /**
     * activeStatus 0 means inactive and any other value active; with no current vehicle the
     * previous isCurrentCarActive is kept. The panel uses INVISIBLE so its layout space stays
     * reserved.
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

    /**
     * Applies the display flags of the given vin to each control. It returns at once with no
     * current vehicle. Several controls are set twice and the later flag wins, so the order
     * matters; a value outside the listed cases leaves the earlier visibility.
     */
    private void displayorHidden(String vincode) {
        if (UserInfo.getCurrentVehicleInfo() == null) {
            return;
        }
        /**
         * 四门锁网络控制
         */
        int checkFourDoorLockWithNetwork = AllViewShowStateUtil.checkFourDoorLockWithNetwork(getActivity(), vincode);
        switch (checkFourDoorLockWithNetwork) {
            case 0:
                unlockBtn.setVisibility(View.GONE);
                unlock_Tv.setVisibility(View.GONE);
                break;
            case 1:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 四门锁蓝牙控制
         */
        int checkFourDoorLockByBT = AllViewShowStateUtil.checkFourDoorLockByBT(getActivity(), vincode);
        // This BT flag runs after the network flag and overrides it: network 1 with BT 0 ends with
        // the unlock button invisible.
        switch (checkFourDoorLockByBT) {
            case 0:
                unlockBtn.setVisibility(View.INVISIBLE);
                unlock_Tv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 寻车网络控制
         */
        int checkFindCarWithNetwork = AllViewShowStateUtil.checkFindCarWithNetwork(getActivity(), vincode);
        switch (checkFindCarWithNetwork){
            case 0:
                carSearchBtn.setVisibility(View.INVISIBLE);
                car_search_Tv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 寻车蓝牙控制
         */
        int checkFindCarByBT = AllViewShowStateUtil.checkFindCarByBT(getActivity(), vincode);
        // As with the lock, the BT flag decides the final visibility of the search button.
        switch (checkFindCarByBT){
            case 0:
                carSearchBtn.setVisibility(View.INVISIBLE);
                car_search_Tv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 空调网络控制
         */
        int  acButtonShow = AllViewShowStateUtil.acButtonShow(getActivity(),vincode);
        Log.d("acNetwork",acButtonShow +"----2");
        // AC: 0 hides the row, 1 shows it dimmed and disabled, 2 shows it enabled. In both visible
        // cases the icon label is hidden while an ac command is executing; otherwise the spinner
        // is stopped and the label shown.
        switch (acButtonShow){
            case 0:
                aircontioner_onoffLL.setVisibility(View.GONE);
                airContionerOnOffBtn.setVisibility(View.GONE);
                aircontioner_onoff_Tv.setVisibility(View.GONE);
                break;
            case 1:
                aircontioner_onoffLL.setVisibility(View.VISIBLE);
                airContionerOnOffBtn.setAlpha(0.3f);
                aircontioner_onoff_Tv.setAlpha(0.3f);
                airContionerOnOffBtn.setEnable(false);
                if (CarControlStatusMachine.getInstance().checkCarControlExecuting()&&
                        "ac".equals(CarControlStatusMachine.getInstance().getCarControlDevice())){
                    aircontioner_onoff_Iv.setVisibility(View.INVISIBLE);
                }else {
                    LogUtils.d("空调文字显示");
                    airContionerOnOffBtn.setLoading(false);
                    aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
                }
                airContionerOnOffBtn.setEnable(false);
                break;
            case 2:
                airContionerOnOffBtn.setAlpha(1.0f);
                aircontioner_onoff_Tv.setAlpha(1.0f);
                aircontioner_onoffLL.setVisibility(View.VISIBLE);
                aircontioner_onoff_Tv.setVisibility(View.VISIBLE);
                airContionerOnOffBtn.setVisibility(View.VISIBLE);
                if (CarControlStatusMachine.getInstance().checkCarControlExecuting()&&
                        "ac".equals(CarControlStatusMachine.getInstance().getCarControlDevice())){
                    aircontioner_onoff_Iv.setVisibility(View.INVISIBLE);
                }else {
                    LogUtils.d("空调文字显示");
                    airContionerOnOffBtn.setLoading(false);
                    aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
                }

                airContionerOnOffBtn.setEnable(true);
                break;
        }

        int trunknetworkOpen = AllViewShowStateUtil.trunknetworkOpen(getActivity(), vincode);
        int trunkbyBt = AllViewShowStateUtil.trunkbyBt(getActivity(), vincode);
        LogUtils.d("trunknetworkOpen===" + trunknetworkOpen);
        LogUtils.d("trunkBybt===" + trunkbyBt);
        // Either channel at 2 enables the trunk; otherwise either at 1 shows it disabled at 0.3;
        // two zeros hide it. Example: network 1 and BT 2 give an enabled trunk.
        if (trunknetworkOpen == 2 || trunkbyBt == 2) {
            LogUtils.d("trunkBybt show");
            trunkLL.setVisibility(View.VISIBLE);
            trunkBtn.setVisibility(View.VISIBLE);
            trunk_Tv.setVisibility(View.VISIBLE);
            trunkBtn.setEnable(true);
            trunkBtn.setAlpha(1.0f);
            trunk_Tv.setAlpha(1.0f);
        } else {
            if (trunknetworkOpen == 1 || trunkbyBt == 1) {
                LogUtils.d("trunkBybt FUNC_DISABLE");
                trunkLL.setVisibility(View.VISIBLE);
                trunkBtn.setVisibility(View.VISIBLE);
                trunk_Tv.setVisibility(View.VISIBLE);
                trunkBtn.setEnable(false);
                trunkBtn.setAlpha(0.3f);
                trunk_Tv.setAlpha(0.3f);
            } else {
                LogUtils.d("trunkBybt FUNC_HIDDEN");
                trunkLL.setVisibility(View.GONE);
                trunkBtn.setVisibility(View.GONE);
                trunk_Tv.setVisibility(View.GONE);
            }
        }

        int uvLightControl = AllViewShowStateUtil.uvLightControl(getActivity(), vincode);
        LogUtils.d("uvLight===" + uvLightControl);
        // UV follows its single flag: 2 enabled, 1 shown but disabled, anything else hidden
        // together with its row zwxLL.
        if (uvLightControl == 2) {
            LogUtils.d("uvLight show");
            zwxLL.setVisibility(View.VISIBLE);
            uvLightBtn.setVisibility(View.VISIBLE);
            uvLight_Tv.setVisibility(View.VISIBLE);
            uvLightBtn.setEnable(true);
            uvLightBtn.setAlpha(1.0f);
            uvLight_Tv.setAlpha(1.0f);
        } else {
            if (uvLightControl == 1) {
                zwxLL.setVisibility(View.VISIBLE);
                uvLightBtn.setVisibility(View.VISIBLE);
                uvLight_Tv.setVisibility(View.VISIBLE);
                uvLightBtn.setEnable(false);
                uvLightBtn.setAlpha(0.3f);
                uvLight_Tv.setAlpha(0.3f);
            } else {
                zwxLL.setVisibility(View.GONE);
                uvLightBtn.setVisibility(View.GONE);
                uvLight_Tv.setVisibility(View.GONE);
            }
        }

            /*
             * 查看充电是否开或关
			 */
        int chargeOnOff = AllViewShowStateUtil.chargeOnOff(getActivity(), vincode);
			/*
			 * 查看充电桩是否开或关
			 */
        int chargingPile = AllViewShowStateUtil.chargingPile(getActivity(), vincode);
        // The charge entry hides only when both the charge and the pile flags are 0.
        if (chargeOnOff == 0 && chargingPile == 0) {
            chargeLL.setVisibility(View.GONE);
        } else {
            chargeLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看车窗透气
			 */
        int carWindowNetwork = AllViewShowStateUtil.carWindowNetwork(getActivity(), vincode);
        int carWindowventilateNetwork = AllViewShowStateUtil.carWindowventilateNetwork(getActivity(), vincode);
        if (carWindowNetwork == 0 && carWindowventilateNetwork == 0) {
            isWindowAerationbt = false;
        } else {
            isWindowAerationbt = true;
        }

            /*
             * 查看天窗透气
			 */
        int sunroofControl = AllViewShowStateUtil.sunroofControl(getActivity(), vincode);
        int sunroofRiseup = AllViewShowStateUtil.sunroofRiseup(getActivity(), vincode);
        LogUtils.d("sunroofNetwork :sunroofVentilate：carWindowNetwork===" + sunroofControl + ":" + sunroofRiseup + ":" + carWindowNetwork);
        if (sunroofControl == 0 && sunroofRiseup == 0) {
            isScuttleAerationbt = false;
        } else {
            isScuttleAerationbt = true;
        }

        // The window entry shows when either the window pair or the sunroof pair has a nonzero
        // flag.
        if (isWindowAerationbt || isScuttleAerationbt) {
            carWindowLL.setVisibility(View.VISIBLE);
        } else {
            carWindowLL.setVisibility(View.GONE);
        }

        int acShow = AllViewShowStateUtil.acButtonShow(getActivity(), vincode);
        if (acShow != 0) {
            aircontionerLL.setVisibility(View.VISIBLE);
        } else {
            aircontionerLL.setVisibility(View.GONE);
        }

        int isExist = AllViewShowStateUtil.fastCheck(getActivity(), vincode);
        if (isExist != 0) {
            fastCheckLL.setVisibility(View.VISIBLE);
        } else {
            fastCheckLL.setVisibility(View.GONE);
        }

            /*
             * 查看车家互联:需开启场景且支持米家或格力
			 */
        int miFamily = AllViewShowStateUtil.showMiFamily(getActivity(), vincode);
        int sceneRegistration = AllViewShowStateUtil.showScene(getActivity(), vincode);
        int geLi = AllViewShowStateUtil.showGeli(getActivity(), vincode);
        // Car home needs the scene flag at 2 and at least one of the two appliance flags at 2.
        if (sceneRegistration == 2 && (miFamily == 2 || geLi == 2)) {
            carHomeLL.setVisibility(View.VISIBLE);
        } else {
            carHomeLL.setVisibility(View.GONE);
        }

            /*
             * 查看座椅加热
			 */
        int seatHot = AllViewShowStateUtil.seatHotOnOff(getActivity(), vincode);
        // Seat heating, HAVP and RPA show only for a flag of exactly 2; the RPA check reads the
        // current vehicle's vin instead of vincode.
        if (seatHot != 2) {
            carSeatHotLL.setVisibility(View.GONE);
        } else {
            carSeatHotLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看havp
			 */
        int isShowHavp = AllViewShowStateUtil.showHavp(getActivity(), vincode);
        if (isShowHavp != 2) {
            havpParkingLL.setVisibility(View.GONE);
        } else {
            havpParkingLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看rpa
			 */
        int isShowRpa = AllViewShowStateUtil.showRpa(getActivity(), UserInfo.getCurrentVehicleVin());
        if (isShowRpa != 2) {
            rpaParkingLL.setVisibility(View.GONE);
        } else {
            rpaParkingLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看泊车
			 */
        automaticParkingLL.setVisibility(View.GONE);

    }
    /**
     * 同步下载车辆图片
     **/
    private synchronized boolean downloadCarChart(final JSONObject mInfoObject) {
        // CarChartHelper does the download; the callback keeps its isDownloading flag in step and
        // drives the progress overlay. The method is synchronized and returns the helper's boolean
        // unchanged.
        boolean isSuccess = CarChartHelper.getInstance().downloadCarChart(getActivity(), mInfoObject, new DownloadCallback() {
            @Override
            public void onCancel() {
                LogUtils.d("downloadCarChart onCancel");
                CarChartHelper.getInstance().isDownloading=false;
            }

            @Override
            public void onError(String s) {
                LogUtils.d("downloadCarChart onError");
                CarChartHelper.getInstance().isDownloading=false;
                // cancel the download and remove the partial file
                try {
                    // The image url serves as the download key to cancel, then the partial file
                    // named by imgId is deleted so a later attempt starts clean.
                    CarChartHelper.getInstance().downloadManger.cancel(mInfoObject.getString("imgUrl"));
                    String chartDir = Environment.getExternalStorageDirectory() + "/Acme-Auto/CarChart";
                    String imgId = mInfoObject.getString("imgId");
                    File file = new File(chartDir + "/" + imgId);
                    CarChartHelper.getInstance().deleteFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The progress ring is hidden and the redownload button shown inside the overlay,
                // then the shadow is removed so the tabs work again.
                try {
                    if (downloadProgressBar != null) {
                        downloadProgressBar.setVisibility(View.INVISIBLE);
                    }
                    if (actionButton != null) {
                        actionButton.setVisibility(View.VISIBLE);
                    }
                    hideShadow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(File file) {
                // After the file arrives: shadow off, helper released, overlay gone, archive
                // unzipped for the current vehicle, and 1.5 seconds later the chart is drawn on
                // the current page.
                CarChartHelper.getInstance().isDownloading=false;
                LogUtils.d("downloadCarChart onFinish");
                try {
                    hideShadow();
                    CarChartHelper.getInstance().destroy();
                    overlayLayout.setVisibility(View.GONE);
                    CarChartHelper.getInstance().unzipFile(getActivity(), UserInfo.getCurrentVehicleInfo());
                    normalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Draws the chart from cached status and adds the unlock icon when the
                            // door lock is valid and 0; any exception, for example missing status,
                            // falls back to the default chart of the current vehicle.
                            try {
                                CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                                FrameLayout itemLayout = (FrameLayout) images.get(carPagerPosition);
                                CarStatusHelper.getInstance().showCarChart(getActivity(), carStatus, itemLayout);
                                int iDoorLock = carStatus.getStatus().getDoorLock();
                                boolean readBoolValid = carStatus.getStatus().isDoorLockValid();
                                LogUtils.d("home fragment doorLock=" + iDoorLock);
                                LogUtils.d("home fragment isDoorLockValid=" + readBoolValid);
                                if (readBoolValid && iDoorLock == 0) {
                                    showCarUnlockIcon(itemLayout);
                                }
                            } catch (Exception e) {
                                try {
                                    FrameLayout itemLayout = (FrameLayout) images.get(carPagerPosition);
                                    CarStatusHelper.getInstance().showCarChartWithAuthInvalid(getActivity(),UserInfo.getCurrentVehicleInfo(), itemLayout);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                    }, 1500);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause() {
                LogUtils.d("downloadCarChart onPause");
                CarChartHelper.getInstance().isDownloading=true;
            }

            @Override
            public void onProgress(long l, final long ll, final float v) {

                // v is read as a percentage and truncated, so 42.7 shows 42; the overlay is made
                // visible again in case it had been hidden.
                CarChartHelper.getInstance().isDownloading=true;
                LogUtils.d("downloadCarChart onProgress l="+l+" ll="+ll+" v="+v);
                try{
                    if (downloadProgressBar != null) {
                        downloadProgressBar.setProgress((int)v);
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onStart(long l, long ll, float v) {
                CarChartHelper.getInstance().isDownloading=true;
                try {
                    showShadow();
                    LogUtils.d("downloadCarChart onStart");

                    // Only one overlay lives in topViewFL: the previous one is removed before a
                    // new layout is inflated and tagged roundProgressBar.
                    if (overlayLayout != null)
                        topViewFL.removeView(overlayLayout);
                    overlayLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.car_chart_loading, null);
                    overlayLayout.setTag("roundProgressBar");
                    topViewFL.addView(overlayLayout);

                    downloadProgressBar = (RoundProgressBar)overlayLayout.findViewById(R.id.roundProgressBar);
                    actionButton = (Button)overlayLayout.findViewById(R.id.redownloadBtn);
                    if (downloadProgressBar != null) {
                        downloadProgressBar.setVisibility(View.VISIBLE);
                    }
                    if(actionButton != null){
                        actionButton.setVisibility(View.INVISIBLE);
                    }
                    // Redownload retries only with a network: virtual mode downloads the current
                    // page's car again, real mode starts a full pull-to-refresh.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(NetUtil.checkNetwork(getActivity())) {
                                if (BaseApplication.isVirtual) {
                                    downloadCarChart((JSONObject) activyCarsJSONArray.get(carPagerPosition));
                                } else {
                                    scroll_home.setRefreshing(true);
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // When setup throws, the progress reset below is skipped.
                    return;
                }

                try{
                    if (overlayLayout != null) {
                        downloadProgressBar.setProgress(0);
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onWait() {
                LogUtils.d("downloadCarChart onWait");
                CarChartHelper.getInstance().isDownloading=true;
            }
        });
        return isSuccess;
    }
    /*
     * 获取蓝牙钥匙**/
    private void getBleKey() {
        // Key work runs on the single-thread pool, so requests never overlap. When a car switch
        // raised isNeedDisconnectBT, both flags are cleared, the link is dropped and the status
        // text set, and then getBleKeyAtFragement runs on the same worker. Virtual mode returns at
        // once.
        if (BaseApplication.isVirtual){
            return;
        }
        // onDestroy sets the pool to null, so it is rebuilt here on demand.
        if (bleKeyExecutor==null)
            bleKeyExecutor = Executors.newFixedThreadPool(1);
        LogUtils.d("HomeFragmenet:getBleKey():isNeedDisconnectBT:"+isNeedDisconnectBT);
        bleKeyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isNeedDisconnectBT) {
                    isNeedDisconnectBT = false;
                    myCarisNeedDisconnectBT = false;
                    BleHelper.staticDissConnectBLE(3);

                    int connectionState = BleHelper.getConnectionState();
                    boolean isCarKeyEnable = BleHelper.hasKey();
                    if (isCarKeyEnable) {

                        // The status text changes only when the key exists and the connection
                        // state is anything but connected.
                        if (connectionState != BluetoothGatt.STATE_CONNECTED) {
                            try {
                                // The text update is posted to the main thread because this code
                                // runs on the key pool; an exception, for example with no activity
                                // attached, is only logged.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btStatusTV.setText("车辆蓝牙未连接");
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Without a key, a connected link is dropped before the status text
                        // is set.
                        if(connectionState==BluetoothGatt.STATE_CONNECTED){
                            BleHelper.staticDissConnectBLE(4);
                        }

                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btStatusTV.setText("车辆蓝牙钥匙不可用");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                getBleKeyAtFragement();
            }
        });
    }


    /**
     * 在控车界面下载蓝牙钥匙；授权无效时断开蓝牙
     */
    private void getBleKeyAtFragement() {

        // Runs on the key pool, so every view change here is posted through runOnUiThread or
        // normalHandler.
        LogUtils.d("getBleKeyAtFragement");

        // Returns at once when HttpApis.checkMpKey fails, leaving the BLE state untouched.
        if (!HttpApis.checkMpKey(getActivity())) {
            return;
        }
        int tStatus = BleHelper.getConnectionState();
        LogUtils.d("test tStatus=" + tStatus);

        // Only the connected and connecting states are checked for a revoked authorization. Every
        // other state hides the BT message and requests the key list instead.
        if (tStatus == BluetoothGatt.STATE_CONNECTED || tStatus == BluetoothGatt.STATE_CONNECTING) {

            try {

                int relation = UserInfo.getCurrentVehicleInfo().getIntValue(
                        "relation");
                int ifAuthValid = UserInfo.getCurrentVehicleInfo()
                        .getIntValue("ifAuthValid");

                if (relation == 2 && ifAuthValid != 1) { // 如果是授权钥匙用户，授权无效，需要断开蓝牙
                    BleHelper.staticDissConnectBLE(5); // 授权失效断开蓝牙连接
                    // The text set afterwards depends only on whether a key is stored, the same
                    // wording getBleKey uses.
                    if (BleHelper.hasKey()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btStatusTV.setText("车辆蓝牙未连接");
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btStatusTV.setText("车辆蓝牙钥匙不可用");
                            }
                        });
                    }

                    normalHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            showBTMsgBtn.setVisibility(View.GONE);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // onDestroy sets normalHandler to null; this guard stops a late worker run from using
            // it, and the key list request is skipped too.
            if (normalHandler == null) {
                return;
            }
            normalHandler.post(new Runnable() {
                @Override
                public void run() {

                    showBTMsgBtn.setVisibility(View.GONE);
                }
            });

            BleHelper.staticGetBleKeyList();

        }

    }


    /**
     * 获取当前车辆的全部状态信息并刷新控车界面；授权无效时禁用控制按钮
     */
    private void getCarAllStatus(final String vid, final boolean isAuthInvalid, final boolean needServer) {

        // Called from setCarData with isAuthInvalid set to isCurrentCarActive and needServer set
        // to that method's second argument.
        LogUtils.d("time during->getCarAllStatus start:" + System.currentTimeMillis());

        if (UserInfo.getCurrentVehicleInfo() != null) {
            try {
                int relation = UserInfo.getCurrentVehicleInfo().getIntValue(
                        "relation");
                int ifAuthValid = UserInfo.getCurrentVehicleInfo()
                        .getIntValue("ifAuthValid");

                // Worked cases: an active car with relation 1 gives false or not true, so control
                // continues below; an inactive car gives not false, true; relation 2 with
                // ifAuthValid 0 is true either way. This branch shows placeholders and disabled
                // controls, then returns without fetching a key.
                if ((relation == 2 && ifAuthValid != 1) || !isAuthInvalid) {

                    LogUtils.d("是授权用户并且授权时间未到");

                    CarStatus cs = CarStatusHelper.getInstance().getCarStatus(
                            getActivity(), UserInfo.getCurrentVehicleVin());
                    // Status and position are set to null on the object CarStatusHelper returns,
                    // so setCarStatus shows its placeholders and the chart is drawn without
                    // status.
                    if (cs != null) {
                        cs.setStatus(null);
                        cs.setPosition(null);
                        try {
                            setCarStatus(cs);
                            FrameLayout layoutView = (FrameLayout) images
                                    .get(carPagerPosition);
                            // 显示车辆不同的车图操作
                            CarStatusHelper.getInstance()
                                    .showCarChartWithAuthInvalid(
                                            getActivity(),
                                            UserInfo.getCurrentVehicleInfo(),
                                            layoutView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            setCarStatus(cs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            FrameLayout layoutView = (FrameLayout) images
                                    .get(carPagerPosition);
                            // 显示车辆不同的车图操作
                            CarStatusHelper.getInstance()
                                    .showCarChartWithAuthInvalid(
                                            getActivity(),
                                            UserInfo.getCurrentVehicleInfo(),
                                            layoutView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The icons are set to locked, AC off and trunk closed to match the disabled
                    // buttons.
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_lock);
                    unlock_Iv
                            .setCompoundDrawablesWithIntrinsicBounds(null,
                                    drawable, null, null);
                    unlock_Tv.setText("解锁");

                    Drawable drawable2 = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_air_unlight);
                    aircontioner_onoff_Iv.setCompoundDrawablesWithIntrinsicBounds(
                            null, drawable2, null, null);

                    Drawable drawable3 = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_backtrunk_unlight);
                    trunk_Iv.setCompoundDrawablesWithIntrinsicBounds(
                            null, drawable3, null, null);




                    disableButtons();
                    trunkBtn.setEnable(false);
                    trunkBtn.setAlpha(0.3f);
                    trunk_Tv.setAlpha(0.3f);
                    // An active car reaches this branch only through the authorization test; in
                    // that case the AC controls are hidden as well.
                    if (isAuthInvalid) {
                        airContionerOnOffBtn.setVisibility(View.GONE);
                        aircontioner_onoff_Tv.setVisibility(View.GONE);
                        aircontioner_onoffLL.setVisibility(View.GONE);

                    }
                    return;
                }

            } catch (Exception e) {
                LogUtils.e(e.toString());
                e.printStackTrace();
            }
        }

        // Without a server request the cached status is drawn, then the key and the button state
        // are refreshed.
        if (needServer == false) {
            CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(
                    getActivity(), UserInfo.getCurrentVehicleVin());
            if (carStatus != null) {

                try {
                    setCarStatus(carStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("time during->getCarAllStatus end1:" + System.currentTimeMillis());
            }
            getBleKey();
            setCarControlState();
            return;
        }

        // Success and failure both re-read the CarStatusHelper cache and run the same three steps,
        // each in its own try so one failing step does not skip the others.
        HttpApis.getCarAllStatus(getActivity(), vid, new MyHttpRequestCallback() {

            @Override
            public <T> void onReqSuccess(T[] data) {

                CarStatus carStatus = CarStatusHelper.getInstance()
                        .getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                try {
                    setCarStatus(carStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    getBleKey();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    setCarControlState();
                } catch (Exception e) {

                }
                LogUtils.d("time during->getCarAllStatus end2:" + System.currentTimeMillis());
            }

            @Override
            public <T> void onReqFailed(T[] data) {

                CarStatus carStatus = CarStatusHelper.getInstance()
                        .getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                try {
                    setCarStatus(carStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    getBleKey();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    setCarControlState();
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * 获取PKI证书
     */
    private void getCert() {
        // Requests the PKI certificate with aopId and deviceId from the login info; every
        // exception is only logged.
        try {


            if (UserInfo.isLogin() && UserInfo.getLoginInfo() != null) {

                PKIHelper.getInstance().getPKICert(getActivity(),
                        UserInfo.getLoginInfo().getString("aopId"), UserInfo.getLoginInfo().getString("deviceId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取个人设置信息，找车的鸣笛闪灯
     */
    private void getIsWhistleWhenSearchCar(boolean isFromLocal) {


        // When isFromLocal is false and catchDatas already holds the setting, only the icon is
        // set. Otherwise, with a network, the account settings are fetched: a code 0 reply stores
        // the AccountSetBean, caches and persists whistleWhenSearch and sets the icon. The values
        // 0, 1 and 2 each pick one search icon.
        if (!isFromLocal) {


            String isWhistleStr = catchDatas.get("whistleWhenSearch");
            if (isWhistleStr != null) {
                if (isWhistleStr.equals("2")) {
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_searchcar_unlight);
                    car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                } else if (isWhistleStr.equals("0")) {
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_searchcar_def);
                    car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                } else if (isWhistleStr.equals("1")) {
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_searchcar_sdmd_unlight);
                    car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                }
                return;
            }
        }


        if (!NetUtil.isNetworkAvalible(getActivity())) {
            return;
        }

        HttpApis.getAccountSet(getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errors,
                                  Throwable throwable) {
                if (getActivity() != null)
                    HttpApiHelper.onFailedHandler(getActivity(), errors, "",
                            throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject jobj = JSON.parseObject(new String(responseBody));
                LogUtils.d("MySettingActivity: " + jobj.toJSONString());
                if (jobj.getIntValue("code") == 0) {
                    ReadyUtil.setAccountSetBean(JSON.toJavaObject(jobj.getJSONObject("data"),
                            AccountSetBean.class));
                    String isWhistleStr = null;
                    try {

                        isWhistleStr = jobj.getJSONObject("data")
                                .getString("whistleWhenSearch");

                        catchDatas.put("whistleWhenSearch", isWhistleStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (isWhistleStr != null) {
                            if (isWhistleStr.equals("2")) {
                                Drawable drawable = getActivity().getResources()
                                        .getDrawable(R.mipmap.icon_searchcar_unlight);
                                car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(
                                        null, drawable, null, null);
                                SharedPreferencesUtil.instance().setWhistle(2);
                            } else if (isWhistleStr.equals("0")) {
                                Drawable drawable = getActivity().getResources()
                                        .getDrawable(R.mipmap.icon_searchcar_def);
                                car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(
                                        null, drawable, null, null);
                                SharedPreferencesUtil.instance().setWhistle(0);
                            } else if (isWhistleStr.equals("1")) {
                                Drawable drawable = getActivity().getResources()
                                        .getDrawable(R.mipmap.icon_searchcar_sdmd_unlight);
                                car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(
                                        null, drawable, null, null);
                                SharedPreferencesUtil.instance().setWhistle(1);
                            }

                        } else {
                            // Without a server value the persisted number is copied back into
                            // catchDatas as text, so later cached reads find it.
                            LogUtils.d("----如果服务器设置数据不存在");

                            if (SharedPreferencesUtil.instance().getisWhistle() == 2) {
                                if (getActivity() != null) {
                                    Drawable drawable = getActivity().getResources()
                                            .getDrawable(R.mipmap.icon_searchcar_unlight);
                                    car_search_Iv
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    null, drawable, null, null);
                                }

                                catchDatas.put("whistleWhenSearch", "2");
                            } else if (SharedPreferencesUtil.instance().getisWhistle() == 0) {
                                if (getActivity() != null) {
                                    Drawable drawable = getActivity().getResources()
                                            .getDrawable(R.mipmap.icon_searchcar_def);
                                    car_search_Iv
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    null, drawable, null, null);
                                }
                                catchDatas.put("whistleWhenSearch", "0");
                            } else if (SharedPreferencesUtil.instance().getisWhistle() == 1) {
                                if (getActivity() != null) {
                                    Drawable drawable = getActivity().getResources()
                                            .getDrawable(R.mipmap.icon_searchcar_sdmd_unlight);
                                    car_search_Iv
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    null, drawable, null, null);
                                }
                                catchDatas.put("whistleWhenSearch", "1");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取未激活车辆信息
     */
    private void getVerifyingCars() {
        // The pending list is cleared before the request, so until the reply arrives the banner
        // runnable finds nothing to show. On code 0 every item is appended, and the banner goes to
        // the no-car page when no activated car exists, otherwise to the car page. A failed
        // request hides both banners.
        if (inactivyCarsJSONArray != null) {
            inactivyCarsJSONArray.clear();
        }
        HttpApis.getRebindVin(getActivity(), "true",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        try {
                            verifyingLL.setVisibility(View.GONE);
                            noCarPageVerifyingLL.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        HttpApiHelper.onFailedHandler(getActivity(), responseBody, "",
                                error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        // An empty body, unparsable json or a missing data array leaves the list
                        // empty and the banners as they were.
                        if (responseBody == null) {
                            return;
                        }
                        String result = new String(responseBody);
                        LogUtils.d("getRebindVin result:" + result);
                        JSONObject jsonObj = JSON.parseObject(result);
                        if (jsonObj == null) {
                            return;
                        }
                        if (jsonObj.getIntValue("code") == 0) {

                            JSONArray jsonArrayInner = jsonObj
                                    .getJSONArray("data");
                            if (jsonArrayInner == null) {
                                return;
                            }
                            if (jsonArrayInner.size() > 0)
                                for (int i = 0; i < jsonArrayInner.size(); i++) {
                                    inactivyCarsJSONArray.add(jsonArrayInner
                                            .get(i));
                                }
                            if (activyCarsJSONArray == null
                                    || activyCarsJSONArray.size() <= 0) {
                                showVerifyingCarsMsg(noCarPageVerifyingTV);
                            } else
                                showVerifyingCarsMsg(verifyingTV);
                        }

                    }

                });

    }

    /**
     * 业务跳转，进入扫描二维码
     */
    private void goNext() {


        // Opens the scanner with the current type; a failure is only logged.
        try {
            CaptureActivity.lanuchActivity(getActivity(), type,
                    111, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 有车界面模式
     */
    private void hasCarPageMode() {
        // Switches to the car layout, then makes sure the pager holds one page per activated car.
        // Reuse depends only on the count: with equal sizes only the chart of the current page, or
        // page 0 when the index is past the end, is downloaded; otherwise the pages are rebuilt.
        // Finally the current car or PRE_VEHICLE_VIN is loaded.
        hasCars = true;
        mode2LL.setVisibility(View.GONE);
        mode1LL.setVisibility(View.VISIBLE);
        if (BaseApplication.isVirtual) {
            hasCar_top.setVisibility(View.GONE);
            virtualCar_top.setVisibility(View.VISIBLE);
        }

        LogUtils.d("preload:images.size()=" + images.size());
        LogUtils.d("preload:activyCarsJSONArray.size()=" + activyCarsJSONArray.size());
        LogUtils.d("preload:PRE_VEHICLE_VIN=" + PRE_VEHICLE_VIN);
        LogUtils.d("preload:carPagerPosition=" + carPagerPosition);

        if (images.size() == activyCarsJSONArray.size()) {


            if (carPagerPosition < activyCarsJSONArray.size()) {

                downloadCarChart((JSONObject) activyCarsJSONArray.get(carPagerPosition));
            } else {
                downloadCarChart((JSONObject) activyCarsJSONArray.get(0));
            }
        } else {


            // 以下是加载车辆状态面板操作
            try {
                images.clear();

                if (images.size() == 0) {
                    for (Object carObj : activyCarsJSONArray) {

                        FrameLayout iv = (FrameLayout) getLayoutInflater().inflate(R.layout.view_car, null);
                        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                        layoutParams.width = DisplayUtil.getDisplayWidth();
                        // For a 1080 px wide display this gives 1080 * 900 / 1125 = 864 px.
                        layoutParams.height = DisplayUtil.getDisplayWidth() * 900 / 1125;// 按 1125:900 的宽高比计算高度
                        iv.setLayoutParams(layoutParams);

                        //设置车辆状态图片
                        JSONObject jb = ((JSONObject) carObj);
                        CarStatusHelper.getInstance().showCarChartWithAuthInvalid(getActivity(), jb, iv);


                        showCarName(jb, iv);


                        images.add(iv);
                    }

                    if (images.size() > 0) {
                        // The adapter is removed and replaced so the pager picks up the new list
                        // of pages.
                        carPager.setAdapter(null);
                        carPagerAdapter = null;
                        carPagerAdapter = new CarPagerAdapter(images);

                        carPager.setAdapter(carPagerAdapter);

                        if (carPagerPosition < images.size()) {


                            // The stored current vin takes priority over the old index: the loop
                            // moves carPagerPosition to the page with that vin, so a reload keeps
                            // the same car selected even when its place in the list changed.
                            String oldVin = UserInfo.getCurrentVehicleVin();

                            if (oldVin != null && activyCarsJSONArray != null) {
                                for (int i = 0; i < activyCarsJSONArray.size(); i++) {

                                    if (oldVin.equals(((JSONObject) activyCarsJSONArray.get(i)).getString("vin"))) {
                                        carPagerPosition = i;
                                    }

                                }
                            }

                            carPager.setCurrentItem(carPagerPosition);
                        } else {
                            // An index past the new end resets to the first page.
                            carPagerPosition = 0;
                            carPager.setCurrentItem(0);
                        }

                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

        // Without a requested vin the car at carPagerPosition is loaded, or the first car when the
        // index is past the end; passing true makes setCarData ask the server for status.
        if (PRE_VEHICLE_VIN == null) {
            if (activyCarsJSONArray.size() - 1 >= carPagerPosition) {
                setCarData((activyCarsJSONArray.getJSONObject(carPagerPosition)), true);
            } else if (activyCarsJSONArray.size() > 0) {

                setCarData((activyCarsJSONArray
                        .getJSONObject(0)), true);
            }

        } else {

            showPreSelectedVehicle();
        }

    }

    /**
     * 无车界面模式
     */
    private void hasNoCarPageMode() {

        // Shows the no-car layout, frees the tabs and greys the BT icon; the pages and the static
        // car list are left unchanged.
        hideShadow();
        LogUtils.d("has no car mode.");

        hasCars = false;
        mode2LL.setVisibility(View.VISIBLE);
        mode1LL.setVisibility(View.GONE);
        try {
            BtStatusIcon.setImageResource(R.drawable.icon_bt_conn_disable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 未认证状态
     * @param vin
     */
    private void noCarAuthorityControl(String vin) {
        // Recomputes only the window and sunroof flags for a user without control rights; no
        // control is shown or hidden here.
        AllViewShowStateUtil.chargeOnOff(getActivity(), UserInfo.getCurrentVehicleVin());
        //充电桩
        AllViewShowStateUtil.chargingPile(getActivity(), UserInfo.getCurrentVehicleVin());
        //车窗通风
        int carWindowNetwork = AllViewShowStateUtil.carWindowNetwork(getActivity(), vin);
        int carWindowventilateNetwork = AllViewShowStateUtil.carWindowventilateNetwork(getActivity(), vin);
        if (carWindowNetwork == 0 && carWindowventilateNetwork == 0) {
            isWindowAerationbt = false;
        }else {
            isWindowAerationbt = true;
        }
        //天窗通风
        int sunroofControl = AllViewShowStateUtil.sunroofControl(getActivity(), vin);
        int sunroofRiseup = AllViewShowStateUtil.sunroofRiseup(getActivity(), vin);
        LogUtils.d("sunroofNetwork :sunroofVentilate：carWindowNetwork===" + sunroofControl + ":" + sunroofRiseup+":"+carWindowNetwork);
        if (sunroofControl == 0 && sunroofRiseup == 0) {
            isScuttleAerationbt = false;
        }else {
            isScuttleAerationbt = true;
        }
        LogUtils.i("getVehicleFuncs isWindowAerationbt:" + isWindowAerationbt + "__" + isScuttleAerationbt);

    }

    /**
     * Loads the composition from the xunche.json asset onto the view. The delegate tries the
     * downloaded light image for the current imgId, then the bundled images/img_0.png; if decoding
     * throws, the 1x1 ALPHA_8 bitmap assigned in finally is what the last return gives back.
     */
    private void playLightOpenAnimation(final String animationFile, final LottieAnimationView view) {
        final AssetManager assets = getActivity().getAssets();
        InputStream animationStream = null;
        try {
            animationStream = assets.open("xunche.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 获取车标Id
        String imgId = UserInfo.getCurrentVehicleInfo().getString("imgId");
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
        LottieComposition.Factory.fromInputStream(animationStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                view.setComposition(composition);
            }
        });
        // Resetting progress to 0 makes each call play from the start.
        view.setProgress(0.f);
        view.playAnimation();
    }

    /**
     * With cached activated cars the list is stored in UserInfo, the car layout drawn at once and
     * pending cars requested; with none, showPageMode requests the vehicle list.
     */
    private void preloadPageData() {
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

    /**
     * All four receivers use LocalBroadcastManager, so only broadcasts sent inside this app reach
     * them; onDestroy unregisters each one.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("car_control_bc_action");
        myIntentFilter.addAction("update_car_control_action");
        myIntentFilter.addAction("flash_light_bt_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(carControlReceiver, myIntentFilter);
        //蓝牙车控状态更新
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction("bluetooth_car_state");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(BlueToothStateReceiver, myIntentFilter2);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBleIntentBroadcastReceiver,new IntentFilter("WM_BLE_NOTIFY_INTENT"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(airRefreshReceiver, new IntentFilter("air_refresh"));
    }

    /**
     * Cancels the state machine's countdown, clears the global loading flag and stops the
     * spinners, so a command started for one car does not leave its loading state on another after
     * a swipe.
     */
    private void resetAllBtnsLoadingState() {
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

    /**
     * initButtons runs first so every icon label is visible before the spinners stop; afterwards
     * the controls are redrawn from cache.
     */
    private void resetButtonStateAfterCarCtrlResponse(boolean isSucc, String errTips) {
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
        // The error toast is shown only when isSucc is false.
        if (!isSucc)
            WMToast.showWMToast(errTips);
        reFreshCarControlData(false);
    }

    /**
     * Returns early whenever CameraUtil.IsCanUse reports true. From Android M on, a missing camera
     * permission is requested with code 1004, which onRequestPermissionsResult sends to
     * showPermisonTips; with the permission granted, or below M, the scanner opens directly.
     */
    private void scanAction(){
        if(CameraUtil.IsCanUse(getActivity())){
            return;
        }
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

    /**
     * Adds the current vin and the login mobile number to crash reports and uses the number as
     * user id; onViewCreated runs it on networkExecutor.
     */
    private void setBuglyInfo() {
        // 获取当前车辆信息
        String currentVehicleVin = UserInfo.getCurrentVehicleVin();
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

    /**
     * Sets the search icon from the persisted whistle value, then restores a running command after
     * the screen was rebuilt: the executing device from CarControlStatusMachine gets its spinner
     * back and its icon label hidden. The device names compared here are lowercase.
     */
    private void setButtonRunningCarControl() {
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

    /**
     * Makes all five buttons opaque and enabled; only when the flag is true are they also forced
     * visible.
     */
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
        if(isUseNetwork) {
            showAllButtons();
        }

    }

    /**
     * 刷新车控状态：联网时先请求最新车况，否则使用本地缓存车况
     */
    private void reFreshCarControlData(boolean isUseNetwork) {
        // Without a network the network variant returns and nothing is redrawn. When the request
        // fails only the status panel is redrawn; button states wait for a later refresh.
        if (isUseNetwork) {
            if (!NetUtil.isNetworkAvalible(getActivity())) {
                return;
            }
            HttpApis.getCarAllStatus(getActivity(), UserInfo.getCurrentVehicleVin(), new MyHttpRequestCallback() {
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

    /**
     * Asks for at most one permission per call, in the order coarse location, external write,
     * external read. Codes 0 to 2 do not match the 1004 branch, so their results only replace map.
     */
    private void myRequestPermissions() {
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

    /**
     * Returns the static isLock flag; in this class only setIsLock and the static block write it.
     */
    public static boolean isIsLock() {
        return isLock;
    }

    /**
     * Undoes showShadow: the tabs accept taps again and the shadow is hidden while keeping its
     * space.
     */
    private void hideShadow() {
        MainActivity.isTabEnable = true;
        shadowLL.setVisibility(View.INVISIBLE);
    }


    /**
     * Shows the icon labels of all five controls, which a running command hides.
     */
    private void initButtons() {
        unlock_Iv.setVisibility(View.VISIBLE);
        car_search_Iv.setVisibility(View.VISIBLE);
        trunk_Iv.setVisibility(View.VISIBLE);
        aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
        uvLight_Iv.setVisibility(View.VISIBLE);

    }

    /**
     * Runs when a page drag starts. Every panel becomes INVISIBLE so the layout does not shift,
     * and the carName labels on the pages become visible in their place. The banner state is
     * recorded first for showAllViews.
     */
    private void hideAllViews() {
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
            for (int i = 0; i < images.size(); i++) {
                FrameLayout layout = (FrameLayout) images.get(i);
                // Only pages with more than one child are touched, since the name label is added
                // after the chart.
                if (layout != null && layout.getChildCount() > 1) {
                    View verifyCarTV = layout.findViewWithTag("carName");
                    if (verifyCarTV != null) {
                        verifyCarTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setButtonTitleAndImg() { // 权限相关，车辆控制的图片title需要改变
        // Without control rights, meaning relation 2 without ifAuthValid 1 or any lookup error,
        // the icons show the resting state whatever the status says: door locked, AC off, trunk
        // closed, UV off.
        boolean carPermission;
        int role = 0;
        boolean needAuth = false;
        try { // 获取当前车辆的角色和权限
            role = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
            needAuth = UserInfo.getCurrentVehicleInfo().getIntValue("ifAuthValid") == 1;
            if (role == 2 && !needAuth) { // 无权限
                carPermission = false;
            } else { // 有权限
                carPermission = true;
            }

        } catch (Exception e) {
            carPermission = false;
            e.printStackTrace();
        }

        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus
                (getActivity(), UserInfo.getCurrentVehicleVin());
        // Missing status returns before showAllViews, so the five-second fallback in setCarData is
        // what reveals the panels in that case.
        if (carStatus == null || carStatus.getStatus() == null) {
            return;
        }
        int lockStatus = carStatus.getStatus().getDoorLock();
        int trunkLock = carStatus.getStatus().getTrunkLock(); // 远程尾箱状态
        int airConditioner = carStatus.getStatus().getAc(); // 空调状态
        int uvLightStatus  = carStatus.getStatus().getUvLight(); // 紫外线

        boolean isDoorLockValid = carStatus.getStatus().isDoorLockValid();

        if (isDoorLockValid) {
            if (!carPermission) { // 无权限
                lockStatus = 1;
            }
            // Door value 0 shows the lock action with its label and adds the unlock icon over the
            // car; 1 shows the unlock action. Other values leave the icon unchanged.
            switch (lockStatus) {
                case 0:
                    LogUtils.d("shangsuo1");
                    Drawable drawableTop9 = getActivity().getResources().getDrawable(R.mipmap.icon_unlock);
                    unlock_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop9, null, null);
                    unlock_Tv.setText("上锁");


                    try{
                        FrameLayout slidingTabLayout = (FrameLayout) images.get(carPagerPosition);
                        showCarUnlockIcon(slidingTabLayout);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    break;
                case 1:
                    LogUtils.d("jiesuo1");
                    Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.icon_lock);
                    unlock_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
                    unlock_Tv.setText("解锁");
                    break;
            }
        } else {
            LogUtils.d("jiesuo2");
            Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.icon_lock);
            unlock_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
            unlock_Tv.setText("解锁");
        }

        if (carStatus.getStatus().getAcValid()) {
            if (!carPermission) { // 无权限
                airConditioner = 0;
            }
            // AC values 1, 2 and 3 all show the lit icon in green; only 0 shows it off, and other
            // values leave it unchanged.
            switch (airConditioner) {
                case 0:// 关闭
                    Drawable drawableTop0 = getActivity().getResources().getDrawable(R.mipmap.icon_air_unlight);
                    aircontioner_onoff_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop0, null, null);
                    break;
                case 1:
                case 2:
                case 3:
                    Drawable drawableTop1 = getActivity().getResources().getDrawable(R.mipmap.icon_air_light);
                    aircontioner_onoff_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop1, null, null);
                    aircontioner_onoff_Iv.setTextColor(getResources().getColor(R.color.qing_green));
                    break;
            }
        } else {
            Drawable drawableTop0 = getActivity().getResources().getDrawable(R.mipmap.icon_air_unlight);
            aircontioner_onoff_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop0, null, null);
        }


        if (carStatus.getStatus().isTrunkLockValid()) { // 尾箱状态
            if (!carPermission) { // 无权限
                trunkLock = 1;
            }
            switch (trunkLock) {
                case 0:
                    Drawable drawableTop2 = getActivity().getResources().getDrawable(R.mipmap.icon_backtrunk_light);
                    trunk_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop2, null, null);
                    break;
                case 1:
                    Drawable drawableTop3 = getActivity().getResources().getDrawable(R.mipmap.icon_backtrunk_unlight);
                    trunk_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop3, null, null);
                    break;
            }
        } else {
            Drawable drawableTop3 = getActivity().getResources().getDrawable(R.mipmap.icon_backtrunk_unlight);
            trunk_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop3, null, null);
        }

        if (SharedPreferencesUtil.instance().getisWhistle() == 2) {
            Drawable drawableTop6 = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_unlight);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop6, null, null);
        } else if (SharedPreferencesUtil.instance().getisWhistle() == 0) {
            Drawable drawableTop6 = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_def);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop6, null, null);
        } else if (SharedPreferencesUtil.instance().getisWhistle() == 1) {
            Drawable drawableTop6 = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_sdmd_unlight);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop6, null, null);
        }

        //  紫外线-----------
        if (carStatus.getStatus().isUvLightValid()) {
            if (!carPermission) { // 无权限
                uvLightStatus = 0;
            }
            // UV 1 starts the frame animation over the car and 0 stops and hides it.
            switch (uvLightStatus) {
                case 0:// 已关闭
                    Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.ic_zwx_unlight);
                    uvLight_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
                    frameAnimation.stop();
                    zwx_animation_iv.setVisibility(View.INVISIBLE);

                    break;
                case 1:// 已开启
                    Drawable drawableTop9 = getActivity().getResources().getDrawable(R.mipmap.ic_zwx_light);
                    uvLight_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop9, null, null);
                    zwx_animation_iv.setVisibility(View.VISIBLE);
                    frameAnimation.start();
                    break;
            }
        } else {
            Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.ic_zwx_unlight);
            uvLight_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
            frameAnimation.stop();
            zwx_animation_iv.setVisibility(View.INVISIBLE);
        }

        // The progress dialog shown on a page change is closed here once the controls are ready.
        MySimpleDialog.cancelSimpleDialog();
        showAllViews();
    }



    /**
     * The first step is guarded separately, so a failure in updateCarControlState still lets the
     * running command be restored.
     */
    private void setCarControlState(){ // 车辆控制状态(解锁 空调 尾箱 寻车)设置
        try{
            updateCarControlState(UserInfo.getCurrentVehicleVin()); // 更新车辆控制状态
        }catch (Exception e){
            e.printStackTrace();
        }
        setButtonRunningCarControl(); // 车辆控制更新操作
    }



    /**
     * Makes carJO the current vehicle and reloads everything that depends on it; a null carJO
     * returns immediately. The previous vin is read first to decide whether the BLE link must be
     * dropped.
     */
    private void setCarData(JSONObject carJO, boolean isNeedCheckInternetVehiclePosition) { // 选车后刷新车辆数据
        if(carJO == null) return;

        String tempCurrentCarVin = UserInfo.getCurrentVehicleVin();

        // Saved before anything else, because the later steps and helpers read the vehicle from
        // UserInfo.
        UserInfo.saveCurrentVehiclesInfo(carJO);

        ((MainActivity) getActivity()).setXdGuideShow();

        if (carJO.getIntValue("relation") == 2) {
            aircontioner_onoffLL.setVisibility(View.GONE);
            airContionerOnOffBtn.setVisibility(View.GONE);
            aircontioner_onoff_Tv.setVisibility(View.GONE);
        }
        LogUtils.d("HomeFragment setCarData carJO:" + carJO.toString());
        int relation1 = carJO.getIntValue("relation");
        int activeStatus = carJO.getIntValue("activeStatus");
        LogUtils.d("setCarData carJO:relation" + relation1);
        LogUtils.d("setCarData carJO:activeStatus1" + activeStatus);
        // Relation 1 with an active car restores full opacity; other combinations keep their
        // opacity until the control state is computed.
        if (relation1 == 1 && activeStatus == 1) { // 已激活时恢复控制按钮透明度
            unlockBtn.setAlpha(1);
            unlock_Tv.setAlpha(1);
            carSearchBtn.setAlpha(1);
            car_search_Tv.setAlpha(1);
            airContionerOnOffBtn.setAlpha(1);
            aircontioner_onoff_Tv.setAlpha(1);

        }

        int findCarWithNetwork = AllViewShowStateUtil.checkFindCarWithNetwork(getActivity(), UserInfo.getCurrentVehicleVin());
        int isShowCarPosition = AllViewShowStateUtil.showCarPostion(getActivity(), UserInfo.getCurrentVehicleVin());
        int fourDoorLockByBT = AllViewShowStateUtil.checkFourDoorLockByBT(getActivity(), UserInfo.getCurrentVehicleVin());
        // A certificate is fetched only with a network, outside virtual mode, and when search,
        // position or BT lock is enabled.
        if(NetUtil.checkNetwork(getActivity())
                && ((findCarWithNetwork != 0
                    || isShowCarPosition != 0
                    || fourDoorLockByBT != 0))){
            if(!BaseApplication.isVirtual) {
                getCert();
            }
        }

        if (carJO.getIntValue("activeStatus") == 0) { // 未激活状态
            isCurrentCarActive = false;
            addrTV.setText("暂无地理位置");
            disAlertTV.setText("");
        } else { // 激活状态
            isCurrentCarActive = true;
        }

        // Active cars with a valid key start the refresh spinner, which also asks the server to
        // update the car's status.
        if (isCurrentCarActive) { // 已经激活状态
            if (HttpApis.checkMpKey(getActivity())) {
                startRefreshIconAnim();
            }

        } else {
            BTStatusLL.setVisibility(View.INVISIBLE);
        }

        String nickName = carJO.getString("nickName");
        // An empty or missing nickName falls back to a fixed default name.
        String carNickName = "威马汽车";
        if (nickName != null && nickName.length() != 0) {
            carNickName = nickName;
        }
        carOwnerTV.setText(carNickName);
        String vin = carJO.getString("vin");
        tvVin.setText("" + vin);

        if (carJO.getString("seriesName") != null && carJO.getString("packageName") != null) {
            String carName = "" + carJO.getString("packageName");
            tvName.setText(carName);
        }
        String licenseNo = carJO.getString("licenseNo");
        if (licenseNo == null || "".equals(licenseNo)) {
            licenseNo = "_ _ _ _";
        }
        tvPlateNum.setText("" + licenseNo);

        if (backgroundExecutor == null) {
            backgroundExecutor = Executors.newFixedThreadPool(2);
        }
        String carVin = carJO.getString("vin");
        // Prefixing an empty string turns a null vin into the text null, so the comparison never
        // throws and a switch from no vehicle to any car also raises the disconnect flag.
        if (!("" + tempCurrentCarVin).equals("" + carVin)) {
            isNeedDisconnectBT = true;
        } else {
            if (myCarisNeedDisconnectBT) {
                isNeedDisconnectBT = true;
            }
        }
        // Clamps the index to the last car: 3 with two cars becomes 1. With an empty list it
        // becomes -1.
        if (carPagerPosition >= activyCarsJSONArray.size()) {
            carPagerPosition = activyCarsJSONArray.size() - 1;
        }

        getCarAllStatus(vin, isCurrentCarActive, isNeedCheckInternetVehiclePosition); // 获取车辆状态信息

        // Restarts the five-second fallback: if status never arrives, the dialog closes and the
        // panels appear anyway.
        showAllViewsHandler.removeCallbacksAndMessages(null);
        showAllViewsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MySimpleDialog.cancelSimpleDialog();
                showAllViews(); // 5秒后还没有获取到信息之后则显示
            }
        }, 5000);
    }

    /**
     * Writes cached status into the panel. An inactive car gets placeholders and returns early; a
     * null status shows the default chart. Otherwise address, range, drive state, odometer,
     * battery, charging and chart are set, each gated by its own display flag.
     */
    private void setCarStatus(CarStatus carStatus) {
        JSONObject carJO = UserInfo.getCurrentVehicleInfo();

        if(carJO != null){
            if(carJO.getIntValue("activeStatus") == 0){
                speedTV.setText("");
                updateTimeTV.setText("");
                lastDistance.setText("000");
                lastDistance.setVisibility(View.INVISIBLE);
                noLastDistance.setVisibility(View.VISIBLE);
                tvDistance.setText("_ _ _ _");
                socTV.setText("_ _");
                socTV.setAlpha(0.4f);
                addrTV.setText("暂无地理位置");
                disAlertTV.setText("");
                chargeImg.setVisibility(View.GONE);
                // The battery background is a ClipDrawable whose level runs from 0 to 10000; 0
                // shows an empty bar.
                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                drawable.setLevel(0);
                showDefaultCarImg();
                icon_refresh.setVisibility(View.GONE);
                return;
            }else{
                socTV.setAlpha(1f);
                lastDistance.setVisibility(View.VISIBLE);
                noLastDistance.setVisibility(View.GONE);
                if(!BaseApplication.isVirtual) {
                    icon_refresh.setVisibility(View.VISIBLE);
                }
            }
        }


        if (carStatus == null) {
            showDefaultCarImg();
            return;
        }

        if(carStatus.getPosition() == null){
            addrTV.setText("暂无地理位置");
        }else {
            String province = carStatus.getPosition().getProvince();
            String cityName = carStatus.getPosition().getCity();
            String districtName = carStatus.getPosition().getDistrict();
            int gpsStatus = carStatus.getPosition().getGpsStatus();
            // No address is shown when the city is missing or contains the text null, when GPS
            // status is 0, or when the position flag is not 2.
            if(cityName == null || cityName.length() == 0 || cityName.contains("null")){
                addrTV.setText("暂无地理位置");
            }else{
                if(gpsStatus == 0
                        || AllViewShowStateUtil.showCarPostion(getActivity(), UserInfo.getCurrentVehicleVin()) != 2) {
                    addrTV.setText("暂无地理位置");
                }else{
                    // Province equal to city is shown once: province A, city A, district D gives
                    // AD. Real mode appends a suffix meaning nearby; virtual mode shows the bare
                    // name.
                    if (province != null
                            && province.equals(cityName)) { // 直辖市
                        if(BaseApplication.isVirtual){
                            addrTV.setText(cityName + districtName);
                        }else{
                            addrTV.setText(cityName + districtName + "附近");
                        }
                    } else {
                        if(BaseApplication.isVirtual){
                            addrTV.setText(province + cityName + districtName);
                        }else{
                            addrTV.setText(province + cityName + districtName +  "附近");
                        }
                    }
                }
            }

        }


        if (carStatus.getStatus() != null) {
            carStatus.getStatus().getAc();
            carStatus.getStatus().getAcValid();

            // Range shows only when valid and its flag is nonzero. Below 50 the alert line turns
            // red with a low range text, so 45 prints as 045 with the alert.
            if (carStatus.getStatus().isDrivingRangeValid()
                        && AllViewShowStateUtil.showDistance(getActivity(), UserInfo.getCurrentVehicleVin()) != 0) {
                lastDistance.setVisibility(View.VISIBLE);
                noLastDistance.setVisibility(View.GONE);
                decimalFormat.applyPattern("000");
                lastDistance.setText(decimalFormat.format(carStatus.getStatus().getDrivingRange()));
                if(carStatus.getStatus().getDrivingRange() < 50){
                    disAlertTV.setText("续航里程低！");
                    disAlertTV.setTextColor(Color.rgb(255, 79, 79));
                }else{
                    disAlertTV.setText("");
                }
            } else {
                disAlertTV.setText("");
                lastDistance.setVisibility(View.INVISIBLE);
                noLastDistance.setVisibility(View.VISIBLE);
            }

            String drivingStatusName = carStatus.getStatus().getDrivingStatusName();
            if (AllViewShowStateUtil.showCarStatus(getActivity(), UserInfo.getCurrentVehicleVin()) != 0) {
                speedTV.setText(drivingStatusName);
            }

            // An odometer of 0 is shown as the placeholder instead of 0km.
            int odometer = carStatus.getStatus().getOdometer();
            if (odometer != 0
                    && AllViewShowStateUtil.showAllDistance(getActivity(), UserInfo.getCurrentVehicleVin()) != 0) {
                tvDistance.setText(odometer + "km");
            } else {
                tvDistance.setText("_ _ _ _");
            }

            int battery = AllViewShowStateUtil.showBattery(getActivity(), UserInfo.getCurrentVehicleVin());
            if (carStatus.getStatus().isSocValid() && battery != 0) {
                socTV.setAlpha(1f);
                // A reading of 850 gives 85: text 85%, normal color and level 8500. Up to 10 is
                // red and 11 to 20 yellow.
                int soc = Math.round((carStatus.getStatus().getSoc()) / 10);
                if (soc <= 10) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_red);
                } else if (soc > 10 && soc <= 20) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_yellow);
                } else {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_small);
                }
                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                // Between 1 and 10 the level is fixed at 1000, so a nearly empty battery still
                // fills a tenth of the bar; 0 gives an empty bar.
                if (soc > 0 && soc <= 10) {
                    drawable.setLevel(1000);
                } else {
                    drawable.setLevel(soc * 100);
                }


                socTV.setText(soc + "%");
            } else {
                socTV.setText("_ _");
                socTV.setAlpha(0.4f);
                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                drawable.setLevel(0);
            }


            int charger = carStatus.getStatus().getCharger();
            // With valid charger data, the battery and plug colors follow the same thresholds, and
            // the plug appears only when charger is nonzero.
            if (carStatus.getStatus().isChargerValid()) {
                int soc = Math.round(carStatus.getStatus().getSoc() / (float)10);
                if (soc <= 10) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_red);
                    chargeImg.setBackgroundResource(R.drawable.icon_charge_red);
                } else if (soc > 10 && soc <= 20) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_yellow);
                    chargeImg.setBackgroundResource(R.drawable.icon_charge_yellow);
                } else {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_small);
                    chargeImg.setBackgroundResource(R.drawable.icon_charge_five);
                }

                if (charger == 0) {
                    chargeImg.setVisibility(View.GONE);
                } else {
                    chargeImg.setVisibility(View.VISIBLE);
                    if (carStatus.getStatus().isChargingCountdownValid()
                            && carStatus.getStatus().getChargingCountdown() > 0) {
                        // The countdown is in minutes: 45 shows 45 minutes, 135 shows 2 hours 15
                        // minutes, in white, replacing any low range alert.
                        if (carStatus.getStatus().getChargingCountdown() / 60 == 0) {
                            disAlertTV.setText("剩余" + carStatus.getStatus().getChargingCountdown() % 60 + "分钟");
                            disAlertTV.setTextColor(Color.WHITE);
                        } else {
                            disAlertTV.setText("剩余" + carStatus.getStatus().getChargingCountdown() / 60 + "小时"
                                    + carStatus.getStatus().getChargingCountdown() % 60 + "分钟");
                            disAlertTV.setTextColor(Color.WHITE);
                        }
                    }
                }

                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                if (soc > 0 && soc <= 10) {
                    drawable.setLevel(1000);
                } else {
                    // getSoc times 10 gives the same level as the block above, 850 becoming 8500.
                    drawable.setLevel(carStatus.getStatus().getSoc() * 10);
                }


            } else {
                chargeImg.setVisibility(View.GONE);
            }

            // Redraws the chart of the current page and adds the unlock icon for a valid door lock
            // of 0; a missing page is only logged.
            try{
                FrameLayout slidingTabLayout = (FrameLayout) images.get(carPagerPosition);
                CarStatusHelper.getInstance().showCarChart(getActivity(), carStatus, slidingTabLayout);

                int carLocked = carStatus.getStatus().getDoorLock();
                boolean isDoorLockValid = carStatus.getStatus().isDoorLockValid();
                LogUtils.d("home fragment doorLock=" + carLocked);
                LogUtils.d("home fragment isDoorLockValid=" + isDoorLockValid);
                if (isDoorLockValid) {
                    if (carLocked == 0) {
                        showCarUnlockIcon(slidingTabLayout);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }


        } else {
            speedTV.setText("");
            updateTimeTV.setText("");
            lastDistance.setText("000");
            lastDistance.setVisibility(View.INVISIBLE);
            noLastDistance.setVisibility(View.VISIBLE);
            tvDistance.setText("_ _ _ _");
            socTV.setText("_ _");
            socTV.setAlpha(0.4f);
            addrTV.setText("暂无地理位置");
            disAlertTV.setText("");
            chargeImg.setVisibility(View.GONE);
            ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
            drawable.setLevel(0);
            showDefaultCarImg();
        }

    }
	/**
	 * Runs after layout through post. Each control label gets 19/90 of the display width, 228 px
	 * on a 1080 px display, with a 10 dp top margin; all five labels share one params object.
	 */
	private void setHorizontalScroll(){
		horizontalScroll.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(DisplayUtil.getDisplayWidth() * 19/90,LinearLayout.LayoutParams.WRAP_CONTENT);
				LogUtils.d("DisplayUtil w="+carControlLL.getWidth()+"----"+DisplayUtil.getDisplayWidth());
				 parms.setMargins(0,DisplayUtil.dip2px(10),0,0);
				 parms.gravity = Gravity.CENTER_HORIZONTAL;
				unlock_Tv.setLayoutParams(parms);
				car_search_Tv.setLayoutParams(parms);
				aircontioner_onoff_Tv.setLayoutParams(parms);
				trunk_Tv.setLayoutParams(parms);
				uvLight_Tv.setLayoutParams(parms);
			}
		});
	}

	public static void setIsLock(boolean isLock) {
		ControlFragment.isLock = isLock;
	}


	public static void setIsNeedRefresh(boolean isNeedRefresh) {
		ControlFragment.IS_NEED_REFRESH = isNeedRefresh;
	}

	public static void setIsNeedSwitchCar(boolean isNeedSwitchCar) {
		ControlFragment.IS_NEED_SWITCH_CAR = isNeedSwitchCar;
	}



	/**
	 * Builds a one-button dialog. URL spans in msg are replaced by NoUnderlineSpan over the same
	 * ranges; the box is 72% of the display width, 777 px on a 1080 px display.
	 */
	private void showAlertDialog(String title,String msg){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.view_alertdialog3, null);
		LinearLayout container = (LinearLayout) v.findViewById(R.id.lLayout_bg);
		TextView t1= (TextView) v.findViewById(R.id.txt_title);
		t1.setText(title);
		TextView txt_msg = (TextView) v.findViewById(R.id.txt_msg);
		txt_msg.setText(msg);
		//uncheck the Text Underline function
		if (txt_msg.getText() instanceof Spannable){
			int end = txt_msg.getText().length()-1;
			Spannable spannableText = (Spannable) txt_msg.getText();
			URLSpan[] urlSpans = spannableText.getSpans(0,end,URLSpan.class);
			for (URLSpan urlSpan : urlSpans) {
				String url = urlSpan.getURL();
				int start = spannableText.getSpanStart(urlSpan);
				end = spannableText.getSpanEnd(urlSpan);
				NoUnderlineSpan myURLSpan = new NoUnderlineSpan(url);
				spannableText.setSpan(myURLSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		Button btn_neg = (Button) v.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		Button btn_pos= (Button) v.findViewById(R.id.btn_pos);
		btn_pos.setText("我知道了");

		final Dialog dialog = new Dialog(getActivity(), R.style.common_alter_dialog);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		container.setLayoutParams(new FrameLayout.LayoutParams((int) (d.getWidth() * 0.72), FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});


	}

	/**
	 * Makes the five controls visible; the AC icon label stays hidden only while an ac command is
	 * executing.
	 */
	private void showAllButtons(){
		unlockBtn.setVisibility(View.VISIBLE);
		carSearchBtn.setVisibility(View.VISIBLE);
		airContionerOnOffBtn.setVisibility(View.VISIBLE);

		if(CarControlStatusMachine.getInstance().checkCarControlExecuting()){
			if("ac".equals(CarControlStatusMachine.getInstance().getCarControlDevice())){
				aircontioner_onoff_Iv.setVisibility(View.INVISIBLE);
			}else{
				aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
			}
		}else{
			aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
		}

		trunkBtn.setVisibility(View.VISIBLE);
		uvLightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades in every panel the current car's flags allow. It returns at once while the BT panel is
	 * visible, which after a run marks the panels as already shown, and for an inactive car whose
	 * top bar shows. hideAllViews hides the BT panel, so the next call runs fully again.
	 */
	private void showAllViews(){
		if(BTStatusLL.getVisibility()==View.VISIBLE){
			return;
		}
		if(!isCurrentCarActive&&topView.getVisibility()==View.VISIBLE){
			return;
		}

		// The carName labels made visible during a drag are hidden again.
		if(images!=null){
			for(int i=0;i<images.size();i++){
				FrameLayout fl = (FrameLayout) images.get(i);

				if(fl!=null&&fl.getChildCount()>1){
					View view = fl.findViewWithTag("carName");
					if(view!=null){
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		topView.setVisibility(View.VISIBLE);
		topView.startAnimation(alphaUpAnim);
		locationBtn.setVisibility(View.VISIBLE);
		locationBtn.startAnimation(alphaUpAnim);
		statusLL.setVisibility(View.VISIBLE);
		statusLL.startAnimation(alphaUpAnim);
		batteryDistanceLL.setVisibility(View.VISIBLE);
		batteryDistanceLL.startAnimation(alphaUpAnim);
		carControlLL.setVisibility(View.VISIBLE);
		carControlLL.startAnimation(alphaUpAnim);

		if(!BaseApplication.isVirtual){
			bottomLL.setVisibility(View.VISIBLE);
			bottomLL.startAnimation(alphaUpAnim);
		}
		disAlertTV.setVisibility(View.VISIBLE);
		disAlertTV.startAnimation(alphaUpAnim);

		int chargeControl = AllViewShowStateUtil.chargeOnOff(getActivity(), UserInfo.getCurrentVehicleVin());
		int chargePile = AllViewShowStateUtil.chargingPile(getActivity(), UserInfo.getCurrentVehicleVin());
		if (chargeControl == 0&&chargePile==0) {
			chargeLL.setVisibility(View.GONE);
		}else{
			chargeLL.setVisibility(View.VISIBLE);
			chargeLL.startAnimation(alphaUpAnim);
		}
		int acButtonShow = AllViewShowStateUtil.acButtonShow(getActivity(), UserInfo.getCurrentVehicleVin());
		if (acButtonShow == 0&&acButtonShow==0) {
			aircontionerLL.setVisibility(View.GONE);
		}else{
			aircontionerLL.setVisibility(View.VISIBLE);
			aircontionerLL.startAnimation(alphaUpAnim);
		}
		//车窗控制，天窗控制
		int carWindowNetwork = AllViewShowStateUtil.carWindowNetwork(getActivity(), UserInfo.getCurrentVehicleVin());
		int carWindowventilate = AllViewShowStateUtil.carWindowventilateNetwork(getActivity(), UserInfo.getCurrentVehicleVin());
		if (carWindowNetwork == 0&&carWindowventilate==0) {
			isWindowAerationbt =false;

		}else{
			isWindowAerationbt =true;

		}
		int sunroofControl = AllViewShowStateUtil.sunroofControl(getActivity(), UserInfo.getCurrentVehicleVin());
		int sunroofRiseup = AllViewShowStateUtil.sunroofRiseup(getActivity(), UserInfo.getCurrentVehicleVin());
		LogUtils.d("sunroofNetwork :sunroofVentilate：carWindowNetwork===" + sunroofControl + ":" + sunroofRiseup + ":" + carWindowNetwork);
		if (sunroofControl == 0&&sunroofRiseup==0) {
			isScuttleAerationbt =false;

		}else{
			isScuttleAerationbt =true;

		}
		if(isWindowAerationbt||isScuttleAerationbt){
			carWindowLL.setVisibility(View.VISIBLE);
			carWindowLL.startAnimation(alphaUpAnim);
		}else{
			carWindowLL.setVisibility(View.GONE);
		}

		// The AC entry is set once more from the same flag, so this block decides its final
		// visibility.
		int acControl = AllViewShowStateUtil.acButtonShow(getActivity(), UserInfo.getCurrentVehicleVin());
		if (acControl != 0) {
			aircontionerLL.setVisibility(View.VISIBLE);
			aircontionerLL.startAnimation(alphaUpAnim);
		}else{
			aircontionerLL.setVisibility(View.GONE);
		}

		//车辆检测
		int fastCheck = AllViewShowStateUtil.fastCheck(getActivity(), UserInfo.getCurrentVehicleVin());
		LogUtils.d("AllViewShowStateUtil fastCheck ==" + fastCheck + ":" + 0);
		if (fastCheck == 0) {
			fastCheckLL.setVisibility(View.GONE);
		}else{
			fastCheckLL.setVisibility(View.VISIBLE);
			fastCheckLL.startAnimation(alphaUpAnim);
		}
		//遥控泊车 2:是
		int havpcontrol = AllViewShowStateUtil.showHavp(getActivity(), UserInfo.getCurrentVehicleVin());
		if (havpcontrol != 2) {
			havpParkingLL.setVisibility(View.GONE);
		}else{
			havpParkingLL.setVisibility(View.VISIBLE);
			havpParkingLL.startAnimation(alphaUpAnim);
		}
		//远程泊车
		int rpacontrol = AllViewShowStateUtil.showRpa(getActivity(), UserInfo.getCurrentVehicleVin());
		if (rpacontrol != 2) {
			rpaParkingLL.setVisibility(View.GONE);
		}else{
			rpaParkingLL.setVisibility(View.VISIBLE);
			rpaParkingLL.startAnimation(alphaUpAnim);
		}
		//自动泊车
		automaticParkingLL.setVisibility(View.GONE);
		int miLlfaimily = AllViewShowStateUtil.showMiFamily(getActivity(), UserInfo.getCurrentVehicleVin());
		int sceneState = AllViewShowStateUtil.showScene(getActivity(), UserInfo.getCurrentVehicleVin());
		int geLi = AllViewShowStateUtil.showGeli(getActivity(), UserInfo.getCurrentVehicleVin());
		// Car home needs scene == 2 plus either the family or the Geli flag at 2.
		if (sceneState == 2&&(miLlfaimily == 2||geLi==2)) {
			carHomeLL.startAnimation(alphaUpAnim);
			carHomeLL.setVisibility(View.VISIBLE);
		}else{
			carHomeLL.setVisibility(View.GONE);
		}

			
		// The BT panel is set last; its visibility is the guard tested at the top of this method.
		if(isCurrentCarActive) {
			BTStatusLL.setVisibility(View.VISIBLE);
			BTStatusLL.startAnimation(alphaUpAnim);
		}else{
			BTStatusLL.setVisibility(View.INVISIBLE);
		}
		
		// The verifying banner returns only if hideAllViews found it visible.
		if (isVerifyViewsShow) {
			verifyingLL.setVisibility(View.VISIBLE);
			verifyingLL.startAnimation(alphaUpAnim);
		}
		
	}
	
	
	/**
	 * Adds a 20 dp gray label tagged carName at the bottom of a page, hidden until a drag; an
	 * empty nickName falls back to a fixed sample name. A null car adds nothing.
	 */
	private void showCarName(JSONObject selectedCarJSON,FrameLayout flChartContainer) {
		if(selectedCarJSON!=null){

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(20));


			TextView textView = new TextView(getActivity());
			textView.setTag("carName");
			textView.setVisibility(View.INVISIBLE);

			lp.bottomMargin = 0;
			lp.gravity = Gravity.BOTTOM;
			textView.setTextColor(Color.GRAY);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			textView.setLayoutParams(lp);

			String carNameStr = selectedCarJSON.getString("nickName");
			if(carNameStr==null||carNameStr.length()==0){
				carNameStr = "示例车辆";
			}
			textView.setText(carNameStr);
			flChartContainer.addView(textView);
		}
	}
	
	/**
	 * Adds a 50 dp unlock icon centered over the chart; each call adds a new view to the page.
	 */
	private void showCarUnlockIcon(FrameLayout flChartContainer) {

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(50), DisplayUtil.dip2px(50));
			lp.gravity = Gravity.CENTER;

			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(lp);

			imageView.setImageResource(R.drawable.icon_car_unlock);

			flChartContainer.addView(imageView);

	}
	
	
	/**
	 * Clears the current page and redraws the default chart and name for the current vehicle; a
	 * missing page is only logged.
	 */
	private void showDefaultCarImg(){
		// show default car
		try {
			FrameLayout flChartContainer = (FrameLayout) images.get(carPagerPosition);
			if (flChartContainer != null) {
                flChartContainer.removeAllViews();
			}
			JSONObject selectedCarJSON = UserInfo.getCurrentVehicleInfo();

			CarStatusHelper.getInstance().showCarChartWithAuthInvalid(getActivity(),selectedCarJSON,flChartContainer);

			showCarName(selectedCarJSON,flChartContainer);

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Non-cancelable prompt offering the safety code screen; the negative button only closes it.
	 */
	private void showDialog(){

		final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
		dialog.builder();
		dialog.setCancelable(false);
		dialog.setTitle("提示");
		dialog.setMsg(getActivity().getResources().getString(R.string.dialog_common_tip));
		dialog.setNegativeButton("以后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("设置安全码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchActivityUtil.gotoPage(getActivity(), SetSaftyNumberActivity.class);
			}
		});
		dialog.show();
	}

	/**
	 * Loads the vehicle list and chooses the car or no-car layout. The shadow stays until a reply;
	 * parsing runs 300 ms later on getCarListHandler, so onDestroy can cancel it. Code 0 rebuilds
	 * activyCarsJSONArray, login codes send the user to login, 500 is ignored and any other code
	 * goes to tokenErrorHandler.
	 */
	private void showPageMode() {
		showShadow();
		HttpApis.listVehicle(getActivity(), "1", new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, final Header[] headers,final byte[] responseBody) {
				scroll_home.onRefreshComplete();
				scroll_home_no_car.onRefreshComplete();
				hideShadow();
				getCarListHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
				if (activyCarsJSONArray != null) {
					// The static list is cleared before parsing, so a reply that fails to parse
					// leaves it empty.
					activyCarsJSONArray.clear();
				}
				String resultStr = new String(responseBody);
				LogUtils.d("listVehicle result:" + resultStr);


				JSONObject result = JSON.parseObject(resultStr);
				if (result == null) {
					return;
				}
				int code = result.getIntValue("code");
				switch (code) {
					case 0:
						final JSONArray cars = result.getJSONArray("data");
						int size = cars.size();
						// An empty list stores function data for an empty vin, shows the no-car
						// layout and, with a valid key, deletes the stored vehicles off the main
						// thread.
						if (size == 0) {
							//无车模式
							//保存当前车辆的功能列表信息
							UserFunctionList.getInstance().getVehicleFuncListByVin(getContext(), "", 0, 0);
							hasNoCarPageMode();


							if (networkExecutor == null) {
								networkExecutor = Executors.newFixedThreadPool(2);
							}
							if (HttpApis.checkMpKey(getActivity())) {
								networkExecutor.execute(new Runnable() {
									@Override
									public void run() {
										try {
											UserInfo.deleteCurrentVehiclesInfo();
                                            UserInfo.deleteCarOwnerVehiclesInfo();
                                        }catch (Exception e){
											e.printStackTrace();
										}
                                    }
                                });
							}
						} else if (cars.size() > 0) {

						        // The key-ttl header holds seconds; ttl is cast to int and then
						        // divided into days, so 1296000 gives 15. Fifteen days or fewer, a
						        // missing header included, requests a new key through
						        // PKIHelper.getMPKey and returns before any car is read.
						        long ttl = 0;
								if(headers!=null) {
									for (int i = 0; i < headers.length; i++) {
										LogUtils.d("MPKEY---setValidity:headers getName= " + headers[i].getName());
										LogUtils.d("MPKEY---setValidity:headers getValue= " + headers[i].getValue());
										if ("key-ttl".equals(headers[i].getName())) {
											ttl = Long.parseLong(headers[i].getValue());
											break;
										}
									}
								}
								int ttlDay = (int) ttl/3600/24;
								LogUtils.d("MPKEY---checkValidity:days = "+ttlDay);
								if(ttlDay<=15){
									PKIHelper.getInstance().getMPKey(getContext(), 2);
									return;
								}
							LogUtils.d("cars:" + cars.toJSONString());

							// Null entries are skipped; each car also triggers a function list
							// request with its vin, activeStatus and relation.
							for (int i = 0; i < cars.size(); i++) {
								final JSONObject car = (JSONObject) cars.get(i);
								if (car != null) {
									LogUtils.d("car " + i + " =" + car);
									if (activyCarsJSONArray == null) {
										activyCarsJSONArray = new JSONArray();
									}
									activyCarsJSONArray.add(car);
									UserFunctionList.getInstance().getVehicleFuncListByVin(getActivity(), car.getString("vin"), car.getIntValue("activeStatus"),car.getIntValue("relation"));
								}
							}
							int allCar = activyCarsJSONArray.size();

							if (allCar > 0) {
								hasCarPageMode();
								if (networkExecutor == null) {
									networkExecutor = Executors.newFixedThreadPool(2);
								}
								if(!networkExecutor.isShutdown()) {
									networkExecutor.execute(new Runnable() {
										@Override
										public void run() {
											UserInfo.saveCarOwnerVehiclesInfo(activyCarsJSONArray.toJSONString());
										}
									});
								}
								if (!isAssessInto) {
									isAssessInto = true;

								}
							}else{
								try {
									UserInfo.deleteCurrentVehiclesInfo();
								}catch (Exception e){
									e.printStackTrace();
								}
								hasNoCarPageMode();
							}
						}
						// The BLE service start and the pending car request run for both the empty
						// and the non-empty list.
						MainActivity.staticStartBleService();
						getVerifyingCars();
						break;
					case 500:
						break;
					case 100101:
						LogUtils.d("home tab other login");
						SwitchActivityUtil.goLogin(getActivity());
						break;
					case 100102:
						try {
							((BaseActivity)getActivity()).gotoLoginPage();
						}catch (Exception e){
							e.printStackTrace();
						}
						break;

					default:
						SwitchActivityUtil.tokenErrorHandler(getActivity(),result);
						break;

				}
			}
		},300);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error) {
				LogUtils.d("onFailure");
				scroll_home.onRefreshComplete();
				scroll_home_no_car.onRefreshComplete();
				hideShadow();
				HttpApiHelper.onFailedHandler(getActivity(),responseBody,"",error);
			}});
	}

    /**
     * Builds the denied-permission text from map and permissons by index, then shows a dialog
     * leading to the app settings screen, replacing any earlier one; when everything is granted
     * the scanner opens.
     */
    private void showPermisonTips(String[] permissons) {
        //判断permissions里面所有权限状态
        isAll = true;
        tipsMessage = "";
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissons[i])) {
                isAll = false;
                if (permissons[i].equals("android.permission.CAMERA")) {//相机
                    tipsMessage = "相机";
                } else if (permissons[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {//读写
                    tipsMessage = tipsMessage + "和读写";
                }
            }
        }

        if (!isAll) {
            if (commonAlertDialog != null) commonAlertDialog.dismiss();
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
            commonAlertDialog = new CommonAlertDialog(getActivity()).builder().setTitle("小威随行").setMsg(tipsMessage).setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton("去打开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到系统设置权限页面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    getActivity().startActivity(intent);
                }
            });
            commonAlertDialog.show();
        } else {//如果全部获取
            goNext();
        }
    }


    /**
     * 收到预先需要选中的vin
     */
    private void showPreSelectedVehicle() {
        if (PRE_VEHICLE_VIN == null) {
            return;
        }
        // The car on the current page is loaded directly when it already has the requested vin.
        // Otherwise the vin is searched, moving the pager and loading that car, and the current
        // page's car is loaded when none matches. PRE_VEHICLE_VIN is null after all three paths.
        JSONObject preSelectedCar = activyCarsJSONArray.getJSONObject(carPagerPosition);
        if (preSelectedCar == null) {
            return;
        }
        String preVehicleVin =preSelectedCar.getString("vin");
        if (!PRE_VEHICLE_VIN.equals(preVehicleVin)) {
            for (int i = 0; i < activyCarsJSONArray.size(); i++) {
                JSONObject car = activyCarsJSONArray.getJSONObject(i);
                String vin = car.getString("vin");
                if (PRE_VEHICLE_VIN.equals(vin)) {
                    MySimpleDialog.showSimpleDialog(getActivity());
                    carPagerPosition = i;
                    carPager.setCurrentItem(i);
                    setCarData(car, true);
                    PRE_VEHICLE_VIN = null;
                    return;
                }
            }
            setCarData(preSelectedCar, true);
            PRE_VEHICLE_VIN = null;
        } else {
            PRE_VEHICLE_VIN = null;
            setCarData(preSelectedCar, true);
        }
    }

    /**
     * 显示阴影层
     */
    private void showShadow() {//会改变主界面底部标签使用状态
        // With BLE connected, scrolling stays allowed during refresh and no shadow appears;
        // otherwise the shadow covers the page until hideShadow.
        MainActivity.isTabEnable = false;
        if (BleHelper.isConnectSucc()) {//蓝牙已连接
            scroll_home.setScrollingWhileRefreshingEnabled(true);
        } else {
            scroll_home.setScrollingWhileRefreshingEnabled(false);
            shadowLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives callers the car page scroll view, for example to start a refresh.
     */
    public PullToRefreshScrollView getScrollView() {
        return scroll_home;
    }

    /**
     * Stores the target text view for intervalRunnable and restarts the rotation at once when
     * pending cars exist; otherwise both banners are hidden. Returns if the banner views are not
     * bound yet.
     */
    private void showVerifyingCarsMsg(VerticalTextview showVerifyingMsgTV) {
        LogUtils.d("showVerifyingCarsMsg");
        if (verifyingLL == null || noCarPageVerifyingLL == null) {
            return;
        }
        this.showVerifyingMsgTV = showVerifyingMsgTV;
        if (inactivyCarsJSONArray != null && inactivyCarsJSONArray.size() > 0) {

            verifyingLL.setVisibility(View.VISIBLE);
            noCarPageVerifyingLL.setVisibility(View.VISIBLE);
            if (intervalHandler == null) {
                intervalHandler = new Handler();
            }
            if (intervalHandler != null && intervalRunnable != null) {
                LogUtils.d("showVerifyingCarsMsg intervalRunnable != null");
                intervalHandler.removeCallbacks(intervalRunnable);
                intervalHandler.postDelayed(intervalRunnable, 0);
            }
        } else {//车辆审核信息为空
            verifyingLL.setVisibility(View.GONE);
            noCarPageVerifyingLL.setVisibility(View.GONE);
        }
    }


    /**
     * Asks the server to refresh the car and animates the refresh icon for up to 10 seconds. It
     * skips when the spinner already runs, the status flag is 0, or relation 2 lacks valid
     * authorization. The update reply is only logged; after the timeout the update time comes from
     * cache and a networked refresh loads the status.
     */
    private void startRefreshIconAnim() {
        if (animationRefreshingDrawable != null && animationRefreshingDrawable.isRunning()) {
            return;
        }
        if (AllViewShowStateUtil.showCarStatus(getActivity(), UserInfo.getCurrentVehicleVin()) == 0) {//不显示车辆状态
            return;
        }
        try {
            int relation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
            int ifAuthValid = UserInfo.getCurrentVehicleInfo().getIntValue("ifAuthValid");
            if (relation == 2 && ifAuthValid != 1) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpApis.updateCarStatus(getActivity(), UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtils.d("updateCarStatus failed1" + (bytes == null ? "null" : new String(bytes)));
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtils.d("HomeFragment 状态");
                LogUtils.d("updateCarStatus succ" + (bytes == null ? "null" : new String(bytes)));

            }
        });
        LogUtils.d("animationRefreshingDrawable=" + animationRefreshingDrawable);
        if (animationRefreshingDrawable != null) {
            LogUtils.d("animationRefreshingDrawable.isRunning()=" + animationRefreshingDrawable.isRunning());
        }
        if (animationRefreshingDrawable == null) {
            icon_refresh.setImageResource(R.drawable.anim_refreshing_icon);
            animationRefreshingDrawable = (AnimationDrawable) icon_refresh.getDrawable();
            if (animationRefreshingDrawable != null && !animationRefreshingDrawable.isRunning()) {
                animationRefreshingDrawable.start();
            }
        } else if (animationRefreshingDrawable != null && !animationRefreshingDrawable.isRunning()) {
            animationRefreshingDrawable.start();
        }
        refreshAnimHandler.removeCallbacksAndMessages(null);
        refreshAnimHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("animationRefreshingDrawable stop");
                if (animationRefreshingDrawable != null) {
                    animationRefreshingDrawable.stop();
                    LogUtils.d("动画超时关闭");
                    CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                    if (carStatus != null) {

                        long updateDate = carStatus.getStatus().getUpdateTime();
                        LogUtils.d("updateDate=" + updateDate);
                        // An update time of 0, or an update time flag of 0, leaves the label
                        // empty.
                        if (updateDate == 0 || (AllViewShowStateUtil.showCarUpdateTime(getActivity(), UserInfo.getCurrentVehicleVin()) == 0)) {//状态不显示-》显示空
                            updateTimeTV.setText("");
                        } else {
                            String date = DateTimeUtil.getDateFromMillisecond(updateDate);
                            String time = DateTimeUtil.getTimeFromMillisecond(updateDate);
                            LogUtils.d("date=" + date + " time=" + time);
                            updateTimeTV.setText(date + " " + time);
                        }
                    }
                    reFreshCarControlData(true);
                }
            }
        }, 10000);
        // This text stays until the timeout handler replaces it with the update time.
        updateTimeTV.setText("最新车辆状态获取中...");
    }

    //切换到指定车辆所在页
    private void swichCar(JSONObject object) {
        // A null vehicle or an unknown vin leaves the pager where it is; the page change listener
        // then loads the selected car.
        if (object == null) {
            return;
        }
        String vin = object.getString("vin");
        for (int i = 0; i < activyCarsJSONArray.size(); i++) {
            String carVin = ((JSONObject) activyCarsJSONArray.get(i)).getString("vin");
            if (vin != null && vin.equals(carVin)) {
                carPagerPosition = i;
                carPager.setCurrentItem(i);
                return;
            }
        }
    }

    private void testPin() {
        PinUtil.checkPin(getActivity(), "001", new PinUtil.CallBackListenr() {
            @Override
            public void callBack(int result) {
            }
        });
    }

    /**
     * Sets button states from RemoteCarControlUtil's relationship value and the stored key, then
     * applies the trunk rule and the icons. Case 4 and the default return first, leaving the trunk
     * rule and icons unchanged.
     */
    private void updateCarControlState(String vin) {
        int relationShip = RemoteCarControlUtil.getRelationShip(getActivity());//判断绑定关系 车主1 授权5
        switch (relationShip) {
            case 1://车主，车主使用蓝牙，控车
                reFreshButtons(true);
                if (BleHelper.hasKey()) {//有蓝牙
                    try {
                        if (!BleHelper.isPowerON()) {
                            btStatusTV.setText("手机蓝牙未打开");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("车主-》已激活-》有btkey");
                    displayorHidden(vin);

                } else {//无蓝牙
                    LogUtils.d("车主-》已激活-》无btkey");
                    displayorHidden(vin);
                }
                break;
            case 5://授权
                // With a key, buttons are enabled only when location is on and the status text is
                // not the key-unavailable text; otherwise they keep their previous state.
                if (BleHelper.hasKey()) {//有蓝牙
                    LogUtils.d("授权-》有btkey");
                    if (DisplayUtil.isLocationEnable(getActivity()) && !"车辆蓝牙钥匙不可用".equals(btStatusTV.getText())) {
                        reFreshButtons(false);

                        displayorHidden(vin);
                        aircontioner_onoffLL.setVisibility(View.GONE);
                        airContionerOnOffBtn.setVisibility(View.GONE);
                        aircontioner_onoff_Tv.setVisibility(View.GONE);
                    }
                } else {//无蓝牙
                    LogUtils.d("授权-》无btkey");
                    disableButtons();
                    displayorHidden(vin);
                    trunkBtn.setEnable(false);
                    trunkBtn.setAlpha(0.3f);
                    trunk_Tv.setAlpha(0.3f);
                    aircontioner_onoffLL.setVisibility(View.GONE);
                    airContionerOnOffBtn.setVisibility(View.GONE);
                    aircontioner_onoff_Tv.setVisibility(View.GONE);
                }
                break;
            case 4://车辆未激活
                LogUtils.d("车主-》未激活");
                disableButtons();
                displayorHidden(vin);
                return;
            default://其他关系，无控车权限
                disableButtons();
                noCarAuthorityControl(vin);
                return;
        }
        // While the link is not connected, a BLE trunk flag of 2 disables the trunk; the check
        // reads the status text set by the BLE receiver.
        if (!btStatusTV.getText().toString().contains("蓝牙已连接")) {
            int carTrunk = AllViewShowStateUtil.bleTrunkUnlock(getActivity(), UserInfo.getCurrentVehicleVin());//后备箱
            LogUtils.d("bleTrunkUnlock ===" + carTrunk);
            if (2 == carTrunk) {
                trunkBtn.setEnable(false);
                trunkBtn.setAlpha(0.3f);
                trunk_Tv.setAlpha(0.3f);
            }
        }
        setButtonTitleAndImg();
    }

    /**
     * Updates the two message badges, one for each layout. With notifications enabled, counts
     * above 99 show an ellipsis and others the number; with notifications off, an unread count
     * shows a marker, and 0 clears both. Exceptions, for example before the badges exist, are
     * logged.
     */
    public void changeUnreadPoint() {
        try {
            boolean isOpened = CommonUtil.isNotificationEnabled(getActivity());
            if (isOpened && unreadCount > 0) {
                if (unreadCount > 99) {
                    qBadgeView3.bindTarget(msg_noCar)
                            .setBadgeText("...")
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(6, true)
                            .setGravityOffset(2, 2, true);
                    qBadgeView2.bindTarget(msg)
                            .setBadgeText("...")
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(6, true)
                            .setGravityOffset(2, 2, true);
                } else {
                    qBadgeView3.bindTarget(msg_noCar)
                            .setBadgeNumber(unreadCount)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(7, true)
                            .setGravityOffset(2, 2, true);
                    qBadgeView2.bindTarget(msg)
                            .setBadgeNumber(unreadCount)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(7, true)
                            .setGravityOffset(2, 2, true);
                }
            } else {
                if (unreadCount > 0) {
                    // QBadgeView draws a negative number as a dot without text and hides the badge
                    // for 0.
                    qBadgeView3.bindTarget(msg_noCar)
                            .setBadgeNumber(-10)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(4, true)
                            .setGravityOffset(6, 6, true);
                    qBadgeView2.bindTarget(msg)
                            .setBadgeNumber(-10)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(4, true)
                            .setGravityOffset(6, 6, true);
                } else {
                    qBadgeView3.bindTarget(msg_noCar)
                            .setBadgeNumber(0)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(4, true)
                            .setGravityOffset(-1, -1, true);
                    qBadgeView2.bindTarget(msg)
                            .setBadgeNumber(0)
                            .setBadgeGravity(Gravity.TOP | Gravity.END)
                            .setBadgeTextSize(4, true)
                            .setGravityOffset(-1, -1, true);
                }
            }
        } catch (Exception e) {
            LogUtils.d("changeUnreadPoint Exception:" + e.toString());
        }
    }

    /**
     * Dispatches every click on this page. Clicks within 1000 ms of the previous one are dropped.
     * The loading buttons report through setOnBtnClickListener, so they are matched against their
     * getTag value.
     */
    @Override
    public void onClick(View view) {
        LogUtils.d("--------on click");
        carOwnerVehiclesInfo = UserInfo.getCarOwnerVehicleInfo();
        if (ClickUtil.isFastDoubleClick(1000L)) {
            LogUtils.d("--click fast--");
            return;
        }
        //充电
        if (view == batteryCoverBtn || view == chargeLL) {
            // The battery cover opens charging only when the charge entry is on screen.
            if (view == batteryCoverBtn && !chargeLL.isShown()) {
                return;
            }
            if (BaseApplication.isVirtual) {
                startActivity(new Intent(getContext(), ChargingPileActivity.class));
                return;
            }
            // A pile flag of 2 goes through the server pile list; otherwise both charge flags at 0
            // open the add-pile screen and any other combination opens charge management. This
            // branch does not return, but no later test matches these views.
            if (AllViewShowStateUtil.chargingPile(getActivity(), UserInfo.getCurrentVehicleVin()) == 2) {
                checkChargePileList();
            } else {
                int chargeOnOff = AllViewShowStateUtil.chargeOnOff(getActivity(), UserInfo.getCurrentVehicleVin());
                int chargeappointment = AllViewShowStateUtil.chargeappointment(getActivity(), UserInfo.getCurrentVehicleVin());
                if (chargeOnOff == 0 && chargeappointment == 0) {
                    Intent intent = new Intent(getContext(), AddChargePileActivity.class);
                    intent.putExtra("title", "\u5145\u7535");
                    startActivity(intent);
                } else {
                    SwitchActivityUtil.gotoPage(getActivity(), ChargeManagementActivity.class);
                }
            }
        }
        if (view == BTStatusLL_Lay) {
            MainActivity.showTisDialog(false);
            return;
        }
        if (view == scanBtn || view == scanBtnNoCar || view == iv_scan) {
            type = 0;
            scanAction();
        } else if (view == msgBtn || view == msgBtnNoCar) {
            //消息中心
            if (UserInfo.isLogin()) {
                SwitchActivityUtil.gotoPage(getActivity(), MyMessageCenterActivity.class);
            } else {
                ((BaseActivity) getActivity()).gotoLoginPage();
            }
        } else if (view == bindCarBtn) {
            type = 1;
            scanAction();
        } else if (view == unlockBtn.getTag()) {
            // Each control action needs a current vehicle; the helper receives the button and its
            // label so it can drive the loading state.
            if (UserInfo.getCurrentVehicleInfo() == null) {
                return;
            }
            CarControlActionsHelper.doorControlAction((MainActivity) getActivity(), unlockBtn, unlock_Iv);
        } else if (view == uvLightBtn.getTag()) {
            if (UserInfo.getCurrentVehicleInfo() == null) {
                return;
            }
            CarControlActionsHelper.uvLightControlAction((MainActivity) getActivity(), uvLightBtn, uvLight_Iv);
        } else if (view == fastCheckLL) {
            if (UserInfo.getCurrentVehicleInfo() == null) {
                return;
            }
            SwitchActivityUtil.gotoPage(getActivity(), FastCheckActivity.class);
        } else if (view == carHomeLL) {
            if (UserInfo.getCurrentVehicleInfo() == null) {
                return;
            }
            SwitchActivityUtil.gotoPage(getActivity(), CarFamilyConnectionActivity.class);
        } else if (view == carSearchBtn.getTag()) {
            if (UserInfo.getCurrentVehicleInfo() == null) {
                return;
            }
            CarControlActionsHelper.searchCarControlAction((MainActivity) getActivity(), carSearchBtn, car_search_Iv);
        } else if (view == airContionerOnOffBtn.getTag()) {
            if (UserInfo.getCurrentVehicleInfo() == null) {
                return;
            }
            CarControlActionsHelper.acControlAction((MainActivity) getActivity(), airContionerOnOffBtn, aircontioner_onoff_Iv);
        } else if (view == trunkBtn.getTag()) {
            if (UserInfo.getCurrentVehicleInfo() == null) {
                return;
            }
            CarControlActionsHelper.trunkControlAction((MainActivity) getActivity(), trunkBtn, trunk_Iv);
        } else if (view == locationBtn) {
            //校验PIN后查看车辆位置
            PinUtil.checkPin(getActivity(), "004", new PinUtil.CallBackListenr() {
                @Override
                public void callBack(int result) {
                    // Only PIN result 0 continues. Gson output {} means a status without fields,
                    // so no map opens; offline outside virtual mode, a toast replaces the map.
                    if (result == 0) {
                        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                        String carStatusJson = new Gson().toJson(carStatus);
                        if (!TextUtils.isEmpty(carStatusJson) && !carStatusJson.equals("{}")) {
                            LogUtils.d("\u83b7\u53d6\u5730\u56fe\u4f4d\u7f6e\uff1a" + carStatusJson);
                            if (!NetUtil.isNetworkAvalible(getContext()) && !BaseApplication.isVirtual) {
                                WMToast.showWMToast("\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                                return;
                            }
                            Intent intent = new Intent(getActivity(), BaiDuMapActivity.class);
                            intent.putExtra("carStatus", "" + carStatusJson);
                            startActivity(intent);
                        } else {
                            WMToast.showWMToast("\u5f53\u524d\u65e0\u8f66\u8f86\u4f4d\u7f6e");
                        }
                    }
                }
            });
        } else if (view == showBTMsgBtn) {
            if (BTErrotMsg != null) {
                showAlertDialog("\u84dd\u7259\u94a5\u5319\u4e0d\u53ef\u7528", BTErrotMsg);
            }
        } else if (view == aircontionerLL) {
            startActivity(new Intent(getActivity(), AirContionerActivity.class));
        } else if (view == carWindowLL) {
            Intent intent = new Intent(getActivity(), CarWindowActivity.class);
            startActivityForResult(intent, 100);
        } else if (view == carSeatHotLL) {
            startActivity(new Intent(getActivity(), CarSeatHotActivity.class));
        } else if (view == btn_virtual_experience) {
            showVirtualExperience();
        } else if (view == automaticParkingLL) {
            startActivity(new Intent(getActivity(), IntelligenceParkingActivity.class));
        } else if (view == rpaParkingLL) {
            // The stored guide flags choose between the guide screen and the start screen for each
            // parking mode.
            if (SharedPreferencesUtil.instance().getRpaGuide()) {
                startActivity(new Intent(getActivity(), RpaGuideActivity.class));
            } else {
                startActivity(new Intent(getActivity(), RpaParkingStartActivity.class));
            }
        } else if (view == havpParkingLL) {
            if (SharedPreferencesUtil.instance().getHavpGuide()) {
                startActivity(new Intent(getActivity(), HavpGuideActivity.class));
            } else {
                startActivity(new Intent(getActivity(), HavpParkingStartActivity.class));
            }
        } else if (view == quit_virtual) {
            //退出虚拟体验
            ((MainActivity) getActivity()).virtualCarBottom(true);
            // Leaving virtual mode restores the no-car layout and the pending banner, and
            // VirtualHelper ends the virtual session.
            bottomLL.setVisibility(View.VISIBLE);
            mode2LL.setVisibility(View.VISIBLE);
            mode1LL.setVisibility(View.GONE);
            hasCar_top.setVisibility(View.VISIBLE);
            virtualCar_top.setVisibility(View.GONE);
            icon_refresh.setVisibility(View.VISIBLE);
            updateTimeTV.setVisibility(View.VISIBLE);
            if (inactivyCarsJSONArray != null && inactivyCarsJSONArray.size() > 0) {
                showVerifyingCarsMsg(noCarPageVerifyingTV);
            }
            VirtualHelper.INSTANCE.quitVirtual();
        }
    }

    /**
     * Inflates and wires the layout once; later calls return the cached rootView unchanged, so
     * listeners and pager setup run only once per instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            unreadCount = 0;
            isread = true;
            /**
             * 填充主页面布局
             */
            try {
                rootView = inflater.inflate(R.layout.tab_control, container, false);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_down);
            alphaUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_up);
            unbinder = ButterKnife.bind(this, rootView);
            /**
             * 蓝牙提示信息按钮响应点击事件
             */
            showBTMsgBtn.setOnClickListener(this);
            /**
             * 进入有车界面，
             * 1. 左上角车头图标扫码按钮，点击扫码响应点击时间
             * 2. 车辆名称响应手势事件
             */
            scanBtn.setOnClickListener(this);
            iv_scan.setOnClickListener(this);
            tvName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            chargeLL.setOnClickListener(this);
            aircontionerLL.setOnClickListener(this);
            carWindowLL.setOnClickListener(this);
            carSeatHotLL.setOnClickListener(this);
            fastCheckLL.setOnClickListener(this);
            carHomeLL.setOnClickListener(this);
            automaticParkingLL.setOnClickListener(this);
            rpaParkingLL.setOnClickListener(this);
            havpParkingLL.setOnClickListener(this);
            btn_virtual_experience.setOnClickListener(this);
            quit_virtual.setOnClickListener(this);
            batteryDistanceLL.setOnClickListener(this);

            // The empty listeners make the banners clickable, so taps on them stop there.
            verifyingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            noCarPageVerifyingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            verifyingTV.setText(12, 0, Color.rgb(10, 5, 38));
            verifyingTV.setTextStillTime(3000);
            verifyingTV.setAnimTime(500);
            noCarPageVerifyingTV.setText(12, 0, Color.rgb(10, 5, 38));
            noCarPageVerifyingTV.setTextStillTime(3000);
            noCarPageVerifyingTV.setAnimTime(500);
            /**
             * 不管在哪种情况下，消息中心都是可以查看的
             * 1.无车辆暖车界面，扫码和消息按钮
             * 2.有车操作界面，扫码和消息中心按钮
             */
            msgBtn.setOnClickListener(this);
            BTStatusLL_Lay.setOnClickListener(this);
            scanBtnNoCar.setOnClickListener(this);
            msgBtnNoCar.setOnClickListener(this);
            /**
             * 立即绑定
             */
            bindCarBtn.setOnClickListener(this);
            /**
             * 下拉刷新
             */
            scroll_home.setOnRefreshListener(this);
            scroll_home_no_car.setOnRefreshListener(this);
            /**
             * 电池门
             */
            batteryCoverBtn.setOnClickListener(this);
            /**
             * 车控操作：解锁，查寻车辆，关合空调，后备箱开合，UV灯
             */
            unlockBtn.setOnBtnClickListener(this);
            // Each loading button receives this click listener, its own setup call and the pressed
            // background on its inner button.
            unlockBtn.button.setBackgroundResource(R.drawable.remote_bt_bg_click);
            unlockBtn.initLoadingBtn();
            carSearchBtn.setOnBtnClickListener(this);
            carSearchBtn.initLoadingBtn();
            carSearchBtn.button.setBackgroundResource(R.drawable.remote_bt_bg_click);
            airContionerOnOffBtn.setOnBtnClickListener(this);
            airContionerOnOffBtn.initLoadingBtn();
            airContionerOnOffBtn.button.setBackgroundResource(R.drawable.remote_bt_bg_click);
            trunkBtn.setOnBtnClickListener(this);
            trunkBtn.initLoadingBtn();
            locationBtn.setOnClickListener(this);
            trunkBtn.button.setBackgroundResource(R.drawable.remote_bt_bg_click);
            uvLightBtn.setOnBtnClickListener(this);
            uvLightBtn.initLoadingBtn();
            uvLightBtn.button.setBackgroundResource(R.drawable.remote_bt_bg_click);
            /**
             *下拉刷新头部的设置
             */
            scroll_home.getHeaderLayout().setHideHeaderImage(true);
            scroll_home_no_car.getHeaderLayout().setHideHeaderImage(true);
            /**
             * 设置状态栏占位控件高度
             */
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            topView.setPadding(0, statusBarHeight, 0, 0);
            topViewNoCar.setPadding(0, statusBarHeight, 0, 0);
            /**
             * 设置车辆轮播和暖车动画的布局
             */
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayWidth() * 900 / 1125);
            // The pager keeps the 1125:900 height ratio used for each page, 120 dp from the top;
            // the UV animation uses the same height at 102 dp.
            layoutParams.setMargins(0, DisplayUtil.dip2px(120), 0, 0);
            carPager.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams zwx_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayWidth() * 900 / 1125);
            zwx_layoutParams.setMargins(0, DisplayUtil.dip2px(102), 0, 0);
            zwx_animation_iv.setLayoutParams(zwx_layoutParams);
            /**
             * 暖车动画
             */
            frameAnimation = AnimationsContainer.getInstance(R.array.zwx_animation, 18, true).createProgressDialogAnim(zwx_animation_iv);

            setHorizontalScroll();
            carPagerAdapter = new CarPagerAdapter(images);
            carPager.setAdapter(carPagerAdapter);
            carPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selection only records the index and shows a progress dialog; loading waits
                    // for the idle state.
                    carPagerPosition = position;
                    MySimpleDialog.showSimpleDialog(getActivity());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Idle after a swipe: BLE animation and spinners are reset, hasCarPageMode
                    // loads the car at the new index and a five-second fallback reveals the
                    // panels. An index past the list end returns without loading.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {//页面切换结束
                        //隐藏蓝牙连接动画
                        animBTConnectingStop();
                        //刷新车控按钮状态
                        resetAllBtnsLoadingState();
                        //切换车
                        if (null != activyCarsJSONArray && activyCarsJSONArray.size() - 1 >= carPagerPosition) {
                            activyCarsJSONArray.getJSONObject(carPagerPosition);
                            hasCarPageMode();
                        } else {
                            return;
                        }
                        showAllViewsHandler.removeCallbacksAndMessages(null);
                        showAllViewsHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MySimpleDialog.cancelSimpleDialog();
                                showAllViews();
                            }
                        }, 5000L);
                        //埋点切换车上报
                        BuryPointHelper.getInstance().BuryPoint_SwitchCar(getActivity());
                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {//抓住页面开始滑动
                        // A drag cancels a pending reveal, tells MeFragment to refresh user info
                        // and hides the panels.
                        showAllViewsHandler.removeCallbacksAndMessages(null);
                        //切换车辆，我的车辆信息需要更新
                        MeFragment.setIsNeedUpdateUserInfo(true);
                        //控制车控不能点击
                        hideAllViews();
                    }
                }
            });

            // Passing true skips the cache and fetches the whistle setting from the server.
            getIsWhistleWhenSearchCar(true);
        }

        return rootView;
    }

    /**
     * Tears down in order: receivers are unregistered and set to null so a second call skips them,
     * handler queues cleared and two handlers set to null, pools shut down and set to null, and
     * the BLE link dropped.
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
            refreshAnimHandler.removeCallbacksAndMessages(null);
            getCarListHandler.removeCallbacksAndMessages(null);
            showAllViewsHandler.removeCallbacksAndMessages(null);
            normalHandler.removeCallbacksAndMessages(null);
            normalHandler = null;
            intervalHandler.removeCallbacksAndMessages(null);
            intervalHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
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
     * Runs when this tab is selected. Badges update at once; 500 ms later a running command's UI
     * is restored, a pending car switch moves the pager and forces a BLE reconnect, and a pending
     * refresh starts pull-to-refresh.
     */
    @Override
    public void onPageSelected() {
        changeUnreadPoint();
        normalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setButtonRunningCarControl();
                    JSONObject currentVehiclesInfoObj = UserInfo.getCurrentVehicleInfo();
                    if (isNeedSwitchCar()) {
                        setIsNeedSwitchCar(false);
                        myCarisNeedDisconnectBT = true;
                        swichCar(currentVehiclesInfoObj);
                    }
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

    /**
     * Pull-to-refresh for both layouts. The BT text is set from the adapter and link state, the
     * trunk rule applied, and MainActivity refreshes update and unread data. Offline only the key
     * is fetched; online the vehicle list reloads, and with PIN state 0 the PIN state, id type and
     * account settings are fetched too.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        LogUtils.d("onRefresh is invoked");
        int connectionStateInt = BleHelper.getConnectionState();
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // A disabled adapter wins over the link state; otherwise the GATT state picks connected or
        // not connected.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                btStatusTV.setText("手机蓝牙未打开");

            } else if (connectionStateInt == BluetoothGatt.STATE_CONNECTED) //已连接
            {
                btStatusTV.setText("车辆蓝牙已连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
            } else {
                btStatusTV.setText("车辆蓝牙未连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn_disable);
            }
        }

        if (!btStatusTV.getText().toString().contains("蓝牙已连接")) {
            int trunkStateInt = AllViewShowStateUtil.bleTrunkUnlock(getActivity(), UserInfo.getCurrentVehicleVin());
            LogUtils.d("bleTrunkUnlock ===" + trunkStateInt);
            if (2 == trunkStateInt) {
                trunkBtn.setEnable(false);
                trunkBtn.setAlpha(0.3f);
                trunk_Tv.setAlpha(0.3f);
            }
        }

        // Virtual mode ends the refresh without any request.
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
        if (!NetUtil.checkNetwork(getActivity())) {
            hideShadow();
            scroll_home.onRefreshComplete();
            scroll_home_no_car.onRefreshComplete();

            getBleKey();
            return;
        }
        MeFragment.setIsNeedUpdateUserInfo(true);

        showPageMode();

        if (UserInfo.getPinState(getActivity()) == 0) {
            if (UserInfo.getCurrentVehicleVin() != null) {
                PinUtil.getPinState(getActivity()); // 查询当前车的PIN状态
            }

            ReadyUtil.getIdTypeByOwnerId(getActivity());
            ReadyUtil.getAccountSet(getActivity());
        }


    }

    /**
     * Each result replaces map; only code 1004 from scanAction leads to the tips dialog and
     * possibly the scanner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        map.clear();
        map = PermissonHelperUtil.shouldShowRequestPermission2(getActivity(), permissions, grantResults);
        // Request code 1004 shows the permission tips for the requested permissions.
        if (requestCode == 1004) {
            showPermisonTips(permissions);
            return;
        }

    }

    /**
     * Refreshes the BT text and panel, recomputes the controls, handles a refresh requested by a
     * push and the badges, then sizes bottomSeat to fill the space below the content.
     */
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

            } else if (connectionStateInt == BluetoothGatt.STATE_CONNECTED) //已连接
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
        batteryCoverBtn.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        LogUtils.d("getLocationInWindow:" + location[0] + "," + location[1]);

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

        if (PushDialogActivity.isFresh) {
            PushDialogActivity.isFresh = false;
            if (hasCars)
                scroll_home.setRefreshing();
            else
                scroll_home_no_car.setRefreshing();
        }

        changeUnreadPoint();

        scroll_home.post(new Runnable() {
            @Override
            public void run() {
                // If bottomSeat starts above the scroll view's bottom, its height becomes the gap:
                // a 2000 px scroll view with bottomSeat at 1700 gives 300 px.
                int hScroll = scroll_home.getHeight();
                int bsTop = bottomSeat.getTop();
                if (bsTop < hScroll) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hScroll - bsTop);
                    bottomSeat.setLayoutParams(lp);
                }
            }
        });

        if (BaseApplication.isVirtual) {
            // Virtual mode clears button loading on every resume and redraws from cache.
            resetButtonStateAfterCarCtrlResponse(true, "");
        }
    }

    /**
     * Stops the refresh spinner and writes the cached update time, or leaves it empty when the
     * time is 0, its flag is 0, or status is missing.
     */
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

    /**
     * Runs once the view exists: cached cars are drawn, badge views are created once, receivers
     * registered, permissions requested and crash report data set on a background thread.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preloadPageData();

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

    /**
     * A click first advances carPagerPosition, then showPageMode reloads; an index past the end
     * falls back to page 0 in hasCarPageMode and is clamped in setCarData.
     */
    public void refreshData(boolean isClick) {
        if (isClick)
            carPagerPosition++;

        resetAllBtnsLoadingState();
        showPageMode();
    }


    // Switches the page into the virtual car experience mode.
    public void showVirtualExperience() {
        // The global flag is set first because the receivers, refresh and download paths all check
        // it.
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
                // Both outcomes enter the car layout with a connected BT status; success downloads
                // the chart of the first car, failure first sets fallback car data through
                // VirtualHelper.
                downloadCarChart((JSONObject) activyCarsJSONArray.get(0));
                hasCarPageMode();
                btStatusTV.setText("车辆蓝牙已连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
                showBTMsgBtn.setVisibility(View.GONE);
            }

            @Override
            public void failrue() {
                VirtualHelper.INSTANCE.setCarData("", "60066");
                hasCarPageMode();
                btStatusTV.setText("车辆蓝牙已连接");
                BtStatusIcon.setImageResource(R.drawable.icon_bt_conn);
                showBTMsgBtn.setVisibility(View.GONE);
            }
        });
    }
}
