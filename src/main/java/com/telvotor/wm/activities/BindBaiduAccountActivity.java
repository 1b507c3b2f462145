/*
 * Links the user's Baidu account to the app. Pressing the button disables it and opens the Baidu
 * web login; a successful login leads to an OAuth request with the session's bduss, whose access
 * token is sent to the server through syncBaiduAccountInfo. A zero code opens
 * BindingBaiduSuccessActivity with the returned data and finishes this screen; each failure
 * re-enables the button so the user can retry.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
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
import com.telvotor.wm.activities.meactivity.BindingBaiduSuccessActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedHashMap;

/**
 * 绑定百度账号
 */
public class BindBaiduAccountActivity extends BaseActivity {
    /**
     * Log tag for the web-login callbacks; the OAuth steps log through LogUtils instead.
     */
    private String TAG = "WM-Android";

    @BindView(R.id.bt_loginBaiduMap)
    Button bt_loginBaiduMap;


    /**
     * 百度授权
     */
    private void authorBaidu() {
        // Disabled to stop repeated login starts. It is turned back on in the web-login failure,
        // OAuth failure, sync failure and non-zero sync code paths.
        bt_loginBaiduMap.setEnabled(false);
        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO dto = new WebLoginDTO();
        // Login type asks the SDK for a web login joined with a third-party account, with an empty
        // agreement map.
        dto.loginType = "extra_join_login_with_third_account";
        dto.agreement = new LinkedHashMap<>();
        passportSDK.startLogin(BindBaiduAccountActivity.this, new WebAuthListener() {

            @Override
            public void beforeSuccess(SapiAccount account) {
                // Logs only whether a bduss exists, never its value.
                Log.i(TAG, "login beforeSuccess()=session=" + (account.bduss != null));
            }

            @Override
            public void onFailure(WebAuthResult result) {
                // Failure re-enables the button and only logs the result; no toast is shown.
                bt_loginBaiduMap.setEnabled(true);
                String resultInfo = String.format("登录失败（%d:%s）", result.getResultCode(), result.getResultMsg());
                Log.i(TAG, "login onFailed()=" + resultInfo);
            }

            @Override
            public void onSuccess(WebAuthResult result) {
                String resultInfo = String.format("登录成功（%d:%s）", result.getResultCode(), result.getResultMsg());
                Log.i(TAG, "login onSuccess()=" + resultInfo + "account type=" + result.accountType);
                // The OAuth step needs the session that this login has just set up.
                getBaiduInfor();
            }

        }, dto);
    }

    private void getBaiduInfor() {
        SapiAccountManager.getInstance().getAccountService().oauth(
                new SapiCallback<OAuthResult>() {
                    @Override
                    public void onSuccess(OAuthResult result) {
                        LogUtils.i("accessToken:" + (result.accessToken != null));
                        // The access token is sent to the server, which links the Baidu account to
                        // the current user.
                        HttpApis.syncBaiduAccountInfo(getMyActivity(), result.accessToken, new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "同步百度信息失败", error);
                                bt_loginBaiduMap.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String reStr = new String(responseBody);
                                LogUtils.i("同步百度信息成功:"+reStr);
                                JSONObject jsonObject = JSON.parseObject(reStr);
                                // Code 0 passes 0 and the integer "data" to the success screen,
                                // then finishes so back does not return here.
                                if (jsonObject.getIntValue("code") == 0) {
                                    BindingBaiduSuccessActivity.lanuchActivity(getMyActivity(), 0, jsonObject.getIntValue("data"));
                                    BindBaiduAccountActivity.this.finish();
                                } else {
                                    // A non-zero code shows the server message and re-enables the
                                    // button for another try.
                                    WMToast.showWMToast(jsonObject.getString("message"));
                                    bt_loginBaiduMap.setEnabled(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(OAuthResult result) {
                        // OAuth failure re-enables the button and toasts the SDK message.
                        bt_loginBaiduMap.setEnabled(true);
                        Toast.makeText(getMyActivity(), result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        LogUtils.i("onFailure:"+result.getResultMsg());
                    }

                    @Override
                    public void onStart() {
                        LogUtils.i("百度授权开始：");
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.i("百度授权结束：");
                    }
                },
                SapiAccountManager.getInstance().getSession().bduss, // 百度账号Bduss
                "YOUR_BAIDU_CLIENT_ID"); // 即SDK中传入的SapiConfiguration的clientId。
    }

    /**
     * Starts this screen from any activity with a plain intent and no extras.
     */
    public static void lanuchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BindBaiduAccountActivity.class));
    }

    @Override
    public void innitData() {
        // Shows the back button and title; the bind button's click is wired through ButterKnife.
        setBack();
        setTitle("绑定百度账号");
    }

    @OnClick({R.id.bt_loginBaiduMap})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_loginBaiduMap://绑定登录百度地图
                authorBaidu();
                break;
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_baidu_bind_account;
    }
}
