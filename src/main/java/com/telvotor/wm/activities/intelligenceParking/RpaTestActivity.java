/*
 * Drives remote parking through the RpaHelper singleton for manual testing. Each button handler
 * sends one request and appends a line to the on-screen log. Replies arrive as broadcasts, and the
 * receiver passes each one to RpaHelper together with rpaCallbacks, whose methods log the results.
 * The receiver is registered in onCreate and unregistered in onDestroy. Starting parking arms a
 * Timer that resends the continue request every 150 ms, and the timer field is shared by the
 * start, stop, completion and destroy paths.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvotor.wm.R;
import com.telvotor.wm.rpa.RpaCallbacks;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;

import java.util.Timer;
import java.util.TimerTask;

public class RpaTestActivity extends AppCompatActivity {

    /**
     * Single text log: almost every message is appended below the earlier text, but the timer tick
     * and click_06 overwrite it.
     */
    private TextView  logTV;
    private RpaHelper rpaHelper;

    /**
     * Counter for the timer tick; it only grows and is shown modulo 0xFF.
     */
    int refreshCount = 0;
    /**
     * Non-null while the continue loop is armed; click_02 checks it so that a second tap does not
     * start a second Timer.
     */
    private Timer timer = null;


    private void setLogTV(String log) {
        // Rebuilds the whole text on each call; it touches a view, so it has to run on the UI
        // thread.
        logTV.setText(logTV.getText() + "\n" + log);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpa_test);
        logTV = findViewById(R.id.logTV);
        rpaHelper = RpaHelper.getInstance();

        // The same receiver instance is passed to unregisteRpa in onDestroy, which is why it is
        // kept in a field.
        rpaHelper.registerRpa(this, broadcastReceiver);
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw intent and the callback set go to RpaHelper together; this activity parses
            // nothing itself.
            rpaHelper.setRpaCallBack(intent, rpaCallbacks);
        }
    };

    private RpaCallbacks  rpaCallbacks = new RpaCallbacks() {
        @Override
        public void onRpaBreakParkCallback(int code, String result) {
            setLogTV("不满足条件RPA泊车条件:" + code + " " + result);
        }

        @Override
        public void onRpaCompleteCallback(int code, String result) {
            setLogTV("泊车完成");
            // Ends the continue loop once parking is reported complete.
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void onRpaDirectionCallback(boolean isSuccess, String direction) {
            setLogTV("泊车方向:" + direction);
        }

        @Override
        public void onRpaFaultCallback(RpaInfo info) {
            setLogTV("返回泊出系统故障：" + info.toString());
        }

        @Override
        public void onRpaOutDirCallback(int directionStatus) {
            // Each line isolates one bit of the status value; for example 0x21 sets D0 and D5, so
            // only Front Left Cross and Back Out are logged as available. The order D0 to D7
            // matches the selection codes 0x01 to 0x08 used by the click_01 handlers.
            int fct = directionStatus & 1;              // D0    Front Left Cross（方向2）  0x01
            int fp = (directionStatus >> 1) & 1;    // D1    Front Left Parallel（方向1）  0x02
            int fr = (directionStatus >> 2) & 1;    // D2    Front Out（方向7）       0x04
            int frc = (directionStatus >> 3) & 1;  // D3    Front Right Cross（方向5）
            int frp = (directionStatus >> 4) & 1;  // D4    Front Right Parallel （方向4）
            int bo = (directionStatus >> 5) & 1;      // D5    Back Out（方向8）
            int bh = (directionStatus >> 6) & 1;      // D6    Back Left Cross （方向3）
            int bho = (directionStatus >> 7) & 1;    // D7    Back Right Cross（方向6）

            setLogTV("返回可选择泊出方向状态：");
            setLogTV("Front Left Cross（方向2）:" + (fct == 1 ? "可用" : "不可用"));
            setLogTV("Front Left Parallel（方向1）:" + (fp == 1 ? "可用" : "不可用"));
            setLogTV("Front Out（方向7）:" + (fr == 1 ? "可用" : "不可用"));
            setLogTV("Front Right Cross（方向5）:" + (frc == 1 ? "可用" : "不可用"));
            setLogTV("Front Right Parallel （方向4）:" + (frp == 1 ? "可用" : "不可用"));
            setLogTV("Back Out（方向8）:" + (bo == 1 ? "可用" : "不可用"));
            setLogTV("Back Left Cross （方向3）:" + (bh == 1 ? "可用" : "不可用"));
            setLogTV("Back Right Cross（方向6）:" + (bho == 1 ? "可用" : "不可用"));

        }

        @Override
        public void onRpaParkingStatusCallback(int code, String result) {

            setLogTV("泊车状态：" + code + " " + result);
        }

        @Override
        public void onRpaPreCallback(RpaInfo info) {
            setLogTV("返回RPA准备状态结果：" + info.toString());
        }

        @Override
        public void onRpaTboxResCallback(int code, String result) {
            setLogTV(code + " " + result);
        }
    };


    public void click_00(View view) {
        rpaHelper.rpaPreparationReq();
        setLogTV("请求RPA准备状态");
    }

    public void click_01(View view) {
        // Selection takes a sequential code, not a bit: code n picks the direction that
        // onRpaOutDirCallback reports at bit n-1, so 0x03 means Front Out and not bits 0x01 and
        // 0x02 together.
        rpaHelper.rpaOutSelDirReq((byte) 0x01);
        setLogTV("选择RPA泊出方向,Front Left Cross（方向2）");
    }

    public void click_01_1(View view) {
        rpaHelper.rpaOutSelDirReq((byte) 0x02);
        setLogTV("选择RPA泊出方向,Front Left Parallel（方向1）");
    }

    public void click_01_2(View view) {
        rpaHelper.rpaOutSelDirReq((byte) 0x03);
        setLogTV("选择RPA泊出方向,Front Out（方向7）");
    }

    public void click_01_3(View view) {
        rpaHelper.rpaOutSelDirReq((byte) 0x04);
        setLogTV("选择RPA泊出方向,Front Right Cross（方向5）");
    }

    public void click_01_4(View view) {
        rpaHelper.rpaOutSelDirReq((byte) 0x05);
        setLogTV("选择RPA泊出方向,Front Right Parallel （方向4）");
    }

    public void click_01_5(View view) {
        rpaHelper.rpaOutSelDirReq((byte) 0x06);
        setLogTV("选择RPA泊出方向,Back Out（方向8）");
    }

    public void click_01_6(View view) {
        rpaHelper.rpaOutSelDirReq((byte) 0x07);
        setLogTV("选择RPA泊出方向,Back Left Cross （方向3）");
    }

    public void click_01_7(View view) {
        rpaHelper.rpaOutSelDirReq((byte) 0x08);
        setLogTV("选择RPA泊出方向,Back Right Cross（方向6）");
    }


    public void click_02(View view) {
        setLogTV("开始泊车");

        // While the loop is armed, repeat taps only log the message and return.
        if (timer != null) {
            return;
        }

        timer = new Timer();


        // A delay of 0 sends the first continue request at once, then one every 150 ms until the
        // Timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // A TimerTask runs on the Timer's background thread, so both the request and the
                // view update are posted to the UI thread.
                runOnUiThread(() -> {
                    rpaHelper.rpaContinue();
                    // Replaces the log instead of appending to it. The postfix increment shows the
                    // old value: a count of 300 displays 45 (300 mod 255) and leaves the count at
                    // 301.
                    logTV.setText("RPA 画圈泊车0x76->" + refreshCount++ % 0xFF);
                });


            }
        }, 0, 150);


    }


    public void click_03(View view) {
        setLogTV("下电锁车");
        rpaHelper.bleRpaLocked();

    }

    public void click_04(View view) {
        setLogTV("退出泊车");
        rpaHelper.bleRpaExit((byte) 0x01);
    }

    public void click_05(View view) {
        setLogTV("查询泊车方向");
        rpaHelper.bleRpaAppRes((byte) 0x03);
    }


    public void click_06(View view) {
        logTV.setText("");
    }

    public void click_07(View view) {
        setLogTV("停止泊车");
        // Cancels the loop and clears the field so the next click_02 can arm a new Timer; a
        // cancelled Timer cannot be scheduled again.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the background loop so it no longer posts to a destroyed activity, then detaches
        // the receiver registered in onCreate.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        rpaHelper.unregisteRpa(this, broadcastReceiver);
    }


}
