/*
 * Shows a bottom-anchored dialog for choosing a time (AM/PM, hour 1–12, minute 00–59 on three
 * LoopView wheels), a set of weekdays, and whether the choice repeats weekly. onCreate loads the
 * layout and puts the seven day buttons into buttonArr. initView then fills the wheels and, when a
 * SlideBean was passed to the constructor, restores its period, hour, minute and days. Pressing
 * sure turns the selected buttons into day names, rejects the choice if it is within 10 minutes of
 * the current time, within 20 minutes of another entry in mDatas, or has no days, and otherwise
 * passes a new SlideBean to onSureLisener. Day clicks toggle freely while repeat is on, keep at
 * most one day while it is off, and disable sure whenever no day is selected.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.AirContionerActivity;
import com.telvotor.wm.bean.SlideBean;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PinSettingUtil;
import com.telvotor.wm.utils.WMToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通日期选择dialog
 *
 */

public class AnotherDatePickDialog extends Dialog implements View.OnClickListener {
    private TextView sure, cancel;
    /**
     * loopView holds the period (index 0 is 上午, 1 is 下午), loopView1 the hour where index i means
     * hour i+1, and loopView2 the minute where index equals the minute.
     */
    private LoopView loopView, loopView1, loopView2;
    /**
     * Slot i receives the name of day i when sure is pressed; every rejected attempt reallocates
     * seven empty slots so days from the attempt don't carry over.
     */
    private String[] weekArr;// 星期数组
    private String week, time, morningafternoon;
    /**
     * bt1 to bt7 stand for Monday to Sunday in that order, matching the names the sure handler
     * writes; btWeekText is the repeat toggle that decides whether days toggle independently.
     */
    private Button bt1, bt2, bt3, bt4, bt5, bt6, bt7, btWeekText;
    private Button[] buttonArr = new Button[7];// 按钮数组
    private Context mContext; // 上下文
    private AnotherDatePickDialog datePickDialog;// 对象
    /**
     * Starts at 1 because the first button is preselected in onCreate; initView resets it to 0 and
     * counts again when restoring a SlideBean, and onlyOneSelected compares it with 1.
     */
    private int num = 1;// 选中按钮的个数
    /**
     * Index into mDatas of the entry being edited, or -1 for a new entry; isTimeNearByAppointMent
     * drops that index from its comparison so an entry is not compared with itself.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.another_cbk_dialog_pick_time);

        LogUtils.d("time:" + PinSettingUtil.getCurrentTime());
        LogUtils.d("week:" + PinSettingUtil.getWeek());
        String hour = PinSettingUtil.getHour();
        String minute = PinSettingUtil.getMinute();
        LogUtils.d("hour:" + hour);
        LogUtils.d("minute:" + minute);
        // Text color for unselected buttons; it has to be read here, before initView applies it to
        // the repeat toggle and the restored day buttons.
        week_bg = mContext.getResources().getColor(R.color.week_bg);


        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        bt4 = (Button) findViewById(R.id.bt4);
        bt5 = (Button) findViewById(R.id.bt5);
        bt6 = (Button) findViewById(R.id.bt6);
        bt7 = (Button) findViewById(R.id.bt7);
        btWeekText = (Button) findViewById(R.id.bt_week_text);
        //按钮数组
        buttonArr[0] = bt1;
        buttonArr[1] = bt2;
        buttonArr[2] = bt3;
        buttonArr[3] = bt4;
        buttonArr[4] = bt5;
        buttonArr[5] = bt6;
        buttonArr[6] = bt7;
        //默认初始化选中第一个
        for (int i = 0; i < buttonArr.length; i++) {
            if (i == 0) {
                buttonArr[i].setOnClickListener(this);
                buttonArr[i].setSelected(true);
                buttonArr[i].setTextColor(Color.BLACK);
            } else {
                buttonArr[i].setOnClickListener(this);
                buttonArr[i].setSelected(false);
            }
        }
        // This initial state is overridden in initView from weeklyFlag.
        btWeekText.setOnClickListener(this);
        btWeekText.setSelected(true);
        btWeekText.setTextColor(Color.BLACK);


        // Allocated before the sure listener can run, because that listener writes day names into
        // it by index 0 to 6.
        weekArr = new String[7];
        // initView must follow the button lookups above since it changes their selection from
        // slideBean; initParas adjusts the window after the content is set.
        initView();
        initParas();

    }

    private int week_bg;
    private SlideBean slideBean;
    private ArrayList<SlideBean> mDatas;
    /**
     * When null, pressing sure skips all checks and only dismisses.
     */
    private OnSureLisener onSureLisener;
    /**
     * Initial state of the repeat toggle, applied in initView.
     */
    private boolean weeklyFlag;

