/*
 * Bottom-anchored dialog with two wheel pickers, years on loopView1 and months on loopView2, that
 * reports the chosen year and month to a listener. Callers set date and endDate before the first
 * show, because onCreate reads them once through initData. Years run from endDate's year up to the
 * current year, oldest first. Picking a year rebuilds the month wheel, which stops at the current
 * month when the current year is chosen. Confirm dismisses the dialog and passes the year and a
 * 1-based month.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DailyInquiriesPickDateDialog extends Dialog {

    private TextView txtCancel, txtConfirm;//取消 , 完成
    private LoopView loopView1, loopView2;
    private OnDailyInquiriesPickDateListener inquiriesPickDateListener;

    public DailyInquiriesPickDateDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private List<String> yearList;
    private List<String> monthList;
    /**
     * Epoch milliseconds whose year is the oldest year offered; if left at 0, the list reaches
     * back to the epoch's year in local time.
     */
    private long endDate;
    /**
     * Epoch milliseconds of the date to preselect; 0 or less skips preselection.
     */
    private long date;

    private void initData() {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();

        Calendar instance = Calendar.getInstance();
        Calendar instanceEnd = Calendar.getInstance();
        instanceEnd.setTime(new Date(endDate));
        Calendar instanceStart = Calendar.getInstance();
        instanceStart.setTime(new Date(date));

        // Example: an endDate three years back gives yearSpan 3 and four entries. Because i counts
        // back from the current year, selectIndex ends up as how many years before now the
        // preselected date lies.
        int yearSpan = instance.get(Calendar.YEAR) - instanceEnd.get(Calendar.YEAR);
        int selectIndex = 0;
        for (int i = 0; i <= yearSpan; i++) {
            Calendar instance0 = Calendar.getInstance();
            instance0.add(Calendar.YEAR, -i);
            int year = instance0.get(Calendar.YEAR);
            yearList.add(year + "年");
            if (date > 0 && instanceStart.get(Calendar.YEAR) == instance0.get(Calendar.YEAR)) {
                selectIndex = i;
            }
        }
        // After the reverse, the entry for offset i sits at yearList.size() - selectIndex - 1;
        // with four years and a date one year back, that is position 2.
        Collections.reverse(yearList);
        //设置月份
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }

        loopView1.setItems(yearList);
        loopView1.setLineSpacingMultiplier(2);
        loopView1.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView1.setTextSize(15);
        loopView1.setCenterSize(19);
        loopView1.setNotLoop();

        // Builds the month list for the preselected year, or for the current year when no date is
        // set, since selectIndex then stays 0.
        setMonthData(yearList.size() - selectIndex - 1);

        loopView2.setLineSpacingMultiplier(2);
        loopView2.setCenterTextColor(getContext().getResources().getColor(R.color.black));
        loopView2.setTextSize(15);
        loopView2.setCenterSize(19);

        if (date > 0) {
            loopView1.setCurrentPosition(yearList.size() - selectIndex - 1);

            int currentMonth = instanceStart.get(Calendar.MONTH);
            // Calendar.MONTH is 0-based, which matches positions in the month list because that
            // list starts at month 1.
            loopView2.setCurrentPosition(currentMonth);
        }

        // Each year change refills monthList for that year before handing it to loopView2.
        loopView1.setListener(index -> {
            setMonthData(index);
        });
    }

    private void setMonthData(int yearIndex) {
        String selectYearName = yearList.get(yearIndex);
        if (!StringUtils.isEmpty(selectYearName) && selectYearName.length() > 0) {
            int nameLength = selectYearName.length();
            // Drops the one-character suffix added in initData so the rest parses as the year
            // number.
            selectYearName = selectYearName.substring(0, nameLength - 1);
            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);
            monthList.clear();
            if (Integer.parseInt(selectYearName) == year) {
                // Adding 1 turns the 0-based Calendar month into a count, so the current year
                // lists months up to and including the current one.
                int month = instance.get(Calendar.MONTH) + 1;
                for (int i = 1; i <= month; i++) {
                    monthList.add(i + "月");
                }
            } else {
                for (int i = 1; i <= 12; i++) {
                    monthList.add(i + "月");
                }
            }
            loopView2.setItems(monthList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_inquiries_pick_date);
        initParas();
        txtCancel = (TextView) findViewById(R.id.txt_cancel);
        txtConfirm = (TextView) findViewById(R.id.txt_confirm);
        loopView1 = (LoopView) findViewById(R.id.loopView1);
        loopView2 = (LoopView) findViewById(R.id.loopView2);

        initData();

        txtConfirm.setOnClickListener(v -> {
            // Dismisses before calling back, so the listener runs while the dialog is already
            // closing.
            dismiss();
            if (inquiriesPickDateListener != null) {
                // Selected positions index straight into yearList; the month is the position plus
                // 1 because the list starts at month 1.
                String selectedItemName = yearList.get(loopView1.getSelectedItem());
                String selectedYear = yearList.get(loopView1.getSelectedItem()).substring(0, selectedItemName.length() - 1);
                int month = loopView2.getSelectedItem() + 1;
                inquiriesPickDateListener.onPickDate(Integer.parseInt(selectedYear), month);
            }
        });

        txtCancel.setOnClickListener(v -> dismiss());
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setEndDate(long date) {
        this.endDate = date;
    }

    public interface OnDailyInquiriesPickDateListener {
        void onPickDate(int year, int month);
    }

    public void setInquiriesPickDateListener(OnDailyInquiriesPickDateListener inquiriesPickDateListener) {
        this.inquiriesPickDateListener = inquiriesPickDateListener;
    }
}
