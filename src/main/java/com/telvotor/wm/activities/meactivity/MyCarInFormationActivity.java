/*
 * Shows one vehicle's details for the signed-in user, with a layout that switches between the
 * user's own car and a car shared with them. init reads the car's VIN and a relation flag from the
 * intent. Each onResume then sets the mode's visible rows, fetches the vehicle list and keeps the
 * entry whose VIN matches, reads the cached online timestamp, and fetches the single vehicle's
 * record for phone and mileage. The two network callbacks fill different views, so either may
 * finish first. The flag value "1" gates the plate-edit screen and a tips dialog whose suppression
 * is stored in preferences.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.MelistVehicleBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.AddCarIdDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a car's plate, nickname, VIN, serial, activation state and, for shared cars, access
 * period and owner phone; clicks on the back arrow and the plate row arrive in onClick.
 */
public class MyCarInFormationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.lin_cat_plate)
    LinearLayout linCatPlate;
    @BindView(R.id.image_url)
    ImageView imageUrl;
    @BindView(R.id.seriesName)
    TextView seriesName;
    @BindView(R.id.licenseNo)
    TextView licenseNo;
    @BindView(R.id.tx_vin)
    TextView txVin;
    @BindView(R.id.motorSerialNo)
    TextView motorSerialNo;
    @BindView(R.id.internet_server)
    TextView internetServer;
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.lin_car_number)
    LinearLayout linCarNumber;
    @BindView(R.id.car_type)
    LinearLayout carType;
    @BindView(R.id.long_time)
    TextView longTime;
    @BindView(R.id.lin_long_time)
    LinearLayout linLongTime;
    @BindView(R.id.tx_mileage)
    TextView txMileage;
    @BindView(R.id.iin_mileage)
    LinearLayout iinMileage;
    @BindView(R.id.lin_internet_server)
    TextView linInternetServer;
    @BindView(R.id.lin_car_internet)
    LinearLayout linCarInternet;
    @BindView(R.id.tex_phone)
    TextView texPhone;
    @BindView(R.id.lin_phone)
    LinearLayout linPhone;
    @BindView(R.id.statusTimestamp)
    TextView statusTimestamp;

    /**
     * VIN of the car to show, read from the "carPosition" extra; it is the match key in
     * listVehicle and the query key for the status cache and the single-vehicle request.
     */
    private String post;
    /**
     * Relation flag from the intent: "1" selects the owner view and any other value the shared
     * view; it stays null when there is no "settingType" extra, and then onResume loads nothing.
     */
    private String carRelation;
    /**
     * vin, LicenseNo and NickName are copied from melistVehicleBean when the plate row is tapped
     * and passed to the plate screen.
     */
    private String vin;
    private String LicenseNo;
    private String NickName;
    private int odometer;
    /**
     * Formatted end of a shared car's access window; an empty string means no end time and shows
     * as long-term.
     */
    private String ValidEndTime;
    private String ValidStartTime;
    /**
     * Record from the single-vehicle request; it stays null until that request succeeds, and
     * onClick ignores the plate row until then.
     */
    private MelistVehicleBean melistVehicleBean;
    /**
     * The "dialog" preferences file, holding the CarTipsShow flag.
     */
    private SharedPreferences sp;
    /**
     * Login info holding token and deviceId; when it is null listVehicle returns at once.
     */
    private JSONObject dataJson;
    /**
     * Parsed list entries; listVehicle appends each response's entries and then scans the whole
     * list for the VIN.
     */
    private List<MelistVehicleBean> melistVehicleBeans1 = new ArrayList<>();

    /**
     * Shows when the cached status for this VIN was last updated, after the "last refresh" label.
     * A zero update time clears the label, and a missing status leaves it as it was. Any exception
     * from the lookup is printed and swallowed, so the rest of the screen still loads.
     */
    private void CarOnlineState(String vin) {
        try {
            if (CarStatusHelper.getInstance().getCarStatus(getMyActivity(), vin) != null) {
                long updateTime = CarStatusHelper.getInstance().getCarStatus(getMyActivity(), vin).getStatus().getUpdateTime();
                if (updateTime != 0) {
                    LogUtils.d("date=" + DateTimeUtil.getDateFromMillisecond(updateTime) + " time=" + DateTimeUtil.getTimeFromMillisecond(updateTime));
                    statusTimestamp.setText("最后刷新时间：" + CameraUtil.getCarOnlineStateToString(updateTime));
                } else {
                    statusTimestamp.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void innitData() {
        init();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_mycar_information;
    }

    /**
     * Reads the intent extras and, for owners, shows the tips dialog. When "settingType" is
     * present, "carPosition" and "carRelation" must be present too, since toString is called on
     * both.
     */
    private void init() {
        sp = this.getSharedPreferences("dialog", Context.MODE_PRIVATE);
        ivTopBack.setVisibility(View.VISIBLE);
        if (getIntent().getStringExtra("settingType") != null) {
            post = getIntent().getStringExtra("carPosition").toString();
            carRelation = getIntent().getStringExtra("carRelation").toString();//判断是车主还是用车人
            LogUtils.d("maadapder-posation22:" + carRelation);
        }
        dataJson = UserInfo.getLoginInfo();
        ivTopBack.setOnClickListener(this);
        linCatPlate.setOnClickListener(this);
        if (!StringUtils.isEmpty(carRelation) && carRelation.equals("1")) {
            // The flag stays false until the dialog is closed with its check box ticked, so owners
            // see the dialog on each launch of this screen until then.
            if (!sp.getBoolean("CarTipsShow", false)) {//未保存或为false说明还没显示过，需要显示一次
                final AddCarIdDialog dialog = new AddCarIdDialog(this);
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("" + dialog.getCheck());
                        // Stores the check box state rather than true, so closing without ticking
                        // keeps the tip for next time; commit writes synchronously.
                        sp.edit().putBoolean("CarTipsShow", dialog.getCheck()).commit();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Sets the title and visible rows for the mode. Owner: type row and refresh time shown, access
     * period hidden. Others: access period and owner phone shown; plate, car-internet row and
     * refresh time hidden. carRelation must be non-null, which onResume ensures.
     */
    private void carTypeE(String carRelation) {
        LogUtils.d("maadapder-posation33:" + carRelation);
        if (carRelation.equals("1")) {
            textView.setText("车辆信息");
            carType.setVisibility(View.VISIBLE);
            linLongTime.setVisibility(View.GONE);
            statusTimestamp.setVisibility(View.VISIBLE);
        } else {
            textView.setText("别人的车");
            carType.setVisibility(View.GONE);
            linLongTime.setVisibility(View.VISIBLE);
            linCarNumber.setVisibility(View.GONE);
            linPhone.setVisibility(View.VISIBLE);
            linCarInternet.setVisibility(View.GONE);
            statusTimestamp.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the vehicle list and fills the views from the entry whose VIN equals post; other
     * entries are skipped. Code 0 fills the views, 100101 and 100102 send the user to login by two
     * different routes, and any other code changes nothing on screen.
     */
    private void listVehicle(String post) {
        if (dataJson == null) {
            return;
        }
        MySimpleDialog.showSimpleDialog(this);
        String token = dataJson.getString("token");
        String deviceId = dataJson.getString("deviceId");
        // The token is masked in the log; only whether it is empty can be seen.
        LogUtils.e("listVehicle：token：" + (TextUtils.isEmpty(token) ? "" : "***"));
        // The request's second argument is the fixed "1", not the VIN; choosing the car happens in
        // the loop below.
        HttpApis.listVehicle(this, "1", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    MySimpleDialog.cancelSimpleDialog();
                    JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                    LogUtils.d("list vehicle in MyCarActivity:" + jsonObject.toJSONString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int code = jsonObject.getIntValue("code");
                    switch (code) {
                        case 0:
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // by Gson into a bean.
                                melistVehicleBeans1.add(new Gson().fromJson(jsonArray.getString(i), MelistVehicleBean.class));
                            }
                            LogUtils.d("MyCarInFormationActivity():" + melistVehicleBeans1.size());
                            for (int j = 0; j < melistVehicleBeans1.size(); j++) {
                                MelistVehicleBean melistVehicleBean = melistVehicleBeans1.get(j);
                                // Every entry must have a non-null VIN, because equals is called
                                // on it.
                                if (melistVehicleBean.getVin().equals(post)) {
                                    // A null or empty motor serial shows the dash placeholder in
                                    // internetServer.
                                    if (melistVehicleBean.getMotorSerialNo() == null) {
                                        internetServer.setText("——");
                                    } else if (TextUtils.isEmpty(melistVehicleBean.getMotorSerialNo())) {
                                        internetServer.setText("——");
                                    } else {
                                        internetServer.setText("" + melistVehicleBean.getMotorSerialNo());
                                    }
                                    LogUtils.d("输出lacen:" + melistVehicleBean.getLicenseNo());
                                    if (carRelation.equals("1")) {
                                        //判断控件
                                        try {
                                            // For owners, a null or empty plate, or any exception
                                            // while checking it, ends in the "编辑车牌" (edit plate)
                                            // prompt; a real plate is shown in the
                                            // forgot_safety_pin_text_color colour.
                                            if (melistVehicleBean.getLicenseNo() == null && melistVehicleBean.getLicenseNo().equals("")) {//空的
                                                licenseNo.setText("编辑车牌");
                                            } else if (TextUtils.isEmpty(melistVehicleBean.getLicenseNo())) {
                                                licenseNo.setText("编辑车牌");
                                            } else {
                                                licenseNo.setText(melistVehicleBean.getLicenseNo());
                                                licenseNo.setTextColor(getResources().getColor(R.color.forgot_safety_pin_text_color));
                                            }
                                        } catch (Exception e) {
                                            licenseNo.setText("编辑车牌");
                                        }
                                        // Owner view also reveals the mileage and car-internet
                                        // rows that carTypeE does not set.
                                        iinMileage.setVisibility(View.VISIBLE);
                                        linCarInternet.setVisibility(View.VISIBLE);
                                    } else {
                                        try {
                                            // For shared cars a missing plate shows a dash instead
                                            // of the edit prompt; the colour below is set in every
                                            // case.
                                            if (melistVehicleBean.getLicenseNo() == null && melistVehicleBean.getLicenseNo().equals("")) {
                                                licenseNo.setText("——");
                                            } else if (TextUtils.isEmpty(melistVehicleBean.getLicenseNo())) {
                                                licenseNo.setText("——");
                                            } else {
                                                licenseNo.setText("" + melistVehicleBean.getLicenseNo());
                                            }
                                        } catch (Exception e) {
                                            licenseNo.setText("——");
                                        }
                                        licenseNo.setTextColor(getResources().getColor(R.color.forgot_safety_pin_text_color));
                                        if (melistVehicleBean.getValidStartTime() != null) {
                                            // The time's string form must parse as a long; it is
                                            // then formatted by CameraUtil.
                                            long aLong = Long.valueOf(melistVehicleBean.getValidStartTime().toString());
                                            ValidStartTime = CameraUtil.getDateTimeToString(aLong);
                                        } else {
                                            ValidStartTime = "";
                                        }
                                        if (melistVehicleBean.getValidEndTime() != null) {
                                            long aLong1 = Long.valueOf(melistVehicleBean.getValidEndTime().toString());
                                            ValidEndTime = CameraUtil.getDateTimeToString(aLong1);
                                        } else {
                                            ValidEndTime = "";
                                        }
                                        // Only the end time decides the long-term case: start set
                                        // and end null shows "长期" (long-term), while both set
                                        // shows "start-end".
                                        if (ValidEndTime == null || ValidEndTime.equals("")) {
                                            //如果为null或者空的话，那么说明是长期获取权限
                                            longTime.setText("长期");
                                        } else {
                                            longTime.setText(ValidStartTime + "-" + ValidEndTime);
                                        }
                                    }
                                    //设置公共的布局
                                    try {
                                        // A null or empty nickname falls back to the fixed "示例品牌"
                                        // name; exceptions here are only logged so the rows below
                                        // still fill.
                                        if (melistVehicleBean.getNickName() == null || melistVehicleBean.getNickName().equals("")) {
                                            seriesName.setText("示例品牌");
                                        } else {
                                            seriesName.setText("" + melistVehicleBean.getNickName());
                                        }
                                        txVin.setText("" + melistVehicleBean.getVin());
                                    } catch (Exception E) {
                                        LogUtils.e("MycarInFormationActivity:" + E.toString());
                                    }
                                    if (TextUtils.isEmpty(melistVehicleBean.getMotorSerialNo())) {
                                        motorSerialNo.setText("");
                                    } else {
                                        motorSerialNo.setText("" + melistVehicleBean.getMotorSerialNo());
                                    }

                                    // Activation status: empty shows a dash, "0" shows not
                                    // activated, and any other value shows activated.
                                    if (TextUtils.isEmpty(melistVehicleBean.getActiveStatus())) {
                                        linInternetServer.setText("——");
                                    } else {
                                        if (melistVehicleBean.getActiveStatus().equals("0")) {
                                            linInternetServer.setText("未激活");
                                        } else {
                                            linInternetServer.setText("已激活");
                                        }
                                    }
                                }

                            }
                            break;
                        case 100101:
                            // Code 100101 goes through SwitchActivityUtil, while 100102 uses the
                            // base class's gotoLoginPage.
                            SwitchActivityUtil.goLogin(MyCarInFormationActivity.this);
                            break;
                        case 100102:
                            gotoLoginPage();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
            }
        });

    }


    /**
     * Runs on each resume. The mode is applied first so visibility is set before data arrives;
     * then the list request, the cached status and the detail request start. The two requests run
     * side by side and write to separate views, so neither waits on the other.
     */
    private void gitCarData(String carRelation) {
        carTypeE(carRelation);
        listVehicle(post);
        CarOnlineState(post);
        /*
        车辆信息
         */
        gitCarInformation();
    }

    /**
     * Fetches one vehicle by VIN into melistVehicleBean, which also enables the plate row in
     * onClick, and shows the owner phone and mileage. Code 500 shows the server's message, 100101
     * and 100102 both go to login, and any other code shows a dash for the phone.
     */
    private void gitCarInformation() {
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.getchangeVehicle(this, post, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody != null) {
                    JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                    LogUtils.d("list vehicle in gitCarInformation:" + jsonObject.toJSONString());
                    JSON data = jsonObject.getJSONObject("data");
                    int code = jsonObject.getIntValue("code");
                    switch (code) {
                        case 0:
                            melistVehicleBean = JSON.parseObject(data.toJSONString(), MelistVehicleBean.class);
                            if (melistVehicleBean.getOwnerMobile() == null) {
                                texPhone.setText("——");
                            } else {
                                String ownerMobile = melistVehicleBean.getOwnerMobile();
                                texPhone.setText(ownerMobile);
                            }
                            // A null odometer, or one equal to "0", shows a dash; a value of 1234
                            // shows "1234  km" with two spaces.
                            if (melistVehicleBean.getOdometer() == null || melistVehicleBean.getOdometer().equals("0")) {
                                txMileage.setText("——");
                            } else {
                                txMileage.setText(melistVehicleBean.getOdometer() + "  km");
                            }

                            break;
                        case 500:
                            WMToast.showWMToast(jsonObject.getString("message"));
                            // return skips the phone and mileage updates; the other branches break
                            // to the same end, so the effect matches.
                            return;
                        case 100101:
                            SwitchActivityUtil.goLogin(MyCarInFormationActivity.this.getMyActivity());
                            break;
                        case 100102:
                            SwitchActivityUtil.goLogin(MyCarInFormationActivity.this.getMyActivity());
                            break;
                        default:
                            texPhone.setText("——");
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
            }
        });
    }

    /**
     * The plate row reacts only for owners and only after the detail record has loaded; it opens
     * the plate screen with VIN, plate and nickname. carRelation must be non-null here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_cat_plate:
                if (carRelation.equals("1")) {
                    if (melistVehicleBean == null) {
                        return;
                    }
                    // The fields are refreshed only when the nickname is non-null; otherwise the
                    // values from an earlier tap, or null on the first tap, are sent.
                    if (melistVehicleBean.getNickName() != null) {
                        vin = melistVehicleBean.getVin();
                        LicenseNo = melistVehicleBean.getLicenseNo();
                        NickName = melistVehicleBean.getNickName();
                    }
                    Intent intent = new Intent(MyCarInFormationActivity.this, MyCarPlateActivity.class);
                    intent.putExtra("vin", vin);
                    intent.putExtra("LicenseNo", LicenseNo);
                    intent.putExtra("NickName", NickName);
                    startActivity(intent);
                }
                break;
            case R.id.iv_topBack:
                backAction();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads everything each time the screen returns, for example after editing the plate, so
     * changes appear; skipped when no relation flag was supplied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (carRelation != null)
            gitCarData(carRelation);
    }

}
