/*
 * Shows the avatar and display name of the currently linked account and lets the user replace that
 * link. Tapping the button opens a confirm sheet. Confirming logs out of the SDK session and
 * starts the web login. A successful login leads to an OAuth token request keyed by the session's
 * bduss, and that token is sent to the server through HttpApis.syncBaiduAccountInfo. On result
 * code 0 the activity opens BindingBaiduSuccessActivity and finishes. Each failure path re-enables
 * the button, which stays disabled while the chain runs.
 */
package com.telvotor.wm.activities.meactivity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedHashMap;

public class ChangeBaiduAccountActivity extends BaseActivity {

    @BindView(R.id.iv_circleImage)
    ImageView iv_circleImage;
    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.bt_iKonow)
    Button bt_iKonow;
    private String TAG = "WM-Android";

    @Override
    public int innitLayout() {
        return R.layout.activity_change_baidu_account;
    }

    // 百度登录授权
    private void authorBaidu() {
        // Disabled first so another tap cannot launch a second login while the web flow is open;
        // the failure callbacks below turn it back on.
        bt_iKonow.setEnabled(false);
        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO loginDTO = new WebLoginDTO();
        loginDTO.loginType = "extra_login_with_username";
        loginDTO.extraParams.add(SapiWebView.EXTRA_SMS_LOGIN_SHOW_SOCIAL_LOGIN);
        loginDTO.agreement = new LinkedHashMap<>();

        passportSDK.startLogin(this, new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount account) {
                Log.i(TAG, "login beforeSuccess()");
            }

            @Override
            public void onFailure(WebAuthResult webAuthResult) {
                bt_iKonow.setEnabled(true);
                Log.i(TAG, "login onFailed()=" + String.format("登录失败（%d:%s）",
                        webAuthResult.getResultCode(), webAuthResult.getResultMsg()));
            }

            @Override
            public void onSuccess(WebAuthResult result) {
                Log.i(TAG, "login onSuccess()=" + String.format("登录成功（%d:%s）",
                        result.getResultCode(), result.getResultMsg())
                        + "account type=" + result.accountType);
                //登录成功后获取百度用户名信息
                getBaiduInfor();
            }
        }, loginDTO);
    }

    // 获取百度用户信息
    private void getBaiduInfor() {
        // The token request passes the current session's bduss as its second-to-last argument. On
        // success the access token is not stored here; it is forwarded straight to the server sync
        // call.
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onFinish() {
                LogUtils.i("百度授权结束：");
            }

            @Override
            public void onStart() {
                LogUtils.i("百度授权开始：");
                bt_iKonow.setEnabled(false);
            }

            @Override
            public void onFailure(OAuthResult result) {
                Toast.makeText(getMyActivity(), result.getResultMsg(), Toast.LENGTH_SHORT).show();
                LogUtils.i("onFailure:" + result.getResultMsg());
                bt_iKonow.setEnabled(true);
            }

            @Override
            public void onSuccess(OAuthResult result) {
                HttpApis.syncBaiduAccountInfo(getMyActivity(), result.accessToken, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "同步百度信息失败", error);
                        bt_iKonow.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is parsed as JSON. Code 0 means the server accepted the link,
                        // and the integer in data goes to the success screen together with the
                        // fixed value 1.
                        String strResult = new String(responseBody);
                        JSONObject jsonObject = JSON.parseObject(strResult);
                        LogUtils.i("同步百度信息成功:" + strResult);
                        if (jsonObject.getIntValue("code") == 0) {
                            BindingBaiduSuccessActivity.lanuchActivity(getMyActivity(), 1, jsonObject.getIntValue("data"));
                            finish();
                        } else {
                            // Any other code hands the whole response object to tokenErrorHandler,
                            // and the button is re-enabled so the user can try again.
                            SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                            bt_iKonow.setEnabled(true);
                        }
                    }
                });

            }
        }, SapiAccountManager.getInstance().getSession().bduss, "YOUR_BAIDU_API_KEY");
    }


    @Override
    public void innitData() {
        setBack();
        setTitle("绑定百度账号");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached account JSON is re-read on every resume, so the header refreshes when the user
        // returns to this screen. If parsing yields null, the views keep their layout defaults.
        JSONObject baiduContent = JSON.parseObject(SharedPreferencesUtil.instance().getBadiduContent());
        if (baiduContent != null) {
            // The avatar loads at 70x70 with a circle crop and with memory and disk caching off,
            // so a changed image behind the same URL is fetched fresh; the launcher icon appears
            // if loading fails.
            RequestOptions sizeOptions = RequestOptions.overrideOf(70, 70);
            Glide.with(getMyActivity())
                    .applyDefaultRequestOptions(RequestOptions.circleCropTransform()
                            .error(R.mipmap.ic_launcher_round)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(baiduContent.getString("baiduAvatarUrl"))
                    .apply(sizeOptions)
                    .into(iv_circleImage);
            tv_nickName.setText(baiduContent.getString("baiduDisplayname"));
        }
    }

    @OnClick(R.id.bt_iKonow)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_iKonow: {
                showTips();
            }
            break;

        }
    }

    private void showTips() {
        new MySelfSheetDialog(ChangeBaiduAccountActivity.this)
                .builder()
                .setTitle("要换绑定的账号？")
                .addSheetItem("确定", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Logout runs before authorBaidu, so the web login starts without the old
                        // session and the new account replaces it.
                        SapiAccountManager.getInstance().logout();
                        authorBaidu();
                    }
                })
                .show();
    }
}
