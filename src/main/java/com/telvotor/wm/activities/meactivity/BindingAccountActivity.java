/*
 * Displays the QQ Music account bound to the current vehicle and lets the user switch to another
 * one. innitData runs init, which sets the title, wires the back and switch buttons and requests
 * the account info. A response code of 0 fills in the avatar and nickname, while -1 opens
 * QQMusicBindActivity and leaves this page. The switch button opens a confirmation sheet whose
 * confirm item also goes to QQMusicBindActivity and leaves.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.QQMusicBindActivity;
import com.telvotor.wm.logs.view.CircleImageView;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WaitingHeadImageDialog;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 绑定账号页面
 */

public class BindingAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the title bar text; init fills it with the page title.
     */
    @BindView(R.id.tv_topTitle)
    TextView textView;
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

    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;

    //存储用户信息
    private JSONObject dataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        textView.setText("绑定QQ音乐账号");
        ivTopBack.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        btLoginOut.setOnClickListener(this);
        gitData();
    }

    /**
     * Does nothing but forward to getQQMusicAccountInfo.
     */
    private void gitData() {
        getQQMusicAccountInfo();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_binding_account;
    }


    /**
     * Confirming first opens the bind page and then calls backAction on this page. Dismissing the
     * sheet changes nothing.
     */
    private void picSelect() {
        new MySelfSheetDialog(this)
                .builder()
                .setTitle("更换绑定的账号？")
                .addSheetItem("确定", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        SwitchActivityUtil.gotoPage(BindingAccountActivity.this, QQMusicBindActivity.class);
                        backAction();
                    }
                })
                .show();
    }


    private void getQQMusicAccountInfo() {
        // The waiting dialog is shown before the request and closed at the top of both callbacks.
        WaitingHeadImageDialog.showSimpleDialog(getMyActivity());
        // Refreshed from UserInfo on each call, before the request is sent.
        dataJson = UserInfo.getLoginInfo();
        HttpApis.getQQMusicAccountInfo(this, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                WaitingHeadImageDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), bytes, "", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                WaitingHeadImageDialog.cancelSimpleDialog();
//                {"code":-1, "message":""}
//                {"code":0, "message":"", data: {}}
                if (bytes != null) {
                    JSONObject json_obj_info = JSON.parseObject(new String(bytes));
                    LogUtils.d("getQQMusicAccountInfo-response" + json_obj_info.toJSONString());
                    int code = json_obj_info.getIntValue("code");
                    switch (code) {
                        case 0:
                            // Avatar and nickname are each set only when present. If the data
                            // object is absent, reading it throws, and the catch only logs it, so
                            // the page stays blank.
                            try {
                                JSONObject data = json_obj_info.getJSONObject("data");
                                if (data.getString("qqmusicAvatarUrl") != null) {
                                    Glide.with(getMyActivity())
                                            .load(data.getString("qqmusicAvatarUrl").toString())
                                            .into(handImage);
                                }
                                if (data.getString("qqmusicNick") != null) {
                                    niceName.setText(data.getString("qqmusicNick").toString() + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // On code -1 the bind page opens and this page is left.
                        case -1:
                            startActivity(new Intent(BindingAccountActivity.this, QQMusicBindActivity.class));
                            backAction();
                            break;
                        // Other codes change nothing on screen.
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void innitData() {
        init();
    }

    /**
     * Back leaves the page, and the bt_loginOut button opens the switch-account sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            case R.id.bt_loginOut:
                picSelect();
                break;
        }

    }
}
