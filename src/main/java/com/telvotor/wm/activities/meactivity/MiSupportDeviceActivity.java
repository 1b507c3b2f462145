/*
 * Shows a fixed-layout screen: the top view is padded down by the status bar height, and tapping
 * the left view closes the screen.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.StatusBarUtils;

public class MiSupportDeviceActivity extends BaseActivity {
    @BindView(R.id.left_iv)
    View left_iv;
    @BindView(R.id.topView)
    View topView;

    @Override
    public int innitLayout() {
        return R.layout.activity_misupport_device;
    }

    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Pads only the top, by the status bar height, so the header content sits below the status
        // bar.
        topView.setPadding(0, statusBarHeight, 0, 0);
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
