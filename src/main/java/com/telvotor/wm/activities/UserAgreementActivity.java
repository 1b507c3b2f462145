/*
 * Shows the user agreement screen: it sets its layout, hides the right-hand button, sets the page
 * title and closes when the back arrow is tapped.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.StatusBarUtils;

public class UserAgreementActivity extends BaseActivity {
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.tv_topTitle)
    TextView txtMainTitle;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.topView)
    LinearLayout topView;

    @Override
    public int innitLayout() {
        return R.layout.activity_useragreement;
    }

    @Override
    public void innitData() {
        // 状态栏高度
        int height = StatusBarUtils.getStatusBarHeight(this);
        // The top padding equals the status bar height, so the title bar is not drawn beneath the
        // status bar.
        topView.setPadding(0,height,0,0);

        setStatusBarHighLight();
        button2.setVisibility(View.INVISIBLE);
        txtMainTitle.setText("用户协议");
    }

    @OnClick(R.id.left_image)
    public void onfinishClicked() {
        finish();
    }
}
