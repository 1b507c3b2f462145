/*
 * Offers a Baidu account authorisation after an earlier login attempt, and otherwise returns to
 * MainActivity. Tapping bt_author runs the Baidu passport web login. Its success starts an OAuth
 * request, whose access token is posted to the server through HttpApis.syncBaiduAccountInfo. On a
 * server code of 0 it opens BaiduAgainLoginActivity with the returned number plus the url and
 * qrcode read from the launching intent, then finishes. Close or the back key goes to MainActivity
 * instead, and url and qrcode are the only state carried from lanuchActivity through innitData to
 * that hand-off.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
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
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedHashMap;

public class BaiduAccountLoginFailedActivity extends BaseActivity {

    /**
     * Filled by the generated binding, which also routes its clicks to onClick.
     */
    @BindView(R.id.tv_topBack)
    TextView tv_topBack;

    /**
     * innitData replaces this with the intent extra, which is null, not empty, when the screen was
     * started without lanuchActivity; the value is passed unchanged to BaiduAgainLoginActivity.
     */
    private String url = "";
    private String qrcode = "";

    /**
     * Starts the passport web login for this activity; only onSuccess moves the flow on, while a
     * failure is just logged and the screen stays open for another try.
     */
    private void authorBaidu()
    {
        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO webLoginDTO = new WebLoginDTO();
        webLoginDTO.loginType = "extra_join_login_with_third_account";
        webLoginDTO.agreement = new LinkedHashMap<>();
        passportSDK.startLogin(this, new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount session) {
                // Logs the bduss of the session the SDK reports before it completes the login.
                LogUtils.i("login beforeSuccess()=session=" + session.bduss);
            }

            @Override
            public void onFailure(WebAuthResult webAuthResult) {
                // The code and message are formatted for the log only; the user sees nothing when
                // the web login fails.
                String tips = String.format("登录失败（%d:%s）", webAuthResult.getResultCode(), webAuthResult.getResultMsg());
                LogUtils.i("login onFailed()=" + tips);
            }

            @Override
            public void onSuccess(WebAuthResult webAuthResult) {
                String tips = String.format("登录成功（%d:%s）", webAuthResult.getResultCode(), webAuthResult.getResultMsg());
                LogUtils.i("login onSuccess()=" + tips + "account type=" + webAuthResult.accountType);
                // OAuth is requested only after the web login succeeds, because the call reads the
                // bduss of the current session.
                getBaiduInfor();
            }
        }, webLoginDTO);
    }

    /**
     * Exchanges the current Baidu session for an OAuth access token and sends it to the server;
     * the server's reply decides whether this screen hands off to BaiduAgainLoginActivity or to
     * the token error handler.
     */
    private void getBaiduInfor()
    {
        SapiAccountManager sapiAccountManager = SapiAccountManager.getInstance();
        sapiAccountManager.getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onFinish() {
                // onStart and onFinish only log; the outcome is handled in onFailure and
                // onSuccess.
                LogUtils.i("百度授权结束：");
            }

            @Override
            public void onStart() {
                LogUtils.i("百度授权开始：");
            }

            @Override
            public void onFailure(OAuthResult result) {
                // An OAuth failure is shown as a toast with the SDK's message, unlike a web-login
                // failure, which is only logged.
                Toast.makeText(getMyActivity(), result.getResultMsg(), Toast.LENGTH_SHORT).show();
                LogUtils.i("onFailure:" + result.getResultMsg());
            }

            @Override
            public void onSuccess(OAuthResult result) {
                // hand the access token to the server to sync the Baidu account
                String accessToken = result.accessToken;
                LogUtils.i("accessToken:" + result.accessToken);
                HttpApis.syncBaiduAccountInfo(getMyActivity(), accessToken, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // HTTP or network failures go to the shared helper along with the fallback
                        // message text.
                        HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "同步百度信息失败", error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset before parsing.
                        String response = new String(responseBody);
                        LogUtils.i("同步百度信息成功:" + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // For example {"code":0,"data":12} opens BaiduAgainLoginActivity with 12,
                        // url and qrcode and closes this screen, while a code such as 401 passes
                        // the whole object to tokenErrorHandler; getIntValue yields 0 when a key
                        // is absent, so a reply without code also takes the first branch.
                        if(jsonObject.getIntValue("code") == 0){
                            BaiduAgainLoginActivity.lanuchActivity(getMyActivity(),jsonObject.getIntValue("data"), url, qrcode);
                            finish();
                        }else {
                            SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                        }
                    }
                });
            }
        }, SapiAccountManager.getInstance().getSession().bduss, "YOUR_BAIDU_API_KEY");
    }

    /**
     * The only shown way to supply url and qrcode; innitData reads them back under these same
     * keys.
     */
    public static void lanuchActivity(Activity context, String url, String qrcode)
    {
        Intent intent = new Intent(context, BaiduAccountLoginFailedActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * Opens MainActivity explicitly before finishing, so leaving by close or back lands there
     * rather than on whichever screen started this one.
     */
    private void onBack()
    {
        startActivity(new Intent(getMyActivity(), MainActivity.class));
        finish();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_baidu_account_login_failed;
    }

    @Override
    public void innitData() {
        // The top-back control is relabelled to close, and the title is blanked.
        tv_topBack.setText("关闭");
        setTitle("");

        // These overwrite the empty defaults, so url and qrcode hold whatever the intent carried,
        // including null.
        url = getIntent().getStringExtra("url");
        qrcode = getIntent().getStringExtra("qrcode");
    }

    @OnClick({R.id.bt_author, R.id.tv_topBack})
    public void onClick(View v) {
        // Both ids reach this method through the generated binding; any other id does nothing.
        switch (v.getId()) {
            case R.id.bt_author:
                authorBaidu();
                break;
            case R.id.tv_topBack:
                onBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBack and super is not called, so the default back handling
        // never runs for it; every other key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
