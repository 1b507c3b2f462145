/*
 * Lets the user pick the direction for an automated park-out and reports the choice to the vehicle
 * over Bluetooth through the RpaHelper singleton. Vehicle messages arrive as broadcasts; the
 * receiver dismisses the loading dialog and lets RpaHelper route each intent to the matching
 * RpaCallbacks method. The available directions come in as an 8-bit mask, which decides which
 * options are shown, whether the go button appears and whether a "more" button is offered. One
 * shared countdown timer limits how long the user has; it is rebuilt for door-open, occupant and
 * direction events, and its expiry offers exit or power-down. A confirmed direction hands off to
 * RpaCircleParkingStartActivity together with a readable description of the chosen direction.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.rpa.RpaCallbacks;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;

public class RpaParkingDirectionActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.left_tv)
    View left_tv;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.topView)
    View topView;

    @BindView(R.id.top_left_left_tv)
    TextView top_left_left_tv;
    @BindView(R.id.top_left_top_tv)
    TextView top_left_top_tv;
    @BindView(R.id.top_top_tv)
    TextView top_top_tv;
    @BindView(R.id.top_right_right_tv)
    TextView top_right_right_tv;
    @BindView(R.id.top_right_top_tv)
    TextView top_right_top_tv;

    @BindView(R.id.back_back_tv)
    TextView back_back_tv;
    @BindView(R.id.back_left_tv)
    TextView back_left_tv;
    @BindView(R.id.back_right_tv)
    TextView back_right_tv;

    @BindView(R.id.car_back_iv)
    ImageView car_back_iv;
    @BindView(R.id.car_top_iv)
    ImageView car_top_iv;

    @BindView(R.id.car_back_left_iv)
    ImageView car_back_left_iv;
    @BindView(R.id.car_back_right_iv)
    ImageView car_back_right_iv;
    @BindView(R.id.line_back_iv)
    ImageView line_back_iv;
    @BindView(R.id.line_right_iv)
    ImageView line_right_iv;
    @BindView(R.id.line_left_iv)
    ImageView line_left_iv;
    @BindView(R.id.line_top_iv)
    ImageView line_top_iv;
    @BindView(R.id.gobtn)
    Button gobtn;
    @BindView(R.id.tv_more)
    TextView tv_more;

    @BindView(R.id.arrow_top_top_iv)
    ImageView arrow_top_top_iv;
    @BindView(R.id.arrow_right_top_iv)
    ImageView arrow_right_top_iv;
    @BindView(R.id.arrow_right_right_iv)
    ImageView arrow_right_right_iv;
    @BindView(R.id.arrow_back_back_iv)
    ImageView arrow_back_back_iv;
    @BindView(R.id.arrow_back_right_iv)
    ImageView arrow_back_right_iv;
    @BindView(R.id.arrow_back_left_iv)
    ImageView arrow_back_left_iv;
    @BindView(R.id.arrow_left_left_iv)
    ImageView arrow_left_left_iv;
    @BindView(R.id.arrow_left_top_iv)
    ImageView arrow_left_top_iv;

    /**
     * Direction code sent with the park-out request: 1 to 8 for the eight options, and 0 (the
     * field default) while nothing is chosen, which the go button rejects. Each code is the mask
     * bit index plus one, e.g. front out is bit 2 and code 3.
     */
    byte selectedDirection;

    @BindView(R.id.leftCrossCarBgIv)
    ImageView leftCrossCarBgIv;
    @BindView(R.id.leftParallelCarBgIv)
    ImageView leftParallelCarBgIv;
    @BindView(R.id.rightParCarBgIv)
    ImageView rightParCarBgIv;
    @BindView(R.id.rightCrossCarBgIv)
    ImageView rightCrossCarBgIv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.topTV)
    TextView topTV;


    @BindView(R.id.top_left_left_Rel)
    RelativeLayout top_left_left_Rel;
    @BindView(R.id.top_left_top_Rel)
    RelativeLayout top_left_top_Rel;
    @BindView(R.id.top_left_no_Rel)
    RelativeLayout top_left_no_Rel;
    @BindView(R.id.top_right_top_Rel)
    RelativeLayout top_right_top_Rel;
    @BindView(R.id.top_right_right_Rel)
    RelativeLayout top_right_right_Rel;
    @BindView(R.id.top_right_no_Rel)
    RelativeLayout top_right_no_Rel;

    @BindView(R.id.scroll_direction)
    ScrollView scroll_direction;
    @BindView(R.id.rl_gobtn)
    RelativeLayout rl_gobtn;

    @BindView(R.id.rl_door_open)
    RelativeLayout rl_door_open;
    @BindView(R.id.tv_door_open)
    TextView tv_door_open;

    private RpaHelper rpaHelper;

    /**
     * Shared by every countdown in this screen. The factory methods only build a timer when this
     * is null, so any caller that wants a fresh countdown must cancel and null it first.
     */
    public MyCountDownTimer myCountDownTimer;// 定时器

    /**
     * Last direction mask from the vehicle, kept so the "more" button can later reveal the options
     * that were held back when more than four were available.
     */
    private int originResult;
    /**
     * False only when the last mask had none of its eight low bits set. It picks the message
     * passed to the power-down screen and whether onTick rewrites the prompt text.
     */
    private boolean isHaveDirection;
    /**
     * Readable name of the selected direction, forwarded as the "describe" extra to the parking
     * start screen. It stays empty if the vehicle moves on before the user picks anything.
     */
    private String description = "";

    @Override
    public void innitData() {
        // Pads the header by the status bar height so the title row sits below the system bar
        // rather than under it.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusHeight, 0, 0);
        left_tv.setOnClickListener(this);
        tv_topTitle.setText("自动泊车");
        rpaHelper = RpaHelper.getInstance();
        // The receiver must be registered before the request below goes out, otherwise an early
        // reply from the vehicle could arrive with no one listening. It is unregistered in
        // onDestroy.
        rpaHelper.registerRpa(this, broadcastReceiver);

        top_top_tv.setOnClickListener(this);
        top_right_right_tv.setOnClickListener(this);
        top_right_top_tv.setOnClickListener(this);
        top_left_left_tv.setOnClickListener(this);
        top_left_top_tv.setOnClickListener(this);

        back_back_tv.setOnClickListener(this);
        back_left_tv.setOnClickListener(this);
        back_right_tv.setOnClickListener(this);

        gobtn.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        // Puts all eight options into the unselected look before any mask arrives.
        resetAllstatus();
        // The loading dialog stays up until the next vehicle broadcast, because the receiver
        // cancels it on every message.
        MySimpleDialog.showRpaSimpleDialog(this);
        RpaHelper.getInstance().bleRpaAppRes((byte) 3);

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_automaticparkingdirection;
    }

    /**
     * Back does not leave at once; leaving needs confirmation in a non-cancelable dialog, and the
     * cancel button only closes that dialog.
     */
    @Override
    public void onBackPressed() {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
        commonAlertDialog.builder();
        commonAlertDialog.setMsg("退出自动泊车？");
        commonAlertDialog.setCancelable(false);
        commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        commonAlertDialog.setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the vehicle to leave the parking mode with exit code 0 before the screen
                // closes, the same call used by the other direct-exit buttons.
                RpaHelper.getInstance().bleRpaExit((byte) 0);
                RpaParkingDirectionActivity.this.finish();
            }
        });
        commonAlertDialog.show();
    }

    /**
     * Handles direction choices, the exit button, the go button and the "more" button. Each
     * direction case first calls resetAllstatus, so exactly one option is highlighted at a time
     * and re-tapping another option simply moves the highlight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The car image and its label share a case, so either id gives the same choice.
            case R.id.car_top_iv:
            case R.id.top_top_tv:

                selectedDirection = 3;
                description = "正前方泊出";
                resetAllstatus();
                // Highlighting a choice means colouring the label, showing its arrow, hiding the
                // matching guide line and swapping in the selected car image or panel.
                top_top_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                top_top_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_top_top_iv.setVisibility(View.VISIBLE);
                line_top_iv.setVisibility(View.INVISIBLE);
                car_top_iv.setImageResource(R.mipmap.directtion_1_choice);

                break;
            case R.id.car_back_iv:
            case R.id.back_back_tv:

                selectedDirection = 6;
                description = "正后方泊出";
                resetAllstatus();
                back_back_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                back_back_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_back_back_iv.setVisibility(View.VISIBLE);
                line_back_iv.setVisibility(View.INVISIBLE);
                car_back_iv.setImageResource(R.mipmap.directtion_1_choice);

                break;

            case R.id.car_back_right_iv:
            case R.id.back_right_tv:

                selectedDirection = 8;
                description ="右后方泊出";
                resetAllstatus();
                back_right_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                back_right_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_back_right_iv.setVisibility(View.VISIBLE);
                line_back_iv.setVisibility(View.INVISIBLE);
                car_back_right_iv.setImageResource(R.mipmap.bg_right_selection);

                break;
            case R.id.car_back_left_iv:
            case R.id.back_left_tv:

                selectedDirection = 7;
                description = "左后方泊出";
                resetAllstatus();
                back_left_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                back_left_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_back_left_iv.setVisibility(View.VISIBLE);
                line_back_iv.setVisibility(View.INVISIBLE);
                car_back_left_iv.setImageResource(R.mipmap.bg_left_selection);

                break;
            case R.id.leftParallelCarBgIv:
            case R.id.top_left_top_tv:
                selectedDirection = 2;
                description ="左斜前方泊出";
                resetAllstatus();
                top_left_top_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                top_left_top_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_left_top_iv.setVisibility(View.VISIBLE);
                // The angled front options hide both the top line and their side line, while the
                // straight left and right options hide only the top line.
                line_top_iv.setVisibility(View.INVISIBLE);
                line_left_iv.setVisibility(View.INVISIBLE);
                // The left front options swap layouts: the neutral left panel is hidden and the
                // panel for the chosen variant is shown. resetAllstatus swaps them back.
                top_left_no_Rel.setVisibility(View.INVISIBLE);
                top_left_top_Rel.setVisibility(View.VISIBLE);


                break;

            case R.id.leftCrossCarBgIv:
            case R.id.top_left_left_tv:

                selectedDirection = 1;
                description = "左前方泊出";
                resetAllstatus();
                top_left_left_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                top_left_left_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_left_left_iv.setVisibility(View.VISIBLE);
                line_top_iv.setVisibility(View.INVISIBLE);
                top_left_no_Rel.setVisibility(View.INVISIBLE);
                top_left_left_Rel.setVisibility(View.VISIBLE);


                break;
            case R.id.rightParCarBgIv:
            case R.id.top_right_top_tv:
                selectedDirection = 5;
                description ="右斜前方泊出";
                resetAllstatus();
                top_right_top_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                top_right_top_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_right_top_iv.setVisibility(View.VISIBLE);
                line_top_iv.setVisibility(View.INVISIBLE);
                line_right_iv.setVisibility(View.INVISIBLE);
                top_right_no_Rel.setVisibility(View.INVISIBLE);
                top_right_top_Rel.setVisibility(View.VISIBLE);

                break;
            case R.id.rightCrossCarBgIv:
            case R.id.top_right_right_tv:

                selectedDirection = 4;
                description = "右前方泊出";
                resetAllstatus();
                top_right_right_tv.setTextColor(getResources().getColor(R.color.plate_txt));
                top_right_right_tv.setBackgroundResource(R.drawable.shape_auto_direction_choice);
                arrow_right_right_iv.setVisibility(View.VISIBLE);
                line_top_iv.setVisibility(View.INVISIBLE);
                top_right_no_Rel.setVisibility(View.INVISIBLE);
                top_right_right_Rel.setVisibility(View.VISIBLE);


                break;
            // The header back button offers two ways out. One exits directly; the other moves to
            // the power-down screen with a message that depends on whether any direction was ever
            // available.
            case R.id.left_tv:
                final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
                commonAlertDialog.builder();
                commonAlertDialog.setMsg("泊车系统退出");
                commonAlertDialog.setCancelable(false);
                commonAlertDialog.setNegativeButton("直接退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RpaHelper.getInstance().bleRpaExit((byte) 0);
                        RpaParkingDirectionActivity.this.finish();

                    }
                });
                // This path only opens RpaPowerDownActivity and finishes; it does not call
                // bleRpaExit here.
                commonAlertDialog.setPositiveButton("下电并锁车", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String msg;
                        // isHaveDirection is false when the last mask was zero, so the message
                        // then explains that no usable direction was found instead of reporting a
                        // failed park.
                        if (isHaveDirection) {
                            msg = "泊车失败，泊车系统已退出";
                        } else {
                            msg = "未检测到可泊车方向，泊车系统已退出";
                        }
                        Intent intent = new Intent(RpaParkingDirectionActivity.this, RpaPowerDownActivity.class);
                        intent.putExtra("msg", msg);
                        startActivity(intent);
                        RpaParkingDirectionActivity.this.finish();

                    }
                });
                commonAlertDialog.show();

                break;
            // Sends the chosen direction to the vehicle. The reply comes back through
            // onRpaDirectionCallback.
            case R.id.gobtn:

                // selectedDirection stays 0 until an option is tapped, so this guard stops a
                // request without a direction.
                if (selectedDirection == 0) {
                    WMToast.showWMToast("请选择泊车方向");
                    break;
                }
                if (BleHelper.isConnectSucc()) {
                    // A loading dialog is shown before the request; the next broadcast dismisses
                    // it.
                    MySimpleDialog.showRpaSimpleDialog(this);
                    rpaHelper.rpaOutSelDirReq(selectedDirection);
                } else {
                    WMToast.showWMToast("蓝牙未连接");
                }

                // The selection countdown is stopped and cleared after the go tap, so a timeout
                // dialog cannot appear while the vehicle reply is pending.
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                    myCountDownTimer = null;
                }
                break;
            // Shows the options held back by the sum > 4 branch of onRpaOutDirCallback. It only
            // sets options to visible, using the stored mask; it never hides any. It then hides
            // itself.
            case R.id.tv_more:
                int chooseResult = originResult;
                // Same bit layout as onRpaOutDirCallback: bit 0 front-left cross through bit 7
                // back-right cross. For example, a mask of 0x45 (binary 0100 0101) sets bits 0, 2
                // and 6, so front-left cross, front out and back-left cross are shown.
                int frontLeftCross = (chooseResult) & 1;
                int frontLeftParallel = (chooseResult >> 1) & 1;
                int frontOut = (chooseResult >> 2) & 1;
                int frontRightCross = (chooseResult >> 3) & 1;
                int frontRightParallel = (chooseResult >> 4) & 1;
                int backOut = (chooseResult >> 5) & 1;
                int backLeftCross = (chooseResult >> 6) & 1;
                int backRightCross = (chooseResult >> 7) & 1;
                if(frontLeftCross == 1) {
                    top_left_left_tv.setVisibility(View.VISIBLE);
                    leftCrossCarBgIv.setVisibility(View.VISIBLE);
                }
                if(frontLeftParallel == 1) {
                    top_left_top_tv.setVisibility(View.VISIBLE);
                    leftParallelCarBgIv.setVisibility(View.VISIBLE);
                }
                if(frontOut == 1) {
                    top_top_tv.setVisibility(View.VISIBLE);
                    car_top_iv.setVisibility(View.VISIBLE);
                }
                if(frontRightParallel == 1) {
                    top_right_top_tv.setVisibility(View.VISIBLE);
                    rightParCarBgIv.setVisibility(View.VISIBLE);
                }
                if(frontRightCross == 1) {
                    top_right_right_tv.setVisibility(View.VISIBLE);
                    rightCrossCarBgIv.setVisibility(View.VISIBLE);
                }
                if(backLeftCross == 1) {
                    back_left_tv.setVisibility(View.VISIBLE);
                    car_back_left_iv.setVisibility(View.VISIBLE);
                }
                if(backRightCross == 1) {
                    back_right_tv.setVisibility(View.VISIBLE);
                    car_back_right_iv.setVisibility(View.VISIBLE);
                }
                if(backOut == 1) {
                    back_back_tv.setVisibility(View.VISIBLE);
                    car_back_iv.setVisibility(View.VISIBLE);
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                tv_more.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Receives every vehicle message for this screen. Each message dismisses the loading dialog,
     * and RpaHelper.setRpaCallBack decodes the intent and calls the matching rpaCallbacks method.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MySimpleDialog.cancelSimpleDialog();
            rpaHelper.setRpaCallBack(intent, rpaCallbacks);
        }
    };

    /**
     * Handlers for the decoded vehicle messages. The tbox response, fault and completion handlers
     * are empty, so those messages only dismiss the loading dialog.
     */
    private RpaCallbacks rpaCallbacks = new RpaCallbacks() {
        @Override
        public void onRpaTboxResCallback(int responseId, String msg) {

        }

        // Reacts to a preparation state. States 6 and 5 swap the direction list and go button for
        // a notice panel and start a new countdown; other states are ignored.
        @Override
        public void onRpaPreCallback(RpaInfo rpaInfo) {
            LogUtils.d("返回RPA准备状态结果：" + rpaInfo.toString());
            switch (rpaInfo.RpaState){
                case 6:
                    //车门被打开
                    scroll_direction.setVisibility(View.GONE);
                    rl_gobtn.setVisibility(View.GONE);
                    rl_door_open.setVisibility(View.VISIBLE);
                    tv_door_open.setText("车门被打开，请关闭车门");
                    // The previous timer is cancelled and nulled first, because getCountDownTimer
                    // only builds a timer when the field is null and would otherwise reuse the old
                    // one.
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        myCountDownTimer = null;
                    }
                    // A door-open state gets a 30-second countdown.
                    getCountDownTimer();
                    myCountDownTimer.start();
                    break;
                case 5:
                    //车上仍有人
                    scroll_direction.setVisibility(View.GONE);
                    rl_gobtn.setVisibility(View.GONE);
                    rl_door_open.setVisibility(View.VISIBLE);
                    tv_door_open.setText("请车上人员携带好物品离开车辆否则");
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        myCountDownTimer = null;
                    }
                    // State 5 gets the 5-minute timer instead of the 30-second one. The panel text
                    // ends open-ended, and the running countdown in timeTv shows the time left.
                    getCountDownTimerFive();
                    myCountDownTimer.start();
                    break;
                default:
                    break;
            }
        }

        //选择泊出方向的回复
        @Override
        public void onRpaDirectionCallback(boolean isSuccess, String msg) {
            // On success the selection is final, so the screen moves on and finishes. On failure
            // the vehicle's message is shown in a dialog and the current selection stays, so the
            // user can tap go again.
            LogUtils.d("TBOX 回复泊车状态 泊车方向:"+msg);
            if(isSuccess){
                Intent intent = new Intent(RpaParkingDirectionActivity.this, RpaCircleParkingStartActivity.class);
                intent.putExtra("describe", description);
                startActivity(intent);
                RpaParkingDirectionActivity.this.finish();
            }else{
                showDialog(msg);
            }
        }

        // Receives the mask of available directions. It decides which options are shown, whether
        // the "more" button appears and whether parking can start at all, and it starts the
        // selection countdown if none is running.
        @Override
        public void onRpaOutDirCallback(int result) {
            // The mask is stored so a later tap on the "more" button can reveal the options this
            // method held back.
            originResult=result;
            int chooseResult = result;
            // Only bits 0 to 7 are read; any higher bits are ignored. Each bit maps to one option,
            // and the option's direction code is its bit index plus one.
            int frontLeftCross = (chooseResult) & 1;
            int frontLeftParallel = (chooseResult >> 1) & 1;
            int frontOut = (chooseResult >> 2) & 1;
            int frontRightCross = (chooseResult >> 3) & 1;
            int frontRightParallel = (chooseResult >> 4) & 1;
            int backOut = (chooseResult >> 5) & 1;
            int backLeftCross = (chooseResult >> 6) & 1;
            int backRightCross = (chooseResult >> 7) & 1;
            // This test is the same as sum == 0 below. For example, a mask of 0x100 has only bit 8
            // set, so every flag is 0 and no direction is available.
            if ((frontLeftCross != 1) && (frontLeftParallel != 1) && (frontOut != 1) && (frontRightCross != 1) && (frontRightParallel != 1) && (backOut != 1) && (backLeftCross != 1)
                    && (backRightCross != 1)) {
                isHaveDirection = false;
            } else {
                isHaveDirection = true;
            }
            LogUtils.d("返回可选择泊出方向状态：" + result);
            LogUtils.d("Front Left Cross（方向2）:" + (frontLeftCross == 1 ? "可用" : "不可用"));
            LogUtils.d("Front Left Parallel（方向1）:" + (frontLeftParallel == 1 ? "可用" : "不可用"));
            LogUtils.d("ront Out（方向7）:" + (frontOut == 1 ? "可用" : "不可用"));
            LogUtils.d("Front Right Cross（方向5）:" + (frontRightCross == 1 ? "可用" : "不可用"));
            LogUtils.d("Front Right Parallel （方向4）:" + (frontRightParallel == 1 ? "可用" : "不可用"));
            LogUtils.d("Back Out（方向8）:" + (backOut == 1 ? "可用" : "不可用"));
            LogUtils.d("Back Left Cross （方向3）:" + (backLeftCross == 1 ? "可用" : "不可用"));
            LogUtils.d("Back Right Cross（方向6）:" + (backRightCross == 1 ? "可用" : "不可用"));

            // Counts the available directions. A sum of one to four fits on screen at once; more
            // than four is split between front and rear, with the rest reached through the "more"
            // button.
            int sum = 0;
            if (frontLeftCross == 1) sum++;
            if (frontLeftParallel == 1) sum++;
            if (frontOut == 1) sum++;
            if (frontRightParallel == 1) sum++;
            if (frontRightCross == 1) sum++;
            if (backLeftCross == 1) sum++;
            if (backRightCross == 1) sum++;
            if (backOut == 1) sum++;

            // Every option is set explicitly here, shown or hidden, so leftovers from an earlier
            // mask are cleared. Example: mask 0x24 (bits 2 and 5) gives sum 2, so only front out
            // and back out are shown.
            if (sum >= 1 && sum <= 4) {
                if(frontLeftCross == 1) {
                    top_left_left_tv.setVisibility(View.VISIBLE);
                    leftCrossCarBgIv.setVisibility(View.VISIBLE);
                }else {
                    top_left_left_tv.setVisibility(View.INVISIBLE);
                    leftCrossCarBgIv.setVisibility(View.INVISIBLE);
                }
                if(frontLeftParallel == 1){
                    top_left_top_tv.setVisibility(View.VISIBLE);
                    leftParallelCarBgIv.setVisibility(View.VISIBLE);
                }else {
                    top_left_top_tv.setVisibility(View.INVISIBLE);
                    leftParallelCarBgIv.setVisibility(View.INVISIBLE);
                }
                if(frontOut == 1) {
                    top_top_tv.setVisibility(View.VISIBLE);
                    car_top_iv.setVisibility(View.VISIBLE);
                }else {
                    top_top_tv.setVisibility(View.INVISIBLE);
                    car_top_iv.setVisibility(View.INVISIBLE);
                }
                if(frontRightParallel == 1) {
                    top_right_top_tv.setVisibility(View.VISIBLE);
                    rightParCarBgIv.setVisibility(View.VISIBLE);
                }else {
                    top_right_top_tv.setVisibility(View.INVISIBLE);
                    rightParCarBgIv.setVisibility(View.INVISIBLE);
                }
                if(frontRightCross == 1) {
                    top_right_right_tv.setVisibility(View.VISIBLE);
                    rightCrossCarBgIv.setVisibility(View.VISIBLE);
                }else {
                    top_right_right_tv.setVisibility(View.INVISIBLE);
                    rightCrossCarBgIv.setVisibility(View.INVISIBLE);
                }
                if(backLeftCross == 1) {
                    back_left_tv.setVisibility(View.VISIBLE);
                    car_back_left_iv.setVisibility(View.VISIBLE);
                }else {
                    back_left_tv.setVisibility(View.INVISIBLE);
                    car_back_left_iv.setVisibility(View.INVISIBLE);
                }
                if(backRightCross == 1) {
                    back_right_tv.setVisibility(View.VISIBLE);
                    car_back_right_iv.setVisibility(View.VISIBLE);
                }else {
                    back_right_tv.setVisibility(View.INVISIBLE);
                    car_back_right_iv.setVisibility(View.INVISIBLE);
                }
                if(backOut == 1) {
                    back_back_tv.setVisibility(View.VISIBLE);
                    car_back_iv.setVisibility(View.VISIBLE);
                }else {
                    back_back_tv.setVisibility(View.INVISIBLE);
                    car_back_iv.setVisibility(View.INVISIBLE);
                }
                // All available options are already on screen, so there is nothing more to reveal.
                tv_more.setVisibility(View.INVISIBLE);
            } else if (sum > 4) {
                // With more than four directions, front out being available picks the front group
                // and otherwise the rear group. Example: mask 0x3F gives sum 6 with bit 2 set, so
                // the four angled front options are set. The straight front option and the rear
                // options are not changed by this branch and keep their current visibility.
                tv_more.setVisibility(View.VISIBLE);
                if(frontOut == 1) {
                    if(frontLeftCross == 1) {
                        top_left_left_tv.setVisibility(View.VISIBLE);
                        leftCrossCarBgIv.setVisibility(View.VISIBLE);
                    }else {
                        top_left_left_tv.setVisibility(View.INVISIBLE);
                        leftCrossCarBgIv.setVisibility(View.INVISIBLE);
                    }
                    if(frontLeftParallel == 1){
                        top_left_top_tv.setVisibility(View.VISIBLE);
                        leftParallelCarBgIv.setVisibility(View.VISIBLE);
                    }else {
                        top_left_top_tv.setVisibility(View.INVISIBLE);
                        leftParallelCarBgIv.setVisibility(View.INVISIBLE);
                    }
                    if(frontRightParallel == 1) {
                        top_right_top_tv.setVisibility(View.VISIBLE);
                        rightParCarBgIv.setVisibility(View.VISIBLE);
                    }else {
                        top_right_top_tv.setVisibility(View.INVISIBLE);
                        rightParCarBgIv.setVisibility(View.INVISIBLE);
                    }
                    if(frontRightCross == 1) {
                        top_right_right_tv.setVisibility(View.VISIBLE);
                        rightCrossCarBgIv.setVisibility(View.VISIBLE);
                    }else {
                        top_right_right_tv.setVisibility(View.INVISIBLE);
                        rightCrossCarBgIv.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // Front out is unavailable here, so the three rear options are set and the
                    // front options keep their current visibility until "more" is tapped.
                    if(backLeftCross == 1) {
                        back_left_tv.setVisibility(View.VISIBLE);
                        car_back_left_iv.setVisibility(View.VISIBLE);
                    }else {
                        back_left_tv.setVisibility(View.INVISIBLE);
                        car_back_left_iv.setVisibility(View.INVISIBLE);
                    }
                    if(backRightCross == 1) {
                        back_right_tv.setVisibility(View.VISIBLE);
                        car_back_right_iv.setVisibility(View.VISIBLE);
                    }else {
                        back_right_tv.setVisibility(View.INVISIBLE);
                        car_back_right_iv.setVisibility(View.INVISIBLE);
                    }
                    if(backOut == 1) {
                        back_back_tv.setVisibility(View.VISIBLE);
                        car_back_iv.setVisibility(View.VISIBLE);
                    }else {
                        back_back_tv.setVisibility(View.INVISIBLE);
                        car_back_iv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // With a sum of zero neither branch above touched the option views. Here the go
            // button and the "more" button are removed instead and topTV explains why, so parking
            // cannot be started from this screen.
            if (!isHaveDirection) {
                topTV.setText("未检测到可泊出方向，请退出泊车后重试");
                tv_more.setVisibility(View.GONE);
                gobtn.setVisibility(View.GONE);
                topTV.setVisibility(View.VISIBLE);
            } else {
                // Restates the "more" visibility from the count, since the zero-direction branch
                // above may have set it to GONE in an earlier call.
                tv_more.setVisibility(sum > 4 ? View.VISIBLE : View.INVISIBLE);
                gobtn.setVisibility(View.VISIBLE);
                topTV.setVisibility(View.VISIBLE);
            }

            // The countdown is started only if none is running, so repeated direction reports do
            // not reset the remaining time. Handlers that cancel and null the timer cause the next
            // report to start a fresh 30-second one.
            if (myCountDownTimer == null) {
                getCountDownTimer();
                myCountDownTimer.start();
            }
        }

        @Override
        public void onRpaFaultCallback(RpaInfo errorInfo) {

        }

        @Override
        public void onRpaCompleteCallback(int rpaState,String msg) {

        }

        //不满足条件RPA泊车条件
        @Override
        public void onRpaBreakParkCallback(int rpaBreakTaskReason, String s) {
            LogUtils.d("不满足条件RPA泊车条件:"+rpaBreakTaskReason+" "+s);

            // Reason 0 gets the same door-open panel and fresh 30-second countdown as preparation
            // state 6; any other reason is only logged.
            if(rpaBreakTaskReason==0){
                scroll_direction.setVisibility(View.GONE);
                rl_gobtn.setVisibility(View.GONE);
                rl_door_open.setVisibility(View.VISIBLE);
                tv_door_open.setText("车门被打开，请关闭车门");
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                    myCountDownTimer = null;
                }
                getCountDownTimer();
                myCountDownTimer.start();
            }

        }

        //RPA 泊车中断恢复
        @Override
        public void onRpaParkingStatusCallback(int parkingStatus, String parkingType) {
            LogUtils.d("RPA 泊车中断恢复："+parkingStatus+" "+parkingType);
            // Status 1 means parking can resume: the direction list and go button come back and
            // the notice panel is hidden before the screen hands off.
            if(parkingStatus == 1){
                scroll_direction.setVisibility(View.VISIBLE);
                rl_gobtn.setVisibility(View.VISIBLE);
                rl_door_open.setVisibility(View.GONE);
                // 泊车状态中断 计时 取消
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                    myCountDownTimer = null;
                }
                // Goes straight to the parking start screen with whatever description was last
                // chosen, which is empty if the user never picked a direction.
                Intent intent = new Intent(RpaParkingDirectionActivity.this, RpaCircleParkingStartActivity.class);
                intent.putExtra("describe", description);
                startActivity(intent);
                RpaParkingDirectionActivity.this.finish();
            }
        }
    };

    /**
     * Returns all eight options to the unselected look: grey labels with the unselected
     * background, no arrows, all four guide lines shown, the plain car images and the neutral left
     * and right panels. It changes only looks, never visibility, so hidden options stay hidden.
     */
    private void resetAllstatus() {
        top_left_left_tv.setTextColor(getResources().getColor(R.color.b3white));
        top_left_left_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        top_left_top_tv.setTextColor(getResources().getColor(R.color.b3white));
        top_left_top_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        top_right_right_tv.setTextColor(getResources().getColor(R.color.b3white));
        top_right_right_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        top_right_top_tv.setTextColor(getResources().getColor(R.color.b3white));
        top_right_top_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        top_top_tv.setTextColor(getResources().getColor(R.color.b3white));
        top_top_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        back_back_tv.setTextColor(getResources().getColor(R.color.b3white));
        back_back_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        back_right_tv.setTextColor(getResources().getColor(R.color.b3white));
        back_right_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        back_left_tv.setTextColor(getResources().getColor(R.color.b3white));
        back_left_tv.setBackgroundResource(R.drawable.shape_auto_direction_nochoice);

        arrow_top_top_iv.setVisibility(View.GONE);
        arrow_left_top_iv.setVisibility(View.GONE);
        arrow_left_left_iv.setVisibility(View.GONE);
        arrow_right_right_iv.setVisibility(View.GONE);
        arrow_right_top_iv.setVisibility(View.GONE);
        arrow_back_back_iv.setVisibility(View.GONE);
        arrow_back_left_iv.setVisibility(View.GONE);
        arrow_back_right_iv.setVisibility(View.GONE);

        line_back_iv.setVisibility(View.VISIBLE);
        line_left_iv.setVisibility(View.VISIBLE);
        line_right_iv.setVisibility(View.VISIBLE);
        line_top_iv.setVisibility(View.VISIBLE);

        car_back_iv.setImageResource(R.mipmap.directtion_1_nochoice);
        car_top_iv.setImageResource(R.mipmap.directtion_1_nochoice);
        car_back_left_iv.setImageResource(R.mipmap.bg_left_car);
        car_back_right_iv.setImageResource(R.mipmap.bg_right_car);
        // Only one of the three left panels and one of the three right panels should be visible at
        // a time; the neutral ones are restored here and the click cases swap in a variant.
        top_left_left_Rel.setVisibility(View.INVISIBLE);
        top_left_top_Rel.setVisibility(View.INVISIBLE);
        top_left_no_Rel.setVisibility(View.VISIBLE);

        top_right_top_Rel.setVisibility(View.INVISIBLE);
        top_right_right_Rel.setVisibility(View.INVISIBLE);
        top_right_no_Rel.setVisibility(View.VISIBLE);
    }


    /**
     * Shows a vehicle message in a non-cancelable dialog whose single button only closes it,
     * leaving the screen state as it was.
     */
    private  void  showDialog(String msg){
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getMyActivity());
        commonAlertDialog.builder().
                setMsg(msg).setCancelable(false).
                setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    /**
     * Shown when a countdown runs out. Exiting directly tells the vehicle to leave the parking
     * mode, while power down moves to RpaPowerDownActivity; both finish this screen.
     */
    private void showTimeOutDialog(String title) {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getMyActivity());
        commonAlertDialog.builder().
                setTitle(title).setCancelable(false).
                setNegativeButton("直接退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RpaHelper.getInstance().bleRpaExit((byte) 0);
                        RpaParkingDirectionActivity.this.finish();
                    }
                }).setPositiveButton("下电并锁车", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the header exit dialog, this path passes empty msg and describe extras
                // and sets isrpalocked to true.
                Intent intent = new Intent(RpaParkingDirectionActivity.this, RpaPowerDownActivity.class);
                intent.putExtra("msg", "");
                intent.putExtra("describe", "");
                intent.putExtra("isrpalocked", true);
                startActivity(intent);
                RpaParkingDirectionActivity.this.finish();
            }
        }).show();
    }

    /**
     * Builds the 30-second countdown that ticks once a second but does not start it; callers call
     * start() themselves. Since it does nothing when a timer already exists, callers that need a
     * new one must first cancel and null the field.
     */
    public void getCountDownTimer() {
        if (null == myCountDownTimer) {
            myCountDownTimer = new MyCountDownTimer(30000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the remaining time, e.g. 29,400 ms left shows 29s,
                    // so the label counts down from roughly 29.
                    long sec = millisUntilFinished / 1000;
                    LogUtils.d("RpaParkingDiectionActivity 定时器还有:" + sec);
                    // The prompt is rewritten only while a direction is available; otherwise topTV
                    // keeps its no-direction message and only timeTv counts.
                    if (isHaveDirection) {
                        topTV.setText("请在 " + sec + "s 内完成泊车方向选择");
                    }
                    timeTv.setText(sec + "s");
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    // When the time runs out, the user must pick exit or power down in a
                    // non-cancelable dialog.
                    showTimeOutDialog("超时，泊车系统已退出");
                }
            };
        }
    }

    //计时五分钟（车内仍有人）
    public void getCountDownTimerFive() {
        if (null == myCountDownTimer) {
            // Same build-only-if-null rule as getCountDownTimer, but with a 300,000 ms
            // (five-minute) span. It never touches topTV, so only timeTv shows the remaining time.
            myCountDownTimer = new MyCountDownTimer(300000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long sec = millisUntilFinished / 1000;
                    LogUtils.d("RpaParkingDiectionActivity 定时器还有:" + sec);
                    timeTv.setText(sec + "s");
                }
                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    showTimeOutDialog("超时，泊车系统已退出");
                }
            };
        }
    }

    private void updateDirs(int result) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from opening the timeout dialog after the activity
        // is gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        myCountDownTimer = null;
        // Matches the registration in innitData, so the receiver stops getting vehicle messages
        // once this screen is destroyed.
        rpaHelper.unregisteRpa(this, broadcastReceiver);
        super.onDestroy();
    }
}
