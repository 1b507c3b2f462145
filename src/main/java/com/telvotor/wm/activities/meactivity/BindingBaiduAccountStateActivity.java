/*
 * Shows the cached profile of the bound QQMusic account and refreshes its binding state from the
 * server. innitData runs init, which sizes the top bar and wires the back and logout buttons. init
 * then draws the cached avatar and nickname through gitData, and only after that sends
 * getQQMusicAccountInfo. A reply with code 0 rewrites the cached profile in SharedPreferencesUtil
 * for the next visit. Codes -1 and 101 open QQMusicBindActivity, and the logout button can open it
 * too through a confirmation sheet.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.QQMusicBindActivity;
import com.telvotor.wm.logs.view.CircleImageView;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

public class BindingBaiduAccountStateActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.topView)
    ConstraintLayout topView;
    @BindView(R.id.hand_image)
    CircleImageView handImage;
    @BindView(R.id.nice_name)
    TextView niceName;
    @BindView(R.id.tx_prompt)
    TextView txPrompt;
    @BindView(R.id.bt_loginOut)
    Button btLoginOut;
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;

    /**
     * Refreshed from UserInfo.getLoginInfo() on each getQQMusicAccountInfo call; when it is null
     * no request is made and the screen keeps whatever gitData drew.
     */
    private JSONObject dataJson;

    //获取QQMusic绑定状态
    private void getQQMusicAccountInfo() {
        dataJson = UserInfo.getLoginInfo();
        if (dataJson != null) {
            String accountId = dataJson.getString("accountId");
            String token = dataJson.getString("token");
            String vin = dataJson.getString("vin");
            String deviceId = dataJson.getString("deviceId");
            // The request is keyed only by vin; the reply is handled in the callbacks below.
            HttpApis.getQQMusicAccountInfo(this, vin, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A null body is ignored, leaving the stored binding flags and cached content
                    // unchanged.
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        JSONObject jsonObject = JSON.parseObject(response);
                        LogUtils.d("getQQMusicAccountInfo-response" + jsonObject.toJSONString());
                        // fastjson's getIntValue returns 0 when "code" is absent, so a body
                        // without a code takes the success branch.
                        int code = jsonObject.getIntValue("code");
                        switch (code) {
                            case 0:
                                LogUtils.d("getQQMusicAccountInfo-case0" + jsonObject.toJSONString());
                                // Sets the binding flag to 1 and caches the whole reply, with its
                                // "data" object, for gitData to read. The update-resource flag is
                                // set to 1; the views are not redrawn now, because gitData already
                                // ran before this request.
                                SharedPreferencesUtil.instance().setQqMusic(1);
                                SharedPreferencesUtil.instance().setQqMusicContent(jsonObject.toJSONString());
                                SharedPreferencesUtil.instance().setUpdateResource(1);
                                break;
                            case -1:
                            // Codes -1 and 101 share this branch; any other non-zero code falls to
                            // default and changes nothing.
                            case 101:
                                Intent intent = new Intent(BindingBaiduAccountStateActivity.this, QQMusicBindActivity.class);
                                startActivity(intent);
                                backAction();
                                break;
                            default:
                                break;

                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // With a body the toast text is fixed and the body is only logged; without one
                    // the toast includes error.toString().
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        WMToast.showWMToast("获取qqmusic绑定信息！");
                        LogUtils.d("获取qqmusic绑定信息！" + response);
                    } else {
                        WMToast.showWMToast("绑获取qqmusic绑定信息：" + error.toString());
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_binding_account;
    }

    @Override
    public void innitData() {
        init();
    }


    private void init() {
        // The status-bar height becomes top padding inside a fixed 150 px bar, so the bar's
        // content sits below the status bar in the fullscreen layout. For example, a 60 px status
        // bar leaves 90 px for the bar's content.
        int height = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, height, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150);
        topView.setLayoutParams(params);
        // The fullscreen and light-status-bar flags need API 23. The title text and the hiding of
        // button2 sit inside the same check, so they are applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            textView.setText("绑定QQ音乐账号");
            // INVISIBLE hides button2 but keeps its space in the layout, unlike GONE.
            button2.setVisibility(View.INVISIBLE);
        }
        ivTopBack.setOnClickListener(this);
        btLoginOut.setOnClickListener(this);
        // The cached profile is drawn before the network request, so it shows at once; the
        // request's reply does not redraw it.
        gitData();
        getQQMusicAccountInfo();
    }

    private void picSelect() {
        // The sheet has two items, and the first one's handler does nothing, so only "确定" acts: it
        // opens QQMusicBindActivity and then calls backAction.
        new MySelfSheetDialog(this).builder()
                .addSheetItem("更换绑定的账号？", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    }
                }).addSheetItem("确定", MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(BindingBaiduAccountStateActivity.this, QQMusicBindActivity.class);
                        startActivity(intent);
                        backAction();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the logout button are given this listener in init.
        switch (v.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            case R.id.bt_loginOut:
                picSelect();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the reply cached by the code-0 branch with org.json and takes its "data" object.
     * getJSONObject and getString throw JSONException on a missing key, and the catch only prints
     * it. So a missing "data" leaves both views blank, and a missing avatar key also skips the
     * nickname. An empty cached string throws too and ends the same way.
     */
    private void gitData() {
        if (SharedPreferencesUtil.instance().getQqMusicContent() != null) {
            String qqmusciData = SharedPreferencesUtil.instance().getQqMusicContent();
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(qqmusciData);
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.getString("qqmusicAvatarUrl") != null) {
                    Glide.with(this).load(jsonObject.getString("qqmusicAvatarUrl").toString()).into(handImage);
                }
                if (jsonObject.getString("qqmusicNick") != null) {
                    niceName.setText("" + jsonObject.getString("qqmusicNick").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
