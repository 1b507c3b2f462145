/*
 * Confirms a QR-code authorization for the in-vehicle screen. lanuchActivity passes the scanned
 * code as the "qrcode" extra, innitData reads it, and the sure button sends it through
 * HttpApis.confirmAuthQrCode. A response code of 0 closes the screen; any other result goes to the
 * shared token error handler, and the cancel or close button simply finishes.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 人脸识别登录和注销二维码
 */

public class FaceIdentifyLogOutActivity extends BaseActivity {

    /**
     * Read from the "qrcode" extra in innitData; it stays null if the extra is missing.
     */
    private String qrcode;

    @BindView(R.id.tv_topBack)
    TextView tv_topBack;


    /**
     * @param activity
     * @param barCode  车机上面的二维码
     */
    public static void lanuchActivity(Activity activity, String barCode) {
        Intent intent = new Intent(activity, FaceIdentifyLogOutActivity.class);
        intent.putExtra("qrcode", barCode);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_face_identify_logout;
    }

    @Override
    public void innitData() {
        tv_topBack.setText("关闭");
        setTitle("");

        // Must be read before any button press, because loginCheJi sends this field.
        qrcode = getIntent().getStringExtra("qrcode");

    }

    @OnClick({R.id.bt_sure, R.id.bt_cancell, R.id.tv_topBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                loginCheJi();
                break;
            case R.id.bt_cancell:
                finish();
                break;
            case R.id.tv_topBack:
                finish();
                break;
        }
    }

    /**
     * 确认二维码授权，请求参数：qrcode
     */
    private void loginCheJi() {
        // The progress dialog is dismissed in both the success and failure callbacks.
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.confirmAuthQrCode(getMyActivity(), qrcode, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "confirmAuthQrCode", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();

                String result = new String(responseBody);
                LogUtils.i("confirmAuthQrCode:" + result);
                // Assumes the body is a JSON object; a code of 0 means success and closes the
                // screen.
                JSONObject response = JSON.parseObject(result);
                if (response.getIntValue("code") == 0) {
                    finish();
                } else {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), response);
                }

            }
        });

    }
}
