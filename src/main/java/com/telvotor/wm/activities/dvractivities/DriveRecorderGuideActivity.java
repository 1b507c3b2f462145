/*
 * Shows a guide screen whose only action, tapping txtBack, opens DriveRecorderActivity and closes
 * this screen.
 */
package com.telvotor.wm.activities.dvractivities;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;

public class DriveRecorderGuideActivity extends BaseActivity {
    @BindView(R.id.txt_back)
    TextView txtBack;

    @Override
    public void innitData() {

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_drive_recorder_guide;
    }

    @OnClick(R.id.txt_back)
    public void onViewClicked() {
        startActivity(new Intent(DriveRecorderGuideActivity.this,DriveRecorderActivity.class));
        finish();
    }
}
