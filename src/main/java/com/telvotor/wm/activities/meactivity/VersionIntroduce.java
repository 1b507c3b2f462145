/*
 * Shows the app's version name and a version description fetched from the server, and opens the
 * user agreement screen on tap. innitData sets the back button and title, starts the request and
 * then fills the version text. The request's success callback later fills the description view,
 * and reveals it if the response carries a comment.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.UserAgreementActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PhoneInfoUtil;
import com.telvotor.wm.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class VersionIntroduce extends BaseActivity {

    @BindView(R.id.tv_versionCode)
    TextView tv_versionCode;
    @BindView(R.id.introduce_tv)
    TextView introduce_tv;

    /**
     * Concatenating with an empty string turns whatever the helper returns into a String.
     */
    private String getVersionName() {
        return "" + PhoneInfoUtil.getVersionName(getMyActivity());
    }


    @Override
    public int innitLayout() {
        return R.layout.activity_version_introduce;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle(getString(R.string.version_introduce2));
        inTro(getMyActivity());
        tv_versionCode.setText(getVersionName());
    }


    @OnClick({R.id.tv_userRuler})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_userRuler:
                startActivity(new Intent(getMyActivity(), UserAgreementActivity.class));
                break;
        }
    }

    /**
     * Failures go to a shared handler. A reply that is not parseable JSON, has no data object, or
     * whose code is not 0 leaves the description view unchanged.
     */
    private void inTro(final Context context) {

        HttpApis.intro(context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform's default charset.
                String msg = new String(bytes);
                LogUtils.d("inTro msg:" + msg);
                JSONObject result;
                try {
                    result = JSON.parseObject(msg);
                } catch (Exception e) {
                    return;
                }
                if (result == null)
                    return;

                if (result.getIntValue("code") == 0) {
                    JSONObject jsonObject = result.getJSONObject("data");
                    if (jsonObject != null) {
                        try {
                            String comment = jsonObject.getString("comment");
                            // The view is made visible only when the comment is non-empty, but the
                            // text is set in both cases, with the fixed label on its own first
                            // line.
                            if (!StringUtils.isEmpty(comment)) {
                                introduce_tv.setVisibility(View.VISIBLE);
                            }
                            introduce_tv.setText("[版本介绍]\n" + comment);
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                HttpApiHelper.onFailedHandler(context, bytes, "", throwable);
            }
        });

    }


}
