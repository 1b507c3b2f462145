/*
 * Shows one week of charging statistics for the current vehicle: a bar chart of energy per day,
 * plus totals for duration, energy, cost and fast and slow charge counts. onCreateView inflates
 * and binds the layout once, then initData sets up the chart, computes this week's Monday–Sunday
 * range and arms pull-to-refresh, whose listener calls getData. The previous and next arrows move
 * the shown range by seven days, relabel it through showDate, which also sets the
 * startDate/endDate request strings, and fetch again. The server's earliestTime and this week's
 * Sunday (latestTime) bound that navigation by enabling or disabling the arrows.
 */
package com.telvotor.wm.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeeklyInquiriesFragment extends BaseFragment {


    @BindView(R.id.img_date_last)
    ImageView imgDateLast;
    @BindView(R.id.txt_date)
    TextView txtDate;
    @BindView(R.id.img_date_next)
    ImageView imgDateNext;
    @BindView(R.id.txt_total_degree)
    TextView txtTotalDegree;

    @BindView(R.id.chart_weekly)
    BarChart chartWeekly;

    @BindView(R.id.txt_total_duration)
    TextView txtTotalDuration;
    @BindView(R.id.txt_total_price)
    TextView txtTotalPrice;
    @BindView(R.id.txt_total_slow_count)
    TextView txtTotalSlowCount;
    @BindView(R.id.txt_total_quick_count)
    TextView txtTotalQuickCount;

    @BindView(R.id.txt_vin)
    TextView txtVin;
    @BindView(R.id.txt_start_date)
    TextView txtStartDate;
    @BindView(R.id.pull_scroll_view)
    PullToRefreshScrollView pullScrollView;
    @BindView(R.id.relative_no_record)
    RelativeLayout relativeNoRecord;
    @BindView(R.id.linear_data)
    LinearLayout linearData;

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and bound only once per
     * fragment instance.
     */
    private View view;
    Unbinder unbinder;

    /**
     * The year and month formatters build the on-screen range label; allYearFormatter builds the
     * yyyy-MM-dd strings sent with the request.
     */
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy年MM.dd");
    private SimpleDateFormat allYearFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat monthFormatter = new SimpleDateFormat("MM.dd");
    /**
     * Midnight, in epoch milliseconds, of the Sunday that ends the week now shown.
     */
    private long tempLatestTime;
    /**
     * Midnight of this week's Sunday, set once in getCurrWeekDay; the next arrow is disabled when
     * the shown week reaches it.
     */
    private long latestTime;
    /**
     * Midnight of the Monday that starts the week now shown.
     */
    private long tempEarliestTime;
    /**
     * Earliest time reported by the server; it stays 0 until the first successful response, and
     * the previous arrow is disabled when the shown Monday is at or before it.
     */
    private long earliestTime;
    /**
     * Request range from showDate, for example "2-digit month and day in yyyy-MM-dd form";
     * showDate must run before getData so these match the label.
     */
    private String startDate;
    private String endDate;
    /**
     * Colour used for the value text of bars whose energy is not above zero, which hides their
     * "0.0" labels.
     */
    private int transparentColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds and loads data. Later calls detach the cached view from
        // its old parent, because a view can have only one parent and adding it again would throw.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_weekly_inquiries, container, false);
            unbinder = ButterKnife.bind(this, view);
            initData();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Makes the chart display-only: touch, drag, scaling and pinch zoom are off. Bars sit at x =
     * 1…7, and MyValueFormatter labels them as weekdays.
     */
    private void initChart() {
        chartWeekly.setPinchZoom(false);
        chartWeekly.setTouchEnabled(false);
        chartWeekly.setDragEnabled(false);
        chartWeekly.setScaleEnabled(false);

        chartWeekly.setDrawBarShadow(false);
        chartWeekly.setDrawGridBackground(false);

        XAxis xAxis = chartWeekly.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.parseColor("#E2E2E2"));
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setTextColor(Color.parseColor("#C6C6C6"));
        xAxis.setValueFormatter(new MyValueFormatter());
        xAxis.setLabelCount(7);
        // With the minimum at 0, the first bar at x = 1 stands clear of the left edge; position 0
        // gets an empty label from getWeek.
        xAxis.setAxisMinimum(0f);

        YAxis leftAxis = chartWeekly.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.enableGridDashedLine(5f, 5f, 0);
        leftAxis.setGridColor(Color.parseColor("#E8E8E8"));
        leftAxis.setTextColor(Color.parseColor("#C6C6C6"));
        // The forced count spreads four labels evenly from 0 to the top of the data.
        leftAxis.setLabelCount(4, true);
        leftAxis.setAxisMinimum(0f);

        Description description = new Description();
        description.setText("日");
        description.setYOffset(5f);
        description.setXOffset(-2f);
        description.setTextSize(10f);
        description.setTextColor(Color.parseColor("#C6C6C6"));
        chartWeekly.setDescription(description);

        YAxis rightAxis = chartWeekly.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = chartWeekly.getLegend();
        legend.setEnabled(false);


    }

    /**
     * The chart is configured before any data can arrive. getCurrWeekDay runs before loading so
     * startDate and endDate already hold this week when the first request is made. Nothing here
     * calls getData directly; loading starts through the refresh listener.
     */
    private void initData() {
        initChart();
        getCurrWeekDay();
        txtVin.setText("车辆VIN号："+UserInfo.getCurrentVehicleVin());
        //透明色
        transparentColor = getResources().getColor(R.color.transparent);

        //下拉刷新
        pullScrollView.setRefreshing();
        pullScrollView.setOnRefreshListener(refreshView -> {
            getData(true);
        });
    }

    /**
     * isRefresh chooses the progress indicator: the pull-to-refresh spinner for refreshes, a modal
     * dialog for arrow clicks. Each callback closes the matching one before it updates the view.
     */
    private void getData(boolean isRefresh) {
        if (!isRefresh) {
            MySimpleDialog.showSimpleDialog(getContext());
        }
        HttpApis.chargingHistoryStatistics(getContext(), UserInfo.getCurrentVehicleVin(), startDate, endDate, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (isRefresh) {
                    pullScrollView.onRefreshComplete();
                } else {
                    MySimpleDialog.cancelSimpleDialog();
                }
                HttpApiHelper.onFailedHandler(getContext(), responseBody, "", error);
                relativeNoRecord.setVisibility(View.VISIBLE);
                linearData.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (isRefresh) {
                    pullScrollView.onRefreshComplete();
                } else {
                    MySimpleDialog.cancelSimpleDialog();
                }
                ArrayList<BarEntry> barEntries;
                if (responseBody != null) {
                    String result = new String(responseBody);
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null) {
                            int code = jsonObject.getIntValue("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {

                                    long earliestTime = data.getLongValue("earliestTime");
                                    // The local shadows the field, so the field is assigned
                                    // explicitly; later arrow clicks compare against it. Here the
                                    // previous arrow can only be disabled, never re-enabled.
                                    WeeklyInquiriesFragment.this.earliestTime = earliestTime;
                                    if (tempEarliestTime <= earliestTime) {
                                        //让上一周按钮不可用
                                        imgDateLast.setEnabled(false);
                                        imgDateLast.setImageResource(R.mipmap.disenable_date_last);
                                    }
                                    double totalLength = data.getDoubleValue("totalLength");
                                    double totalDegree = data.getDoubleValue("totalDegree");
                                    double totalCost = data.getDoubleValue("totalCost");
                                    int fastChargeTimes = data.getIntValue("fastChargeTimes");
                                    int slowChargeTimes = data.getIntValue("slowChargeTimes");
                                    JSONArray list = data.getJSONArray("list");
                                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                                    // The element at index i becomes a bar at x = i + 1, so index
                                    // 0 is labelled Monday. Each bar gets its own data set so its
                                    // value text colour can be set on its own.
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            double degree = list.getJSONObject(i).getDoubleValue("degree");
                                            barEntries = new ArrayList<>();
                                            BigDecimal bigDecimal = BigDecimal.valueOf(degree);
                                            // Rounds half up to one decimal for the bar and its
                                            // label: 3.25 becomes 3.3 and 3.24 becomes 3.2.
                                            float v = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                            barEntries.add(new BarEntry(i + 1, v));
                                            BarDataSet barDataSet = new BarDataSet(barEntries, "");
                                            barDataSet.setGradientColor(Color.parseColor("#61C3FC"), Color.parseColor("#00FFDE"));
                                            // The raw degree is tested, not the rounded one, so
                                            // 0.04 draws a bar of height 0.0 with a visible label.
                                            if (degree > 0) {
                                                barDataSet.setValueTextColor(Color.parseColor("#3ED9F1"));
                                            } else {
                                                barDataSet.setValueTextColor(transparentColor);
                                            }
                                            dataSets.add(barDataSet);
                                        }
                                        BarData barData = new BarData(dataSets);
                                        chartWeekly.setData(barData);
                                        chartWeekly.setFitBars(true);
                                        // Bar width is 0.3 of one x unit, which leaves gaps
                                        // between the seven days.
                                        barData.setBarWidth(0.3f);

                                        barData.setDrawValues(true);
                                        chartWeekly.invalidate();

                                        // totalLength is in hours. For 1.5, minute is 90, so hh is
                                        // 1, mm is 30 and the text is "1小时30分钟". 2.0 gives "2小时".
                                        // 0.25 gives "15分钟", and 0 gives "0分钟". Both casts
                                        // truncate, so 1.51 hours (90.6 minutes) still shows 30
                                        // minutes.
                                        double minute = totalLength * 60;
                                        int hh = (int) (minute / 60);
                                        int mm = (int) (minute % 60);
                                        if (hh > 0 && mm > 0) {
                                            txtTotalDuration.setText(hh + "小时" + mm + "分钟");
                                        } else if (hh > 0) {
                                            txtTotalDuration.setText(hh + "小时");
                                        } else {
                                            txtTotalDuration.setText(mm + "分钟");
                                        }

                                        BigDecimal bigDecimal = BigDecimal.valueOf(totalDegree);
                                        // Total energy uses the same half-up rounding to one
                                        // decimal; totalCost is shown as received.
                                        double td = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                                        txtTotalDegree.setText("合计：" + td + "度");
                                        txtTotalPrice.setText("¥ " + totalCost);
                                        txtTotalSlowCount.setText(slowChargeTimes + "次");
                                        txtTotalQuickCount.setText(fastChargeTimes + "次");
                                        relativeNoRecord.setVisibility(View.GONE);
                                        linearData.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty or missing list shows the empty-record layout,
                                        // and the totals are left untouched.
                                        relativeNoRecord.setVisibility(View.VISIBLE);
                                        linearData.setVisibility(View.INVISIBLE);
                                    }
                                }

                            } else {
                                // Codes 100101 and 100105 send the user to login through
                                // SwitchActivityUtil. Code 100102 casts the host activity to
                                // BaseActivity, so a different host would throw
                                // ClassCastException. Any other code shows the server message and
                                // the empty layout.
                                switch (code) {
                                    case 100101:
                                    case 100105: {
                                        SwitchActivityUtil.goLogin(getActivity());
                                        break;
                                    }
                                    case 100102: {
                                        ((BaseActivity) getActivity()).gotoLoginPage();
                                        break;
                                    }
                                    default: {
                                        WMToast.showWMToast(jsonObject.getString("message"));
                                        relativeNoRecord.setVisibility(View.VISIBLE);
                                        linearData.setVisibility(View.INVISIBLE);
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Set only on the x axis, where both overrides turn a bar position into a weekday name through
     * getWeek.
     */
    public class MyValueFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {
            return getWeek(value);
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            return getWeek(value);
        }
    }

    /**
     * The position is truncated to int, so 2.7 maps to 2 ("周二"). Values 1 to 7 map Monday to
     * Sunday; anything else, such as the axis minimum 0, gets an empty label.
     */
    public String getWeek(float value) {
        String week = "";
        switch ((int) value) {
            case 1:
                week = "周一";
                break;
            case 2:
                week = "周二";
                break;
            case 3:
                week = "周三";
                break;
            case 4:
                week = "周四";
                break;
            case 5:
                week = "周五";
                break;
            case 6:
                week = "周六";
                break;
            case 7:
                week = "周日";
                break;
            default:
                break;
        }
        return week;
    }


    /**
     * 获取本周的7天
     */
    private void getCurrWeekDay() {
        // Truncates the current time to local midnight, so the stored range bounds fall exactly on
        // day starts.
        Calendar cCalendar = Calendar.getInstance();// 获得当前日期对象
        cCalendar.set(Calendar.HOUR_OF_DAY, 0);// 控制时
        cCalendar.set(Calendar.MINUTE, 0);// 控制分
        cCalendar.set(Calendar.SECOND, 0);// 控制秒
        cCalendar.set(Calendar.MILLISECOND, 0);// 控制毫秒
        int firstDayOfWeekInt = Calendar.MONDAY;// 获得一周的7天从星期几开始
        // Java's % keeps the sign of the dividend, so the shift is always between 0 and −6 days.
        // Wednesday (4): (2−4−7)%7 = −2. Sunday (1): (2−1−7)%7 = −6, so Sunday belongs to the
        // preceding Monday. Monday (2): −7%7 = 0.
        cCalendar.add(Calendar.DATE, (firstDayOfWeekInt - cCalendar.get(Calendar.DAY_OF_WEEK) - 7) % 7);// 回到本周一
        for (int i = 0; i < 7; i++) {
            // i = 0 is this week's Monday; each later step moves one day forward, so i = 6 is
            // Sunday.
            cCalendar.add(Calendar.DATE, i == 0 ? 0 : 1);
            if (i == 0) {//本周一开始
                tempEarliestTime = cCalendar.getTime().getTime();
            } else if (i == 6) {//本周末，即本周日
                tempLatestTime = cCalendar.getTime().getTime();
            }
        }
        // The current week is the latest one allowed, so latestTime is pinned to its Sunday and
        // the next arrow starts disabled.
        showDate();
        latestTime = tempLatestTime;
        //让下一周按钮不可用
        imgDateNext.setImageResource(R.mipmap.disenable_date_next);
        imgDateNext.setEnabled(false);
        // Only a successful response sets earliestTime, so it is still 0 here and this check
        // leaves the arrow enabled. The success handler repeats the check once the server value is
        // known.
        if (tempEarliestTime <= earliestTime) {
            //让上一周按钮不可用
            imgDateLast.setImageResource(R.mipmap.disenable_date_last);
            imgDateLast.setEnabled(false);
        }
    }

    /**
     * If the shown Monday is day M, previous sets the range to M−7 through M−1. If the shown
     * Sunday is day S, next sets it to S+1 through S+7. Each branch updates the arrow states,
     * relabels through showDate and then reloads with a dialog.
     */
    @OnClick({R.id.img_date_last, R.id.img_date_next})
    public void onViewClicked(View view) {
        Calendar cCalendar;
        switch (view.getId()) {
            case R.id.img_date_last:
                //上一周
                cCalendar = Calendar.getInstance();
                cCalendar.setTime(new Date(tempEarliestTime));
                cCalendar.add(Calendar.DATE, -7);
                Calendar tCalendar = Calendar.getInstance();
                tCalendar.setTime(new Date(tempEarliestTime));
                tCalendar.add(Calendar.DATE, -1);
                tempLatestTime = tCalendar.getTime().getTime();//上周末
                tempEarliestTime = cCalendar.getTime().getTime();//上周一
                if (tempEarliestTime <= earliestTime) {
                    //让上一周按钮不可用
                    imgDateLast.setEnabled(false);
                    imgDateLast.setImageResource(R.mipmap.disenable_date_last);
                }
                // Any earlier week ends before latestTime, so stepping back re-enables the next
                // arrow.
                if (tempLatestTime < latestTime) {
                    //让下一周按钮可用
                    imgDateNext.setEnabled(true);
                    imgDateNext.setImageResource(R.mipmap.date_next);
                }
                showDate();
                getData(false);
                break;
            case R.id.img_date_next:
                //下一周
                cCalendar = Calendar.getInstance();
                cCalendar.setTime(new Date(tempLatestTime));
                cCalendar.add(Calendar.DATE, 7);
                Calendar lCalendar = Calendar.getInstance();
                lCalendar.setTime(new Date(tempLatestTime));
                lCalendar.add(Calendar.DATE, 1);
                tempLatestTime = cCalendar.getTime().getTime();//下周末
                tempEarliestTime = lCalendar.getTime().getTime();//下周一
                if (tempEarliestTime > earliestTime) {
                    //让上一周按钮可用
                    imgDateLast.setEnabled(true);
                    imgDateLast.setImageResource(R.mipmap.date_last);
                }
                // Stepping forward from an earlier week lands exactly on latestTime when it
                // reaches the current week, and equality disables the arrow.
                if (tempLatestTime >= latestTime) {
                    //让下一周按钮不可用
                    imgDateNext.setEnabled(false);
                    imgDateNext.setImageResource(R.mipmap.disenable_date_next);
                }
                showDate();
                getData(false);
                break;
        }
    }

    /**
     * The year appears on both ends only when the range crosses a year boundary; otherwise the end
     * shows month.day alone. The same millisecond values also produce the request strings, which
     * keeps the label and the request in step.
     */
    private void showDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(tempEarliestTime));
        int firstYear = c.get(Calendar.YEAR);
        c.setTime(new Date(tempLatestTime));
        int secondYear = c.get(Calendar.YEAR);
        if (secondYear != firstYear) {
            txtDate.setText(yearFormatter.format(tempEarliestTime) +
                    " — " + yearFormatter.format(tempLatestTime));
        } else {
            txtDate.setText(yearFormatter.format(tempEarliestTime) +
                    " — " + monthFormatter.format(tempLatestTime));
        }
        startDate = allYearFormatter.format(tempEarliestTime);
        endDate = allYearFormatter.format(tempLatestTime);
        txtStartDate.setText(monthFormatter.format(tempEarliestTime));
    }

    /**
     * Selecting this page does nothing; data loads only through pull-to-refresh and arrow clicks.
     */
    @Override
    public void onPageSelected() {

    }
}
