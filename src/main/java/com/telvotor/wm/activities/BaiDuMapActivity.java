/*
 * Shows the car and the user on a Baidu map, keeps the car's position refreshed, and hands route
 * planning to an installed Baidu, Gaode or Tencent map app. Setup runs from innitData: initData
 * wires the buttons and asks for location access, and positioning runs once access is settled.
 * positioning parses the carStatus extra, fills the labels, starts the location client and starts
 * MyBaiDuMapThread. The location fix places the markers. On screen-on the thread posts message 1,
 * and refreshHandler then calls getPosition to redraw from the server reply. The static position
 * fields and the CameraUtil exit flag are shared by the listener, the loop, the handler and the
 * click handlers.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.PopupWindowHelper;
import com.telvotor.wm.utils.ScreenListener;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UIUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URISyntaxException;

import org.json.JSONException;

/**
 * The screen's state lives in fields shared by callbacks that arrive on different threads. These
 * are the location listener, the HTTP handler, the screen listener and refreshHandler.
 */
public class BaiDuMapActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.bdmapview)
    MapView bdmapview;
    @BindView(R.id.quna)
    LinearLayout quna;
    @BindView(R.id.my_coordinates)
    ImageView myCoordinates;
    @BindView(R.id.vehicle_coordinates)
    ImageView vehicleCoordinates;
    @BindView(R.id.baidu_back)
    LinearLayout baiduBack;
    @BindView(R.id.cid_daty)
    TextView cidDaty;
    @BindView(R.id.cid_time)
    TextView cidTime;
    @BindView(R.id.cid)
    TextView cid;
    @BindView(R.id.cid_name)
    TextView cidName;
    /**
     * Holds the intent that the map launchers reuse; baidumap overwrites it even when it is only
     * checking whether an app is installed.
     */
    private Intent intent;
    BaiduMap baiduMap;
    /**
     * Set only by MyLocationListener. gaodemap and tenxunmap pass it to bd2gd as the route start.
     */
    private LatLng latLng;// 当前位置经纬度
    private LocationClient mLocationClient;
    private Marker mMoveMarker;
    /**
     * True only after a car position with both coordinates non-zero has been drawn; the navigation
     * button does nothing while it is false.
     */
    private boolean isNOtCar = false;
    /**
     * Parsed from the carStatus extra in positioning. The listener copies them into
     * d_latitude/d_lontitude on every fix, and baidumap uses them as the route destination.
     */
    private double latitude, lontitude;// 车位置取到经纬度/百度坐标
    /**
     * Filled only by getPosition from the server's gcj fields. Until the first reply they stay 0.0
     * and go into the Gaode and Tencent links as the destination.
     */
    private double gcjLatitude, gcjLongitude;  //高德坐标
    /**
     * Static, so the last user and car positions outlive this instance. The value 0.0 means no fix
     * has arrived yet.
     */
    public static double lat_d = 0.0;// 当前位置经纬度
    public static double lon_d = 0.0;// 当前位置经纬度
    public static double d_latitude, d_lontitude;// 车辆位置经纬度
    public static String city_d;// 当前城市
    private Handler mHandler;
    private ScreenListener screenListener;
    private String countCity = "";// 当前位置信息
    private String cid_Name = "";// 车位置信息
    private String province_Name = "";// 车位置详细信息
    private String province, district, updateTime, address;
    private boolean pause = false;
    /**
     * Starts at 1 and is bumped to 2 on the first offline screen-on, so the no-network toast
     * appears at most once per instance.
     */
    private int isfirstconnectnet = 1;
    private BitmapDescriptor bitmap;
    /**
     * Created when the activity is built and recycled in onDestroy; the listener later replaces
     * bitmapCar with a fresh descriptor.
     */
    private BitmapDescriptor bitmapPerson = BitmapDescriptorFactory.fromResource(R.mipmap.ic_meic_2px_dw3);// 当前人坐标
    private BitmapDescriptor bitmapCar = BitmapDescriptorFactory.fromResource(R.mipmap.ic_car_2pxcar);// 车坐标
    private OverlayOptions option;// 自定义Marker样式
    /**
     * Filled by mapIsNOt at startup; quna uses them to choose between the chooser sheet and the
     * no-app dialog, and showTips hides rows for false flags.
     */
    private boolean gaode, tengxun, baidu;// 判断应用地图是否安装:
    /**
     * The car position last drawn by this class; while it is null, getPosition adds markers
     * without clearing the map first.
     */
    private Double deleteLatitude, deleteLontitude;
    private boolean isShowToast = true;
    /**
     * Scale factor for the sine and cosine corrections in bd2gd.
     */
    private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    public boolean isFirst = true;
    private Dialog dialog = null;

    @Override
    public int innitLayout() {
        return R.layout.activity_bdmap;
    }

    @Override
    public void innitData() {
        // initData may call positioning synchronously when permission is already held, so setup
        // can finish before mapIsNOt records the installed apps.
        initData();
        mapIsNOt();

    }

    /**
     * 初始化控件以及功能
     */
    private void initData() {
        quna.setOnClickListener(this);
        vehicleCoordinates.setOnClickListener(this);
        myCoordinates.setOnClickListener(this);
        baiduBack.setOnClickListener(this);
        // Clears the shared exit flag before any refresh thread starts; left true, the loop would
        // break at once and refreshHandler would ignore its messages.
        CameraUtil.setExit(false);
        screenListener = new ScreenListener(getMyActivity());
        // Leads to positioning, either directly or after the permission dialog returns to
        // onRequestPermissionsResult.
        requestPermissions();

    }

    /**
     * Shows a popup centred over the map with fixed text; only the close button has a listener,
     * and it dismisses the popup.
     */
    private void myCarDialog() {
        View v = LayoutInflater.from(getMyActivity())
                .inflate(R.layout.map_dialog_contol2, null);
        Button go = (Button) v.findViewById(R.id.next);
        Button cancel = (Button) v.findViewById(R.id.close);
        TextView photo_title = (TextView) v.findViewById(R.id.dialog_title);
        TextView photo_name = (TextView) v.findViewById(R.id.dialog_content);
        PopupWindowHelper popupWindow = new PopupWindowHelper(v);
        popupWindow.showAtLocation(bdmapview, Gravity.CENTER, 0, 0);
        photo_title.setText("无法查看车辆位置");
        photo_name.setText("您的爱车正被用户xxx使用呢,对方\n已开启位置隐身");
        cancel.setOnClickListener(v3 -> {
            popupWindow.dismiss();
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quna://去哪儿
                try {
                    // The return skips the break but leaves onClick all the same, so it has the
                    // same effect.
                    if (!PermissonHelperUtil.checkLocationPermission(this)) {
                        return;
                    }
                    // With no known car position the tap does nothing. Otherwise it opens the
                    // chooser if any map app was found, or a dialog saying none is installed.
                    if (isNOtCar) {
                        if (baidu || gaode || tengxun) {
                            showTips();
                        } else {
                            isMi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.my_coordinates://定位
                try {
                    if (!PermissonHelperUtil.checkLocationPermission(this)) {
                        return;
                    }
                    // Setting the exit flag here ends every running refresh loop and makes
                    // refreshHandler drop messages, until the vehicle button clears it again.
                    CameraUtil.setExit(true);
                    // Before the first fix this centres on (0.0, 0.0).
                    LatLng latLng = new LatLng(lat_d, lon_d);
                    // 以当前位置为地图中心
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                    baiduMap.animateMapStatus(mapStatusUpdate);// 之前地图的状态——>现在的新状态
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.vehicle_coordinates://车辆定位
                try {
                    if (!isNOtCar) {
                        // The toast does not stop the rest of this case; the thread still starts
                        // and the map may still move.
                        WMToast.showWMToast("无法查看车辆位置");
                    }
                    CameraUtil.setExit(false);
                    // Each tap starts one more MyBaiDuMapThread; any loops already running keep
                    // going unless the exit flag is set.
                    new Thread(new MyBaiDuMapThread()).start();
                    // Moves only if either car coordinate is non-zero and keeps the current zoom.
                    // The listener is stricter and needs both coordinates non-zero.
                    if (d_latitude != 0.0 || d_lontitude != 0.0) {
                        // 地图以车辆坐标为中心
                        LatLng latLng = new LatLng(d_latitude, d_lontitude);
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                        baiduMap.animateMapStatus(mapStatusUpdate);// 之前地图的状态——>现在的新状态
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.baidu_back://返回
                try {
                    // Unregisters before raising the exit flag, so no screen event starts a
                    // refresh during teardown.
                    screenListener.unregisterListener();
                    CameraUtil.setExit(true);
                    backAction();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If anything above throws, the screen still closes.
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The boolean result is ignored here; the call only logs the provider states.
            isLocServiceEnable(getMyActivity());
            if (lat_d == Double.MIN_VALUE || lon_d == Double.MIN_VALUE) {
                LogUtils.d("未取得坐标");
                // If positioning has not run yet, mLocationClient is still null and the catch
                // below absorbs the exception.
                mLocationClient.restart();
            }

            if (screenListener == null) {
                screenListener = new ScreenListener(getMyActivity());
            }
            // Clearing pause lets a running refresh loop call screenListener.begin again.
            pause = false;
            // Forwards the lifecycle event to the MapView, as the map SDK needs.
            bdmapview.onResume();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        bdmapview.onDestroy();
        try {
            // Failures while recycling are only logged, so the cleanup steps below still run.
            bitmapPerson.recycle();
            bitmapCar.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops any pending refresh so getPosition is not called after the screen is destroyed.
        refreshHandler.removeMessages(1);
        // Ends every refresh loop at its next check of the flag.
        CameraUtil.setExit(true);
        try {
            screenListener.unregisterListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when positioning never ran, for example if the screen closed while the permission
        // dialog was still open.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen first; the listener is then unregistered and the
        // loops are told to stop.
        super.onBackPressed();
        try {
            screenListener.unregisterListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CameraUtil.setExit(true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from positioningCode. positioning runs whether or not the user
        // granted access, because grantResults is never checked.
        switch (requestCode) {
            case 1:
                positioning();
                break;
            default:
                break;
        }
        isFirst = false;

    }

    /**
     * Sets baiduMap, which the listener, getPosition and the click handlers all depend on. It also
     * opens a progress dialog that the listener closes on its first callback.
     */
    private void positioning() {
        LogUtils.d("获取权限3");
        MySimpleDialog.showSimpleDialog(this);
        baiduMap = bdmapview.getMap();
        // 显示比例尺
        bdmapview.showScaleControl(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通
        baiduMap.setMyLocationEnabled(true);
        // 隐藏自带的缩放控件
        bdmapview.showZoomControls(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // The extra is expected to be JSON holding a "position" object whose longitude, latitude,
        // province, district, updateTime and address values are strings.
        if (getIntent().getStringExtra("carStatus") != null) {
            LogUtils.d("BaiDuMapActivity-initData():" + getIntent().getStringExtra("carStatus"));
            try {
                org.json.JSONObject json = new org.json.JSONObject(getIntent().getStringExtra("carStatus"));
                // org.json getString throws JSONException for a missing key. Parsing then stops at
                // that key, and the fields read before it keep their values.
                org.json.JSONObject objectPosition = json.getJSONObject("position");
                if (objectPosition.getString("longitude") != null) {
                    // A non-numeric value throws NumberFormatException, which is caught below; the
                    // coordinate then stays 0.0.
                    lontitude = Double.valueOf(objectPosition.getString("longitude"));
                }
                if (objectPosition.getString("latitude") != null) {
                    latitude = Double.valueOf(objectPosition.getString("latitude"));
                }
                if (objectPosition.getString("province") != null) {
                    province = objectPosition.getString("province");

                }
                if (objectPosition.getString("district") != null) {
                    district = objectPosition.getString("district");
                }
                if (objectPosition.getString("updateTime") != null) {
                    updateTime = objectPosition.getString("updateTime");
                }
                if (objectPosition.getString("address") != null) {
                    address = objectPosition.getString("address");
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                LogUtils.d("BaiDuMapActivity-initData():" + e.toString());
                // Only the dialog is closed on a parse error; the location client still starts
                // below.
                MySimpleDialog.cancelSimpleDialog();
            }

        }
        // cidName tolerates the null values left by a missing extra or a parse error.
        cidName(district, address, province, updateTime);
        // 定位初始化
        locationClientStart();
        mHandler = new Handler(Looper.getMainLooper());
        // The first refresh loop; it waits for a screen-on event before asking the server.
        new Thread(new MyBaiDuMapThread()).start();
    }

    /**
     * 定位初始化 定位到当前位置，显示当前位置详情
     */
    private class MyLocationListener implements BDLocationListener {

        /**
         * A null fix returns early; the log block also skips server errors. The car position copied
         * below comes from the carStatus extra parsed in positioning, not from this fix.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips the log block for a null fix or a server error, but a server-error fix still
            // reaches the code below and updates the positions.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                // location.getTime() 是服务端出本次结果的时间
                sb.append(location.getTime());
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.getLocType());
                sb.append("\nlocType description : ");// 对应的定位类型说明
                sb.append(location.getLocTypeDescription());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");// 经度
                sb.append(location.getLongitude());
                sb.append("\nradius : ");// 半径

                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");// 国家码
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");// 国家名称
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");// 城市编码
                sb.append(location.getCityCode());
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\nDistrict : ");// 区
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");
                sb.append(location.getStreet());
                sb.append("\naddr : ");
                LogUtils.d(sb.toString());
                LogUtils.d("定位当前位置：" + location.getCity() + ":" + location.getDistrict() + ":" + location.getStreet());
                // Used as the start name in the Gaode and Tencent links; Java string concatenation
                // writes any null part as the text null.
                countCity = location.getCity() + location.getDistrict() + location.getStreet() ;
            }

            if (location == null) {
                MySimpleDialog.cancelSimpleDialog();
                return;
            }
            // Copies the values parsed from carStatus on every fix, so a later fix puts back the
            // extra's car position over one stored by getPosition.
            d_latitude = latitude;
            d_lontitude = lontitude;
            lat_d = location.getLatitude();// 我在地图上定位的经纬度坐标
            lon_d = location.getLongitude();// 我在地图上定位的经纬度坐标
            city_d = location.getCity();// 我定位所在的城市
            latLng = new LatLng(lat_d, lon_d);// 我的位置经纬度
            LogUtils.d("当前人的位置经度：" + lat_d);
            LogUtils.d("当前人的位置维度：" + lon_d);
            // Passes unless both values equal Double.MIN_VALUE. vehicleCoordinates clears the map,
            // draws the person, and centres on the person only when there is no car position.
            if (lat_d != Double.MIN_VALUE || lon_d != Double.MIN_VALUE) {
                vehicleCoordinates(d_latitude, d_lontitude, lat_d, lon_d);

            }
            // 有车辆坐标时添加车辆标注并以其为中心
            if (d_latitude != 0.0 && d_lontitude != 0.0) {
                isNOtCar = true;
                LatLng latLng = new LatLng(d_latitude, d_lontitude);
                // Recorded so the next getPosition clears the map before it draws the markers
                // again.
                deleteLatitude = d_latitude;
                deleteLontitude = d_lontitude;
                bitmapCar = BitmapDescriptorFactory.fromResource(R.mipmap.ic_car_2pxcar);
                //创建marker
                option = new MarkerOptions().position(latLng).icon(bitmapCar);
                //在地图上添加marker
                baiduMap.addOverlay(option);
                // Zooms to 16 here, while getPosition keeps whatever zoom the user has set.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, (float) 16.0);
                baiduMap.animateMapStatus(mapStatusUpdate);// 之前地图的状态——>现在的新状态
            } else {
                isNOtCar = false;
                WMToast.showWMToast("无法查看车辆位置");
            }
            // Closes the dialog from positioning whether or not a car marker was drawn.
            MySimpleDialog.cancelSimpleDialog();
        }
    }

    /**
     * 查询车辆位置（当前车辆&&火星坐标）
     */
    private void getPosition(String vin) {
        LogUtils.d("当前车辆VIN：11");
        // Expects a reply with an integer code and a data object holding latitude, longitude,
        // gcjLatitude, gcjLongitude, district, address, province and updateTime.
        HttpApis.getvehiclePosition(this, vin, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                // Converted with the platform's default charset.
                JSONObject job = JSON.parseObject(new String(responseBody));
                LogUtils.d("getvehiclePosition:" + job.toJSONString());
                final JSONObject data = job.getJSONObject("data");
                int code = job.getIntValue("code");
                switch (code) {
                    case 0:
                        // A code-0 reply with an empty data object leaves the map and the labels
                        // unchanged.
                        if (data == null || data.toJSONString().equals("{}")) {
                            return;
                        }
                        try {
                            // fastjson returns a boxed Double. A missing key unboxes to a
                            // NullPointerException, which the catch below absorbs, and the labels
                            // are then not updated.
                            double latitude = data.getDouble("latitude");
                            double longitude = data.getDouble("longitude");
                            gcjLongitude = data.getDouble("gcjLongitude");
                            gcjLatitude = data.getDouble("gcjLatitude");
                            // Stores the car position when either coordinate is non-zero but draws
                            // only when both are; for example, (30.5, 0.0) is stored while
                            // isNOtCar becomes false.
                            if (latitude != 0 || longitude != 0) {
                                d_latitude = latitude;
                                d_lontitude = longitude;
                                if (d_latitude != 0.0 && d_lontitude != 0.0) {
                                    isNOtCar = true;
                                    LatLng latLng = new LatLng(d_latitude, d_lontitude);
                                    LatLng latLngNew = new LatLng(lat_d, lon_d);
                                    LogUtils.d("删除Marker1:" + String.valueOf(deleteLatitude + "," +
                                            deleteLontitude));
                                    // deltetMarker clears every overlay whatever coordinates it is
                                    // given, so both markers below are drawn again from scratch.
                                    if (deleteLatitude != null && deleteLontitude != null
                                            && (deleteLatitude != 0.0 || deleteLontitude != 0.0)) {
                                        deltetMarker(deleteLatitude, deleteLontitude);
                                    }
                                    //创建marker
                                    option = new MarkerOptions().position(latLng).icon(bitmapCar);
                                    //在地图上添加marker
                                    baiduMap.addOverlay(option);
                                    //创建marker
                                    option = new MarkerOptions().position(latLngNew).icon(bitmapPerson);
                                    //在地图上添加marker
                                    baiduMap.addOverlay(option);
                                    // Recentres on the car but keeps the user's current zoom.
                                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng,
                                            baiduMap.getMapStatus().zoom);
                                    baiduMap.animateMapStatus(mapStatusUpdate);// 之前地图的状态——>现在的新状态
                                    deleteLatitude = d_latitude;
                                    deleteLontitude = d_lontitude;
                                } else {
                                    isNOtCar = false;
                                }
                            }

                            // The labels are refreshed even when the reply's coordinates were
                            // zero.
                            getMyActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cidName(data.getString("district"), data.getString("address"),
                                            data.getString("province"), data.getString("updateTime"));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Only codes 0, 100301, 100102 and 100101 are acted on; any other code is
                    // ignored.
                    case 100301:
                        BaiDuMapActivity.this.finish();
                        break;
                    case 100102:

                        gotoLoginPage();
                        break;
                    case 100101:
                        SwitchActivityUtil.goLogin(BaiDuMapActivity.this);
                        break;


                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure handling is left entirely to HttpApiHelper.
                LogUtils.d("当前车辆VIN：22");
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "",
                        error);
            }
        });
    }

    /**
     * Loops until CameraUtil.isExit() is true. There is no wait inside the loop itself, so while
     * pause is false it calls screenListener.begin again on every pass with a new callback.
     */
    public class MyBaiDuMapThread implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    if (CameraUtil.isExit()) {
                        break;
                    }
                    if (!pause) {
                        screenListener.begin(new ScreenListener.ScreenStateListener() {
                            @Override
                            public void onUserPresent() {
                                LogUtils.d("BaiDuMapActivity:解锁");
                                // Clears pause so the loop starts calling begin again.
                                pause = false;
                            }

                            @Override
                            public void onScreenOn() {
                                LogUtils.d("BaiDuMapActivity:屏幕亮起");
                                if (!NetUtil.isNetworkAvalible(BaiDuMapActivity.this)) {
                                    // Reports being offline once per instance and never in virtual
                                    // mode; an offline screen-on never triggers a refresh.
                                    if (isfirstconnectnet == 1) {
                                        isfirstconnectnet++;
                                        if (!BaseApplication.isVirtual) {
                                            WMToast.showWMToast("无网络，请检查网络状态");
                                        }
                                    }
                                    return;
                                }
                                if (!UIUtils.isBackground()) {
                                    LogUtils.d("BaiDuMapActivity:!UIUtils.isBackground()");
                                    try {
                                        // Blocks the thread delivering this callback for ten
                                        // seconds before asking for a refresh.
                                        Thread.sleep(10 * 1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        Thread.currentThread().isInterrupted();
                                    }
                                    // What value 1 is the only message refreshHandler acts on.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    refreshHandler.sendMessage(msg);
                                    LogUtils.d("BaiDuMapActivity:发送消息");
                                } else {
                                    LogUtils.d("isBackground");
                                }


                            }

                            @Override
                            public void onScreenOff() {
                                LogUtils.d("BaiDuMapActivity:屏幕关闭");
                                // Sets pause so the loop stops calling begin until onUserPresent
                                // or onResume clears it.
                                screenListener.unregisterListener();
                                pause = true;

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // 收到消息后刷新车辆位置
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        // The no-argument Handler binds to the thread that builds the activity, so getPosition is
        // called from that thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LogUtils.d("当前车辆VIN：" + UserInfo.getCurrentVehicleVin());
                // Skips the request when no vehicle is selected or the exit flag is set, for
                // example after the locate button or after onDestroy.
                if (UserInfo.getCurrentVehicleVin() == null || CameraUtil.isExit()) {
                    return;
                }
                getPosition(UserInfo.getCurrentVehicleVin());// 获取新的车辆位置

            }
        }
    };

    /**
     * 删除Marker（清空地图上的覆盖物）
     */
    private void deltetMarker(double latitude, double longitude) {

        // Both arguments are ignored; this removes every overlay, the person marker included.
        if (baiduMap != null) {
            baiduMap.clear();
        }
    }

    /**
     * 未安装地图APP提示
     */
    @SuppressLint("WrongConstant")
    private void isMi() {
        // Shown when the navigation button is tapped and none of the three map apps was found; the
        // button's listener body is empty.
        CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setTitle("提示");
        dialog.setMsg("未安装地图APP，请先安装（目前支持，百度地图，高德地图，腾讯地图）");
        dialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Detects an installed app by asking the package manager for its package.
     */
    private boolean isInstallByread(String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return 定位服务（GPS或网络）是否开启
     */
    public static boolean isLocServiceEnable(Context context) {
        // Returns true when either the GPS provider or the network provider is enabled, and false
        // only when both are off.
        LocationManager locationManager
                = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.d("是否有GPS权限：" + gps);
        Log.e("是否有GPS权限：", gps + "");
        if (gps || network) {
            return true;
        }

        return false;
    }

    /**
     * 当前位置坐标
     */
    private void vehicleCoordinates(Double deleteLatitude, Double deleteLontitude, Double latitude, Double lontitude) {
        // Only the last two arguments are used, as the person's position. The centring check reads
        // the static car fields instead.
        if (baiduMap != null) {
            baiduMap.clear();
        }
        //创建marker
        LatLng latLng = new LatLng(latitude, lontitude);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bitmapPerson);
        //在地图上添加marker
        baiduMap.addOverlay(options);
        // 没有车辆坐标时以当前位置为中心
        if (d_latitude == 0.0 || d_lontitude == 0.0) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, (float) 16.0);
            // Applied at once rather than animated.
            baiduMap.setMapStatus(mapStatusUpdate);
        }

    }

    private void cidName(String districts, String addres, String province, String updateTime) {
        // updateTime must be a decimal long string, since Long.valueOf throws otherwise. If its
        // date matches CameraUtil's today string, a fixed label is shown instead of the time.
        if (updateTime != null) {
            if (!TextUtils.isEmpty(updateTime)) {
                long time = Long.valueOf(updateTime);
                if (CameraUtil.getDateToString(time).equals(CameraUtil.toDayTime())) {
                    cidTime.setText("更新");
                } else {
                    cidTime.setText("" + CameraUtil.getTimeToString(time));
                }
                cidDaty.setText("" + CameraUtil.getPointsString(time));
            }
        }
        if (!TextUtils.isEmpty(addres)) {
            cid_Name = addres;
            cid.setText(addres);
        }
        // When a district is present, the district followed by the address replaces the text set
        // just above.
        if (!TextUtils.isEmpty(districts)) {
            cid.setText(districts + addres);
        }
        if (!TextUtils.isEmpty(province)) {
            province_Name = province;
            cidName.setText("" + province);
        }
        // In virtual mode the time labels stay laid out but are hidden.
        if (BaseApplication.isVirtual) {
            cidTime.setVisibility(View.INVISIBLE);
            cidDaty.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Baidu 转 GCJ-02
     */
    @NonNull
    public static LatLng bd2gd(LatLng bd_lon) {
        // Example: Baidu point (39.916, 116.4065) gives x = 116.4 and y = 39.91. Since
        // z·cos(atan2(y, x)) equals x, the result stays close to (39.910, 116.400), and the sine
        // and cosine terms move it by well under a thousandth of a degree.
        double x = bd_lon.longitude - 0.0065, y = bd_lon.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gd_lon = z * Math.cos(theta);
        double gd_lat = z * Math.sin(theta);
        LatLng lng = new LatLng(gd_lat, gd_lon);
        return lng;
    }

    private void requestPermissions() {
        LogUtils.d("是否有权限1:" + isLocServiceEnable(getMyActivity()));
        Log.e("是否有权限1:", isLocServiceEnable(getMyActivity()) + "");
        // Asks to open location services when both providers are off. The permission check below
        // runs anyway, so the dialog and the permission prompt can appear together.
        if (!isLocServiceEnable(getMyActivity())) {
            showNotificationDialog();
        }
        positioningCode();
    }


    /**
     * Gps未打开提示框
     */
    private void showNotificationDialog() {
        //Gps未打开
        final CommonAlertDialog dialog = new CommonAlertDialog(BaiDuMapActivity.this);
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setTitle("检测到您没有打开GPS，是否去打开?");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转到手机设置界面，用户设置gps

                try {
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast.makeText(BaiDuMapActivity.this, "打开后直接点击返回键即可，若不打开返回下次将再次出现", Toast.LENGTH_SHORT).show();
                    startActivityForResult(myIntent, 0);
                } catch (Exception e) {
                }

            }

        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    private void positioningCode() {
        // Below Android 6.0 permissions are granted at install, so positioning runs at once.
        // Otherwise both location permissions must be held, or both are requested with code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(BaiDuMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(BaiDuMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getMyActivity(), new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 1);
            } else {
                positioning();
            }
        } else {
            LogUtils.d("获取权限2");
            positioning();
        }
    }

    /**
     * The client is reused if it already exists, but every call registers one more listener.
     */
    private void locationClientStart() {
        //开启定位
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this);
        }
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        //设置百度经纬度类型
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        BDLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        //开始定位
        mLocationClient.start();
    }


    /**
     * 判断是否安装地图，
     */
    private void mapIsNOt() {
        // The argument "1" means check only. Each method then just sets its installed flag; any
        // other value launches the app or its store page.
        baidumap("1");
        gaodemap("1");
        tenxunmap("1");
    }

    /**
     * 判断是否安装gaode
     */
    public void gaodemap(String whetherStart) {
        if (isInstallByread("com.autonavi.minimap")) {
            try {
                gaode = true;
                if (!whetherStart.equals("1")) {
                    // Intent.getIntent parses the string as an intent URI. The start is the user's
                    // fix converted by bd2gd, and the destination is the server's gcj position.
                    intent = Intent.getIntent("androidamap://route?" + "sourceApplication=softname&" +
                            "slat=" + bd2gd(latLng).latitude + "&slon=" + bd2gd(latLng).longitude + "&sname=" + countCity + "&dlat=" + gcjLatitude +
                            "&dlon=" + gcjLongitude + "&dname=" + province_Name + cid_Name + "&dev=0&m=0&t=0");
                    startActivity(intent);
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
                gaode = false;
            }
        } else {
            // When not installed in launch mode, a toast is shown and the store page is opened.
            gaode = false;
            if (!whetherStart.equals("1")) {
                Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    /**
     * 判断是否安装baidu
     */
    private void baidumap(String whetherStart) {
        try {
            // Built even in check mode. The destination is the position parsed from carStatus, not
            // a later server update, named by province_Name plus cid_Name.
            String uri = "intent://map/direction?" +
                    "destination=" + "latlng:" + latitude + "," + lontitude + "|name:" + province_Name + cid_Name + "&mode=driving&" +
                    "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            intent = Intent.getIntent(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();

        }
        if (isInstallByread("com.baidu.BaiduMap")) {
            try {
                baidu = true;
                if (!whetherStart.equals("1")) {
                    startActivity(intent);
                }
                LogUtils.e("百度地图客户端已经安装");
            } catch (Exception e) {
                WMToast.showWMToast("您尚未安装百度地图");
                baidu = false;
            }
        } else {
            baidu = false;
            if (!whetherStart.equals("1")) {
                WMToast.showWMToast("您尚未安装百度地图");
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

    }

    /**
     * 判断是否安装tenxun
     */
    public void tenxunmap(String whetherStart) {
        if (isInstallByread("com.tencent.map")) {
            tengxun = true;
            try {
                if (!whetherStart.equals("1")) {
                    // The route runs from the user's fix, converted by bd2gd, to the server's gcj
                    // position, with countCity and the stored place names as labels.
                    StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                            .append("&from=").append(countCity)
                            .append("&fromcoord=").append(bd2gd(latLng).latitude).append(",").append(bd2gd(latLng)
                                    .longitude).
                                    append("&to=" + province_Name + cid_Name)
                            .append("&tocoord=").append(gcjLatitude).append(",").append(gcjLongitude);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                    BaiDuMapActivity.this.startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
                tengxun = false;
            }
        } else {
            tengxun = false;
            if (!whetherStart.equals("1")) {
                Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=com.tencent.map");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    private void showTips() {

        // A bottom sheet listing only the apps found by mapIsNOt. Each row launches its app with
        // "0", and every row closes the sheet.
        dialog = new Dialog(getMyActivity(), R.style.dialog_style);
        View view = View.inflate(getMyActivity(), R.layout.baidu_map_dialog, null);
        TextView tvBaidu = view.findViewById(R.id.baidu);
        TextView tvGaode = view.findViewById(R.id.gaode);
        TextView tvTenxun = view.findViewById(R.id.tenxun);
        TextView tvCancel = view.findViewById(R.id.tv_cancell);
        if (!baidu) {
            tvBaidu.setVisibility(View.GONE);
        }
        if (!gaode) {
            tvGaode.setVisibility(View.GONE);
        }
        if (!tengxun) {
            tvTenxun.setVisibility(View.GONE);
        }
        tvBaidu.setOnClickListener(v -> {
            baidumap("0");
            dialog.cancel();
        });
        tvGaode.setOnClickListener(v -> {
            gaodemap("0");
            dialog.cancel();
        });
        tvTenxun.setOnClickListener(v -> {
            tenxunmap("0");
            dialog.cancel();
        });
        tvCancel.setOnClickListener(v -> {
            dialog.cancel();
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Window changes made after show() still apply to the visible dialog: full width, natural
        // height, pinned to the bottom, with no decor padding.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