    /**
     * For a new entry: nothing to restore, repeat on, and no entry excluded from the clash check.
     */
    public AnotherDatePickDialog(Context context, ArrayList<SlideBean> mDatas) {
        this(context, null, mDatas, true);
    }

    /**
     * Only stores its arguments; views are not looked up until onCreate, so slideBean is applied
     * later in initView.
     */
    public AnotherDatePickDialog(@NonNull Context context, SlideBean slideBean, ArrayList<SlideBean> mDatas, boolean weeklyFlag) {
        super(context, R.style.dialog_style);
        this.position = -1;
        this.mContext = context;
        this.datePickDialog = this;
        this.mDatas = mDatas;
        this.weeklyFlag = weeklyFlag;
        initData(slideBean);
    }

    /**
     * Same as the previous constructor but records the index of the edited entry so the clash
     * check skips it.
     */
    public AnotherDatePickDialog(@NonNull Context context, int position, SlideBean slideBean, ArrayList<SlideBean> mDatas, boolean weeklyFlag) {
        super(context, R.style.dialog_style);
        this.mContext = context;
        this.position = position;
        this.datePickDialog = this;
        this.mDatas = mDatas;
        this.weeklyFlag = weeklyFlag;
        initData(slideBean);
    }

    /**
     * A null bean leaves slideBean null, so initView keeps the default wheel positions and the
     * Monday preselection.
     */
    private void initData(SlideBean slideBean) {
        if (slideBean != null) {
            this.slideBean = slideBean;
        }
    }

    public interface OnlyOneCallBack {
        void returnSelected(boolean isSelected);
    }

