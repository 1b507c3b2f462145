/*
 * Shows the user's vehicles in a pull-to-refresh list and lets the user pick which one is current.
 * listVehicle loads the list from the server on start, on resume and on each pull. It falls back
 * to the cached list in UserInfo when the request fails or returns code 500. Both paths fill
 * melistVehicleBeans and call getdata, which moves the current vehicle to the front and attaches
 * MyAdapter. In switch mode MyAdapter reports the picked row through onSwitch and normalState
 * saves it; the add-car buttons start a QR scan that feeds applyForBind.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.CarInforActivity;
import com.telvotor.wm.adapters.MyAdapter;
import com.telvotor.wm.bean.BtkBean;
import com.telvotor.wm.bean.MelistVehicleBean;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.zxing.activity.CaptureActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 我的爱车
 * <p>
 * 1、展示汽车型号、名字、图片
 * <p>
 * 2、点击切换车辆按钮，开启switch模式，选择要使用的车辆。
 * <p>
 * 规则： 当前用户车辆大于1的话我的车辆界面显示 切换车辆按钮 否则不显示
 */
public class MyCarActivity extends BaseActivity implements View.OnClickListener, MyAdapter.SetMydaapderListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    @BindView(R.id.iv_topBack)
    ImageView iv_topBack;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    /**
     * addCar and addCar2 both start scanAction; addCar is hidden while switch mode is on and shown
     * again when it ends.
     */
    @BindView(R.id.add_car)
    LinearLayout addCar;
    @BindView(R.id.add_car2)
    LinearLayout addCar2;
    /**
     * btnGetData and btnAddCar are always toggled as a pair: btnGetData shows when at least one
     * vehicle exists, btnAddCar when there are none.
     */
    @BindView(R.id.btn_getData)
    LinearLayout btnGetData;
    @BindView(R.id.btn_addCar)
    LinearLayout btnAddCar;
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.addTheUser)
    ImageView addTheUser;
    /**
     * Pulling this view calls onRefresh and so listVehicle, which shows the spinner; both network
     * callbacks close it with onRefreshComplete.
     */
    @BindView(R.id.scroll_me1)
    PullToRefreshScrollView scrollMe1;
    /**
     * Made visible only by switchCarState, and hidden again by cancelSwitch and normalState.
     */
    @BindView(R.id.cancelSwitch)
    LinearLayout cancelSwitch;
    /**
     * The ButterKnife reference, used here only for visibility and nested scrolling; rv_main
     * points at the same view id and is the one given the adapter.
     */
    @BindView(R.id.rv_main)
    RecyclerView rvMain;
    private RecyclerView rv_main;
    private LinearLayoutManager layoutManager;
    private MyAdapter myAdapter;
    /**
     * Flipped on every tap of the top-right text and on every tap of cancelSwitch, so it tracks
     * whether the adapter is in selection mode.
     */
    boolean isSwitchMode = false;
    /**
     * Login info read in init; listVehicle does nothing while it is null.
     */
    private JSONObject dataJson;
    /**
     * The list both gitCacheDeta and listVehicle rebuild and hand to MyAdapter in getdata;
     * normalState edits it in place and then calls notifyDataSetChanged.
     */
    private List<MelistVehicleBean> melistVehicleBeans = new ArrayList<>();
    /**
     * Index of the current vehicle in the list as built, before getdata swaps it to the front;
     * stays 0 when no VIN matches.
     */
    private int currentPosition = 0;
    //当前点击选定的位置
    private int switchPosition = -1;

    public boolean isFirst = true;
    /**
     * Filled in onRequestPermissionsResult and read by showPermisonTips, which looks up each
     * permission name in it.
     */
    public HashMap<String, Boolean> map = new HashMap<>();
    //是否全部授权
    private boolean isAll = true;
    //权限管理提示语句
    private String tipsMessage = "";

    /**
     * Kept so that a dialog still showing is dismissed before a new one replaces it.
     */
    private CommonAlertDialog commonAlertDialog = null;
    /**
     * onActivityResult only handles results that arrive with this request code.
     */
    private static final int REQ_CODE = 1028;

    /**
     * 切换取消
     */
    private void cancelSwitch() {
        // Leaves selection mode without saving a choice; the list order and current vehicle stay
        // as they were.
        myAdapter.setAllopen(false);
        tvTopRightText.setText("切换车辆");
        // With 0, a later normalState takes its no-switch branch, since row 0 is already the
        // current vehicle.
        switchPosition = 0;
        cancelSwitch.setVisibility(View.GONE);
        addCar.setVisibility(View.VISIBLE);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 查询用户授权列表--接口
     */

    private void getAuthList() {
        // The loading dialog opened here is closed first thing in both callbacks, so a failure
        // does not leave it on screen.
        MySimpleDialog.showSimpleDialog(this);
        String getVIN = SharedPreferencesUtil.instance().getGetVIN();
        HttpApis.authorizes(getMyActivity(), getVIN, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //隐藏加载dialog
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody != null) {
                    String str = new String(responseBody);
                    LogUtils.d("get authorized:" + str);
                    JSONObject jsonObject = JSON.parseObject(str);
                    int code = jsonObject.getIntValue("code");
                    switch (code) {
                        case 0://请求成功
                            // Reset on every response so repeated taps do not add to the previous
                            // count.
                            authorizationNumber = 0;
                            JSONArray authData = jsonObject.getJSONArray("data");
                            LogUtils.d("输出授权车辆人数人数：：" + authData.size());
                            // Each entry is parsed with Gson into a BtkBean; only entries whose
                            // isValid equals "1" count.
                            if (authData.size() != 0) {
                                btkBeans = new ArrayList<>();
                                for (int i = 0; i < authData.size(); i++) {
                                    Gson gson = new Gson();
                                    BtkBean basetBeans = gson.fromJson(authData.getString(i), BtkBean.class);
                                    btkBeans.add(basetBeans);
                                }
                                for (int i = 0; i < btkBeans.size(); i++) {
                                    if (btkBeans.get(i).getIsValid().equals("1")) {
                                        authorizationNumber = authorizationNumber + 1;
                                    }
                                }
                            }
                            // Example: 12 entries of which 10 have isValid "1" gives 10, so the
                            // toast shows and no screen opens; with 9 valid
                            // AuthorizeOthersActivity starts.
                            if (authorizationNumber >= 10) {
                                WMToast.showWMToast("最多可授权10个用户，请适当删除无用授权");
                            } else {
                                //进入授权给其他用户界面
                                Intent authorizedintent = new Intent(getMyActivity(), AuthorizeOthersActivity.class);
                                // The settingType extra tells AuthorizeOthersActivity it was
                                // opened from this flow.
                                authorizedintent.putExtra("settingType", "MyAdapter");
                                getMyActivity().startActivity(authorizedintent);
                            }
                            break;
                        // Code 100203 shows the server message and logs out; 100101 and 100102
                        // send the user to login by two different helpers; any other code does
                        // nothing.
                        case 100203:
                            WMToast.showWMToast(jsonObject.getString("message"));
                            SwitchActivityUtil.logoutAction(getMyActivity());
                            break;
                        case 100101:
                            SwitchActivityUtil.goLogin(MyCarActivity.this);
                            break;
                        case 100102:
                            gotoLoginPage();
                            break;
                        default:
                            break;
                    }
                } else {
                    // A null body only shows a toast; the count and screen are left unchanged.
                    WMToast.showWMToast("授权出去的有效钥匙失败！");
                }
            }
        });
    }

    /**
     * Moves the current vehicle to index 0 and attaches a fresh adapter. Example: list [A, B, C]
     * with C current gives currentPosition 2, and the swap yields [C, B, A].
     */
    private void getdata() {
        if (currentPosition != 0) {
            //保证当前使用的车辆在车辆列表的首位.
            Collections.swap(melistVehicleBeans, currentPosition, 0);
        }
        // With an empty list no adapter is built; the callers have already hidden rvMain in that
        // case.
        if (melistVehicleBeans != null && melistVehicleBeans.size() != 0) {
            // A new layout manager and adapter are made on every call, so each refresh rebuilds
            // the list view instead of updating it.
            layoutManager = new LinearLayoutManager(this);
            rv_main.setLayoutManager(layoutManager);
            myAdapter = new MyAdapter(this, melistVehicleBeans);
            myAdapter.setMydaapderListener(this);
            rv_main.setAdapter(myAdapter);
            rv_main.setItemAnimator(new DefaultItemAnimator());
        }
        scrollMe1.getHeaderLayout().setHideHeaderImage(true);
    }


    /**
     * 获取缓存车辆信息进行展示
     */
    private void gitCacheDeta() {
        // Any exception while reading or parsing the cache is only logged, leaving the list and
        // views as they were.
        try {
            if (UserInfo.getCarOwnerVehicleInfo() != null) {
                JSONArray data = UserInfo.getCarOwnerVehicleInfo();
                LogUtils.d("gitCacheDeta():" + data.toJSONString());
                LogUtils.d("gitCacheDeta().size():" + data.size());
                // Zero vehicles shows the add-car button and hides the list and the switch text;
                // any other count shows the list.
                if (data.size() == 0) { // 当前用户没有车辆时
                    tvTopRightText.setVisibility(View.INVISIBLE);
                    btnAddCar.setVisibility(View.VISIBLE);
                    btnGetData.setVisibility(View.GONE);
                    rvMain.setVisibility(View.GONE);
                } else {
                    LogUtils.d("gitCacheDeta()-getdata7:");
                    tvTopRightText.setVisibility(View.VISIBLE);
                    btnAddCar.setVisibility(View.GONE);
                    btnGetData.setVisibility(View.VISIBLE);
                    rvMain.setVisibility(View.VISIBLE);
                }
                // With a single vehicle there is nothing to switch to, so the switch text is
                // hidden; INVISIBLE keeps its space in the title bar.
                if (data.size() == 1) {
                    LogUtils.d("gitCacheDeta()-getdata8:");
                    tvTopRightText.setVisibility(View.INVISIBLE);
                }
                // Clearing the list and resetting the index first stops a second refresh from
                // appending duplicates or keeping a stale position.
                melistVehicleBeans.clear();
                currentPosition = 0;
                for (int i = 0; i < data.size(); i++) {
                    MelistVehicleBean mBean = new MelistVehicleBean();
                    JSONObject jsonObject = data.getJSONObject(i);
                    mBean.setImageType("0");
                    mBean.setImgId(jsonObject.getString("imgId"));   //图片id
                    mBean.setUserId(jsonObject.getString("userId"));
                    mBean.setIfAuthValid(jsonObject.getIntValue("ifAuthValid"));
                    mBean.setRelation(jsonObject.getString("relation"));
                    mBean.setActiveStatus(jsonObject.getString("activeStatus"));
                    mBean.setAuthedCount(jsonObject.getString("authedCount"));
                    mBean.setIfAuthed(jsonObject.getString("ifAuthed"));
                    mBean.setImgUrl(jsonObject.getString("imgUrl"));
                    mBean.setLicenseNo(jsonObject.getString("licenseNo"));
                    // modelName is filled from the "packageName" key, the same key used for
                    // setPackageName below.
                    mBean.setModelName(jsonObject.getString("packageName"));
                    mBean.setMotorSerialNo(jsonObject.getString("motorSerialNo"));
                    mBean.setNickName(jsonObject.getString("nickName"));
                    mBean.setSeriesName(jsonObject.getString("seriesName"));
                    mBean.setValidEndTime(jsonObject.getString("validEndTime"));
                    mBean.setValidStartTime(jsonObject.getString("validStartTime"));
                    mBean.setVin(jsonObject.getString("vin"));
                    mBean.setPackageName(jsonObject.getString("packageName"));
                    // carChoice is 1 only for the row whose VIN equals the saved current VIN; if
                    // several rows match, the last one sets currentPosition.
                    mBean.setCarChoice(0);  //0:未选定，1选定
                    if (UserInfo.getCurrentVehicleVin().equals(jsonObject.getString("vin"))) {
                        //当前使用车辆
                        mBean.setCarChoice(1);
                        currentPosition = i;
                    }
                    melistVehicleBeans.add(mBean);
                }

                getdata();
            }

        } catch (Exception e) {
            LogUtils.e("gitCacheDeta():" + e.toString());
        }

    }

    private List<BtkBean> btkBeans;
    private int authorizationNumber;

    /**
     * Sets up the views first, then starts the first list request.
     */
    @Override
    public void innitData() {
        init();
        listVehicle();
    }

    private void init() {
        textView.setText("我的爱车");
        tvTopRightText.setText("切换车辆");
        tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
        dataJson = UserInfo.getLoginInfo();
        btnGetData.setOnClickListener(this);
        tvTopRightText.setOnClickListener(this);
        addCar2.setOnClickListener(this);
        addCar.setOnClickListener(this);
        iv_topBack.setOnClickListener(this);
        scrollMe1.setOnRefreshListener(this);
        // rv_main is the same RecyclerView as rvMain; getdata uses this reference to set the
        // layout manager and adapter.
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        // Turning off nested scrolling lets the outer pull-to-refresh scroll view do the scrolling
        // for the list inside it.
        rvMain.setNestedScrollingEnabled(false);
        cancelSwitch.setOnClickListener(this);
        setStatusBarHighLight();
    }

    /**
     * 请求并刷新车辆列表。
     */
    private void listVehicle() {
        // Without login info there is no request and the list keeps whatever it shows.
        if (dataJson == null)
            return;
        //刷新时候显示刷新框
        scrollMe1.setRefreshing(true);
        LogUtils.e("listVehicle：token：" + dataJson.getString("token"));
        HttpApis.listVehicle(this, "1", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //请求结束关闭请求框.
                scrollMe1.onRefreshComplete();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "listVehicle()：", error);
                // A failed request falls back to the cached vehicles so the screen still shows a
                // list.
                gitCacheDeta();//请求网络失败采用缓存车辆信息
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //请求结束关闭请求框.
                scrollMe1.onRefreshComplete();
                if (responseBody != null) {
                    String result = new String(responseBody);
                    JSONObject jsonObject = JSON.parseObject(result);
                    LogUtils.d("list vehicle in MyCarActivity:" + jsonObject.toJSONString());
                    JSONArray data = jsonObject.getJSONArray("data");
                    int code = jsonObject.getIntValue("code");
                    // Non-zero codes other than those handled below show the same empty state as an
                    // account with no vehicles.
                    if (code != 0 && code != 500 && code != 100101 && code != 100102) {
                        tvTopRightText.setVisibility(View.INVISIBLE);
                        btnAddCar.setVisibility(View.VISIBLE);
                        btnGetData.setVisibility(View.GONE);
                        rvMain.setVisibility(View.GONE);
                    } else {
                        switch (code) {
                            case 0:
                                // The same visibility rules and bean building as gitCacheDeta,
                                // applied to the fresh server data.
                                if (data.size() == 0) { // 当前用户没有车辆时
                                    tvTopRightText.setVisibility(View.INVISIBLE);
                                    btnAddCar.setVisibility(View.VISIBLE);
                                    btnGetData.setVisibility(View.GONE);
                                    rvMain.setVisibility(View.GONE);
                                } else {
                                    tvTopRightText.setVisibility(View.VISIBLE);
                                    btnAddCar.setVisibility(View.GONE);
                                    btnGetData.setVisibility(View.VISIBLE);
                                    rvMain.setVisibility(View.VISIBLE);
                                }
                                if (data.size() == 1) {
                                    tvTopRightText.setVisibility(View.INVISIBLE);
                                }
                                // Cleared and reset before rebuilding so each refresh replaces the
                                // list instead of growing it.
                                melistVehicleBeans.clear();
                                currentPosition = 0;
                                for (int i = 0; i < data.size(); i++) {
                                    MelistVehicleBean mBean = new MelistVehicleBean();
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    mBean.setImageType("0");
                                    mBean.setImgId(jsonObject1.getString("imgId"));   //图片id
                                    mBean.setUserId(jsonObject1.getString("userId"));
                                    mBean.setIfAuthValid(jsonObject1.getIntValue("ifAuthValid"));
                                    mBean.setRelation(jsonObject1.getString("relation"));
                                    mBean.setActiveStatus(jsonObject1.getString("activeStatus"));
                                    mBean.setAuthedCount(jsonObject1.getString("authedCount"));
                                    mBean.setIfAuthed(jsonObject1.getString("ifAuthed"));
                                    mBean.setImgUrl(jsonObject1.getString("imgUrl"));
                                    mBean.setLicenseNo(jsonObject1.getString("licenseNo"));
                                    mBean.setModelName(jsonObject1.getString("packageName"));
                                    mBean.setMotorSerialNo(jsonObject1.getString("motorSerialNo"));
                                    mBean.setNickName(jsonObject1.getString("nickName"));
                                    mBean.setSeriesName(jsonObject1.getString("seriesName"));
                                    mBean.setValidEndTime(jsonObject1.getString("validEndTime"));
                                    mBean.setValidStartTime(jsonObject1.getString("validStartTime"));
                                    mBean.setVin(jsonObject1.getString("vin"));
                                    mBean.setPackageName(jsonObject1.getString("packageName"));
                                    mBean.setCarChoice(0);
                                    // Compares each row's VIN with the saved current VIN to mark
                                    // the selected vehicle and record its index for getdata.
                                    if (jsonObject1.getString("vin").equals(UserInfo.getCurrentVehicleVin())) {
                                        mBean.setCarChoice(1);
                                        currentPosition = i;
                                    }
                                    melistVehicleBeans.add(mBean);
                                }
                                getdata();
                                break;
                            // Code 500 shows the cached vehicles in place of the server list.
                            case 500:
                                gitCacheDeta();//服务异常，采用缓存车辆信息。
                                break;
                            case 100101:
                                SwitchActivityUtil.goLogin(MyCarActivity.this);
                                break;
                            case 100102:
                                gotoLoginPage();
                                break;
                            default:
                                break;
                        }
                    }

                } else {
                    // A null body is only logged; the list and visibility stay as before.
                    LogUtils.e("responseBody==null！");
                }
            }
        });
    }

    /**
     * 切换车辆取消正常状态
     */
    private void normalState() {
        // Runs on the second tap of the top-right text and commits the row picked through
        // onSwitch, if any.
        try {
            myAdapter.setAllopen(false);
            tvTopRightText.setText("切换车辆");
            LogUtils.e("切换选择的位置:" + switchPosition);
            // -1 means nothing was picked and 0 means the first row, which is already current, so
            // both skip the switch. Example: picking row 2 in [A, B, C] takes the switch branch.
            if (switchPosition != -1 && switchPosition != 0) {
                LogUtils.d("实际切换车辆");
                //首先取消当前的车辆定时函数
                if (CarControlStatusMachine.getInstance().myCountDownTimer != null) {
                    CarControlStatusMachine.getInstance().myCountDownTimer.cancel();
                }
                // Clears every choice flag so that only the newly picked row ends up marked.
                for (int i = 0; i < melistVehicleBeans.size(); i++) {
                    melistVehicleBeans.get(i).setCarChoice(0);
                }
                Gson gson = new Gson();
                // The bean is turned into JSON with Gson and parsed back with fastjson, giving the
                // JSONObject that UserInfo.saveCurrentVehiclesInfo takes.
                String temjson = gson.toJson(melistVehicleBeans.get(switchPosition));
                JSONObject data = new JSONObject();
                data = (JSONObject) JSON.parse(temjson);
                UserInfo.saveCurrentVehiclesInfo(data);
                SharedPreferencesUtil.instance().setUpdateResource(0);
                //切换车辆后重新获取车辆信息和位置。
                ControlFragment.setIsNeedSwitchCar(true);
                // Example: [A, B, C] with row 2 picked marks C, swaps it with A to give [C, B, A],
                // then resets switchPosition to -1.
                melistVehicleBeans.get(switchPosition).setCarChoice(1);
                Collections.swap(melistVehicleBeans, switchPosition, 0);
                switchPosition = -1;
                cancelSwitch.setVisibility(View.GONE);
                addCar.setVisibility(View.VISIBLE);
                myAdapter.notifyDataSetChanged();
            } else {
                LogUtils.d("没有切换车辆");
                cancelSwitch.setVisibility(View.GONE);
                addCar.setVisibility(View.VISIBLE);
                myAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 调用扫一扫
     */
    @SuppressLint("NewApi")
    private void scanAction() {
        // Nothing happens when CameraUtil.IsCanUse returns true; otherwise the scanner starts or
        // the camera permission is requested.
        if (CameraUtil.IsCanUse(getMyActivity())) {
            return;
        }
        // Runtime permissions exist from Android M on; request code 1004 routes the answer to
        // showPermisonTips, which starts the scanner once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissonHelperUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1004);
            } else {
                CaptureActivity.lanuchActivity(getMyActivity(), 1, 222, 0);
            }
        } else {
            CaptureActivity.lanuchActivity(getMyActivity(), 1, 222, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickUtil.isFastDoubleClick(500) reports a repeat, the tap is dropped before any
        // handling.
        if (ClickUtil.isFastDoubleClick(500)) {
            LogUtils.d("--MeFragment your hand fast--");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            case R.id.tv_topRightText://切换车辆
                // The first tap enters switch mode and the next one commits the choice; the flag
                // flips after either branch.
                if (!isSwitchMode) {
                    CameraUtil.setSelectionState(1);
                    switchCarState();
                } else {
                    CameraUtil.setSelectionState(0);
                    normalState();
                }
                isSwitchMode = !isSwitchMode;
                break;
            case R.id.cancelSwitch:
                // cancelSwitch is made visible only by switchCarState, so this tap always leaves
                // switch mode and the flip sets the flag back to false.
                CameraUtil.setSelectionState(0);
                cancelSwitch();
                isSwitchMode = !isSwitchMode;
                break;
            case R.id.add_car:
                scanAction();
                break;
            case R.id.add_car2:
                scanAction();
                break;
            default:
                break;
        }

    }

    //接收扫描二维码的结果值。
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, such as a cancelled scan, is ignored.
        if (data == null) return;
        //绑定车辆
        if (requestCode == REQ_CODE) {
            String scanResult = data.getStringExtra("qr_scan_result");
            LogUtils.i("scanResult=" + scanResult);
            // The scan text must have exactly three parts split on '&'. Example: "a&b&c" calls
            // applyForBind with a, b and c; "a&b" returns without a request.
            if (!scanResult.contains("&") || (scanResult.split("&").length != 3))
                return;
            String[] strArr = scanResult.split("&");
            HttpApis.applyForBind(getMyActivity(), strArr[0], strArr[1], strArr[2], new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "applyForBind", error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String str = new String(responseBody);
                    JSONObject jsonObject = JSON.parseObject(str);
                    LogUtils.i("scanResultReq0=" + str);
                    int code = jsonObject.getIntValue("code");
                    switch (code) {
                        case 0:
                            // Code 0 opens CarInforActivity with the raw "data" string from the
                            // bind response.
                            Intent intent = new Intent(getMyActivity(), CarInforActivity.class);
                            intent.putExtra("data", jsonObject.getString("data"));
                            startActivity(intent);
                            break;
                        // Code 500 only shows the server message; 100101 and 100102 go to login as
                        // elsewhere in this class.
                        case 500:
                            WMToast.showWMToast(jsonObject.getString("message"));
                            break;
                        case 100101:
                            SwitchActivityUtil.goLogin(MyCarActivity.this);
                            break;
                        case 100102:
                            gotoLoginPage();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        listVehicle();
    }

    @Override
    protected void onResume() {
        // Reloads the list every time the activity comes to the front, on top of the call made
        // from innitData.
        super.onResume();
        CameraUtil.setOnClickToView(true);
        listVehicle();
    }

    /*
    切换车辆
     */
    private void switchCarState() {
        myAdapter.setAllopen(true);//给myAdapter设置setAllopen( true);，就是让图标管理按钮显示出来
        // The label becomes 完成, so the next tap on it runs normalState and commits the pick.
        tvTopRightText.setText("完成");
        myAdapter.notifyDataSetChanged();
        cancelSwitch.setVisibility(View.VISIBLE);
        addCar.setVisibility(View.GONE);
    }

    @Override
    public void onAuthorizationNumber() {
        // Called by MyAdapter; the authorization count is checked before the authorize screen can
        // open.
        getAuthList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map from PermissonHelperUtil is stored in the field so showPermisonTips can read
        // each permission's result.
        map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(), permissions, grantResults);
        switch (requestCode) {
            // Both request codes lead to showPermisonTips and differ only in the type they pass.
            case 1003:
                showPermisonTips(permissions, 0);
                break;
            case 1004:
                showPermisonTips(permissions, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 权限提示是否获取权限
     */

    private void showPermisonTips(String[] permissions, int type) {
        // Reset each time so a denial from an earlier request does not carry over.
        isAll = true;
        tipsMessage = "";
        // Builds the label for the denied permissions. Example: CAMERA denied gives 相机, and a
        // storage permission denied after it turns that into 相机和读写.
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissions[i])) {
                isAll = false;
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    tipsMessage = "相机";
                } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (TextUtils.isEmpty(tipsMessage)) {
                        tipsMessage = "读写";
                    } else {
                        tipsMessage = "相机和读写";
                    }
                }
            }
        }
        // If any permission was denied a blocking dialog appears; if all were granted the scanner
        // starts.
        if (!isAll) {
            // A dialog still showing from an earlier denial is closed before the new one is built.
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            commonAlertDialog = new CommonAlertDialog(getMyActivity()).builder()
                    .setTitle("小智出行")
                    .setMsg("未取得您的" + tipsMessage + "使用权限，智行App无法开启。请前往应用权限设置打开权限。")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system settings page for this app so the user can grant
                            // the permission by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getMyActivity().getPackageName(), null);
                            intent.setData(uri);
                            getMyActivity().startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        } else {
            CaptureActivity.lanuchActivity(getMyActivity(), 1, 222, 0);
        }
    }

    @Override
    public int innitLayout() {
        // Layout inflated for this activity, holding the bound views.
        return R.layout.activity_my_car;
    }

    @Override
    public void onSwitch(int position) {
        // Only stores the picked row; nothing changes until normalState runs on the next tap of
        // the top-right text.
        switchPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields; init uses them, so it needs this binding to have run.
        ButterKnife.bind(this);
    }
}
