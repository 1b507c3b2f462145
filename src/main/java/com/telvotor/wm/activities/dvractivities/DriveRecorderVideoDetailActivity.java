/*
 * Plays a local video file whose path arrives as the "path" intent extra. It sets the path on the
 * XVideoView with a fixed title and loads a thumbnail frame from the same file.
 */
package com.telvotor.wm.activities.dvractivities;

import android.content.Intent;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.view.XVideoView;

public class DriveRecorderVideoDetailActivity extends BaseActivity {
    @BindView(R.id.video_view)
    XVideoView videoView;

    @Override
    public void innitData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the launching intent carried no "path" extra; the
            // value is passed to both calls below as it is.
            String path = intent.getStringExtra("path");
            videoView.setLocalUp(path, "文件传输详情", 0);
            videoView.loadVideoScreenshot(this,path,videoView.thumbImageView,1000L);
        }

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_drive_recorder_video_detail;
    }
}
