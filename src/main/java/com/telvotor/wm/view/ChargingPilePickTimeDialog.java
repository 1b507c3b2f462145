/*
 * Bottom-anchored dialog with three wheel pickers for a 12-hour time: a half-day wheel with two
 * entries that does not wrap, an hour wheel from "1" to "12" and a minute wheel from "00" to "59".
 * onCreate sets the layout, binds the views through ButterKnife and then fills the wheels, so
 * setCurrentDate only works once the dialog has been created by a first show. Confirm reads the
 * three selected indices back through the same lists that filled the wheels and passes padded
 * strings to the registered listener, then dismisses. Cancel only dismisses.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;

public class ChargingPilePickTimeDialog extends Dialog {

    @BindView(R.id.loopView)
    LoopView loopView;
    @BindView(R.id.loopView1)
    LoopView loopView1;
    @BindView(R.id.loopView2)
    LoopView loopView2;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_confirm)
    TextView txtConfirm;

    /**
     * 上下午
     */
    private ArrayList<String> firstList;
    /**
     * 时
     */
    private ArrayList<String> secondList;
    /**
     * 分
     */
    private ArrayList<String> thirdList;

    /**
     * 选择的上下午标志
     */
    private String morningafternoon;

    public ChargingPilePickTimeDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }


    /**
     * 初始化参数
     */
    private void initParas() {
        // Moves the dialog to the bottom of the screen; width and height are not set here.
        Window window = getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * 初始化View
     */
    private void initView() {

        // The list order fixes what each index means: index 0 is the morning entry and index 1 the
        // afternoon one, and both onViewClicked and setCurrentDate depend on that.
        firstList = new ArrayList<>();
        firstList.add("上午");
        firstList.add("下午");

        secondList = new ArrayList<>();
        // Hour entries have no leading zero, so wheel index i shows hour i + 1; setCurrentDate
        // subtracts 1 to turn an hour back into an index.
        for (int i = 1; i <= 12; i++) {
            secondList.add(String.valueOf(i));
        }

        thirdList = new ArrayList<>();
        // Minutes are zero-padded, so index i shows minute i; for example, index 5 shows "05".
        for (int i = 0; i < 60; i++) {
            thirdList.add(String.format("%02d", i));
        }

        loopView.setItems(firstList);
        loopView.setLineSpacingMultiplier(2);
        // Only the half-day wheel is told not to wrap around; the hour and minute wheels keep
        // LoopView's default.
        loopView.setNotLoop();

        loopView1.setItems(secondList);
        loopView1.setLineSpacingMultiplier(2);

        loopView2.setItems(thirdList);
        loopView2.setLineSpacingMultiplier(2);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charging_pile_pick_time);
        // Binding has to come before initView, because initView uses the bound wheels.
        ButterKnife.bind(this);
        initView();
        initParas();
    }


    @OnClick({R.id.txt_cancel, R.id.txt_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_confirm:
                if (onChoiceAppointmentTimeListener != null) {
                    // Any index other than 0 gives the afternoon label.
                    if (loopView.getSelectedItem() == 0) {
                        morningafternoon = "上午";

                    } else {
                        morningafternoon = "下午";
                    }
                    // The selected indices are mapped back through the same lists that filled the
                    // wheels.
                    String hour = secondList.get(loopView1.getSelectedItem());
                    String minute = thirdList.get(loopView2.getSelectedItem());

                    // Parsing and re-formatting pads the hour, so "8" becomes "08"; minutes are
                    // already padded, so "05" stays "05".
                    hour = String.format("%02d", Integer.valueOf(hour));
                    minute = String.format("%02d", Integer.valueOf(minute));

                    onChoiceAppointmentTimeListener.onAppointmentTime(morningafternoon, hour, minute);
                }
                // Dismisses whether or not a listener is registered.
                dismiss();
                break;
        }
    }

    /**
     * 选择约会时间监听
     */
    private OnChoiceAppointmentTimeListener onChoiceAppointmentTimeListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns the
     * callback off.
     */
    public void setOnChoiceAppointmentTimeListener(OnChoiceAppointmentTimeListener onChoiceAppointmentTimeListener) {
        this.onChoiceAppointmentTimeListener = onChoiceAppointmentTimeListener;
    }

    /**
     * 选择约会时间监听
     */
    public interface OnChoiceAppointmentTimeListener {
        /**
         * 返回约会时间
         *
         * @param morningafternoon 上下午
         * @param hour             时
         * @param minute           分
         */
        void onAppointmentTime(String morningafternoon, String hour, String minute);

    }


    /**
     * 设置当前时间
     */
    public void setCurrentDate(long date) {
        // A timestamp of zero or less selects the fallback time in the else branch.
        if (date > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int morningafternoonPosition;
            // Hours after 12 select the afternoon entry at index 1.
            if(hourOfDay == 0 || hourOfDay > 12){
                morningafternoonPosition = 1;
            }else {
                morningafternoonPosition = 0;
            }

            // Converts the 24-hour value to the 1 to 12 range of the hour wheel; for example, 15
            // becomes 3, which selects index 2.
            if (hourOfDay == 0) {
                hourOfDay = 12;
            } else {
                if (hourOfDay > 12) {
                    hourOfDay = hourOfDay - 12;
                }
            }

            loopView.setCurrentPosition(morningafternoonPosition);
            loopView1.setCurrentPosition(hourOfDay - 1);
            // The minute value equals its wheel index because the minute list starts at 00.
            loopView2.setCurrentPosition(minute);
        } else {
            // The fallback selects index 1 on the half-day wheel, hour index 7 (showing "8") and
            // minute index 30 (showing "30").
            loopView.setCurrentPosition(1);
            loopView1.setCurrentPosition(7);
            loopView2.setCurrentPosition(30);
        }
    }

}
