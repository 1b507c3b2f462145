/*
 * Lets the user view and edit time-of-day electricity prices for slow charging of the current
 * vehicle. It loads the saved intervals for a city from the server, and in an edit mode the user
 * can add, time, price and delete hourly intervals, then post them back. Two lists share the
 * state: slowChargeList holds the last saved snapshot and tempSlowChargeList holds the working
 * copy shown in the adapter. Cancel rebuilds the working copy from clones of the snapshot, and a
 * successful save rebuilds the snapshot from the working copy. When the intervals cover less than
 * 24 hours, an extra other-period price (a type 2 entry) is needed, and the visibility of its row
 * marks whether it is in force. Separately, the Baidu location SDK runs once location permissions
 * are granted, to find the current city for the city picker.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.SlowChargeIntervalAdapter;
import com.telvotor.wm.bean.SlowChargeBean;
import com.telvotor.wm.citypicker.CityPicker;
import com.telvotor.wm.citypicker.adapter.OnPickListener;
import com.telvotor.wm.citypicker.model.City;
import com.telvotor.wm.citypicker.model.LocatedCity;
import com.telvotor.wm.fragments.DailyInquiriesFragment;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.CustomRecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the adapter's listener: taps on a row's time, price or delete come back through
 * onPickTime, onPickPrice and onDeleteInfo, each with the row's position in tempSlowChargeList.
 */
