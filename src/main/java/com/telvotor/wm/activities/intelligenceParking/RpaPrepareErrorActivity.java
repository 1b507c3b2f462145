/*
 * Shows an RPA preparation error from the "msg" extra, then either waits for the user to leave or
 * counts down to a choice. A message containing "系统故障" hides the countdown row, leaving only the
 * exit button. Any other message, including a missing one, starts a three-second countdown. When
 * it ends, a dialog offers a plain exit, which sends exit code 0, or opens RpaPowerDownActivity
 * with "isrpalocked" set so the lock command is sent right away.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.view.CommonAlertDialog;

/**
 * 出现异常，确认下电或者退出无下电功能
 */
public class RpaPrepareErrorActivity extends BaseActivity {

    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.tv_error_content)
    TextView tv_error_content;

    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.left_tv)
    Button left_tv;

    @BindView(R.id.timeLL)
    LinearLayout timeLL;
    @BindView(R.id.time_tv)
    TextView time_tv;

    /**
     * The "msg" extra, reused by the countdown text; null if the extra is missing.
     */
    private String stateStr;

    @Override
    public int innitLayout() {
        return R.layout.activity_rpa_prepare_error;
    }

    @Override
    public void innitData() {

        //设置状态栏高度
        int statusbarh = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusbarh, 0, 0);
        // If reading the extra throws, stateStr stays null and the countdown path is taken.
        try {
            stateStr = getIntent().getStringExtra("msg");
            tv_error_content.setText(stateStr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The null check sends a missing message down the countdown branch instead of throwing.
        if (stateStr != null && stateStr.contains("系统故障")) {
            timeLL.setVisibility(View.INVISIBLE);
        } else {
            timeLL.setVisibility(View.VISIBLE);
            // Must run before start, since the timer is created here and is null until then.
            getCountDownTimer();
            myCountDownTimer.start();
        }

        //退出
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two buttons.
     */
    private void showDialog(String title) {
        new CommonAlertDialog(getMyActivity())
                .builder()
                .setTitle(title)
                .setCancelable(false)
                .setNegativeButton("直接退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit code 0 here, while the power-down screen's back button sends 2.
                        RpaHelper.getInstance().bleRpaExit((byte) 0);//  直接退出
                        finish();
                    }
                })
                .setPositiveButton("下电并锁车", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转下电页面
                        Intent intent = new Intent(RpaPrepareErrorActivity.this, RpaPowerDownActivity.class);
                        // An empty "msg" makes the power-down screen show the failure icon and
                        // blank texts, and "isrpalocked" true makes it send the lock command on
                        // opening.
                        intent.putExtra("msg", "");
                        intent.putExtra("describe", "");
                        intent.putExtra("isrpalocked", true);
                        startActivity(intent);
                        // Finishing means pressing back on the power-down screen does not return
                        // here.
                        finish();
                    }
                })
                .show();
    }

    public MyCountDownTimer myCountDownTimer;

    /**
     * Created once and reused; at the end of its 3000 ms it opens the exit dialog.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(3000L,
                    1000L) {
                @Override
                public void onFinish() {
                    LogUtils.d("RpaPrepareErrorActivity 倒计时结束");
                    showDialog("退出泊车系统");

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000L;
                    LogUtils.d("RpaPrepareErrorActivity 定时器还有:" + second);
                    // For example, 1200 ms left gives 1, plus 1, so the text reads stateStr
                    // followed by "（2s）".
                    time_tv.setText(stateStr + "（" + (second + 1L) + "s）");
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps onFinish from opening a dialog after the activity is
        // destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

}
