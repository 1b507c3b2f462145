/*
 * Screen for linking a Gree account, where the user must open the supported-device list before
 * login will request an authorization page. Tapping the list link starts IotDeviceSupportActivity
 * with platform "gree", sets deviceListViewed, and ticks the checkbox. The checkbox listener
 * reverts any tick made while that flag is still false. Tapping login, when the network is up and
 * both checks pass, fetches an H5 URL and opens it in BindGeliWebActivity with request code 200.
 * onActivityResult checks the result of that request.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class BindGeliAccountActivity extends BaseActivity {

    @BindView(R.id.ll_unbind_geli)
    LinearLayout ll_unbind_geli;
    @BindView(R.id.btn_login_geli)
    Button btn_login_geli;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.checkbox)
    CheckBox checkbox;//已查看可支持设备列表
    @BindView(R.id.lookTv)
    TextView lookTv;//查看可支持设备列表

    /**
     * Set to true only by the list-link click and never reset within this instance. Once it is
     * true, the checkbox can be toggled freely.
     */
    boolean deviceListViewed = false;//是否查看过可支持设备列表

    /**
     * Filled from the "data" field of a response with code 0, then passed on as the "url" extra.
     */
    private String geliH5Url;//格力授权H5页面地址

    public static void lanuchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BindGeliAccountActivity.class));
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_geli_account;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("绑定格力账号");

        // This listener fires on every state change. While deviceListViewed is false, any tick is
        // undone at once, so the box can only end up checked after the list link has been used.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!deviceListViewed) {
                    checkbox.setChecked(false);
                    WMToast.showWMToast("请确认已查看可支持设备列表");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("格力 BindGeliAccountActivity:" + requestCode + "  " + resultCode);
        // Request 200 is the authorization web page. Any result other than RESULT_OK, including a
        // back-press cancel, shows the failure toast; a successful result shows nothing here.
        if (requestCode == 200 && resultCode != Activity.RESULT_OK) {
            WMToast.showWMToast("绑定失败，请稍后再试");
        }
    }

    @OnClick({R.id.btn_login_geli, R.id.lookTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lookTv://查看可支持设备列表
                // 1000 is the interval passed to ClickUtil's repeat-tap check. A tap it reports as
                // repeated is ignored without any message.
                if (ClickUtil.isFastDoubleClick(1000))
                    return;

                if (!NetUtil.isNetworkAvalible(this)) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }

                //进入查看格力设备列表
                Intent intent = new Intent(getMyActivity(), IotDeviceSupportActivity.class);
                intent.putExtra("platform", "gree");
                startActivity(intent);

                // The flag must be set before setChecked, because the checkbox listener runs
                // synchronously. If the order were reversed, the listener would still see false
                // and immediately untick the box.
                deviceListViewed = true;
                checkbox.setChecked(true);
                break;
            case R.id.btn_login_geli://登录格力账号
                if (ClickUtil.isFastDoubleClick(1000))
                    return;

                if (!NetUtil.isNetworkAvalible(this)) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }

                // Login needs both the ticked box and the flag; either one missing stops the
                // request and shows the reminder toast.
                if (!checkbox.isChecked() || !deviceListViewed) {
                    WMToast.showWMToast("请确认已查看可支持设备列表");
                    return;
                }
                getGreeAuthorize();
                break;
        }
    }

    //获取格力授权H5地址
    private void getGreeAuthorize() {
        // The progress dialog opens before the request, and both callbacks close it as their first
        // step.
        showMySimpleDialog();
        HttpApis.getGreeAuthorize(this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                cancelMySimpleDialog();
                // Decoding, parsing and logging all happen before the try block, so a body that is
                // not a JSON object is not caught there.
                String result = new String(responseBody);
                JSONObject resultJson = JSON.parseObject(result);
                LogUtils.d("获取格力绑定信息：" + resultJson.toJSONString());
                // getIntValue returns 0 when "code" is missing, so such a response takes the
                // success branch.
                int code = resultJson.getIntValue("code");
                try {
                    switch (code) {
                        case 0:
                            geliH5Url = resultJson.getString("data");
                            Intent intent = new Intent(BindGeliAccountActivity.this, BindGeliWebActivity.class);
                            intent.putExtra("url", geliH5Url);
                            intent.putExtra("isChange",false);
                            // isChange is false for a first binding. The request code 200 matches
                            // the check in onActivityResult.
                            startActivityForResult(intent, 200);
                            break;
                        case 100101:
                            LogUtils.d("home tab other login");
                            // Code 100101 sends the user to the login screen instead of the
                            // authorization page.
                            SwitchActivityUtil.goLogin(BindGeliAccountActivity.this);
                            break;
                        default:
                            // Any other server code gets the same timeout message as a transport
                            // failure.
                            WMToast.showWMToast("请求超时，请稍后再试");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                cancelMySimpleDialog();
                // Network or HTTP failures show the same message as an unexpected server code.
                WMToast.showWMToast("请求超时，请稍后再试");
            }
        });
    }
}
