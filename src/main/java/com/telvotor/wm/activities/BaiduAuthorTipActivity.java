/*
 * Explains binding a Baidu account and, when the button is pressed, runs the binding chain: a
 * Passport SDK web login, then an OAuth request for an access token using the session's bduss,
 * then a server sync of that token. A sync that returns code 0 opens BaiduAgainLoginActivity with
 * the server's data value as its type, forwards the url and qrcode extras received here, and
 * finishes this screen. The login button is disabled when the OAuth request starts and re-enabled
 * on every failure path, so the user can retry.
 */
package com.telvotor.wm.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedHashMap;

public class BaiduAuthorTipActivity extends BaseActivity {

    @BindView(R.id.bt_loginBaiduMap)
    Button bt_loginBaiduMap;
    /**
     * Launch extras; they are kept only to be handed on to BaiduAgainLoginActivity after binding.
     */
    String url = "", qrcode = "";
    private String TAG = "WM-Android";

    /**
     * Starts a Passport web login with the third-account join login type and an empty agreement
     * map; on success the chain continues in getBaiduInfor.
     */
    private void authorBaidu() {
        PassportSDK passportSdk = PassportSDK.getInstance();
        // 配置授权登录的属性
        WebLoginDTO dto = new WebLoginDTO();
        dto.loginType = "extra_join_login_with_third_account";
        dto.agreement = new LinkedHashMap<>();
        // 开始授权登录
        passportSdk.startLogin(this, new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount sapiAccount) {
                Log.i(TAG, "login " + "beforeSuccess()");
            }

            @Override
            public void onFailure(WebAuthResult result) {
                Log.i(TAG,
                        "login " + "onFailed()=" + String.format("登录失败（%d:%s）", result.getResultCode(),
                                result.getResultMsg()));
                // Enabling the button here lets the user try again after a failed web login.
                bt_loginBaiduMap.setEnabled(true);
            }

            @Override
            public void onSuccess(WebAuthResult result) {
                Log.i(TAG,
                        "login " + "onSuccess()=" + String.format("登录成功（%d:%s）", result.getResultCode(),
                                result.getResultMsg()) + "account type=" + result.accountType);
                getBaiduInfor();
            }
        }, dto);
    }

    /**
     * Requests an OAuth token for the current session's bduss and the key passed last; on success
     * the access token is sent to the server's syncBaiduAccountInfo.
     */
    private void getBaiduInfor() {
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onStart() {
                LogUtils.i("百度授权开始：");
                // Disabled while the token and sync requests are in flight, so a press cannot
                // start a second binding.
                bt_loginBaiduMap.setEnabled(false);
            }

            @Override
            public void onSuccess(OAuthResult oAuthResult) {
                LogUtils.i("accessToken received");
                HttpApis.syncBaiduAccountInfo(getMyActivity(), oAuthResult.accessToken, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String str = new String(responseBody);
                        LogUtils.i("同步百度信息成功:" + str);
                        JSONObject jsonObject = JSON.parseObject(str);
                        // Code 0 means the account is bound. data is read as an int and becomes
                        // BaiduAgainLoginActivity's type, where 2 refreshes the cached binding
                        // info; getIntValue yields 0 if data is absent.
                        if (jsonObject.getIntValue("code") == 0) {
                            BaiduAgainLoginActivity.lanuchActivity(getMyActivity(), jsonObject.getIntValue("data"), url, qrcode);
                            // Finishing here means that leaving the result screen cannot return to
                            // this tip.
                            finish();
                        } else {
                            // A nonzero code shows the server's message and enables the button for
                            // a retry.
                            WMToast.showWMToast(jsonObject.getString("message"));
                            bt_loginBaiduMap.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "同步百度信息失败", error);
                        bt_loginBaiduMap.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFailure(OAuthResult oAuthResult) {
                Toast.makeText(getMyActivity(), oAuthResult.getResultMsg(), Toast.LENGTH_SHORT).show();
                LogUtils.i("onFailure:" + oAuthResult.getResultMsg());
                bt_loginBaiduMap.setEnabled(true);
            }

            @Override
            public void onFinish() {
                LogUtils.i("百度授权结束：");
            }
        }, SapiAccountManager.getInstance().getSession().bduss, "YOUR_BAIDU_API_KEY");
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_baidu_author_tip;
    }

    /**
     * Starts this screen carrying url and qrcode, which are only passed through.
     */
    public static void lanuchActivity(Activity activity, String url, String qrcode) {
        Intent baiduAuthorTip = new Intent(activity, BaiduAuthorTipActivity.class);
        baiduAuthorTip.putExtra("url", url);
        baiduAuthorTip.putExtra("qrcode", qrcode);
        activity.startActivity(baiduAuthorTip);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showMyDialog() {
        View view = View.inflate(getMyActivity(), R.layout.view_alertdialog2, null);
        final Dialog dialog = new Dialog(getMyActivity(), R.style.MyDialogStyle);
        dialog.setContentView(view);
        Button btnOK = (Button) view.findViewById(R.id.btn_neg);
        //按钮被点击后关闭对话框
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("绑定百度账号");
        // Read before the dialog is shown; both are null if the launcher omitted them.
        url = getIntent().getStringExtra("url");
        qrcode = getIntent().getStringExtra("qrcode");
        showMyDialog();
    }

    @OnClick(R.id.bt_loginBaiduMap)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_loginBaiduMap:
                // Each press starts a new web login, because the button is not disabled until
                // OAuth starts.
                authorBaidu();
                break;
        }
    }
}
