/*
 * Hosts the app's three-tab main screen: a ViewPager with the home, control and me fragments, a
 * custom bottom tab bar kept in step with the pager, and two guide overlay layers. On create it
 * starts and binds the Bluetooth control service, registers local and system broadcast receivers
 * and a location-settings observer, and fetches campaign info. On each resume it checks for an app
 * update, notification permission, unread messages and emergency-contact setup, then refreshes the
 * visible tab. Bluetooth commands from the UI pass through the binder captured when the service
 * connects, and are only logged while that binder is null. Static fields (fragments, instance,
 * flags, preference handles) are shared with other classes; some are released in onDestroy or
 * clearAllData.
 */
package com.telvotor.wm.activities;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.R;
import com.telvotor.wm.Receiver.DownloadCompleteReceiver;
import com.telvotor.wm.Receiver.MyJPushMessageReceiver;
import com.telvotor.wm.activities.meactivity.EmergencyDialogActivity;
import com.telvotor.wm.activities.meactivity.MySettingActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.ActivityInfoBean;
import com.telvotor.wm.bleControl.BTCInterface;
import com.telvotor.wm.bleControl.BTCService;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.bleControl.BleProfileService;
import com.telvotor.wm.fragments.BaseFragment;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.fragments.HomeFragment;
import com.telvotor.wm.fragments.MeFragment;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AssessUtils;
import com.telvotor.wm.utils.BLELogHelper;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.VirtualHelper;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.ActivityEntranceDialog;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.FirstClickBleDialog;
import com.telvotor.wm.views.MyViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements BTCInterface by forwarding each call to the bound service binder, and is the single
 * click listener for the guide views wired in onCreate.
 */
public class MainActivity<E extends BTCService.BTCBinder> extends BaseActivity implements BTCInterface, View.OnClickListener {
        /**
         * "notif" preferences, assigned in innitData. Static so the static ShowDialog can read it;
         * ShowDialog returns at once while it is null, and onResume reads it directly, so
         * innitData must run before either.
         */
        private static SharedPreferences sp;

        @BindView(R.id.id_viewpager)
        MyViewPager mViewPager;

        /**
         * Built by initDatas; the list order fixes the tab indices used throughout: 0 home, 1
         * control, 2 me.
         */
        private FragmentPagerAdapter mAdapter;
        private List<BaseFragment> mFragments;


        /**
         * One-shot refresh request, set when the network comes back and consumed by
         * refreshFragmentData or refreshFragmentDataWithDisconn, which both clear it before
         * acting.
         */
        private static boolean IS_NEED_REFRESH = false;
        /**
         * Checked only in onCreate; when true, the buried-point and BLE logs are uploaded 10
         * seconds after creation.
         */
        private static boolean IS_NEED_UPLOAD_LOG = false;


        @BindView(R.id.id_tab_home)
        LinearLayout mTabHome;
        @BindView(R.id.id_tab_control)
        LinearLayout mTabControl;
        @BindView(R.id.id_tab_me_guide)
        LinearLayout id_tab_me_guide;
        @BindView(R.id.id_tab_me)
        RelativeLayout mTabMe;

        @BindView(R.id.id_tab_home_img)
        ImageView mImgHome;
        @BindView(R.id.id_tab_control_img)
        ImageView mImgControl;
        @BindView(R.id.id_tab_me_img)
        ImageView mImgMe;
        @BindView(R.id.guide_quite_iv)
        ImageView guide_quite_iv;
        @BindView(R.id.xd_guide_quite_iv_me)
        ImageView xd_guide_quite_iv_me;
        @BindView(R.id.xd_guide_quite_iv)
        ImageView xd_guide_quite_iv;
        @BindView(R.id.xd_main_text_iv)
        ImageView xd_main_text_iv;
        @BindView(R.id.xd_guide_rel)
        RelativeLayout xd_guide_rel;
        @BindView(R.id.xd_guide_rel_me)
        RelativeLayout xd_guide_rel_me;
        /**
         * Last update level from the server. ShowDialog treats 1 as optional (cancel button,
         * remembered per version) and any other non-zero value as forced (no cancel button); 0
         * shows nothing.
         */
        public static int isNeedUpdate;
        /**
         * Keeps update dialogs from stacking: set after a dialog is shown and reset only by the
         * optional dialog's cancel button.
         */
        private static Boolean UpdatedialogShow = false;
        @BindView(R.id.rl_mineSetting)
        RelativeLayout rl_mineSetting;
        @BindView(R.id.topView_guide)
        LinearLayout topView_guide;

        @BindView(R.id.btn_virtual_experience_guide)
        ImageView btn_virtual_experience_guide;


        @BindView(R.id.id_tab_home_text)
        TextView id_tab_home_text;
        @BindView(R.id.id_tab_control_text)
        TextView id_tab_control_text;
        @BindView(R.id.id_tab_me_text)
        TextView id_tab_me_text;


        @BindView(R.id.id_tab_control_text_guide)
        TextView id_tab_control_text_guide;
        @BindView(R.id.id_tab_me_text_guide)
        TextView id_tab_me_text_guide;
        /**
         * Set in onCreate; returned by weakInit and used by showTisDialog as the dialog context.
         */
        private static MainActivity mInstance = null;

        /**
         * The three fragments are static, so they outlive this activity; clearAllData nulls them
         * and initDatas then creates fresh ones.
         */
        private static HomeFragment homeFragment = new HomeFragment();
        private static ControlFragment controlFragment = new ControlFragment();
        private static MeFragment meFragment = new MeFragment();

        private LocationManager mLocationManager;


        /**
         * Index of the selected tab. Written by the pager listener, selectTab, setPosition and
         * onNewIntent; read by getUnreadHistoryMessage to choose which fragment redraws its unread
         * dot.
         */
        private int position;

        private DownloadCompleteReceiver downloadCompleteReceiver;

        /**
         * Global gate for the three bottom tab click handlers: while false they return without
         * switching pages. The guide tab in onClick does not check it.
         */
        public static boolean isTabEnable=true;



        @BindView(R.id.iv_feedBackTipsDot)
        ImageView ivFeedBackTipsDot;
        String debugTag = "MTC_DEBUG: ";



        // Handles Bluetooth communication with the service
        private BTCService.BTCBinder mServiceBinder;

        Intent safetyPwdIntent;
        private boolean isShowBluNotify = false;

        private Handler handler = new Handler();


