/*
 * Shows a bottom dialog for setting a scheduled charging time. It has three wheels (morning or
 * afternoon, hour 1–12, minute 00–59) and a seek bar for the target charge level. onCreate builds
 * the wheels, then initData positions them from the CarChargeTimer held by BaseApplication,
 * turning its 24-hour "HH:mm" text into 12-hour wheel indexes. The sure button reverses that
 * conversion and rejects a charge below 50 or a time within 10 minutes of the stored one. It then
 * writes a new CarChargeTimer back to BaseApplication and passes a ChargeSlideBean to the
 * OnSureLisener, while the seek callbacks push the bar back to 50 when it is touched below that.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarChargeTimer;
import com.telvotor.wm.bean.ChargeSlideBean;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.WMToast;

import java.util.ArrayList;
import java.util.List;

public class ChargeDatePickDialog extends Dialog implements
        OnSeekChangeListener {

    private Context mContext;
    private LoopView loopView, loopView1, loopView2;
    private RelativeLayout sure, cancel;
    private OnCancelLisener onCancelLisener;
    private OnSureLisener onSureLisener;
    private String time;
    private String morningafternoon;
    private IndicatorSeekBar indicatorSeekBar;
    private ChargeDatePickDialog datePickDialog;

    public ChargeDatePickDialog(Context context) {
        super(context, R.style.dialog_style);
        this.mContext = context;
        this.datePickDialog = this;
    }

    public void setOnCancelLiener(OnCancelLisener onCancelLiener) {
        this.onCancelLisener = onCancelLiener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    /**
     * Sets the wheel indexes from the stored timer, so initView must have created the wheels and
     * bar first. With no stored timer it defaults to afternoon, hour index 7 (8), minute 30 and a
     * full bar. A malformed timer's NumberFormatException is caught here, leaving any wheel not
     * yet set where it was.
     */
    private void initData() {
        try {
            CarChargeTimer chargeTimer = BaseApplication.getInstance()
                    .getCarChargeTimer();
            if (chargeTimer == null) {
                loopView.setInitPosition(1);
                loopView1.setInitPosition(7);
                loopView2.setInitPosition(30);
                indicatorSeekBar.setProgress(100f);
            } else {
                LogUtils.d("carChargeTimer:" + chargeTimer.toString());
                // Removing the colon turns "15:30" into "1530", which is then read both as one
                // number and by fixed substrings: the first two characters are the hour and the
                // rest the minute.
                String temp = chargeTimer.getTimer().replaceAll(":", "");
                LogUtils.d("---temp---"+temp);
                // 1300 and above is afternoon. "1530" gives hour 15 - 12 = 3, stored at index 2
                // because the hour wheel starts at 1, and minute index 30. Times from 12:00 to
                // 12:59 go to the else branch instead.
                if (Integer.parseInt(temp) >= 1300) {
                    loopView.setInitPosition(1);
                    String hour1 = String.valueOf(Integer.parseInt(temp
                            .substring(0, 2)) - 12);
                    String minute1 = String.valueOf(Integer.parseInt(temp
                            .substring(2)));
                    loopView1.setInitPosition(Integer.parseInt(hour1) - 1);
                    loopView2.setInitPosition(Integer.parseInt(minute1));
                } else {
                    String hour1 = String.valueOf(Integer.parseInt(temp
                            .substring(0, 2)));
                    String minute1 = String.valueOf(Integer.parseInt(temp
                            .substring(2)));
                    // Hour 0 is shown as morning 12 (index 11), so "0015" becomes morning 12:15.
                    if (hour1.equals("0")) {
                        loopView.setInitPosition(0);
                        loopView1.setInitPosition(11);
                        loopView2.setInitPosition(Integer.parseInt(minute1));
                    } else if (hour1.equals("12")) {
                        loopView.setInitPosition(1);
                        loopView1.setInitPosition(Integer.parseInt(hour1) - 1);
                        loopView2.setInitPosition(Integer.parseInt(minute1));
                    } else {
                        // Hours 1 to 11 are morning at index hour - 1, so "0930" selects index 8,
                        // which shows 9.
                        loopView.setInitPosition(0);
                        loopView1.setInitPosition(Integer.parseInt(hour1) - 1);
                        loopView2.setInitPosition(Integer.parseInt(minute1));
                    }
                    LogUtils.d("hour:" + hour1);
                    LogUtils.d("minute:" + minute1);
                    LogUtils.d("hour:" + Integer.parseInt(hour1));
                }

                // The stored soc is ten times the percentage (see the sure handler), so a stored
                // 800 puts the bar at 80.
                indicatorSeekBar.setProgress(chargeTimer.getSoc() / 10);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Anchors the window to the bottom of the screen, sized 343.5 by 269 dp converted to pixels.
     */
    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DisplayUtil.dip2px(343.5);
        params.height = DisplayUtil.dip2px(269);
        getWindow().setAttributes(params);

    }

    /**
     * Binds the views and fills the wheels: indexes 0 and 1 are morning and afternoon, indexes
     * 0–11 hours 1–12, and indexes 0–59 minutes as two-digit text. Only the morning/afternoon
     * wheel is set not to loop.
     */
    private void initView() {
        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);
        loopView = findViewById(R.id.loopView);
        loopView1 = findViewById(R.id.loopView1);
        loopView2 = findViewById(R.id.loopView2);
        indicatorSeekBar = (IndicatorSeekBar) findViewById(R.id.new_seek_bar);
        if (indicatorSeekBar != null)
            indicatorSeekBar.setOnSeekChangeListener(this);
        final List<String> list0 = new ArrayList<>();
        list0.add("上午");
        list0.add("下午");
        final List<String> list1 = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list1.add(String.valueOf(i));
        }
        final List<String> list2 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list2.add(String.format("%02d", i));
        }
        //设置是否循环滚动
        loopView.setItems(list0);
        loopView.setLineSpacingMultiplier((float) 2.0);
        loopView.setNotLoop();
        loopView1.setItems(list1);
        loopView1.setLineSpacingMultiplier((float) 2.0);
        loopView2.setItems(list2);
        loopView2.setLineSpacingMultiplier((float) 2.0);
        // Cancel notifies its listener, if set, and closes the dialog in every case.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelLisener != null) {
                    onCancelLisener.onCancel();
                }
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no OnSureLisener set, nothing is checked or stored and the dialog just
                // closes.
                if (onSureLisener != null) {
                    //该方法返回的是选中项索引
                    if (loopView.getSelectedItem() == 0) {
                        morningafternoon = "上午";
                    } else {
                        morningafternoon = "下午";
                    }
                    // Hour index 0–11 becomes "01"–"12", and the minute index becomes "00"–"59"
                    // unchanged.
                    String hour = String.format("%02d", loopView1.getSelectedItem() + 1);
                    String minute = String.format("%02d", loopView2.getSelectedItem());
                    int chargePercentage = indicatorSeekBar.getProgress();
                    LogUtils.d("chargePercentage:" + chargePercentage);
                    // The handler returns before dismiss, so the dialog stays open for the user to
                    // raise the level.
                    if (chargePercentage < 50) {
                        WMToast.showWMToast("预约充电量不可小于50%，请重新设置");
                        return;
                    }

                    ChargeSlideBean chargeSlideBean = new ChargeSlideBean(false, hour, minute, morningafternoon, new String[]{}, false, chargePercentage);
                    String time = "";
                    // Converts back to 24-hour text: afternoon 12 stays "12", afternoon 3 becomes
                    // "15", morning 12 becomes "00", and other morning hours keep their two
                    // digits, such as "09".
                    if (morningafternoon.equals("下午")) {
                        if (hour.equals("12")) {
                            time = "12";
                        } else {
                            time = String.valueOf(Integer.parseInt(hour) + 12);
                        }
                    } else {
                        //上午
                        if (hour.equals("12")) {
                            time = "00";
                        } else {
                            time = hour;
                        }
                    }
                    CarChargeTimer carChargeTimer = BaseApplication.getInstance().getCarChargeTimer();
                    if (carChargeTimer != null) {
                        String chargeTime = carChargeTimer.getTimer().replaceAll(":", "");
                        String chargeTime1 = time + minute;
                        // Both times are compared as minutes of the day, and the gap wraps past
                        // midnight. For example, 08:05 against 08:12 is 7 minutes apart, so the
                        // time is rejected. This check runs only when a timer was stored earlier.
                        int diffMinutes = Math.abs(Integer.parseInt(chargeTime.substring(0, 2)) * 60 + Integer.parseInt(chargeTime.substring(2))
                                - Integer.parseInt(chargeTime1.substring(0, 2)) * 60 - Integer.parseInt(chargeTime1.substring(2)));
                        if (Math.min(diffMinutes, 24 * 60 - diffMinutes) < 10) {
                            WMToast.showWMToast("与之前设置的时间很接近,至少相差10分钟");
                            return;
                        }
                    }
                    // Soc is stored as the percentage times 10, matching the division in initData.
                    // The timer text is "HH:mm", such as "15:30", the format initData parses.
                    CarChargeTimer carChargeTimer1 = new CarChargeTimer("1,2,3", true, chargePercentage * 10, time + ":" + minute);
                    BaseApplication.getInstance().setCarChargeTimer(carChargeTimer1);
                    LogUtils.d("chargeSlideBean--time" + chargeSlideBean.toString());
                    LogUtils.d("carChargeTimer--time" + carChargeTimer1.toString());
                    // The listener gets the 12-hour values in the bean, while BaseApplication
                    // keeps the 24-hour form.
                    onSureLisener.onSure(chargeSlideBean);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which positions the wheels initView creates. Any
        // setup exception is printed and not rethrown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_dialog_pick_time1);
        try {
            initView();
            initData();
            initParas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {


    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * A tap that lands below 50 moves the bar back to 50.
     */
    @Override
    public void onClickTrackingTouch(IndicatorSeekBar seekBar) {


        if (indicatorSeekBar.getProgress() < 50) {
            indicatorSeekBar.setProgress(50);

        }
    }

    @Override
    public void onLeftTrackingTouch(IndicatorSeekBar seekBar) {
        Log.d("向左滑动", "-------------------------");
        // Dragging left below 50 calls DisableOperation with 50 instead of setting the progress
        // directly.
        if (indicatorSeekBar.getProgress() < 50) {
            indicatorSeekBar.DisableOperation(50);
        }
    }

    @Override
    public void onRightTrackingTouch(IndicatorSeekBar seekBar) {
        Log.d("向右滑动", "---------------------------" + indicatorSeekBar.getProgress());
        // Dragging right also lifts any value under 50 to 50, matching the minimum checked on
        // confirm.
        if (indicatorSeekBar.getProgress() < 50) {
            indicatorSeekBar.setProgress(50);
        }

    }
}
