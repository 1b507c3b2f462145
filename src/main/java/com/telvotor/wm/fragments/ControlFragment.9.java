package com.telvotor.wm.fragments;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.AddChargePileActivity;
import com.telvotor.wm.activities.AirContionerActivity;
import com.telvotor.wm.activities.BaiDuMapActivity;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.CarFamilyConnectionActivity;
import com.telvotor.wm.activities.CarSeatHotActivity;
import com.telvotor.wm.activities.CarWindowActivity;
import com.telvotor.wm.activities.ChargeManagementActivity;
import com.telvotor.wm.activities.ChargingPileActivity;
import com.telvotor.wm.activities.FastCheckActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.MyMessageCenterActivity;
import com.telvotor.wm.activities.intelligenceParking.HavpGuideActivity;
import com.telvotor.wm.activities.intelligenceParking.HavpParkingStartActivity;
import com.telvotor.wm.activities.intelligenceParking.IntelligenceParkingActivity;
import com.telvotor.wm.activities.intelligenceParking.RpaGuideActivity;
import com.telvotor.wm.activities.intelligenceParking.RpaParkingStartActivity;
import com.telvotor.wm.adapters.CarPagerAdapter;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.CarControlActionsHelper;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.VirtualHelper;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.VerticalTextview;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：车控页的功能实现
 */
