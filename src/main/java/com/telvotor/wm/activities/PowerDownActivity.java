/*
 * Activity screen that shows the outcome of a power-down and lock request: innitData pads the
 * header below the status bar and wires the back control to finish, showStatus swaps icon and
 * message for success or failure, and on success starts a lazily built countdown that writes the
 * remaining seconds into time_tv. The layout comes from innitLayout.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;

public class PowerDownActivity extends BaseActivity {
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.status_iv)
    ImageView status_iv;
    @BindView(R.id.left_tv)
    View left_tv;

    public MyCountDownTimer myCountDownTimer;

    @Override
    public void innitData() {
        // Top padding equal to the status bar height keeps the header content from sitting under
        // the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showStatus(boolean isSucc) {
        if (isSucc) {
            status_iv.setImageResource(R.mipmap.power_suc);
            status_tv.setText("车辆下电并锁车成功");
            time_tv.setVisibility(View.VISIBLE);
            // The timer is created once and reused, so repeated successes restart the same
            // instance.
            if (myCountDownTimer == null) getCountDownTimer();
            myCountDownTimer.start();
        } else {
            status_iv.setImageResource(R.mipmap.power_fail);
            status_tv.setText("车辆下电锁车失败");
            time_tv.setVisibility(View.GONE);
        }
    }

    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, so 2500 ms left shows as 2 seconds.
                    long miao = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + (miao));
                    time_tv.setText("(" + miao + "秒)");
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                }
            };
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_power_down;
    }
}
