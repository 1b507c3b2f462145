/*
 * Runs the automatic parking entry screen. It pads the top bar below the status bar, loops a frame
 * animation in animation_Iv, and routes clicks: the top-left view closes the screen, and gobtn
 * opens AutomaticParkingStartActivity. The Bluetooth-off view state, the Bluetooth dialog and the
 * countdown timer are set up by separate helpers. onDestroy releases the timer and the animation.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.view.CommonAlertDialog;

public class AutomaticParkingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.status_tv)
    TextView status_tv;                    //蓝牙状态栏
    @BindView(R.id.bottom_tv)
    TextView bottom_tv;                    //底部说明说明蓝牙状态
    @BindView(R.id.gobtn)
    Button gobtn;                        //进入自动泊车启动界面
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;                //标题
    @BindView(R.id.topView)
    View topView;                        //顶部view
    @BindView(R.id.left_image)
    View left_image;                    //左上
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;                //动画View
    @BindView(R.id.tiemLL)
    LinearLayout tiemLL;                //自动泊车的时间（显示蓝牙未开启的时候隐藏时间）
    @BindView(R.id.time_tv)
    TextView time_tv;                    //时间
    /**
     * Frame animation built from the blue_connect array; it is started in innitData and stopped in
     * onDestroy.
     */
    AnimationsContainer.FramesSequenceAnimation parkingAnim;
    /**
     * Created lazily by getCountDownTimer, so it stays null until that method is called.
     */
    public MyCountDownTimer myCountDownTimer;

    @Override
    public int innitLayout() {
        return R.layout.activity_automatic_parking;
    }

    @Override
    public void innitData() {
        int top = StatusBarUtils.getStatusBarHeight(this);//初始化状态栏
        // Adds top padding equal to the status bar height so the title bar is not drawn under it.
        topView.setPadding(0, top, 0, 0);
        tv_topTitle.setText("自动泊车");
        left_image.setOnClickListener(this);
        gobtn.setOnClickListener(this);

        parkingAnim = AnimationsContainer.getInstance(R.array.blue_connect, 28, true).createProgressDialogAnim(animation_Iv);
        parkingAnim.start();

    }

    /**
     * Switches the screen to its Bluetooth-off look: the status text changes, the time row and
     * bottom note are hidden but keep their space, and the button reads as a link action.
     */
    private void setView() {
        status_tv.setText("蓝牙未开启");
        tiemLL.setVisibility(View.INVISIBLE);
        gobtn.setText("蓝牙链接");
        bottom_tv.setVisibility(View.INVISIBLE);
    }

    /*
 * 蓝牙弹窗*/
    private void showOpenBlueDialog() {
        // Non-cancelable dialog, so it can only be closed through one of its two buttons.
        new CommonAlertDialog(getMyActivity()).builder().setTitle("蓝牙未开启").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("去开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        // The ids match the two views registered with this listener in innitData.
        switch (view.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.gobtn:
                startActivity(new Intent(this, AutomaticParkingStartActivity.class));
                break;

        }
    }

    /**
     * 获取定时器
     */
    public void getCountDownTimer() {
        // Builds the timer only once; later calls keep the existing instance. Building it does not
        // start it.
        if (myCountDownTimer == null) {
            // Runs 31000 ms in total and ticks every 1000 ms.
            myCountDownTimer = new MyCountDownTimer(1l * 31000l, 1000l) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, so 30999 ms logs as 30 seconds.
                    LogUtils.d("定时器还有:" + millisUntilFinished / 1000l);
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                }
            };
        }

    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because the timer may never have been built. Stopping the work
        // before super.onDestroy keeps the animation from running after the activity is gone.
        if (null != myCountDownTimer) {
            myCountDownTimer.cancel();
        }
        if (null != parkingAnim) {
            parkingAnim.stop();
        }
        super.onDestroy();
    }
}
