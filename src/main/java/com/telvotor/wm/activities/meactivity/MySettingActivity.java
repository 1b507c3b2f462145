/*
 * Runs the account settings screen. Once the views are bound, innitData paints the Bluetooth
 * auto-connect toggles from a stored preference, starts a request for the current vehicle's
 * low-voltage charging state, and shows or hides rows using per-VIN checks from
 * AllViewShowStateUtil. onResume runs on every return to the screen: it picks the guide overlay or
 * the main layout, refreshes the find-car mode labels from cached account settings, and sets which
 * rows are visible. All taps go through one debounced onClick, which opens sub-screens or starts
 * async requests (version check, logout, charging toggle, account setting); each request shows a
 * progress dialog and closes it in its callback. Three fields carry state between these paths:
 * status2 mirrors the Bluetooth preference, lowVoltageChargingEnabled mirrors the server's
 * charging flag, and guideVisible decides whether the back key is swallowed.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.UpdataAppActivity;
import com.telvotor.wm.activities.WelcomePageaActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AppDataHelper;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.LoginOutAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

//我的设置
public class MySettingActivity extends BaseActivity {
    @BindView(R.id.rl_accountSafety)
    RelativeLayout rlAccountSafety; //账号安全
    @BindView(R.id.rl_contactUs)
    RelativeLayout rlContactUs;//联系我们
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.rl_versionIntroduce)
    RelativeLayout rlVersionIntroduce;//版本介绍
    @BindView(R.id.rl_checkVersion)
    RelativeLayout rlCheckVersion; //检查更新
    @BindView(R.id.bt_loginOut)
    LinearLayout btLoginOut;//退出登录
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.iv_toogle)
    ImageView iv_toogle;
    @BindView(R.id.iv_toogle2)
    ImageView iv_toogle2;
    /** 蓝牙无感解锁开关, set by AutoUnlockSetting */
    ImageView iv_toogle_autounlock;
    @BindView(R.id.toWelcome)
    RelativeLayout toWelcome;
    @BindView(R.id.notRead_Image)
    ImageView notReadImage;
    /**
     * rl_xcmd and rl_xcmd2 are always shown or hidden together in onResume, and so are rl_ly and
     * rl_ly2 below.
     */
    @BindView(R.id.rl_xcmd)
    RelativeLayout rl_xcmd;
    @BindView(R.id.rl_xcmd2)
    RelativeLayout rl_xcmd2;
    @BindView(R.id.xcmdTv)
    TextView xcmdTv;
    @BindView(R.id.xcmdTv2)
    TextView xcmdTv2;
    @BindView(R.id.rl_ly)
    RelativeLayout rl_ly;
    @BindView(R.id.rl_ly2)
    RelativeLayout rl_ly2;
    @BindView(R.id.rl_newsRemindSet_Dot)
    ImageView rl_newsRemindSet_Dot;
    @BindView(R.id.rl_newsRemindSet)
    RelativeLayout rl_newsRemindSet;
    @BindView(R.id.rl_newsRemindSet2)
    RelativeLayout rl_newsRemindSet2;
    @BindView(R.id.rl_xd)
    RelativeLayout rl_xd;
    @BindView(R.id.iv_xdcheck)
    ImageView iv_xdcheck;

    /**
     * Shared by the navigation cases in onClick; each case overwrites it with a fresh Intent
     * before launching, so it only ever holds the most recently built one.
     */
    private Intent intent;

    //当前选择车辆的 activeStatus 和 relation
    int vehicleActiveStatus = 0, vehicleRelation = 0;
    /**
     * Mirrors the server-side state. It is set only when a GET or POST response succeeds, and it
     * decides both the checkbox image and whether turning the feature on needs the consent dialog.
     */
    boolean lowVoltageChargingEnabled = false;//小电量充电

    @Override
    public int innitLayout() {
        return R.layout.activity_mine_seting;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null and the @OnClick handler stays unwired until this bind
        // call has run.
        ButterKnife.bind(this);
    }

    private int status1 = 0;
    /**
     * 设置蓝牙自动连接开关
     */
    private void blutoothSwitchHandler(int isChecked) {
        switch (isChecked) {
            case 0: // close bluetooth
                iv_toogle2.setImageResource(R.mipmap.check_box_unchecked);
                iv_toogle.setImageResource(R.mipmap.check_box_unchecked);
                SharedPreferencesUtil.instance().setAutoLinkBlooth(false);
                status2 = 0;
                break;
            case 1: // open bluetooth
                iv_toogle2.setImageResource(R.mipmap.check_box_checked);
                iv_toogle.setImageResource(R.mipmap.check_box_checked);
                SharedPreferencesUtil.instance().setAutoLinkBlooth(true);
                status2 = 1;
                break;
        }
        // Runs after every branch, so each change of the preference is followed by a service start
        // call.
        MainActivity.staticStartBleService();
    }

    //1=已启用，0=未启用
    private int status2 = 0;

    /**
     * Reads only the local preference, not the server, and paints both toggles to match. For
     * example, a stored true shows both as checked and sets status2 to 1.
     */
    private void getNativeBlutoothState() {
        boolean status = SharedPreferencesUtil.instance().getAutoLinkBlooth();
        if (status) {
            iv_toogle.setImageResource(R.mipmap.check_box_checked);
            iv_toogle2.setImageResource(R.mipmap.check_box_checked);
            status2 = 1;
        } else {
            iv_toogle.setImageResource(R.mipmap.check_box_unchecked);
            iv_toogle2.setImageResource(R.mipmap.check_box_unchecked);
            status2 = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("我的设置");
        rlAccountSafety.setClickable(true);
        rlContactUs.setClickable(true);
        rlVersionIntroduce.setClickable(true);
        rlCheckVersion.setClickable(true);
        toWelcome.setClickable(true);
        rl_xcmd.setClickable(true);

        // A pending guide flag is consumed here: both the guide flag and its red-dot flag are
        // cleared so neither appears again.
        if (SharedPreferencesUtil.instance().getXdGuideIsShow()) {
            SharedPreferencesUtil.instance().setXdGuideIsShow(false);
            SharedPreferencesUtil.instance().setXdRedDotIsShow(false);
        }

        getNativeBlutoothState();
        // Only starts the request. The charging checkbox is repainted later, when the response
        // arrives, through showXdView.
        getlowVoltageBatteryCharging();


        String currentVin = UserInfo.getCurrentVehicleVin();
        // With no current VIN, the charging row and the reminder rows keep whatever visibility the
        // layout gives them.
        if (!StringUtils.isEmpty(currentVin)) {
            ///小电量充电
            int state = AllViewShowStateUtil.xdCharge(this, currentVin);
            // State 2 shows the row normally. State 1 shows it at 30% opacity with the checkbox
            // disabled, so taps on it do not reach onClick. Any other value hides the row.
            if (state == 2) {
                rl_xd.setVisibility(View.VISIBLE);
            } else {
                if (state == 1) {
                    rl_xd.setVisibility(View.VISIBLE);
                    rl_xd.setAlpha(0.3f);
                    iv_xdcheck.setEnabled(false);
                } else {
                    rl_xd.setVisibility(View.GONE);
                }
            }

            int lockWindowStatus = AllViewShowStateUtil.LockWindowRemind(this, currentVin);//锁窗
            int commuteStatus = AllViewShowStateUtil.commuteRemind(this, currentVin);//行车
            int chargeStatus = AllViewShowStateUtil.chargeRemind(this, currentVin);//充电

            // The reminder rows are hidden only when all three checks return 0. For example,
            // results 0, 0, 1 (only charging) still show both rows.
            if (lockWindowStatus == 0 && commuteStatus == 0 && chargeStatus == 0) {
                rl_newsRemindSet.setVisibility(View.GONE);
                rl_newsRemindSet2.setVisibility(View.GONE);
            } else {
                rl_newsRemindSet.setVisibility(View.VISIBLE);
                rl_newsRemindSet2.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.rl_accountSafety, R.id.rl_contactUs, R.id.rl_versionIntroduce, R.id.rl_checkVersion, R.id.bt_loginOut,
            R.id.iv_toogle, R.id.rl_xcmd, R.id.toWelcome, R.id.iv_xdcheck, R.id.rl_newsRemindSet, R.id.rl_newsRemindSet2,
            R.id.xd_guide_quite_iv})
    public void onClick(View view) {
        // Any tap within 1000 ms of the previous one, as judged by ClickUtil, is dropped before
        // the switch, whichever view it came from.
        if (ClickUtil.isFastDoubleClick(1000)) {
            LogUtils.d("--Rb your hand fast--");
            return;
        }

        switch (view.getId()) {

            case R.id.rl_accountSafety: //账号安全
                intent = new Intent(getMyActivity(), AccountAndSafety.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.rl_contactUs://联系我们
                BuryPointHelper.getInstance().BuryPoint_ContactUs(getMyActivity());
                intent = new Intent(getMyActivity(), ContactUs.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.rl_versionIntroduce://版本介绍
                BuryPointHelper.getInstance().BuryPoint_VersionIntroduction(getMyActivity());
                intent = new Intent(getMyActivity(), VersionIntroduce.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.rl_checkVersion://检查版本更新

                BuryPointHelper.getInstance().BuryPoint_SoftwareUpdates(getMyActivity());
                // The version check starts only when the permission check returns true; otherwise
                // the tap does nothing more here.
                if (PermissonHelperUtil.checkReadWritePermission(this)) {
                    CheckCanUpdate();
                }
                break;
            case R.id.bt_loginOut://退出登录
                outApp();
                break;
            case R.id.iv_xdcheck:
                // Turning the feature on needs the user to accept the consent dialog first;
                // turning it off posts at once. In both cases the post sends the negation of the
                // current flag, and the flag itself changes only when the server reports success.
                if (!lowVoltageChargingEnabled) {
                    CommonAlertDialog dialog = new CommonAlertDialog(MySettingActivity.this);
                    dialog.builder();
                    dialog.setTitle("用户告知");
                    dialog.setMsgScroll("感谢您使用本功能。功能启动后，车辆在停放时将定期对小电瓶进行补充充电。使用前请您阅读并确认如下情况：\n" +
                            "1、 车辆需要在有网络的情况下，充电功能才会被启用，无网环境下则无法执行自动充电\n" +
                            "2、 功能开启后，该功能会应用于您账户下所绑定的车辆（授权车辆除外）\n" +
                            "3、长期停放前请尽量保证整车电量充满，充电过程将会消耗一定的整车电量\n" +
                            "4、充电期间远程车控相关功能（车窗、天窗、门锁、后背门、寻车）不可用\n" +
                            "5、充电期间仪表盘、LOGO灯（LOGO灯开关打开时）、电子驻车和启动按钮的指示灯会亮起\n" +
                            "6、充电期间行车记录仪会工作");
                    dialog.setPositiveButton("同意并开启", v -> {
                        postlowVoltageBatteryCharging(!lowVoltageChargingEnabled);
                    });
                    dialog.setNegativeButton("不同意", v -> {
                    });

                    dialog.show();
                } else {
                    postlowVoltageBatteryCharging(!lowVoltageChargingEnabled);
                }
                break;

            case R.id.iv_toogle: {

                // Switching off asks for confirmation through showTips. Switching on sends the
                // server update and flips the local state at once, without waiting for the
                // response.
                if (status2 == 1) {
                    showTips();
                } else {
                    updateAccountSet("autoLinkBlueTooth", 1);
                    blutoothSwitchHandler(1);
                }
            }
            break;
            case R.id.rl_xcmd:
                intent = new Intent(getMyActivity(), SeachCarSetingActivity.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.toWelcome:
                intent = new Intent(getMyActivity(), WelcomePageaActivity.class);
                intent.putExtra("isFirst", false);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.rl_newsRemindSet:
                // Both reminder rows behave the same: clear the red-dot guide flag, then open the
                // reminder settings screen.
                SharedPreferencesUtil.instance().setRedDotGuideSet(false);
                intent = new Intent(getMyActivity(), MyNewsRemindActivity.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.rl_newsRemindSet2:
                SharedPreferencesUtil.instance().setRedDotGuideSet(false);
                intent = new Intent(getMyActivity(), MyNewsRemindActivity.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.xd_guide_quite_iv:
                // Persisting false keeps onResume from showing the guide again. Clearing
                // guideVisible lets the back key through dispatchKeyEvent again.
                SharedPreferencesUtil.instance().setMyNewsRemindGuideSet(false);
                activity_mine_seting_guide.setVisibility(View.GONE);
                activity_mine_seting_main.setVisibility(View.VISIBLE);
                guideVisible = false;

                break;
        }
    }

    private void CheckCanUpdate() {
        checkAppVersion();
    }

    /**
     * Builds a non-cancelable dialog showing the version code and release notes. "立即更新" opens
     * UpdataAppActivity with the download URL in the "Url" extra, and does nothing when the URL is
     * empty.
     */
    private void ShowDialog(int updateType, String versionCode, String url, String comment) {
        CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setTitle("新版本介绍");
        dialog.getTxt_msg().setGravity(Gravity.LEFT);//左对齐
        dialog.getTxt_msg().setLineSpacing(20f, 1.0f);//设置中间行间距和倍数
        dialog.getTxt_msg().setLetterSpacing(0.01f);
        dialog.setMsg("版本号:" + versionCode + "\n" + comment);
        dialog.setNegativeButton("取消", v -> {
        });
        dialog.setPositiveButton("立即更新", v -> {
            if (StringUtils.isEmpty(url))
                return;

            Intent intent = new Intent(MySettingActivity.this, UpdataAppActivity.class);
            intent.putExtra("Url", url);
            startActivity(intent);
        });
        dialog.show(false);
        // Showing the dialog counts as having seen the update notice, so the stored flag is reset
        // and the red-dot image is refreshed right after.
        SharedPreferencesUtil.instance().setUpdateResource(0);//看过红点之后保存状态

        ReadyUtil.getUpdateNotRead(getMyActivity(), notReadImage);//刷新红点状态
    }

    /**
     * Shows a progress dialog and asks the server whether an update exists. On code 0 with a data
     * object, it stores the isNeedUpdate value and either shows a toast (0) or the update dialog
     * (any other value). A missing data object also gives the "latest version" toast. Any other
     * code, or a body that parses to null, ends silently after closing the progress dialog.
     */
    private void checkAppVersion() {
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.isNeedUpdate(MySettingActivity.this, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //异常操作
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(MySettingActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();

                String msg = new String(responseBody);
                LogUtils.d("isNeedUpdate msg:" + msg);
                JSONObject jsonResultAll = JSON.parseObject(msg);
                if (jsonResultAll == null) {
                    return;
                }

                int code = jsonResultAll.getIntValue("code");
                if (code == 0) {
                    JSONObject jsonResult = jsonResultAll.getJSONObject("data");
                    if (jsonResult != null) {
                        // Stored on MainActivity's static field, not locally, so the result is
                        // also visible outside this screen.
                        MainActivity.isNeedUpdate = jsonResult.getIntValue("isNeedUpdate");
                        LogUtils.d("isNeedUpdate msg:" + MainActivity.isNeedUpdate);

                        int isNeedUpdate = MainActivity.isNeedUpdate;
                        switch (isNeedUpdate) {
                            case 0:
                                //已经是最新版本
                                WMToast.showWMToast("已经是最新版本");
                                break;
                            default:
                                // latestVersion comes back as a JSON string, not an object, so it
                                // is parsed again for each of versionCode, fileUrl and comment.
                                ShowDialog(isNeedUpdate, JSON.parseObject(jsonResult.getString("latestVersion")).getString("versionCode"),
                                        JSON.parseObject(jsonResult.getString("latestVersion")).getString("fileUrl"),
                                        JSON.parseObject(jsonResult.getString("latestVersion")).getString("comment"));


                        }
                    } else {
                        WMToast.showWMToast("已经是最新版本");
                    }

                }
            }
        });
    }

    /**
     * Runs only after the server has accepted the logout. It disables the navigation rows so no
     * more screens open during teardown, then drops the cached account settings.
     */
    private void logoutApp() {
        rlAccountSafety.setClickable(false);
        rlContactUs.setClickable(false);
        rlVersionIntroduce.setClickable(false);
        rlCheckVersion.setClickable(false);
        toWelcome.setClickable(false);

        ReadyUtil.mAccountSetBean = null;

        // The push alias is cleared both here on the calling thread and again on a separate
        // background thread.
        JPushInterface.setAlias(BaseApplication.getContext(), 0, "");
        JPushInterface.deleteAlias(BaseApplication.getContext(), 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JPushInterface.setAlias(BaseApplication.getContext(), 0, "");
                JPushInterface.deleteAlias(BaseApplication.getContext(), 0);
            }
        }).start();


        // Local app data is cleared before leaving for the login flow, so the next screen starts
        // without the old session.
        AppDataHelper.clearAppData(this);
        SwitchActivityUtil.goLoginOut(this);
    }

    /**
     * 退出登录
     */
    private void outApp() {
        LoginOutAlertDialog dialog = new LoginOutAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setTitle("确定退出登录？");
        dialog.setPositiveButton("确定", view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            showMySimpleDialog();
            HttpApis.logoutAction(MySettingActivity.this, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    cancelMySimpleDialog();
                    HttpApiHelper.onFailedHandler(MySettingActivity.this, responseBody, "", error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    cancelMySimpleDialog();
                    logoutApp();
                }

            });
        });
        dialog.setNegativeButton("取消", view -> {
        });
        dialog.show();
    }


    /**
     * 获取小电量充电状态
     */
    private void getlowVoltageBatteryCharging() {
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.getlowVoltageBatteryCharging(getMyActivity(), UserInfo.getCurrentVehicleVin(),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        //异常操作
                        MySimpleDialog.cancelSimpleDialog();
                        HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        MySimpleDialog.cancelSimpleDialog();
                        String msg = new String(responseBody);
                        LogUtils.i("getlowVoltageBatteryCharging:" + msg);
                        JSONObject jsonResultAll = JSON.parseObject(msg);
                        int code = jsonResultAll.getIntValue("code");
                        if (code == 0) {
                            JSONObject jsonResult = jsonResultAll.getJSONObject("data");
                            lowVoltageChargingEnabled = jsonResult.getBoolean("enable");
                            showXdView();

                        }
                    }
                });
    }

    /**
     * 开启/关闭小电量充电
     */
    private void postlowVoltageBatteryCharging(boolean enable) {
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.postlowVoltageBatteryCharging(getMyActivity(), enable, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //异常操作
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String msg = new String(responseBody);
                LogUtils.i("postlowVoltageBatteryCharging:" + msg);
                JSONObject jsonResultAll = JSON.parseObject(msg);
                int code = jsonResultAll.getIntValue("code");
                if (code == 0) {
                    lowVoltageChargingEnabled = enable;
                    showXdView();

                } else {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonResultAll);
                }
            }
        });
    }

    /**
     * Confirmation before turning auto-connect off. Only "确定" sends 0 to the server and switches
     * the local toggles off; "取消" leaves everything unchanged.
     */
    private void showTips() {
        CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setTitle("继续关闭吗？");
        dialog.setMsg("关闭后，蓝牙后台无法自动连接靠近的车辆");
        dialog.setPositiveButton("确定", view -> {
            updateAccountSet("autoLinkBlueTooth", 0);
            blutoothSwitchHandler(0);
        });
        dialog.setNegativeButton("取消", view -> {
        });
        dialog.show();
    }

    /**
     * Returns true only when a current VIN exists, the owned-vehicle list exists, and an entry
     * with that VIN has a nonzero activeStatus. For example, current VIN "A" with [{vin:"A",
     * activeStatus:0}] gives false; with activeStatus 1 it gives true. The loop checks every
     * entry, so any matching active entry is enough.
     */
    private boolean isCanShowBlooth() //没有激活车辆时，将不会显示蓝牙短连接
    {
        String currentVin = UserInfo.getCurrentVehicleVin();

        if (currentVin == null) return false;
        JSONArray carOwnerArray = UserInfo.getCarOwnerVehicleInfo();

        if (carOwnerArray == null)
            return false;

        boolean canShow = false;
        for (int i = 0; i < carOwnerArray.size(); i++) {
            JSONObject obj = carOwnerArray.getJSONObject(i);
            String vin = obj.getString("vin");
            if (vin.equals(currentVin)) {
                LogUtils.i("curent vin:" + currentVin);
                LogUtils.i("curent activeStatus:" + obj.getIntValue("activeStatus"));
                if (obj.getIntValue("activeStatus") != 0)
                    canShow = true;
            }
        }
        return canShow;
    }

    /**
     * True while the guide overlay covers the screen. dispatchKeyEvent uses it to swallow the back
     * key.
     */
    boolean guideVisible = false;

    @Override
    protected void onResume() {
        super.onResume();
        //是否显示引导图
        boolean xdGuide = SharedPreferencesUtil.instance().getMyNewsRemindGuideSet();
        if (xdGuide) {
            activity_mine_seting_main.setVisibility(View.GONE);
            activity_mine_seting_guide.setVisibility(View.VISIBLE);
            guideVisible = true;
        } else {
            activity_mine_seting_main.setVisibility(View.VISIBLE);
            activity_mine_seting_guide.setVisibility(View.GONE);
            guideVisible = false;
        }

        //寻车鸣笛设置
        if (ReadyUtil.getAccountSetBean() != null) {
            if ("0".equals(ReadyUtil.getAccountSetBean().getWhistleWhenSearch())) {
                xcmdTv.setText("闪灯");
                xcmdTv2.setText("闪灯");
                SharedPreferencesUtil.instance().setWhistle(0);
            } else if ("1".equals(ReadyUtil.getAccountSetBean().getWhistleWhenSearch())) {
                xcmdTv.setText("闪灯+鸣笛");
                xcmdTv2.setText("闪灯+鸣笛");
                SharedPreferencesUtil.instance().setWhistle(1);
            } else if ("2".equals(ReadyUtil.getAccountSetBean().getWhistleWhenSearch())) {
                xcmdTv.setText("鸣笛");
                xcmdTv2.setText("鸣笛");
                SharedPreferencesUtil.instance().setWhistle(2);
            }
        }

        String currentVin = UserInfo.getCurrentVehicleVin();
        ReadyUtil.getUpdateNotRead(getMyActivity(), notReadImage);

        // If the current vehicle info is null, both fields keep their previous values, which are 0
        // on the first resume.
        if (UserInfo.getCurrentVehicleInfo() != null)
            vehicleActiveStatus = UserInfo.getCurrentVehicleInfo().getIntValue("activeStatus");
        if (UserInfo.getCurrentVehicleInfo() != null)
            vehicleRelation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
        // A null VIN is turned into an empty string before it is passed to carEyesState.
        if (currentVin == null) currentVin = "";
        LogUtils.i("Myseting:activeStatus:" + vehicleActiveStatus + "=relation:" + vehicleRelation + "=currentVin:" + currentVin);
        LogUtils.d("UserInfo.getCurrent:" + "=activeStatus" + vehicleActiveStatus + ":relation" + vehicleRelation + ":currentVin" + currentVin);


        int isWhistle = AllViewShowStateUtil.carEyesState(getMyActivity(), currentVin);
        LogUtils.i("MySetting:isWhistle" + isWhistle);
        // The find-car rows are shown only for state 2; every other value hides both.
        if (isWhistle == 2) {
            rl_xcmd.setVisibility(View.VISIBLE);
            rl_xcmd2.setVisibility(View.VISIBLE);
        } else {
            rl_xcmd.setVisibility(View.GONE);
            rl_xcmd2.setVisibility(View.GONE);
        }

        // The Bluetooth rows appear only for an active owned vehicle, as decided by
        // isCanShowBlooth.
        if (isCanShowBlooth()) {
            rl_ly.setVisibility(View.VISIBLE);
            rl_ly2.setVisibility(View.VISIBLE);
        } else {
            rl_ly2.setVisibility(View.GONE);
            rl_ly.setVisibility(View.GONE);
        }

    }

    @BindView(R.id.activity_mine_seting_main)
    View activity_mine_seting_main;

    @BindView(R.id.activity_mine_seting_guide)
    View activity_mine_seting_guide;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //引导图显示时拦截回退键
            if (guideVisible)
                return guideVisible;
            else
                return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 更新账号设置
     */
    private void updateAccountSet(String key, int status) {
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.updateAccountSet(this, key, String.valueOf(status), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //异常操作
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "updateAccountSet", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                MySimpleDialog.cancelSimpleDialog();
                String msg = new String(responseBody);
                JSONObject jsonResultAll = JSON.parseObject(msg);

                LogUtils.i("updateAccountSet:" + key);
                LogUtils.i("status:" + status);
                LogUtils.i("updateAccountSet:" + msg);

                if (jsonResultAll.getIntValue("code") != 0) {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonResultAll);
                }
            }
        });
    }

    /**
     * 显示小电量充电
     */
    private void showXdView() {
        if (lowVoltageChargingEnabled) {
            iv_xdcheck.setImageResource(R.mipmap.check_box_checked);
        } else {
            iv_xdcheck.setImageResource(R.mipmap.check_box_unchecked);
        }
    }
}
