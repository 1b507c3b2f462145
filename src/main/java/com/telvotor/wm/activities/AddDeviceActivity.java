/*
 * Lets the user pick smart-home devices for the current vehicle and returns the picked list to the
 * caller as JSON under "list" with result code 100. Each resume, pull-to-refresh or retry runs
 * getListAuthDevices, which drops fetched devices whose did matches one in boundDevices and hands
 * the rest to AddDeviceAdapter. The adapter's selection callback keeps selectedDevices and the
 * confirm button's state in step. When nothing is left, showBtnView swaps the list for a panel
 * whose buttons either start account binding or launch the vendor app. Worker threads post
 * numbered messages to a main-thread Handler for navigation, binding and the progress dialog.
 */
package com.telvotor.wm.activities;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.BindGeliAccountActivity;
import com.telvotor.wm.activities.meactivity.BindingSuccessActivity;
import com.telvotor.wm.activities.meactivity.MiFamliyActivity;
import com.telvotor.wm.adapters.AddDeviceAdapter;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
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
 *  添加智能设备
 */

public class AddDeviceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    @BindView(R.id.topView)LinearLayout topView;
    @BindView(R.id.btn_bind_mi)Button btn_bind_mi;
    @BindView(R.id.btn_bind_gree)Button btn_bind_gree;
    @BindView(R.id.recylerview)RecyclerView recylerview;
    AddDeviceAdapter addDeviceAdapter ;
    @BindView(R.id.button2)TextView button2;
    @BindView(R.id.tv_topTitle)TextView tv_topTitle;
    @BindView(R.id.nodata_tv)TextView nodata_tv;
    @BindView(R.id.pull_scroll_view)PullToRefreshScrollView pull_scroll_view;
    @BindView(R.id.nodata_rel)RelativeLayout nodata_rel;
    @BindView(R.id.net_error_lay)RelativeLayout net_error_lay;
    @BindView(R.id.net_error_btn)Button net_error_btn;

    /**
     * Fetched devices minus those already bound. It is cleared and refilled on each successful
     * fetch and passed to the adapter as the same list object every time.
     */
    ArrayList<IotDeviceBean> availableDevices =new ArrayList<>();
    /**
     * Copy of the adapter's latest full selection, replaced on every callback. This is the list
     * serialized when the user confirms.
     */
    ArrayList<IotDeviceBean> selectedDevices =new ArrayList<>();

    /**
     * Devices the caller already has, filled once in innitData from the "list" extra. They are
     * only used to filter fetched devices by did.
     */
    List<IotDeviceBean> boundDevices = new ArrayList<>();

    CommonAlertDialog alertDialog;
    AsyncTask futureTask;

    /**
     * Built during activity construction, so it runs on the main thread. Code 100 opens
     * MiFamliyActivity, 200 runs bindMijia, 300 shows the progress dialog and 400 cancels it, so
     * threads off the main thread never touch UI directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    Intent intent = new Intent(AddDeviceActivity.this, MiFamliyActivity.class);
                    startActivity(intent);
                    break;
                case 200:
                    bindMijia();
                    break;
                case 300:
                    MySimpleDialog.showSimpleDialog(AddDeviceActivity.this, "正在获取授权信息......");
                    break;
                case 400:
                    MySimpleDialog.cancelSimpleDialog();
                    break;

            }
        }
    };

    /**
     * Written by the background thread in waitAndShowFutureResult just before it posts message
     * 200, so bindMijia reads it only after it is set.
     */
    private String code_e;//小米授权code
    private String appId = "0";
    private String redirectUri = "https://auth.example/api/mi/oauth2/callback";
    XiaomiOAuthResults oauthResults;
    /**
     * Sends code_e with the current VIN through HttpApis.bind. Code 0 with a data object whose
     * binding is not the string "false" marks the account bound (setMiJiaContent(1)), stores the
     * whole response and opens BindingSuccessActivity with the response as "miCode". Code 0
     * without data changes nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void bindMijia() {
        HttpApis.bind(this,
                UserInfo.getCurrentVehicleVin(),
                code_e,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // An empty body is only logged, with no UI change and the dialog left as
                        // it is.
                        if (responseBody == null) {
                            LogUtils.d("listAuthDevices ");
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                        int code = jsonObject.getIntValue("code");
                        LogUtils.d("MiFamliyActivity-bindMijia=" + jsonObject.toJSONString());
                        switch (code) {
                            case 0: {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    String binding = data.getString("binding");
                                    // The comparison is by string, so a missing binding field
                                    // (null) takes the success branch.
                                    if ("false".equals(binding)) {
                                        WMToast.showWMToast("绑定失败");
                                    } else {
                                        // This flag is what getListAuthDevices and showBtnView
                                        // read later to decide between the bind-account panel and
                                        // the add-device panel.
                                        SharedPreferencesUtil.instance().setMiJiaContent(1);
                                        SharedPreferencesUtil.instance().setMiInforData(jsonObject.toJSONString());
                                        Intent intent = new Intent(AddDeviceActivity.this, BindingSuccessActivity.class);
                                        intent.putExtra("EnterType", "MiJia");
                                        intent.putExtra("miCode", jsonObject.toJSONString());
                                        intent.putExtra("from", "fragment");
                                        startActivity(intent);
                                        MySimpleDialog.cancelSimpleDialog();
                                    }
                                }
                                break;
                            }
                            // Cancels the dialog and shows the server's message. With no break it
                            // continues into default, which only breaks.
                            case 100203:{
                                MySimpleDialog.cancelSimpleDialog();
                                WMToast.showWMToast(jsonObject.getString("message"));
                            }

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Failed requests go to the shared HttpApiHelper handler with an empty
                        // message.
                        HttpApiHelper.onFailedHandler(AddDeviceActivity.this, responseBody, "", error);
                    }
                });
    }

    @OnClick(R.id.iv_topBack)
    public void onbackClicked()
    {
        backAction();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_adddevice;
    }

    /**
     * The confirm button starts disabled at half alpha until the adapter reports a selection.
     * PULL_FROM_START allows a refresh only by pulling down from the top.
     */
    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0,statusBarHeight,0,0);
        setStatusBarHighLight();
        tv_topTitle.setText("添加智能设备");
        button2.setEnabled(false);
        button2.setAlpha(0.5f);
        pull_scroll_view.setOnRefreshListener(this);
        pull_scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The caller may pass its already-bound devices as a JSON array of IotDeviceBean. The list
        // is replaced rather than appended, so the extra is the only source.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("list"))) {
           List<IotDeviceBean> boundDevicesItem=JSON.parseArray(getIntent().getStringExtra("list"), IotDeviceBean.class);
            boundDevices.clear();
            boundDevices.addAll(boundDevicesItem);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(linearLayoutManager);
        // The adapter reports the whole current selection each time, so the list is replaced and
        // deselecting shrinks it. For example, pick two items and then clear both: the size goes 2
        // then 0, and the button returns to disabled at 0.5 alpha.
        addDeviceAdapter = new AddDeviceAdapter(new AddDeviceAdapter.ItemOnclickListenr() {
            @Override
            public void onItem(ArrayList<IotDeviceBean> selectedDevicesitems) {

                selectedDevices.clear();
                selectedDevices.addAll(selectedDevicesitems);

                if (selectedDevices.size()>0){
                    button2.setEnabled(true);
                    button2.setAlpha(1f);
                }else{
                    button2.setEnabled(false);
                    button2.setAlpha(0.5f);
                }
            }
        });
        recylerview.setAdapter(addDeviceAdapter);


        // Logs each selected did, returns the selection as a JSON array in "list" with result code
        // 100, and closes. The caller must check for 100 to read it.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               for (int i=0;i<selectedDevices.size();i++){
                   LogUtils.d("添加设备 AddDeviceAct=="+selectedDevices.get(i).getDid());
               }
               Intent intent=new Intent();
               intent.putExtra("list",JSON.toJSONString(selectedDevices));
               setResult(100,intent);
               finish();
            }
        });

        // The mode comes from the button label. Text containing "去绑定" is set only by
        // showBtnView(1) and opens BindGeliAccountActivity. Any other label looks up the vendor
        // app's launch intent and either asks before starting it or tells the user to install it.
        // Both branches ignore taps within 1000 ms of the last one.
        btn_bind_gree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_bind_gree.getText().toString().contains("去绑定")){
                    if (ClickUtil.isFastDoubleClick(1000)) {
                        return;
                    }
                    Intent intent = new Intent(AddDeviceActivity.this, BindGeliAccountActivity.class);
                    startActivity(intent);
                }else {
                    if (ClickUtil.isFastDoubleClick( 1000L)) return;
                        PackageManager manager = getPackageManager();
                        Intent launchIntent = manager.getLaunchIntentForPackage("com.gree.greesmarthome");
                        if (launchIntent != null) {
                            new CommonAlertDialog(AddDeviceActivity.this).builder()
                                    .setMsg("“智行助手”想要打开“格力”")
                                    .setCancelable(false)
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("打开", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(launchIntent);
                                        }
                                    })
                                    .show();
                        } else {
                            // Kept in a field so the positive button's listener can dismiss it.
                            // Each such dialog overwrites the field.
                            alertDialog = new CommonAlertDialog(AddDeviceActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("您还没有下载格力,请先去下载")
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
            }
        });

        // Same label-based split as the button above. In bind mode a short thread only posts
        // message 100, so MiFamliyActivity is started from the handler on the main thread.
        btn_bind_mi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_bind_mi.getText().toString().contains("去绑定")){
                    if (ClickUtil.isFastDoubleClick(1000)) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(100);
                        }
                    }.start();
                }else {
                    if (ClickUtil.isFastDoubleClick( 1000L)) return;
                    PackageManager manager = getPackageManager();
                    Intent launchIntent = manager.getLaunchIntentForPackage("com.xiaomi.smarthome");
                    if (launchIntent != null) {
                        new CommonAlertDialog(AddDeviceActivity.this).builder()
                                .setMsg("“智行助手”想要打开“米家”")
                                .setCancelable(false)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setPositiveButton("打开", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(launchIntent);
                                    }
                                })
                                .show();
                    } else {
                        alertDialog = new CommonAlertDialog(AddDeviceActivity.this).builder()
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
            }
        });

        // Retries the fetch after the no-network panel, with the same 1 s tap guard.
        net_error_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick(1000L)) return;
                getListAuthDevices();
            }
        });
    }

    /**
     * Pull-to-refresh reruns the same fetch. onRefreshComplete is called there on the no-network,
     * success and failure paths so the spinner stops.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        LogUtils.d("onRefresh");
        getListAuthDevices();
    }

    private void getListAuthDevices() {

        // With no network, no request is sent. Only the error panel is shown and the pull is
        // ended.
        if(!NetUtil.isNetworkAvalible(this)){
            WMToast.showWMToast("无网络，请检查网络连接");
            net_error_lay.setVisibility(View.VISIBLE);
            nodata_rel.setVisibility(View.GONE);
            pull_scroll_view.setVisibility(View.GONE);
            pull_scroll_view.onRefreshComplete();
            return;
        }

        showMySimpleDialog();

        // The type filter comes from the two view states. It is "mi" when only the first equals 2,
        // "gree" when only the second equals 2, and empty when both or neither do. For example,
        // states 2 and 0 give "mi".
        int mijia_show_state=AllViewShowStateUtil.showMiFamily(AddDeviceActivity.this,UserInfo.getCurrentVehicleVin());
        int geli_show_state=AllViewShowStateUtil.showGeli(AddDeviceActivity.this,UserInfo.getCurrentVehicleVin());

        String type="";

        if( mijia_show_state == 2 && geli_show_state!=2){
            type="mi";
        }else if( mijia_show_state!=2 && geli_show_state==2){
            type="gree";
        }


        HttpApis.getIotDevices(AddDeviceActivity.this, UserInfo.getCurrentVehicleVin(), type, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("listAuthDevices-----" + new String(responseBody));
                // Parsed before the try block, so only failures inside the try meet the
                // NotFoundException catch below. Any other exception propagates.
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                try {
                    cancelMySimpleDialog();
                    pull_scroll_view.onRefreshComplete();


                    // Code 0 builds the list, 401 shows the bind-account panel, and every other
                    // code goes to tokenErrorHandler.
                    if (JSON.parseObject(new String(responseBody)).getIntValue("code") == 0) {
                        if (jsonObject != null) {
                            if (availableDevices != null)
                                availableDevices.clear();
                            // Each element is reserialized and parsed into IotDeviceBean, then
                            // checked by did against every bound device. For example, server dids
                            // A, B and C with bound B leave A and C. If every item is filtered
                            // out, the add-device panel (showBtnView(0)) is shown instead of the
                            // list.
                            if (jsonObject.getJSONArray("data").size()>0){

                                pull_scroll_view.setVisibility(View.VISIBLE);
                                nodata_rel.setVisibility(View.GONE);
                                net_error_lay.setVisibility(View.GONE);

                                for (int i=0;i<jsonObject.getJSONArray("data").size();i++){
                                    IotDeviceBean iotDeviceBean = JSON.parseObject(JSON.toJSONString(jsonObject.getJSONArray("data").get(i)), IotDeviceBean.class);
                                    boolean isRepetition = false;
                                    for (int j=0;j<boundDevices.size();j++){
                                        if (boundDevices.get(j).getDid().equals(iotDeviceBean.getDid())){
                                            isRepetition = true;
                                        }
                                    }
                                    if (!isRepetition){
                                        availableDevices.add(iotDeviceBean);
                                    }
                                }

                                addDeviceAdapter.setData(availableDevices);
                                addDeviceAdapter.notifyDataSetChanged();

                                if (availableDevices.size()==0){
                                    showBtnView(0);
                                }else {
                                    pull_scroll_view.setVisibility(View.VISIBLE);
                                    nodata_rel.setVisibility(View.GONE);
                                    net_error_lay.setVisibility(View.GONE);
                                }

                            }else {
                                if (SharedPreferencesUtil.instance().getGeli() != 1
                                        && SharedPreferencesUtil.instance().getMiJiaContent() != 1){
                                    showBtnView(1);
                                }else {
                                    showBtnView(0);
                                }
                            }
                        }
                    }else if (JSON.parseObject(new String(responseBody)).getIntValue("code") == 401) {
                        showBtnView(1);
                    }   else {
                        SwitchActivityUtil.tokenErrorHandler(AddDeviceActivity.this, JSON.parseObject(new String(responseBody)));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Stops the pull spinner and the dialog before handing the error to the shared
                // handler.
                pull_scroll_view.onRefreshComplete();
                cancelMySimpleDialog();
                HttpApiHelper.onFailedHandler(AddDeviceActivity.this, responseBody, "", error);
            }
        });
    }

    /**
     * Parses appId to a long (Long.valueOf throws if it is not numeric), starts the Xiaomi OAuth
     * code request with the fixed scope array and redirect URI, then waits for it off the main
     * thread.
     */
    private void getMiAuthToken() {
            long LappId = Long.valueOf(appId);
            XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                    .setAppId(LappId)
                    .setScope(new int[]{1, 6000, 20000})
                    .setRedirectUrl(redirectUri)
                    .setPhoneNumAutoFill(this,true)
                    .startGetOAuthCode(this);

            waitAndShowFutureResult(future);
    }

    /**
     * Refetching on every resume means returning from a binding screen refreshes both the list and
     * the panel labels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getListAuthDevices();
    }

    /**
     * Hides the list and error panels and shows the empty panel. An argument of 0 sets add-device
     * labels; any other value sets bind-account labels and the no-account message. Button
     * visibility follows the same two view states that getListAuthDevices uses for its type
     * filter.
     */
    private void showBtnView(int istorezero) {
        int mijia_show_state=AllViewShowStateUtil.showMiFamily(AddDeviceActivity.this,UserInfo.getCurrentVehicleVin());
        int geli_show_state=AllViewShowStateUtil.showGeli(AddDeviceActivity.this,UserInfo.getCurrentVehicleVin());

        pull_scroll_view.setVisibility(View.GONE);
        nodata_rel.setVisibility(View.VISIBLE);
        net_error_lay.setVisibility(View.GONE);


        if (istorezero==0){

            btn_bind_mi.setText("去添加米家设备");
            btn_bind_gree.setText("去添加格力设备");

            // When neither state equals 2, none of these branches runs, so the button visibility
            // and nodata_tv text keep whatever they had before.
            if( mijia_show_state == 2 && geli_show_state!=2){
                btn_bind_mi.setVisibility(View.VISIBLE);
                btn_bind_gree.setVisibility(View.GONE);
                nodata_tv.setText("尚未绑定任何智能家居设备\n请前往米家进行添加");
            }else if( mijia_show_state!=2 && geli_show_state==2){
                btn_bind_mi.setVisibility(View.GONE);
                btn_bind_gree.setVisibility(View.VISIBLE);
                nodata_tv.setText("尚未绑定任何智能家居设备\n请前往格力进行添加");
            }else if( mijia_show_state == 2 && geli_show_state==2){

                // With both states equal to 2, the stored flags decide. Only the gree flag set to
                // 1 shows that button, only the mi flag set to 1 shows the mi button, and both set
                // shows both. If neither flag is 1, visibility and text are left as they were.
                if (SharedPreferencesUtil.instance().getGeli()==1
                        &&SharedPreferencesUtil.instance().getMiJiaContent() != 1){
                    btn_bind_mi.setVisibility(View.GONE);
                    btn_bind_gree.setVisibility(View.VISIBLE);
                    nodata_tv.setText("尚未绑定任何智能家居设备\n请前往格力进行添加");
                }else if (SharedPreferencesUtil.instance().getGeli()!=1
                        &&SharedPreferencesUtil.instance().getMiJiaContent() == 1){
                    btn_bind_mi.setVisibility(View.VISIBLE);
                    btn_bind_gree.setVisibility(View.GONE);
                    nodata_tv.setText("尚未绑定任何智能家居设备\n请前往米家进行添加");
                }else if (SharedPreferencesUtil.instance().getGeli()==1
                        &&SharedPreferencesUtil.instance().getMiJiaContent() == 1){
                    btn_bind_mi.setVisibility(View.VISIBLE);
                    btn_bind_gree.setVisibility(View.VISIBLE);
                    nodata_tv.setText("尚未绑定任何智能家居设备\n请前往格力和米家进行添加");
                }
            }
        }else {

            btn_bind_mi.setText("去绑定米家账号");
            btn_bind_gree.setText("去绑定格力账号");
            nodata_tv.setText("尚未绑定任何智能家居平台账号");


            // The bind panel uses only the view states, not the stored flags, and again leaves
            // visibility unchanged when neither state equals 2.
            if( mijia_show_state == 2 && geli_show_state!=2){
                btn_bind_mi.setVisibility(View.VISIBLE);
                btn_bind_gree.setVisibility(View.GONE);
            }else if( mijia_show_state!=2 && geli_show_state==2){
                btn_bind_mi.setVisibility(View.GONE);
                btn_bind_gree.setVisibility(View.VISIBLE);
            }else if( mijia_show_state == 2 && geli_show_state==2){
                btn_bind_mi.setVisibility(View.VISIBLE);
                btn_bind_gree.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Blocks on future.getResult in doInBackground so the main thread stays free. A non-null
     * result stores its code in code_e and posts 200. Because 200 is queued before onPostExecute
     * runs, bindMijia starts its request before message 300 shows the dialog, and bindMijia's
     * success or 100203 branch cancels that dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
        futureTask = new AsyncTask<Void, Void, V>() {
            Exception e;

            @Override
            protected void onPreExecute() {
                LogUtils.d("waiting for Future result...");
            }

            @Override
            protected V doInBackground(Void... params) {
                V result = null;
                LogUtils.d("doInBackground.....");

                try {
                    // Errors are kept in the task's field e instead of being thrown, so
                    // onPostExecute can choose the outcome.
                    result = future.getResult();// wait here
                    LogUtils.d("doInBackground....." + result);
                    XiaomiOAuthResults xiaomiOAuthResults = null;
                    if (result != null) {
                        // The cast assumes the future yields XiaomiOAuthResults, which holds when
                        // it comes from getMiAuthToken.
                        xiaomiOAuthResults = ((XiaomiOAuthResults) result);
                        code_e = xiaomiOAuthResults.getCode();
                        LogUtils.d("doInBackground.....3");
                        handler.sendEmptyMessage(200);
                    }
                } catch (IOException | XMAuthericationException | OperationCanceledException e) {
                    this.e = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                LogUtils.d("onPostExecute.....");
                // 300 is posted on every outcome. On failure or an empty result, 400 follows right
                // after it, so the dialog is shown and then cancelled in that order.
                handler.sendEmptyMessage(300);
                if (result != null) {
                    if (result instanceof XiaomiOAuthResults) {
                        oauthResults = (XiaomiOAuthResults) result;

                        LogUtils.d("onPostExecute:" + oauthResults);
                    }

                    LogUtils.d(result.toString());
                } else if (e != null) {
                    LogUtils.d(e.toString());
                    handler.sendEmptyMessage(400);
                    LogUtils.d("onPostExecute..:" + e.toString());

                } else {
                    handler.sendEmptyMessage(400);
                    LogUtils.d("done and ... get no result :(");
                }
            }
        }.execute();
    }
}
