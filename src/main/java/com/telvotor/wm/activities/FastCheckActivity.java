/*
 * Runs a one-tap vehicle check screen and shows its results, the last saved report, tire readings
 * and the next maintenance reminder. The check button starts a looping frame animation and a
 * 31-second countdown. About five seconds in, the countdown requests the report, which is split by
 * code into severe, warning and normal buckets. Each bucket is sorted by name, and the buckets are
 * joined into allItems, the list the adapter displays. Each finished report is saved in shared
 * preferences under the current phone and VIN, and setTime restores it on the next visit. Code 2
 * and 3 items are drawn as stacked car overlay images, and the button's own text records whether a
 * check is running.
 */
package com.telvotor.wm.activities;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.FastCheckAdapter;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.FastCheckBean;
import com.telvotor.wm.bean.LastFastCheckTimeBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.remoteCarControl.RemoteCarControlUtil;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Screen controller that also serves as the shared click listener for most of its views; innitData
 * wires everything, and the rest runs from clicks, network callbacks, the countdown and the
 * animation listener.
 */
public class FastCheckActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.fastcheck_btn)
    Button fastcheck_btn;

    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;

    @BindView(R.id.fastCheck_mainLL)
    RelativeLayout fastCheck_mainLL;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.fastcheck_arrow_down)
    ImageView fastcheck_arrow_down;

    @BindView(R.id.arrow_top_iv)
    ImageView arrow_top_iv;

    @BindView(R.id.fastcheck_main_car_iv)
    ImageView fastcheck_main_car_iv;

    @BindView(R.id.fastcheck_main_car_bg)
    ImageView fastcheck_main_car_bg;

    @BindView(R.id.check_report_rel)
    RelativeLayout check_report_rel;

    @BindView(R.id.left_tire_rel)
    LinearLayout left_tire_rel;

    @BindView(R.id.right_tire_rel)
    LinearLayout right_tire_rel;

    @BindView(R.id.framelay)
    FrameLayout framelay;

    @BindView(R.id.framelay_error)
    FrameLayout framelay_error;

    @BindView(R.id.leftFrontTire_tv)
    TextView leftFrontTire_tv;

    @BindView(R.id.leftFrontTemp_tv)
    TextView leftFrontTemp_tv;

    @BindView(R.id.leftRearTire_tv)
    TextView leftRearTire_tv;

    @BindView(R.id.leftRearTemp_tv)
    TextView leftRearTemp_tv;

    @BindView(R.id.rightFrontTire_tv)
    TextView rightFrontTire_tv;

    @BindView(R.id.rightFrontTemp_tv)
    TextView rightFrontTemp_tv;

    @BindView(R.id.rightRearTire_tv)
    TextView rightRearTire_tv;

    @BindView(R.id.rightRearTemp_tv)
    TextView rightRearTemp_tv;

    @BindView(R.id.topView)
    LinearLayout topView;

    @BindView(R.id.tv_topTitle)
    TextView textView;

    @BindView(R.id.button2)
    ImageView button2;

    @BindView(R.id.to_check_report_lin)
    LinearLayout to_check_report_lin;

    @BindView(R.id.has_error_tv)
    TextView has_error_tv;

    @BindView(R.id.last_fastcheck_time_tv)
    TextView last_fastcheck_time_tv;

    @BindView(R.id.leftFrontTire_lin)
    LinearLayout leftFrontTire_lin;

    @BindView(R.id.leftRearTire_lin)
    LinearLayout leftRearTire_lin;

    @BindView(R.id.rightFrontTire_lin)
    LinearLayout rightFrontTire_lin;

    @BindView(R.id.rightRearTire_lin)
    LinearLayout rightRearTire_lin;

    @BindView(R.id.linear_bottom)
    LinearLayout linear_bottom;


    /**
     * Built over allItems itself, so every refresh mutates that list in place and then calls
     * notifyDataSetChanged.
     */
    FastCheckAdapter adapter;

    @BindView(R.id.next_time)
    TextView next_time;

    @BindView(R.id.next_tips)
    TextView next_tips;

    /**
     * Display list for the adapter, in the order severe, then warning, then normal; cleared and
     * refilled, never replaced, so the adapter keeps seeing the same instance.
     */
    ArrayList<FastCheckBean> allItems = new ArrayList<>();
    /**
     * Scratch reference reused while parsing report entries; each loop pass assigns a fresh bean
     * to it.
     */
    FastCheckBean currentItem;
    /**
     * getReport clears all three buckets and refills them by code: "3" goes here, "2" to
     * warningItems, anything else to normalItems.
     */
    ArrayList<FastCheckBean> severeItems = new ArrayList<>();//最严重的错误
    ArrayList<FastCheckBean> warningItems = new ArrayList<>();//警告
    ArrayList<FastCheckBean> normalItems = new ArrayList<>();
    /**
     * Scratch array that setSortList reallocates on each call to match the size of the list being
     * sorted.
     */
    String[] sortedEntries;
    /**
     * Maintenance item names from the reminder response, handed to the reminder screen as a string
     * list extra.
     */
    ArrayList<String> remindContents = new ArrayList<>();//车保养提醒
    /**
     * Next maintenance date formatted as yyyy-MM-dd and the next mileage as plain digits, both
     * passed to the reminder screen.
     */
    String nextDateText;
    String nextMileageText;
    /**
     * checkAnimation loops while a check runs, and its listener switches the UI between the
     * running and idle states; arrowAnimation is rebuilt each time a report arrives.
     */
    AnimationsContainer.FramesSequenceAnimation checkAnimation, arrowAnimation;
    /**
     * Saved check records for every phone and VIN pair, newest first; each successful report
     * replaces the pair's old entry and rewrites the whole list to preferences.
     */
    List<LastFastCheckTimeBean> checkTimeRecords = new ArrayList<>();
    //所有异常选项图片id
    HashMap<String, Integer> imageResIds = new HashMap<>();
    /**
     * Number of code 2 and 3 items counted by the last setCarbg call; tapping framelay opens the
     * report panel only while this is above zero.
     */
    private int count = 0;//计数有几个错误
    //记录用户是否主动退出了速检动画
    private boolean hasQuitCheck = false;
    //提醒的状态
    private int remindStatus = 0;
    /**
     * Created lazily by getCountDownTimer and reused across checks; the animation's stop callback
     * cancels it, which also ends the retry window in getReport.
     */
    public MyCountDownTimer myCountDownTimer;
    private LayoutTransition mTransitioner;

    @Override
    public int innitLayout() {
        // Layout resource that the base activity inflates for this screen.
        return R.layout.activity_fastcheck;
    }


    @OnClick(R.id.iv_topBack)
    public void onbackClicked() {
        // Top-bar back arrow defers to the base activity's backAction.
        backAction();
    }


    //车保养提醒 时间接口
    private void getCarMaintainRemind() {
        // Requests the maintenance reminder for the current VIN; on code 0 with data it fills the
        // reminder fields and the next_time and next_tips views, and any other code goes to the
        // token error handler.
        HttpApis.getCarMaintainRemind(this, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) return;
                LogUtils.d("getCarMaintainRemind-----" + new String(responseBody));
                // Parsed before the try, whose catch covers only a missing resource, so it is not
                // guarded by that catch.
                JSONObject data = JSON.parseObject(new String(responseBody)).getJSONObject("data");
                try {
                    if (JSON.parseObject(new String(responseBody)).getIntValue("code") == 0) {
                        if (data != null) {
                            remindContents.clear();
                            // Rebuilds the list from nextContent so repeated responses never
                            // duplicate entries.
                            for (int j = 0; j < data.getJSONArray("nextContent").size(); j++) {
                                remindContents.add(data.getJSONArray("nextContent").getString(j));
                            }
                            nextMileageText = "" + data.getLongValue("nextMileage");
                            nextDateText = "" + DateTimeUtil.getDateTimeFromMillisecond(data.getLongValue("nextDate"), "yyyy-MM-dd");
                            next_time.setVisibility(View.VISIBLE);
                            next_tips.setVisibility(View.VISIBLE);
                            String carMaintainNextTime = DateTimeUtil.getDateTimeFromMillisecond(data.getLongValue("nextDate"));
                            // Keeps only the first two dash-separated fields of the formatted date
                            // and joins them with the year and month characters, then the mileage;
                            // fields A and B with mileage 10000 give "A年B月/10000km".
                            next_time.setText(carMaintainNextTime.split("-")[0] + "年" + carMaintainNextTime.split("-")[1] + "月" + "/" + data.getLongValue("nextMileage") + "km");
                            next_tips.setText("下次保养");
                            // Once the current time reaches nextDate, the label switches from the
                            // next-maintenance text to the overdue text.
                            if (System.currentTimeMillis() >= data.getLongValue("nextDate")) {
                                next_tips.setText("保养过期");
                            }
                            // Status 1 and 2 each have their own label color, and any other value
                            // falls to red; the value is also forwarded to the reminder screen.
                            remindStatus = data.getIntValue("status");
                            if (data.getIntValue("status") == 1) {
                                next_tips.setTextColor(getResources().getColor(R.color.common_dialog_left_button_text_color));
                            } else if (data.getIntValue("status") == 2) {
                                next_tips.setTextColor(getResources().getColor(R.color.bule_income_item));
                            } else {
                                next_tips.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    } else {
                        SwitchActivityUtil.tokenErrorHandler(FastCheckActivity.this, JSON.parseObject(new String(responseBody)));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //胎压 getTirePressure
    private void getTirePressure() {
        // Fetches tire pressure and temperature for the current VIN and fills the four wheel
        // corners, blanking any wheel that has no usable reading.
        HttpApis.getTirePressure(this, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure every wheel is blanked the same way: background removed, pressure
                // text emptied, and a dash in the temperature slot.
                try {
                    //leftFrontTire_tv
                    leftFrontTire_lin.setBackground(null);
                    leftFrontTire_tv.setText("");
                    leftFrontTemp_tv.setText("——");
                    //leftRearTire_tv
                    leftRearTire_lin.setBackground(null);
                    leftRearTemp_tv.setText("——");
                    leftRearTire_tv.setText("");
                    //rightFrontTire_tv
                    rightFrontTire_lin.setBackground(null);
                    rightFrontTemp_tv.setText("——");
                    rightFrontTire_tv.setText("");
                    //rightRearTire_tv
                    rightRearTire_lin.setBackground(null);
                    rightRearTemp_tv.setText("——");
                    rightRearTire_tv.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) return;
                LogUtils.d("getTirePressure-----" + new String(responseBody));
                JSONObject data = JSON.parseObject(new String(responseBody)).getJSONObject("data");
                try {
                    boolean leftFrontFlg = false;
                    boolean leftRearFlg = false;
                    boolean rightFrontFlg = false;
                    boolean rightRearFlg = false;
                    if (data != null) {
                        // Pressure is shown only when the field is non-empty and above zero,
                        // rounded to whole kPa, so 239.6 becomes "240 kPa"; otherwise a dash is
                        // shown and the wheel's flag stays as it was.
                        if (!TextUtils.isEmpty(data.getString("leftFrontTire")) && data.getFloat("leftFrontTire") > 0) {
                            leftFrontFlg = true;
                            leftFrontTire_tv.setText(Math.round(data.getFloat("leftFrontTire")) + " kPa");
                        } else {
                            leftFrontTire_tv.setText("——");
                        }
                        if (!TextUtils.isEmpty(data.getString("leftRearTire")) && data.getFloat("leftRearTire") > 0) {
                            leftRearFlg = true;
                            leftRearTire_tv.setText(Math.round(data.getFloat("leftRearTire")) + " kPa");
                        } else {
                            leftRearTire_tv.setText("——");
                        }
                        if (!TextUtils.isEmpty(data.getString("rightFrontTire")) && data.getFloat("rightFrontTire") > 0) {
                            rightFrontFlg = true;
                            rightFrontTire_tv.setText(Math.round(data.getFloat("rightFrontTire")) + " kPa");
                        } else {
                            rightFrontTire_tv.setText("——");
                        }
                        if (!TextUtils.isEmpty(data.getString("rightRearTire")) && data.getFloat("rightRearTire") > 0) {
                            rightRearFlg = true;
                            rightRearTire_tv.setText(Math.round(data.getFloat("rightRearTire")) + " kPa");
                        } else {
                            rightRearTire_tv.setText("——");
                        }
                        // Temperature needs only a non-empty field, with no sign check, so a
                        // reading of 0 still counts and sets the wheel's flag; it is rounded the
                        // same way, so 49.5 shows as "50°C".
                        if (!TextUtils.isEmpty(data.getString("leftFrontTemp"))) {
                            leftFrontFlg = true;
                            leftFrontTemp_tv.setText(Math.round(data.getFloat("leftFrontTemp")) + "°C");
                        } else {
                            leftFrontTemp_tv.setText("——");
                        }
                        if (!TextUtils.isEmpty(data.getString("leftRearTemp"))) {
                            leftRearFlg = true;
                            leftRearTemp_tv.setText(Math.round(data.getFloat("leftRearTemp")) + "°C");
                        } else {
                            leftRearTemp_tv.setText("——");
                        }
                        if (!TextUtils.isEmpty(data.getString("rightFrontTemp"))) {
                            rightFrontFlg = true;
                            rightFrontTemp_tv.setText(Math.round(data.getFloat("rightFrontTemp")) + "°C");
                        } else {
                            rightFrontTemp_tv.setText("——");
                        }
                        if (!TextUtils.isEmpty(data.getString("rightRearTemp"))) {
                            rightRearFlg = true;
                            rightRearTemp_tv.setText(Math.round(data.getFloat("rightRearTemp")) + "°C");
                        } else {
                            rightRearTemp_tv.setText("——");
                        }
                        //没有任何数据的轮胎清空显示
                        if (!leftFrontFlg) {
                            leftFrontTire_lin.setBackground(null);
                            leftFrontTire_tv.setText("");
                            leftFrontTemp_tv.setText("——");

                        }
                        if (!leftRearFlg) {
                            leftRearTire_lin.setBackground(null);
                            leftRearTire_tv.setText("");
                            leftRearTemp_tv.setText("——");
                        }
                        if (!rightFrontFlg) {
                            rightFrontTire_lin.setBackground(null);
                            rightFrontTire_tv.setText("");
                            rightFrontTemp_tv.setText("——");
                        }
                        if (!rightRearFlg) {
                            rightRearTire_lin.setBackground(null);
                            rightRearTire_tv.setText("");
                            rightRearTemp_tv.setText("——");
                        }
                    } else {
                        leftFrontTire_lin.setBackground(null);
                        leftFrontTire_tv.setText("");
                        leftFrontTemp_tv.setText("——");
                        //leftRearTire_tv
                        leftRearTire_lin.setBackground(null);
                        leftRearTire_tv.setText("");
                        leftRearTemp_tv.setText("——");
                        //rightFrontTire_tv
                        rightFrontTire_lin.setBackground(null);
                        rightFrontTire_tv.setText("");
                        rightFrontTemp_tv.setText("——");
                        //rightRearTire_tv
                        rightRearTire_lin.setBackground(null);
                        rightRearTire_tv.setText("");
                        rightRearTemp_tv.setText("——");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取易检项目结果
     */
    private void getReport() {
        // Requests the check report for the current VIN; the countdown calls this about five
        // seconds after a check starts.
        HttpApis.getReport(this, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A failure body mentioning the network ends the check at once, with no retry.
                    if (responseBody != null && new String(responseBody).contains("网络")) {//遇到网络问题停止动画
                        checkAnimation.stop();
                        HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
                    } else {
                        //还没有结果且定时器仍在运行时重新查询
                        if (allItems.size() == 0 && myCountDownTimer.isCountDownTimerRunning()) {
                            getReport();
                        } else {
                            // Stopping the animation also cancels the countdown and restores the
                            // button through the animation listener.
                            checkAnimation.stop();//体检动画要停止
                            HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Stopped first, before any check of the response, so every success ends the
                    // running state even when the body is later discarded.
                    checkAnimation.stop();
                    // Set by the exit dialog; a response that arrives after the user quit is
                    // dropped, and the flag is cleared so the next check's response is handled.
                    if (hasQuitCheck) {//用户主动退出速检
                        hasQuitCheck = false;
                        return;
                    }
                    if (responseBody == null) return;
                    LogUtils.d("getReport-----" + new String(responseBody));
                    if (JSON.parseObject(new String(responseBody)).getIntValue("code") == 0) {
                        JSONObject data = JSON.parseObject(new String(responseBody)).getJSONObject("data");
                        if (data != null) {
                            // Cleared in place because the adapter holds allItems itself.
                            allItems.clear();
                            severeItems.clear();
                            warningItems.clear();
                            normalItems.clear();
                            checkTimeRecords.clear();
                            String s = SharedPreferencesUtil.instance().getFastCheckTimeList();
                            if (!StringUtils.isEmpty(s)) {
                                List<LastFastCheckTimeBean> toJavaList = JSON.parseArray(s, LastFastCheckTimeBean.class);
                                int index = -1;
                                // Finds the last saved record for this phone and VIN and removes
                                // it, so the new record replaces it rather than piling up beside
                                // it.
                                for (int i = 0; i < toJavaList.size(); i++) {
                                    if (toJavaList.get(i).getPhone().equals(UserInfo.getHistoryPhoneNum(FastCheckActivity.this))
                                            && toJavaList.get(i).getVin().equals(UserInfo.getCurrentVehicleVin()))
                                        index = i;
                                }
                                if (index > -1) {
                                    toJavaList.remove(index);
                                }
                                checkTimeRecords.addAll(toJavaList);
                            }
                            // Record for this report, stamped with the current time; its report
                            // field is filled only after the items are sorted.
                            LastFastCheckTimeBean lastFastCheckTimeBean = new LastFastCheckTimeBean();
                            lastFastCheckTimeBean.setPhone(UserInfo.getHistoryPhoneNum(FastCheckActivity.this));
                            lastFastCheckTimeBean.setTime(System.currentTimeMillis());
                            lastFastCheckTimeBean.setVin(UserInfo.getCurrentVehicleVin());
                            arrowAnimation = null;
                            // A fresh arrow frame animation is built on arrow_top_iv and started
                            // for each report.
                            arrowAnimation = AnimationsContainer.getInstance(R.array.fastcheck_arrow, 30, false).createProgressDialogAnim(arrow_top_iv);
                            arrowAnimation.start();
                            last_fastcheck_time_tv.setVisibility(View.VISIBLE);
                            // substring(5) drops the first five characters of the formatted time,
                            // the year and its dash, the same part setTime compares with the
                            // current year.
                            last_fastcheck_time_tv.setText("上次体检:  " + DateTimeUtil.getDateTimeFromMilliseconds(System.currentTimeMillis()).substring(5));
                            Iterator keys = data.keySet().iterator();
                            // Each key of data is an item's position id, and its value is a JSON
                            // array of name, status and code; the loop runs data.size() times and
                            // walks the key iterator in step.
                            for (int i = 0; i < data.size(); i++) {
                                currentItem = new FastCheckBean();
                                String key = keys.next().toString();
                                LogUtils.d("========" + key);
                                currentItem.setPosition(key);
                                currentItem.setName(data.getJSONArray("" + key).getString(0));// 项目
                                currentItem.setStatus(data.getJSONArray("" + key).getString(1));// 结果
                                currentItem.setCode(data.getJSONArray("" + key).getString(2));//1（正常）、2（警告，琥珀色）、3（警告，红色）。
                                if (currentItem.getCode().equals("3")) {
                                    severeItems.add(currentItem);
                                } else if (currentItem.getCode().equals("2")) {
                                    warningItems.add(currentItem);
                                } else {
                                    normalItems.add(currentItem);
                                }
                            }

                            // Each bucket is sorted by itself, so after the joins below all severe
                            // items still come before warnings, and warnings before normal items,
                            // each group in name order.
                            setSortList(severeItems);
                            setSortList(warningItems);
                            setSortList(normalItems);

                            allItems.addAll(severeItems);
                            allItems.addAll(warningItems);
                            allItems.addAll(normalItems);
                            // Stores the sorted items as JSON inside the record, where setTime
                            // reads them back on the next visit.
                            lastFastCheckTimeBean.setReport(JSON.toJSONString(allItems));
                            // Newest record goes first, and the whole list, including other
                            // phones' and VINs' records, is written back.
                            checkTimeRecords.add(0, lastFastCheckTimeBean);
                            SharedPreferencesUtil.instance().setFastCheckTimeList(JSON.toJSONString(checkTimeRecords));
                            adapter.notifyDataSetChanged();
                            // Draws an overlay image for each abnormal item and updates the
                            // summary text from the same list.
                            setCarbg(allItems);
                        } else {
                            // A code 0 response without a data object is treated as a failed
                            // command and only shows a retry toast.
                            WMToast.showWMToast("指令发送失败,请重试");
                        }
                    } else {
                        SwitchActivityUtil.tokenErrorHandler(FastCheckActivity.this, JSON.parseObject(new String(responseBody)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void innitData() {
        // Pads the top bar by the status bar height so its content sits below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        setStatusBarHighLight();
        textView.setText("一键速检");
        // A result of 1 disables and dims the check button for this vehicle; any other value
        // leaves it enabled.
        int fastCheck = AllViewShowStateUtil.fastCheck(this, UserInfo.getCurrentVehicleVin());
        LogUtils.d("fastCheck===" + fastCheck + "=====" + 1);
        if (fastCheck == 1) {
            fastcheck_btn.setEnabled(false);
            fastcheck_btn.setAlpha(0.3f);
        }

        //图片
        imageResIds.put("5_2", R.mipmap.fastcheck_5_2);
        imageResIds.put("5_3", R.mipmap.fastcheck_5_3);
        imageResIds.put("7_2", R.mipmap.fastcheck_7_2);
        imageResIds.put("7_3", R.mipmap.fastcheck_7_3);
        imageResIds.put("10_2", R.mipmap.fastcheck_10_2);
        imageResIds.put("10_3", R.mipmap.fastcheck_10_3);
        imageResIds.put("11_2", R.mipmap.fastcheck_11_2);
        imageResIds.put("11_3", R.mipmap.fastcheck_11_3);
        imageResIds.put("13_2", R.mipmap.fastcheck_13_2);
        imageResIds.put("13_3", R.mipmap.fastcheck_13_3);
        imageResIds.put("15_2", R.mipmap.fastcheck_15_2);
        imageResIds.put("15_3", R.mipmap.fastcheck_15_3);
        imageResIds.put("16_2", R.mipmap.fastcheck_16_2);
        imageResIds.put("16_3", R.mipmap.fastcheck_16_3);
        imageResIds.put("19_2", R.mipmap.fastcheck_19_2);
        imageResIds.put("19_3", R.mipmap.fastcheck_19_3);
        imageResIds.put("20_2", R.mipmap.fastcheck_20_2);
        imageResIds.put("20_3", R.mipmap.fastcheck_20_3);
        imageResIds.put("22_2", R.mipmap.fastcheck_22_2);
        imageResIds.put("22_3", R.mipmap.fastcheck_22_3);
        imageResIds.put("25_2", R.mipmap.fastcheck_25_2);
        imageResIds.put("25_3", R.mipmap.fastcheck_25_3);
        imageResIds.put("27_2", R.mipmap.fastcheck_27_2);
        imageResIds.put("27_3", R.mipmap.fastcheck_27_3);
        // The adapter reads allItems by reference, which is why every later refresh edits that
        // list instead of assigning a new one.
        adapter = new FastCheckAdapter(allItems, this);
        listView.setAdapter(adapter);
        fastcheck_arrow_down.setOnClickListener(this);
        check_report_rel.setOnClickListener(this);
        arrow_top_iv.setOnClickListener(this);
        fastcheck_btn.setOnClickListener(this);
        next_time.setOnClickListener(this);
        next_tips.setOnClickListener(this);
        button2.setOnClickListener(this);
        framelay.setOnClickListener(this);
        to_check_report_lin.setOnClickListener(this);
        mTransitioner = new LayoutTransition();
        // Added children slide up from the display height to 0 over 2 s, and removed children
        // slide back down.
        ObjectAnimator objAnimaIn = ObjectAnimator.ofFloat(null, "translationY", new float[]{DisplayUtil.getDisplayHeight(), 0f});
        objAnimaIn.setDuration(2000);
        mTransitioner.setAnimator(LayoutTransition.APPEARING, objAnimaIn);

        ObjectAnimator objAnimaOut = ObjectAnimator.ofFloat(null, "translationY", new float[]{0f, DisplayUtil.getDisplayHeight()});
        objAnimaOut.setDuration(2000);
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, objAnimaOut);
        fastCheck_mainLL.setLayoutTransition(mTransitioner);

        // Looping frame animation on animation_Iv; its listener is what flips the whole screen
        // between the running and idle states.
        checkAnimation = AnimationsContainer.getInstance(R.array.fastcheck, 18, true).createProgressDialogAnim(animation_Iv);
        checkAnimation.setAnimationListener(new AnimationsContainer.OnAnimationListener() {
            @Override
            public void AnimationStart() {
                // The button text set here is the state onClick reads to decide between starting a
                // check and asking to quit.
                fastcheck_btn.setText("退出速检");
                button2.setEnabled(false);
                button2.setAlpha(0.3f);
                leftFrontTire_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));
                leftFrontTemp_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));

                leftRearTire_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));
                leftRearTemp_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));

                rightFrontTire_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));
                rightFrontTemp_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));

                rightRearTire_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));
                rightRearTemp_tv.setTextColor(getResources().getColor(R.color.viewfinder_frame));
            }

            @Override
            public void AnimationStopped() {
                fastcheck_btn.setText("一键速检");
                // Cancelling here means any stop of the animation, whether by result, failure,
                // quit dialog or onDestroy, also ends the countdown.
                myCountDownTimer.cancel();
                animation_Iv.setImageDrawable(null);
                button2.setEnabled(true);
                button2.setAlpha(1f);

                leftFrontTire_tv.setTextColor(getResources().getColor(R.color.white));
                leftFrontTemp_tv.setTextColor(getResources().getColor(R.color.white));

                leftRearTire_tv.setTextColor(getResources().getColor(R.color.white));
                leftRearTemp_tv.setTextColor(getResources().getColor(R.color.white));

                rightFrontTire_tv.setTextColor(getResources().getColor(R.color.white));
                rightFrontTemp_tv.setTextColor(getResources().getColor(R.color.white));

                rightRearTire_tv.setTextColor(getResources().getColor(R.color.white));
                rightRearTemp_tv.setTextColor(getResources().getColor(R.color.white));
            }
        });


        // Posted so it runs after the first layout pass, when the car image and its background
        // report real widths and heights.
        fastcheck_main_car_iv.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("getMeasuredHeight==" + framelay.getHeight());
                // framelay is made 96 dp wider than the car image, with the same height, and
                // centered in its parent.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(fastcheck_main_car_iv.getWidth() + DisplayUtil.dip2px(96), fastcheck_main_car_iv.getHeight());
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                framelay.setLayoutParams(param);
                FrameLayout.LayoutParams rightTirelayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                rightTirelayoutParams.gravity = Gravity.RIGHT;
                // Tire labels are placed in proportion to framelay: the top padding is 68/748 of
                // its height and the side padding 28/419 of its width, so a 748 by 419 px frame
                // gets a 68 px top and a 28 px side.
                right_tire_rel.setPadding(0, framelay.getHeight() * 68 / 748, framelay.getWidth() * 28 / 419, 0);
                right_tire_rel.setLayoutParams(rightTirelayoutParams);

                //右后胎压

                LinearLayout.LayoutParams rightRearTirelayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Rear labels sit 313/748 of framelay's height below the front ones; a 748 px
                // frame gives a 313 px top margin.
                rightRearTirelayoutParams.setMargins(0, framelay.getHeight() * 313 / 748, 0, 0);
                rightRearTire_lin.setLayoutParams(rightRearTirelayoutParams);

                //左前胎压
                FrameLayout.LayoutParams leftTirelayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                left_tire_rel.setPadding(framelay.getWidth() * 28 / 419, framelay.getHeight() * 68 / 748, 0, 0);
                left_tire_rel.setLayoutParams(leftTirelayoutParams);
                //左后胎压
                LinearLayout.LayoutParams leftRearTirelayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                leftRearTirelayoutParams.setMargins(0, framelay.getHeight() * 313 / 748, 0, 0);
                leftRearTire_lin.setLayoutParams(leftRearTirelayoutParams);

                //bg距离车下边距离1/5的图片高度
                LinearLayout.LayoutParams bgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A negative top margin of one fifth of the background image's height pulls
                // linear_bottom up over the car; a 200 px background gives -40 px.
                int marginTop = -fastcheck_main_car_bg.getHeight() * 1 / 5;
                bgLayoutParams.setMargins(0, marginTop, 0, 0);
                linear_bottom.setLayoutParams(bgLayoutParams);
            }
        });

        setGestureListener();
        // When BaseApplication.isVirtual is set, the screen is filled from the fixed literal
        // values below, and none of the network requests are made.
        if (BaseApplication.isVirtual) {
            button2.setVisibility(View.GONE);
            leftFrontTire_tv.setText("240 kPa");
            leftFrontTemp_tv.setText("50°C");
            leftRearTire_tv.setText("240 kPa");
            leftRearTemp_tv.setText("50°C");

            rightFrontTire_tv.setText("240 kPa");
            rightFrontTemp_tv.setText("50°C");
            rightRearTire_tv.setText("240 kPa");
            rightRearTemp_tv.setText("50°C");
            String report = "[\n" +
                    "[\n" +
                    "\"钥匙电量 Battery levels of key\",\n" +
                    "\"钥匙电量充\u2f9c Voltage OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"充电器 Charger\",\n" +
                    "\"充电器正常 Charger OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"电池健康度 Battery State Of Health\",\n" +
                    "\"电池健康度正常 Battery state of health OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"电池管理系统 BMS System\",\n" +
                    "\"电池管理系统正常 BMS system OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    " [\n" +
                    "\"电机温度 Motor Temperature\",\n" +
                    "\"电机温度正常 Motor temperature OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"电机性能 Motor Performance\",\n" +
                    "\"电机性能正常 Motor performance OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"电池安全系统 Battery Safety System\",\n" +
                    "\"电池安全系统正常 Battery safety system OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"胎压传感器 Tire Pressure Sensor\",\n" +
                    "\"胎压传感器正常 Tire pressure sensors OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"电\u2f26驻\u2ecb Electronic Parking Brake\",\n" +
                    "\"电\u2f26驻\u2ecb正常 EPB module OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    "[\n" +
                    "\"制动性能 Braking Ability\",\n" +
                    "\"制动性能正常 Braking ability OK\",\n" +
                    "\"1\"\n" +
                    "],\n" +
                    " [\n" +
                    "\"跑偏 Brake Deviation\",\n" +
                    "\"未发现跑偏 No brake deviation\",\n" +
                    "\"1\"\n" +
                    "]\n" +
                    "]";

            // Items get their list index as position; this list is sorted as one block and never
            // passed to setCarbg, so count stays at 0 on this path.
            JSONArray data = (JSONArray) JSON.parse(report);
            allItems.clear();
            for (int i = 0; i < data.size(); i++) {
                currentItem = new FastCheckBean();
                currentItem.setPosition("" + i);
                JSONArray jsonData = (JSONArray) data.get(i);
                currentItem.setName(jsonData.getString(0));
                currentItem.setStatus(jsonData.getString(1));
                currentItem.setCode(jsonData.getString(2));
                allItems.add(currentItem);
            }

            setSortList(allItems);
            adapter.notifyDataSetChanged();
            // The reminder literal is parsed the same way as a server reminder, with status fixed
            // at 1.
            String remide = "{\"nextDate\":1601395200000,\"nextMileage\":10000,\"nextContent\":[\"电子手刹\",\"电池系统\"]}";
            JSONObject data1 = JSON.parseObject(remide);
            JSONArray nextContent = data1.getJSONArray("nextContent");
            for (int i = 0; i < nextContent.size(); i++) {
                remindContents.add(nextContent.getString(i));
            }
            nextMileageText = "" + data1.getLongValue("nextMileage");
            nextDateText = "" + DateTimeUtil.getDateTimeFromMillisecond(data1.getLongValue("nextDate"), "yyyy-MM-dd");
            next_time.setVisibility(View.VISIBLE);
            next_tips.setVisibility(View.VISIBLE);
            String carMaintainNextTime = DateTimeUtil.getDateTimeFromMillisecond(data1.getLongValue("nextDate"));
            next_time.setText(carMaintainNextTime.split("-")[0] + "年" + carMaintainNextTime.split("-")[1] + "月" + "/" + data1.getLongValue("nextMileage") + "km");
            next_tips.setText("下次保养");
            remindStatus = 1;
            next_tips.setTextColor(getResources().getColor(R.color.common_dialog_left_button_text_color));
            last_fastcheck_time_tv.setVisibility(View.GONE);

            // Set by the countdown once a check has run in this mode; it makes the screen show the
            // no-abnormal summary again.
            if (BaseApplication.isVirtualFastCheckRecord) {//用来处理虚拟数据的异常
                has_error_tv.setText("您的爱车无异常");
                arrow_top_iv.setVisibility(View.VISIBLE);
                has_error_tv.setVisibility(View.VISIBLE);
            }

        } else {
            // Restores the last saved report for this phone and VIN before any fresh data arrives.
            setTime();

            int relation = RemoteCarControlUtil.getRelationShip(this);
            // The reminder and tire requests are sent only when the relation value is 1.
            if (relation == 1) {
                getCarMaintainRemind();
                getTirePressure();
            }
        }
    }

    /**
     * Clears the previous overlays, then adds one ImageView per code 2 or 3 item to framelay_error
     * so that all problem areas stack over the car image.
     */
    private void setCarbg(List<FastCheckBean> list) {
        framelay_error.removeAllViews();
        arrow_top_iv.setVisibility(View.VISIBLE);
        has_error_tv.setVisibility(View.VISIBLE);
        count = 0;
        boolean hasSevere = false;//有最严重的异常
        for (int i = 0; i < list.size(); i++) {
            try {
                //每个异常项用单独的图片叠加显示
                ImageView imageview = new ImageView(this);
                // count is raised before the image lookup, so an item whose position has no entry
                // in imageResIds still counts; the null lookup fails, the catch skips that item,
                // and no view is added for it.
                if (list.get(i).getCode().equals("3")) {//有严重错误
                    hasSevere = true;
                    count += 1;

                    imageview.setImageResource(imageResIds.get(list.get(i).getPosition() + "_3"));
                    framelay_error.addView(imageview);
                } else if (list.get(i).getCode().equals("2")) {
                    LogUtils.d("-----" + list.get(i).getPosition() + "_2");
                    count += 1;
                    imageview.setImageResource(imageResIds.get(list.get(i).getPosition() + "_2"));
                    framelay_error.addView(imageview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // One code 3 item and two code 2 items give count 3 with the red color; with no code 3
        // item the same count uses yellow; Html.fromHtml applies the font tag.
        if (count > 0) {
            String textcolor;
            if (hasSevere) {
                textcolor = "您的爱车存在" + "<font color='#FF2A2A'>" + count + "项异常</font>";
            } else {
                textcolor = "您的爱车存在" + "<font color='#ffd200'>" + count + "项异常</font>";
            }

            has_error_tv.setText(Html.fromHtml(textcolor));
        } else if (count == 0) {
            has_error_tv.setText("您的爱车无异常");
        }
    }

    /**
     * Every down, move and up on to_check_report_lin calls performClick, and the true return value
     * consumes the whole gesture.
     */
    private void setGestureListener() {
        to_check_report_lin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A single tap therefore reaches onClick more than once, and the first step of
                // onClick is the ClickUtil.isFastDoubleClick(200) guard.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //点击
                        to_check_report_lin.performClick();
                        float downY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        to_check_report_lin.performClick();
                        break;

                    case MotionEvent.ACTION_UP:
                        to_check_report_lin.performClick();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click handled here first passes the ClickUtil.isFastDoubleClick(200) guard.
        if (ClickUtil.isFastDoubleClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.arrow_top_iv:
                // Opening the report panel hides the last-check time and the check button;
                // fastcheck_arrow_down reverses this.
                check_report_rel.setVisibility(View.VISIBLE);
                last_fastcheck_time_tv.setVisibility(View.INVISIBLE);
                fastcheck_btn.setVisibility(View.INVISIBLE);
                break;
            case R.id.button2:
                Intent intent = new Intent(FastCheckActivity.this, CarMaintainListActivity.class);
                startActivity(intent);
                break;
            case R.id.fastcheck_arrow_down:
                check_report_rel.setVisibility(View.GONE);
                // In isVirtual mode the last-check time stays hidden, matching innitData.
                if (!BaseApplication.isVirtual) {
                    last_fastcheck_time_tv.setVisibility(View.VISIBLE);
                }
                fastcheck_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.fastcheck_btn:
                // Starting a check needs a network connection; quitting is allowed without one.
                if (fastcheck_btn.getText().equals("一键速检") && !NetUtil.checkNetwork(this)) {
                    return;
                }
                if (fastcheck_btn.getText().equals("退出速检")) {
                    CommonAlertDialog dialog = new CommonAlertDialog(this);
                    dialog.builder();
                    dialog.setTitle("提示");
                    dialog.setMsg("退出后将不能及时检测到车辆问题");
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // The flag must be set before stopping, so that getReport's onSuccess discards
                    // a response that is still in flight.
                    dialog.setPositiveButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hasQuitCheck = true;
                            checkAnimation.stop();
                        }
                    });
                    dialog.show();
                    return;
                }
                // The timer is created on the first check and restarted on later ones; the
                // animation runs alongside it until a result, failure or quit stops both.
                getCountDownTimer();
                if (myCountDownTimer != null)
                    myCountDownTimer.start();
                checkAnimation.start();

                break;
            case R.id.next_time:
            case R.id.next_tips:
                Intent intent1 = new Intent(FastCheckActivity.this, CarMaintainRemindActivity.class);
                // The reminder screen gets the item list, the formatted date, the mileage and the
                // status code from the last reminder response or the isVirtual literals.
                intent1.putStringArrayListExtra("carMaintainRemindList", remindContents);
                intent1.putExtra("nextDate", nextDateText);
                intent1.putExtra("nextMileage", nextMileageText);
                intent1.putExtra("nextStatus", remindStatus);
                startActivity(intent1);
                break;
            case R.id.framelay:
                // Opens the report only after setCarbg has counted at least one abnormal item.
                if (count > 0) {
                    check_report_rel.setVisibility(View.VISIBLE);
                    last_fastcheck_time_tv.setVisibility(View.INVISIBLE);
                    fastcheck_btn.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.to_check_report_lin:
                // Opens the report unless the summary is empty or still shows setTime's
                // never-checked message, which contains "没体检".
                if (!StringUtils.isEmpty(has_error_tv.getText().toString()) && !has_error_tv.getText().toString().contains("没体检")) {
                    check_report_rel.setVisibility(View.VISIBLE);
                    last_fastcheck_time_tv.setVisibility(View.INVISIBLE);
                    fastcheck_btn.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Builds the shared 31-second timer with 1-second ticks once; later calls keep the existing
     * instance.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(31000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, by integer division; 26 is reached about five seconds
                    // after start, and that tick starts the check.
                    long time = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + time);
                    if (time == 26) {
                        // In isVirtual mode no request is sent: the animation stops, the
                        // no-abnormal text is shown, and a flag is set so innitData shows the same
                        // text on a later visit.
                        if (BaseApplication.isVirtual) {
                            BaseApplication.isVirtualFastCheckRecord = true;
                            checkAnimation.stop();
                            has_error_tv.setText("您的爱车无异常");
                            arrow_top_iv.setVisibility(View.VISIBLE);
                            has_error_tv.setVisibility(View.VISIBLE);
                        } else {
                            getReport();
                        }

                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");

                }
            };
        }

    }

    //给异常项排序
    Comparator<FastCheckBean> codeComparator = new Comparator<FastCheckBean>() {
        public int compare(FastCheckBean o1, FastCheckBean o2) {
            Integer id1 = Integer.parseInt(o1.getCode());
            Integer id2 = Integer.parseInt(o2.getCode());
            return id2.compareTo(id1);
        }
    };

    /**
     * Sorts by each item's toString with the Chinese collator and rebuilds the beans by splitting
     * on "==" into name, status, code and position, in that order, so FastCheckBean.toString must
     * keep that format for this parser to work.
     */
    private void setSortList(List<FastCheckBean> items) {
        // Empty lists return at once, which leaves sortedEntries from the previous call untouched.
        if (items.size() == 0) return;
        sortedEntries = new String[items.size()];
        for (int j = 0; j < items.size(); j++) {
            sortedEntries[j] = items.get(j).toString();
        }
        sortNmae(sortedEntries);
        // The caller's list is refilled in place with new beans, so the adapter's reference to
        // allItems stays valid.
        items.clear();
        for (int j = 0; j < sortedEntries.length; j++) {
            FastCheckBean bean = new FastCheckBean();
            bean.setName(sortedEntries[j].split("==")[0]);
            bean.setStatus(sortedEntries[j].split("==")[1]);
            bean.setCode(sortedEntries[j].split("==")[2]);
            bean.setPosition(sortedEntries[j].split("==")[3]);
            items.add(bean);
        }
    }


    @Override
    protected void onDestroy() {

        // Both are stopped so no further ticks, report requests or animation callbacks act after
        // the activity is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if(checkAnimation != null){
            checkAnimation.stop();
        }

        super.onDestroy();

    }

    // 按拼音首字母a-z排序
    private void sortNmae(String[] data) {
        // Sorts the array in place; comparing whole strings makes the name the main key, and the
        // later fields break ties.
        Arrays.sort(data, Collator.getInstance(Locale.CHINA));
        for (int i = 0; i < data.length; i++) {
            LogUtils.d("sortNmae--" + data[i] + "\u00a0\u00a0");
        }
    }

    /**
     * Looks up the saved record for this phone and VIN, then shows its time and report, or the
     * never-checked message if there is none.
     */
    private void setTime() {
        int index = -1;
        String s = SharedPreferencesUtil.instance().getFastCheckTimeList();
        List<LastFastCheckTimeBean> toJavaList = null;
        if (!StringUtils.isEmpty(s)) {
            toJavaList = JSON.parseArray(s, LastFastCheckTimeBean.class);

            // If the same pair appears more than once, the last match wins, the same one getReport
            // replaces.
            for (int i = 0; i < toJavaList.size(); i++) {
                if (toJavaList.get(i).getPhone().equals(UserInfo.getHistoryPhoneNum(this))
                        && toJavaList.get(i).getVin().equals(UserInfo.getCurrentVehicleVin()))
                    index = i;
            }
        }
        if(index>-1){
            last_fastcheck_time_tv.setVisibility(View.VISIBLE);
            String dateTimeFromMilliseconds = DateTimeUtil.getDateTimeFromMilliseconds(toJavaList.get(index).getTime());
            LogUtils.d("=====" + dateTimeFromMilliseconds.substring(0, 4) + "---" + Calendar.getInstance().get(Calendar.YEAR));
            // Compares the first four characters of the formatted time with the current year; in
            // the same year the year is dropped from the display, and otherwise the full timestamp
            // is shown.
            if (dateTimeFromMilliseconds.substring(0, 4).equals(Calendar.getInstance().get(Calendar.YEAR) + "")) {
                last_fastcheck_time_tv.setText("上次体检:  " + dateTimeFromMilliseconds.substring(5));
            } else {
                last_fastcheck_time_tv.setText("上次体检:  " + dateTimeFromMilliseconds);
            }
            // The saved report is already sorted, since getReport stored it after sorting, so it
            // goes straight into allItems and the overlays.
            List<FastCheckBean> javaList = JSON.parseArray(toJavaList.get(index).getReport(), FastCheckBean.class);
            allItems.clear();
            allItems.addAll(javaList);
            setCarbg(javaList);

        }else {
            // This exact text is what the to_check_report_lin branch of onClick checks for before
            // opening the report panel.
            has_error_tv.setText("您的爱车还没体检过哦");
            last_fastcheck_time_tv.setVisibility(View.INVISIBLE);
        }
    }
}
