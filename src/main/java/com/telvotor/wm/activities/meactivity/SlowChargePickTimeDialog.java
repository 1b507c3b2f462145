/*
 * A bottom-anchored dialog that lets the user pick a start hour and an end hour on scrolling
 * wheels, then reports them as hours plus millisecond timestamps. Callers set the title, optional
 * preset times and the listener, then show the dialog. onCreate binds the views, anchors the
 * window and fills the wheels from those fields. Confirm turns the two selected wheel positions
 * into today's times on the hour, and moves the end into the next day when it does not come after
 * the start.
 */
package com.telvotor.wm.activities.meactivity;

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
import java.util.Date;

public class SlowChargePickTimeDialog extends Dialog {
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_confirm)
    TextView txtConfirm;
    @BindView(R.id.loopView1)
    LoopView loopView1;
    @BindView(R.id.loopView2)
    LoopView loopView2;
    @BindView(R.id.loopView3)
    LoopView loopView3;
    @BindView(R.id.loopView4)
    LoopView loopView4;
    @BindView(R.id.loopView5)
    LoopView loopView5;
    @BindView(R.id.loopView6)
    LoopView loopView6;
    @BindView(R.id.loopView7)
    LoopView loopView7;
    @BindView(R.id.loopViewTemp1)
    LoopView loopViewTemp1;
    @BindView(R.id.loopViewTemp2)
    LoopView loopViewTemp2;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    /**
     * list1 holds the 24 hour labels "00" to "23", so a position in it equals the hour; list2 to
     * list4 each hold one fixed label for the separator, minute and joining columns.
     */
    private ArrayList<String> list1;
    private ArrayList<String> list2;
    private ArrayList<String> list3;
    private ArrayList<String> list4;
    /**
     * Preset times in epoch milliseconds; only the hour of each is used, and only when both are
     * positive.
     */
    private long startDate;
    private long endDate;
    /**
     * Read only in initData, so setTitle and setDate take effect only if called before the dialog
     * is first shown and onCreate runs.
     */
    private String title;

    private OnPickSlowChargeTimeListener onPickSlowChargeTimeListener;


    /**
     * Uses the dialog_style theme; no views exist until onCreate binds them.
     */
    public SlowChargePickTimeDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    /**
     * Configures the wheels from left to right: start hour, separator, minutes, joining label, end
     * hour, separator, minutes. It requires ButterKnife.bind to have run first, because otherwise
     * every view field is still null.
     */
    private void initData() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list1.add(String.format("%02d", i));
        }
        // The separator and minute columns get a single item and setNotLoop, so minutes always
        // show as 00 and the picked times fall on the hour.
        list2.add(":");
        list3.add("00");
        list4.add("至");
        loopView1.setItems(list1);
        loopView1.setLineSpacingMultiplier(2f);
        loopView1.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView1.setTextSize(15);
        loopView1.setCenterSize(18);
        loopView2.setItems(list2);
        loopView2.setLineSpacingMultiplier(2f);
        loopView2.setNotLoop();
        loopView2.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView2.setTextSize(15);
        loopView2.setCenterSize(18);
        loopView3.setItems(list3);
        loopView3.setLineSpacingMultiplier(2f);
        loopView3.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView3.setTextSize(15);
        loopView3.setCenterSize(18);
        loopView3.setNotLoop();
        loopView4.setItems(list4);
        loopView4.setLineSpacingMultiplier(2f);
        loopView4.setNotLoop();
        loopView4.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView4.setTextSize(15);
        loopView4.setCenterSize(18);
        loopView5.setItems(list1);
        loopView5.setLineSpacingMultiplier(2f);
        loopView5.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView5.setTextSize(15);
        loopView5.setCenterSize(18);
        loopView6.setItems(list2);
        loopView6.setLineSpacingMultiplier(2f);
        loopView6.setNotLoop();
        loopView6.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView6.setTextSize(15);
        loopView6.setCenterSize(18);
        loopView7.setItems(list3);
        loopView7.setLineSpacingMultiplier(2f);
        loopView7.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView7.setTextSize(15);
        loopView7.setCenterSize(18);
        loopView7.setNotLoop();
        txtTitle.setText(title);
        // The wheels are preset only when both times are positive; otherwise the hour wheels keep
        // their initial position. For example, a start at 22:30 and an end at 06:15 local time
        // place the wheels on 22 and 06, since a list1 index equals its hour.
        if (startDate > 0 && endDate > 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(startDate));
            int startHour = c.get(Calendar.HOUR_OF_DAY);
            c.setTime(new Date(endDate));
            int endHour = c.get(Calendar.HOUR_OF_DAY);
            loopView1.setCurrentPosition(startHour);
            loopView5.setCurrentPosition(endHour);
        }
        // loopViewTemp1 and loopViewTemp2 show ':' with a transparent center color, so their
        // selected item is not visible.
        loopViewTemp1.setItems(list2);
        loopViewTemp1.setCenterTextColor(getContext().getResources().getColor(R.color.transparent));
        loopViewTemp1.setNotLoop();
        loopViewTemp2.setItems(list2);
        loopViewTemp2.setCenterTextColor(getContext().getResources().getColor(R.color.transparent));
        loopViewTemp2.setNotLoop();
    }

    /**
     * Anchors the dialog window to the bottom edge of the screen.
     */
    private void initParas() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_slow_charge_pick_time);
        // Binding must come before initData, which uses the bound views.
        ButterKnife.bind(this);
        initParas();
        initData();
    }


    /**
     * Cancel only dismisses. The confirm branch does not call dismiss, and it reports nothing when
     * no listener is set.
     */
    @OnClick({R.id.txt_cancel, R.id.txt_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_confirm:
                // getSelectedItem returns a position in list1, which equals the hour because list1
                // holds 00 to 23 in order.
                int startHour = loopView1.getSelectedItem();
                int endHour = loopView5.getSelectedItem();
                if (onPickSlowChargeTimeListener != null) {
                    // Both calendars start from the current date and time, then have minute,
                    // second and millisecond cleared so the timestamps fall exactly on the hour.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, startHour);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long startTime = calendar.getTime().getTime();
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                    mCalendar.set(Calendar.MINUTE, 0);
                    mCalendar.set(Calendar.SECOND, 0);
                    mCalendar.set(Calendar.MILLISECOND, 0);
                    // An end hour that is not after the start is taken as the next day. Start 22
                    // and end 6 give today 22:00 to tomorrow 06:00, and equal hours such as 8 and
                    // 8 give a 24-hour span.
                    if (endHour <= startHour) {
                        mCalendar.add(Calendar.DATE, 1);
                    }
                    long endTime = mCalendar.getTime().getTime();
                    onPickSlowChargeTimeListener.onPickTime(startHour, endHour, startTime, endTime);
                }
                break;
        }
    }

    /**
     * Expects epoch milliseconds; values of 0 or less leave the wheels without a preset.
     */
    public void setDate(long startTime, long endTime) {
        startDate = startTime;
        endDate = endTime;
    }

    /**
     * Overloads Dialog.setTitle with a String parameter, so a String argument is stored for
     * txtTitle instead of setting the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnPickSlowChargeTimeListener(OnPickSlowChargeTimeListener onPickSlowChargeTimeListener) {
        this.onPickSlowChargeTimeListener = onPickSlowChargeTimeListener;
    }

    /**
     * startDate and endDate in the callback are the computed epoch-millisecond times for today's
     * start hour and the possibly next-day end hour.
     */
    public interface OnPickSlowChargeTimeListener {
        void onPickTime(int startHour, int endHour, long startDate, long endDate);
    }
}
