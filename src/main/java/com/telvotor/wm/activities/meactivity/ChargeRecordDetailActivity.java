/*
 * Shows one charging record passed in the intent as JSON and lets the user set an estimated fee
 * for a quick charge. innitData parses the record into chargeRecordDetailBean and fills the views:
 * formatted dates, energy rounded to one decimal, the vehicle name and VIN from UserInfo, the
 * charge type, the fee, and a duration counted in whole minutes. The fee button opens
 * ElectricityFeesDialog for a quick charge and starts ChargeRecordSettingActivity for any other
 * type. feeSave sends the entered fee to the server; on code 0 it updates the bean and sets
 * isUpdate. Leaving through the back icon or the back key calls isUpdateDate, which pushes the
 * saved fee and the list position to DailyInquiriesFragment.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.ChargeRecordListBean;
import com.telvotor.wm.fragments.DailyInquiriesFragment;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordDetailActivity extends BaseActivity {
    @Override
    public int innitLayout() {
        return R.layout.activity_charge_record_detail;
    }
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.txt_start_date)
    TextView txtStartDate;
    @BindView(R.id.txt_end_date)
    TextView txtEndDate;
    @BindView(R.id.txt_charge_duration)
    TextView txtChargeDuration;
    @BindView(R.id.txt_electric_quantity)
    TextView txtElectricQuantity;
    @BindView(R.id.txt_electricity_fee)
    TextView txtElectricityFee;
    @BindView(R.id.txt_create_date)
    TextView txtCreateDate;
    @BindView(R.id.txt_car_name)
    TextView txtCarName;
    @BindView(R.id.txt_vin)
    TextView txtVin;
    @BindView(R.id.txt_type)
    TextView txtType;
    @BindView(R.id.txt_set_fee)
    TextView txtSetFee;
    @BindView(R.id.txt_charge_address)
    TextView txtChargeAddress;
    /**
     * Stays null when the intent or its "chargeRecordDetail" extra is missing or empty; the fee
     * button's click handler checks for that.
     */
    private ChargeRecordListBean chargeRecordDetailBean;
    /**
     * Start and end times are shown with the year, and the create time without it; both use the
     * default locale and time zone.
     */
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat monthFormatter = new SimpleDateFormat("MM-dd HH:mm");
    private ElectricityFeesDialog electricityFeesDialog;
    /**
     * Set to true only after the server answers code 0 in feeSave, and read by isUpdateDate when
     * the screen is left.
     */
    private boolean isUpdate = false;
    //充电记录在列表中的位置
    private int position;
    @Override
    public void innitData() {
        Intent intent = getIntent();
        if(intent!=null){
            String chargeRecordDetail = intent.getStringExtra("chargeRecordDetail");
            // Returning here also skips the fee button listener further down, so with no record
            // that button does nothing.
            if(StringUtils.isEmpty(chargeRecordDetail)){
                return;
            }
            Gson gson = new Gson();
            chargeRecordDetailBean = gson.fromJson(chargeRecordDetail, ChargeRecordListBean.class);
            // Defaults to 0 when the caller sent no position.
            position = intent.getIntExtra("position", 0);
            if(chargeRecordDetailBean!=null){
                // The start and end values are epoch milliseconds; SimpleDateFormat.format accepts
                // them as a Number.
                txtStartDate.setText(yearFormatter.format(chargeRecordDetailBean.getStartDate()));
                txtEndDate.setText(yearFormatter.format(chargeRecordDetailBean.getEndDate()));
                //电量保留一位小数
                double electricQuantity = BigDecimal.valueOf(chargeRecordDetailBean.getTotalElectricity()).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                txtElectricQuantity.setText(electricQuantity+"度");
                txtCreateDate.setText(monthFormatter.format(chargeRecordDetailBean.getCreateDate()));
                //当昵称属性为空时显示默认名称
                com.alibaba.fastjson.JSONObject currentVehicleInfo = UserInfo.getCurrentVehicleInfo();
                String nickName = currentVehicleInfo.getString("nickName");
                if ((nickName != null) && !StringUtils.isEmpty(nickName)) {
                    //如果获取到设定后的车辆名称，则显示车辆名称
                    txtCarName.setText(nickName);
                } else {
                    //显示默认名称
                    txtCarName.setText("示例车辆");
                }
                txtVin.setText(UserInfo.getCurrentVehicleVin());
                if(chargeRecordDetailBean.getStartAddress() != null && !StringUtils.isEmpty(chargeRecordDetailBean.getStartAddress())){
                    txtChargeAddress.setText(chargeRecordDetailBean.getStartAddress());
                }else{
                    txtChargeAddress.setText("——");
                }
                // Only type 1 counts as a quick charge and shows the fee button; every other value
                // takes the slow-charge branch and hides it.
                if(chargeRecordDetailBean.getChargingType()==1){//快充
                    txtType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.quick_charge_icon, 0, 0, 0);
                    txtType.setText("快充");
                    txtSetFee.setVisibility(View.VISIBLE);
                    txtElectricityFee.setTextColor(getResources().getColor(R.color.black));
                }else{//慢充
                    txtType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.slow_charge_icon, 0, 0, 0);
                    txtType.setText("慢充");
                    txtSetFee.setVisibility(View.GONE);
                    txtElectricityFee.setTextColor(getResources().getColor(R.color.color1));
                }
                // A null fee shows "无" and labels the button "添加"; any other value is shown with
                // the currency sign and labels it "修改".
                if(chargeRecordDetailBean.getElectricityFee() == null){
                    txtElectricityFee.setText("无");
                    txtSetFee.setText("添加");
                }else{
                    txtElectricityFee.setText("¥ "+chargeRecordDetailBean.getElectricityFee()+"元");
                    txtSetFee.setText("修改");
                }
                //充电时长
                long dateDifference = (removalMilliseconds(chargeRecordDetailBean.getEndDate()) - removalMilliseconds(chargeRecordDetailBean.getStartDate()))/60;
                // Integer division gives whole hours and the remainder gives minutes: 65 becomes 1
                // hour and 5 minutes.
                long hour = (long) Math.floor(dateDifference / 60);
                long minute = dateDifference % 60;
                // Whole hours show only the hours (120 minutes gives "2小时"), and anything under an
                // hour shows only minutes, including "0分钟".
                if(hour > 0 && minute > 0){
                    txtChargeDuration.setText(hour+"小时"+minute+"分钟");
                }else if(hour > 0){
                    txtChargeDuration.setText(hour+"小时");
                }else{
                    txtChargeDuration.setText(minute+"分钟");
                }
            }
        }
        txtSetFee.setOnClickListener(view -> {
            if(chargeRecordDetailBean != null) {
                if (chargeRecordDetailBean.getChargingType() == 1) {
                    //快充手动填写费用
                    if (electricityFeesDialog != null) {
                        electricityFeesDialog.dismiss();
                        electricityFeesDialog = null;
                    }
                    electricityFeesDialog = new ElectricityFeesDialog(this);
                    electricityFeesDialog.setTitle("请输入预估电费");
                    electricityFeesDialog.setPriceTitle("价格 ¥：");
                    electricityFeesDialog.setPrice(chargeRecordDetailBean.getElectricityFee());
                    electricityFeesDialog.show();
                    // The listener is attached after show(). The dialog closes right after the
                    // request is sent, without waiting for the server's answer.
                    electricityFeesDialog.setOnGetElectricityFeesListener(fees -> {
                        // The bean and the shown fee are updated only after the server accepts
                        // the value, so the list is refreshed with the last saved fee.
                        //将快充的电费上传到快充收费接口中
                        feeSave(fees);
                        electricityFeesDialog.dismiss();
                    });
                } else {
                    //跳转到电费设置页面
                    Intent settingIntent = new Intent(ChargeRecordDetailActivity.this, ChargeRecordSettingActivity.class);
                    startActivity(settingIntent);
                }
            }
        });
    }

    @OnClick(R.id.iv_topBack)
    public void onBackClicked() {
        // Must run before finish() so the fragment gets the new fee before this screen goes away.
        isUpdateDate();
        finish();
    }

    @OnClick(R.id.img_setting)
    public void onViewClicked() {
        Intent intent = new Intent(ChargeRecordDetailActivity.this, ChargeRecordSettingActivity.class);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // The system back key goes through the same update as the back icon.
        isUpdateDate();
        super.onBackPressed();
    }
    //更新数据
    private void feeSave(final String fee){
        // The progress dialog opened here is cancelled in both the failure and the success
        // callback.
        showMySimpleDialog();
        JSONObject object = new JSONObject();
        // If building the body throws, the error is only logged and the request is still sent with
        // whatever was put.
        try {
            object.put("linkId",chargeRecordDetailBean.getId());
            object.put("fee",fee);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //提交快充电费，传参数为车辆的vin和电费信息
        HttpApis.quickChargeSaveFee(ChargeRecordDetailActivity.this,UserInfo.getCurrentVehicleVin(), object.toString(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the bean, the shown fee and isUpdate are left unchanged.
                        HttpApiHelper.onFailedHandler(ChargeRecordDetailActivity.this, responseBody, "", error);
                        cancelMySimpleDialog();
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A null or empty body, or one that parses to null, ends silently with no
                        // toast.
                        cancelMySimpleDialog();
                        if(responseBody!=null){
                            String responseStr =new String(responseBody);
                            if(!StringUtils.isEmpty(responseStr)){
                                com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(responseStr);
                                if(jsonObject!=null){
                                    int code=jsonObject.getIntValue("code");
                                    String msg=jsonObject.getString("message");
                                    // Code 0 means the server saved the fee; any other code shows
                                    // the server's message and leaves the local state as it was.
                                    if(code==0){
                                        //保存成功之后，标记返回时需要刷新
                                        isUpdate = true;
                                        chargeRecordDetailBean.setElectricityFee(fee);
                                        // The shown fee changes only for a non-empty value.
                                        if (!StringUtils.isEmpty(chargeRecordDetailBean.getElectricityFee())) {
                                            txtElectricityFee.setText("¥ " + chargeRecordDetailBean.getElectricityFee() + "元");
                                        }
                                        WMToast.showWMToast("保存成功");
                                    }else{
                                        WMToast.showWMToast(msg);
                                    }
                                }
                            }
                        }
                    }
                });
    }
    //判断是否需要更新快充电费
    private void isUpdateDate(){
        // Runs only after a successful save and with a non-empty fee; the position tells the
        // fragment which list entry to update.
        if(isUpdate && !StringUtils.isEmpty(chargeRecordDetailBean.getElectricityFee())){
            //将快充记录中的快充费用更新到每日查询中的快充button上
            DailyInquiriesFragment.refreshQuickCharge(chargeRecordDetailBean.getElectricityFee(),position);
        }
    }
    //转换为秒，并去掉不足一分钟的部分
    private long removalMilliseconds(long time){
        // E.g. 125,999 ms becomes 125 s, and dropping the 5 extra seconds returns 120.
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        return totalSeconds - seconds;
    }
}
