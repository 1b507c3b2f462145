/*
 * Screen for an already linked external account. On open it asks the server for the link status
 * and shows the account's icon and nickname. Its single button is relabelled for unlinking, asks
 * for confirmation, and then posts an unlink request. A successful unlink clears the cached
 * content and flag in preferences and sets the static UntieGreeSuccess. It then opens
 * BindingSuccessActivity with extras marking an unbind of type "geli" and finishes. Code 100101 in
 * either response sends the user to login.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 绑定格力账号
 */
public class ChangeGeliAccountActivity extends BaseActivity {

    @BindView(R.id.iv_circleImage)
    ImageView iv_circleImage;
    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.bt_iKonow)
    Button bt_iKonow;

    private String ximalayaH5Url;

    /**
     * Public and static so it can be read after this activity finishes; this class only ever sets
     * it to true, on a successful unlink.
     */
    public static boolean UntieGreeSuccess = false;

    @Override
    public int innitLayout() {
        return R.layout.activity_change_ximalay_account;
    }

    @Override
    public void innitData() {
        // The button label is set in code, overriding the label in the layout file.
        bt_iKonow.setText("解绑");
        setBack();
        setTitle("绑定格力账号");
        tv_content.setText("可将格力账号信息同步到车机");
        getGeliState();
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

    // 获取格力绑定信息
    private void getGeliState() {
        HttpApis.getGreeState(this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                LogUtils.d("ChangeGeliAcountActivity 获取格力绑定信息：" + jsonObject.toJSONString());

                // Code 0 carries data.miliaoIcon and data.miliaoNick, code 100101 leads to the
                // login screen, and any other code changes nothing.
                int code = jsonObject.getIntValue("code");
                switch (code) {
                    case 0:
                        // If data is absent, getJSONObject returns null and the chained getString
                        // throws before the image request is made; the catch keeps the layout's
                        // default avatar and name.
                        try {
                            RequestOptions sizeOptions = RequestOptions.overrideOf(70, 70);
                            Glide.with(getMyActivity())
                                    .applyDefaultRequestOptions(sizeOptions.circleCrop()
                                            .error(R.mipmap.me_head_image)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                                    .load(jsonObject.getJSONObject("data").getString("miliaoIcon"))
                                    .into(iv_circleImage);
                            tv_nickName.setText(jsonObject.getJSONObject("data").getString("miliaoNick"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 100101:
                        try {
                            LogUtils.d("home tab other login");
                            SwitchActivityUtil.goLogin(ChangeGeliAccountActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        JSON.parseObject(SharedPreferencesUtil.instance().getGeliContent());
    }

    // 解绑格力绑定信息
    private void postGreeUntie() {
        // The progress dialog opens before the request, and both callbacks cancel it before doing
        // anything else.
        showMySimpleDialog();
        HttpApis.postGreeUntie(this, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                cancelMySimpleDialog();
                WMToast.showWMToast("请求超时，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                LogUtils.d("解绑格力绑定信息：" + jsonObject.toJSONString());

                int code = jsonObject.getIntValue("code");
                cancelMySimpleDialog();
                try {
                    switch (code) {
                        // On code 0 the cached content is emptied and the flag set to 0 before
                        // BindingSuccessActivity starts, so local state already shows no link when
                        // that screen opens.
                        case 0:
                            SharedPreferencesUtil.instance().setGeliContent("");
                            SharedPreferencesUtil.instance().setGeli(0);
                            UntieGreeSuccess = true;
                            Intent intent = new Intent(ChangeGeliAccountActivity.this, BindingSuccessActivity.class);
                            intent.putExtra("EnterType", "geli");
                            intent.putExtra("isUnBind", true);
                            startActivity(intent);
                            finish();
                            break;
                        case 100101:
                            LogUtils.d("home tab other login");
                            SwitchActivityUtil.goLogin(ChangeGeliAccountActivity.this);
                            break;
                        default:
                            // Any other code shows the server's message field as a toast.
                            WMToast.showWMToast(jsonObject.getString("message"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void showTips() {
        new MySelfSheetDialog(ChangeGeliAccountActivity.this)
                .builder()
                .setTitle("解除绑定？")
                .addSheetItem("确定", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Connectivity is checked before posting, so an offline tap gets an
                        // immediate toast instead of a timed-out request.
                        if (!NetUtil.isNetworkAvalible(ChangeGeliAccountActivity.this)) {
                            WMToast.showWMToast("无网络，请检查网络连接");
                            return;
                        }
                        postGreeUntie();
                    }
                })
                .show();
    }

}
