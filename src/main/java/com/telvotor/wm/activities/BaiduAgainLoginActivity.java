/*
 * Shows the result screen after a Baidu account has been bound, and from innitData starts up to
 * three independent requests: a Baidu SDK QR-app login using the passed url, a server call
 * confirming the QR code, and, when the launch type is 2, a server fetch of the binding info that
 * is cached through SharedPreferencesUtil. The url, qrcode and number extras set by lanuchActivity
 * are read in innitData before those requests start, because each request reads the fields. The
 * close text, the acknowledge button and the back key all go through onBack, which opens
 * MainActivity and finishes this screen.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.QrAppLoginResult;
import com.baidu.sapi2.utils.enums.QrLoginAction;
import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class BaiduAgainLoginActivity extends BaseActivity {
    @BindView(R.id.tv_topBack)
    TextView tv_topBack;
    /**
     * Filled from the launch intent in innitData; getStringExtra yields null when an extra is
     * absent, which replaces these empty defaults.
     */
    private String url = "", qrcode = "";
    /**
     * Launch type from the "number" extra, default 0; only the value 2 hides tv_whice and triggers
     * the binding-info refresh.
     */
    private int number = 0;
    @BindView(R.id.tv_whice)
    TextView tv_whice;

    /**
     * Both bound views take the same path, so closing and acknowledging behave identically.
     */
    @OnClick({R.id.tv_topBack, R.id.bt_iKonow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_topBack:
                onBack();
                break;
            case R.id.bt_iKonow:
                onBack();
        }
    }

    //百度账户是否绑定
    private void getBaiduAccountInfo() {
        HttpApis.getBaiduAccountInfo(getMyActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(str);
                LogUtils.d("BaiduAgainLoginActivity获取百度绑定信息：" + jsonObject.toJSONString());
                if (jsonObject.getIntValue("code") != 0) {
                    SharedPreferencesUtil.instance().setBaidu(0);
                    SharedPreferencesUtil.instance().setBaiduContent("");
                } else {
                    if (str.contains("baiduAvatarUrl")) {
                        SharedPreferencesUtil.instance().setBaidu(1);
                        SharedPreferencesUtil.instance().setBaiduContent(jsonObject.getString("data"));
                        SharedPreferencesUtil.instance().setUpdateResource(0);
                    } else {
                        SharedPreferencesUtil.instance().setBaidu(0);
                        SharedPreferencesUtil.instance().setBaiduContent("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Starts this screen; type becomes number, so passing 2 also refreshes the cached binding
     * info. BaiduAuthorTipActivity calls this with the server's data value.
     */
    public static void lanuchActivity(Activity activity, int type,String url,String qrcode) {
        Intent dialogIntent = new Intent(activity, BaiduAgainLoginActivity.class);
        dialogIntent.putExtra("number", type);
        dialogIntent.putExtra("url",url);
        dialogIntent.putExtra("qrcode",qrcode);
        activity.startActivity(dialogIntent);
    }

    @Override
    public void innitData() {
        tv_topBack.setText("关闭");
        setTitle("");
        number = getIntent().getIntExtra("number", 0);
        url = getIntent().getStringExtra("url");
        qrcode = getIntent().getStringExtra("qrcode");
        // Type 2 hides tv_whice and refreshes the cached binding state; any other type leaves both
        // alone.
        if (number == 2){
            tv_whice.setVisibility(View.GONE);
            getBaiduAccountInfo();
        }
        // These calls only start asynchronous requests, so their callbacks can arrive in any
        // order.
        qrAppLogin();
        //确认授权百度地图二维码
        loginBaiduMap();
    }

    /**
     * Hands url to the Baidu account service as a LOGIN QR-app login; a progress dialog shows from
     * onStart until onFinish, and success or failure is only logged.
     */
    private void qrAppLogin() {
        LogUtils.i("url:" + url);
        SapiCallback<QrAppLoginResult> callback = new SapiCallback<QrAppLoginResult>() {
            @Override
            public void onFinish() {
                MySimpleDialog.cancelSimpleDialog();
            }

            @Override
            public void onStart() {
                MySimpleDialog.showSimpleDialog(getMyActivity());
            }

            @Override
            public void onFailure(QrAppLoginResult qrAppLoginResult) {
                LogUtils.i("QrAppLoginResult:登录失败");
            }

            @Override
            public void onSuccess(QrAppLoginResult qrAppLoginResult) {
                LogUtils.i("百度地图:登录成功");
                String tip = String.format("您的账号%s%s登录成功！", SapiAccountManager.getInstance().getSession().displayname, "");
            }
        };
        SapiAccountManager.getInstance().getAccountService().qrAppLogin(callback, url, QrLoginAction.LOGIN.getName());
    }

    /**
     * Sends qrcode to the server for confirmation; transport failures go to HttpApiHelper, and a
     * reply with a nonzero code is passed to SwitchActivityUtil as a token error.
     */
    private void loginBaiduMap() {
        HttpApis.confirmAuthQrCode(getMyActivity(), qrcode, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "confirmAuthQrCode", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(str);
                LogUtils.i("confirmAuthQrCode:" + str);
                LogUtils.i("confirmAuthQrCode-qrcode:" + qrcode);
                int code = jsonObject.getIntValue("code");
                if (code != 0) {
                    //token出错
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                }
            }
        });
    }

    /**
     * Opens MainActivity before finishing, so leaving this screen lands on the main screen rather
     * than on whatever activity lay beneath it.
     */
    private void onBack() {
        startActivity(new Intent(getMyActivity(), MainActivity.class));
    finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is not called, so the default back handling does not run; onBack
        // finishes the activity instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_baidu_again_login_result;
    }
}
