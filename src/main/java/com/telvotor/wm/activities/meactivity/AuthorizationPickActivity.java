/*
 * Lets the user pick a start and an end date and time for a temporary vehicle grant on six scroll
 * wheels, then submits that grant. Each side has a day wheel built from per-day labels for 2011 to
 * 2029, plus an hour wheel and a minute wheel. Wheel listeners keep the start and end date and
 * time text views up to date. On submit, timeConversion parses that text back into dates and
 * checks the span. It then asks for a PIN, and grant sends the request and opens the result
 * screen. The nextButton flag, set in onResume and initView, must be true for a submit to proceed.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.AuthorizationBean;
import com.telvotor.wm.bean.BtkGrantBean;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.loopview.OnItemSelectedListener;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 使用日期选择车辆授权管理界面
 */
public class AuthorizationPickActivity extends BaseActivity implements View.OnClickListener, LoopView.LoopViewListenerInterface {

    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.start_years)
    TextView startYears;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_years)
    TextView endYears;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.loopView1)
    LoopView loopView1;
    @BindView(R.id.loopView2)
    LoopView loopView2;
    @BindView(R.id.loopView4)
    LoopView loopView4;
    @BindView(R.id.loopView5)
    LoopView loopView5;
    @BindView(R.id.loopView_1)
    LoopView loopView_1;
    @BindView(R.id.loopView_3)
    LoopView loopView_3;
    @BindView(R.id.lin_star)
    LinearLayout linStar;
    @BindView(R.id.lin_end)
    LinearLayout linEnd;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.selector)
    LinearLayout selector;
    @BindView(R.id.selector2)
    LinearLayout selector2;
    @BindView(R.id.topPadding)
    TextView topPadding;
    /**
     * Hour labels for the start hour wheel, built in starTime.
     */
    private ArrayList<String> list;
    /**
     * Selected start hour (1 to 24, where 24 is shown as "00") and start minute (0 to 59). The
     * hour and minute listeners keep these current for the start time text.
     */
    private int mHour, mMinute;
    /**
     * End-side counterparts of mHour and mMinute, kept current by the end hour and minute
     * listeners.
     */
    private int endHour, endMinute;
    /**
     * One label per day for the start day wheel: "M月D日", or "今天" for the current date.
     */
    private ArrayList<String> firstList_1;
    /**
     * Year of each non-today entry in firstList_1, in the same order. Today's entry adds no year,
     * so after that point this list runs one index behind firstList_1.
     */
    private ArrayList<String> staryear;
    private ArrayList<String> endyear;
    /**
     * Reused in the PIN callback to hold the formatted start time that is sent to the server.
     */
    private String starTime;
    private AuthorizationBean authorizationBean;
    /**
     * Year of the last chosen start day and end day; 0 until the matching day listener has fired.
     */
    private int starYearsTime, EenYears;
    private int starmonth, endmonth, stardady, enddady;

    /**
     * Month and day parsed from today's wheel entry by starDefaultTime and endDefaultTime.
     */
    private int defaultMonth, defaultDady, endDefaultMonth, endDefaultDady;
    /**
     * Month and day text of the last day picked on each day wheel, filled by the day listeners.
     */
    private String defaultMonth1, defaultDady1, endDefaultMonth1, endDefaultDady1;
    /**
     * 1-based position of the "今天" entry in firstList_1, so coordinates - 1 is its list index.
     */
    private int coordinates;
    /**
     * 1-based position of the "今天" entry in firstList_3.
     */
    private int endcoordinates;
    private ArrayList<String> firstList_3;

    /**
     * Read from the launching intent; when false, grant adds the "2_1" scope.
     */
    private boolean hasPosition;

    @Override
    public int innitLayout() {
        // Layout inflated by BaseActivity; ButterKnife.bind in onCreate relies on these views
        // existing.
        return R.layout.dialog_authorization_pick_time;
    }

    @Override
    public void innitData() {
        // BaseActivity calls this to set up the screen; all wheel content is built from here.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields after super.onCreate; initView dereferences them, so it must
        // run after the layout is set.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit whenever the screen returns to the foreground, for example after the
        // PIN screen.
        nextButton = true;
    }

    private void initView() {
        linStar.setOnClickListener(this);
        linEnd.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        ivTopBack.setOnClickListener(this);

        tvTopTitle.setText("车辆授权管理");
        loopView_3.setLoopViewInterface(this);
        loopView_1.setLoopViewInterface(this);

        // Both extras are read only when a number is passed; otherwise wmNumber stays null and
        // hasPosition stays false.
        if (getIntent().getStringExtra("wmNumber") != null) {
            wmNumber = getIntent().getStringExtra("wmNumber");
            hasPosition = getIntent().getBooleanExtra("hasPosition", false);
        }
        // nextButton gates submission. It is cleared when a submit starts and set again on a
        // failed check, a declined PIN, a failed grant request or onResume.
        nextButton = true;
        setSendColor();
        // The start wheels are filled before the end wheels, and each method attaches its own
        // listeners once its items are set.
        starTime();
        endTime();
    }

    /**
     * 轮播器字体颜色
     */
    private void setSendColor() {
        // Gives all six wheels the same centre colour and text size.
        loopView1.setCenterTextColor(getResources().getColor(R.color.black));
        loopView2.setCenterTextColor(getResources().getColor(R.color.black));
        loopView4.setCenterTextColor(getResources().getColor(R.color.black));
        loopView5.setCenterTextColor(getResources().getColor(R.color.black));
        loopView_1.setCenterTextColor(getResources().getColor(R.color.black));
        loopView_3.setCenterTextColor(getResources().getColor(R.color.black));
        loopView1.setCenterSize(19);
        loopView2.setCenterSize(19);
        loopView4.setCenterSize(19);
        loopView5.setCenterSize(19);
        loopView_1.setCenterSize(19);
        loopView_3.setCenterSize(19);
    }

    /**
     * 获取开始当前时间
     */
    private void starTime() {
        staryear = new ArrayList<>();
        firstList_1 = new ArrayList<>();
        // Builds one label per day from 2011 up to but excluding starYear. Every month other than
        // February gets days 1 to 31. February gets 1 to 29 when the year divides by 4 and 1 to 28
        // otherwise, so 2011 adds 11 × 31 + 28 = 369 labels.
        for (int i = 2011; i < starYear; i++) {
            for (int r = 1; r < 13; r++) {
                int km = 32;
                if (r == 2) {
                    //判断闰年
                    if (i % 4 == 0) {
                        km = 30;
                    } else {
                        km = 29;
                    }
                }
                for (int d = 1; d < km; d++) {
                    // The current date gets the label "今天", and coordinates records the list size
                    // right after that add, which is its 1-based position. No year is appended for
                    // it, unlike every other day.
                    if (i == years() && r == month() && d == getDady()) {
                        firstList_1.add("今天");
                        LogUtils.d("输出>firstList_1.size()："+firstList_1.size());
                        coordinates = firstList_1.size();
                    } else {
                        firstList_1.add(r + "月" + d + "日");
                        staryear.add(i + "");
                    }
                }
            }
        }
        // Hour wheel: index 0 is "01", index 22 is "23" and index 23 is "00", the label for 24.
        // The selected index + 1 is therefore the hour. At hour 0 the "00" entry, i = 24, is used.
        list = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            if (i == mHour() || (i == 24 && mHour() == 0)) {
                mHour = i;
            }
            if (i == 24)
                list.add("00");
            else
                list.add(String.format("%02d", i));
        }
        ArrayList<String> list2 = new ArrayList<>();
        // Minute labels "00" to "59"; the index equals the minute, so mMinute can be used directly
        // as the start position.
        for (int i = 0; i < 60; i++) {
            if (i == mMinute()) {
                mMinute = i;
            }
            list2.add(String.format("%02d", i));
        }
        loopView_1.setEndItems(firstList_1, 2);
        loopView_1.setLineSpacingMultiplier(2.0f);
        // Scrolls the day wheel to the 0-based index of the "今天" entry.
        loopView_1.setInitPosition(coordinates - 1);

        loopView1.setItems(list);
        loopView1.setLineSpacingMultiplier(2.0f);
        // Index is hour - 1: hour 14 starts at index 13 ("14"), and hour 0, stored as 24, starts
        // at index 23 ("00").
        loopView1.setInitPosition(mHour - 1);

        loopView2.setItems(list2);
        loopView2.setLineSpacingMultiplier(2.0f);
        loopView2.setInitPosition(mMinute);

        Calendar calendar = Calendar.getInstance();
        // Starts the date text at today as year.month.day without zero padding, for example month
        // 3 stays "3". timeConversion parses this text with "yyyy.MM.dd", so the two formats must
        // stay matched.
        startYears.setText(calendar.get(Calendar.YEAR) + "." +
                (calendar.get(Calendar.MONTH) + 1) + "." +
                calendar.get(Calendar.DAY_OF_MONTH));
        // Start time text as "HH:mm", for example hour 24 and minute 5 give "00:05".
        startTime.setText(formatTimeUnit(mHour) + ":" + String.format("%02d", mMinute));
        loopViewListener();
    }

    /**
     * Exclusive upper bound of the day lists, so both day wheels end with the last day of 2029. It
     * is a field initializer, so it is set before starTime reads it.
     */
    private int starYear = 2030;

    /**
     * Two-digit text for a time unit: 7 gives "07" and 15 gives "15". 24 gives "00" to match the
     * last hour wheel entry, so minutes do not go through it.
     */
    private String formatTimeUnit(int unit) {
        if (unit == 24) {
            return "00";
        } else {
            return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);
        }
    }

    /**
     * Phone number of the grant recipient, taken from the "wmNumber" intent extra and sent as
     * "number".
     */
    private String wmNumber;

    /**
     * 获取结束当前时间
     */
    private void endTime() {
        // Builds the end wheels the same way as starTime. Day labels, year list and the "今天"
        // position go into firstList_3, endyear and endcoordinates.
        firstList_3 = new ArrayList<>();
        endyear = new ArrayList<>();
        for (int i = 2011; i < starYear; i++) {
            for (int r = 1; r < 13; r++) {
                int km = 32;
                if (r == 2) {
                    //判断闰年
                    if (i % 4 == 0) {
                        km = 30;
                    } else {
                        km = 29;
                    }
                }
                for (int d = 1; d < km; d++) {
                    if (i == years() && r == month() && d == getDady()) {
                        firstList_3.add("今天");
                        endcoordinates = firstList_3.size();
                        LogUtils.d("当前的坐标：" + endcoordinates);
                    } else {
                        firstList_3.add(r + "月" + d + "日");
                        LogUtils.d("当前的坐标：" + i);
                        endyear.add(i + "");
                    }
                }
            }
        }
        ArrayList<String> list1 = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            // The end hour and minute start at the current clock time, so by default the end
            // equals the start. A submit without changes then fails the 10-minute minimum.
            if (i == mHour() || (i == 24 && mHour() == 0)) {
                endHour = i;
            }
            if (i == 24)
                list1.add("00");
            else
                list1.add(String.format("%02d", i));
        }
        ArrayList<String> list2 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i == mMinute()) {
                endMinute = i;
            }
            list2.add(String.format("%02d", i));
        }
        loopView_3.setEndItems(firstList_3, 1);
        loopView_3.setLineSpacingMultiplier(2.0f);
        // Scrolls the end day wheel to the 0-based index of the "今天" entry.
        loopView_3.setInitPosition(endcoordinates - 1);

        loopView4.setItems(list1);
        loopView4.setLineSpacingMultiplier(2.0f);
        loopView4.setInitPosition(endHour - 1);

        loopView5.setItems(list2);
        loopView5.setLineSpacingMultiplier(2.0f);
        loopView5.setInitPosition(endMinute);
        Calendar calendar = Calendar.getInstance();
        endYears.setText(calendar.get(Calendar.YEAR) + "." +
                (calendar.get(Calendar.MONTH) + 1) + "." +
                calendar.get(Calendar.DAY_OF_MONTH));
        // End time text as "HH:mm", using the same hour-24-to-"00" rule as the start.
        endTime.setText(formatTimeUnit(endHour) + ":" + String.format("%02d", endMinute));
        endLoopViewListener();
    }

    /**
     * Current hour of the day from the device clock, 0 to 23; it is read again on every call.
     */
    private int mHour() {
        int hour;
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * Current minute from the device clock, read again on every call.
     */
    private int mMinute() {
        int minute;
        Calendar calendar = Calendar.getInstance();
        minute = calendar.get(Calendar.MINUTE);
        return minute;
    }

    /**
     * Gate for the submit button. A submit clears it, and it must be set again before another
     * submit can go through.
     */
    private boolean nextButton;

    /**
     * Callbacks of LoopView.LoopViewListenerInterface. The two day wheels are registered with this
     * activity, but none of these callbacks does anything here.
     */
    @Override
    public void onStarOrUnderThe(boolean isOrUnderThe) {

    }

    @Override
    public void onStarChange(int index) {

    }

    @Override
    public void onStarPosition(int coordinates) {
    }

    @Override
    public void orUnderThe(boolean isOrUnderThe) {

    }

    @Override
    public void onChange(int index) {

    }

    @Override
    public void onPosition(int coordinates) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                finish();
                break;
            case R.id.bt_submit:
                // Drops taps that come within 1500 ms of the previous one, before the nextButton
                // gate is checked.
                if (ClickUtil.isFastDoubleClick(1500)) {
                    LogUtils.d("--ControlFragment your hand fast--");
                    return;
                }
                if (!nextButton) {
                    LogUtils.d("--响应一次--");
                    return;
                }
                // Clears the gate at once, so a second tap during validation, PIN entry or the
                // request is ignored.
                nextButton = false;
                int getStartPosition = loopView_1.getSelectedItem();
                int getEndPosition = loopView_3.getSelectedItem();
                // The day wheels report the index before the day they show, so they are read at
                // the selected index + 1.
                String s1 = firstList_1.get(getStartPosition + 1);
                String e1 = firstList_3.get(getEndPosition + 1);
                // "今天" means the current month and day. Other labels are split at "月" and "日", for
                // example "3月15日" gives month 3 and day 15.
                if (s1.equals("今天")) {
                    starmonth = month();
                    stardady = getDady();
                } else {
                    String mouth = s1.substring(0, s1.indexOf("月"));
                    String dady = getInsideString(s1, "月", "日");
                    starmonth = Integer.valueOf(mouth);
                    stardady = Integer.valueOf(dady);
                }

                if (e1.equals("今天")) {
                    endmonth = month();
                    enddady = getDady();
                } else {
                    String mouth = e1.substring(0, e1.indexOf("月"));
                    String dady = getInsideString(e1, "月", "日");
                    endmonth = Integer.valueOf(mouth);
                    enddady = Integer.valueOf(dady);
                }

                // Hour wheel index + 1 is the hour, so index 23 gives 24, which formatTimeUnit
                // writes as "00".
                int starHours = loopView1.getSelectedItem() + 1;
                int starMinute = loopView2.getSelectedItem();
                authorizationBean = new AuthorizationBean();
                // The bean's year is always the current year. timeConversion, however, builds the
                // dates it checks from the on-screen year text.
                authorizationBean.setYears(years() + "");
                // Month and hour are padded to two digits through formatTimeUnit, while the day is
                // stored unpadded, for example day 5 stays "5".
                authorizationBean.setMonth(formatTimeUnit(starmonth));
                authorizationBean.setDady(stardady + "");
                authorizationBean.setWhen(formatTimeUnit(starHours));
                authorizationBean.setSeconds(String.format("%02d", starMinute));
                //时分秒选择
                int endHours = loopView4.getSelectedItem() + 1;
                int endMinute = loopView5.getSelectedItem();
                authorizationBean.setEnd_years(years() + "");
                authorizationBean.setEnd_month(formatTimeUnit(endmonth));
                authorizationBean.setEnd_dady(enddady + "");
                authorizationBean.setEnd_when(formatTimeUnit(endHours));
                authorizationBean.setEnd_seconds(String.format("%02d", endMinute));
                // Validation, the PIN check and the request all continue from here. Only
                // validation uses the bean, and only to parse its fields.
                timeConversion(authorizationBean);
                break;
        }
    }

    /**
     * 截取两个标记之间的内容，找不到标记时返回空串
     */
    private String getInsideString(String str, String strStart, String strEnd) {
        // Callers pass day labels such as "12月31日", where "月" comes before "日", so the substring
        // bounds are ordered.
        if (str.indexOf(strStart) < 0) {
            return "";
        }
        if (str.indexOf(strEnd) < 0) {
            return "";
        }
        String result = str.substring(str.indexOf(strStart) +
                strStart.length(), str.indexOf(strEnd));
        return result;
    }

    /**
     * Reads the entry at coordinates - 1, which is the "今天" entry, so month and day come from the
     * clock. Returns the padded month and the unpadded day, for example "03.5".
     */
    private String starDefaultTime() {
        String s1 = firstList_1.get(coordinates - 1);
        LogUtils.d("默认开始时间0：" + getDady());
        if (s1.equals("今天")) {
            defaultMonth = month();
            defaultDady = getDady();
            LogUtils.d("默认开始时间1：" + defaultDady);
        } else {
            String mouth = s1.substring(0, s1.indexOf("月"));
            String dady = getInsideString(s1, "月", "日");
            defaultMonth = Integer.valueOf(mouth);
            defaultDady = Integer.valueOf(dady);
        }
        LogUtils.d("默认开始时间2：" + defaultDady);
        String m = formatTimeUnit(defaultMonth);
        String day = formatTimeUnit(defaultDady);
        return m + "." + defaultDady;
    }

    /**
     * Month text is formatted from defaultMonth, the field starDefaultTime fills, and the day from
     * endDefaultDady.
     */
    private String endDefaultTime() {
        String e1 = firstList_3.get(endcoordinates - 1);
        if (e1.equals("今天")) {
            endDefaultMonth = month();
            endDefaultDady = getDady();
        } else {
            String mouth = e1.substring(0, e1.indexOf("月"));
            String dady = getInsideString(e1, "月", "日");
            endDefaultMonth = Integer.valueOf(mouth);
            endDefaultDady = Integer.valueOf(dady);
        }
        String m = formatTimeUnit(defaultMonth);
        String day = formatTimeUnit(defaultDady);
        return m + "." + endDefaultDady;
    }

    private void loopViewListener() {
        loopView_1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads the label one past the reported index, as in the submit handler. The start
                // date text is then rebuilt as year.month.day.
                String s1 = firstList_1.get(index + 1);
                if (s1.equals("今天")) {
                    defaultMonth1 = month() + "";
                    defaultDady1 = getDady() + "";
                } else {
                    defaultMonth1 = s1.substring(0, s1.indexOf("月"));
                    defaultDady1 = getInsideString(s1, "月", "日");
                }
                int mscroll1 = 0;
                // For the "12月31日" label the year is read one entry earlier in staryear than for
                // other labels.
                if (s1.equals("12月31日")) {
                    mscroll1 = loopView_1.getSelectedItem() - 1;
                } else {
                    mscroll1 = loopView_1.getSelectedItem();
                }
                if (defaultMonth1 == null) {
                    startYears.setText(staryear.get(mscroll1) + "." + starDefaultTime());
                }
                startYears.setText(staryear.get(mscroll1) + "." + defaultMonth1 + "." + defaultDady1);
                // Stores the year shown for the chosen start day in starYearsTime.
                starYearsTime = Integer.valueOf(staryear.get(mscroll1));
            }
        });
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The start hour is index + 1. The text keeps the stored minute, so hour and
                // minute can be scrolled in either order.
                mHour = index + 1;
                startTime.setText(formatTimeUnit(mHour) + ":" + String.format("%02d", mMinute));
            }
        });
        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mMinute = index;
                startTime.setText(formatTimeUnit(mHour) + ":" + String.format("%02d", mMinute));
            }
        });
    }

    private void endLoopViewListener() {
        loopView_3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Mirrors the start day listener for the end wheel, rebuilding endYears from the
                // label at index + 1 and its year in endyear.
                String s1 = firstList_3.get(index + 1);
                LogUtils.d("输出结束月：" + s1);
                if (s1.equals("今天")) {
                    endDefaultMonth1 = month() + "";
                    endDefaultDady1 = getDady() + "";
                } else {
                    endDefaultMonth1 = s1.substring(0, s1.indexOf("月"));
                    endDefaultDady1 = getInsideString(s1, "月", "日");
                }
                int chooseTime = 0;
                if (s1.equals("12月31日")) {
                    chooseTime = loopView_3.getSelectedItem() - 1;
                } else {
                    chooseTime = loopView_3.getSelectedItem();
                }
                if (endDefaultMonth1 == null) {
                    endYears.setText(endyear.get(chooseTime) + "." + endDefaultTime());
                } else {
                    endYears.setText(endyear.get(chooseTime) + "." + endDefaultMonth1 + "." + endDefaultDady1);
                }
                // EenYears is read at the selected index directly, without the "12月31日" adjustment
                // used for the text above.
                int mscroll3 = loopView_3.getSelectedItem();
                EenYears = Integer.valueOf(endyear.get(mscroll3));
            }
        });
        loopView4.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The end hour is index + 1, combined with the stored endMinute for the end time
                // text.
                endHour = index + 1;
                endTime.setText(formatTimeUnit(endHour) + ":" + String.format("%02d", endMinute));
            }
        });
        loopView5.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                endMinute = index;
                endTime.setText(formatTimeUnit(endHour) + ":" + String.format("%02d", endMinute));
            }
        });
    }

    /**
     * Current year from the clock as a long; the day-list loops compare it with their int year
     * counter.
     */
    private long years() {
        long year;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        return year;
    }

    /**
     * Current day of the month, 1 to 31.
     */
    private int getDady() {
        long dayOfMonth;
        Calendar calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return new Long(dayOfMonth).intValue();
    }

    /**
     * Calendar.MONTH is 0-based, so 1 is added: a value of 0 gives month 1.
     */
    private int month() {
        long month;
        Calendar cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH) + 1;
        return new Long(month).intValue();
    }

    /**
     * 获取当月最后一天
     */
    private int lastDady() {
        // Moves a calendar to the month's actual maximum date and formats it as "dd", for example
        // 30 for a 30-day month. The result is then parsed back to an int.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        return Integer.valueOf(format.format(calendar.getTime()));
    }

    private void timeConversion(AuthorizationBean authorizationBean) {
        if (authorizationBean != null) {
            // The bean's padded strings are parsed back into ints, so a non-numeric field would
            // throw NumberFormatException here.
            int s1 = Integer.valueOf(authorizationBean.getEnd_month()).intValue();
            int s2 = Integer.valueOf(authorizationBean.getEnd_dady()).intValue();
            int s3 = Integer.valueOf(authorizationBean.getEnd_when()).intValue();
            int s4 = Integer.valueOf(authorizationBean.getEnd_seconds()).intValue();
            int date1 = Integer.valueOf(authorizationBean.getMonth()).intValue();
            int date2 = Integer.valueOf(authorizationBean.getDady()).intValue();
            int date3 = Integer.valueOf(authorizationBean.getWhen()).intValue();
            int date4 = Integer.valueOf(authorizationBean.getSeconds()).intValue();
            if (this.starYearsTime == 0) {
                Integer.valueOf(this.staryear.get(this.coordinates)).intValue();
            }
            // When the end day wheel was never moved, the end year falls back to the endyear entry
            // at endcoordinates.
            if (this.EenYears == 0) {
                this.EenYears = Integer.valueOf(this.endyear.get(this.endcoordinates)).intValue();
            }
            // The dates are built from the visible texts, for example a date text followed by "
            // 08:30:00". Seconds are always 00.
            String startTime = this.startYears.getText().toString() + " " +
                    this.startTime.getText().toString() +
                    ":" + "00";
            String endTime = this.endYears.getText().toString() + " " +
                    this.endTime.getText().toString() +
                    ":" + "00";
            LogUtils.d("start SHIJIAN----1:" + startTime);
            LogUtils.d("end SHIJIAN----2:" + endTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");//创建时间格式化对象
            Date start = null;
            Date stop = null;
            float time = 0;
            try {
                stop = sdf.parse(endTime);
                start = sdf.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The millisecond difference is divided by 1000 as a long before it is stored in the
            // float, so time holds whole seconds.
            time = (stop.getTime() - start.getTime()) / 1000;

            // Minimum span is 600 seconds: start 08:00 and end 08:05 on the same day give 300, so
            // the grant is refused and submit re-enabled.
            if (time < 10 * 60) {
                WMToast.showWMToast("临时用户最短可授权10分钟");
                nextButton = true;
                return;
            }

            // Maximum span is 600 × 24 × 3600 = 51,840,000 seconds, which is 600 days. A longer
            // span is refused and submit re-enabled.
            if (time > 600 * 24 * 3600) {
                WMToast.showWMToast("临时用户最长可授权一年");
                nextButton = true;
                return;
            }
        }

        // Asks for the PIN before anything is sent. A callback code of 0 continues to the grant,
        // and any other code re-enables submit.
        PinUtil.checkPin(getMyActivity(), "003", new PinUtil.CallBackListenr() {
            @Override
            public void callBack(int pinCode) {
                LogUtils.d("校验pin码:" + pinCode);
                if (pinCode == 0) {
                    // The strings are rebuilt from the on-screen text at callback time, so they
                    // match what was validated unless the wheels moved in between.
                    endtime = endYears.getText().toString() + " " +
                            endTime.getText().toString() +
                            ":" + "00";
                    starTime = startYears.getText().toString() + " " +
                            startTime.getText().toString() +
                            ":" + "00";
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");//创建时间格式化对象
                        // Re-formats from the display pattern to "yyyy-MM-dd HH:mm:ss": the dots
                        // become dashes and month and day are padded to two digits.
                        endtime = sdf.format(sdf2.parse(endtime));
                        starTime = sdf.format(sdf2.parse(starTime));

                        // The values go into the map and are read straight back out as strings for
                        // grant. The type is always "1".
                        map = new HashMap<>();
                        map.put("number", wmNumber);
                        map.put("type", "1");
                        map.put("validEndTime", endtime);
                        map.put("validStartTime", starTime);
                        grant(map.get("type").toString(), map.get("validEndTime").toString(), map.get("validStartTime").toString(),
                                map.get("number").toString());
                    } catch (ParseException e) {
                        LogUtils.e("AuthorizationPickActivity:grant():" + e.toString());
                    }
                } else {
                    nextButton = true;
                }
            }
        });
    }

    /**
     * VIN of the current vehicle, taken from SharedPreferencesUtil before each request. It keeps
     * its earlier value when none is stored.
     */
    String re_vin;
    private HashMap<String, Object> map;
    private String endtime;
    /**
     * Result flag passed to the result screen as "stateType": "0" or "1" depending on the response
     * code.
     */
    private String key;
    /**
     * Scope list for the grant, cleared and refilled on each grant call.
     */
    List<String> scopeList = new ArrayList<>();

    public void grant(String type, String endtime, String starTime, String number) {
        JSONObject jsonUser = UserInfo.getLoginInfo();
        // Without login info nothing is sent and the method returns at once.
        if (jsonUser == null) {
            return;
        }
        String deviceId = jsonUser.getString("deviceId");
        String token = jsonUser.getString("token");
        // Clearing first stops scopes from earlier calls piling up; "2_1" is added only when
        // hasPosition is false.
        scopeList.clear();
        if (!hasPosition)
            scopeList.add("2_1");
        BtkGrantBean btkGrantBean = new BtkGrantBean();
        btkGrantBean.setScope(scopeList);
        btkGrantBean.setMobile(number);
        btkGrantBean.setType(type);
        btkGrantBean.setValidEndTimeStr(endtime);
        btkGrantBean.setValidStartTimeStr(starTime);
        // The bean is serialized with Gson as the request body, while the response is parsed with
        // fastjson.
        Gson gson = new Gson();
        String strUser1 = gson.toJson(btkGrantBean);
        LogUtils.d("grant-strUser1:" + strUser1);
        if (SharedPreferencesUtil.instance().getGetVIN() != null) {
            re_vin = SharedPreferencesUtil.instance().getGetVIN();
            LogUtils.d("VehicleAuthorizationManagementActivity-VIN:" + re_vin);
        } else {
            LogUtils.d("VehicleAuthorizationManagementActivity-VIN-ERROR:" + re_vin);
        }

        // Sends the serialized grant for the VIN. Exactly one of the handler callbacks below runs
        // when the request completes.
        HttpApis.authorize(this, re_vin, strUser1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (response != null) {
                    // The body is decoded with the platform default charset and parsed as a JSON
                    // object with an integer "code".
                    String authorizationKey = new String(response);
                    JSONObject jsonObject = JSON.parseObject(authorizationKey);
                    LogUtils.d("授权钥匙 response:" + authorizationKey);
                    LogUtils.d("授权钥匙 json:" + jsonObject.toJSONString());
                    int code = jsonObject.getIntValue("code");
                    // Code 0 and 100007 give key "0". Codes 100203, 202, 500, 100301 and any other
                    // code give "1". Code 101609 only shows the message, so key keeps its previous
                    // value, which is null before any response.
                    switch (code) {
                        case 0:
                            key = "0";
                            break;
                        // Shows the server message and logs the user out through
                        // SwitchActivityUtil.
                        case 100203:
                            WMToast.showWMToast(jsonObject.getString("message"));
                            SwitchActivityUtil.logoutAction(getMyActivity());
                            key = "1";
                            break;
                        default:
                            if (code == 202) {
                                key = "1";
                            } else if (code == 500) {
                                key = "1";
                            } else if (code == 101609) {
                                WMToast.showWMToast(jsonObject.getString("message"));
                            } else if (code == 100301) {
                                PinUtil.resetPinNativeTime();
                                key = "1";
                            } else if (code == 100007) {
                                key = "0";
                            } else {
                                key = "1";
                            }
                            break;
                    }
                    //威胁度感知  临时车主授权
                    if (code == 0) {
                        ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_SUCC(getApplicationContext());
                    } else {
                        ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_FAIL(getApplicationContext());
                    }

                    // Opens AuthorizationForActivity with the result flag and closes this screen,
                    // so the wheels are not shown again after a response.
                    Intent intent = new Intent(AuthorizationPickActivity.this, AuthorizationForActivity.class);
                    intent.putExtra("stateType", key);
                    AuthorizationPickActivity.this.startActivity(intent);
                    AuthorizationPickActivity.this.finish();
                } else {
                    WMToast.showWMToast("授权钥匙失败！");
                    //威胁度感知  临时车主授权
                    ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_FAIL(getApplicationContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Hands the error to HttpApiHelper and re-enables submit so the user can retry.
                // The toast is shown only when an error body exists.
                HttpApiHelper.onFailedHandler(getMyActivity(), errorResponse, "", e);
                nextButton = true;
                if (errorResponse != null) {
                    try {
                        WMToast.showWMToast("授权钥匙失败！");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
}