        private View.OnClickListener toastTest = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        WMToast.showWMToast("hello");
                }
        };

        /**
         * onServiceConnected casts the IBinder to BTCBinder, so the bound service must return that
         * type. On disconnect, BleHelper state is torn down before the binder is dropped, so no
         * command reaches a stale binder. onDestroy nulls this field after unbinding so unbinding
         * is not repeated.
         */
        private ServiceConnection mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(final ComponentName name, final IBinder service) {
                        final BTCService.BTCBinder binder = (BTCService.BTCBinder) service;
                        BleHelper.BleLog("ServiceConnection_onServiceConnected");
                        setServiceBinder(binder);
                        bleActionServiceConnected();
                }

                @Override
                public void onServiceDisconnected(final ComponentName name) {
                        BleHelper.BleLog("Activity_disconnected_from_the_service");
                        BleHelper.didDestroy();
                        clearServiceBinder();
                }
        };


        static {
                // Runs once when the class is first loaded, before any instance exists; a missing
                // native library fails class initialization with UnsatisfiedLinkError.
                System.loadLibrary("native-lib");
        }

        @BindView(R.id.main_bottom)
        View main_bottom;
        public enum NetworkStatus {
                NETWORK_NONE,
                NETWORK_MOBILE,
                NETWORK_WIFI
        }



        @BindView(R.id.tab_control_virtual_guide)
        View tab_control_virtual_guide;

        /**
         * Registered through LocalBroadcastManager by registerBleFirstClick; the
         * "FirstBleClickTips" action opens the first-click tip dialog with its checkbox hidden
         * (false).
         */
        private class BleFirstClickReciver extends BroadcastReceiver {
                @Override
                public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("FirstBleClickTips")) {
                                showTisDialog(false);
                        }
                }
        }

        /**
         * Shows the update dialog under three guards: prefs must be loaded, an optional update
         * (level 1) is skipped if the user already cancelled that same version, and only one
         * dialog may be up at a time. Example: level 1, version "2.4"; cancelling stores "2.4"
         * under latestVersion, so later calls with "2.4" return early but "2.5" shows again. With
         * a forced level such as 2, there is no cancel button and the dialog cannot be dismissed,
         * so UpdatedialogShow stays true for the rest of the process.
         */
        private static void ShowDialog(final Context context, int isNeedUpdate1,  final String version, final String url, String comment) {
                if (sp == null)
                        return;
                if (isNeedUpdate1 == 1 && version.equals(sp.getString("latestVersion", null)))
                        return;
                if (UpdatedialogShow)
                        return;
                final CommonAlertDialog dialog = new CommonAlertDialog(context);
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setTitle("新版本介绍");
                dialog.getTxt_msg().setGravity(Gravity.LEFT);
                dialog.getTxt_msg().setLineSpacing(20, 1);
                dialog.getTxt_msg().setLetterSpacing(0.01f);
                dialog.setMsg("版本号:" + version + "\n" + comment);

                dialog.getTxt_msg().setLineSpacing(20, 1);
                dialog.setMsg("版本号:" + version + "\n" + comment);
                // Only optional updates get a cancel button; a forced update leaves the user with
                // the update button alone.
                if (isNeedUpdate1 == 1)
                        dialog.setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        UpdatedialogShow = false;
                                        // commit writes synchronously, so the cancelled version is
                                        // on disk before any later ShowDialog call checks it.
                                        sp.edit().putString("latestVersion", version).commit();
                                }
                        });

                dialog.setPositiveButton("立即更新",false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Copies the version code saved by isNeedUpdate into the
                                // update-version setting before the URL check, so it is recorded
                                // even when the URL is empty and no download starts.
                                if(SharedPreferencesUtil.instance().getVersionCode()!=null) SharedPreferencesUtil.instance().setUpdateVersion(SharedPreferencesUtil.instance().getVersionCode().toString());

                                if (StringUtils.isEmpty(url))
                                        return;

                                Intent intent = new Intent(context, UpdataAppActivity.class);
                                intent.putExtra("Url", url);
                                context.startActivity(intent);
                        }
                });
                dialog.show(false);
                // Set after show, so a show that throws leaves the guard open for the next
                // attempt.
                UpdatedialogShow = true;
        }

        // 检查状态
        @Override
        public void checkStatus() {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========checkStatus mServiceBinder != null==========");
                        mServiceBinder.checkStatus();
                } else {
                        BleHelper.BleLog("==========checkStatus mServiceBinder = null==========");
                }
        }

        public int getPosition() {
                return position;
        }
        /**
         * Asks the server for the unread push count. On code 0 the count goes into the static
         * ControlFragment.unreadCount and the fragment of the current tab redraws its dot; on the
         * home tab (0) only the count is stored. A null body, an unparsed result or a request
         * failure changes nothing.
         */
        public void getUnreadHistoryMessage(){
                HttpApis.queryPushCount(this, new AsyncHttpResponseHandler() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] s) {
                                if (s == null) {
                                        return;
                                }
                                String result = new String(s);
                                LogUtils.d("获取未读历史消息记录笔数2:" + result);
                                final JSONObject jsonResult = JSON.parseObject(result);
                                if (jsonResult == null) {
                                        return;
                                }
                                int resultCode = jsonResult.getIntValue("code");
                                if (resultCode == 0) {
                                        try {
                                                ControlFragment.unreadCount = jsonResult.getIntValue("data");
                                                if(position==1) {
                                                        controlFragment.changeUnreadPoint();
                                                }else if (position==2){
                                                        meFragment.changeUnreadPoint();
                                                }
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] s, Throwable throwable) {
                        }
                });

        }


        // 定位开关变化时，若定位可用则启动蓝牙控制
        private final ContentObserver mGpsMonitor = new ContentObserver(null) {
                @Override
                public void onChange(final boolean selfChange) {
                        super.onChange(selfChange);
                        final boolean isNetWorkEnable = mLocationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        final boolean isGPSEnable = mLocationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (!isNetWorkEnable && !isGPSEnable) {
                                BleHelper.BleLog("GPS_SERVICE_DISABLE");
                        } else {
                                BleHelper.BleLog("GPS_SERVICE_ENABLE");
                                BleHelper.startMainBleControl();
                        }

                }
        };



        @Override
        public void innitData() {
                initDatas();
                sp = getSharedPreferences("notif", Context.MODE_PRIVATE);
                try {
                        CarControlStatusMachine.getInstance().registerBroadcastReceiver(this);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                if (UserInfo.getPinState(getMyActivity()) == 0) {
                        if(UserInfo.getCurrentVehicleVin()!=null) PinUtil.getPinState(getMyActivity());
                        ReadyUtil.getIdTypeByOwnerId(getMyActivity());
                        ReadyUtil.getAccountSet(getMyActivity());

                        LogUtils.i("getPinCodeByAccountId:MainActivity");
                }
                getUnreadHistoryMessage();
                getPermisonCarEyes();
        }

        /**
         * activeStatus and relation are read only for the log line and stay 0 without current
         * vehicle info. A null VIN becomes "" before calling carEyesState; a result of 0 stores 1
         * through setWhistle, and any other result leaves the stored value alone.
         */
        private void getPermisonCarEyes(){

                String vin=UserInfo.getCurrentVehicleVin();
                int activeStatus=0;
                int relation=0;

                if(UserInfo.getCurrentVehicleInfo()!=null) activeStatus=UserInfo.getCurrentVehicleInfo().getIntValue("activeStatus");
                if(UserInfo.getCurrentVehicleInfo()!=null) relation=UserInfo.getCurrentVehicleInfo().getIntValue("relation");
                int isWhistle= 0;
                if(vin==null) vin="";
                isWhistle = AllViewShowStateUtil.carEyesState(getMyActivity(), vin);
                if(isWhistle==0) {
                        SharedPreferencesUtil.instance().setWhistle(1);
                }

                LogUtils.i("main:activeStatus:"+activeStatus+"=relation:"+relation+"=currentVin:"+vin);
                LogUtils.i("Main:isWhistle:" +isWhistle);

        }

        /**
         * 处理首页逻辑  home,control,me
         */
        private void initDatas() {
                mFragments = new ArrayList<>();
                if (homeFragment == null)
                        homeFragment = new HomeFragment();
                if (controlFragment == null)
                        controlFragment = new ControlFragment();
                if (meFragment == null)
                        meFragment = new MeFragment();

                mFragments.add(homeFragment);
                mFragments.add(controlFragment);
                mFragments.add(meFragment);

                mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                        @Override
                        public int getCount() {
                                return mFragments.size();
                        }

                        @Override
                        public Fragment getItem(int position) {
                                return mFragments.get(position);
                        }

                };
                mViewPager.setAdapter(mAdapter);
                mViewPager.setOffscreenPageLimit(2);

                // onPageSelected only records the index; the tab bar is redrawn once scrolling
                // settles to idle. Inside onPageScrollStateChanged, position is the activity field
                // set by onPageSelected. Each step has its own try so a failure in one does not
                // skip the others.
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                                if (state == ViewPager.SCROLL_STATE_IDLE) {
                                        try {
                                                resetImgs();
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                        try {
                                                selectTab(position);
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }

                                        try {
                                                mFragments.get(position).onPageSelected();
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                }

                        }

                        @Override
                        public void onPageSelected(int position) {
                                MainActivity.this.position=position;
                        }
                });

                // Starts on the home tab; if isTabEnable is false this returns and the pager stays
                // on its default first page.
                mTabHomeClick();

                // With at least one activated car, the start tab comes from showHomePage: a result
                // of 2 selects home (0), any other value selects control (1). Example: a result of
                // 0 opens the control tab. The local position here shadows the field.
                if (ControlFragment.activyCarsJSONArray != null) {
                        if (ControlFragment.activyCarsJSONArray.size() > 0) {
                                LogUtils.d("activyCarsJSONArray:=======" + ControlFragment.activyCarsJSONArray.size());
                                resetImgs();

                                int position = AllViewShowStateUtil.showHomePage(this, UserInfo.getCurrentVehicleVin());
                                if (position == 2) {
                                        selectTab(0);
                                        try {
                                                mFragments.get(0).onPageSelected();
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                } else {
                                        selectTab(1);
                                        try {
                                                mFragments.get(1).onPageSelected();
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                }
                        }
                }

        }

        /**
         * Static so other screens can trigger the update check with any context. Besides the
         * update, it records the clock offset between device and server in HttpApis.differenceTime
         * (local minus server, so a device 3000 ms ahead stores 3000). The offset is read from the
         * response header at index 1 with its first five characters dropped; a parse failure is
         * only logged.
         */
        public static void isNeedUpdate(final Context context) {
                HttpApis.isNeedUpdate(context, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] s) {
                                String result = new String(s);
                                LogUtils.d("isNeedUpdate msg:" + result);
                                try {
                                        Date h = new Date(headers[1].toString().substring(5));
                                        long time = h.getTime();
                                        HttpApis.differenceTime = System.currentTimeMillis() - time;
                                } catch (Exception e) {
                                        LogUtils.e("MainActivity:isNeedUpdate():Date:" + e.toString());
                                }
                                JSONObject jsonResult = JSON.parseObject(result);
                                if (jsonResult == null)
                                        return;
                                int resultCode = jsonResult.getIntValue("code");
                                if (resultCode == 0) {
                                        JSONObject data = jsonResult.getJSONObject("data");
                                        if (data == null)
                                                return;

                                        // Kept in the static field and in preferences, where
                                        // setUpdateImage reads it, before any dialog decision.
                                        isNeedUpdate = data.getIntValue("isNeedUpdate");

                                        SharedPreferencesUtil.instance().setUpdateImage(isNeedUpdate);
                                        String comment ="";
                                        // versionCode and comment are parsed from the nested
                                        // latestVersion JSON string; if parsing fails, comment
                                        // stays "" and no version code is saved.
                                        try {
                                                String versionCode =JSON.parseObject(data.getString("latestVersion")).getString("versionCode");
                                                  comment =JSON.parseObject(data.getString("latestVersion")).getString("comment");
                                                SharedPreferencesUtil.instance().setVersionCode(versionCode);
                                                LogUtils.d("isNeedUpdate msg2222:" + SharedPreferencesUtil.instance().getUpdateImage());

                                        }catch (Exception e){
                                                LogUtils.e("MainActivity:isNeedUpdate():Error:"+e.toString());
                                        }


                                        // The version code and file URL are parsed again from
                                        // latestVersion here and passed straight to ShowDialog.
                                        if (isNeedUpdate != 0 ) {
                                                //Dialog弹出
                                                ShowDialog(context, isNeedUpdate,
                                                        JSON.parseObject(data.getString("latestVersion")).getString("versionCode"),
                                                        JSON.parseObject(data.getString("latestVersion")).getString("fileUrl"),
                                                        comment
                                                );
                                        }
                                }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] s, Throwable throwable) {
                                LogUtils.d("isNeedUpdate msg:onFailure");
                                // Failures go to the shared handler; no dialog is shown and
                                // isNeedUpdate keeps its old value.
                                HttpApiHelper.onFailedHandler(context, s, "", throwable);
                        }
                });
        }

        /**
         * Calls refreshFragmentData, which acts only while IS_NEED_REFRESH is set, so this
         * broadcast alone refreshes nothing unless a network regain set the flag first.
         */
        private BroadcastReceiver initSecuritySuccBC = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent arg1) {
                        try {
                                refreshFragmentData();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        };
        //token刷新成功后刷新页面
        private BroadcastReceiver refreshTokenSuccBC = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent arg1) {
                        try {
                                LogUtils.d("refresh fragment is invoked!");
                                refreshFragmentData();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        };
        private NetChangeBroadCastReciver netChangeReceiver;
        private BleFirstClickReciver bleFirstClickReceiver;

        /**
         * Registered through LocalBroadcastManager, so it only gets CONNECTIVITY_CHANGE intents
         * sent within the app through that manager. When the network is back, it flags and
         * performs a tab refresh. Then, if the control tab is not showing, a vehicle is selected,
         * at least one of the find-car, car-position and door-lock checks is non-zero, checkMpKey
         * returns false and a user is logged in, it requests a PKI certificate. Example: home tab,
         * only isLock is 1, no MP key yet, logged in: the certificate is requested.
         */
        public class NetChangeBroadCastReciver extends BroadcastReceiver {

                @Override
                public void onReceive(Context context, Intent intent) {
                        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent
                                .getAction())) {
                                if (NetUtil.checkNetwork(MainActivity.this)) {
                                        setIsNeedRefresh(true);

                                        try {
                                                refreshFragmentData();
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                        int position = mViewPager.getCurrentItem();
                                        int isWhistle = AllViewShowStateUtil.checkFindCarWithNetwork(MainActivity.this, UserInfo.getCurrentVehicleVin());
                                        int isCarPostion = AllViewShowStateUtil.showCarPostion(MainActivity.this, UserInfo.getCurrentVehicleVin());
                                        int isLock = AllViewShowStateUtil.checkFourDoorLockByBT(MainActivity.this, UserInfo.getCurrentVehicleVin());
                                        if (position != 1 && UserInfo.getCurrentVehicleInfo() != null && (isWhistle != 0 || isCarPostion != 0 || isLock != 0)) {
                                                if (HttpApis.checkMpKey(MainActivity.this)) {
                                                        return;
                                                }

                                                if (UserInfo.isLogin() && UserInfo.getLoginInfo() != null) {
                                                        PKIHelper.getInstance().getPKICert(MainActivity.this, UserInfo.getLoginInfo().getString("aopId"),
                                                                UserInfo.getLoginInfo().getString("deviceId"));
                                                }
                                        }
                                }
                        }
                }
        }

        /**
         * Paired with the unregister in onDestroy, which nulls the field so it is not unregistered
         * twice.
         */
        private void registerNetstateChangeBC() {
                netChangeReceiver = new NetChangeBroadCastReciver();
                IntentFilter filter = new IntentFilter();

                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                LocalBroadcastManager.getInstance(this).registerReceiver(netChangeReceiver, filter);
        }

        /**
         * Delivers "FirstBleClickTips" broadcasts to BleFirstClickReciver until onDestroy
         * unregisters it.
         */
        private void registerBleFirstClick() {
                bleFirstClickReceiver = new BleFirstClickReciver();
                IntentFilter filter = new IntentFilter();

                filter.addAction("FirstBleClickTips");
                LocalBroadcastManager.getInstance(this).registerReceiver(bleFirstClickReceiver, filter);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                MainActivity.mInstance = this;

                dialogSp = getSharedPreferences("dialog", Context.MODE_PRIVATE);

                guide_quite_iv.setOnClickListener(this);
                xd_guide_quite_iv_me.setOnClickListener(this);
                xd_guide_quite_iv.setOnClickListener(this);
                rl_mineSetting.setOnClickListener(this);
                id_tab_me_guide.setOnClickListener(this);
                btn_virtual_experience_guide.setOnClickListener(this);

                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

                topView_guide.setPadding(0, statusBarHeight, 0, 0);

                RelativeLayout.LayoutParams textLparms = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textLparms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textLparms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Right margin is one sixth of the display width, bottom margin 70 px; on a 1080
                // px wide screen the image sits 180 px from the right edge.
                textLparms.setMargins(0, 0, DisplayUtil.getDisplayWidth() / 6, 70);
                xd_main_text_iv.setLayoutParams(textLparms);


                // setOnClickListener(null) still makes a view clickable, so the overlays consume
                // taps instead of passing them to the tabs beneath.
                xd_guide_rel.setOnClickListener(null);
                xd_guide_rel_me.setOnClickListener(null);
                // A restored instance redirects to WaitingActivity and finishes. finish() does not
                // leave onCreate, so the setup below still runs for this instance and onDestroy
                // later undoes it.
                if (savedInstanceState != null) {
                        LogUtils.d("WaitingActivity.class-2");
                        startActivity(new Intent(this, WaitingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                }

                try {
                        // Leaves virtual mode on a background thread when the selected VIN equals
                        // the virtual VIN. If no VIN is selected, equals throws on null; the catch
                        // swallows it and no quit runs.
                        if (UserInfo.getCurrentVehicleVin().equals(VirtualHelper.INSTANCE.vin)) {
                                new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                                VirtualHelper.INSTANCE.quitVirtual();
                                        }
                                }).start();
                        }
                } catch (Exception e) {
                        e.printStackTrace();                }

                // Started before the receivers are registered; any failure is logged so the rest
                // of onCreate still runs.
                try{  startBleService(); }catch (Exception e){e.printStackTrace();};

                try {
                        LocalBroadcastManager.getInstance(this).registerReceiver(initSecuritySuccBC,
                                new IntentFilter("initSecuritySuccBC"));
                        LocalBroadcastManager.getInstance(this).registerReceiver(refreshTokenSuccBC,
                                new IntentFilter("refreshTokenSuccBC"));
                        IntentFilter intent3 = new IntentFilter();
                        intent3.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                        downloadCompleteReceiver =new DownloadCompleteReceiver();
                        // DOWNLOAD_COMPLETE is a system broadcast, so it is registered with the context.
                        registerReceiver(downloadCompleteReceiver,intent3);
                } catch (Exception e) {
                        e.printStackTrace();
                }


                registerNetstateChangeBC();
                registerBleFirstClick();


                mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Watches the secure location-providers setting; false means changes to child URIs
                // are not reported. onDestroy unregisters it.
                getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
                try {
                        HttpApis.uploadSAFAABNDataAction(this);
                }catch (Exception e){
                        e.printStackTrace();
                }



                // A campaign dialog appears whenever the request succeeds. The log upload is
                // posted on this activity's handler 10 seconds later, and its callbacks return
                // false for both success and failure.
                getActivityInfo_2();
                if (IS_NEED_UPLOAD_LOG) {
                        handler.postDelayed(()->{
                                BuryPointHelper.getInstance().uploadBuryPoint(this);
                                BLELogHelper.getInstance().uploadBLELog(this, false, new BLELogHelper.LogUploadHandler() {
                                        @Override
                                        public boolean uploadSucc() {
                                                return false;
                                        }
                                        @Override
                                        public boolean uploadFail() {
                                                return false;
                                        }
                                });
                        }, 10000);
                }

        }
        /**
         * 获取活动信息，成功后显示活动入口弹窗
         */
        private void getActivityInfo_2() {
                AssessUtils.getInstance(MainActivity.this).getActivityInfo(new AssessUtils.OnGetData<ActivityInfoBean>() {
                        @Override
                        public void onSuccess(ActivityInfoBean bean) {
                                if (MainActivity.this.isFinishing()){
                                        return;
                                }
                                ActivityEntranceDialog entranceDialog = new ActivityEntranceDialog(MainActivity.this);
                                entranceDialog.setData(bean);
                                entranceDialog.show();
                        }

                        @Override
                        public void onFail(String error) {

                        }
                },  "SYA001");
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                BaseApplication.getInstance().getMainThreadHandler().removeCallbacksAndMessages(null);
                LogUtils.d("main_activity_ondestroy");
                // Each unregistering step has its own try, so a failure in one step does not skip
                // the remaining steps.
                try {
                        CarControlStatusMachine.getInstance().unRegisterBroadcastReceiver(this);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                try {
                        if (initSecuritySuccBC != null) {
                                LocalBroadcastManager.getInstance(this).unregisterReceiver(initSecuritySuccBC);
                                initSecuritySuccBC = null;
                        }
                        if (refreshTokenSuccBC != null) {
                                LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshTokenSuccBC);
                                refreshTokenSuccBC = null;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                try {
                        if ( mServiceConnection != null) {
                                unbindService(mServiceConnection);
                                mServiceConnection = null;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                try {
                        if(netChangeReceiver != null){
                                LocalBroadcastManager.getInstance(this).unregisterReceiver(netChangeReceiver);
                                netChangeReceiver = null;
                        }
                        if(bleFirstClickReceiver != null){
                                LocalBroadcastManager.getInstance(this).unregisterReceiver(bleFirstClickReceiver);
                                bleFirstClickReceiver = null;
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                // unbindService does not trigger onServiceDisconnected, so the binder is cleared
                // here by hand.
                clearServiceBinder();
                try {
                        getContentResolver().unregisterContentObserver(mGpsMonitor);

                } catch (Exception e) {
                        e.printStackTrace();
                }

                try {

                        if(downloadCompleteReceiver != null){
                                unregisterReceiver(downloadCompleteReceiver);
                                downloadCompleteReceiver = null;
                        }
                }catch (Exception e){
                        e.printStackTrace();
                }

                // Drops static references held by helpers so they no longer point at this activity
                // or its dialogs.
                PKIHelper.getInstance().context = null;
                CarControlStatusMachine.ourInstance = null;
                MySimpleDialog.builder = null;
                MySimpleDialog.securityBuilder = null;
                MySimpleDialog.Builder.dialog = null;
                MySimpleDialog.Builder.securityDialog = null;
        }

        /**
         * Read by both refresh methods before they act.
         */
        public static boolean isNeedRefresh() {
                return IS_NEED_REFRESH;
        }

        /**
         * Set true by the network receiver; cleared by the refresh methods.
         */
        public static void setIsNeedRefresh(boolean isNeedRefresh) {
                IS_NEED_REFRESH = isNeedRefresh;
        }


        /**
         * Must be set before onCreate runs to have any effect, since the flag is read only there.
         */
        public static void setIsNeedUploadLog(boolean isNeedUploadLog) {
                IS_NEED_UPLOAD_LOG = isNeedUploadLog;
        }

        /**
         * 设置安全码弹窗是否正在显示
         */
        boolean safetyPwdDialogShowing = false;

        /**
         * Non-cancellable prompt to set a safety code. Both buttons clear the showing flag; the
         * positive one also opens SetSaftyNumberActivity with the app's switch animation.
         */
        private void setSaftyPwd() {

                safetyPwdDialogShowing = true;
                final CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setTitle("提示");
                dialog.setMsg(getMyActivity().getResources().getString(R.string.dialog_common_tip));
                dialog.setNegativeButton("以后再说",
                        new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        safetyPwdDialogShowing = false;
                                }
                        });
                dialog.setPositiveButton("设置安全码", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                safetyPwdDialogShowing = false;
                                safetyPwdIntent = new Intent(getMyActivity(), SetSaftyNumberActivity.class);
                                startActivity(safetyPwdIntent);
                                SwitchActivityUtil.setActivitySwitchAnimal(MainActivity.this);
                        }
                });
                dialog.show();
        }


        /**
         * Records the index, highlights that tab and jumps the pager without animation. It does
         * not un-highlight other tabs, so callers run resetImgs first. An index outside 0 to 2
         * changes no highlight.
         */
        private void selectTab(int position) {
                this.position = position;
                try {
                        setSelectedItemImage(position);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                mViewPager.setCurrentItem(position, false);


        }

        /**
         * A gradient whose start and end colours are equal paints the text plain grey. The shader
         * has to be replaced, because a paint shader takes precedence over the text colour and
         * would keep the old highlight. invalidate makes the new shader show without waiting for
         * another layout pass.
         */
        private void resetImgs() {
                mImgHome.setImageResource(R.drawable.icon_tab_def);
                mImgControl.setImageResource(R.drawable.icon_tab_two_def);
                mImgMe.setImageResource(R.drawable.icon_tab_three_def);
                LinearGradient shader = new LinearGradient(0, 0, 40, 0, Color.rgb(100, 101, 101), Color.rgb(100, 101, 101), Shader.TileMode.CLAMP);
                id_tab_home_text.getPaint().setShader(shader);
                id_tab_control_text.getPaint().setShader(shader);
                id_tab_me_text.getPaint().setShader(shader);

                id_tab_home_text.invalidate();//手动刷新
                id_tab_control_text.invalidate();//手动刷新
                id_tab_me_text.invalidate();//手动刷新
        }

        /**
         * The highlight gradient runs from rgb(13,255,248) at x=0 to rgb(199,255,85) at x=40;
         * CLAMP keeps text past 40 px in the end colour. Any index other than 0, 1 or 2 leaves
         * every tab grey.
         */
        private void setSelectedItemImage(int position) {
                switch (position) {
                        case 0:
                                mImgHome.setImageResource(R.drawable.icon_tab_sel);
                                LinearGradient shader1 = new LinearGradient(0, 0, 40, 0, Color.rgb(13, 255, 248), Color.rgb(199, 255, 85), Shader.TileMode.CLAMP);
                                id_tab_home_text.getPaint().setShader(shader1);

                                id_tab_home_text.invalidate();//手动刷新
                                break;
                        case 1:
                                mImgControl.setImageResource(R.drawable.icon_tab_two_sel);
                                LinearGradient shader2 = new LinearGradient(0, 0, 40, 0, Color.rgb(13, 255, 248), Color.rgb(199, 255, 85), Shader.TileMode.CLAMP);
                                id_tab_control_text.getPaint().setShader(shader2);

                                id_tab_control_text.invalidate();//手动刷新
                                break;
                        case 2:
                                mImgMe.setImageResource(R.drawable.icon_tab_three_sel);

                                LinearGradient shader3 = new LinearGradient(0, 0, 40, 0, Color.rgb(13, 255, 248), Color.rgb(199, 255, 85), Shader.TileMode.CLAMP);
                                id_tab_me_text.getPaint().setShader(shader3);
                                id_tab_me_text.invalidate();//手动刷新
                                break;
                        default:
                                break;
                }
        }

        /**
         * tabhome 点击事件
         */
        @OnClick(R.id.id_tab_home)
        void mTabHomeClick() {
                if(!isTabEnable) {
                        return;
                }
                resetImgs();
                selectTab(0);

                try {
                        mFragments.get(0).onPageSelected();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * tabcontrol 点击事件
         */
        @OnClick(R.id.id_tab_control)
        void mTabControlClick() {
                if(!isTabEnable) {
                        return;
                }
                resetImgs();
                selectTab(1);

                try {
                        mFragments.get(1).onPageSelected();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        @OnClick(R.id.id_tab_me)
        void mTabMeClick() {
                if(!isTabEnable) {
                        return;
                }
                resetImgs();
                selectTab(2);

                try {
                        mFragments.get(2).onPageSelected();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        @Override
        public void onBackPressed() {
                try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        protected void onResume() {
                super.onResume();
                if (!SharedPreferencesUtil.instance().getXdGuideIsShow()) {
                        xd_guide_rel.setVisibility(View.GONE);
                        xd_guide_rel_me.setVisibility(View.GONE);
                }

                if (JPushInterface.isPushStopped(BaseApplication.getContext())) {
                        JPushInterface.resumePush(BaseApplication.getContext());
                }

                MyJPushMessageReceiver.getRegistration();

                isNeedUpdate(getMyActivity());


                boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
                Log.d("isShow", "" + sp.getBoolean("isShow", true));
                if (!isOpened&&sp.getBoolean("isShow", true)) {

                        showDialog();
                }
                // The message center sets this flag; clearing it before the fetch means each
                // request triggers one fetch.
                if(MyMessageCenterActivity.needFreshCount){
                        MyMessageCenterActivity.needFreshCount=false;
                        getUnreadHistoryMessage();
                }
                try {
                        refreshFragmentData();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                // Skipped while EmergencyDialogActivity already exists, so each resume does not
                // open another copy.
                if (!EmergencyDialogActivity.isExist) {
                        isEmergencySetting();
                }
                JPushInterface.clearNotificationById(getApplicationContext(), 100);

                // Clears the PKI helper's static fetching flag on each resume.
                PKIHelper.isGettingMPKey = false;


        }

        @Override
        protected void onStop() {
                super.onStop();
        }

        /**
         * 需要在onresume 方法中调用 断网之后重新连网
         */
        public void refreshFragmentData() {
                if (isNeedRefresh()) {
                        setIsNeedRefresh(false);
                        int position = mViewPager.getCurrentItem();
                        switch (position) {
                                case 0:
                                        // retain
                                        break;
                                case 1:
                                        if (controlFragment != null && controlFragment.getScrollView() != null) {
                                                controlFragment.getScrollView().scrollToTop();
                                                controlFragment.getScrollView().setRefreshing(true);
                                        }
                                        break;
                                case 2:
                                        if (meFragment != null) {
                                                MeFragment.setIsNeedUpdateUserInfo(false);
                                                if (meFragment.getScrollView() != null) {
                                                        meFragment.getScrollView().scrollToTop();
                                                        meFragment.getScrollView().setRefreshing(true);
                                                }
                                        }
                                        break;
                                default:
                                        break;
                        }
                }
        }

        /**
         * Same one-shot rule and tab handling as refreshFragmentData, but starts the refresh
         * without scrolling to the top.
         */
        public void refreshFragmentDataWithDisconn() {
                if (isNeedRefresh()) {
                        setIsNeedRefresh(false);
                        int position = mViewPager.getCurrentItem();
                        switch (position) {
                                case 0:
                                        // retain
                                        break;
                                case 1:
                                        if (controlFragment != null && controlFragment.getScrollView() != null) {
                                                controlFragment.getScrollView().setRefreshing(true);
                                        }
                                        break;
                                case 2:
                                        if (meFragment != null) {
                                                MeFragment.setIsNeedUpdateUserInfo(false);
                                                if (meFragment.getScrollView() != null) {
                                                        meFragment.getScrollView().setRefreshing(true);
                                                }
                                        }
                                        break;
                                default:
                                        break;
                        }
                }
        }

        /**
         * 是否设置紧急联系人信息
         */
        public void isEmergencySetting() {
                if (BaseApplication.isVirtual) {
                        return;
                }
                LogUtils.d("isEmergeisEmergencySetting 紧急联系人弹框");
                if (UserInfo.getCarOwnerVehicleInfo() != null) {
                        String emergencyTimeStamp = SharedPreferencesUtil.instance().getEmergencyTimeStamp();
                        if (emergencyTimeStamp != null && !emergencyTimeStamp.equals("")) {
                                if (!TextUtils.isEmpty(emergencyTimeStamp)
                                        && StringUtils.isEmpty(SharedPreferencesUtil.instance().getEmergContactMobile().trim())) {
                                        try {
                                                long new_time = Long.parseLong(CameraUtil.getEmergencyLongTime());
                                                long old_time = Long.parseLong(emergencyTimeStamp);
                                                LogUtils.d("时间_new：" + new_time + ">" + CameraUtil.getEmergencyLongTime());
                                                LogUtils.d("时间_old：" + old_time + ">" + emergencyTimeStamp);

                                                if (new_time >= old_time) {
                                                        Intent intent = new Intent(getMyActivity(), EmergencyDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                }
                                        } catch (Exception e) {
                                                LogUtils.d("MainActivity>isEmergencySetting()>ERROR:" + e.toString());
                                        }
                                }
                        } else if (StringUtils.isEmpty(SharedPreferencesUtil.instance().getEmergContactMobile().trim())) {
                                Intent intent = new Intent(getMyActivity(), EmergencyDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                        }
                }
        }

        /**
         * 显示或隐藏底部tab
         */
        public void virtualCarBottom(boolean isVis) {
                if (isVis) {
                        main_bottom.setVisibility(View.VISIBLE);
                } else {
                        main_bottom.setVisibility(View.GONE);
                }
        }

        /**
         * "isShow" is written before the dialog opens, so the prompt appears at most once for as
         * long as those preferences last, whatever the user picks. The positive button opens this
         * app's details settings (the pre-API-9 branch targets the legacy settings screen); cancel
         * only closes.
         */
        private void showDialog() {
                sp.edit().putBoolean("isShow", false).commit();
                final CommonAlertDialog dialog = new CommonAlertDialog(this);
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setTitle("检测到您没有打开通知权限，是否去打开?");
                dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                Intent i = new Intent();
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= 9) {
                                        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        i.setData(Uri.fromParts("package", getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                        i.setAction(Intent.ACTION_VIEW);
                                        i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        i.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                }
                                startActivity(i);
                        }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                        }
                });
                dialog.show();
        }

        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                setIntent(intent);
                LogUtils.d("onNewIntent:" + getIntent().getStringExtra("jump")+"---"+intent.getStringExtra("where_from"));
                try {

                        if (intent.getStringExtra("where_from")!=null
                                &&(intent.getStringExtra("where_from").equals("BindCarSuccessfullActivity")
                                || intent.getStringExtra("where_from").equals("BindCarInReviewActivity"))) {
                                if(controlFragment!=null && intent.getStringExtra("where_from").equals("BindCarSuccessfullActivity"))
                                {
                                        controlFragment.refreshData(true);
                                        if (UserInfo.getPinState(getMyActivity()) == -2
                                                && intent.getIntExtra("flage", 0) == 0 && !safetyPwdDialogShowing) {
                                                setSaftyPwd();
                                        }
                                }else if(controlFragment!=null && intent.getStringExtra("where_from").equals("BindCarInReviewActivity"))
                                {
                                        controlFragment.refreshData(false);

                                }


                        }
                        // Activated cars take the user to the control tab; otherwise a "jump" of
                        // "0" selects home and starts the control fragment's refresh.
                        if (null != ControlFragment.activyCarsJSONArray && ControlFragment.activyCarsJSONArray.size() > 0) {
                                resetImgs();
                                selectTab(1);
                                try {
                                        mFragments.get(1).onPageSelected();
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        } else if (getIntent().getStringExtra("jump").equals("0")) {
                                resetImgs();
                                selectTab(0);
                                if (controlFragment != null){
                                        controlFragment.getScrollView().setRefreshing(true);
                                }
                        }

                } catch (Exception e) {
                }


                // Queued push dialogs reopen PushDialogActivity with type "1"; SINGLE_TOP reuses
                // an instance already on top instead of stacking another.
                if (PushDialogActivity.dialogList.size() > 0) {
                        Log.d("onNewIntent", "dialogList>0");
                        Intent intent1 = new Intent(this, PushDialogActivity.class);
                        intent1.putExtra("type", "1");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent1);
                }


                //按intent中的位置切换tab
                int switchCurrentPostion = intent.getIntExtra("switchCurrentPostion", -1);
                if (switchCurrentPostion != -1) {
                        selectTab(switchCurrentPostion);
                }
                // Redraws the tab bar from the pager's actual page, so whichever earlier step
                // changed the page, exactly one tab is highlighted and position matches the pager.
                if (mViewPager != null) {
                        int currentPostion = mViewPager.getCurrentItem();
                        resetImgs();
                        position = currentPostion;
                        setSelectedItemImage(currentPostion);
                }
        }

        @Override
        protected void onPause() {
                super.onPause();
        }

        // BTC Control:-------------------------------------------------------------------------------------------------------------------------------

        public void lockTheDoor() {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========lockTheDoor mServiceBinder != null==========");
                        mServiceBinder.lockTheDoor();
                } else {
                        BleHelper.BleLog("==========lockTheDoor mServiceBinder = null==========");
                }
        }

        public void unlockTheDoor() {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========unlockTheDoormServiceBinder != null==========");
                        mServiceBinder.unlockTheDoor();
                } else {
                        BleHelper.BleLog("==========unlockTheDoor mServiceBinder = null==========");
                }
        }

        public void lockTheTrunk() {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========lockTheTrunk mServiceBinder != null==========");
                        mServiceBinder.lockTheTrunk();
                } else {
                        BleHelper.BleLog("==========lockTheTrunk mServiceBinder = null==========");
                }
        }

        public void unlockTheTrunk() {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========unlockTheTrunk mServiceBinder != null==========");
                        mServiceBinder.unlockTheTrunk();
                } else {
                        BleHelper.BleLog("==========unlockTheTrunk mServiceBinder = null==========");
                }
        }

        public void findTheCar() {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========findTheCar mServiceBinder != null==========");
                        mServiceBinder.findTheCar();
                } else {
                        BleHelper.BleLog("==========findTheCar mServiceBinder = null==========");
                }

        }

        public void firstCheck() {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========firstCheck mServiceBinder != null==========");
                        mServiceBinder.firstCheck();
                } else {
                        BleHelper.BleLog("==========firstCheck mServiceBinder = null==========");
                }
        }

        /**
         * The argument i is not forwarded; the binder always gets 3. The main Bluetooth control
         * restarts afterwards even when no binder is bound.
         */
        @Override
        public void dissConnectBLE(int i) {
                if (mServiceBinder != null) {
                        BleHelper.BleLog("==========dissConnectBLE mServiceBinder != null==========");
                        mServiceBinder.dissConnectBLE(3);
                } else {
                        BleHelper.BleLog("==========dissConnectBLE mServiceBinder = null==========");
                }

                BleHelper.startMainBleControl();
        }

        @SuppressWarnings("unchecked")
        protected Class<? extends BleProfileService> getServiceClass() {
                return BTCService.class;
        }

        /**
         * Lets other code change the recorded tab index without moving the pager or redrawing the
         * tab bar.
         */
        public void setPosition(int position) {
                this.position = position;
        }

        /**
         * 打开一个引导页
         */
        public void setXdGuideShow() {
                if (SharedPreferencesUtil.instance().getXdGuideIsShow()) {
                        xd_guide_rel.setVisibility(View.VISIBLE);
                        xd_guide_rel_me.setVisibility(View.GONE);
                }
                refreshRead();
                meFragment.setSetDotView();
        }

        /**
         * Loads the not-read state into the feedback dot view, passing 1 as the last argument.
         */
        public void refreshRead() {
                ReadyUtil.getNotRead(getMyActivity(), ivFeedBackTipsDot, 1);
        }

        protected void setServiceBinder(BTCService.BTCBinder bleAction) {
                mServiceBinder=bleAction;
        }

        protected void clearServiceBinder() {
                mServiceBinder=null;
        }

        /**
         * Main-thread callbacks are cleared first, so calling this again drops a pending delayed
         * foreground start before posting a new one. With auto-link on, the service starts, and on
         * API 26+ is promoted to foreground 10 seconds later. Otherwise it starts and any running
         * service drops foreground state and its notification. bindService with flags 0 omits
         * BIND_AUTO_CREATE, so binding relies on the service being started just above.
         */
        private void startBleService() {


                final Intent service = new Intent(this, getServiceClass());
                try {
                        BaseApplication.getInstance().getMainThreadHandler().removeCallbacksAndMessages(null);
                        if (SharedPreferencesUtil.instance().getAutoLinkBlooth()) {
                                startService(service);
                                if(Build.VERSION.SDK_INT>=26) {
                                        BaseApplication.getInstance().getMainThreadHandler().postDelayed(() -> {
                                                startForegroundService(service);
                                        }, 10000);
                                }

                        } else {
                                startService(service);
                                BleHelper.BleLog("startBleService");
                                Service ser =  BleHelper.getService();
                                if(null != ser){
                                        ser.stopForeground(true);
                                }
                        }

                        bindService(service,mServiceConnection,0);
                } catch (Exception e) {
                        e.printStackTrace();
                }


        }

        /**
         * Restarts the main Bluetooth control only when a key is stored and no connection has
         * succeeded, so an existing link is left as it is.
         */
        public static void startBleonResume(){
                if(BleHelper.hasKey() && !BleHelper.isConnectSucc()){
                        BleHelper.startMainBleControl();
                }
        }


        /**
         * Offline with a stored key, the main Bluetooth control is started straight from the local
         * key once the service connects; with a network, nothing happens here.
         */
        private void bleActionServiceConnected() {
                if (!NetUtil.isNetworkAvalible(MainActivity.this)) {
                        BleHelper.BleLog("没有网络. 当service 连上的时候, 尝试使用本地蓝牙进行连接");
                        if (BleHelper.hasKey())
                                BleHelper.startMainBleControl();
                }

        }

        //        清理缓存
        public static void clearAllData() {
                homeFragment = null;
                controlFragment = null;
                meFragment = null;
                if (ControlFragment.activyCarsJSONArray != null)
                        ControlFragment.activyCarsJSONArray.clear();

        }

        /**
         * Returns the static mInstance set in onCreate; null until an instance has been created.
         */
        public  static MainActivity weakInit() {
                return mInstance;
        }

        /**
         * Lets static code restart the Bluetooth service through the current instance; with no
         * instance it does nothing, and failures are only logged.
         */
        public static void staticStartBleService() {
                if (MainActivity.weakInit() != null) {
                        try {
                                MainActivity.weakInit().startBleService();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

        }


        /**
         * Static, so receivers can call it; it uses mInstance as the dialog context and dialogSp
         * to save the choice, both set in onCreate. The button stores the opposite of the
         * checkbox: ticking it saves isShow=false, leaving it clear saves true.
         */
        public static void showTisDialog(Boolean isChecked){
                final FirstClickBleDialog dialog = new FirstClickBleDialog(mInstance);
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setIsShowCheck(isChecked);
                dialog.setNegativeButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                dialogSp.edit().putBoolean("isShow", !dialog.getCheck()).commit();
                        }
                });
                dialog.show();
        }
        /**
         * "dialog" preferences, set in onCreate; separate from sp, although both use an "isShow"
         * key.
         */
        public static SharedPreferences dialogSp;

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.xd_guide_quite_iv:
                                SharedPreferencesUtil.instance().setXdGuideIsShow(false);
                                xd_guide_rel.setVisibility(View.GONE);
                                xd_guide_rel_me.setVisibility(View.GONE);
                                meFragment.setSetDotView();
                                if (SharedPreferencesUtil.instance().getXdRedDotIsShow()) {
                                        ivFeedBackTipsDot.setVisibility(View.VISIBLE);
                                }
                                break;
                        case R.id.xd_guide_quite_iv_me:
                                SharedPreferencesUtil.instance().setXdGuideIsShow(false);
                                xd_guide_rel.setVisibility(View.GONE);
                                xd_guide_rel_me.setVisibility(View.GONE);
                                meFragment.setSetDotView();
                                if (SharedPreferencesUtil.instance().getXdRedDotIsShow()) {
                                        ivFeedBackTipsDot.setVisibility(View.VISIBLE);
                                }
                                break;
                        case R.id.rl_mineSetting:
                                SharedPreferencesUtil.instance().setXdRedDotIsShow(false);
                                startActivity(new Intent(this, MySettingActivity.class));
                                xd_guide_rel.setVisibility(View.GONE);
                                xd_guide_rel_me.setVisibility(View.GONE);

                                break;
                        case R.id.id_tab_me_guide:
                                resetImgs();
                                selectTab(2);
                                xd_guide_rel.setVisibility(View.GONE);
                                xd_guide_rel_me.setVisibility(View.VISIBLE);
                                break;

                        default:
                                break;
                }
        }

        @Override
        public int innitLayout() {
                return R.layout.activity_main;
        }

}