public class ControlFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    private View rootView;
    private Unbinder unbinder;
    private int type = 0;//0，扫描 1，扫描绑定车辆二维码
    /**
     * Static fields are shared by every instance of this fragment and outlive any one of them.
     */
    public static int unreadCount;//左上角消息角标显示的消息个数
    public static Boolean isread = true;
    /**
     * Both car lists start empty rather than null.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray();
    public static JSONArray inactivyCarsJSONArray = new JSONArray();
    //有车和暖车页面切换
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.topViewNoCar)
    LinearLayout topViewNoCar;
    //顶部的扫描，车辆切换图标(有车时)
    @BindView(R.id.buttonleft)
    LinearLayout scanBtn;
    //顶部的消息中心按钮(有车时)
    @BindView(R.id.buttonright)
    LinearLayout msgBtn;
    //顶部的扫描，车辆切换图标(无车时)
    @BindView(R.id.buttonleftNoCar)
    LinearLayout scanBtnNoCar;
    //顶部的消息中心按钮(无车时)
    @BindView(R.id.buttonrightNoCar)
    LinearLayout msgBtnNoCar;
    //VIN码的绑定
    @BindView(R.id.bindCarBtn)
    Button bindCarBtn;
    @BindView(R.id.updateTimeTV)
    TextView updateTimeTV;
    @BindView(R.id.verifyingTV)
    VerticalTextview verifyingTV;
    @BindView(R.id.verifyingLL)
    LinearLayout verifyingLL;
    @BindView(R.id.noCarPageVerifyingTV)
    VerticalTextview noCarPageVerifyingTV;
    @BindView(R.id.noCarPageVerifyingLL)
    LinearLayout noCarPageVerifyingLL;
    //有车控界面下拉刷新
    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scroll_home;
    //无车控界面下拉刷新
    @BindView(R.id.scroll_home_no_car)
    PullToRefreshScrollView scroll_home_no_car;//无车控下拉刷新
    // 电池门
    @BindView(R.id.batteryCoverBtn)
    Button batteryCoverBtn;
    // 电池
    @BindView(R.id.batteryDistanceLL)
    LinearLayout batteryDistanceLL;
    //顶部蓝牙状态
    @BindView(R.id.BTStatusLL_Lay)
    LinearLayout BTStatusLL_Lay;

    //顶部扫描和车辆切换标志
    @BindView(R.id.iv_scan)
    ImageView iv_scan;
    @BindView(R.id.showBTMsgBtn)
    LinearLayout showBTMsgBtn;
    @BindView(R.id.carHomeLL)
    LinearLayout carHomeLL;
    @BindView(R.id.fastCheckLL)
    LinearLayout fastCheckLL;
    @BindView(R.id.chargeLL)
    LinearLayout chargeLL;
    @BindView(R.id.aircontionerLL)
    LinearLayout aircontionerLL;
    @BindView(R.id.bottomLL)
    LinearLayout bottomLL;
    //自动泊车
    @BindView(R.id.automaticParkingLL)
    LinearLayout automaticParkingLL;
    //记忆泊车
    @BindView(R.id.rpaParkingLL)
    LinearLayout rpaParkingLL;
    //低速泊车
    @BindView(R.id.havpParkingLL)
    LinearLayout havpParkingLL;
    private String BTErrotMsg;
    private JSONArray carOwnerVehiclesInfo;

    AnimationsContainer.FramesSequenceAnimation frameAnimation;
    Animation animation; //渐隐动画
    Animation alphaUpAnim;

    /**
     * Each fragment instance creates its own two-thread pool.
     */
    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);

    /**
     * This Handler is bound to the looper of the thread that constructs the fragment.
     */
    private Handler showAllViewsHandler = new Handler();

    /**
     * 车控功能入口按钮
     */
    @BindView(R.id.carWindowLL)
    LinearLayout carWindowLL;//车窗
    @BindView(R.id.carSeatHotLL)
    LinearLayout carSeatHotLL;//座椅加热

    /**
     * 有车时界面的车控功能
     */
    @BindView(R.id.unlock)
    LoadingButton unlockBtn;//解锁锁车
    @BindView(R.id.unlock_Iv)
    TextView unlock_Iv;
    @BindView(R.id.car_search)
    LoadingButton carSearchBtn;//查找车辆
    @BindView(R.id.car_search_Iv)
    TextView car_search_Iv;
    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;//打开关闭空调
    @BindView(R.id.aircontioner_onoff_Iv)
    TextView aircontioner_onoff_Iv;
    @BindView(R.id.trunk)
    LoadingButton trunkBtn;//打开关闭后备厢
    @BindView(R.id.trunk_Iv)
    TextView trunk_Iv;
    @BindView(R.id.locationBtn)
    LinearLayout locationBtn;
    @BindView(R.id.mode1)
    LinearLayout mode1LL;
    @BindView(R.id.mode2)
    LinearLayout mode2LL;
    @BindView(R.id.uvLight)
    LoadingButton uvLightBtn;//UV灯
    @BindView(R.id.uvLight_Iv)
    TextView uvLight_Iv;
    //车辆操作界面轮播
    @BindView(R.id.carPager)
    ViewPager carPager;
    private CarPagerAdapter carPagerAdapter;

    /**
     * 暖车页面
     */
    @BindView(R.id.zwx_animation_iv)
    ImageView zwx_animation_iv;
    @BindView(R.id.btn_virtual_experience)
    Button btn_virtual_experience;
    @BindView(R.id.quit_virtual)
    TextView quit_virtual;
    @BindView(R.id.hasCar_top)
    LinearLayout hasCar_top;
    @BindView(R.id.virtualCar_top)
    RelativeLayout virtualCar_top;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.icon_refresh)
    ImageView icon_refresh;

    /**
     * Index of the last selected page in the vehicle pager, used as an index into
     * activyCarsJSONArray.
     */
    private int carPagerPosition = 0;
    FrameLayout overlayLayout;

    @Override
    public void onClick(View view) {
        LogUtils.d("--------on click");
        carOwnerVehiclesInfo = UserInfo.getCarOwnerVehicleInfo();
        // The 1000 ms double-click guard runs after the vehicle list is re-read, so even an
        // ignored tap refreshes carOwnerVehiclesInfo.
        if (ClickUtil.isFastDoubleClick(1000L)) {
            LogUtils.d("--click fast--");
            return;
        }
        //充电
        if (view == batteryCoverBtn || view == chargeLL) {
            // The battery cover button acts as a charge entry only while the charge entry itself
            // is on screen; otherwise the tap does nothing.
            if (view == batteryCoverBtn && !chargeLL.isShown()) {
                return;
            }
            // In virtual experience mode the charge entry always opens the charging pile page and
            // skips the per-vehicle display-state checks below.
            if (BaseApplication.isVirtual) {
                startActivity(new Intent(getContext(), ChargingPileActivity.class));
                return;
            }
            // A chargingPile state of 2 leads to the pile list check. Any other value picks the
            // page from the two states below: both 0 opens the add-pile page, otherwise charge
            // management.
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
        // The Bluetooth status bar only opens the tip dialog and returns before the button chain
        // below.
        if (view == BTStatusLL_Lay) {
            MainActivity.showTisDialog(false);
            return;
        }
        // type records which scan was asked for (0 plain scan, 1 bind-vehicle code). It is set
        // before every scanAction call.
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
            // Every vehicle control below returns silently when no current vehicle is selected.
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
                    // Only a PIN result of 0 continues; any other result leaves the page
                    // unchanged.
                    if (result == 0) {
                        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                        String carStatusJson = new Gson().toJson(carStatus);
                        // Gson leaves out null fields by default, so a CarStatus with nothing set
                        // serializes to "{}" and is treated as having no position.
                        if (!TextUtils.isEmpty(carStatusJson) && !carStatusJson.equals("{}")) {
                            LogUtils.d("\u83b7\u53d6\u5730\u56fe\u4f4d\u7f6e\uff1a" + carStatusJson);
                            // The map needs a network connection, except in virtual mode.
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
            // The Bluetooth message dialog opens only after an error text has been stored; with
            // none the tap is ignored.
            if (BTErrotMsg != null) {
                showAlertDialog("\u84dd\u7259\u94a5\u5319\u4e0d\u53ef\u7528", BTErrotMsg);
            }
        } else if (view == aircontionerLL) {
            startActivity(new Intent(getActivity(), AirContionerActivity.class));
        } else if (view == carWindowLL) {
            Intent intent = new Intent(getActivity(), CarWindowActivity.class);
            // The window page is opened with request code 100 so its result comes back to this
            // fragment.
            startActivityForResult(intent, 100);
        } else if (view == carSeatHotLL) {
            startActivity(new Intent(getActivity(), CarSeatHotActivity.class));
        } else if (view == btn_virtual_experience) {
            showVirtualExperience();
        } else if (view == automaticParkingLL) {
            startActivity(new Intent(getActivity(), IntelligenceParkingActivity.class));
        } else if (view == rpaParkingLL) {
            // While the stored guide flag is true, the guide page is shown instead of the parking
            // start page; the same applies to the low-speed parking entry below.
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
            // Leaving virtual mode brings back the has-car layout: mode2 and the real top bar are
            // shown, mode1 and the virtual top bar are hidden.
            bottomLL.setVisibility(View.VISIBLE);
            mode2LL.setVisibility(View.VISIBLE);
            mode1LL.setVisibility(View.GONE);
            hasCar_top.setVisibility(View.VISIBLE);
            virtualCar_top.setVisibility(View.GONE);
            icon_refresh.setVisibility(View.VISIBLE);
            updateTimeTV.setVisibility(View.VISIBLE);
            // The verifying-cars banner comes back only if some vehicles are still inactive.
            if (inactivyCarsJSONArray != null && inactivyCarsJSONArray.size() > 0) {
                showVerifyingCarsMsg(noCarPageVerifyingTV);
            }
            // The virtual state is cleared only after the views have been switched back.
            VirtualHelper.INSTANCE.quitVirtual();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused when onCreateView runs again, so the counters are
        // reset and the listeners attached only on first creation.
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
            // Binding must follow inflation and come before any listener setup, since every bound
            // view is null until then.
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
            // Touches on the vehicle name go to the gesture detector, and its result decides
            // whether the touch is consumed.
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

            // An empty listener makes the banner clickable, so taps on it are consumed and do
            // nothing.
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
            scroll_home.getHeaderLayout().setHideHeaderImage(true);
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
            // The pager sits 120 dp from the top, and the warm-up animation below it 102 dp.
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
                    // The selected position is only stored here and acted on once scrolling goes
                    // idle. The loading dialog stays up until the delayed task below cancels it.
                    carPagerPosition = position;
                    MySimpleDialog.showSimpleDialog(getActivity());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // On idle the Bluetooth animation stops and the button loading states are
                    // reset before the vehicle is switched.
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
                        // Any earlier pending task is cancelled first, so the views reappear and
                        // the dialog closes only 5 s after the last swipe settles.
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
                        // Starting a drag cancels a pending reappear, so the controls stay hidden
                        // and cannot be tapped while the vehicle is changing.
                        showAllViewsHandler.removeCallbacksAndMessages(null);
                        //切换车辆，我的车辆信息需要更新
                        MeFragment.setIsNeedUpdateUserInfo(true);
                        //控制车控不能点击
                        hideAllViews();
                    }
                }
            });

            // Run once, when the view is first created.
            getIsWhistleWhenSearchCar(true);
        }

        return rootView;
    }

}