public class ChargeRecordSettingActivity extends BaseActivity implements SlowChargeIntervalAdapter.OnSetSlowChargeInfoListener {

    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.txt_city)
    TextView txtCity;
    @BindView(R.id.recycler_electricity_price)
    CustomRecyclerView recyclerElectricityPrice;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_other_fee)
    TextView txtOtherFee;
    @BindView(R.id.rlayout_other_electricity)
    RelativeLayout rlayoutOtherElectricity;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.txt_tips)
    TextView txtTips;

    /**
     * Only one time picker is kept, and onPickTime dismisses any earlier one before creating a new
     * picker.
     */
    private SlowChargePickTimeDialog dialogFragment;
    //选择当前选择的城市信息
    private String choiceCity = "";
    /**
     * City as of the last load or save; cancel restores choiceCity from it, and an empty value
     * shows the no-city text.
     */
    private String editBeforechoiceCity = ""; //编辑前城市值

    private SlowChargeIntervalAdapter adapter;
    /**
     * Saved snapshot of the intervals without the type 2 entry; it is filled with clones, so edits
     * to the working rows do not reach it.
     */
    private List<SlowChargeBean> slowChargeList;
    /**
     * Working list bound to the adapter; getElectricityPrice can replace it with a new list
     * object, so references to it should not be held across a reload.
     */
    private List<SlowChargeBean> tempSlowChargeList;

    /**
     * Price of the type 2 other-period entry; it is sent on save only while its row is shown.
     */
    private String otherPrice; //其他时段电价
    /**
     * null means the saved data had no other-period price in force, which makes cancel hide that
     * row again.
     */
    private String editBeforeOtherFee = null; //编辑前其他时段电价值

    // 定位相关
    private String cityLoc;
    /**
     * Province and city code come from the same location fix as cityLoc and are passed with it to
     * the city picker.
     */
    private String province;
    private String code;
    /**
     * Created by positioning and set back to null once a city is found, which also stops onRestart
     * from restarting it.
     */
    private LocationClient mLocationClient;
    /**
     * Kept so that onDestroy can unregister the same listener that was registered.
     */
    private BDLocationListener mLocationListener;

    /**
     * The top back button is hidden while editing, so this handler only runs outside edit mode.
     */
    @OnClick(R.id.iv_topBack)
    public void onBackClicked() {
        // 返回
        isUpdateDate();
        finish();
    }

    @OnClick({R.id.tv_edit, R.id.txt_city, R.id.txt_other_fee, R.id.img_add,
            R.id.txt_cancel})
    public void onViewClicked(View view) {

        // Edit mode is tracked only by the label of tv_edit: 编辑 means viewing and 完成 means
        // editing.
        switch (view.getId()) {
            // The same button enters edit mode or, while editing, validates and saves through
            // finishEdit.
            case R.id.tv_edit:
                // 编辑
                if (tvEdit.getText().toString().equals("编辑")) {
                    // Replaces the no-city text with a prompt to pick a city.
                    if (txtCity.getText().toString().equals("暂无城市")) {
                        txtCity.setText("请选择城市");
                    }
                    txtTips.setVisibility(View.GONE);
                    txtDefault.setVisibility(View.GONE);
                    changeEditStatus(true);

                    // Marks rows editable in both lists by index, which expects tempSlowChargeList
                    // to hold at least as many rows as slowChargeList, as it does after a first
                    // load, a cancel or a save.
                    for (int i = 0; i < slowChargeList.size(); i++) {
                        slowChargeList.get(i).setEdit(true);
                        tempSlowChargeList.get(i).setEdit(true);
                    }

                    adapter.notifyDataSetChanged();
                    // Ten rows is the cap at which the add button is hidden.
                    if (tempSlowChargeList.size() >= 10) {
                        imgAdd.setVisibility(View.GONE);
                    } else {
                        imgAdd.setVisibility(View.VISIBLE);
                    }
                } else {
                    finishEdit();
                }
                break;

            case R.id.txt_city:
                // 选择城市
                LocatedCity mLocateCity = null;
                // The picker gets a located city only after the location listener has filled
                // cityLoc; until then null is passed.
                if (!StringUtils.isEmpty(cityLoc)) {
                    mLocateCity = new LocatedCity(cityLoc, province, code);
                }

                CityPicker.from(this).setLocatedCity(mLocateCity).setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City mCt) {
                        // The new city is stamped on each working row, then its prices are fetched
                        // with isSwitch true, which replaces the working list but keeps the saved
                        // snapshot.
                        choiceCity = mCt.getName();
                        txtCity.setText(choiceCity);
                        for (SlowChargeBean mSlowChargeBean : tempSlowChargeList) {
                            mSlowChargeBean.setCity(choiceCity);
                        }
                        // isSwitch true keeps the fetched rows editable and leaves the before-edit
                        // values untouched, so cancel can still undo the switch.
                        getElectricityPrice(true);
                    }

                    @Override
                    public void onLocate() {
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
                break;
            // Reuses the shared price dialog field, closing any dialog already open before making
            // a new one.
            case R.id.txt_other_fee:
                // 设置其他时段电费
                if (electricityFeesDialog != null) {
                    electricityFeesDialog.dismiss();
                    electricityFeesDialog = null;
                }
                electricityFeesDialog = new ElectricityFeesDialog(this);
                electricityFeesDialog.setTitle("其他时段电价");
                // Prefills the dialog with the current other-period price.
                electricityFeesDialog.setPrice(otherPrice);
                electricityFeesDialog.isShowTips(true);
                electricityFeesDialog.show();
                electricityFeesDialog.setOnGetElectricityFeesListener(new ElectricityFeesDialog.OnGetElectricityFeesListener() {
                    @Override
                    public void onGetPrice(String Price) {
                        // The price is only stored and shown here; it is sent with the rows when
                        // editing is finished.
                        otherPrice = Price;
                        txtOtherFee.setText(getPriceTxt(String.valueOf(Price)));
                        electricityFeesDialog.dismiss();
                    }
                });
                break;
            // A row can only be added once a city is set and the last row has both times and a
            // price, so at most one incomplete row exists at a time.
            case R.id.img_add:

                if (StringUtils.isEmpty(choiceCity)) {
                    // Returns without adding anything.
                    WMToast.showWMToast("请设置城市");
                    return;
                }

                // 添加 慢充时间段数据
                if (tempSlowChargeList != null && tempSlowChargeList.size() > 0) {

                    SlowChargeBean lastInfo = tempSlowChargeList.get(tempSlowChargeList.size() - 1);
                    // A date of 0 or less means that time was never picked, since picked dates are
                    // epoch milliseconds.
                    if (lastInfo.getEndDate() <= 0 || lastInfo.getStartDate() <= 0) {
                        // 未设置 时间
                        WMToast.showWMToast("请设置时间");
                        return;
                    }
                    if (StringUtils.isEmpty(lastInfo.getPrice())) {
                        // 未设置 电费
                        WMToast.showWMToast("请设置电价");
                        return;
                    }
                }
                // New rows are type 1 intervals, with titles numbered from their position; for
                // example, with three rows present the new one is titled 时段4 and 单价4.
                SlowChargeBean mData = new SlowChargeBean();
                mData.setType(1);
                mData.setCity(choiceCity);
                mData.setEdit(true);
                mData.setTimeTitle("时段" + (tempSlowChargeList.size() + 1));
                mData.setPriceTitle("单价" + (tempSlowChargeList.size() + 1));
                tempSlowChargeList.add(mData);
                // The working list is passed each time so the adapter shows it even after a reload
                // replaced the list object.
                adapter.setList(tempSlowChargeList);
                if (tempSlowChargeList.size() >= 10) {
                    imgAdd.setVisibility(View.GONE);
                }
                break;
            // Cancel discards the working copy: it leaves edit mode, rebuilds the rows from clones
            // of the saved snapshot, and returns the other-period price and the city to their
            // values from before editing.
            case R.id.txt_cancel:
                // 取消
                txtCity.setEnabled(false);
                txtCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                changeEditStatus(false);
                // Must run before setList so the adapter receives the restored rows.
                notifyData();

                adapter.setList(tempSlowChargeList);

                txtOtherFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // A null before-edit fee means no other-period price was in force, so the row is
                // hidden even if a price was entered during editing.
                if (editBeforeOtherFee == null) {
                    rlayoutOtherElectricity.setVisibility(View.GONE);
                } else {
                    otherPrice = editBeforeOtherFee;
                    txtOtherFee.setText(getPriceTxt(String.valueOf(editBeforeOtherFee)));
                    rlayoutOtherElectricity.setVisibility(View.VISIBLE);

                }

                // Restoring choiceCity also undoes a city switch made while editing.
                choiceCity = editBeforechoiceCity;
                txtCity.setText(StringUtils.isEmpty(choiceCity) ? "暂无城市" : editBeforechoiceCity);

                // With no rows and no other-period price, the empty-state tip is shown.
                if ((tempSlowChargeList == null || tempSlowChargeList.size() == 0)
                        && editBeforeOtherFee == null && !rlayoutOtherElectricity.isShown()) {
                    txtDefault.setVisibility(View.GONE);
                    txtTips.setVisibility(View.VISIBLE);
                }
                // The default-price label follows isDefault from the last first-load or save,
                // overriding what the check above set.
                txtDefault.setVisibility(isDefault ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The system back key also triggers the refresh, just as the top back button does.
     */
    @Override
    public void onBackPressed() {
        isUpdateDate();
        super.onBackPressed();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_charge_record_setting;
    }

    @Override
    public void innitData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Location setup starts before the price fetch; the city it finds is only used later by
        // the city picker.
        requestPermissions();

        slowChargeList = new ArrayList<>();
        tempSlowChargeList = new ArrayList<>();
        // The adapter starts on the snapshot list, and later setList calls switch it to the
        // working list.
        adapter = new SlowChargeIntervalAdapter(this, slowChargeList);
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        recyclerElectricityPrice.setLayoutManager(manager);
        recyclerElectricityPrice.setAdapter(adapter);
        adapter.setOnSetSlowChargeInfoListener(this);
        // The first load uses isSwitch false, so it fills both the snapshot and the before-edit
        // values.
        getElectricityPrice(false);
    }

    /**
     * 改变编辑状态
     *
     * @param isEdit 是否编辑
     */
    private void changeEditStatus(boolean isEdit) {

        // Entering edit mode hides back and shows cancel, so editing ends only through save or
        // cancel; leaving edit mode also hides the add button.
        if (isEdit) {
            tvEdit.setText("完成");
            txtCancel.setVisibility(View.VISIBLE);
            ivTopBack.setVisibility(View.GONE);
            txtCity.setEnabled(true);
            // The trailing edit icon marks the city and other-fee texts as tappable while they are
            // enabled.
            txtCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.into_edit, 0);
            txtOtherFee.setEnabled(true);
            txtOtherFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.into_edit, 0);
        } else {
            tvEdit.setText("编辑");
            txtCancel.setVisibility(View.GONE);
            ivTopBack.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.GONE);
            txtCity.setEnabled(false);
            txtCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtOtherFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtOtherFee.setEnabled(false);
        }
    }

    /**
     * 完成
     */
    private void finishEdit() {

        //点击编辑后文字变完成,并能编辑最后一条数据,进行校验
        if (StringUtils.isEmpty(choiceCity)) {
            WMToast.showWMToast("请设置城市");
            return;
        }

        // Only the last row is checked, because rows are added only after the previous one is
        // complete; a wholly empty last row is dropped instead of rejected.
        if (tempSlowChargeList.size() > 0) {
            //最后一条为空则删除，否则校验
            SlowChargeBean mLast = tempSlowChargeList.get(tempSlowChargeList.size() - 1);
            // Empty means no start, no end and no price; a row with some but not all of these
            // fails one of the checks below.
            if (mLast.getStartDate() <= 0 && mLast.getEndDate() <= 0 && StringUtils.isEmpty(mLast.getPrice())) {
                tempSlowChargeList.remove(tempSlowChargeList.size() - 1);
                adapter.setList(tempSlowChargeList);
            } else {
                if (mLast.getStartDate() <= 0 || mLast.getEndDate() <= 0) {
                    WMToast.showWMToast("请设置时间");
                    return;
                }

                if (StringUtils.isEmpty(mLast.getPrice())) {
                    WMToast.showWMToast("请设置电价");
                    return;
                }
            }

            //时段总长不足24小时则需录入其他时段电价
            if (!rlayoutOtherElectricity.isShown()) {
                // Durations are summed in milliseconds and truncated to whole hours. For example,
                // rows 22:00→06:00 (8 h) and 08:00→20:00 (12 h) give 20, so the other-period price
                // is asked for before saving.
                long rangeTime = 0; //间隔时间
                for (int i = 0; i < tempSlowChargeList.size(); i++) {
                    SlowChargeBean mTempSlowCharge = tempSlowChargeList.get(i);
                    rangeTime += mTempSlowCharge.getEndDate() - mTempSlowCharge.getStartDate();
                }
                if (rangeTime / 1000 / 60 / 60 < 24) {
                    // inputOtherFee saves on its own once a price is entered, so this path returns
                    // without saving.
                    inputOtherFee();
                    return;
                }
                electricityPriceSave();
                return;
            }
            electricityPriceSave();
            return;

        }
        // With no rows at all, an other-period price is needed unless its row is already shown.
        if (!rlayoutOtherElectricity.isShown()) {
            inputOtherFee();
            return;
        }
        electricityPriceSave();
    }

    /**
     * 录入其他时段电费
     */
    private void inputOtherFee() {
        // Uses the same dialog field as the other price dialogs, so any open price dialog is
        // closed first.
        if (electricityFeesDialog != null) {
            electricityFeesDialog.dismiss();
            electricityFeesDialog = null;
        }
        electricityFeesDialog = new ElectricityFeesDialog(this);
        electricityFeesDialog.setTitle("其他时段电价");
        electricityFeesDialog.setPrice(otherPrice);
        electricityFeesDialog.isShowTips(true);
        electricityFeesDialog.show();
        electricityFeesDialog.setOnGetElectricityFeesListener(new ElectricityFeesDialog.OnGetElectricityFeesListener() {
            @Override
            public void onGetPrice(String Price) {
                otherPrice = Price;
                txtOtherFee.setText(getPriceTxt(String.valueOf(Price)));
                // The row must be visible before electricityPriceSave runs, because that method
                // includes the type 2 entry only while this row is shown.
                rlayoutOtherElectricity.setVisibility(View.VISIBLE);
                electricityPriceSave();
                electricityFeesDialog.dismiss();
            }
        });
    }

    /**
     * 设置单价文字
     *
     * @param price 价格
     */
    private Spanned getPriceTxt(String price) {
        // Builds the text as ¥, then the price in a teal color, then 元/度.
        String content = "<font color=\"#000000\">¥ </font>" +
                "<font color=\"#0EC8B0\">" + price + "</font>" +
                "<font color=\"#000000\"> 元/度</font>";

        // The fromHtml overload that takes flags exists from Android N; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(content);
        }
    }

    /**
     * 获取电价
     *
     * @param isSwitch 是否是切换城市
     */
    private void getElectricityPrice(final boolean isSwitch) {
        // The loading dialog is closed at the start of onSuccess and at the end of onFailure.
        showMySimpleDialog();
        // Queries by the current vehicle's VIN and choiceCity; on the first load choiceCity is
        // still empty.
        HttpApis.electricityPriceGet(this, UserInfo.getCurrentVehicleVin(), choiceCity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                cancelMySimpleDialog();
                // An empty body returns with the screen unchanged apart from the closed dialog.
                if (responseBody == null) {
                    return;
                }
                String jsonStr = new String(responseBody);
                if (StringUtils.isEmpty(jsonStr)) {
                    return;
                }
                JSONObject mJsonObjectByPoint = JSON.parseObject(jsonStr); //解析decode

                if (mJsonObjectByPoint == null) {
                    return;
                }

                int code = mJsonObjectByPoint.getIntValue("code");                                  //资源编号
                String message = mJsonObjectByPoint.getString("message");                           //提示信息

                // Code 0 is success; 100101 and 100105 go to SwitchActivityUtil.goLogin, 100102
                // goes to gotoLoginPage, and any other code shows the server message.
                if (code == 0) {
                    JSONObject mData = mJsonObjectByPoint.getJSONObject("data");
                    // Resets the working state before filling it; the snapshot is cleared only on
                    // a first load, so after a city switch cancel can still go back to it.
                    tempSlowChargeList.clear();
                    otherPrice = "";
                    rlayoutOtherElectricity.setVisibility(View.GONE);
                    txtDefault.setVisibility(View.GONE);

                    if (!isSwitch) {
                        slowChargeList.clear();
                    }

                    if (mData != null) {
                        // The city from the response replaces choiceCity, and it becomes the
                        // before-edit city only on a first load.
                        choiceCity = mData.getString("city");
                        if (!StringUtils.isEmpty(choiceCity)) {
                            txtCity.setText(choiceCity);
                            if (!isSwitch) {
                                editBeforechoiceCity = choiceCity;
                            }
                        } else {
                            txtCity.setText("暂无城市");
                        }

                        JSONArray mDataList = mData.getJSONArray("list");
                        if (mDataList != null && mDataList.size() > 0) {

                            boolean defaultPrice = mData.getBoolean("defaultPrice");
                            txtTips.setVisibility(View.GONE);

                            Type tagListType = new TypeToken<List<SlowChargeBean>>() {
                            }.getType();

                            // Gson builds a new list, so from here on tempSlowChargeList is a
                            // different object from the one the adapter had before.
                            tempSlowChargeList = new Gson().fromJson(mDataList.toJSONString(), tagListType);
                            txtDefault.setVisibility(defaultPrice ? View.VISIBLE : View.GONE);
                            int otherIndex = -1; //其他时间段索引
                            long rangeTime = 0; //间隔时间
                            for (int i = 0; i < tempSlowChargeList.size(); i++) {
                                SlowChargeBean mSlowCharge = tempSlowChargeList.get(i);
                                // Titles follow response order, including the type 2 entry that is
                                // removed below.
                                mSlowCharge.setTimeTitle("时段" + (i + 1));
                                mSlowCharge.setPriceTitle("单价" + (i + 1));

                                // Rows of type 2 get no dates and add nothing to rangeTime.
                                if (mSlowCharge.getType() != 2) {
                                    if (!StringUtils.isEmpty(mSlowCharge.getStartTime()) && !StringUtils.isEmpty(mSlowCharge.getEndTime())) {
                                        // Only the hour before the colon is used and minutes are
                                        // dropped; for example, 7:30 becomes 07:00.
                                        String[] startTimes = mSlowCharge.getStartTime().split(":");
                                        String[] endTimes = mSlowCharge.getEndTime().split(":");

                                        if (startTimes.length >= 2 && endTimes.length >= 2) {
                                            // Both ends are placed on today's date at whole hours,
                                            // so a duration is a plain subtraction.
                                            Calendar startNow = Calendar.getInstance();
                                            startNow.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimes[0]));
                                            startNow.set(Calendar.MINUTE, 0);
                                            startNow.set(Calendar.SECOND, 0);
                                            startNow.set(Calendar.MILLISECOND, 0);

                                            long startTime = startNow.getTime().getTime();

                                            Calendar endNow = Calendar.getInstance();
                                            endNow.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimes[0]));
                                            endNow.set(Calendar.MINUTE, 0);
                                            endNow.set(Calendar.SECOND, 0);
                                            endNow.set(Calendar.MILLISECOND, 0);
                                            // An end at or before the start means the interval
                                            // crosses midnight, so it moves to the next day; for
                                            // example, 22 to 6 gives 8 hours, and 8 to 8 gives a
                                            // full 24 hours.
                                            if (endNow.getTime().getTime() <= startTime) {
                                                endNow.add(Calendar.DAY_OF_MONTH, 1);
                                            }
                                            long endTime = endNow.getTime().getTime();

                                            mSlowCharge.setStartDate(startTime);
                                            mSlowCharge.setEndDate(endTime);
                                            mSlowCharge.setStartTime(String.format("%02d", Integer.parseInt(startTimes[0])) + ":00");
                                            mSlowCharge.setEndTime(String.format("%02d", Integer.parseInt(endTimes[0])) + ":00");
                                            // Rows become editable only after a city switch, which
                                            // happens during edit mode.
                                            mSlowCharge.setEdit(isSwitch);

                                            rangeTime += endTime - startTime;
                                        }
                                    }
                                }

                                // On a first load the snapshot gets a clone of every row,
                                // including the type 2 entry until it is removed below.
                                if (!isSwitch) {
                                    slowChargeList.add(mSlowCharge.clone());
                                    isDefault = defaultPrice;
                                }

                                // If several type 2 entries arrive, the price and index of the
                                // last one are kept, and only that entry is removed.
                                if (mSlowCharge.getType() == 2) {
                                    otherPrice = mSlowCharge.getPrice();
                                    otherIndex = i;
                                }
                            }
                            //存在其他时段电价则从时段列表中移除
                            if (otherIndex >= 0) {
                                // On a first load both lists hold the same rows in the same order,
                                // so the same index removes the type 2 entry from each.
                                if (!isSwitch) {
                                    slowChargeList.remove(otherIndex);
                                    // When the intervals already cover 24 hours, the loaded
                                    // other-period price is treated as not in force.
                                    editBeforeOtherFee = rangeTime / 1000 / 60 / 60 >= 24 ? null : otherPrice;
                                }
                                tempSlowChargeList.remove(otherIndex);

                                // The other-period row is shown only if the intervals leave hours
                                // uncovered.
                                if (rangeTime / 1000 / 60 / 60 >= 24) {
                                    rlayoutOtherElectricity.setVisibility(View.GONE);
                                } else {
                                    rlayoutOtherElectricity.setVisibility(View.VISIBLE);
                                    txtOtherFee.setText(getPriceTxt(String.valueOf(otherPrice)));
                                }
                            }
                            if (isSwitch) {
                                if (tempSlowChargeList.size() >= 10) {
                                    imgAdd.setVisibility(View.GONE);
                                } else {
                                    imgAdd.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A city switch stays in edit mode with an empty working list, so rows
                            // can be added from scratch.
                            if (isSwitch) {
                                WMToast.showWMToast("该城市暂无推荐电价");
                                imgAdd.setVisibility(View.VISIBLE);
                            } else {
                                // isSwitch is false on this branch, so only the empty-state tip is
                                // shown.
                                noRecordStatus(isSwitch);
                            }
                        }
                    } else {
                        if (isSwitch) {
                            WMToast.showWMToast("该城市暂无推荐电价");
                            imgAdd.setVisibility(View.VISIBLE);
                        } else {
                            noRecordStatus(isSwitch);
                        }
                    }
                    // Binds the adapter to the current working list, which may be the new list
                    // built by Gson.
                    adapter.setList(tempSlowChargeList);
                } else if (code == 100101 || code == 100105) {
                    SwitchActivityUtil.goLogin(ChargeRecordSettingActivity.this);
                } else if (code == 100102) {
                    gotoLoginPage();
                } else {

                    WMToast.showWMToast(message);
                    // After an error code or a failed request, noRecordStatus runs with the same
                    // isSwitch, and on a city switch it may add one blank row.
                    noRecordStatus(isSwitch);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                noRecordStatus(isSwitch);
                HttpApiHelper.onFailedHandler(ChargeRecordSettingActivity.this, responseBody, "", error);
                cancelMySimpleDialog();
            }
        });
    }

    /**
     * Set after any successful save, then read by isUpdateDate when leaving the screen.
     */
    private boolean isUpdate = false; //是否修改了信息
    /**
     * Whether the loaded prices are marked as default by the server; a successful save clears it.
     */
    private boolean isDefault = false; //是否是默认电价

    /**
     * 保存电价
     */
    private void electricityPriceSave() {

        // While the other-period row is shown, a type 2 entry holding otherPrice is appended only
        // for serialization and removed at once, so the working list never keeps it.
        String jsonStr;
        if (rlayoutOtherElectricity.isShown()) {
            SlowChargeBean mOther = new SlowChargeBean();
            mOther.setCity(choiceCity);
            mOther.setType(2);
            mOther.setPrice(otherPrice);
            tempSlowChargeList.add(mOther);
            jsonStr = new Gson().toJson(tempSlowChargeList);
            tempSlowChargeList.remove(tempSlowChargeList.size() - 1);
        } else {
            jsonStr = new Gson().toJson(tempSlowChargeList);
        }

        showMySimpleDialog();
        HttpApis.electricityPriceSave(this, UserInfo.getCurrentVehicleVin(), jsonStr, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                cancelMySimpleDialog();
                if (responseBody == null) {
                    return;
                }
                String jsonStr = new String(responseBody);
                if (StringUtils.isEmpty(jsonStr)) {
                    return;
                }

                JSONObject mJsonObjectByPoint = JSON.parseObject(jsonStr); //解析decode
                if (mJsonObjectByPoint == null) {
                    return;
                }
                int code = mJsonObjectByPoint.getIntValue("code");                                  //资源编号
                String message = mJsonObjectByPoint.getString("message");                           //提示信息

                // On success the snapshot is rebuilt from clones of the working rows, and the
                // before-edit city and fee take the saved values, so a later cancel returns to
                // this state.
                if (code == 0) {
                    isUpdate = true;
                    WMToast.showWMToast("保存成功");
                    changeEditStatus(false);
                    slowChargeList.clear();
                    for (int i = 0; i < tempSlowChargeList.size(); i++) {
                        SlowChargeBean data = tempSlowChargeList.get(i);
                        // setEdit(false) is applied to the working row itself before cloning, so
                        // both lists leave edit mode.
                        data.setEdit(false);
                        slowChargeList.add(data.clone());
                    }
                    adapter.setList(tempSlowChargeList);
                    // Setting editBeforeOtherFee back to null records that no other-period price
                    // was saved.
                    if (rlayoutOtherElectricity.isShown()) {
                        editBeforeOtherFee = otherPrice;
                        txtOtherFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        editBeforeOtherFee = null;
                    }

                    editBeforechoiceCity = choiceCity;
                    isDefault = false;
                    txtDefault.setVisibility(View.GONE);
                } else {

                    // On an error code, edit mode stays on so the user can retry or cancel.
                    WMToast.showWMToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(ChargeRecordSettingActivity.this, responseBody, "", error);
                cancelMySimpleDialog();
            }
        });
    }

    /**
     * 是否更新信息
     */
    private void isUpdateDate() {
        // Calls the static refresh only when this screen saved at least once.
        if (isUpdate) {
            DailyInquiriesFragment.refreshSlowCharge();
        }
    }

    /**
     * Opens the time picker for the row at position, and applies the picked hours only if they
     * overlap no other timed row.
     */
    @Override
    public void onPickTime(final int position) {

        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }

        dialogFragment = new SlowChargePickTimeDialog(this);
        // This row object is changed in place once the overlap check passes.
        final SlowChargeBean mData = tempSlowChargeList.get(position);
        dialogFragment.setDate(mData.getStartDate(), mData.getEndDate());
        dialogFragment.setOnPickSlowChargeTimeListener(new SlowChargePickTimeDialog.OnPickSlowChargeTimeListener() {
            @Override
            public void onPickTime(int startTime, int endTime, long start, long end) {

                // Starts with the new span and adds the span of each other timed row, in
                // milliseconds, to decide whether the other-period price is still needed.
                long rangeTime = end - start; //间隔时间
                boolean isCoincide = false;  //是否重合
                for (int i = 0; i < tempSlowChargeList.size(); i++) {
                    SlowChargeBean mTempSlowCharge = tempSlowChargeList.get(i);
                    if (i == position) {
                        continue;
                    }
                    // Rows without both dates are skipped; the hours of the others are read back
                    // from their stored milliseconds with getHour.
                    if (mTempSlowCharge.getStartDate() > 0 && mTempSlowCharge.getEndDate() > 0) {
                        long startHour = mTempSlowCharge.getStartDate();
                        long endHour = mTempSlowCharge.getEndDate();
                        isCoincide = checkCoincide(getHour(startHour),
                                getHour(endHour),
                                startTime, endTime);
                        if (isCoincide) {
                            break;
                        } else {
                            rangeTime += endHour - startHour;
                        }
                    }
                }

                if (isCoincide) {
                    WMToast.showWMToast("时段内时间重合");
                    return;
                } else {
                    // For example, a new 8-hour span plus other rows of 12 and 4 hours sums to 24,
                    // so the other-period row is hidden; this handler never shows the row again
                    // when the sum is lower.
                    if (rangeTime / 1000 / 60 / 60 >= 24) {
                        rlayoutOtherElectricity.setVisibility(View.GONE);
                    }
                    mData.setStartTime(String.format("%02d", startTime) + ":00");
                    mData.setEndTime(String.format("%02d", endTime) + ":00");
                    mData.setStartDate(start);
                    mData.setEndDate(end);
                    adapter.setList(tempSlowChargeList);
                    dialogFragment.dismiss();
                }
            }
        });
        dialogFragment.setTitle(mData.getTimeTitle());
        dialogFragment.show();
    }

    @Override
    public void onDeleteInfo(int position) {
        tempSlowChargeList.remove(position);
        adapter.setList(tempSlowChargeList);

        // Deleting frees a slot, so the add button comes back while there are fewer than ten rows.
        if (tempSlowChargeList.size() < 10) {
            imgAdd.setVisibility(View.VISIBLE);
        } else {
            imgAdd.setVisibility(View.GONE);
        }
    }

    /**
     * One price dialog field is shared by the row price picker, the other-fee tap and
     * inputOtherFee, so opening any of them closes the previous one.
     */
    private ElectricityFeesDialog electricityFeesDialog;

    @Override
    public void onPickPrice(int position) {
        if (electricityFeesDialog != null) {
            electricityFeesDialog.dismiss();
            electricityFeesDialog = null;
        }
        // The entered price is written straight into the working row, not into the snapshot.
        final SlowChargeBean mData = tempSlowChargeList.get(position);
        electricityFeesDialog = new ElectricityFeesDialog(this);
        electricityFeesDialog.setTitle("请输入" + mData.getPriceTitle());
        electricityFeesDialog.setPrice(mData.getPrice());
        electricityFeesDialog.show();
        electricityFeesDialog.setOnGetElectricityFeesListener(new ElectricityFeesDialog.OnGetElectricityFeesListener() {
            @Override
            public void onGetPrice(String Price) {
                mData.setPrice(Price);
                adapter.setList(tempSlowChargeList);
                electricityFeesDialog.dismiss();
            }
        });
    }

    /**
     * 查询小时
     *
     * @param point 时间戳
     * @return 小时
     */
    private int getHour(long point) {
        // Returns the hour of day of the timestamp in the default time zone of
        // Calendar.getInstance().
        Calendar calendar = Calendar.getInstance();
        Date d = new Date(point);
        calendar.setTime(d);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * 校验时间是否重合
     *
     * @param oldStart 旧开始
     * @param oldEnd   旧结束
     * @param nowStart 现开始
     * @param nowEnd   现结束
     * @return 重合
     */
    public boolean checkCoincide(int oldStart, int oldEnd, int nowStart, int nowEnd) {

        // Each range is expanded to the whole hours it covers, end excluded, and a start not below
        // the end wraps past midnight. For example, old 22→6 gives 22, 23, 0–5 and new 5→8 gives
        // 5, 6, 7; they share hour 5, so the result is true. Equal start and end covers all 24
        // hours.
        List<Integer> oldTimeList = new ArrayList<>();
        List<Integer> nowTimeList = new ArrayList<>();
        //判断 原始
        if (oldStart < oldEnd) {
            for (int i = oldStart; i < oldEnd; i++) {
                oldTimeList.add(i);
            }

        } else {
            for (int i = oldStart; i < 24; i++) {
                oldTimeList.add(i);
            }

            for (int i = 0; i < oldEnd; i++) {
                oldTimeList.add(i);
            }
        }

        //判断 现在
        if (nowStart < nowEnd) {
            for (int i = nowStart; i < nowEnd; i++) {
                nowTimeList.add(i);
            }
        } else {
            for (int i = nowStart; i < 24; i++) {
                nowTimeList.add(i);
            }

            for (int i = 0; i < nowEnd; i++) {
                nowTimeList.add(i);
            }
        }

        boolean isTrue = false; //是否重合
        // Stops at the first shared hour; adjacent ranges such as 8→12 and 12→16 do not overlap,
        // because end hours are excluded.
        for (int i = 0; i < nowTimeList.size(); i++) {
            if (oldTimeList.contains(nowTimeList.get(i))) {
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }

    /**
     * 没有记录
     *
     * @param isSwitch 是否是切换城市
     */
    private void noRecordStatus(boolean isSwitch) {

        // On a first load only the empty-state tip is shown; on a city switch, an empty list gets
        // one blank editable row unless the other-period row is shown.
        if (!isSwitch) {
            txtTips.setVisibility(View.VISIBLE);
        } else {
            if (tempSlowChargeList != null && tempSlowChargeList.size() > 0) {
                txtTips.setVisibility(View.GONE);
            } else {

                if (rlayoutOtherElectricity.isShown()) {
                    return;
                }

                txtTips.setVisibility(View.GONE);
                SlowChargeBean mData = new SlowChargeBean();
                mData.setType(1);
                mData.setCity(choiceCity);
                mData.setEdit(true);
                mData.setTimeTitle("时段" + (tempSlowChargeList.size() + 1));
                mData.setPriceTitle("单价" + (tempSlowChargeList.size() + 1));
                tempSlowChargeList.add(mData);
                adapter.setList(tempSlowChargeList);
                imgAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新集合
     */
    private void notifyData() {
        // Rebuilds the working list from clones of the snapshot, first setting each snapshot row
        // out of edit mode.
        tempSlowChargeList.clear();
        for (int i = 0; i < slowChargeList.size(); i++) {
            SlowChargeBean data = slowChargeList.get(i);
            data.setEdit(false);
            tempSlowChargeList.add(data.clone());
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {

        // The GPS dialog only offers to open settings; location setup continues whether or not it
        // is shown.
        if (!isLocServiceEnable(getMyActivity())) {
            showNotificationDialog();

        }
        positioningCode();
    }

    /**
     * 判断定位服务是否打开
     */
    public static boolean isLocServiceEnable(Context context) {
        // True if either the GPS provider or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Restarts location on returning to the screen only while no city has been found, the
        // client still exists and, on Android M and later, both location permissions are held.
        if (StringUtils.isEmpty(cityLoc)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            if (mLocationClient != null) {
                mLocationClient.restart();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener and stops the client so that no location callbacks arrive after
        // destruction.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the code positioningCode uses for the location permission request.
        if (requestCode == 1) {
            positioning();
        }
    }

    private void positioningCode() {
        // 请求定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, both coarse and fine location must be granted; otherwise they are
            // requested, and positioning waits for onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getMyActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            } else {
                positioning();
            }
        } else {
            positioning();
        }
    }

    private void positioning() {
        // Reuses an existing client; each call registers a new MyLocationListener and keeps it in
        // mLocationListener for onDestroy.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this);
        }

        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);  // 是否需要地址信息
        mLocationClient.setLocOption(option);
        BDLocationListener myListener = new MyLocationListener();
        mLocationListener = myListener;
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        mLocationClient.start();

    }

    /**
     * 显示打开GPS设置弹窗
     */
    private void showNotificationDialog() {

        CommonAlertDialog mDialog = new CommonAlertDialog(this);
        mDialog.builder();
        mDialog.setCancelable(false);
        mDialog.setTitle("检测到您没有打开GPS，是否去打开?");
        mDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Toast.makeText(ChargeRecordSettingActivity.this, "打开后直接点击返回键即可，若不打开返回下次将再次出现", Toast.LENGTH_SHORT).show();
                    // Opens the system location source settings screen.
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                }
            }
        });
        mDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mDialog.show();
    }

    /**
     * Receives location fixes from the SDK and keeps the first fix that names a city.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
                //定位失败，不赋值
                return;
            }
            String city = bdLocation.getCity();
            if (!StringUtils.isEmpty(city)) {
                cityLoc = city;
                province = bdLocation.getProvince();
                code = bdLocation.getCityCode();
                // Stopping the client and setting it to null after a city is found ends location
                // updates and keeps onRestart from restarting them.
                mLocationClient.stop();
                mLocationClient = null;
            }
        }
    }

}
