/*
 * Drives the vehicle message-reminder settings screen. innitData registers click listeners and,
 * from per-VIN flags read through AllViewShowStateUtil, hides each reminder row, shows it, or
 * shows it dimmed with its checkbox disabled. onResume switches between the guide overlay and the
 * main content using a shared preference. It then draws from the AccountSetBean cached in
 * ReadyUtil, or fetches that bean when MyChargeRemindActivity.isNeedUpdate is set or the cache is
 * missing, and then calls saveCommute. Static fields on MyChargeRemindActivity and
 * MycommuteRemindActivity carry state between those screens and this one. The two checkboxes
 * redraw at once, send the change with updateAccountSet, and are redrawn from the cached bean when
 * the reply arrives.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.AccountSetBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

//消息提醒设置
public class MyNewsRemindActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Assigned by MyNewsRemindActivity_ViewBinding from the layout and set back to null by its
     * unbind.
     */
    @BindView(R.id.commute_status_tx)
    TextView commute_status_tx;
    @BindView(R.id.window_status_tx)
    TextView window_status_tx;
    @BindView(R.id.rl_close_window)
    RelativeLayout rl_close_window;
    @BindView(R.id.rl_charge)
    RelativeLayout rl_charge;
    @BindView(R.id.rl_commute)
    RelativeLayout rl_commute;
    @BindView(R.id.guide_quite_iv)
    ImageView guide_quite_iv;
    /**
     * onResume and the guide close button keep exactly one of this main container and the guide
     * container visible.
     */
    @BindView(R.id.activity_newsremind_mian)
    View activity_newsremind_mian;
    @BindView(R.id.activity_newsremind_guide)
    View activity_newsremind_guide;
    @BindView(R.id.relative_lock_car)
    RelativeLayout relativeLockCar;
    @BindView(R.id.rain_close_window)
    RelativeLayout rain_close_window;
    @BindView(R.id.rl_charge_guide2)
    RelativeLayout rl_charge_guide2;
    @BindView(R.id.iv_lock_check)
    ImageView ivLockCheck;
    @BindView(R.id.iv_rain_close_check)
    ImageView iv_rain_close_check;
    @BindView(R.id.relative_lock_tv)
    TextView relative_lock_tv;
    @BindView(R.id.rain_close_tv)
    TextView rain_close_tv;


    /**
     * Reused for each row that opens another screen; it holds only the most recent navigation.
     */
    private Intent intent;
    /**
     * Written only by setStatus; if either this flag or the remote flag is true, the window row
     * shows the open label.
     */
    private boolean isLockWindowRemind = true;
    private boolean isRemotekWindowRemind = true;
    /**
     * Mirrors the lock checkbox; the initial true is replaced by setCheckIv once account settings
     * are drawn.
     */
    private boolean isLockCheck= true;
    private boolean isRainCloseWindowCheck = true;

    /**
     * While the guide is shown, returning true consumes the back key, so the screen stays open
     * until the guide is dismissed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (guideShown)return guideShown;
            else{
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("消息提醒设置");

        rl_charge.setOnClickListener(this);
        rl_close_window.setOnClickListener(this);
        rl_commute.setOnClickListener(this);
        guide_quite_iv.setOnClickListener(this);
        ivLockCheck.setOnClickListener(this);
        rl_charge_guide2.setOnClickListener(this);
        iv_rain_close_check.setOnClickListener(this);

        /**
         * 车窗未关闭提醒
         */
        if (AllViewShowStateUtil.LockWindowRemind(this, UserInfo.getCurrentVehicleVin()) == 0) {
            rl_close_window.setVisibility(View.GONE);
        } else {
            rl_close_window.setVisibility(View.VISIBLE);
        }

        /**
         * 下雨关窗
         */
        int flag_rainCloseWindow = AllViewShowStateUtil.showRainCloseWindow(this, UserInfo.getCurrentVehicleVin());
        // 0 hides the row and 1 shows it at 30% opacity with the checkbox disabled so taps are
        // ignored; any other value, for example 2, shows it fully usable.
        if (flag_rainCloseWindow == 0) {
            rain_close_window.setVisibility(View.GONE);
        } else {
            if (flag_rainCloseWindow == 1) {
                rain_close_window.setAlpha(0.3f);
                iv_rain_close_check.setEnabled(false);
            }
            rain_close_window.setVisibility(View.VISIBLE);
        }

        /**
         * 通勤提醒
         */
        if (AllViewShowStateUtil.commuteRemind(this, UserInfo.getCurrentVehicleVin()) == 0) {
            rl_commute.setVisibility(View.GONE);
        } else {
            rl_commute.setVisibility(View.VISIBLE);
        }

        /**
         * 充电提醒
         */
        if (AllViewShowStateUtil.chargeRemind(this, UserInfo.getCurrentVehicleVin()) == 0) {
            rl_charge.setVisibility(View.GONE);
        } else {
            rl_charge.setVisibility(View.VISIBLE);
        }

        /**
         * 停车锁车
         */
        int flag_relativeLockCar = AllViewShowStateUtil.lockCar(this, UserInfo.getCurrentVehicleVin());
        if (flag_relativeLockCar == 0) {
            relativeLockCar.setVisibility(View.GONE);
        } else {
            if (flag_relativeLockCar == 1) {
                relativeLockCar.setAlpha(0.3f);
                ivLockCheck.setEnabled(false);
            }
            relativeLockCar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_newsremind;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_rain_close_check:
                // The image changes before the flag flips, and the new flag is sent. For example,
                // from checked (true) the box shows unchecked, the flag becomes false and 0 is
                // sent.
                if (isRainCloseWindowCheck){
                    iv_rain_close_check.setImageResource(R.mipmap.check_box_unchecked);
                }else {
                    iv_rain_close_check.setImageResource(R.mipmap.check_box_checked);
                }
                isRainCloseWindowCheck = !isRainCloseWindowCheck;
                updateAccountSet("rainCloseWindow",isRainCloseWindowCheck?1:0);
                break;
            case R.id.rl_against_thieves:
                intent = new Intent(getMyActivity(), MyAgainstThievesRemindActivity.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.guide_quite_iv:
                // Clearing the preference makes later onResume calls show the main content instead
                // of the guide.
                SharedPreferencesUtil.instance().setMyNewsRemindGuideSet(false);
                activity_newsremind_mian.setVisibility(View.VISIBLE);
                activity_newsremind_guide.setVisibility(View.GONE);
                guideShown = false;
                break;
            case R.id.iv_lock_check:
                if (isLockCheck){
                    ivLockCheck.setImageResource(R.mipmap.check_box_unchecked);
                }else {
                    ivLockCheck.setImageResource(R.mipmap.check_box_checked);
                }
                isLockCheck = !isLockCheck;
                updateAccountSet("lockCarRemind",isLockCheck?1:0);
                break;
            // The normal charge row and the guide's charge row open the same screen.
            case R.id.rl_charge:
            case R.id.rl_charge_guide2:
                intent = new Intent(getMyActivity(), MyChargeRemindActivity.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
            case R.id.rl_close_window:
                intent = new Intent(getMyActivity(), MyCloseWindowRemindActivity.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;

            case R.id.rl_commute:
                intent = new Intent(getMyActivity(), MycommuteRemindActivity.class);
                startActivity(intent);
                SwitchActivityUtil.setActivitySwitchAnimal(getMyActivity());
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 引导页显示时拦截返回键
    boolean guideShown = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferencesUtil.instance().getMyNewsRemindGuideSet()) {
            activity_newsremind_mian.setVisibility(View.GONE);
            activity_newsremind_guide.setVisibility(View.VISIBLE);
            guideShown = true;
        } else {
            activity_newsremind_mian.setVisibility(View.VISIBLE);
            activity_newsremind_guide.setVisibility(View.GONE);
            guideShown = false;
        }

        // The cache is used only when no update was requested and a bean with a non-null commute
        // value exists. Otherwise the flag is cleared before the request, so if that fetch fails,
        // a later resume with a cached bean draws from the cache and does not fetch again.
        if (!MyChargeRemindActivity.isNeedUpdate && ReadyUtil.getAccountSetBean() != null && ReadyUtil.getAccountSetBean().getCommuteRemind()!=null){
            setStatus();
            setCheckIv();
        }else {
            MyChargeRemindActivity.isNeedUpdate = false;
            getAccountSet(this);
        }
        // Runs after the initial draw, so its status refresh and any rollback overwrite the
        // commute label just drawn.
        saveCommute();
    }

    /**
     * 保存通勤提示，同步内存账户信息
     */
    private void saveCommute(){
        // With no pending upload, the cached commute value is reset to the old bean's isValid and
        // the labels are redrawn. Any exception, for example from a null bean, is only printed.
        if (!MycommuteRemindActivity.isNeedPut){
            try {
                ReadyUtil.getAccountSetBean().setCommuteRemind(MycommuteRemindActivity.mycommuteRemindBeanOld.getIsValid() + "");
                setStatus();
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        // Cleared before the request, so each pending change is uploaded once even if the request
        // fails.
        MycommuteRemindActivity.isNeedPut = false;

        LogUtils.d("saveCommute==="+ JSON.toJSONString(MycommuteRemindActivity.mycommuteRemindBeanNew));
        HttpApis.saveCommuteRemind(this, MycommuteRemindActivity.mycommuteRemindBeanNew, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody);
                    LogUtils.d("saveCommuteRemind:" + json);
                    JSONObject jsonObject = JSON.parseObject(json);
                    // The code is compared as a string. On "0", the cache takes the new isValid
                    // and the old bean becomes a clone of the new one, so later rollbacks restore
                    // the saved value.
                    if (jsonObject.getString("code").equals("0")) {
                        ReadyUtil.getAccountSetBean().setCommuteRemind(MycommuteRemindActivity.mycommuteRemindBeanNew.getIsValid()+"");
                        MycommuteRemindActivity.mycommuteRemindBeanOld = MycommuteRemindActivity.mycommuteRemindBeanNew.clone();
                    } else {
                        // Any other code restores the previous commute value, redraws the label
                        // and shows the server's message.
                        ReadyUtil.getAccountSetBean().setCommuteRemind(MycommuteRemindActivity.mycommuteRemindBeanOld.getIsValid()+"");
                        setStatus();
                        WMToast.showWMToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure rolls back the same way before the shared failure handler
                // runs.
                ReadyUtil.getAccountSetBean().setCommuteRemind(MycommuteRemindActivity.mycommuteRemindBeanOld.getIsValid()+"");
                setStatus();
                HttpApiHelper.onFailedHandler(MyNewsRemindActivity.this, responseBody, "", error);
            }
        });
    }


    /**
     * On code 0, replaces the cached bean with the parsed "data" object and redraws the labels and
     * checkboxes. Other codes leave the screen as it is, and failures go to the shared handler.
     */
    private void getAccountSet(final Context context) {
        HttpApis.getAccountSet(context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject obj = JSON.parseObject(new String(responseBody));
                LogUtils.d("getAccountSet:" + obj.toJSONString());
                if (obj.getIntValue("code") == 0) {
                    AccountSetBean accountSetBean = JSON.toJavaObject(obj.getJSONObject("data"), AccountSetBean.class);
                    ReadyUtil.setAccountSetBean(accountSetBean);
                    setStatus();
                    setCheckIv();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(context, responseBody, "", error);
            }
        });
    }

    /**
     * A null, empty or "0" value means off; any other string means on. For example, "1" gives a
     * checked box and dark text, and "" gives an unchecked box and grey text. The boolean flags
     * are reset as well, so a rejected update leaves them matching the bean.
     */
    private void setCheckIv(){
        if (StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getLockCarRemind())||ReadyUtil.getAccountSetBean().getLockCarRemind().equals("0")){
            isLockCheck = false;
            ivLockCheck.setImageResource(R.mipmap.check_box_unchecked);
            relative_lock_tv.setTextColor(Color.parseColor("#9b9b9b"));
        }else{
            isLockCheck = true;
            ivLockCheck.setImageResource(R.mipmap.check_box_checked);
            relative_lock_tv.setTextColor(Color.parseColor("#b3000000"));
        }

        if (StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getRainCloseWindow())||ReadyUtil.getAccountSetBean().getRainCloseWindow().equals("0")){
            isRainCloseWindowCheck = false;
            iv_rain_close_check.setImageResource(R.mipmap.check_box_unchecked);
            rain_close_tv.setTextColor(Color.parseColor("#9b9b9b"));
        }else{
            isRainCloseWindowCheck = true;
            iv_rain_close_check.setImageResource(R.mipmap.check_box_checked);
            rain_close_tv.setTextColor(Color.parseColor("#b3000000"));
        }
    }

    /**
     * Uses the same null, empty or "0" means off rule. For example, lock-car "0" and remote "1"
     * make the window label open, and both "0" make it closed.
     */
    private void setStatus() {
        if (StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getLockCarCloseWindowRemind())||ReadyUtil.getAccountSetBean().getLockCarCloseWindowRemind().equals("0")){
            isLockWindowRemind = false;
        }else{
            isLockWindowRemind = true;
        }

        if (StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getRemoteCloseWindowRemind())||ReadyUtil.getAccountSetBean().getRemoteCloseWindowRemind().equals("0")){
            isRemotekWindowRemind = false;
        }else{
            isRemotekWindowRemind = true;
        }
        if (isRemotekWindowRemind||isLockWindowRemind){
            window_status_tx.setText("打开");
        }else{
            window_status_tx.setText("关闭");
        }

        // The commute label reads only the cached commuteRemind value, which saveCommute may have
        // just changed.
        if (StringUtils.isEmpty(ReadyUtil.getAccountSetBean().getCommuteRemind())||ReadyUtil.getAccountSetBean().getCommuteRemind().equals("0")){
            commute_status_tx.setText("关闭");
        }else {
            commute_status_tx.setText("打开");
        }
    }

    /**
     * Blocks the screen with a progress dialog and sends the value as a string, "1" or "0". Both
     * callbacks close the dialog before doing anything else.
     */
    private void updateAccountSet(final String key,final int value){
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.updateAccountSet(this, key, String.valueOf(value), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                JSONObject obj = JSON.parseObject(new String(responseBody));
                if (obj.getIntValue("code") == 0){
                    AccountSetBean accountSetBean = ReadyUtil.getAccountSetBean();
                    // Only the two keys sent by onClick are written back; any other key is sent
                    // but leaves the cache unchanged.
                    if (key.equals("lockCarRemind")){
                        accountSetBean.setLockCarRemind(value+"");
                    }
                    if (key.equals("rainCloseWindow")){
                        accountSetBean.setRainCloseWindow(value+"");
                    }
                    ReadyUtil.setAccountSetBean(accountSetBean);
                }
                // Any other code leaves the cached bean as it was, so this undoes the flip.
                setCheckIv();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                setCheckIv();
                HttpApiHelper.onFailedHandler(getMyActivity(),responseBody,"updateAccountSet",error);
            }
        });
    }
}
