/*
 * Lists the smart-home devices authorised for the current vehicle in a pull-to-refresh scroll
 * view. innitData creates the empty list and the adapter and loads once, and each pull calls the
 * same load again. A load shows a blocking dialog and queries HttpApis.listAuthDevices with the
 * vehicle VIN. On code 0, the list contents are replaced with the response's data array; any other
 * code shows the server message as a toast. Each handled path dismisses the dialog and ends the
 * refresh animation.
 */
package com.telvotor.wm.activities.meactivity;

import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.SmartDeviceAdapter;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.MiListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AddMiDevicesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    @BindView(R.id.pullRefreshListView)
    MiListView listView;
    @BindView(R.id.scroll_me)
    PullToRefreshScrollView scrollMe;
    @BindView(R.id.topPadding)
    TextView topPadding;
    private SmartDeviceAdapter adapter;

    @Override
    public int innitLayout() {
        return R.layout.activity_add_mi_devices;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("添加米家设备");
        scrollMe.setOnRefreshListener(this);
        // The list is created once; afterwards it is only cleared and refilled, never replaced,
        // and each change is followed by notifyDataSetChanged.
        data = new ArrayList<IotDeviceBean>();
        adapter = new SmartDeviceAdapter(getMyActivity(), data);
        listView.setAdapter(adapter);
        addMiDevice();
    }

    private List<IotDeviceBean> data;

    private void addMiDevice() {
        final JSONObject jsonObject = UserInfo.getLoginInfo();
        MySimpleDialog.showSimpleDialog(getMyActivity());
        // Without login info there is nothing to query, so the dialog and the refresh indicator
        // are closed right after being shown.
        if (jsonObject == null) {
            MySimpleDialog.cancelSimpleDialog();
            scrollMe.onRefreshComplete();
            return;
        }
        String vid = UserInfo.getCurrentVehicleVin();
        String deviceId = jsonObject.getString("deviceId");
        String token = jsonObject.getString("token");
        // Every callback dismisses the dialog first and also ends the pull refresh on its return
        // path, so the header does not keep spinning.
        HttpApis.listAuthDevices(getMyActivity(), vid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                MySimpleDialog.cancelSimpleDialog();
                scrollMe.onRefreshComplete();
                HttpApiHelper.onFailedHandler(getMyActivity(), bytes, "添加小米设备", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MySimpleDialog.cancelSimpleDialog();
                // An empty success body ends the refresh and leaves the list unchanged.
                if (null == bytes) {
                    LogUtils.d("listAuthDevices ");
                    scrollMe.onRefreshComplete();
                    return;
                }
                JSONObject responseJson = JSON.parseObject(new String(bytes));
                int code = responseJson.getIntValue("code");
                LogUtils.d("miData=" + responseJson.toJSONString());
                scrollMe.onRefreshComplete();
                switch (code) {
                    case 0:
                        try {
                            //获取成功
                            data.clear();
                            List<IotDeviceBean> dataJson = JSON.parseArray(responseJson.getJSONArray("data").toJSONString(),
                                    IotDeviceBean.class);
                            data.addAll(dataJson);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            LogUtils.e("AddMiDevicesActivity-listAuthDevices:" + e.toString());
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        //获取失败
                        final String message = responseJson.getString("message");
                        WMToast.showWMToast(message);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // A pull reruns the full load, including the blocking dialog.
        addMiDevice();
    }
}
