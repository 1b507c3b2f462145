package com.telvotor.wm.fragments;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.CarPagerAdapter;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.AccountSetBean;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.VerticalTextview;
import com.telvotor.wm.zxing.activity.CaptureActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 控车界面
 */
public class ControlFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {

    @BindView(R.id.virtualCar_top)
    RelativeLayout virtualCar_top;
    @BindView(R.id.mode2)
    LinearLayout mode2LL;
    @BindView(R.id.mode1)
    LinearLayout mode1LL;
    @BindView(R.id.hasCar_top)
    LinearLayout hasCar_top;
    @BindView(R.id.btStatusTV)
    TextView btStatusTV;
    @BindView(R.id.unlock_Iv)
            TextView unlock_Iv;
    @BindView(R.id.unlock_Tv)
    TextView unlock_Tv;// 解锁的文本
    @BindView(R.id.trunk)
    LoadingButton trunkBtn;
    @BindView(R.id.trunk_Iv)
    TextView trunk_Iv;
    @BindView(R.id.trunk_Tv)
    TextView trunk_Tv;
    @BindView(R.id.BtStatusIcon)
    ImageView BtStatusIcon;
    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;
    @BindView(R.id.aircontioner_onoff_Iv)
    TextView aircontioner_onoff_Iv;
    @BindView(R.id.aircontioner_onoff_Tv)
    TextView aircontioner_onoff_Tv;
    @BindView(R.id.car_search_Iv)
    TextView car_search_Iv;
    @BindView(R.id.car_search_Tv)
    TextView car_search_Tv;
    @BindView(R.id.verifyingLL)
    LinearLayout verifyingLL;
    @BindView(R.id.verifyingTV)
    VerticalTextview verifyingTV;
    @BindView(R.id.noCarPageVerifyingLL)
    LinearLayout noCarPageVerifyingLL;
    @BindView(R.id.noCarPageVerifyingTV)
    VerticalTextview noCarPageVerifyingTV;
    @BindView(R.id.showBTMsgBtn)
    LinearLayout showBTMsgBtn;
    @BindView(R.id.carPager)
    ViewPager carPager;
    /**
     * These are static and shared by every instance. getVerifyingCars reads the active list to
     * decide which page shows the message.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray(); // 已经激活的车辆
    public static JSONArray inactivyCarsJSONArray = new JSONArray(); // 未激活的车辆
    @BindView(R.id.aircontioner_onoffLL)
    LinearLayout aircontioner_onoffLL;

    private int type = 0; // 扫码界面的类型参数
    private boolean hasCars = false; // 当前登录账号是否已经绑定车辆
    /**
     * This indexes both images and activyCarsJSONArray, which are built in the same order.
     */
    private int carPagerPosition = 0;// 当前车辆切换滑动面板的位置，默认为第一个位置
    /**
     * When non-null, hasCarPageMode shows this vehicle via showPreSelectedVehicle instead of the
     * pager position.
     */
    public static String PRE_VEHICLE_VIN = null;

    /**
     * Holds one page per active car, in the order of activyCarsJSONArray.
     */
    private ArrayList<View> images = new ArrayList<>();
    private CarPagerAdapter carPagerAdapter;
    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    Animation animation;
    private Handler normalHandler = new Handler();
    FrameLayout overlayLayout;

    /**
     * Caches "whistleWhenSearch" as "0", "1" or "2". Because it is static, it outlives the
     * fragment.
     */
    public static HashMap<String, String> catchDatas = new HashMap<>();


