/*
 * Shows the current vehicle's smart-home devices and handles account binding through the Xiaomi
 * OAuth library. On creation, innitData wires views and listeners, then miBingState asks the
 * server whether the account is bound; if it is, addData and miData load the device list, and a
 * countdown timer then polls each device's work status through getDeviceStatus. Binding runs
 * getMiAuthToken, then waitAndShowFutureResult on a background task, then handler message 200,
 * then bindMijia, which opens BindingSuccessActivity on success. The main-thread handler shows or
 * hides the loading overlay with messages 300 and 400, and onResume refreshes once when
 * BindingSuccessActivity.isSuccess is set.
 */
package com.telvotor.wm.fragments;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.BindingSuccessActivity;
import com.telvotor.wm.activities.meactivity.IotDeviceSupportActivity;
import com.telvotor.wm.activities.meactivity.MiFamliyActivity;
import com.telvotor.wm.adapters.MifamilyFragmentAdapter;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.MiListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 米家家居
 */

@SuppressLint("ValidFragment")
public class MifamilyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    @BindView(R.id.bt_iKonow)
    Button bt_iKonow;

    @BindView(R.id.bt_gobind)
    Button bt_gobind;

    @BindView(R.id.loding_bg)
    TextView lodingBg;

    /**
     * Pull-to-refresh container: a pull triggers onRefresh, and each request path calls
     * onRefreshComplete to stop the header spinner.
     */
    @BindView(R.id.scroll_me)
    PullToRefreshScrollView scrollMe;

    private LoadingLayout headloadingLayout;

    /**
     * Layout holding the device list and the no-data view; it is hidden when the network, login or
     * server state is bad, or when no account is bound.
     */
    @BindView(R.id.has_lay)
    View has_lay;


    /**
     * Created lazily by getCountDownTimer and reused, started after each successful device-list
     * load, and cancelled and nulled in onDestroy.
     */
    public MyCountDownTimer myCountDownTimer;

    @BindView(R.id.pullRefreshListView)
    MiListView listView;

    /**
     * Shared with the adapter, so it must be changed in place with clear and addAll rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private List<IotDeviceBean> data;//设备列表
    private MifamilyFragmentAdapter adapter;

    /**
     * Suggestion area shown when the server reports the account is not bound.
     */
    @BindView(R.id.ll_sugest)
    LinearLayout ll_sugest;

    @BindView(R.id.net_error_btn)
    Button net_error_btn;

    /**
     * Error layout with a retry button; shown instead of has_lay when there is no network, the
     * login has expired or a request fails.
     */
    @BindView(R.id.net_error_lay)
    View net_error_lay;

    @BindView(R.id.noBindLookTv)
    TextView noBindLookTv;

    @BindView(R.id.noDeviceLookTv)
    TextView noDeviceLookTv;

    /**
     * Placeholder shown when the vehicle is missing, the list request fails or the device list is
     * empty.
     */
    @BindView(R.id.no_data)
    RelativeLayout noData;

    /**
     * Kept as a field so the positive button's listener can dismiss the same dialog it belongs to.
     */
    CommonAlertDialog alertDialog;


    private String TAG = "MiFamliyActivity";

    /**
     * Parsed with Long.valueOf in getMiAuthToken, so it must hold only decimal digits or a
     * NumberFormatException is thrown.
     */
    private String appId = "0000000000000000000";
    private String redirectUri = "https://qa-open.example/api/mi/oauth2/callback";

    /**
     * Authorization code, written on the AsyncTask's background thread and read in bindMijia after
     * message 200 is handled on the main thread.
     */
    private String code_e;


    /**
     * Last successful OAuth result, stored in onPostExecute; it is kept here but not read anywhere
     * in this class.
     */
    XiaomiOAuthResults oauthResults;
    /**
     * Holds the running authorization task started by waitAndShowFutureResult.
     */
    AsyncTask waitTask;


    /**
     * Created on the main thread while the fragment is built, so it runs on the main looper, and
     * background threads and the AsyncTask use it to reach the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 opens MiFamliyActivity, 200 sends the bind request, 300 shows the loading
            // overlay and dialog, and 400 hides them; any other code is ignored.
            switch (msg.what) {
                case 100:
                    {
                        Intent intent = new Intent(getActivity(),MiFamliyActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 200:
                    bindMijia();
                    break;
                case 300:
                    lodingBg.setVisibility(View.VISIBLE);
                    MySimpleDialog.showSimpleDialog(getActivity(),"正在获取授权信息......");
                    break;
                case 400:
                    MySimpleDialog.cancelSimpleDialog();
                    lodingBg.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 绑定米家
     * */

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void bindMijia() {
        // Sends the OAuth code saved in code_e together with the current VIN, so it must run only
        // after waitAndShowFutureResult has stored a code.
        String vin = UserInfo.getCurrentVehicleVin();
        HttpApis.bind(getActivity(), vin, code_e, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Hides the loading overlay before anything else, so it also goes away when the
                // body is null or the response code is not handled.
                handler.sendEmptyMessage(400);
                if (bytes == null) {
                    LogUtils.d("listAuthDevices ");
                    return;
                }
                JSONObject data= JSON.parseObject(new String(bytes));
                int code = data.getIntValue("code");
                // Stops any pull-to-refresh spinner that is still showing, since binding can begin
                // while the scroll view is refreshing.
                scrollMe.onRefreshComplete();
                LogUtils.d("MiFamliyActivity-bindMijia="+data.toJSONString());
                switch (code) {
                    case 0:
                        JSONObject mijiaData = data.getJSONObject("data");
                        if (mijiaData!=null){
                            // The binding flag is compared as a string, so only the exact text
                            // "false" counts as not bound; a missing flag goes on to the success
                            // branch.
                            if ("false".equals(mijiaData.getString("binding"))){// 系统是否绑定了用户的米家账号
                                WMToast.showWMToast("绑定失败");
                            }else {
                                // Saves the bound state and the full response before opening the
                                // success screen, which also receives the same JSON as the
                                // "miCode" extra.
                                SharedPreferencesUtil.instance().setMiJiaContent(1);
                                SharedPreferencesUtil.instance().setMiInforData(data.toJSONString());
                                Intent intent = new Intent(getActivity(), BindingSuccessActivity.class);
                                intent.putExtra("EnterType","MiJia");
                                intent.putExtra("from","fragment");
                                intent.putExtra("miCode",data.toJSONString());
                                startActivity(intent);
                                lodingBg.setVisibility(View.GONE);
                                MySimpleDialog.cancelSimpleDialog();
                            }
                        }
                        break;
                    // The server's message is shown directly; any response code other than 0 and
                    // this one is ignored apart from the overlay hidden above.
                    case 100203://授权失败
                        MySimpleDialog.cancelSimpleDialog();
                        lodingBg.setVisibility(View.GONE);
                        WMToast.showWMToast(data.getString("message"));
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Hides the overlay first, then leaves the error display to the shared failure
                // helper.
                handler.sendEmptyMessage(400);
                HttpApiHelper.onFailedHandler(getActivity(), bytes, "", throwable);
            }
        });
    }



    /**
     * Empty constructor; all setup happens in onCreateView once the views are bound.
     */
    @SuppressLint("ValidFragment")
    public MifamilyFragment() {

    }

    /**
     * Called only after miBingState has confirmed binding; it checks that a vehicle is selected
     * and then loads that vehicle's devices.
     */
    private void addData() {
        JSONObject loginInfo = UserInfo.getLoginInfo();
        String VIN = UserInfo.getCurrentVehicleVin();
        // An empty VIN shows the placeholder and skips the request entirely, so the list stays as
        // it was.
        if (VIN.equals("")) {
            WMToast.showWMToast("未绑定车辆！");
            has_lay.setVisibility(View.VISIBLE);
            ll_sugest.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        // Passes the login info only so miData can return early when it is null; the request
        // itself uses only the VIN.
        miData(loginInfo,VIN);

    }



    /**
     * 查询设备工作状态
     * */
    private void getDeviceStatus(int position, String commandId) {
        // Offline devices are not queried: their loading flag is cleared so the row stops its
        // spinner, and their status is left as it was.
        if (!data.get(position).isOnline()) {

            data.get(position).setLoading(false);
            adapter.notifyDataSetChanged();

        } else {

            data.get(position).setLoading(true);
            adapter.notifyDataSetChanged();
            // Keeps a reference to the bean being queried so the callbacks can tell whether the
            // list was reloaded while the request was in flight.
            final IotDeviceBean item = data.get(position);

            HttpApis.getControlResult(getActivity(), commandId, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // If miData refilled the list meanwhile, the slot now holds a new object or no
                    // longer exists, so the stale reply is dropped instead of updating the wrong
                    // device.
                    if (position >= data.size() || data.get(position) != item) return;
                    JSONObject jsonObject = JSON.parseObject(new String(bytes));
                    LogUtils.d("getControlResult"+jsonObject);
                    try {

                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {//0 success
                            JSONObject dataMe = jsonObject.getJSONObject("data");
                            JSONArray deviceResults = dataMe.getJSONArray("commandDeviceResults");//control status
                            if (deviceResults != null && deviceResults.size() != 0) {
                                // Only the first command result is read; its "work" flag maps true
                                // to status "1", false to "2", and null to "3" with a failure
                                // text.
                                JSONObject deviceResult = JSON.parseObject(JSON.toJSONString(deviceResults.get(0)));
                                if (deviceResult.getBoolean("work") == null) {
                                    data.get(position).setWorkStatus("3");
                                    data.get(position).setErr("获取失败");
                                } else {
                                    if (deviceResult.getBoolean("work")==true){//开机
                                        data.get(position).setWorkStatus("1");
                                    }else{
                                        data.get(position).setWorkStatus("2");
                                    }
                                }
                            } else {
                                data.get(position).setWorkStatus("3");
                                data.get(position).setErr("获取失败");
                            }
                        } else {
                            // A non-zero code sets status "3" and uses the server message as the
                            // error text, or a default text when the message is empty.
                            data.get(position).setWorkStatus("3");
                            if (!StringUtils.isEmpty(jsonObject.getString("message"))){
                                data.get(position).setErr(jsonObject.getString("message"));
                            }else {
                                data.get(position).setErr("获取失败");
                            }
                            // Lets the shared helper react to the response, for example a token
                            // error; it parses the body again from the raw bytes.
                            SwitchActivityUtil.tokenErrorHandler(getActivity(),JSON.parseObject(new String(bytes)));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even when parsing throws, so the row's spinner always stops after a
                    // reply.
                    data.get(position).setLoading(false);
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Same stale-reply check as in onSuccess; a network failure marks the device
                    // as status "3" with a network error text.
                    if (position >= data.size() || data.get(position) != item) return;
                    data.get(position).setWorkStatus("3");
                    data.get(position).setLoading(false);
                    data.get(position).setErr("网络不稳定");
                    adapter.notifyDataSetChanged();
                    HttpApiHelper.onFailedHandler(getActivity(), bytes, "", throwable);
                }
            });

        }
    }

    /**
     * Starts the OAuth authorization flow and hands its future to waitAndShowFutureResult, which
     * blocks for it off the main thread.
     */
    private void getMiAuthToken() {
        long miAppId = Long.valueOf(appId);
        // The scope values and redirect URL are passed to the library unchanged; the future it
        // returns resolves once the user completes or cancels authorization.
        waitAndShowFutureResult(new XiaomiOAuthorize()
                .setAppId(miAppId)
                .setScope(new int[]{1, 6000, 20000})
                .setRedirectUrl(redirectUri)
                .setPhoneNumAutoFill(getActivity(), true)
                .startGetOAuthCode(getActivity()));
    }

    /**
     * Runs once per view creation, after ButterKnife has bound the fields, because every step
     * below uses the bound views.
     */
    private void innitData() {
        scrollMe.setOnRefreshListener(this);
        headloadingLayout = scrollMe.getHeaderLayout();
        headloadingLayout.setHorzitalTextLoading(0);

        // The list must exist before the adapter is built, since the adapter is given this same
        // instance.
        data = new ArrayList<>();
        adapter = new MifamilyFragmentAdapter(getActivity(), data, new MifamilyFragmentAdapter.Callback() {

            @Override
            public void callback(int position) {
                // A row callback re-queries that row's status with the command id stored on its
                // bean.
                getDeviceStatus(position, data.get(position).getQueryCommandId());
            }
        });

        net_error_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//重加载数据

                // Taps that ClickUtil reports as a fast repeat within one second are ignored, so
                // one tap starts at most one status request.
                if (ClickUtil.isFastDoubleClick(1000L)) {

                    return;

                }
                miBingState();
            }
        });

        noDeviceLookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查看支持的设备
                if (ClickUtil.isFastDoubleClick(1000L)) {

                    return;

                }
                if (!NetUtil.isNetworkAvalible(getActivity())) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }
                Intent intent = new Intent(getActivity(), IotDeviceSupportActivity.class);
                intent.putExtra("platform","mi");
                startActivity(intent);
            }
        });

        noBindLookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查看支持的设备
                if (ClickUtil.isFastDoubleClick(1000L)) {

                    return;

                }
                if (!NetUtil.isNetworkAvalible(getActivity())) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }
                Intent intent = new Intent(getActivity(), IotDeviceSupportActivity.class);
                intent.putExtra("platform","mi");
                startActivity(intent);
            }
        });


        listView.setAdapter(adapter);

        // Starts the first bind-state check as soon as the view is set up; later checks come from
        // pull-to-refresh, the retry button and onResume.
        miBingState();//是否开通米家

        // Listeners for the two bottom buttons are set last, after the first request has been
        // sent.
        innitListener();

    }

    /**
     * Wires the two action buttons: one opens MiFamliyActivity through the handler, the other
     * launches the smart-home app if it is installed.
     */
    private void innitListener() {
        LogUtils.i("name0=" + android.os.Process.myPid());
        bt_iKonow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickUtil.isFastDoubleClick(1500)) {
                    LogUtils.d("--MeFragment your hand fast--");
                    return;
                }
                if (!NetUtil.isNetworkAvalible(getActivity())) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                    return;
                }
                // The message is posted from a worker thread, but the handler runs it on the main
                // thread, where the activity is started.
                new Thread() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(100);
                    }
                }.start();
            }
        });

        bt_gobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(1000L)) {
                    return;
                }
                // getLaunchIntentForPackage returns null when the package is not installed, and
                // that decides which dialog is shown.
                PackageManager packageManager = getActivity().getPackageManager();
                final Intent intent = packageManager.getLaunchIntentForPackage("com.xiaomi.smarthome");
                // When the app is installed, the user confirms in a dialog first; the negative
                // button does nothing beyond closing it.
                if (intent != null) {
                    new CommonAlertDialog(getActivity())
                            .builder()
                            .setMsg("“车联助手”想要打开“米家”")
                            .setCancelable(false)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton("打开", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 打开米家
                                    startActivity(intent);
                                }
                            }).show();

                }else {
                    //没有米家APP
                    alertDialog = new CommonAlertDialog(getActivity())
                            .builder()
                            .setTitle("提示")
                            .setMsg("您还没有下载米家,请先去下载")
                            .setCancelable(false)
                            .setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });


    }


    /**
     * Builds a confirmation dialog whose positive button opens MiFamliyActivity through handler
     * message 100; cancel does nothing.
     */
    private void isMi() {
        CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity());
        alertDialog
                .builder();
        alertDialog.setTitle(getResources().getString(R.string.miIsNOt));
        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(100);
                            }
                        }.start();
                    }
                });
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialog.show();
    }

    /**
     * 判断是否绑定米家
     */
    private void miBingState() {

        // Without a network it switches straight to the error layout and makes no request.
        if (!NetUtil.isNetworkAvalible(getActivity())) {
            WMToast.showWMToast("无网络，请检查网络连接");
            has_lay.setVisibility(View.GONE);
            net_error_lay.setVisibility(View.VISIBLE);
            return;
        }

        MySimpleDialog.showSimpleDialog(getActivity());

        // Clears the return-from-bind flag so onResume does not start a second check for the same
        // bind.
        BindingSuccessActivity.isSuccess = false;
        // Shows the pull-to-refresh header while the request runs; every response path calls
        // onRefreshComplete except a null body.
        scrollMe.setRefreshing();

        try {

            String VIN = UserInfo.getCurrentVehicleVin();
            String deviceId = UserInfo.getLoginInfo().getString("deviceId");
            String token = UserInfo.getLoginInfo().getString("token");
            LogUtils.d("MiFamliyActivity：UserInfo.getCurrentVehicleVin():" + VIN);
            // An empty VIN only shows a toast; the state request is still sent, and addData
            // catches the empty VIN later.
            if (TextUtils.isEmpty(VIN)){
                WMToast.showWMToast("您还没有车辆");
            }
            // Response code 0 means the query worked and the binding flag decides the view; 100101
            // means the login has expired; any other code shows the server-error state.
            HttpApis.miState(getActivity(), deviceId, token, VIN, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    MySimpleDialog.cancelSimpleDialog();
                    if (bytes == null) {
                        LogUtils.d("listAuthDevices ");
                        return;
                    }
                    JSONObject data = JSON.parseObject(new String(bytes));
                    int code = data.getIntValue("code");
                    LogUtils.d("miBingState="+data.toJSONString());
                    switch (code) {
                        case 0:
                            net_error_lay.setVisibility(View.GONE);
                            scrollMe.onRefreshComplete();
                            JSONObject mijiaData = data.getJSONObject("data");
                            if (mijiaData!=null){
                                // Not bound: show the suggestion area and hide the device layout,
                                // so no device request is made.
                                if ("false".equals(mijiaData.getString("binding"))){// 系统是否绑定了用户的米家账号
                                    ll_sugest.setVisibility(View.VISIBLE);
                                    has_lay.setVisibility(View.GONE);
                                }else {
                                    // Bound: pull-to-refresh is allowed again, since the error
                                    // branches set manual-only mode, and then the device list is
                                    // loaded.
                                    scrollMe.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                   addData();
                                }
                            }
                            break;
                        case 100101://未登录
                            scrollMe.onRefreshComplete();
                            has_lay.setVisibility(View.GONE);
                            net_error_lay.setVisibility(View.VISIBLE);
                            // Manual-only mode keeps the user from pulling to refresh while logged
                            // out, and the app is then sent to the login screen.
                            scrollMe.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                            SwitchActivityUtil.goLogin(getActivity());
                            break;
                        default:
                            has_lay.setVisibility(View.GONE);
                            net_error_lay.setVisibility(View.VISIBLE);
                            scrollMe.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                            scrollMe.onRefreshComplete();
                            WMToast.showWMToast("服务器异常，请稍后再试");
                            has_lay.setVisibility(View.GONE);
                            ll_sugest.setVisibility(View.GONE);
                            net_error_lay.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                // Transport failures use the same error layout as bad server codes, so the retry
                // button can restart the check.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    MySimpleDialog.cancelSimpleDialog();
                    scrollMe.onRefreshComplete();
                    WMToast.showWMToast("请求超时，请稍后再试");
                    has_lay.setVisibility(View.GONE);
                    ll_sugest.setVisibility(View.GONE);
                    net_error_lay.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while reading the login info or sending the request; the
            // dialog and spinner are cleared, but the layouts are left unchanged.
            MySimpleDialog.cancelSimpleDialog();
            scrollMe.onRefreshComplete();
            WMToast.showWMToast("服务器异常，请稍后再试");
        }

    }


    /**
     * 获取米家数据
     */
    private void miData(JSONObject data, String vin) {

        // Checks the network again, since this method can be reached by paths other than
        // miBingState.
        if (!NetUtil.isNetworkAvalible(getActivity())) {
            WMToast.showWMToast("无网络，请检查网络连接");
            has_lay.setVisibility(View.GONE);
            net_error_lay.setVisibility(View.VISIBLE);
            return;
        }
        // Returns early when there is no login info; nothing here stops the refresh spinner in
        // that case.
        if (data == null) {
            return;
        }
        LogUtils.d(""+ TAG + "-VIN;" + vin + "");
        // Requests the device list for this VIN from the "mi" platform.
        HttpApis.getIotDevices(getActivity(),  vin, "mi", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes == null) {
                    return;
                }
                // This local JSON object hides both the method parameter and the field of the same
                // name, so the field is reached below as MifamilyFragment.this.data.
                JSONObject data = JSON.parseObject(new String(bytes));
                int code = data.getIntValue("code");
                LogUtils.d("miData="+data.toJSONString());
                scrollMe.onRefreshComplete();
                // Non-zero codes hide the list and show the placeholder, and the return below then
                // skips the list update, so the old data stays in memory.
                if (TextUtils.isEmpty(data.toJSONString())){//请求结果失败
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                switch (code) {
                    case 0:
                        break;
                    default:
                        listView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        break;
                }
                if (code != 0) {
                    return;
                }
                try {
                    // The list is refilled in place so the adapter, which holds the same list,
                    // sees the new devices after notifyDataSetChanged.
                    MifamilyFragment.this.data.clear();
                    MifamilyFragment.this.data.addAll(JSON.parseArray(data.getJSONArray("data").toJSONString(), IotDeviceBean.class));

                    adapter.notifyDataSetChanged();

                    // The timer is created once and restarted on every successful load; its
                    // onFinish then polls the status of every device in the new list.
                    getCountDownTimer();
                    myCountDownTimer.start();

                    has_lay.setVisibility(View.VISIBLE);
                    ll_sugest.setVisibility(View.GONE);
                    LogUtils.d("-size="+MifamilyFragment.this.data.size());
                    // An empty array still counts as success: has_lay is shown, but the no-data
                    // placeholder replaces the list.
                    if (MifamilyFragment.this.data.size()==0){
                        listView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }else {
                        listView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    LogUtils.e("MiFamliyActivity-listAuthDevices:" + e.toString());
                }
            }

            // A failed list request shows the placeholder and leaves the error message to the
            // shared helper.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                scrollMe.onRefreshComplete();
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                HttpApiHelper.onFailedHandler(getActivity(), bytes, "", throwable);
            }
        });

    }


    /**
     * Waits for the OAuth future on a background thread, because getResult blocks until the user
     * finishes authorizing.
     */
    @SuppressLint("StaticFieldLeak")
    private <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
        // The field keeps the task's first failure so onPostExecute, which runs on the main
        // thread, can choose which message to send.
        waitTask = new AsyncTask<Void, Void, V>() {
            Exception exception;

            @Override
            protected void onPreExecute() {
                LogUtils.d("waiting for Future result...");
            }

            @Override
            protected V doInBackground(Void... params) {
                LogUtils.d("doInBackground.....");
                V result = null;
                try {
                    // Blocks here; IOException, authentication errors and cancellation are caught
                    // below and stored instead of crashing the task.
                    result = future.getResult();
                    LogUtils.d("doInBackground....." + result);
                    if (null != result) {
                        XiaomiOAuthResults mresult = (XiaomiOAuthResults) result;
                        // The result is cast straight to XiaomiOAuthResults, so callers must pass
                        // a future whose result type is that class.
                        code_e = mresult.getCode();
                        LogUtils.d("doInBackground....." + "3=" + mresult.getCode());

                        // Sent from the background thread, so message 200 is queued before the 300
                        // sent in onPostExecute; bindMijia therefore starts its request before the
                        // overlay appears, and its callbacks send 400 to hide it.
                        handler.sendEmptyMessage(200);
                    }
                } catch (IOException e) {
                    exception = e;
                } catch (XMAuthericationException e) {
                    exception = e;
                } catch (OperationCanceledException e) {
                    exception = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                LogUtils.d("onPostExecute.....");

                // Shows the loading overlay in every outcome; the failure and no-result branches
                // below then queue 400 right after it, so the overlay is hidden again at once.
                handler.sendEmptyMessage(300);

                if (null != result) {
                    if (result instanceof XiaomiOAuthResults) {
                        oauthResults = (XiaomiOAuthResults) result;
                        LogUtils.d("onPostExecute:" + oauthResults);
                    }
                    LogUtils.d(result.toString());
                } else if (null != exception) {
                    LogUtils.d(exception.toString());

                    handler.sendEmptyMessage(400);//ok 授权结束
                    LogUtils.d("onPostExecute..:" + exception.toString());
                } else {
                    handler.sendEmptyMessage(400);//ok 授权结束
                    LogUtils.d("done and ... get no result :(");
                }
            }

        }.execute();
    }

    /**
     * Creates the poll timer only once, so each call to start reuses the same instance.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            // Created with 1000 ms values and an empty onTick, so only onFinish does work.
            myCountDownTimer = new MyCountDownTimer(1000L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Reads data.size() on each loop pass and queries every row, including offline
                    // ones, which getDeviceStatus handles without a request.
                    for (int i = 0; i < data.size(); i++) {//更新多个
                        getDeviceStatus(i, data.get(i).getQueryCommandId());
                    }
                }
            };
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife must bind the views before innitData runs, because it sets listeners and an
        // adapter on the bound fields.
        View view = inflater.inflate(R.layout.fragment_mifamily, container, false);
        ButterKnife.bind(this, view);
        innitData();
        return view;
    }

    @Override
    public void onPageSelected() {

    }

    /**
     * Cancels the poll timer and drops it, so no more status requests start after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myCountDownTimer!=null){
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    /**
     * A pull-to-refresh starts again from the bind-state check rather than reloading only the
     * device list.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        miBingState();//是否开通米家
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag read here is cleared before the refresh, and miBingState clears it as well, so
        // one successful bind leads to at most one refresh here.
        LogUtils.d("MifamilyFragment onResume() isSuccess:"+BindingSuccessActivity.isSuccess);
        //绑定成功页面返回刷新
        if (BindingSuccessActivity.isSuccess){
            BindingSuccessActivity.isSuccess = false;
            ll_sugest.setVisibility(View.GONE);
            has_lay.setVisibility(View.VISIBLE);
            miBingState();//是否开通米家
        }


    }
}
