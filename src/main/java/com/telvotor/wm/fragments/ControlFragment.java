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

/**
 * Home screen for the current car: car pager, status readouts, remote-control buttons, the
 * pending-verification banner and pull-to-refresh. The static fields below are shared by every
 * instance and survive when the fragment is recreated.
 */
public class ControlFragment extends BaseFragment implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener<ScrollView> {
    private static final int REQ_CODE = 1028;
    public static int unreadCount = 0;
    public static Boolean isread = true;
    public static boolean isNeedDisconnectBT = false;
    public static boolean myCarisNeedDisconnectBT = false;
    private CarPagerAdapter carPagerAdapter;
    private int type = 0;
    private static boolean IS_NEED_SWITCH_CAR = false;
    private static boolean isLock = false;
    private static boolean IS_NEED_REFRESH = false;

    private int carPagerPosition = 0;
    private boolean hasCars = false;
    private ArrayList<View> images = new ArrayList<>();

    public static String PRE_VEHICLE_VIN = null;

    /**
     * Static so the car lists outlive a single fragment instance. The verification banner cycles
     * through inactivyCarsJSONArray by index.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray();
    public static JSONArray inactivyCarsJSONArray = new JSONArray();

    /**
     * Static cache shared across instances and cars. Entries stay until something removes them.
     */
    public static HashMap<String, String> catchDatas = new HashMap<String, String>();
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
     * Every broadcast this receiver gets, whatever its action, triggers a car-control refresh with
     * false.
     */
    private BroadcastReceiver BlueToothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("HomeFragment receiver");
            reFreshCarControlData(false);
        }
    };


    private boolean isWindowAerationbt = true;
    private boolean isScuttleAerationbt = true;
    /**
     * Handles three actions: a car-control result, an external request to refresh the control
     * data, and a Bluetooth flash-light trigger.
     */
    private BroadcastReceiver carControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The loading flag and the state machine are cleared first, so every control result
            // releases the global button lock, even when a case below returns early.
            if(action.equals("car_control_bc_action")) {
                BaseApplication.getInstance().setButtonLoading(false);
                CarControlStatusMachine.getInstance().clearData();
                String device = intent.getStringExtra("device");
                intent.getStringExtra("command");
                String msg = intent.getStringExtra("msg");
                boolean isSucc = intent.getBooleanExtra("isSucc", false);
                LogUtils.d("carControlReceiver invoked,device="+device+" isSucc="+isSucc+" msg:"+msg);
                LogUtils.d("HomeFragment----收到广播");
                // Each device arrives in both lower and capitalised forms, so each case lists
                // both.
                switch (device) {
                    //开关门
                    case "doorLock":
                    case "DoorLock":
                        if(isSucc){
                            // The closing brace puts the virtual toggle outside the success check.
                            // In virtual mode the door flag flips even when the result failed.
                            isIsLock();
                        } if(BaseApplication.isVirtual)
                        {
                            CarStatus carStatus= CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                            LogUtils.d("Virtual carStatus doorLock:"+carStatus.getStatus().getDoorLock());
                            // Toggle rule: any non-zero value becomes 0 and 0 becomes 1. For
                            // example, 2 becomes 0, not 1.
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
                        // Only the lowercase "ac" toggles the virtual state. "Ac" falls through to
                        // the common button reset with no status change.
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
                        if(isSucc){
                            try {
                                // images is indexed by pager position and each entry is cast to
                                // FrameLayout. An out-of-range index or a failed cast is caught
                                // below, and the code then falls through to the common reset.
                                FrameLayout container = (FrameLayout) images.get(carPagerPosition);
                                if(container != null){
                                    // More than one child means the Lottie view is attached to
                                    // this page. With one child the animation step is skipped and
                                    // the common reset runs instead.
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
                                        // Returning skips resetButtonStateAfterCarCtrlResponse,
                                        // because the four buttons were already re-enabled and
                                        // un-loaded just above.
                                        return;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // Reached by every device path except a successful Find whose page holds the
                // Lottie view.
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
                        // Plays the light animation only when the current page has its Lottie
                        // child. Any other case is ignored, and exceptions are only printed.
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
     * Fixed pools cap concurrency at two, one and two threads, and extra tasks wait in the queue.
     * The single BLE thread runs its tasks strictly one after another.
     */
    ExecutorService networkExecutor = Executors.newFixedThreadPool(2);
    ExecutorService bleKeyExecutor = Executors.newFixedThreadPool(1);
    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);



    public boolean isFirst = true;
    public HashMap<String,Boolean> map = new HashMap<>();


    Animation animation;
    Animation alphaUpAnim;
    private boolean isAll = true;

    private String tipsMessage = "";

    private CommonAlertDialog commonAlertDialog = null;

    DecimalFormat decimalFormat = new DecimalFormat();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. Posted
     * runnables therefore run on that thread.
     */
    private Handler refreshAnimHandler = new Handler();
    private Handler getCarListHandler = new Handler();
    private Handler showAllViewsHandler = new Handler();
    private Handler normalHandler = new Handler();
    private Handler intervalHandler = new Handler();
    /**
     * Static, so the rotation resumes where it stopped even in a new fragment instance.
     */
    private static int intervalCounter = 0;
    /**
     * Shows one pending or rejected car per pass and reposts itself every five seconds while more
     * than one car is listed.
     */
    private Runnable intervalRunnable = new Runnable() {
        //循环显示待审核车辆的提示信息
        @Override
        public void run() {
            String vin;
            // With no banner view or an empty list, nothing is shown, but the repost and stop
            // check below still run.
            if(showVerifyingMsgTV != null && inactivyCarsJSONArray.size() != 0) {
                // Round-robin over the list. With 3 cars and a counter of 4 this shows position 1,
                // and the counter becomes 5.
                int position = intervalCounter++ % inactivyCarsJSONArray.size();
                JSONObject jsonObject = (JSONObject) inactivyCarsJSONArray.get(position);
                if (jsonObject != null) {
                    vin = jsonObject.getString("vin");
                    LogUtils.i("VerifyType:postion:" + position);
                    showVerifyingMsgTV.setVerifyType(jsonObject.getIntValue("type"));
                    showVerifyingMsgTV.setVin(jsonObject.getString("vin"));
                    LogUtils.i("VerifyType:get:" + showVerifyingMsgTV.getVerifyType());
                    // Only the last five characters of the VIN are shown. For example, a VIN
                    // ending in "12345" shows "12345", and a VIN of five or fewer characters is
                    // shown whole.
                    if (vin != null && vin.length() > 5) {
                        vin = vin.substring(vin.length() - 5);
                    }
                    type = jsonObject.getIntValue("type");
                    // Types 0 and 1 show the under-review text and 2 and 3 show the rejected text.
                    // Any other type keeps the text from the previous pass.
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

            // Reposts first, then cancels. With one car or none, the post just made is removed, so
            // the banner shows once and stops.
            intervalHandler.postDelayed(this, 5 * 1000);//每五秒执行一次runnable.
            if (inactivyCarsJSONArray.size() <= 1) {
                intervalHandler.removeCallbacks(this);
            }
        }
    };
    private boolean isAssessInto = false;
    private long startConn = 0L;
    private long stopConn = 0L;
}
