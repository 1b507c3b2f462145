/*
 * Shows the Baidu account linked to the user and lets them confirm or cancel a Baidu scan login
 * started from a scanned code. On each resume, cached account JSON from SharedPreferencesUtil
 * fills the avatar and nickname; without it, the account info is fetched from the server, cached
 * and shown. Pressing login starts the Baidu SDK qrAppLogin with the intent's url and, at the same
 * time, sends the intent's qrcode to the server through confirmAuthQrCode. Cancel opens
 * MainActivity and finishes; the top back text only finishes.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.QrAppLoginResult;
import com.baidu.sapi2.utils.enums.QrLoginAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 百度账号登录
 */

public class BaiduMapLoginActivity extends BaseActivity {
    @BindView(R.id.tv_topBack)
    TextView tv_topBack;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    /**
     * Scan-login address from the launching intent's "url" extra, handed to qrAppLogin when login
     * is pressed.
     */
    String url;
    /**
     * Code from the intent's "qrcode" extra, sent by loginBaiduMap; innitData replaces this
     * default with the extra, or with null if the extra is absent.
     */
    String qrCode = "";

    /**
     * 获取百度绑定信息
     */
    private void getBaiduAccountInfo() {
        // The request is skipped only when the flag is 1 and cached content is non-empty; any
        // other combination, including a flag of 0, asks the server again.
        if (SharedPreferencesUtil.instance().getBaidu() == 1 && !TextUtils.isEmpty(SharedPreferencesUtil.instance().getBadiduContent())) {
            return;
        } else {
            // Each callback cancels the dialog, so it closes on success and on failure.
            MySimpleDialog.showSimpleDialog(getMyActivity());
            HttpApis.getBaiduAccountInfo(getMyActivity(), new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    MySimpleDialog.cancelSimpleDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    if (responseBody != null) {
                        JSONObject object = JSON.parseObject(new String(responseBody));
                        LogUtils.d("百度登录获取百度绑定信息：" + object.toJSONString());
                        // A non-zero code marks the account as unbound: flag 1 and an empty cache,
                        // so the next resume finds no cached object and requests again.
                        if (object.getIntValue("code") != 0) {
                            SharedPreferencesUtil.instance().setBaidu(1);
                            SharedPreferencesUtil.instance().setBaiduContent("");
                        } else {
                            // Code 0 stores the raw "data" text, which onResume later parses for
                            // baiduAvatarUrl and baiduDisplayname, and resets the update-resource
                            // flag to 0.
                            SharedPreferencesUtil.instance().setBaidu(0);
                            SharedPreferencesUtil.instance().setBaiduContent(object.getString("data"));
                            SharedPreferencesUtil.instance().setUpdateResource(0);
                            tv_nickName.setText(object.getJSONObject("data").getString("baiduDisplayname"));
                            // Avatar is circle-cropped and sized to 60 dp in pixels, falling back
                            // to baidu1 if loading fails.
                            Glide.with(getMyActivity()).applyDefaultRequestOptions(RequestOptions.circleCropTransform().override(DisplayUtil.dip2px(60)).error(R.mipmap.baidu1)).load(object.getJSONObject("data").getString("baiduAvatarUrl")).into(iv_photo);
                        }
                        // The server message is toasted for both outcomes.
                        WMToast.showWMToast(object.getString("message"));
                    }
                }
            });
        }

    }


    /**
     * 确认二维码授权
     */
    private void loginBaiduMap() {
        // Runs alongside qrAppLogin from the same click; neither waits for the other's result.
        HttpApis.confirmAuthQrCode(getMyActivity(), qrCode, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "confirmAuthQrCode", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty body or a body that parses to no object ends the callback silently.
                if (responseBody == null) {
                    return;
                }
                String response = new String(responseBody);
                JSONObject object = JSON.parseObject(response);
                LogUtils.i("confirmAuthQrCode:" + response);
                LogUtils.i("confirmAuthQrCode-qrcode:" + qrCode);
                if (object == null) {
                    return;
                }
                // Only a non-zero code gives feedback; success shows nothing here.
                if (object.getIntValue("code") != 0) {
                    WMToast.showWMToast(object.getString("message"));
                }
            }
        });
    }


    /**
     * 扫码登录
     */
    private void qrAppLogin(String url) {
        LogUtils.i("url:" + url);
        // The SDK calls onStart and onFinish around the request, which show and cancel the
        // progress dialog; the LOGIN action name is passed last.
        SapiAccountManager.getInstance().getAccountService().qrAppLogin(new SapiCallback<QrAppLoginResult>() {
            @Override
            public void onFinish() {
                MySimpleDialog.cancelSimpleDialog();
            }

            @Override
            public void onFailure(QrAppLoginResult result) {
                LogUtils.i("QrAppLoginResult:登录失败");
                WMToast.showWMToast(String.format("%s(%d)", result.getResultMsg(), result.getResultCode()));
            }

            @Override
            public void onSuccess(QrAppLoginResult result) {
                LogUtils.i("QrAppLoginResult:登录成功");
                // The second placeholder gets an empty string, so the text carries only the
                // session's display name.
                WMToast.showWMToast(String.format("您的账号%s%s登录成功！", SapiAccountManager.getInstance().getSession().displayname, ""));
                // MainActivity is opened without finishing this screen.
                BaiduMapLoginActivity.this.startActivity(new Intent(getMyActivity(), MainActivity.class));
            }

            @Override
            public void onStart() {
                MySimpleDialog.showSimpleDialog(getMyActivity());
            }

        }, url, QrLoginAction.LOGIN.getName());
    }


    @Override
    public void innitData() {
        setTitle("");
        tv_topBack.setText("关闭");
        // getStringExtra yields null when the extra is missing, and both values are logged as
        // read.
        url = getIntent().getStringExtra("url");
        qrCode = getIntent().getStringExtra("qrcode");
        LogUtils.i("url:" + url);
        LogUtils.i("qrcode:" + qrCode);
    }

    @OnClick({R.id.bt_loginBaiduMap, R.id.bt_cancellLoginBaiduMap, R.id.tv_topBack})
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the SDK scan login and the server confirmation start on this click.
            case R.id.bt_loginBaiduMap://登录百度地图
                qrAppLogin(url);
                loginBaiduMap();
                break;
            case R.id.bt_cancellLoginBaiduMap://取消登录百度地图
                startActivity(new Intent(getMyActivity(), MainActivity.class));
                finish();
                break;
            case R.id.tv_topBack:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached content saved by getBaiduAccountInfo is read back on every resume, so a returning
        // user sees the account without a request.
        JSONObject object = JSON.parseObject(SharedPreferencesUtil.instance().getBadiduContent());
        if (object != null) {
            RequestManager manager = Glide.with(getMyActivity());
            RequestOptions options = RequestOptions.overrideOf(DisplayUtil.dip2px(60));
            // Memory and disk caches are skipped so a changed avatar at the same URL is loaded
            // fresh each time.
            manager.applyDefaultRequestOptions(options.circleCrop().error(R.mipmap.baidu1).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).load((object).getString("baiduAvatarUrl")).into(iv_photo);
            tv_nickName.setText(object.getString("baiduDisplayname"));
        } else {
            // No cached object means the account is fetched, which also caches it for later
            // resumes.
            getBaiduAccountInfo();
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_baidu_map_login;
    }
}