    private void initView() {
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        loopView = (LoopView) findViewById(R.id.loopView);
        loopView1 = (LoopView) findViewById(R.id.loopView1);
        loopView2 = (LoopView) findViewById(R.id.loopView2);
        final ArrayList<String> list0 = new ArrayList<>();//上午下午
        list0.add("上午");
        list0.add("下午");
        final ArrayList<String> list1 = new ArrayList<>();//12小时
        // Hours are "1" to "12", so list index i shows hour i+1.
        for (int i = 1; i <= 12; i++) {
            list1.add(String.valueOf(i));
        }
        final ArrayList<String> list2 = new ArrayList<>();//60分钟
        for (int i = 0; i < 60; i++) {
            //不足两位数的补0
            String msg = String.format("%02d", i);
            list2.add(msg);
        }
        loopView.setItems(list0);
        loopView.setLineSpacingMultiplier(2);
        loopView.setNotLoop();
        loopView1.setItems(list1);
        loopView1.setLineSpacingMultiplier(2);
        // Default hour index 7 shows 8, and default minute index 0 shows 00.
        loopView1.setInitPosition(7);
        loopView2.setItems(list2);
        loopView2.setLineSpacingMultiplier(2);
        loopView2.setInitPosition(0);
        //根据weeklyFlag设置重复按钮的选中状态
        if (weeklyFlag) {
            btWeekText.setSelected(true);
            btWeekText.setTextColor(Color.BLACK);
        } else {
            btWeekText.setSelected(false);
            btWeekText.setTextColor(week_bg);
        }
        if (slideBean != null) {
            // Counting restarts from zero because the restored days replace the Monday
            // preselection.
            num = 0;
            LogUtils.d("slideBean:" + slideBean.toString());
            String hour = slideBean.getHour();
            String minute = slideBean.getMinute();
            String moringafternoon = slideBean.getMoringafternoon();
            String[] weekArr = slideBean.getWeekArr();
            // Integer.parseInt throws NumberFormatException for non-numeric text, and nothing in
            // initView catches it.
            int hourInt = Integer.parseInt(hour);
            int minuteInt = Integer.parseInt(minute);
            if ("下午".equals(moringafternoon)) {
                loopView.setInitPosition(1);
            } else {
                loopView.setInitPosition(0);
            }
            // Hour 0 goes to index 11 (shown as 12); any other hour h goes to index h-1, e.g. "09"
            // gives index 8.
            if (hourInt != 0) {
                loopView1.setInitPosition(hourInt - 1);
            } else {
                loopView1.setInitPosition(11);
            }
            // Both branches use the minute itself as the index, e.g. "05" gives index 5, which
            // shows "05".
            if (minuteInt != 0) {
                loopView2.setInitPosition(minuteInt);
            } else {
                loopView2.setInitPosition(minuteInt);
            }
            // getMyWeek turns names into indices, so "周三" selects buttonArr[2] and the rest are
            // cleared to week_bg.
            List<Integer> weekList = getMyWeek(weekArr);
            for (int i = 0; i < 7; i++) {
                if (weekList.contains(i)) {
                    buttonArr[i].setSelected(true);
                    buttonArr[i].setTextColor(Color.BLACK);
                    num++;
                } else {
                    buttonArr[i].setSelected(false);
                    buttonArr[i].setTextColor(week_bg);
                }
            }
        }
        // Closes the dialog without calling the listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnotherDatePickDialog.this.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureLisener != null) {
                    if (loopView.getSelectedItem() == 0) {
                        morningafternoon = "上午";
                    } else {
                        morningafternoon = "下午";
                    }
                    // Wheel indices become values: hour index 7 gives 8 and "08"; minute index 5
                    // gives 5 and "05".
                    int hour = loopView1.getSelectedItem() + 1;
                    int minute = loopView2.getSelectedItem();
                    String hourStr = String.format("%02d", hour);
                    String minuteStr = String.format("%02d", minute);
                    // Each selected button i writes its name into weekArr[i] and unselected slots
                    // stay null, e.g. Monday and Wednesday give {"周一", null, "周三", null, null,
                    // null, null}.
                    for (int i = 0; i < buttonArr.length; i++) {
                        if (buttonArr[i].isSelected()) {
                            switch (i) {
                                case 0:
                                    weekArr[0] = "周一";
                                    break;
                                case 1:
                                    weekArr[1] = "周二";
                                    break;
                                case 2:
                                    weekArr[2] = "周三";
                                    break;
                                case 3:
                                    weekArr[3] = "周四";
                                    break;
                                case 4:
                                    weekArr[4] = "周五";
                                    break;
                                case 5:
                                    weekArr[5] = "周六";
                                    break;
                                case 6:
                                    weekArr[6] = "周日";
                                    break;
                            }
                        }
                    }
                    //数组去掉null
                    List<String> list = new ArrayList<>();
                    // Keeps slot order, so the example above becomes {"周一", "周三"}; empty strings
                    // are dropped as well.
                    for (String item : weekArr) {
                        if (item != null && item.length() != 0) {
                            list.add(item);
                        }
                    }
                    // weekArr is now shorter than seven, which is why each early return below
                    // reallocates it before the next press indexes into it.
                    weekArr = list.toArray(new String[0]);
                    //与系统时间重合了
                    if (isTimeNear(weekArr, morningafternoon, hourStr, minute)) {
                        WMToast.showWMToast("与系统时间太过接近,至少相差10分钟");
                        weekArr = new String[7];
                        return;
                    }
                    //传入时间数组 和所选周数组 和period 和新的hour和新的minute
                    if (isTimeNearByAppointMent(mDatas, weekArr, morningafternoon, hourStr, minute)) {
                        WMToast.showWMToast("与之前设置的时间很接近,至少相差20分钟");
                        weekArr = new String[7];
                        return;
                    }
                    LogUtils.d("@@@@@@");
                    // An empty day list passes both checks above, since neither can find a shared
                    // day, so this check is what stops it.
                    if (weekArr.length == 0) {
                        WMToast.showWMToast("请选择预约日期");
                        weekArr = new String[7];
                        return;
                    }
                    LogUtils.d("AnotherDatePickDialog--" + "hourStr:" + hourStr);
                    LogUtils.d("AnotherDatePickDialog--" + "minuteStr:" + minuteStr);
                    // The repeat state goes both into the bean and as the second callback
                    // argument; the minute is stored padded, e.g. "05".
                    SlideBean slideBean = new SlideBean(btWeekText.isSelected(), hourStr, minuteStr, morningafternoon, weekArr, true);
                    onSureLisener.onSure(slideBean, btWeekText.isSelected());
                }
                // Reached after a successful callback or when no listener is set; the rejected
                // cases above return early and keep the dialog open.
                AnotherDatePickDialog.this.dismiss();
            }
        });
    }

    /**
     * Returns true only when a chosen day equals PinSettingUtil.getWeek(), the 24-hour hour string
     * equals the current hour string, and the minutes differ by at most 10. Afternoon hours get 12
     * added, e.g. 下午 "03" becomes "15"; with current time 15:32 and choice 下午 03:40 today, |40-32|
     * = 8 gives true. Only equal hours are compared, so 14:58 against 15:02 returns false.
     */
    private boolean isTimeNear(String[] weekArr, String period, String hourStr, int minute) {
        try {
            boolean flag = false;
            String week = PinSettingUtil.getWeek();
            for (String weekDayStr : weekArr) {
                if (weekDayStr.equals(week)) {
                    flag = true;
                    break;
                }
            }
            if (period.equals("下午")) {
                int h = Integer.valueOf(hourStr);
                hourStr = String.format("%02d", h + 12);
            }
            //当前小时 分钟
            int intMinute = Integer.valueOf(PinSettingUtil.getMinute());
            String intHour = PinSettingUtil.getHour();
            if (flag && hourStr.equals(intHour)) {
                if (Math.abs(minute - intMinute) <= 10) {
                    return true;
                }
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Throws IllegalArgumentException on null or empty input; otherwise scans once, e.g. {4, 2, 9}
     * gives 2.
     */
    private int getMin(int[] arr) {
        if (arr == null || arr.length == 0) {
            throw new IllegalArgumentException("空数组无法获取最小值");
        }
        int min = arr[0]; // 假设第一个数为最小值
        // 遍历数组找到最小值
        for (int i = 1; i < arr.length; i++) {
            if (arr[i] < min) {
                min = arr[i];
            }
        }
        return min;
    }

    /**
     * Returns the first index from 0 to 6 that holds 1, or 100 when none does; arr needs at least
     * seven entries.
     */
    private int getIndex(int[] arr) {
        for (int i = 0; i <= 6; i++) {
            if (arr[i] == 1) {
                return i;
            }
        }
        return 100;
    }

    /**
     * 传入时间数组 和所选周数组 和period 和新的hour和新的minute
     *
     * @param datas        已设置的时间
     * @param newWeekArr   所选周数组
     * @param newPeriod    上午/下午
     * @param newHour      新的hour
     * @param newIntMinute 新的minute
     * @return 是否与已设置的时间相差不足20分钟
     */
    private boolean isTimeNearByAppointMent(ArrayList<SlideBean> datas, String[] newWeekArr, String newPeriod, String newHour, int newIntMinute) {
        boolean timeNear = false;
        //防止remove之前的元素改变
        ArrayList<SlideBean> datas2 = new ArrayList<>();
        // Removing from this copy leaves the caller's list unchanged; an empty list returns false
        // before any removal.
        datas2.addAll(datas);
        try {
            if (datas2.size() == 0) {
                return false;
            }
            // Drops the entry being edited so it does not clash with its own old time.
            if (position >= 0) {
                datas2.remove(position);
            }
            for (SlideBean historySlideBean : datas2) {
                String historyHour = historySlideBean.getHour();
                String historyMinute = historySlideBean.getMinute();
                LogUtils.d("@@@@@@" + historyHour);
                LogUtils.d("@@@@@@" + historyMinute);
                int historyIntMinute = Integer.parseInt(historyMinute);
                String historyPeriodStr = historySlideBean.getMoringafternoon();
                String[] historyWeekArr = historySlideBean.getWeekArr();
                // flag becomes true once the stored and new entries share any day; the inner break
                // only ends the inner loop, but flag stays true.
                boolean flag = false;
                for (String historyWeekStr : historyWeekArr) {
                    for (String newWeekDayStr : newWeekArr) {
                        LogUtils.d("historyWeekStr==" + historyWeekStr);
                        if (historyWeekStr.equals(newWeekDayStr)) {
                            flag = true;
                            break;
                        }
                    }
                }
                LogUtils.d("historyHour historyIntMinute==" + historyHour + "----" + historyIntMinute);
                // Same period and same hour text: near when minutes differ by at most 20, e.g. 上午
                // 09:10 against 上午 09:25 differs by 15 and gives true.
                if (flag && historyPeriodStr.equals(newPeriod) && historyHour.equals(newHour)) {
                    if (Math.abs(historyIntMinute - newIntMinute) <= 20) {
                        return true;
                    }
                }
                // Hours one apart in the same period are measured across the hour: stored 09:50
                // and new 10:05 give 60-50+5 = 15, and stored 10:05 with new 09:50 give 60-50+5 =
                // 15 as well, both true. Entries in different periods are never compared.
                if (flag && historyPeriodStr.equals(newPeriod) && Math.abs(Integer.parseInt(historyHour) - Integer.parseInt(newHour)) == 1) {
                    if (Integer.parseInt(historyHour) < Integer.parseInt(newHour)) {
                        if ((60 - historyIntMinute + newIntMinute) <= 20) {
                            return true;
                        }
                    } else {
                        if ((60 - newIntMinute + historyIntMinute) <= 20) {
                            return true;
                        }
                    }

                }
            }
        } catch (NumberFormatException e) {
            timeNear = false;
            e.printStackTrace();
        }
        return timeNear;
    }

    private boolean isWeekTextSelected() {
        if (btWeekText.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * True when none of the seven day buttons is selected; onClick uses it to disable and dim
     * sure.
     */
    private boolean nocircleButtonSelected() {

        for (int i = 0; i <= 6; i++) {
            if (buttonArr[i].isSelected()) {
                return false;
            }
        }
        return true;
    }

    private boolean onlyOneSelected() {
        return num == 1 ? true : false;
    }

    /**
     * Keeps only the lowest-indexed selected day and clears the rest, e.g. Tuesday and Friday
     * leave Tuesday; with no day selected, all stay cleared. Used when repeat is switched off.
     */
    private void setButtonCorrectState() {
        int[] secBtnIndexs = new int[7];
        for (int i = 0; i <= 6; i++) {
            //选中最小的
            if (buttonArr[i].isSelected())
                secBtnIndexs[i] = 1;
            buttonArr[i].setTextColor(week_bg);
            buttonArr[i].setSelected(false);
        }
        int index = getIndex(secBtnIndexs);
        if (index != 100) {
            buttonArr[index].setTextColor(Color.BLACK);
            buttonArr[index].setSelected(true);
        }
    }

    /**
     * Single-day mode: toggles the clicked button and clears all others, so at most one day stays
     * selected, and clicking the selected one leaves none.
     */
    private void setButtonState(int i) {
        for (int j = 0; j <= 6; j++) {
            try {
                if (i == j) {//点击的按钮切换选中状态
                    if (buttonArr[j].isSelected()) {
                        buttonArr[j].setTextColor(week_bg);
                        buttonArr[j].setSelected(false);
                        num--;
                    } else {
                        buttonArr[j].setTextColor(Color.BLACK);
                        buttonArr[j].setSelected(true);
                        num++;
                    }
                } else {//不为同一个set为false
                    buttonArr[j].setTextColor(week_bg);
                    buttonArr[j].setSelected(false);
                    num--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With repeat on, a day button toggles only itself; with repeat off it goes through
     * setButtonState. After each click, sure is enabled at full alpha if a day is selected,
     * otherwise disabled at alpha 0.3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                if (isWeekTextSelected()) {
                    if (bt1.isSelected()) {
                        num--;
                        bt1.setTextColor(week_bg);
                        bt1.setSelected(false);
                    } else {
                        num++;
                        bt1.setTextColor(Color.BLACK);
                        bt1.setSelected(true);
                    }
                } else {
                    setButtonState(0);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
            case R.id.bt2:
                if (isWeekTextSelected()) {
                    if (bt2.isSelected()) {
                        num--;
                        bt2.setTextColor(week_bg);
                        bt2.setSelected(false);
                    } else {
                        num++;
                        bt2.setTextColor(Color.BLACK);
                        bt2.setSelected(true);
                    }
                } else {
                    setButtonState(1);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
            case R.id.bt3:
                if (isWeekTextSelected()) {
                    if (bt3.isSelected()) {
                        num--;
                        bt3.setTextColor(week_bg);
                        bt3.setSelected(false);
                    } else {
                        num++;
                        bt3.setTextColor(Color.BLACK);
                        bt3.setSelected(true);
                    }
                } else {
                    setButtonState(2);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
            case R.id.bt4:
                if (isWeekTextSelected()) {
                    if (bt4.isSelected()) {
                        num--;
                        bt4.setTextColor(week_bg);
                        bt4.setSelected(false);
                    } else {
                        num++;
                        bt4.setTextColor(Color.BLACK);
                        bt4.setSelected(true);
                    }
                } else {
                    setButtonState(3);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
            case R.id.bt5:
                if (isWeekTextSelected()) {
                    if (bt5.isSelected()) {
                        num--;
                        bt5.setTextColor(week_bg);
                        bt5.setSelected(false);
                    } else {
                        num++;
                        bt5.setTextColor(Color.BLACK);
                        bt5.setSelected(true);
                    }
                } else {
                    setButtonState(4);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
            case R.id.bt6:
                if (isWeekTextSelected()) {
                    if (bt6.isSelected()) {
                        num--;
                        bt6.setTextColor(week_bg);
                        bt6.setSelected(false);
                    } else {
                        num++;
                        bt6.setTextColor(Color.BLACK);
                        bt6.setSelected(true);
                    }
                } else {
                    setButtonState(5);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
            case R.id.bt7:
                if (isWeekTextSelected()) {
                    if (bt7.isSelected()) {
                        num--;
                        bt7.setTextColor(week_bg);
                        bt7.setSelected(false);
                    } else {
                        num++;
                        bt7.setTextColor(Color.BLACK);
                        bt7.setSelected(true);
                    }
                } else {
                    setButtonState(6);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
            case R.id.bt_week_text:
                //判断该空调是否允许设置一次时间
                if (!AirContionerActivity.isCanOnce) {
                    return;
                }
                // Switching repeat off collapses the selection to one day through
                // setButtonCorrectState; switching it on keeps the current days.
                if (btWeekText.isSelected()) {
                    btWeekText.setTextColor(week_bg);
                    btWeekText.setSelected(false);
                    setButtonCorrectState();
                } else {
                    btWeekText.setTextColor(Color.BLACK);
                    btWeekText.setSelected(true);
                }
                if (nocircleButtonSelected()) {
                    sure.setAlpha(0.3f);
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(true);
                    sure.setAlpha(1f);
                }
                break;
        }
    }

    /**
     * Anchors the window at the bottom edge and sets its width to DateUtils.getScreenWidth for
     * this context.
     */
    private void initParas() {
        //设置参数
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DateUtils.getScreenWidth(getContext());
        getWindow().setAttributes(params);
    }

    /**
     * 将星期数组转为索引列表
     *
     * @param weekArrStr
     * @return
     */
    private List<Integer> getMyWeek(String[] weekArrStr) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Names outside 周一 to 周日 are skipped; the indices 0 to 6 follow the same order as
        // buttonArr.
        for (int i = 0; i < weekArrStr.length; i++) {
            String s = weekArrStr[i];
            switch (s) {
                case "周一":
                    arrayList.add(0);
                    break;
                case "周二":
                    arrayList.add(1);
                    break;
                case "周三":
                    arrayList.add(2);
                    break;
                case "周四":
                    arrayList.add(3);
                    break;
                case "周五":
                    arrayList.add(4);
                    break;
                case "周六":
                    arrayList.add(5);
                    break;
                case "周日":
                    arrayList.add(6);
                    break;
            }
        }
        return arrayList;
    }


    /**
     * Must be set before sure is pressed, or sure only dismisses.
     */
    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    public void show() {
        super.show();
    }
}