    /**
     * 在控车界面下载蓝牙钥匙；授权无效时断开蓝牙
     */
    private void getBleKeyAtFragement() {

        LogUtils.d("getBleKeyAtFragement");

        // Without an MP key, neither the disconnect nor the key download happens.
        if (!HttpApis.checkMpKey(getActivity())) {
            return;
        }
        int tStatus = BleHelper.getConnectionState();
        LogUtils.d("test tStatus=" + tStatus);

        // Only connection states 1 and 2 are checked for a revoked authorization. Every other
        // state hides the BT message and requests the key list instead.
        if (tStatus == 2 || tStatus == 1) {

            try {

                // fastjson getIntValue yields 0 for a missing key, so a vehicle without
                // "ifAuthValid" is treated as not valid. If the current vehicle info is null, the
                // exception below is caught and nothing changes.
                int relation = UserInfo.getCurrentVehicleInfo().getIntValue(
                        "relation");
                int ifAuthValid = UserInfo.getCurrentVehicleInfo()
                        .getIntValue("ifAuthValid");

                if (relation == 2 && ifAuthValid != 1) { // 如果是授权钥匙用户，授权无效，需要断开蓝牙
                    BleHelper.staticDissConnectBLE(5); // 授权失效断开蓝牙连接
                    // The message depends on whether a key is held: "not connected" when there is
                    // one, "key unavailable" when there is none.
                    if (BleHelper.hasKey()) {
                        // The text is set through runOnUiThread so this method can be called from
                        // any thread.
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
            if (normalHandler == null) {
                return;
            }
            normalHandler.post(new Runnable() {
                @Override
                public void run() {

                    showBTMsgBtn.setVisibility(View.GONE);
                }
            });

            // In all other connection states, the key list is requested again.
            BleHelper.staticGetBleKeyList();

        }

    }


    /**
     * 获取当前车辆的全部状态信息并刷新控车界面；授权无效时禁用控制按钮
     */
    private void getCarAllStatus(final String vid, final boolean isAuthInvalid, final boolean needServer) {

        LogUtils.d("time during->getCarAllStatus start:" + System.currentTimeMillis());

        // Without current vehicle info the restricted check is skipped entirely.
        if (UserInfo.getCurrentVehicleInfo() != null) {
            try {
                int relation = UserInfo.getCurrentVehicleInfo().getIntValue(
                        "relation");
                int ifAuthValid = UserInfo.getCurrentVehicleInfo()
                        .getIntValue("ifAuthValid");

                // Enters the restricted view when the user has relation 2 without ifAuthValid 1,
                // or whenever isAuthInvalid is false. Either way the method returns early, without
                // a server fetch, a BLE key step or setCarControlState.
                if ((relation == 2 && ifAuthValid != 1) || !isAuthInvalid) {

                    LogUtils.d("是授权用户并且授权时间未到");

                    CarStatus cs = CarStatusHelper.getInstance().getCarStatus(
                            getActivity(), UserInfo.getCurrentVehicleVin());
                    if (cs != null) {
                        // Status and position are cleared so the restricted view shows neither.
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
                            // cs is null on this path. The exception is caught separately so the
                            // car image below is still drawn.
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




                    // The trunk button is disabled and dimmed on its own, after disableButtons().
                    disableButtons();
                    trunkBtn.setEnable(false);
                    trunkBtn.setAlpha(0.3f);
                    trunk_Tv.setAlpha(0.3f);
                    // The air conditioner controls are hidden only when authorization is flagged
                    // invalid; otherwise they stay visible but unlit.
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

        // Cached mode never touches the network. getBleKey and setCarControlState still run even
        // when there is no cached status.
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

        HttpApis.getCarAllStatus(getActivity(), vid, new MyHttpRequestCallback() {

            @Override
            public <T> void onReqSuccess(T[] data) {

                // Success and failure do the same thing: they render whatever status
                // CarStatusHelper returns, so a failed request still shows the last stored status.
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
                    // A failure here is swallowed silently, unlike the steps above it.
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
        try {


            // The certificate is requested only while logged in and with login info present. Any
            // exception is swallowed.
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


        // When isFromLocal is false, a cached value is applied and no request is made. A cache
        // miss, or isFromLocal true, falls through to the server request.
        if (!isFromLocal) {


            String isWhistleStr = catchDatas.get("whistleWhenSearch");
            if (isWhistleStr != null) {
                // Only "0", "1" and "2" change the icon. Any other value leaves it as it is and
                // still returns.
                if (isWhistleStr.equals("2")) {
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_searchcar_unlight);
                    car_search_Tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                } else if (isWhistleStr.equals("0")) {
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_searchcar_def);
                    car_search_Tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                } else if (isWhistleStr.equals("1")) {
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.mipmap.icon_searchcar_sdmd_unlight);
                    car_search_Tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                            null, null);
                }
                return;
            }
        }


        // Without a network nothing is fetched, and the icon keeps its current state.
        if (!NetUtil.isNetworkAvalible(getActivity())) {
            return;
        }

        HttpApis.getAccountSet(getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errors,
                                  Throwable throwable) {
                // The fragment may be detached by the time the callback runs, and then there is no
                // activity to report through.
                if (getActivity() != null)
                    HttpApiHelper.onFailedHandler(getActivity(), errors, "",
                            throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] errors) {
                JSONObject jobj = JSON.parseObject(new String(errors));
                LogUtils.d("MySettingActivity: " + jobj.toJSONString());
                // A non-zero code leaves the cache, the preferences and the icon unchanged.
                if (jobj.getIntValue("code") == 0) {
                    ReadyUtil.setAccountSetBean(JSON.toJavaObject(jobj.getJSONObject("data"),
                            AccountSetBean.class));
                    String isWhistleStr = null;
                    try {

                        isWhistleStr = jobj.getJSONObject("data")
                                .getString("whistleWhenSearch");

                        // A null value is cached too. The cache check then sees null, so the next
                        // non-local call fetches from the server again.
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
                                // The server value is persisted, so it can serve as a fallback
                                // when a later response has no setting.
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
                            LogUtils.d("----如果服务器设置数据不存在");

                            // The server returned no setting, so the stored preference is used and
                            // written back into the cache.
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
        // The list is cleared before the request, so after a failure it stays empty.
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

                        // A null body or unparseable JSON returns without changing either
                        // verifying view.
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
                            // With no active cars the message goes to the no-car page's view,
                            // otherwise to the car page's view.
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
        hasCars = true;
        mode2LL.setVisibility(View.GONE);
        mode1LL.setVisibility(View.VISIBLE);
        // In virtual mode the top bar is swapped for the virtual car's bar.
        if (BaseApplication.isVirtual) {
            hasCar_top.setVisibility(View.GONE);
            virtualCar_top.setVisibility(View.VISIBLE);
        }

        LogUtils.d("preload:images.size()=" + images.size());
        LogUtils.d("preload:activyCarsJSONArray.size()=" + activyCarsJSONArray.size());
        LogUtils.d("preload:PRE_VEHICLE_VIN=" + PRE_VEHICLE_VIN);
        LogUtils.d("preload:carPagerPosition=" + carPagerPosition);

        // Only the counts are compared. When they match, the existing pages are kept and only the
        // chart is downloaded, even if the cars behind them have changed.
        if (images.size() == activyCarsJSONArray.size()) {


            // A position past the end falls back to the first car.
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
                        // Height keeps a 1125:900 width-to-height ratio, so a 1080 px wide display
                        // gives 1080 * 900 / 1125 = 864 px. Multiplying before dividing keeps
                        // integer precision.
                        layoutParams.height = DisplayUtil.getDisplayWidth() * 900 / 1125;// 按 1125:900 的宽高比计算高度
                        iv.setLayoutParams(layoutParams);

                        //设置车辆状态图片
                        JSONObject jb = ((JSONObject) carObj);
                        CarStatusHelper.getInstance().showCarChartWithAuthInvalid(getActivity(), jb, iv);


                        showCarName(jb, iv);


                        images.add(iv);
                    }

                    if (images.size() > 0) {
                        // The old adapter is detached before the new one is set, so the pager lets
                        // go of the pages from the previous list.
                        carPager.setAdapter(null);
                        carPagerAdapter = null;
                        carPagerAdapter = new CarPagerAdapter(images);

                        carPager.setAdapter(carPagerAdapter);

                        // A position outside the new pages resets to the first page.
                        if (carPagerPosition < images.size()) {


                            String oldVin = UserInfo.getCurrentVehicleVin();

                            // There is no break, so if the VIN appears more than once, the last
                            // match decides the page. This keeps the selected vehicle on screen
                            // after the pages are rebuilt.
                            if (oldVin != null && activyCarsJSONArray != null) {
                                for (int i = 0; i < activyCarsJSONArray.size(); i++) {

                                    if (oldVin.equals(((JSONObject) activyCarsJSONArray.get(i)).getString("vin"))) {
                                        carPagerPosition = i;
                                    }

                                }
                            }

                            carPager.setCurrentItem(carPagerPosition);
                        } else {
                            carPagerPosition = 0;
                            carPager.setCurrentItem(0);
                        }

                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
                // If building the pages fails, the method returns before any car data is loaded.
                return;
            }

        }

        // A pending pre-selected VIN takes priority over the pager position.
        if (PRE_VEHICLE_VIN == null) {
            // Same as position < size. An empty list loads no car data.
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

        hideShadow();
        LogUtils.d("has no car mode.");

        hasCars = false;
        mode2LL.setVisibility(View.VISIBLE);
        mode1LL.setVisibility(View.GONE);
        try {
            // The icon is set inside try, so a failure here still leaves the no-car layout shown.
            BtStatusIcon.setImageResource(R.drawable.icon_bt_conn_disable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
