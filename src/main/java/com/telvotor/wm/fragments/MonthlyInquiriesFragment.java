/*
 * Shows a bar chart and totals of one vehicle's charging history for a single month, with arrows
 * to step between months. onCreateView inflates and binds the layout once, then initData sets up
 * the chart and calls getCurrMonth, which sets tempLatestTime to today's midnight; showDate turns
 * that into the month's first and last day in startDate and endDate. getData sends those dates and
 * the current VIN to the charging history statistics call, and its success handler fills the
 * totals, plots one bar per returned day and stores earliestTime. tempLatestTime, latestTime and
 * earliestTime are shared by getCurrMonth, the response handler and onViewClicked to decide when
 * each arrow is enabled.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import java.util.List;

/**
 * 充电历史统计-月-Fragment
 */
public class MonthlyInquiriesFragment extends BaseFragment {
    /**
     * Steps the shown month back one; it is handled with imgDateNext by onViewClicked and is
     * disabled once the shown month reaches the month of earliestTime.
     */
    @BindView(R.id.img_date_last)
    ImageView imgDateLast;
    @BindView(R.id.txt_date)
    TextView txtDate;
    @BindView(R.id.img_date_next)
    ImageView imgDateNext;
    @BindView(R.id.txt_total_degree)
    TextView txtTotalDegree;
    @BindView(R.id.chart_month)
    BarChart chartMonth;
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
    /**
     * Pull-to-refresh wrapper; its refresh listener reloads the shown month through getData(true),
     * which opens no dialog.
     */
    @BindView(R.id.pull_scroll_view)
    PullToRefreshScrollView pullScrollView;
    /**
     * Wherever relativeNoRecord or linearData is changed, both are set together, one shown and the
     * other hidden.
     */
    @BindView(R.id.relative_no_record)
    RelativeLayout relativeNoRecord;
    @BindView(R.id.linear_data)
    LinearLayout linearData;
    /**
     * Holds the binding from ButterKnife.bind; its unbind() clears the bound view fields and the
     * two click listeners.
     */
    Unbinder unbinder;
    /**
     * Root view kept across onCreateView calls, so inflate, bind and initData run only once per
     * fragment instance.
     */
    private View view;
    //当前月日期，格式yyyy年MM
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy年MM");
    //当前月日期，格式yyyy-MM-dd
    private SimpleDateFormat allYearFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Starts at 0 and is replaced from each successful response. Example: if the first charge
     * falls in the month before the current one, one step back gives a month start at or before
     * it, so the back arrow disables there.
     */
    private long earliestTime;//该车辆最早充电时间
    /**
     * Set once in getCurrMonth; the forward arrow snaps to it and is disabled once tempLatestTime
     * reaches it.
     */
    private long latestTime;//今天零点时间戳
    /**
     * Moved by whole months with Calendar.add, so its day of month can shrink in a shorter month;
     * this does not matter because showDate always covers the full month.
     */
    private long tempLatestTime;//当前显示月份的时间戳
    /**
     * Written only by showDate and sent by getData as the query range.
     */
    private String startDate,endDate;//当月历史统计，开始日期和结束日期


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later calls detach the cached view from its old parent
        // first, since a view that still has a parent cannot be added to another.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_monthly_inquiries, container, false);
            unbinder = ButterKnife.bind(this, view);
            initData();
        }else{
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }

        return view;
    }

    /**
     * 初始化图表
     */
    private void initChart() {
        // Touch, drag, scale and pinch are all off, so the chart is display-only.
        chartMonth.setPinchZoom(false);
        chartMonth.setTouchEnabled(false);//设置是否可以触摸
        chartMonth.setDragEnabled(false);//是否可以拖拽
        chartMonth.setScaleEnabled(false);//是否可以缩放
        chartMonth.setDrawBarShadow(false);
        chartMonth.setDrawGridBackground(false);
        //获取X轴
        XAxis xAxis = chartMonth.getXAxis();
        //设置X轴在图表底部显示
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.parseColor("#E2E2E2"));
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setTextColor(Color.parseColor("#C6C6C6"));
        // Forces five evenly spaced labels starting at 0; MyValueFormatter shows that 0 as "01".
        xAxis.setLabelCount(5, true);//设置X轴上值的数量
        xAxis.setAxisMinimum(0);//设置x轴的最小值
        xAxis.setValueFormatter(new MyValueFormatter());

        /**
         * 获取Y轴（此时有两个Y轴，一个左一个右）
         */
        //获取左边的轴线
        YAxis leftAxis = chartMonth.getAxisLeft();
        //显示网格线
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // Four evenly spaced left-axis labels from 0; the right axis is disabled below, so this is
        // the only value scale.
        leftAxis.setLabelCount(4, true);
        //设置网格线为虚线效果
        leftAxis.enableGridDashedLine(5f, 5f, 0f);
        leftAxis.setGridColor(Color.parseColor("#E8E8E8"));
        leftAxis.setTextColor(Color.parseColor("#C6C6C6"));
        leftAxis.setAxisMinimum(0);
        // Marks the x axis unit as days, matching the day-of-month x values that getData gives
        // each bar.
        Description description = new Description();
        description.setText("日");
        description.setYOffset(5);
        description.setXOffset(-2);
        description.setTextSize(10);
        description.setTextColor(Color.parseColor("#C6C6C6"));
        chartMonth.setDescription(description);

        //获取右边的轴线
        YAxis rightAxis = chartMonth.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = chartMonth.getLegend();
        legend.setEnabled(false);
        // Shown until getData calls setData with a non-empty list.
        chartMonth.setNoDataText("暂无数据");
        chartMonth.setNoDataTextColor(Color.parseColor("#A9A9A9"));
    }


    /**
     * Turns x values into two-digit day labels: 0 or below becomes "01", 7.6 becomes "07" by
     * truncation, 15 stays "15".
     */
    public class MyValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return String.valueOf(value);
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            if (value <= 0) {
                return "01";
            } else {
                return String.format("%02d", (int) value);
            }
        }
    }
    /**
     *   初始化数据，车辆信息
     */
    private void initData() {
        initChart();
        txtVin.setText("车辆VIN号："+ UserInfo.getCurrentVehicleVin());
        // Must run before the first request, because it fills startDate and endDate through
        // showDate.
        getCurrMonth();//默认当前月
        // Puts the view into its refreshing state; the listener set next routes every pull through
        // getData(true).
        pullScrollView.setRefreshing();
        pullScrollView.setOnRefreshListener(refreshView -> getData(true));
    }

    /**
     * 选择当前月
     */
    private void getCurrMonth() {
        //今天零点时间戳
        final Calendar calendar = Calendar.getInstance();
        // Clearing the time fields makes latestTime a midnight value, which the forward arrow
        // snaps back to in onViewClicked.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        tempLatestTime = calendar.getTime().getTime();
        showDate();
        latestTime = tempLatestTime;
        // No month after the current one can be shown, so forward starts disabled.
        imgDateNext.setImageResource(R.mipmap.disenable_date_next);
        imgDateNext.setEnabled(false);
        // On first entry earliestTime is still 0, so this only disables when this month's start
        // is not after that value.
        if(monthStart(tempLatestTime)<=earliestTime){
            imgDateLast.setImageResource(R.mipmap.disenable_date_last);
            imgDateLast.setEnabled(false);
        }
    }




    //显示日期
    private void showDate() {
        // Shows the year, 年 and a two-digit month, e.g. month 3 shows as 03 after the year.
        txtDate.setText(yearFormatter.format(tempLatestTime));
        //当前月最后一天
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(tempLatestTime));
        // getActualMaximum gives 28 to 31 for the month held, so any day in a 30-day month yields
        // endDate on the 30th; setting day 1 afterwards stays in that month and yields startDate.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endData = calendar.getTime();
        //当前月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date firstData = calendar.getTime();
        startDate=allYearFormatter.format(firstData);
        endDate=allYearFormatter.format(endData);

    }

    //所在月第一天零点时间戳
    private long monthStart(long time) {
        // Used only for comparisons: two times in the same month give equal results, and a result
        // not after earliestTime means the shown month is the earliest one or older.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    @Override
    public void onPageSelected() {

    }

    /**
     *  获取数据
     * @param pullRefresh 是否下拉刷新
     */
    private void getData(boolean pullRefresh) {
        // A pull refresh already shows its own indicator, so the modal dialog is only for arrow
        // clicks; each callback closes whichever of the two was opened.
        if (!pullRefresh) {
            MySimpleDialog.showSimpleDialog(getContext());
        }
        HttpApis.chargingHistoryStatistics(getContext(), UserInfo.getCurrentVehicleVin(),
                startDate,endDate,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (pullRefresh) {
                            pullScrollView.onRefreshComplete();
                        } else {
                            MySimpleDialog.cancelSimpleDialog();
                        }
                        // After onFailedHandler handles the raw body and error, the chart area is
                        // hidden and the no-record panel shown.
                        HttpApiHelper.onFailedHandler(getContext(), responseBody, "", error);
                        relativeNoRecord.setVisibility(View.VISIBLE);
                        linearData.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (pullRefresh) {
                            pullScrollView.onRefreshComplete();
                        } else {
                            MySimpleDialog.cancelSimpleDialog();
                        }
                        // A null body, an empty string or a null JSONObject skip all view updates;
                        // the loading indicator has already been closed above.
                        if (responseBody != null) {
                            String response = new String(responseBody);
                            if (!StringUtils.isEmpty(response)) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                if (jsonObject != null) {
                                    // getIntValue returns 0 when code is absent, so such a body
                                    // takes the success branch.
                                    int code = jsonObject.getIntValue("code");
                                    switch (code) {
                                        case 0:
                                            ArrayList<BarEntry> barEntryList = new ArrayList<>();
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (data != null) {
                                                // getLongValue gives 0 when missing. The back-arrow
                                                // check runs again here because the one in
                                                // getCurrMonth ran before any earliestTime was
                                                // known; it only disables, never re-enables.
                                                earliestTime = data.getLongValue("earliestTime");//该车辆最早充电时间
                                                if (monthStart(tempLatestTime) <= earliestTime) {
                                                    imgDateLast.setEnabled(false);
                                                    imgDateLast.setImageResource(R.mipmap.disenable_date_last);
                                                }
                                                double totalLength = data.getDoubleValue("totalLength");//累计充电时长，单位：小时
                                                double totalDegree = data.getDoubleValue("totalDegree");//累计充电度数，单位：度
                                                double totalCost = data.getDoubleValue("totalCost");//累计充电费用，单位：元
                                                int fastChargeTimes = data.getIntValue("fastChargeTimes");//快充电次数
                                                int slowChargeTimes = data.getIntValue("slowChargeTimes");//慢充电次数
                                                JSONArray jsonArray = data.getJSONArray("list");
                                                // An empty or missing list shows the no-record panel
                                                // and leaves the totals and chart of the previously
                                                // shown month untouched.
                                                if (jsonArray != null&&jsonArray.size()>0) {
                                                    linearData.setVisibility(View.VISIBLE);
                                                    relativeNoRecord.setVisibility(View.GONE);
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        double degree = jsonArray.getJSONObject(i).getDoubleValue("degree");//累计电量（度）
                                                        long time = jsonArray.getJSONObject(i).getLongValue("date");
                                                        //按照每月的日期来确定X轴
                                                        Calendar calendar = Calendar.getInstance();
                                                        calendar.setTime(new Date(time));
                                                        // The bar's x is the day of the month (1..31), in
                                                        // the device's time zone.
                                                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                                                        // Days without a record get no entry, so those days
                                                        // have no bar.
                                                        barEntryList.add(new BarEntry(day, (float) degree));
                                                    }

                                                    //时长转换
                                                    double duration = totalLength*60;
                                                    // Example: totalLength 2.5 gives 150 minutes, so 2
                                                    // and 30 and the text 2小时30分钟; 3.0 gives 3小时; 0.75
                                                    // gives 45分钟. The casts truncate, so 1.999 hours
                                                    // shows 1小时59分钟.
                                                    int hour = (int) (duration/60) ;//小时
                                                    int minute = (int) (duration%60);  //分钟
                                                    if(hour>0&&minute>0){
                                                        txtTotalDuration.setText(hour + "小时" + minute + "分钟");

                                                    }else if(hour>0){
                                                        txtTotalDuration.setText(hour + "小时" );
                                                    }
                                                    else{
                                                        txtTotalDuration.setText(minute+ "分钟");

                                                    }
                                                    //累计充电度数，保留一位小数
                                                    BigDecimal b  =   BigDecimal.valueOf(totalDegree);
                                                    // valueOf goes through the double's shortest decimal
                                                    // string, so 12.35 rounds half up to 12.4.
                                                    double degree=   b.setScale(1,   BigDecimal.ROUND_HALF_UP).doubleValue();
                                                    txtTotalDegree.setText("合计："+degree + "度");
                                                    //费用
                                                    txtTotalPrice.setText("¥ " + totalCost);
                                                    //慢充电次数
                                                    txtTotalSlowCount.setText(slowChargeTimes+"次");
                                                    //快充电次数
                                                    txtTotalQuickCount.setText(fastChargeTimes+"次");

                                                    // Empty label because the legend is disabled in
                                                    // initChart.
                                                    BarDataSet barDataSet = new BarDataSet(barEntryList, "");
                                                    barDataSet.setGradientColor(Color.parseColor("#61C3FC"), Color.parseColor("#00FFDE"));
                                                    List<IBarDataSet> dataSets = new ArrayList<>();
                                                    dataSets.add(barDataSet);

                                                    BarData barData = new BarData(dataSets);
                                                    chartMonth.setData(barData);
                                                    // Pads the x range by half a bar width at each end
                                                    // so bars on the first and last days show in full.
                                                    chartMonth.setFitBars(true);
                                                    barData.setBarWidth(0.3f);//设置条的宽度
                                                    barData.setDrawValues(false);
                                                    barData.setValueTextColor(Color.parseColor("#3ED9F1"));
                                                    // Redraws after the data has been replaced.
                                                    chartMonth.invalidate();
                                                }else {
                                                    linearData.setVisibility(View.INVISIBLE);
                                                    relativeNoRecord.setVisibility(View.VISIBLE);

                                                }
                                            }
                                            break;
                                        // Both codes go to SwitchActivityUtil.goLogin, while
                                        // 100102 calls gotoLoginPage on the host, which must be a
                                        // BaseActivity for the cast to succeed.
                                        case 100101:
                                        case 100105:
                                            SwitchActivityUtil.goLogin(getActivity());
                                            break;
                                        case 100102:
                                            ((BaseActivity) getActivity()).gotoLoginPage();
                                            break;
                                        default:
                                            // Any other code shows the server message and the
                                            // empty panel.
                                            WMToast.showWMToast(jsonObject.getString("message"));
                                            relativeNoRecord.setVisibility(View.VISIBLE);
                                            linearData.setVisibility(View.INVISIBLE);

                                    }
                                }
                            }
                        }

                    }
                });
    }


    @OnClick({R.id.img_date_last, R.id.img_date_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_date_last:
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(tempLatestTime));
                // Calendar.add clamps the day: the 31st minus one month in a 30-day month lands on
                // the 30th.
                calendar.add(Calendar.MONTH, -1);
                tempLatestTime = calendar.getTime().getTime();
                // Reaching the month of the earliest charge time disables going further back.
                if (monthStart(tempLatestTime) <= earliestTime) {
                    imgDateLast.setEnabled(false);
                    imgDateLast.setImageResource(R.mipmap.disenable_date_last);
                }
                // Any month before the current one re-enables forward.
                if (tempLatestTime < latestTime) {
                    imgDateNext.setEnabled(true);
                    imgDateNext.setImageResource(R.mipmap.date_next);
                }
                showDate();
                getData(false);
                break;

            case R.id.img_date_next:
                calendar = Calendar.getInstance();
                calendar.setTime(new Date(tempLatestTime));
                calendar.add(Calendar.MONTH, 1);
                tempLatestTime = calendar.getTime().getTime();
                // Reaching the current month snaps back to today's midnight, so tempLatestTime
                // equals latestTime and the check below disables forward; e.g. a day clamped to
                // the 30th is replaced by today's 31st.
                if (monthStart(tempLatestTime) >= monthStart(latestTime)) {
                    tempLatestTime = latestTime;
                }

                // Stepping forward from the earliest month puts its start after earliestTime,
                // which re-enables back.
                if (monthStart(tempLatestTime) > earliestTime) {
                    imgDateLast.setEnabled(true);
                    imgDateLast.setImageResource(R.mipmap.date_last);
                }
                if (tempLatestTime >= latestTime) {
                    imgDateNext.setEnabled(false);
                    imgDateNext.setImageResource(R.mipmap.disenable_date_next);
                }
                // showDate must run before getData so the request uses the new month's range.
                showDate();
                getData(false);
                break;
        }
    }
}
