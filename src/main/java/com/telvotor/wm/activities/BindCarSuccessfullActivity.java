/*
 * Shows the car-binding success page and sends the user to MainActivity when the back icon, the
 * bt_iKonow button or the hardware back key is used. goBack starts MainActivity, sends the same
 * intent as a local broadcast and then finishes this page.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotor.wm.R;

/**
 * 绑定车辆成功激活成功的界面
 */

public class BindCarSuccessfullActivity extends BaseActivity {
    private Intent intent;
    @BindView(R.id.iv_topBack)
    ImageView iv_topBack;

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_car_successfull;
    }

    @Override
    public void innitData() {
        setTitle("绑定车辆");
    }

    @OnClick({R.id.iv_topBack, R.id.bt_iKonow})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                goBack();
                break;
            case R.id.bt_iKonow:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // super is skipped for the back key, so the default back handling does not also run
            // after goBack.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回主界面
     */
    private void goBack() {
        Intent intent = new Intent(getMyActivity(), MainActivity.class);
        intent.putExtra("where_from", "BindCarSuccessfullActivity");
        // The action lets local receivers registered for bindCarSuccessfullAction match this
        // intent. The explicit MainActivity class still decides which activity starts.
        intent.setAction("bindCarSuccessfullAction");
        startActivity(intent);
        // Only receivers registered through LocalBroadcastManager in this process get this
        // broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(innitLayout());
        ButterKnife.bind(this);    //为Activity绑定外部框架，这里用到ButterKnife
        innitData();
    }
}
