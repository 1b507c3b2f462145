/*
 * Shows and edits the current user's commute reminder: an on/off flag, home and company addresses,
 * a time to reach the company and a time to leave it. innitData resets the shared static state,
 * wires the controls and requests the stored setting. The reply fills the screen through
 * setCommuteView and fixes Old as the loaded snapshot and New as the copy that edits go into.
 * Every edit (toggling, picking a time in MycommutePickTimeDialog, or picking an address in
 * BaiduMapAddressActivity) ends in saveCommute, which copies the times into New and sets isNeedPut
 * when New's JSON differs from Old's and both addresses are set. Nothing here sends New; onDestroy
 * only warns.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.MycommuteRemindBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.MycommutePickTimeDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 通勤提醒
 */
public class MycommuteRemindActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.activity_mycommute_remind_main)
    View activity_mycommute_remind_main;

    @BindView(R.id.rel_commute)
    RelativeLayout rel_commute;
    @BindView(R.id.commute_check_iv)
    ImageView commute_check_iv;
    @BindView(R.id.home_address_tx)
    TextView home_address_tx;
    @BindView(R.id.company_address_tx)
    TextView company_address_tx;
    @BindView(R.id.toCompany_time_tx)
    TextView toCompany_time_tx;
    @BindView(R.id.tohome_time_tx)
    TextView tohome_time_tx;

    /**
     * Dimmed to 0.3 alpha when the four address and time fields are disabled, and restored to 1
     * when they are enabled.
     */
    @BindView(R.id.set_gray_lay)
    LinearLayout set_gray_lay;

    /**
     * Static, so the value outlives this activity and can be read after it closes. It is true only
     * when New differs from Old and both address fields hold a real address.
     */
    public static boolean isNeedPut;
    /**
     * Old is the snapshot that edits are compared against, and New is the working copy. Both are
     * null from innitData until the settings reply arrives.
     */
    public static MycommuteRemindBean mycommuteRemindBeanOld, mycommuteRemindBeanNew;

    @Override
    public int innitLayout() {
        return R.layout.activity_mycommute_remind;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("通勤提醒");
        // Statics survive earlier instances of this screen, so they are reset before the new
        // request; otherwise a stale New would accept edits before the reply.
        isNeedPut = false;
        mycommuteRemindBeanOld = null;
        mycommuteRemindBeanNew = null;
        home_address_tx.setOnClickListener(this);
        company_address_tx.setOnClickListener(this);
        commute_check_iv.setOnClickListener(this);
        // Passes the current text to the picker. On confirm the text becomes hour + ":" + minute,
        // e.g. "08" and "30" give "08:30", and saveCommute stores it in New's home time as
        // "08:30:00".
        toCompany_time_tx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvalible(MycommuteRemindActivity.this)) {
                    MycommutePickTimeDialog mDialog = new MycommutePickTimeDialog(MycommuteRemindActivity.this,
                            "请选择到公司时间", toCompany_time_tx.getText().toString());
                    mDialog.setonClickListen(new MycommutePickTimeDialog.CallBack() {

                        @Override
                        public void onSure(String hour, String minute) {
                            toCompany_time_tx.setText(hour + ":" + minute);
                            saveCommute();
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    mDialog.show();
                } else {
                    WMToast.showWMToast("无网络，请检查网络连接");
                }
            }
        });
        // The leave-work time goes into New's company time, the reverse of the field above;
        // setCommuteView reads the two back the same crossed way, so the round trip is consistent.
        tohome_time_tx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvalible(MycommuteRemindActivity.this)) {
                    MycommutePickTimeDialog mDialog = new MycommutePickTimeDialog(MycommuteRemindActivity.this,
                            "请选择下班时间", tohome_time_tx.getText().toString());
                    mDialog.setonClickListen(new MycommutePickTimeDialog.CallBack() {

                        @Override
                        public void onSure(String hour, String minute) {
                            tohome_time_tx.setText(hour + ":" + minute);
                            saveCommute();
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    mDialog.show();
                } else {
                    WMToast.showWMToast("无网络，请检查网络连接");
                }
            }
        });
        // The request is asynchronous, while the lock below applies at once. setCommuteView never
        // touches rel_commute or the checkbox, so those two stay disabled, and it enables the
        // fields only while rel_commute is enabled.
        getCommuteRemind();

        // A result of 1 for the current vehicle's VIN greys out the row at 0.3 alpha and disables
        // the checkbox and the four fields.
        if(AllViewShowStateUtil.commuteRemind(this, UserInfo.getCurrentVehicleVin()) == 1){
            rel_commute.setEnabled(false);
            rel_commute.setAlpha(0.3f);
            commute_check_iv.setEnabled(false);
            setButton(false);
        }

    }

    /**
     * Each branch ends in setCommuteView. A failure, a code other than "0" or a missing data
     * object shows the default unset state, so New is not left null once a reply is handled.
     */
    private void getCommuteRemind() {
        HttpApis.getCommuteRemind(this, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                setCommuteView(null);
                HttpApiHelper.onFailedHandler(MycommuteRemindActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                LogUtils.d("getCommuteRemind:" + resultStr);
                JSONObject object = JSON.parseObject(resultStr);
                if (object.getString("code").equals("0")) {
                    if (object.getJSONObject("data") != null) {
                        mycommuteRemindBeanOld = JSON.toJavaObject(object.getJSONObject("data"),
                                MycommuteRemindBean.class);
                        // New starts as a clone of Old, so a fresh load compares equal and leaves
                        // isNeedPut false until the user edits something.
                        mycommuteRemindBeanNew = mycommuteRemindBeanOld.clone();
                        setCommuteView(mycommuteRemindBeanOld);
                    } else {
                        setCommuteView(null);
                    }
                } else {
                    WMToast.showWMToast(object.getString("message"));
                    setCommuteView(null);
                }

            }
        });
    }

    /**
     * With null, it builds a fresh New with the reminder off, makes Old its clone, and shows both
     * addresses as the placeholder in silver. saveCommute and onDestroy look for that placeholder
     * to treat an address as unset. The time fields keep their current text in this case.
     */
    private void setCommuteView(MycommuteRemindBean bean) {
        if (bean == null) {
            commute_check_iv.setImageResource(R.mipmap.check_box_unchecked);
            setButton(false);
            mycommuteRemindBeanNew = new MycommuteRemindBean();
            mycommuteRemindBeanNew.setIsValid(0);
            home_address_tx.setText("点击设置");
            company_address_tx.setText("点击设置");
            home_address_tx.setTextColor(getResources().getColor(R.color.silver));
            company_address_tx.setTextColor(getResources().getColor(R.color.silver));
            mycommuteRemindBeanOld = mycommuteRemindBeanNew.clone();
        } else {
            if (bean.getIsValid() == 0) {
                commute_check_iv.setImageResource(R.mipmap.check_box_unchecked);
                setButton(false);
            } else {
                commute_check_iv.setImageResource(R.mipmap.check_box_checked);
                // If innitData locked the row, rel_commute is disabled and the fields stay
                // disabled even when the reminder is on.
                setButton(rel_commute.isEnabled());
            }
            home_address_tx.setText(bean.getHomeAddress());
            company_address_tx.setText(bean.getCompanyAddress());
            // Stored times carry seconds, and the first five characters keep only hours and
            // minutes, e.g. "18:00:00" shows as "18:00". Each time string must have at least five
            // characters.
            tohome_time_tx.setText(bean.getCompanyTime().substring(0, 5));
            toCompany_time_tx.setText(bean.getHomeTime().substring(0, 5));
        }
    }

    /**
     * Enables or disables the two address fields and the two time fields together; the checkbox
     * and rel_commute are left as they are.
     */
    private void setButton(boolean isEnable) {
        if (!isEnable) {
            home_address_tx.setEnabled(false);
            set_gray_lay.setAlpha(.3f);
            company_address_tx.setEnabled(false);
            toCompany_time_tx.setEnabled(false);
            tohome_time_tx.setEnabled(false);
        } else {
            home_address_tx.setEnabled(true);
            set_gray_lay.setAlpha(1f);
            company_address_tx.setEnabled(true);
            toCompany_time_tx.setEnabled(true);
            tohome_time_tx.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The network check guards all three actions, so without a connection none of them opens
        // or toggles anything.
        if (NetUtil.isNetworkAvalible(MycommuteRemindActivity.this)) {
            switch (view.getId()) {
                case R.id.home_address_tx:
                    Intent intent = new Intent(this, BaiduMapAddressActivity.class);
                    intent.putExtra("title", "家");
                    // Request code 1 marks the home pick and 2 the company pick; onActivityResult
                    // dispatches on these values.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.company_address_tx:
                    Intent intent1 = new Intent(this, BaiduMapAddressActivity.class);
                    intent1.putExtra("title", "公司");
                    startActivityForResult(intent1, 2);
                    break;
                case R.id.commute_check_iv:
                    // New is null until getCommuteRemind's reply, so an earlier tap does nothing.
                    if (mycommuteRemindBeanNew == null) {
                        break;
                    }
                    // Flips the flag: 0 becomes 1 and enables the fields, and any other value
                    // becomes 0 and disables them. For example, a loaded 1 becomes 0, the box
                    // shows unchecked and the four fields grey out.
                    if (StringUtils.isEmpty(mycommuteRemindBeanNew.getIsValid() + "")
                            || mycommuteRemindBeanNew.getIsValid() == 0) {
                        mycommuteRemindBeanNew.setIsValid(1);
                        commute_check_iv.setImageResource(R.mipmap.check_box_checked);
                    } else {
                        mycommuteRemindBeanNew.setIsValid(0);
                        commute_check_iv.setImageResource(R.mipmap.check_box_unchecked);
                    }
                    setButton(mycommuteRemindBeanNew.getIsValid() == 1);
                    saveCommute();
                    break;
                default:
                    break;
            }
        } else {
            WMToast.showWMToast("无网络，请检查网络连接");
        }
    }

    private void saveCommute() {
        // A time picked before getCommuteRemind's reply has no New to go into.
        if (mycommuteRemindBeanNew == null) {
            return;
        }
        // Times are read from the text fields, with ":00" appended to restore the seconds that
        // setCommuteView cut off.
        mycommuteRemindBeanNew.setCoordinateType("0");
        mycommuteRemindBeanNew.setCompanyTime(tohome_time_tx.getText().toString() + ":00");
        mycommuteRemindBeanNew.setHomeTime(toCompany_time_tx.getText().toString() + ":00");
        // The account-wide setting gets "0" or "1" on every call, whether or not anything changed.
        ReadyUtil.getAccountSetBean().setCommuteRemind(mycommuteRemindBeanNew.getIsValid() + "");

        // 两个对象是否相等?
        if (JSON.toJSONString(mycommuteRemindBeanOld).equals(JSON.toJSONString(mycommuteRemindBeanNew))) {
            // Comparing JSON text makes a time picked again at its loaded value count as
            // unchanged, e.g. picking "08:30" again gives "08:30:00", which matches Old.
            isNeedPut = false;
        } else {
            // A change with an empty or placeholder address is not marked for sending, but it
            // stays in New.
            if (StringUtils.isEmpty(home_address_tx.getText().toString().trim())
                    || StringUtils.isEmpty(company_address_tx.getText().toString().trim())
                    || home_address_tx.getText().toString().contains("点击设置")
                    || company_address_tx.getText().toString().contains("点击设置")) {
                isNeedPut = false;
            }else {
                isNeedPut = true;
            }
        }

    }

    /**
     * resultCode is not checked. If data or New is null, the exception is caught after the text
     * colour may already have changed, and the address text stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1) {// 家庭位置回调
                home_address_tx.setTextColor(
                        getResources().getColor(R.color.title_bar_txt_color_01));
                // A blank address falls back to the place name, so the field still shows something
                // when only a name comes back.
                if (!StringUtils.isEmpty(data.getStringExtra("address").trim())) {
                    mycommuteRemindBeanNew.setHomeAddress(data.getStringExtra("address"));
                } else {
                    mycommuteRemindBeanNew.setHomeAddress(data.getStringExtra("name"));
                }
                mycommuteRemindBeanNew.setHomeLatitude(data.getStringExtra("lat"));
                mycommuteRemindBeanNew.setHomeLongitude(data.getStringExtra("longt"));
                home_address_tx.setText(mycommuteRemindBeanNew.getHomeAddress());
                saveCommute();
            } else if (requestCode == 2) {// 公司位置回调
                company_address_tx
                        .setTextColor(getResources().getColor(R.color.title_bar_txt_color_01));
                if (!StringUtils.isEmpty(data.getStringExtra("address").trim())) {
                    mycommuteRemindBeanNew.setCompanyAddress(data.getStringExtra("address"));
                } else {
                    mycommuteRemindBeanNew.setCompanyAddress(data.getStringExtra("name"));
                }
                mycommuteRemindBeanNew.setCompanyLatitude(data.getStringExtra("lat"));
                mycommuteRemindBeanNew.setCompanyLongitude(data.getStringExtra("longt"));
                company_address_tx.setText(mycommuteRemindBeanNew.getCompanyAddress());
                saveCommute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When New differs from Old but an address is empty or still the placeholder, the user is told
     * the setting failed; nothing is sent or rolled back here. The catch lets super.onDestroy run
     * even if this check throws.
     */
    @Override
    protected void onDestroy() {
        try {
            if (!JSON.toJSONString(mycommuteRemindBeanOld).equals(JSON.toJSONString(mycommuteRemindBeanNew))) {
                if (StringUtils.isEmpty(home_address_tx.getText().toString().trim())
                        || StringUtils.isEmpty(company_address_tx.getText().toString().trim())
                        || home_address_tx.getText().toString().contains("点击设置")
                        || company_address_tx.getText().toString().contains("点击设置")) {
                    WMToast.showWMToast("未设置相关地址,设置失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
