/*
 * Lists the learned parking routes for the current vehicle and lets the user pick one to start a
 * parking run. Routes arrive by one of three paths: over the vehicle's Bluetooth link through
 * HavpHelper broadcasts that reach havpCallBack, from the Baidu HMI SDK after the server issues an
 * auth code, or from a shared-preferences cache written on each Bluetooth route reply.
 * Pull-to-refresh chooses between the first two: a Bluetooth command when connected, otherwise the
 * server-then-SDK chain. Status and route callbacks switch between the route, learning, empty,
 * error and check panels. Receivers registered in innitData are removed in onDestroy, which also
 * sends command byte 11 to the vehicle.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hmisdk.BaiduHMI;
import com.baidu.hmisdk.PathInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.HavpRouteAdapter;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.havp.HAVPCallBack;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AppDataHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The panels routeLL, learnLL, routeEmptyLL, errLL, errRel and errCheckRel are meant to be shown
 * one at a time, and most handlers below set each of them explicitly instead of relying on what an
 * earlier handler left. A maintainer adding a state should do the same.
 */
public class HavpRouteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the last message carried by an mtc_GETTING_KEY_ERR broadcast; within this class it is
     * only written.
     */
    private String BTErrotMsg;
    @BindView(R.id.errBtn)
    Button errBtn;
    @BindView(R.id.errCheckRel)
    RelativeLayout errCheckRel;
    @BindView(R.id.errIv)
    ImageView errIv;
    @BindView(R.id.errLL)
    LinearLayout errLL;
    @BindView(R.id.errMsgTv)
    TextView errMsgTv;
    @BindView(R.id.errRel)
    RelativeLayout errRel;
    @BindView(R.id.errTv1)
    TextView errTv1;
    @BindView(R.id.errTv2)
    TextView errTv2;
    private HavpHelper havpHelper;
    /**
     * isHasErr and isHasRoute are read once from the launching intent in innitData, defaulting to
     * false, and are consulted only by showCache.
     */
    private boolean isHasErr;
    private boolean isHasRoute;
    /**
     * Set in onStop and cleared in onResume, so a refresh happens once each time the user comes
     * back to this screen.
     */
    private boolean isRefreshRoute;
    /**
     * Created in innitData; the Bluetooth callback, the cache and the SDK all hand their lists to
     * it through setData.
     */
    HavpRouteAdapter routeAdapter;
    @BindView(R.id.learnLL)
    LinearLayout learnLL;
    @BindView(R.id.left_image)
    View left_image;
    /**
     * Filled when a route is tapped: routeDescribe receives the adapter's status argument and
     * routeName its describe argument. Both are forwarded to the terms screen when status 7
     * arrives.
     */
    String routeDescribe;
    String routeName;
    /**
     * Holds the list parsed from the cache in showCache.
     */
    private List<PathInfo> pathInfoList_local;
    @BindView(R.id.pullTimeTv)
    TextView pullTimeTv;
    @BindView(R.id.pull_scroll_view)
    PullToRefreshScrollView pull_scroll_view;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.right_image)
    View right_image;
    @BindView(R.id.routeEmptyLL)
    LinearLayout routeEmptyLL;
    @BindView(R.id.routeLL)
    LinearLayout routeLL;
    @BindView(R.id.timeTv3)
    TextView timeTv3;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    /**
     * Passed as the buffer argument to every m_hmi.init call, including the background retries, so
     * all attempts write into the same builder.
     */
    StringBuilder errorBuffer = new StringBuilder();
    private BaiduHMI m_hmi = new BaiduHMI();
    /**
     * Stays -1 until the first init call. showPathListView treats 0 as success and any other value
     * as a failure to retry.
     */
    int hmiStatus = -1;
    /**
     * The largest updateTime that setTime has seen. It is not reset between calls, so the label
     * can only move forward in time.
     */
    private long lastedTime = 0;
    /**
     * Bound to the main looper so background threads can post view work here. What 0 starts a
     * pull-refresh, which makes the library call onPullDownToRefresh. What 1 loads the SDK route
     * list into the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                HavpRouteActivity.this.pull_scroll_view.setRefreshing();
            } else if (msg.what == 1) {
                HavpRouteActivity.this.setBaiduRouteInfo();
            }
        }
    };
    /**
     * Registered through havpHelper.registerHAVP in innitData. It passes each received intent,
     * together with havpCallBack, to the helper.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HavpRouteActivity.this.havpHelper.setHAVPCallBack(intent, HavpRouteActivity.this.havpCallBack);
        }
    };
    /**
     * Reacts to three kinds of vehicle report: a status code, a JSON route list and a completion
     * code.
     */
    private HAVPCallBack havpCallBack = new HAVPCallBack() {
        @Override
        public void onResultHAVPStatusCallBack(int status) {
            LogUtils.d("onResultHAVPStatusCallBack==" + status);
            // Each handled case either switches panels, shows a dialog, opens another screen or
            // restarts this one. Every handled case except 0 also ends the pull-refresh spinner.
            switch (status) {
                case 0:
                    HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.routeLL.setVisibility(View.VISIBLE);
                    HavpRouteActivity.this.routeEmptyLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errCheckRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.learnLL.setVisibility(View.GONE);
                    // Status 0 shows the route panel. If Bluetooth is up, command byte 1 is sent
                    // after a one second pause; the log marks this as a route refresh. The sleep
                    // runs on a new thread so the UI thread is not blocked.
                    if (BleHelper.isConnectSucc()) {
                        LogUtils.d("HAVP 刷新 获取路线==");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                HavpHelper.getInstance().bleHAVPControl((byte) 1);
                            }
                        }).start();
                        return;
                    }
                    return;
                // Status 1 leaves only the check panel visible.
                case 1:
                    HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.routeLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.routeEmptyLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errCheckRel.setVisibility(View.VISIBLE);
                    HavpRouteActivity.this.learnLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
                // Statuses 2 and 3 raise a route-match-failure dialog and leave the current panels
                // as they are.
                case 2:
                    HavpRouteActivity.this.showDialog("路线匹配失败", "路线信息不匹配，请将车辆行驶至路线区域内");
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
                case 3:
                    HavpRouteActivity.this.showDialog("路线匹配失败", "路线不存在或已删除，请刷新界面");
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
                // Statuses 6, 13, 14, 16 and any unlisted code are ignored. The refresh spinner is
                // not ended for them, so a refresh that only receives these codes keeps spinning.
                case 6:
                case 13:
                case 14:
                case 16:
                default:
                    return;
                // Status 7 opens the terms screen with request code 1, passing the describe and
                // name saved when the route was tapped. Its result comes back through
                // onActivityResult.
                case 7:
                    Intent intent = new Intent(HavpRouteActivity.this, HavpTermsOfServiceActivity.class);
                    intent.putExtra("describe", HavpRouteActivity.this.routeDescribe);
                    intent.putExtra("RouteName", HavpRouteActivity.this.routeName);
                    HavpRouteActivity.this.startActivityForResult(intent, 1);
                    HavpRouteActivity.this.routeLL.setVisibility(View.VISIBLE);
                    HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.routeEmptyLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errCheckRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.learnLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
                case 8:
                    // Status 8 is ignored while HavpTermsOfServiceActivity.isWeak is set.
                    if (HavpTermsOfServiceActivity.isWeak) {
                        return;
                    }
                    WMToast.showWMToast("车辆启动失败");
                    // A fresh HavpRouteActivity replaces this one, so the list is rebuilt from
                    // scratch.
                    Intent intent2 = new Intent(HavpRouteActivity.this, HavpRouteActivity.class);
                    HavpRouteActivity.this.startActivity(intent2);
                    HavpRouteActivity.this.finish();
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
                // Status 10 restarts this screen the same way as status 8, but without the isWeak
                // check.
                case 10:
                    WMToast.showWMToast("启动泊车功能失败");
                    Intent intent3 = new Intent(HavpRouteActivity.this, HavpRouteActivity.class);
                    HavpRouteActivity.this.startActivity(intent3);
                    HavpRouteActivity.this.finish();
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
                // Status 15 swaps the route panel for the learning panel.
                case 15:
                    LogUtils.d("车辆路线学习中");
                    HavpRouteActivity.this.routeLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.learnLL.setVisibility(View.VISIBLE);
                    HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.routeEmptyLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errCheckRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
                // Status 17 hides the whole scroll view and shows the empty panel. routeLL and
                // learnLL keep whatever visibility they had.
                case 17:
                    HavpRouteActivity.this.pull_scroll_view.setVisibility(View.GONE);
                    HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.routeEmptyLL.setVisibility(View.VISIBLE);
                    HavpRouteActivity.this.errLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.errCheckRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                    return;
            }
        }

        @Override
        public void onResultHAVPRoutsCallBack(String pathList) {
            LogUtils.d("HAVP路线信息:" + pathList);
            List<PathInfo> pathInfoList = JSON.parseArray(pathList, PathInfo.class);
            // paths with ID 1 are not listed
            Iterator<PathInfo> iterator = pathInfoList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().pathID == 1) {
                    iterator.remove();
                }
            }
            // The "today HH:mm" label and the switch to the route panel happen only when routes
            // remain. An empty list is still cached and handed to the adapter, but the panels stay
            // as they were.
            if (pathInfoList.size() > 0) {
                try {
                    // For example, a reply at 14:05 sets the label to 今天14:05.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date curTime = new Date(System.currentTimeMillis());
                    HavpRouteActivity.this.pullTimeTv.setText("今天" + sdf.format(curTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HavpRouteActivity.this.routeLL.setVisibility(View.VISIBLE);
                HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                HavpRouteActivity.this.routeEmptyLL.setVisibility(View.GONE);
                HavpRouteActivity.this.errLL.setVisibility(View.GONE);
                HavpRouteActivity.this.errCheckRel.setVisibility(View.GONE);
                HavpRouteActivity.this.learnLL.setVisibility(View.GONE);
            }
            // The cache key is the history phone number and the vehicle VIN joined with no
            // separator. showCache rebuilds the same key to read the list back.
            String jsonString = JSON.toJSONString(pathInfoList);
            Map<String, String> map = new HashMap<>();
            map.put(UserInfo.getHistoryPhoneNum(HavpRouteActivity.this) + UserInfo.getCurrentVehicleVin(), jsonString);
            SharedPreferencesUtil.instance().putHavpRouteMapData(map);
            HavpRouteActivity.this.routeAdapter.setData(pathInfoList);
            HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
        }

        @Override
        public void onResultHAVPBreakParkCallBack(String msg) {
        }

        // Codes 12 and 13 give power-down failure and success toasts, but only while
        // HavpPowerDownActivity.isPowerdownBack is set. The flag is then cleared, so one
        // power-down attempt yields at most one toast here.
        @Override
        public void onResultHAVPCompleteCallBack(int code) {
            LogUtils.d("HAVP Complete信息:" + code);
            switch (code) {
                case 12:
                    if (HavpPowerDownActivity.isPowerdownBack) {
                        WMToast.showToast(HavpRouteActivity.this.getMyActivity(), "车辆下电失败");
                        HavpPowerDownActivity.isPowerdownBack = false;
                        return;
                    }
                    return;
                case 13:
                    if (HavpPowerDownActivity.isPowerdownBack) {
                        WMToast.showToast(HavpRouteActivity.this.getMyActivity(), "车辆下电成功");
                        HavpPowerDownActivity.isPowerdownBack = false;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Both are epoch seconds: startConn is taken when connecting starts, stopConn when
     * authentication succeeds.
     */
    private long startConn = 0;
    private long stopConn = 0;
    /**
     * Listens on the local WM_BLE_NOTIFY_INTENT broadcast. The state name is read from the
     * WM_BLE_CONNECT_NOTIGY extra, and a missing extra makes the receiver do nothing.
     */
    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("WM_BLE_CONNECT_NOTIGY");
            BleHelper.BleLog("HomeFragment>BroadcastReceiver():" + action);
            if (action != null) {
                // Receives a display text for each known state, but below it is only written to
                // the log.
                String bt_ui_msg_str = null;
                if (action.equals("WM_BLE_STATE_CONNETING")) {
                    HavpRouteActivity.this.startConn = System.currentTimeMillis() / 1000;
                    bt_ui_msg_str = "车辆蓝牙正在连接...";
                } else if (action.equals("WM_BLE_CONNETED_FAILED")) {
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_FAIL(context);
                    bt_ui_msg_str = "车辆蓝牙连接失败";
                } else if (action.equals("WM_BLE_NOT_CONNETED") || action.equals("WM_BLE_DISSCONNETED")) {
                    bt_ui_msg_str = "车辆蓝牙未连接";
                } else if (action.equals("WM_BLE_AUTH_SUCC")) {
                    // The reported connection time is the difference in seconds. For example,
                    // startConn 1000 and stopConn 1003 give "3". If no connecting event came
                    // first, startConn is still 0 and the whole epoch-seconds value is reported.
                    HavpRouteActivity.this.stopConn = System.currentTimeMillis() / 1000;
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_SUCC(context, (HavpRouteActivity.this.stopConn - HavpRouteActivity.this.startConn) + "");
                    bt_ui_msg_str = "车辆蓝牙已连接";
                } else if (action.equals("WM_BLE_AUTH_FAILED")) {
                    bt_ui_msg_str = "蓝牙鉴权失败";
                } else if (action.equals("WM_BLE_DISSABLE")) {
                    bt_ui_msg_str = "手机蓝牙未打开";
                } else if (action.equals("WM_BLE_GETTING_KEY")) {
                    bt_ui_msg_str = "车辆蓝牙钥匙获取中...";
                } else if (action.equals("mtc_GETTING_KEY_ERR")) {
                    String errMsg = intent.getStringExtra("msg");
                    HavpRouteActivity.this.BTErrotMsg = errMsg;
                    BleHelper.BleLog("BLE_UI_tMsg:" + errMsg);
                    // A key error whose message contains "token" wipes the app data and sends the
                    // user to login.
                    if (errMsg != null && errMsg.contains("token")) {
                        AppDataHelper.clearAppData(HavpRouteActivity.this);
                        HavpRouteActivity.this.gotoLoginPage();
                    }
                    bt_ui_msg_str = "车辆蓝牙钥匙不可用";
                }
                // For a key error, the UI step is skipped when a key is already held and the
                // message is neither the GPS nor the location-permission string. Either of those
                // two strings produces the same GPS toast.
                boolean isHasKey = BleHelper.hasKey();
                boolean isShowUI = true;
                if (action.equals("mtc_GETTING_KEY_ERR")) {
                    String intentMsg = intent.getStringExtra("msg");
                    boolean gpsError = context.getString(R.string.notOpenGpsService).equals(intentMsg);
                    boolean locationErrr = context.getString(R.string.locationPERMISSION).equals(intentMsg);
                    if (isHasKey && !gpsError && !locationErrr) {
                        isShowUI = false;
                    }
                    if (gpsError || locationErrr) {
                        WMToast.showWMToast(HavpRouteActivity.this.getString(R.string.notOpenGpsService));
                    }
                }
                if (isShowUI) {
                    BleHelper.BleLog("BLE UI显示状态:" + bt_ui_msg_str);
                    // Successful authentication starts a pull-refresh. With Bluetooth now
                    // connected, that sends command byte 0.
                    if (action.equals("WM_BLE_AUTH_SUCC")) {
                        LogUtils.d("蓝牙链接成功 自检开始");
                        HavpRouteActivity.this.pull_scroll_view.setRefreshing();
                    }
                }
            }
        }
    };

    /**
     * Falls through its checks in a fixed order: no network shows the network error, no route
     * shows the empty message, a server error shows the server message, and only then is the
     * cached list loaded. Any exception while reading or parsing the cache is caught and printed,
     * leaving the list unchanged.
     */
    private void showCache() {
        if (!NetUtil.checkNetwork(this)) {
            this.errRel.setVisibility(View.GONE);
            this.routeEmptyLL.setVisibility(View.GONE);
            this.pull_scroll_view.setVisibility(View.GONE);
            this.errCheckRel.setVisibility(View.GONE);
            this.errLL.setVisibility(View.VISIBLE);
            this.errIv.setImageResource(R.mipmap.err_net_iv);
            this.errTv1.setText("网络不给力，请检查网络设置");
            this.errTv2.setText("网络链接中断、网络信号弱或路由器故障");
            this.errBtn.setVisibility(View.VISIBLE);
        } else if (!this.isHasRoute) {
            noRoute();
        } else if (this.isHasErr) {
            this.errRel.setVisibility(View.GONE);
            this.routeEmptyLL.setVisibility(View.GONE);
            this.pull_scroll_view.setVisibility(View.GONE);
            this.errCheckRel.setVisibility(View.GONE);
            this.errLL.setVisibility(View.VISIBLE);
            this.errIv.setImageResource(R.mipmap.err_net_iv);
            this.errTv1.setText("服务器出错，请稍后重试");
            this.errTv2.setVisibility(View.GONE);
            this.errBtn.setVisibility(View.VISIBLE);
        } else {
            try {
                // Uses the same phone-plus-VIN key that onResultHAVPRoutsCallBack writes under.
                String pathStr = SharedPreferencesUtil.instance().getHavpRouteMap().get(UserInfo.getHistoryPhoneNum(this) + UserInfo.getCurrentVehicleVin());
                this.pathInfoList_local = JSON.parseArray(pathStr, PathInfo.class);
                setTime(this.pathInfoList_local);
                this.routeAdapter.setData(this.pathInfoList_local);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. Its single positive button has
     * an empty listener.
     */
    private void showDialog(String title, String msg) {
        new CommonAlertDialog(getMyActivity()).builder().setTitle(title).setMsg(msg).setCancelable(false).setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Fetches an auth code from the server and, on success, passes it with the login aopId into
     * the SDK route path. Without network it shows the network error at once and sends no request.
     * The progress dialog opened here is closed in both the failure and the success callback.
     */
    private void genAuthCodeForBaiduAVP() {
        if (!NetUtil.checkNetwork(this)) {
            this.errRel.setVisibility(View.GONE);
            this.routeEmptyLL.setVisibility(View.GONE);
            this.pull_scroll_view.setVisibility(View.GONE);
            this.errCheckRel.setVisibility(View.GONE);
            this.errLL.setVisibility(View.VISIBLE);
            this.errIv.setImageResource(R.mipmap.err_net_iv);
            this.errTv1.setText("网络不给力，请检查网络设置");
            this.errTv2.setText("网络链接中断、网络信号弱或路由器故障");
            this.errBtn.setVisibility(View.VISIBLE);
            return;
        }
        showMySimpleDialog();
        HttpApis.genAuthCodeForBaiduAVP(this, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                HavpRouteActivity.this.routeEmptyLL.setVisibility(View.GONE);
                HavpRouteActivity.this.pull_scroll_view.setVisibility(View.GONE);
                HavpRouteActivity.this.errCheckRel.setVisibility(View.GONE);
                HavpRouteActivity.this.errLL.setVisibility(View.VISIBLE);
                HavpRouteActivity.this.errIv.setImageResource(R.mipmap.err_net_iv);
                HavpRouteActivity.this.errTv1.setText("网络不给力，请检查网络设置");
                HavpRouteActivity.this.errTv2.setText("网络链接中断、网络信号弱或路由器故障");
                HavpRouteActivity.this.errBtn.setVisibility(View.VISIBLE);
                HavpRouteActivity.this.cancelMySimpleDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // fastjson's getIntValue yields 0 when "code" is absent, so a body without that
                // field takes the success branch.
                String webResult = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(webResult);
                int code = jsonObject.getIntValue("code");
                HavpRouteActivity.this.pull_scroll_view.onRefreshComplete();
                if (code != 0) {
                    HavpRouteActivity.this.errRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.routeEmptyLL.setVisibility(View.GONE);
                    HavpRouteActivity.this.pull_scroll_view.setVisibility(View.GONE);
                    HavpRouteActivity.this.errCheckRel.setVisibility(View.GONE);
                    HavpRouteActivity.this.errLL.setVisibility(View.VISIBLE);
                    HavpRouteActivity.this.errIv.setImageResource(R.mipmap.err_net_iv);
                    HavpRouteActivity.this.errTv1.setText("服务器出错，请稍后重试");
                    HavpRouteActivity.this.errTv2.setVisibility(View.GONE);
                    HavpRouteActivity.this.errBtn.setVisibility(View.VISIBLE);
                } else {
                    // The auth code comes from the "data" field and aopId from the stored login
                    // info. Both go into m_hmi.init.
                    final String authCode = jsonObject.getString("data");
                    final String aopId = UserInfo.getLoginInfo().getString("aopId");
                    HavpRouteActivity.this.showPathListView(aopId, authCode, HavpRouteActivity.this.errorBuffer);
                }
                HavpRouteActivity.this.cancelMySimpleDialog();
            }
        });
    }

    /**
     * Shows the no-routes message and clears the time label. errBtn is made INVISIBLE rather than
     * GONE, so it keeps its space in the layout.
     */
    private void noRoute() {
        this.pullTimeTv.setText("");
        this.routeEmptyLL.setVisibility(View.GONE);
        this.errRel.setVisibility(View.GONE);
        this.errCheckRel.setVisibility(View.GONE);
        this.pull_scroll_view.setVisibility(View.GONE);
        this.errLL.setVisibility(View.VISIBLE);
        this.errIv.setImageResource(R.mipmap.msg_icon);
        this.errTv1.setText("暂无路线信息");
        this.errTv2.setText("请稍后重试或连接蓝牙同步路线");
        this.errBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the newest updateTime in the list as MM-dd HH:mm. For example, times 1000 and 5000
     * with lastedTime at 0 raise lastedTime to 5000 and format that value. A null or empty list
     * leaves the label untouched. If every time is 0 and lastedTime is still 0, the label is
     * hidden.
     */
    private void setTime(List<PathInfo> pathInfoList) {
        if (pathInfoList != null && pathInfoList.size() != 0) {
            try {
                for (int i = 0; i < pathInfoList.size(); i++) {
                    if (pathInfoList.get(i).updateTime > this.lastedTime) {
                        this.lastedTime = pathInfoList.get(i).updateTime;
                    }
                }
                if (this.lastedTime != 0) {
                    Date lastTime = new Date(this.lastedTime);
                    Date curTime = new Date(System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    sdf.format(curTime);
                    this.pullTimeTv.setVisibility(View.VISIBLE);
                    this.pullTimeTv.setText(sdf.format(lastTime));
                    return;
                }
                this.pullTimeTv.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touches views, so it runs on the main thread, either directly or through handler message 1.
     * The list is filled in place by getPathList, as the size check that follows relies on. An
     * empty result shows noRoute; otherwise the scroll view is made visible again and the routes
     * are shown.
     */
    private void setBaiduRouteInfo() {
        List<PathInfo> pathInfoList = new ArrayList<>();
        this.m_hmi.getPathList(pathInfoList);
        LogUtils.d("HAVP/m_hmi.getPathList/" + this.hmiStatus);
        LogUtils.d("HAVP/m_hmi.getPathList/pathInfoList/" + JSON.toJSONString(pathInfoList));
        if (pathInfoList.size() == 0) {
            cancelMySimpleDialog();
            noRoute();
            return;
        }
        setTime(pathInfoList);
        cancelMySimpleDialog();
        this.errLL.setVisibility(View.GONE);
        this.pull_scroll_view.setVisibility(View.VISIBLE);
        this.routeAdapter.setData(pathInfoList);
    }

    /**
     * Runs the first SDK init on the calling thread. On success the routes are loaded at once. On
     * failure up to three more attempts follow, 500 ms apart, on a background thread.
     */
    private void showPathListView(final String aopId, final String authCode, final StringBuilder buffer) {
        this.hmiStatus = this.m_hmi.init(aopId, authCode, "YOUR_BAIDU_HMI_APP_KEY", buffer);
        LogUtils.d("HAVP/m_hmi.init/" + this.hmiStatus);
        LogUtils.d("HAVP/aopId/" + aopId);
        if (this.hmiStatus != 0) {
            // retry the SDK init up to three times in the background
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 3; i++) {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // For example, if the second retry returns 0, message 1 is posted about
                        // one second after the first failure and the loop ends.
                        HavpRouteActivity.this.hmiStatus = HavpRouteActivity.this.m_hmi.init(aopId, authCode, "YOUR_BAIDU_HMI_APP_KEY", buffer);
                        LogUtils.d("HAVP：循环获取百度云路线状态：" + HavpRouteActivity.this.hmiStatus);
                        if (HavpRouteActivity.this.hmiStatus == 0) {
                            HavpRouteActivity.this.handler.sendMessage(HavpRouteActivity.this.handler.obtainMessage(1));
                            return;
                        }
                    }
                    // This point is reached only after all three retries fail, so message 1 is
                    // still posted. setBaiduRouteInfo then shows whatever getPathList yields,
                    // which for an empty list is the no-routes message.
                    if (HavpRouteActivity.this.hmiStatus != 0) {
                        HavpRouteActivity.this.handler.sendMessage(HavpRouteActivity.this.handler.obtainMessage(1));
                    }
                }
            }).start();
        } else {
            setBaiduRouteInfo();
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_havp_route;
    }

    /**
     * The adapter is created before the receivers are registered and before command byte 1 is
     * sent, because the route callback writes into routeAdapter. The first data source depends on
     * the launch: the learning panel when isLearn is set, a Bluetooth route request when
     * connected, and otherwise the cache.
     */
    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        this.topView.setPadding(0, statusBarHeight, 0, 0);
        try {
            this.isHasRoute = getIntent().getBooleanExtra("isHasRoute", false);
            // The catch discards any failure reading these extras, leaving both flags false.
            this.isHasErr = getIntent().getBooleanExtra("isHasErr", false);
        } catch (Exception e) {
        }
        this.tv_topTitle.setText("智能泊车");
        this.left_image.setOnClickListener(this);
        this.errBtn.setOnClickListener(this);
        // Only pull-down is enabled, so onPullUpToRefresh below is never triggered.
        this.pull_scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.routeAdapter = new HavpRouteAdapter();
        this.recyclerView.setAdapter(this.routeAdapter);
        this.havpHelper = HavpHelper.getInstance();
        this.havpHelper.registerHAVP(this, this.broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mBleIntentBroadcastReceiver, new IntentFilter("WM_BLE_NOTIFY_INTENT"));
        boolean isLearn = getIntent().getBooleanExtra("isLearn", false);
        if (isLearn) {
            this.learnLL.setVisibility(View.VISIBLE);
            this.routeLL.setVisibility(View.GONE);
            this.routeEmptyLL.setVisibility(View.GONE);
            this.errLL.setVisibility(View.GONE);
            this.errRel.setVisibility(View.GONE);
            this.errCheckRel.setVisibility(View.GONE);
        } else if (BleHelper.isConnectSucc()) {
            HavpHelper.getInstance().bleHAVPControl((byte) 1);
        } else {
            showCache();
        }
        this.pull_scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull sends command byte 0 when Bluetooth is connected; otherwise it falls back
                // to the server auth code and the SDK.
                if (BleHelper.isConnectSucc()) {
                    HavpHelper.getInstance().bleHAVPControl((byte) 0);
                } else {
                    HavpRouteActivity.this.genAuthCodeForBaiduAVP();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // A tap on a route requires a Bluetooth connection and a successful PIN check, where type
        // 0 means passed. The match screen is then opened with request code 100, the route id as a
        // string and the status.
        this.routeAdapter.setCallback(new HavpRouteAdapter.Callback() {
            @Override
            public void clickListener(final int routeId, final String status, final String describe) {
                if (BleHelper.isConnectSucc()) {
                    PinUtil.checkPin(HavpRouteActivity.this, "002", new PinUtil.CallBackListenr() {
                        @Override
                        public void callBack(int type) {
                            if (type == 0) {
                                HavpRouteActivity.this.routeDescribe = status;
                                HavpRouteActivity.this.routeName = describe;
                                Intent intent = new Intent(HavpRouteActivity.this, HavpRouteMatchActivity.class);
                                LogUtils.d("routeId==" + routeId);
                                intent.putExtra("routeId", routeId + "");
                                intent.putExtra("status", status);
                                HavpRouteActivity.this.startActivityForResult(intent, 100);
                            }
                        }
                    }, true);
                } else if (!BleHelper.isPowerON()) {
                    WMToast.showWMToast("蓝牙未开启");
                } else {
                    WMToast.showWMToast("车辆未在蓝牙连接范围");
                }
            }
        });
        // Opens the guide with isFirst set to false.
        this.right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HavpRouteActivity.this, HavpGuideActivity.class);
                intent.putExtra("isFirst", false);
                HavpRouteActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * After returning from another screen, a connected vehicle gets a pull-refresh one second
     * later. The delay runs on a thread and the refresh is posted as handler message 0, so it
     * starts on the UI thread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.isRefreshRoute) {
            this.isRefreshRoute = false;
            if (BleHelper.isConnectSucc()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        HavpRouteActivity.this.handler.sendMessage(HavpRouteActivity.this.handler.obtainMessage(0));
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isRefreshRoute = true;
    }

    /**
     * requestCode is not checked, so results from the terms screen (1) and the match screen (100)
     * are handled alike. Result code 300 reports failures in dialogs; 200 uses toasts for some
     * codes and dialogs for others. A missing "result" extra reads as 0 and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 300) {
            int result = data.getIntExtra("result", 0);
            switch (result) {
                case 8:
                    showDialog("提示", "启动车辆失败");
                    return;
                case 10:
                    showDialog("提示", "启用泊车功能失败,请重试");
                    return;
                case 12:
                    showDialog("提示", "车辆下电失败");
                    return;
                default:
                    return;
            }
        }
        if (resultCode == 200) {
            int result = data.getIntExtra("result", 0);
            switch (result) {
                case 8:
                    WMToast.showWMToast("启动车辆失败");
                    return;
                case 10:
                    WMToast.showWMToast("启用泊车功能失败,请重试");
                    return;
                case 19:
                    showDialog("提示", "选择路线失败");
                    return;
                case 20:
                    showDialog("提示", "车机端正使用路线状态，请监控车辆状态后重试");
                    return;
                // Code 255 shows a centred toast built from the wmtoast layout.
                case 255:
                    LogUtils.d("HAVP : 泊车已退出");
                    // Custom centred toast, with the text set on the inflated wmtoast layout.
                    Toast toast = Toast.makeText(getApplicationContext(), "泊车已退出", Toast.LENGTH_SHORT);
                    View toastView = View.inflate(getApplicationContext(), R.layout.wmtoast, null);
                    TextView txt_toast = (TextView) toastView.findViewById(R.id.tv_msg);
                    txt_toast.setText("泊车已退出");
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Back asks for confirmation instead of closing. Confirming sends command byte 11 and
     * finishes, and onDestroy then sends byte 11 a second time.
     */
    @Override
    public void onBackPressed() {
        LogUtils.d("HAVP 发送指令0x0B ,返回主页面");
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.builder();
        dialog.setMsg("退出学习型泊车？");
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HavpHelper.getInstance().bleHAVPControl((byte) 11);
                HavpRouteActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * errBtn, when Bluetooth is connected, restores the route panel and starts a pull-refresh;
     * otherwise it reruns the server auth-code chain. left_image shows the same exit confirmation
     * as the back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.errBtn:
                if (BleHelper.isConnectSucc()) {
                    this.routeEmptyLL.setVisibility(View.GONE);
                    this.routeLL.setVisibility(View.VISIBLE);
                    this.errLL.setVisibility(View.GONE);
                    this.errCheckRel.setVisibility(View.GONE);
                    this.learnLL.setVisibility(View.GONE);
                    this.errRel.setVisibility(View.GONE);
                    this.pull_scroll_view.setRefreshing();
                    return;
                }
                genAuthCodeForBaiduAVP();
                return;
            case R.id.left_image:
                LogUtils.d("HAVP 发送指令0x0B ,返回主页面");
                CommonAlertDialog dialog = new CommonAlertDialog(this);
                dialog.builder();
                dialog.setMsg("退出学习型泊车？");
                dialog.setCancelable(false);
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                    }
                });
                dialog.setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        HavpHelper.getInstance().bleHAVPControl((byte) 11);
                        HavpRouteActivity.this.finish();
                    }
                });
                dialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * The BLE receiver reference is nulled after it is unregistered, so a repeated call skips that
     * step. Pending handler messages are dropped so no queued refresh or route load touches views
     * after destruction. Command byte 11 is sent on every destroy, including the self-restarts
     * that statuses 8 and 10 cause.
     */
    @Override
    protected void onDestroy() {
        if (this.mBleIntentBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBleIntentBroadcastReceiver);
            this.mBleIntentBroadcastReceiver = null;
        }
        this.handler.removeCallbacksAndMessages(null);
        this.havpHelper.unregisteHAVP(this, this.broadcastReceiver);
        LogUtils.d("HAVP 发送指令0x0B ,返回主页面");
        HavpHelper.getInstance().bleHAVPControl((byte) 11);
        super.onDestroy();
    }
}
