/*
 * Shows the bound account's avatar and nickname, read from a JSON string kept in shared
 * preferences, and lets the user start binding a different account. innitData first builds an
 * OAuth authorize URL and stores it, URL-encoded, as the fromUri parameter of a mobile login page
 * in ximalayaH5Url. It then sets the title and fills the views. Tapping the button opens a bottom
 * sheet, and confirming hands the stored URL to the web binding screen.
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
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.view.MySelfSheetDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改喜马拉雅账号
 */
public class ChangeXimalayaAccountActivity extends BaseActivity {
    @BindView(R.id.iv_circleImage)
    ImageView iv_circleImage;
    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.bt_iKonow)
    Button bt_iKonow;
    /**
     * Set only in innitData. If encoding throws, it keeps its default null, and the confirm action
     * passes that null on as the url extra.
     */
    private String ximalayaH5Url;
    @Override
    public int innitLayout() {
        return R.layout.activity_change_ximalay_account;
    }

    @Override
    public void innitData() {
        // The authorize URL carries the device id, the state and the redirect address. It is
        // encoded whole below so that its own & and = characters stay inside the one fromUri value
        // and do not split the outer query.
        String oauthUrl = "https://api.ximalaya.com/oauth2/v2/authorize?client_id="
                + "YOUR_XIMALAYA_CLIENT_ID"
                + "&response_type=code&device_id="
                + MacUtils.getDeviceID()
                + "&client_os_type=3&state=ee"
                +"&redirect_uri="+"https://open.carapp.example/api";
        try {

           ximalayaH5Url="https://m.ximalaya.com/login?fromUri="+ URLEncoder.encode(oauthUrl,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setBack();
        setTitle("绑定喜马拉雅账号");
        getXimalayaAccountInfo();
    }
    private void getXimalayaAccountInfo() {
        // When the stored content parses to null, no account details exist, and the avatar and
        // nickname views keep their layout defaults.
        final JSONObject xmAccountObj = JSON.parseObject(SharedPreferencesUtil.instance().getXimalayaContent());
        if (xmAccountObj==null)
            return;
        // The avatar is circle-cropped and falls back to the default head image on error. Memory
        // and disk caching are both off, so a new avatar at the same URL is fetched again. The
        // override below decodes it at 70 by 70.
        RequestOptions requestOptio = RequestOptions.circleCropTransform()
                .error(R.mipmap.me_head_image)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptio = requestOptio.override(70,70);
        Glide.with(getMyActivity()).applyDefaultRequestOptions(requestOptio).load(xmAccountObj.getString("thirdAvatarUrl")).into(iv_circleImage);
        tv_nickName.setText(xmAccountObj.getString("thirdNick"));
    }

    @OnClick({R.id.bt_iKonow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_iKonow:
                showTips();
                break;
            default:
                break;
        }
    }

    private void showTips() {
        //底部弹框
        new MySelfSheetDialog(ChangeXimalayaAccountActivity.this).builder()
                .setTitle("要换绑定的账号？")
                .addSheetItem("确定", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // isChange true marks this as a rebind for the web screen.
                                // finish() removes this screen, so going back from the web page
                                // does not land here.
                                Intent intent = new Intent(ChangeXimalayaAccountActivity.this, BindXimalayaWebActivity.class);
                                intent.putExtra("url",ximalayaH5Url);
                                intent.putExtra("isChange",true);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
    }
}
