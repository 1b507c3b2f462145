/*
 * Checks for a network and builds an OAuth authorize URL that includes the device ID. It wraps
 * that URL, encoded, as the fromUri of the Ximalaya mobile login page, opens it in
 * BindXimalayaWebActivity and finishes itself.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.WMToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 绑定喜马拉雅账号: the login button opens the Ximalaya OAuth login in BindXimalayaWebActivity,
 * with the same URL ChangeXimalayaAccountActivity builds, as a first binding (isChange false).
 */
public class BindXimalayaAccountActivity extends BaseActivity {

    /**
     * Static entry point that starts this screen from the given activity with no extras.
     */
    public static void lanuchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BindXimalayaAccountActivity.class));
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_ximalaya_account;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("绑定喜马拉雅账号");
    }

    @OnClick(R.id.bt_loginXimalaya)
    public void onClick(View view) {
        // Without a network a toast is shown and nothing is opened.
        if (!NetUtil.isNetworkAvalible(this)) {
            WMToast.showWMToast("无网络，请检查网络状态");
            return;
        }
        // The device ID from MacUtils joins the fixed query parameters, and redirect_uri is
        // appended here without encoding, because the whole string is encoded as one value below.
        String oauthUrl = "https://api.ximalaya.com/oauth2/v2/authorize?client_id="
                + "YOUR_XIMALAYA_CLIENT_ID"
                + "&response_type=code&device_id="
                + MacUtils.getDeviceID()
                + "&client_os_type=3&state=ee"
                + "&redirect_uri=" + "https://open.carapp.example/api";
        try {
            Intent intent = new Intent(this, BindXimalayaWebActivity.class);
            // URLEncoder turns the whole authorize URL into one query value, so its own & and =
            // cannot split the login page's parameters; "utf-8" is a charset every Java platform
            // must support.
            intent.putExtra("url", "https://m.ximalaya.com/login?fromUri=" + URLEncoder.encode(oauthUrl, "utf-8"));
            intent.putExtra("isChange", false);
            startActivity(intent);
            // This screen finishes so that going back from the web page does not return here.
            finish();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
