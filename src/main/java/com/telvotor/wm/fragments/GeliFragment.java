/*
 * Shows a screen that checks whether the user's Geli account is bound and switches between three
 * panels: an unbound panel with a bind button, a bound panel holding the device list or an empty
 * placeholder, and a network error panel. onCreateView binds the views and calls initData, which
 * wires pull-to-refresh and the adapter and then starts getGeliBindState. When the account is
 * bound, that request hands off to addData and then getGeliData, which refills the shared data
 * list the adapter displays. Pull-to-refresh, the retry button and onResume after a binding
 * success all restart this same chain.
 */
package com.telvotor.wm.fragments;

import android.content.Intent;
import android.os.Bundle;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.BindGeliAccountActivity;
import com.telvotor.wm.activities.meactivity.BindingSuccessActivity;
import com.telvotor.wm.activities.meactivity.IotDeviceSupportActivity;
import com.telvotor.wm.adapters.IotDevicesAdapter;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.MiListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：格力数据界面
 */
public class GeliFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    @BindView(R.id.net_error_btn)
    Button net_error_btn;
    @BindView(R.id.net_error_lay)
    View net_error_lay;
    @BindView(R.id.ll_binded_geli)
    LinearLayout ll_binded_geli;//绑定成功，显示设备列表
    @BindView(R.id.ll_unbind_geli)
    LinearLayout ll_unbind_geli;//没有绑定，显示绑定账号按钮
    @BindView(R.id.btn_login_geli)
    Button btn_login_geli;//绑定账号按钮
    @BindView(R.id.lookTv)
    TextView lookTv;//查看设备
    @BindView(R.id.pullRefreshListView)
    MiListView listView;//设备列表
    @BindView(R.id.scroll_me)
    PullToRefreshScrollView scrollMe;
    @BindView(R.id.no_data)
    RelativeLayout noData;
    @BindView(R.id.loding_bg)
    TextView lodingBg;
    @BindView(R.id.noDeviceLookTv)
    TextView noDeviceLookTv;
    /**
     * Holds the same list object as data, so getGeliData edits that list in place and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private IotDevicesAdapter adapter;
    /**
     * Created once in initData; each successful device request clears and refills it.
     */
    private List<IotDeviceBean> data;
    /**
     * Header of scrollMe, used only to set its text loading mode once in initData.
     */
    private LoadingLayout headloadingLayout;
    /**
     * Kept in a field so the positive button's listener can dismiss this same dialog when clicked.
     */
    CommonAlertDialog alertDialog;

    //初始化数据
    private void initData() {
        // Must run after ButterKnife.bind, because every bound view field is null until then.
        scrollMe.setOnRefreshListener(this);
        headloadingLayout = scrollMe.getHeaderLayout();
        headloadingLayout.setHorzitalTextLoading(0);

        data = new ArrayList<>();
        // The item callback is empty, so it does nothing when the adapter invokes it.
        adapter = new IotDevicesAdapter(getActivity(), data, new IotDevicesAdapter.Callback() {
            @Override
            public void callback(int position) {

            }
        });

        // Retry repeats the whole bind-state check, not just the device request.
        net_error_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGeliBindState();
            }
        });

        listView.setAdapter(adapter);
        // Initial load, run each time the view is created.
        getGeliBindState();
    }

    //点击事件处理
    @OnClick({R.id.btn_login_geli, R.id.lookTv, R.id.noDeviceLookTv, R.id.bt_gobind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_geli://绑定账号
                // Each branch ignores a click that ClickUtil reports within 1000 ms of the
                // previous one, before doing anything else.
                if (ClickUtil.isFastDoubleClick(1000L)) return;
                if (NetUtil.isNetworkAvalible(getActivity())) {
                    Intent intent = new Intent(getActivity(), BindGeliAccountActivity.class);
                    startActivity(intent);
                } else {
                    WMToast.showWMToast("无网络，请检查网络状态");
                }
                break;
            case R.id.lookTv:
            case R.id.noDeviceLookTv://支持设备列表
                if (ClickUtil.isFastDoubleClick(1000L)) return;
                if (NetUtil.isNetworkAvalible(getActivity())) {
                    Intent intent = new Intent(getActivity(), IotDeviceSupportActivity.class);
                    // The supported-device screen receives the platform string under the key
                    // "platform".
                    intent.putExtra("platform", "gree");
                    startActivity(intent);
                } else {
                    WMToast.showWMToast("无网络，请检查网络状态");
                }
                break;
            case R.id.bt_gobind://跳转格力
                if (ClickUtil.isFastDoubleClick(1000L)) return;
                // getLaunchIntentForPackage returns null when that package has no launchable
                // activity on the device, which selects the download notice below.
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.gree.greesmarthome");
                if (launchIntent != null) {
                    // Asks for confirmation before leaving the app; the cancel button only closes
                    // the dialog.
                    new CommonAlertDialog(getActivity()).builder().setMsg("“小威随行”想要打开“格力”")
                            .setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(launchIntent);
                        }
                    }).show();

                } else {

                    // Not cancelable, so the only way out is the button, which dismisses the
                    // dialog through the field.
                    alertDialog = new CommonAlertDialog(getActivity()).builder().setTitle("提示")
                            .setMsg("您还没有下载格力,请先去下载").setCancelable(false).setPositiveButton("我知道了",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });
                    alertDialog.show();
                }
                break;
        }
    }

    /**
     * Nothing reloads when the page is selected; loading happens on view creation, refresh, retry
     * and resume.
     */
    @Override
    public void onPageSelected() {
    }

    //获取格力绑定信息
    private void getGeliBindState() {

        // Offline: both account panels are hidden and the error panel shown, with no request,
        // spinner or refresh header.
        if (!NetUtil.isNetworkAvalible(getActivity())) {
            WMToast.showWMToast("无网络，请检查网络连接");
            ll_binded_geli.setVisibility(View.GONE);
            ll_unbind_geli.setVisibility(View.GONE);
            net_error_lay.setVisibility(View.VISIBLE);
            return;
        }
        // The blocking dialog and refresh header are shown before the request, so the callbacks
        // are responsible for closing them.
        MySimpleDialog.showSimpleDialog2(getActivity());
        scrollMe.setRefreshing();
        // Cleared because this request already reloads the state that the flag asks onResume to
        // reload.
        BindingSuccessActivity.isGreeSuccess = false;
        HttpApis.getGreeState(getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                // Called for transport failures and error statuses reported by the async handler.
                scrollMe.onRefreshComplete();
                WMToast.showWMToast("请求超时，请稍后再试");
                ll_binded_geli.setVisibility(View.GONE);
                ll_unbind_geli.setVisibility(View.GONE);
                net_error_lay.setVisibility(View.VISIBLE);
                MySimpleDialog.cancelSimpleDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String response = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(response);
                LogUtils.d("GeliFragment 获取格力绑定信息：" + jsonObject.toJSONString());
                // getIntValue yields 0 when "code" is absent, so such a reply takes the success
                // path.
                int code = jsonObject.getIntValue("code");
                // Panels are set before the try block, so the error panel is already showing if
                // parsing below throws.
                if (code != 0) {
                    ll_binded_geli.setVisibility(View.GONE);
                    ll_unbind_geli.setVisibility(View.GONE);
                    net_error_lay.setVisibility(View.VISIBLE);
                } else {
                    net_error_lay.setVisibility(View.GONE);
                }
                try {
                    if (code != 0) {
                        // The log text marks this code as another login; the user is sent to the
                        // login screen.
                        if (code == 100101) {
                            LogUtils.d("home tab other login");
                            SwitchActivityUtil.goLogin(getActivity());
                        } else {
                            scrollMe.onRefreshComplete();
                            WMToast.showWMToast("服务器异常，请稍后再试");
                            ll_binded_geli.setVisibility(View.GONE);
                            ll_unbind_geli.setVisibility(View.GONE);
                            net_error_lay.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        boolean binding = data.getBoolean("binding");
                        if (binding) {//绑定
                            // Once bound, the scroll view only allows pulling from the start.
                            scrollMe.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            // The bound panel is made visible later, by addData when there is
                            // no VIN, or when the device list request in getGeliData returns
                            // code 0.
                            addData();
                            return;
                        } else {//未绑定
                            // The refresh ends here because no further request follows for an
                            // unbound account.
                            scrollMe.onRefreshComplete();
                            ll_binded_geli.setVisibility(View.GONE);
                            ll_unbind_geli.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after each return above, so the blocking dialog is
                    // dismissed on every outcome, including the handoff to addData while the
                    // device request may still be running.
                    MySimpleDialog.cancelSimpleDialog();
                    MySimpleDialog.cancelSimpleDialog();
                }
            }
        });
    }

    private void addData() {
        // Passed on to getGeliData, which stops when it is null.
        JSONObject login = UserInfo.getLoginInfo();
        String vin = UserInfo.getCurrentVehicleVin();
        // An empty VIN shows the bound panel with the placeholder instead of requesting devices,
        // e.g. no current vehicle gives the "未绑定车辆！" toast and noData visible.
        if (vin.equals("")) {
            WMToast.showWMToast("未绑定车辆！");
            scrollMe.onRefreshComplete();
            ll_binded_geli.setVisibility(View.VISIBLE);
            ll_unbind_geli.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            getGeliData(login, vin);
        }
    }

    private void getGeliData(JSONObject login, String vin) {
        // Unlike getGeliBindState, offline here leaves the unbound panel's visibility as it was.
        if (!NetUtil.isNetworkAvalible(getActivity())) {
            WMToast.showWMToast("无网络，请检查网络连接");
            ll_binded_geli.setVisibility(View.GONE);
            net_error_lay.setVisibility(View.VISIBLE);
            return;
        }
        if (login == null) return;
        // Requests the devices linked to this VIN for the platform string given.
        HttpApis.getIotDevices(getActivity(), vin, "gree", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                MySimpleDialog.cancelSimpleDialog();
                scrollMe.onRefreshComplete();
                WMToast.showWMToast("请求超时，请稍后再试");
                ll_binded_geli.setVisibility(View.GONE);
                net_error_lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MySimpleDialog.cancelSimpleDialog();
                if (bytes == null) return;
                JSONObject jsonObject = JSONObject.parseObject(new String(bytes));
                int code = jsonObject.getIntValue("code");
                LogUtils.d("geliData=" + jsonObject.toJSONString());
                scrollMe.onRefreshComplete();
                if (TextUtils.isEmpty(jsonObject.toJSONString())) {
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                // A non-zero code shows the placeholder but leaves the panel visibility set by
                // earlier steps.
                if (code != 0) {
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                if (code == 0) {
                    try {
                        // Clearing and adding keep the same list object that the adapter holds.
                        data.clear();
                        // The "data" array is serialized again and parsed into IotDeviceBean
                        // items; an exception here is only logged and leaves the list as it is at
                        // that point.
                        data.addAll(JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), IotDeviceBean.class));
                        adapter.notifyDataSetChanged();
                        LogUtils.d("-size=" + data.size());
                        ll_binded_geli.setVisibility(View.VISIBLE);
                        ll_unbind_geli.setVisibility(View.GONE);
                        // For example, an empty array gives size 0 and shows the placeholder,
                        // while three devices show the list and hide the placeholder.
                        if (data.size() == 0) {
                            listView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        LogUtils.e("gelifragment-listAuthDevices:" + e.toString());
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geli, container, false);
        // Binding must come before initData, which uses the bound views.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull reruns the whole chain from the bind-state check.
        getGeliBindState();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("GeliFragment onResume() isGreeSuccess:" + BindingSuccessActivity.isGreeSuccess);
        // The static flag on BindingSuccessActivity is shared across screens; it is reset to false
        // so that one success triggers only one reload.
        if (BindingSuccessActivity.isGreeSuccess) {
            BindingSuccessActivity.isGreeSuccess = false;
            // Shows the bound panel at once, before the reload request returns.
            ll_binded_geli.setVisibility(View.VISIBLE);
            ll_unbind_geli.setVisibility(View.GONE);
            getGeliBindState();
        }
    }
}
