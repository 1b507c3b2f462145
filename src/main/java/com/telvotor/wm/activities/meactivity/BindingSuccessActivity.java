/*
 * Shows the success page after binding, changing or unbinding one account type, chosen by the
 * "EnterType" extra: "QQ", "ximalaya", "geli" or "MiJia". innitData sets the title from that type
 * and wires the back icon and confirm button. init then picks the headline and prompt from the
 * "isChange" and "isUnBind" extras, and for "QQ" from the stored QqMusic flag. Leaving the page
 * resets the update-resource flag and reports success through the public static flags isSuccess
 * and isGreeSuccess.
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
import butterknife.ButterKnife;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;

public class BindingSuccessActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.confirmBtn)
    Button button2;
    @BindView(R.id.nice_name)
    TextView niceName;
    @BindView(R.id.tx_prompt)
    TextView txPrompt;
    @BindView(R.id.hand_image)
    ImageView handImage;
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;

    /**
     * Set to true when a "MiJia" page is left, and isGreeSuccess when a "geli" page is left;
     * nothing in this class sets them back to false.
     */
    public static boolean isSuccess = false;
    public static boolean isGreeSuccess = false;
    /**
     * Read from the "EnterType" extra; every later branch calls equals on it, so the extra must be
     * present.
     */
    private String successfulType;
    private String jsonObject1;
    private String accToken;
    private String appId = "YOUR_MI_APP_ID";
    private String redirectUri = "https://qa-open.vendor.example/api/mi/oauth2/callback";
    private String access_token, mac_key, macalgorithm;

    @Override
    public int innitLayout() {
        return R.layout.activity_binding_success;
    }

    @Override
    public void innitData() {

        int height = StatusBarUtils.getStatusBarHeight(this);
        // topPadding works as a spacer the height of the status bar.
        topPadding.setHeight(height);
        if (getIntent().getStringExtra("EnterType") != null) {
            successfulType = getIntent().getStringExtra("EnterType").toString();
        }
        if (getIntent().getStringExtra("miCode") != null) {
            accToken = getIntent().getStringExtra("miCode");
        }
        // An EnterType outside these four values leaves the title text unchanged.
        if (successfulType.equals("QQ")) {
            textView.setText("绑定QQ音乐账号");
        } else if (successfulType.equals("ximalaya")) {
            textView.setText("绑定喜马拉雅账号");
        } else if (successfulType.equals("geli")) {
            textView.setText("绑定格力账号");
        } else if (successfulType.equals("MiJia")) {
            textView.setText("绑定米家账号");
        }
        button2.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        button2.setOnClickListener(this);

        init();
    }

    private void init() {
        ivTopBack.setOnClickListener(this);
        if (successfulType.equals("QQ")) {
            // A QqMusic flag of 0 means no earlier binding, so the page shows the bind text; any
            // other value shows the change text. The flag is then set to 1, so the next visit
            // takes the change branch.
            if (SharedPreferencesUtil.instance().getQqMusic() == 0) {
                niceName.setText("绑定成功");
                txPrompt.setText(getResources().getString(R.string.tx_prompt2));
            } else {
                niceName.setText("更换账号成功");
                txPrompt.setText(getResources().getString(R.string.tx_prompt_qq));
            }
            SharedPreferencesUtil.instance().setQqMusic(1);
            SharedPreferencesUtil.instance().setUpdateResource(0);
        } else if (successfulType.equals("MiJia")) {
            niceName.setText("绑定成功");
            txPrompt.setText(getResources().getString(R.string.tx_prompt_mi));
            // Checked after the bind text is set, so isUnBind overrides both the headline and the
            // prompt.
            if (getIntent().getBooleanExtra("isUnBind", false)) {
                niceName.setText("解绑账号成功");
                txPrompt.setText("你已解除绑定 米家 账号");
            }
        } else if (successfulType.equals("ximalaya")) {
            if (!getIntent().getBooleanExtra("isChange", false)) {
                niceName.setText("绑定成功");
            } else {
                niceName.setText("更换账号成功");
            }
            txPrompt.setText(getResources().getString(R.string.tx_prompt_ximalaya));
        } else if (successfulType.equals("geli")) {
            // isChange picks between the bind and change headlines. isUnBind, checked last,
            // replaces both the headline and the prompt.
            if (!getIntent().getBooleanExtra("isChange", false)) {
                niceName.setText("绑定成功");
            } else {
                niceName.setText("更换账号成功");
            }
            txPrompt.setText(getResources().getString(R.string.tx_prompt_geli));
            if (getIntent().getBooleanExtra("isUnBind", false)) {
                niceName.setText("解绑账号成功");
                txPrompt.setText("你已解除绑定 格力 账号");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                // finish only schedules the close, so the flag assignments after it still run.
                SharedPreferencesUtil.instance().setUpdateResource(0);
                finish();
                if (successfulType.equals("MiJia")) {
                    isSuccess = true;
                } else if (successfulType.equals("geli")) {
                    isGreeSuccess = true;
                }
                break;
            case R.id.confirmBtn:
                // "QQ" needs nothing beyond the shared reset and finish below.
                if (successfulType.equals("QQ")) {

                } else if (successfulType.equals("MiJia")) {
                    isSuccess = true;
                    // MiFamliyActivity opens only when getMiClosePage is non-zero and the "from"
                    // extra is not "fragment". For example, from = "fragment" just closes the
                    // page.
                    if (SharedPreferencesUtil.instance().getMiClosePage() != 0) {
                        if (getIntent().getStringExtra("from") == null || !getIntent().getStringExtra("from").equals("fragment")) {
                            Intent intent = new Intent(this, MiFamliyActivity.class);
                            intent.putExtra("msgType", "1");
                            startActivity(intent);
                        }
                    }
                } else if (successfulType.equals("geli")) {
                    isGreeSuccess = true;
                }
                SharedPreferencesUtil.instance().setUpdateResource(0);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
