/*
 * Confirms a bind or account change, then refreshes the cached account state from the server.
 * lanuchActivity packs flag and number into the intent, and innitData reads them back and sets the
 * headline from flag. innitData then calls getBaiduAccountInfo, which shows a progress dialog
 * while waiting. A code-0 reply containing baiduAvatarUrl is stored in SharedPreferencesUtil;
 * other replies clear that cached state. Both the confirm button and the back key only finish the
 * screen.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class BindingBaiduSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_bindStateTitle)
    TextView tv_bindStateTitle;
    @BindView(R.id.tv_whice)
    TextView tv_whice;

    /**
     * 0 shows the bind headline; any other value shows the account-change headline.
     */
    private int flag = 0;//0 绑定 1 切换
    private int number = 0;

    private void getBaiduAccountInfo() {
        // The dialog is dismissed first in both callbacks, so it closes even when the body is
        // null.
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.getBaiduAccountInfo(getMyActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody != null) {
                    String response = new String(responseBody);
                    JSONObject jsonObject = JSON.parseObject(response);
                    LogUtils.d("获取百度绑定信息：" + jsonObject.toJSONString());
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // The check runs on the raw text, not on a parsed field. For example, a
                        // code-0 reply whose data lacks baiduAvatarUrl is treated as unbound and
                        // clears the cache. setUpdateResource(0) happens only on the bound path.
                        if (response.contains("baiduAvatarUrl")) {
                            SharedPreferencesUtil.instance().setBaidu(1);
                            SharedPreferencesUtil.instance().setBaiduContent(jsonObject.getString("data"));
                            SharedPreferencesUtil.instance().setUpdateResource(0);
                        } else {
                            SharedPreferencesUtil.instance().setBaidu(0);
                            SharedPreferencesUtil.instance().setBaiduContent("");
                        }
                    } else {
                        // For a non-zero code the cache is cleared first, then the whole reply
                        // goes to tokenErrorHandler.
                        SharedPreferencesUtil.instance().setBaidu(0);
                        SharedPreferencesUtil.instance().setBaiduContent("");
                        SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only closes the dialog; the stored binding flag and content
                // stay as they were.
                MySimpleDialog.cancelSimpleDialog();
            }
        });
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_binding_baidu_success;
    }

    /**
     * For example, flag 1 gives the headline "更换账号成功", while flag 0 gives "绑定成功".
     */
    public static void lanuchActivity(Activity activity, int flag, int number) {
        Intent intent = new Intent(activity, BindingBaiduSuccessActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("number", number);
        activity.startActivity(intent);
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("绑定百度账号");
        // Both extras default to 0, so a launch without lanuchActivity shows the bind headline.
        flag = getIntent().getIntExtra("flag", 0);
        number = getIntent().getIntExtra("number", 0);
        if (flag == 0) {
            tv_bindStateTitle.setText("绑定成功");
        } else {
            tv_bindStateTitle.setText("更换账号成功");
        }
        getBaiduAccountInfo();
    }

    @OnClick(R.id.bt_iKonow)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_iKonow:
                onBack();
                break;
        }
    }

    private void onBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBack, which finishes the screen; returning false reports the key as
        // not consumed, and every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
