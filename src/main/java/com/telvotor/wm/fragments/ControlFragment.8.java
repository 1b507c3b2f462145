package com.telvotor.wm.fragments;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.remoteCarControl.RemoteCarControlUtil;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.VerticalTextview;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import q.rorbin.badgeview.QBadgeView;

public class ControlFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    public static String PRE_VEHICLE_VIN = null;
    public static JSONArray activyCarsJSONArray = new JSONArray();
    public static JSONArray inactivyCarsJSONArray = new JSONArray();

    @BindView(R.id.updateTimeTV)
    TextView updateTimeTV;
    @BindView(R.id.icon_refresh)
    ImageView icon_refresh;

    @BindView(R.id.trunk)
    LoadingButton trunkBtn;

    @BindView(R.id.trunk_Tv)
    TextView trunk_Tv;

    @BindView(R.id.btStatusTV)
    TextView btStatusTV;

    @BindView(R.id.aircontioner_onoffLL)
    LinearLayout aircontioner_onoffLL;

    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;

    @BindView(R.id.aircontioner_onoff_Tv)
    TextView aircontioner_onoff_Tv;

    @BindView(R.id.carPager)
    ViewPager carPager;

    private int carPagerPosition = 0;
    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    private QBadgeView qBadgeView2;
    @BindView(R.id.msg)
    RelativeLayout msg;

    @BindView(R.id.msg_noCar)
    RelativeLayout msg_noCar;
    private QBadgeView qBadgeView3;
    public HashMap<String, Boolean> map = new HashMap<>();

    @BindView(R.id.shadowLL)
    LinearLayout shadowLL;

    private boolean isAll = true;
    private String tipsMessage = "";
    private CommonAlertDialog commonAlertDialog = null;
    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scroll_home;

    private Handler refreshAnimHandler = new Handler();
    private AnimationDrawable animationRefreshingDrawable;

    private Handler intervalHandler = new Handler();

    Animation animation;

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
        MainActivity.isTabEnable = false;
        if (BleHelper.isConnectSucc()) {//蓝牙已连接
            scroll_home.setScrollingWhileRefreshingEnabled(true);
        } else {
            scroll_home.setScrollingWhileRefreshingEnabled(false);
            shadowLL.setVisibility(View.VISIBLE);
        }
    }

    public PullToRefreshScrollView getScrollView() {
        return scroll_home;
    }

    private VerticalTextview showVerifyingMsgTV;

    @BindView(R.id.verifyingLL)
    LinearLayout verifyingLL;

    @BindView(R.id.noCarPageVerifyingLL)
    LinearLayout noCarPageVerifyingLL;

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

    FrameLayout overlayLayout;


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
        updateTimeTV.setText("最新车辆状态获取中...");
    }

    //切换到指定车辆所在页
    private void swichCar(JSONObject object) {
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

    private void updateCarControlState(String btTestStatus) {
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
                    displayorHidden(btTestStatus);

                } else {//无蓝牙
                    LogUtils.d("车主-》已激活-》无btkey");
                    displayorHidden(btTestStatus);
                }
                break;
            case 5://授权
                if (BleHelper.hasKey()) {//有蓝牙
                    LogUtils.d("授权-》有btkey");
                    if (DisplayUtil.isLocationEnable(getActivity()) && !"车辆蓝牙钥匙不可用".equals(btStatusTV.getText())) {
                        reFreshButtons(false);

                        displayorHidden(btTestStatus);
                        aircontioner_onoffLL.setVisibility(View.GONE);
                        airContionerOnOffBtn.setVisibility(View.GONE);
                        aircontioner_onoff_Tv.setVisibility(View.GONE);
                    }
                } else {//无蓝牙
                    LogUtils.d("授权-》无btkey");
                    disableButtons();
                    displayorHidden(btTestStatus);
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
                displayorHidden(btTestStatus);
                return;
            default://其他关系，无控车权限
                disableButtons();
                noCarAuthorityControl(btTestStatus);
                return;
        }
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

    public static int unreadCount;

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

}
