/*
 * Shows the result of a vehicle authorization and sends the user back to vehicle management.
 * innitData calls initData, which reads the "stateType" intent extra: "0" shows the success texts
 * and any other value shows the failure texts. The shared-preference flag AuthorizeEntrance
 * decides where leaving goes, and it is reset to 0 on every exit path shown. The confirm button
 * also sets AuthorizeRefresh to 1 before it reopens VehicleManagementActivity.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;

public class AuthorizationForActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;

    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;

    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;

    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;

    @BindView(R.id.tv_tips)
    TextView tvTips;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.ll_top)
    LinearLayout llTop;

    @BindView(R.id.bt_iKonow)
    Button btIKonow;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An entrance value of 1 only closes this screen, while any other value first opens
        // VehicleManagementActivity. Either way the flag goes back to 0, so the next entry starts
        // from the default.
        if (SharedPreferencesUtil.instance().getAuthorizeEntrance()==1){
            SharedPreferencesUtil.instance().setAuthorizeEntrance(0);
            finish();
        }else{
            SharedPreferencesUtil.instance().setAuthorizeEntrance(0);
            SwitchActivityUtil.gotoPage(AuthorizationForActivity.this,VehicleManagementActivity.class);
            finish();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*注册*/
        ButterKnife.bind(this);

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_authorization_for;
    }

    @Override
    public void innitData() {
        setTitle("车辆授权管理");
        initData();
    }

    private void initData() {
        btIKonow.setOnClickListener(this);
        // The top back arrow is hidden, so the user leaves through the button or the system back
        // key.
        ivTopBack.setVisibility(View.INVISIBLE);
        Intent intent=getIntent();
        String checkBoxid=intent.getStringExtra("stateType");
        LogUtils.d("授权："+intent.getStringExtra("stateType"));
        // The caller must pass stateType. getStringExtra yields null when the extra is missing,
        // and equals cannot be called on null.
        if (checkBoxid.equals("0")){
            tvTips.setText("授权成功");
            message.setText("车辆钥匙正在下发中，请查看状态");
        }else{
            tvTips.setText("授权失败");
            message.setText("授权失败，请稍后再试");
        }

    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtil.isFastDoubleClick(1500) reports as too quick are dropped before the
        // view id is examined.
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--MeFragment your hand fast--");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            case R.id.bt_iKonow:
                // AuthorizeRefresh=1 is left behind for the management screen. The old
                // VehicleManagementActivity is closed through its static finishActivity before a
                // fresh one is started, and then this screen finishes.
                SharedPreferencesUtil.instance().setAuthorizeRefresh(1);
                SharedPreferencesUtil.instance().setAuthorizeEntrance(0);
                VehicleManagementActivity.finishActivity();
                SwitchActivityUtil.gotoPage(AuthorizationForActivity.this,VehicleManagementActivity.class);
                finish();
                break;
            default:
                break;
        }
    }





}
