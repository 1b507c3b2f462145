package com.telvotor.wm.fragments;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.LoadingButton;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能 车辆控制
 *
 */
public class ControlFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    /**
     * Shared static list that carPagerPosition is clamped against.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray();
    @BindView(R.id.unlock)
    LoadingButton unlockBtn;
    @BindView(R.id.unlock_Iv)
    TextView unlock_Iv;
    @BindView(R.id.unlock_Tv)
    TextView unlock_Tv;
    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;
    @BindView(R.id.aircontioner_onoffLL)
    LinearLayout aircontioner_onoffLL;
    @BindView(R.id.aircontioner_onoff_Iv)
    TextView aircontioner_onoff_Iv;

    @BindView(R.id.aircontioner_onoff_Tv)
    TextView aircontioner_onoff_Tv;
    @BindView(R.id.car_search)
    LoadingButton carSearchBtn;
    @BindView(R.id.car_search_Iv)
    TextView car_search_Iv;
    @BindView(R.id.car_search_Tv)
    TextView car_search_Tv;

    @BindView(R.id.trunk_Iv)
    TextView trunk_Iv;

    @BindView(R.id.uvLight_Iv)
    TextView uvLight_Iv;
    @BindView(R.id.zwx_animation_iv)
    ImageView zwx_animation_iv;

    @BindView(R.id.tvDistance)
    TextView tvDistance;
    @BindView(R.id.disAlertTV)
    TextView disAlertTV;

    @BindView(R.id.lastDistance)
    TextView lastDistance;

    @BindView(R.id.socTV)
    TextView socTV;
    @BindView(R.id.chargeImg)
    ImageView chargeImg;

    @BindView(R.id.speedTV)
    TextView speedTV;

    @BindView(R.id.updateTimeTV)
    TextView updateTimeTV;

    @BindView(R.id.icon_refresh)
    ImageView icon_refresh;

    @BindView(R.id.carOwnerTV)
    TextView carOwnerTV;
    @BindView(R.id.addrTV)
    TextView addrTV;
    @BindView(R.id.batteryImg)
    ImageView batteryImg;
    @BindView(R.id.noLastDistance)
    LinearLayout noLastDistance;

    /**
     * These static flags are shared by all instances and persist across car switches until another
     * class clears them.
     */
    public static boolean isNeedDisconnectBT = false;
    public static boolean myCarisNeedDisconnectBT = false;

    private int carPagerPosition = 0;

    private ArrayList<View> images = new ArrayList<>();

    @BindView(R.id.BTStatusLL)
    FrameLayout BTStatusLL;
    @BindView(R.id.tvPlateNum)
    TextView tvPlateNum;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvVin)
    TextView tvVin;

    /**
     * Sets the lock, AC, trunk, search and UV icons from the cached status of the current VIN,
     * with the permission overrides applied.
     */
    private void setButtonTitleAndImg() { // 权限相关，车辆控制的图片title需要改变
        boolean carPermission;
        int role = 0;
        boolean needAuth = false;
        try { // 获取当前车辆的角色和权限
            role = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
            needAuth = UserInfo.getCurrentVehicleInfo().getIntValue("ifAuthValid") == 1;
            // Relation 2 without a valid authorization means no control permission. Any exception
            // while reading the vehicle info, such as missing info, is also treated as no
            // permission.
            if (role == 2 && !needAuth) { // 无权限
                carPermission = false;
            } else { // 有权限
                carPermission = true;
            }

        } catch (Exception e) {
            carPermission = false;
            e.printStackTrace();
        }

        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus
                (getActivity(), UserInfo.getCurrentVehicleVin());
        // Returning here leaves the dialog and views as they are. The 5-second task posted in
        // setCarData still dismisses the dialog and shows the views.
        if (carStatus == null || carStatus.getStatus() == null) {
            return;
        }
        int doorLock = carStatus.getStatus().getDoorLock();
        int lockStatus = doorLock;
        int trunkLockInt = carStatus.getStatus().getTrunkLock(); // 远程尾箱状态
        int trunkLock = trunkLockInt;
        int airConditioner = carStatus.getStatus().getAc(); // 空调状态
        int uvLightStatus  = carStatus.getStatus().getUvLight(); // 紫外线

        boolean isDoorLockValid = carStatus.getStatus().isDoorLockValid();

        if (isDoorLockValid) {
            // Without permission the lock, AC, trunk and UV icons always show their idle state,
            // whatever the car reports.
            if (!carPermission) { // 无权限
                lockStatus = 1;
            }
            switch (lockStatus) {
                case 0:
                    LogUtils.d("shangsuo1");
                    Drawable drawableTop9 = getActivity().getResources().getDrawable(R.mipmap.icon_unlock);
                    unlock_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop9, null, null);
                    unlock_Tv.setText("上锁");


                    // The pager child at carPagerPosition must be a FrameLayout. A wrong type or
                    // index is caught, and only the unlock overlay is skipped.
                    try{
                        FrameLayout slidingTabLayout = (FrameLayout) images.get(carPagerPosition);
                        showCarUnlockIcon(slidingTabLayout);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    break;
                case 1:
                    LogUtils.d("jiesuo1");
                    Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.icon_lock);
                    unlock_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
                    unlock_Tv.setText("解锁");
                    break;
            }
        } else {
            LogUtils.d("jiesuo2");
            Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.icon_lock);
            unlock_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
            unlock_Tv.setText("解锁");
        }

        if (carStatus.getStatus().getAcValid()) {
            if (!carPermission) { // 无权限
                airConditioner = 0;
            }
            switch (airConditioner) {
                case 0:// 关闭
                    Drawable drawableTop0 = getActivity().getResources().getDrawable(R.mipmap.icon_air_unlight);
                    aircontioner_onoff_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop0, null, null);
                    break;
                case 1:
                case 2:
                case 3:
                    Drawable drawableTop1 = getActivity().getResources().getDrawable(R.mipmap.icon_air_light);
                    aircontioner_onoff_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop1, null, null);
                    aircontioner_onoff_Iv.setTextColor(getResources().getColor(R.color.qing_green));
                    break;
            }
        } else {
            Drawable drawableTop0 = getActivity().getResources().getDrawable(R.mipmap.icon_air_unlight);
            aircontioner_onoff_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop0, null, null);
        }


        if (carStatus.getStatus().isTrunkLockValid()) { // 尾箱状态
            if (!carPermission) { // 无权限
                trunkLock = 1;
            }
            switch (trunkLock) {
                case 0:
                    Drawable drawableTop2 = getActivity().getResources().getDrawable(R.mipmap.icon_backtrunk_light);
                    trunk_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop2, null, null);
                    break;
                case 1:
                    Drawable drawableTop3 = getActivity().getResources().getDrawable(R.mipmap.icon_backtrunk_unlight);
                    trunk_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop3, null, null);
                    break;
            }
        } else {
            Drawable drawableTop3 = getActivity().getResources().getDrawable(R.mipmap.icon_backtrunk_unlight);
            trunk_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop3, null, null);
        }

        // The whistle setting 0, 1 or 2 picks the search icon. Any other value leaves the icon as
        // it was.
        if (SharedPreferencesUtil.instance().getisWhistle() == 2) {
            Drawable drawableTop6 = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_unlight);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop6, null, null);
        } else if (SharedPreferencesUtil.instance().getisWhistle() == 0) {
            Drawable drawableTop6 = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_def);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop6, null, null);
        } else if (SharedPreferencesUtil.instance().getisWhistle() == 1) {
            Drawable drawableTop6 = getActivity().getResources().getDrawable(R.mipmap.icon_searchcar_sdmd_unlight);
            car_search_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop6, null, null);
        }

        //  紫外线-----------
        if (carStatus.getStatus().isUvLightValid()) {
            if (!carPermission) { // 无权限
                uvLightStatus = 0;
            }
            switch (uvLightStatus) {
                case 0:// 已关闭
                    Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.ic_zwx_unlight);
                    uvLight_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
                    // frameAnimation must be assigned before this method runs. It is stopped
                    // before the view is hidden.
                    frameAnimation.stop();
                    zwx_animation_iv.setVisibility(View.INVISIBLE);

                    break;
                case 1:// 已开启
                    Drawable drawableTop9 = getActivity().getResources().getDrawable(R.mipmap.ic_zwx_light);
                    uvLight_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop9, null, null);
                    zwx_animation_iv.setVisibility(View.VISIBLE);
                    frameAnimation.start();
                    break;
            }
        } else {
            Drawable drawableTop8 = getActivity().getResources().getDrawable(R.mipmap.ic_zwx_unlight);
            uvLight_Iv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop8, null, null);
            frameAnimation.stop();
            zwx_animation_iv.setVisibility(View.INVISIBLE);
        }

        // The dialog is dismissed and all views are revealed only after every control icon has
        // been updated.
        MySimpleDialog.cancelSimpleDialog();
        showAllViews();
    }



    /**
     * An exception from updateCarControlState is swallowed, so setButtonRunningCarControl always
     * runs.
     */
    private void setCarControlState(){ // 车辆控制状态(解锁 空调 尾箱 寻车)设置
        try{
            updateCarControlState(UserInfo.getCurrentVehicleVin()); // 更新车辆控制状态
        }catch (Exception e){
            e.printStackTrace();
        }
        setButtonRunningCarControl(); // 车辆控制更新操作
    }



    /**
     * Stores carJO as the current vehicle, updates header texts and visibility, and starts the
     * status fetch. A null carJO does nothing.
     */
    private void setCarData(JSONObject carJO, boolean isNeedCheckInternetVehiclePosition) { // 选车后刷新车辆数据
        if(carJO == null) return;

        // The previous VIN must be read before saveCurrentVehiclesInfo overwrites it, because the
        // check further down compares it with the new car's VIN.
        String tempCurrentCarVin = UserInfo.getCurrentVehicleVin();

        UserInfo.saveCurrentVehiclesInfo(carJO);

        ((MainActivity) getActivity()).setXdGuideShow();

        // Relation 2 hides the AC controls. This method never makes them visible again for other
        // relations.
        if (carJO.getIntValue("relation") == 2) {
            aircontioner_onoffLL.setVisibility(View.GONE);
            airContionerOnOffBtn.setVisibility(View.GONE);
            aircontioner_onoff_Tv.setVisibility(View.GONE);
        }
        LogUtils.d("HomeFragment setCarData carJO:" + carJO.toString());
        int relation1 = carJO.getIntValue("relation");
        int activeStatus = carJO.getIntValue("activeStatus");
        LogUtils.d("setCarData carJO:relation" + relation1);
        LogUtils.d("setCarData carJO:activeStatus1" + activeStatus);
        // Only an owner (relation 1) of an active car gets full opacity back. Nothing here dims
        // the buttons.
        if (relation1 == 1 && activeStatus == 1) { // 已激活时恢复控制按钮透明度
            unlockBtn.setAlpha(1);
            unlock_Tv.setAlpha(1);
            carSearchBtn.setAlpha(1);
            car_search_Tv.setAlpha(1);
            airContionerOnOffBtn.setAlpha(1);
            aircontioner_onoff_Tv.setAlpha(1);

        }

        int testCarStatusStatus = AllViewShowStateUtil.checkFindCarWithNetwork(getActivity(), UserInfo.getCurrentVehicleVin());
        int isShowCarPosition = AllViewShowStateUtil.showCarPostion(getActivity(), UserInfo.getCurrentVehicleVin());
        int fourDoorLockByBT = AllViewShowStateUtil.checkFourDoorLockByBT(getActivity(), UserInfo.getCurrentVehicleVin());
        // The certificate is fetched only when there is a network, at least one of the three
        // feature checks is nonzero, and the app is not in virtual mode.
        if(NetUtil.checkNetwork(getActivity())
                && ((testCarStatusStatus != 0
                    || isShowCarPosition != 0
                    || fourDoorLockByBT != 0))){
            if(!BaseApplication.isVirtual) {
                getCert();
            }
        }

        // Only activeStatus 0 counts as inactive. Any other value is treated as active.
        if (carJO.getIntValue("activeStatus") == 0) { // 未激活状态
            isCurrentCarActive = false;
            addrTV.setText("暂无地理位置");
            disAlertTV.setText("");
        } else { // 激活状态
            isCurrentCarActive = true;
        }

        if (isCurrentCarActive) { // 已经激活状态
            if (HttpApis.checkMpKey(getActivity())) {
                startRefreshIconAnim();
            }

        } else {
            BTStatusLL.setVisibility(View.INVISIBLE);
        }

        String nickName = carJO.getString("nickName");
        String carNickName = "威马汽车";
        // The default name is used when nickName is null or empty.
        if (nickName != null && nickName.length() != 0) {
            carNickName = nickName;
        }
        carOwnerTV.setText(carNickName);
        String vin = carJO.getString("vin");
        tvVin.setText("" + vin);

        // seriesName is only checked for null. The name shown is packageName.
        if (carJO.getString("seriesName") != null && carJO.getString("packageName") != null) {
            String carName = "" + carJO.getString("packageName");
            tvName.setText(carName);
        }
        String licenseNo = carJO.getString("licenseNo");
        if (licenseNo == null || "".equals(licenseNo)) {
            licenseNo = "_ _ _ _";
        }
        tvPlateNum.setText("" + licenseNo);

        // The executor is created again only when the field has been cleared.
        if (backgroundExecutor == null) {
            backgroundExecutor = Executors.newFixedThreadPool(2);
        }
        String carVin = carJO.getString("vin");
        // Concatenating with "" turns a null VIN into the text "null", so two null VINs count as
        // the same car. A change of car, or a pending myCarisNeedDisconnectBT, sets
        // isNeedDisconnectBT; neither flag is cleared here.
        if (!("" + tempCurrentCarVin).equals("" + carVin)) {
            isNeedDisconnectBT = true;
        } else {
            if (myCarisNeedDisconnectBT) {
                isNeedDisconnectBT = true;
            }
        }
        // Keeps the pager index inside activyCarsJSONArray. When the array is empty the index
        // becomes -1, so the images.get calls below throw; they sit in try blocks, so only the car
        // image overlay is skipped.
        if (carPagerPosition >= activyCarsJSONArray.size()) {
            carPagerPosition = activyCarsJSONArray.size() - 1;
        }

        getCarAllStatus(vin, isCurrentCarActive, isNeedCheckInternetVehiclePosition); // 获取车辆状态信息

        // Pending callbacks are cleared first, so switching cars quickly leaves only one 5-second
        // fallback queued.
        showAllViewsHandler.removeCallbacksAndMessages(null);
        showAllViewsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MySimpleDialog.cancelSimpleDialog();
                showAllViews(); // 5秒后还没有获取到信息之后则显示
            }
        }, 5000);
    }

    /**
     * A Handler created with no arguments binds to the looper of the thread that builds the
     * fragment. The delayed task touches views, so that thread must be the main thread.
     */
    private Handler showAllViewsHandler = new Handler();

    private boolean isCurrentCarActive = false;    // 当前车辆是否已激活

    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);

    /**
     * One instance is reused, so its pattern is reapplied before each format.
     */
    DecimalFormat decimalFormat = new DecimalFormat();

    /**
     * For an inactive car every field is reset and the method returns before looking at carStatus.
     * A null carStatus only resets the car image, leaving earlier texts in place.
     */
    private void setCarStatus(CarStatus carStatus) {
        JSONObject carJO = UserInfo.getCurrentVehicleInfo();

        if(carJO != null){
            if(carJO.getIntValue("activeStatus") == 0){
                speedTV.setText("");
                updateTimeTV.setText("");
                lastDistance.setText("000");
                lastDistance.setVisibility(View.INVISIBLE);
                noLastDistance.setVisibility(View.VISIBLE);
                tvDistance.setText("_ _ _ _");
                socTV.setText("_ _");
                socTV.setAlpha(0.4f);
                addrTV.setText("暂无地理位置");
                disAlertTV.setText("");
                chargeImg.setVisibility(View.GONE);
                // The battery image background must be a ClipDrawable, or this cast throws.
                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                drawable.setLevel(0);
                showDefaultCarImg();
                icon_refresh.setVisibility(View.GONE);
                return;
            }else{
                socTV.setAlpha(1f);
                lastDistance.setVisibility(View.VISIBLE);
                noLastDistance.setVisibility(View.GONE);
                if(!BaseApplication.isVirtual) {
                    icon_refresh.setVisibility(View.VISIBLE);
                }
            }
        }


        if (carStatus == null) {
            showDefaultCarImg();
            return;
        }

        if(carStatus.getPosition() == null){
            addrTV.setText("暂无地理位置");
        }else {
            String province = carStatus.getPosition().getProvince();
            String cityName = carStatus.getPosition().getCity();
            String districtName = carStatus.getPosition().getDistrict();
            int gpsStatus = carStatus.getPosition().getGpsStatus();
            // A city text that contains "null" is treated as missing, just like a null or empty
            // one.
            if(cityName == null || cityName.length() == 0 || cityName.contains("null")){
                addrTV.setText("暂无地理位置");
            }else{
                // The address is shown only when gpsStatus is nonzero and showCarPostion returns
                // exactly 2.
                if(gpsStatus == 0
                        || AllViewShowStateUtil.showCarPostion(getActivity(), UserInfo.getCurrentVehicleVin()) != 2) {
                    addrTV.setText("暂无地理位置");
                }else{
                    // When the province equals the city, the name appears once. Virtual mode
                    // leaves out the "附近" suffix.
                    if (province != null
                            && province.equals(cityName)) { // 直辖市
                        if(BaseApplication.isVirtual){
                            addrTV.setText(cityName + districtName);
                        }else{
                            addrTV.setText(cityName + districtName + "附近");
                        }
                    } else {
                        if(BaseApplication.isVirtual){
                            addrTV.setText(province + cityName + districtName);
                        }else{
                            addrTV.setText(province + cityName + districtName +  "附近");
                        }
                    }
                }
            }

        }


        if (carStatus.getStatus() != null) {
            carStatus.getStatus().getAc();
            carStatus.getStatus().getAcValid();

            if (carStatus.getStatus().isDrivingRangeValid()
                        && AllViewShowStateUtil.showDistance(getActivity(), UserInfo.getCurrentVehicleVin()) != 0) {
                lastDistance.setVisibility(View.VISIBLE);
                noLastDistance.setVisibility(View.GONE);
                // The pattern pads the range to three digits, so 85 shows as "085". Ranges under
                // 50 also show the red low-range warning.
                decimalFormat.applyPattern("000");
                lastDistance.setText(decimalFormat.format(carStatus.getStatus().getDrivingRange()));
                if(carStatus.getStatus().getDrivingRange() < 50){
                    disAlertTV.setText("续航里程低！");
                    disAlertTV.setTextColor(Color.rgb(255, 79, 79));
                }else{
                    disAlertTV.setText("");
                }
            } else {
                disAlertTV.setText("");
                lastDistance.setVisibility(View.INVISIBLE);
                noLastDistance.setVisibility(View.VISIBLE);
            }

            String lastTime = carStatus.getStatus().getDrivingStatusName();
            if (AllViewShowStateUtil.showCarStatus(getActivity(), UserInfo.getCurrentVehicleVin()) != 0) {
                speedTV.setText(lastTime);
            }

            int odometer = carStatus.getStatus().getOdometer();
            // An odometer of 0 is shown as unknown.
            if (odometer != 0
                    && AllViewShowStateUtil.showAllDistance(getActivity(), UserInfo.getCurrentVehicleVin()) != 0) {
                tvDistance.setText(odometer + "km");
            } else {
                tvDistance.setText("_ _ _ _");
            }

            int battery = AllViewShowStateUtil.showBattery(getActivity(), UserInfo.getCurrentVehicleVin());
            if (carStatus.getStatus().isSocValid() && battery != 0) {
                socTV.setAlpha(1f);
                // This soc sets both the colour band (up to 10 red, up to 20 yellow) and the text.
                int soc = Math.round((carStatus.getStatus().getSoc()) / 10);
                if (soc <= 10) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_red);
                } else if (soc > 10 && soc <= 20) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_yellow);
                } else {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_small);
                }
                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                // Any nonzero SOC up to 10 is drawn at level 1000, so a nearly empty battery still
                // shows a tenth of the bar. Otherwise soc 65 gives level 6500.
                if (soc > 0 && soc <= 10) {
                    drawable.setLevel(1000);
                } else {
                    drawable.setLevel(soc * 100);
                }


                socTV.setText(soc + "%");
            } else {
                socTV.setText("_ _");
                socTV.setAlpha(0.4f);
                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                drawable.setLevel(0);
            }


            // This block runs after the SOC block and replaces the battery background and clip
            // level whenever charger data is valid, even if the SOC display was turned off above.
            int charger = carStatus.getStatus().getCharger();
            if (carStatus.getStatus().isChargerValid()) {
                // This rounds the raw SOC divided by ten as a float. For example, 655 becomes 65.5
                // and rounds to 66.
                int soc = Math.round(carStatus.getStatus().getSoc() / (float)10);
                if (soc <= 10) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_red);
                    chargeImg.setBackgroundResource(R.drawable.icon_charge_red);
                } else if (soc > 10 && soc <= 20) {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_yellow);
                    chargeImg.setBackgroundResource(R.drawable.icon_charge_yellow);
                } else {
                    batteryImg.setBackgroundResource(R.drawable.bg_battery_small);
                    chargeImg.setBackgroundResource(R.drawable.icon_charge_five);
                }

                // The remaining-time text is only written while charging. Otherwise disAlertTV
                // keeps whatever the driving range block set.
                if (charger == 0) {
                    chargeImg.setVisibility(View.GONE);
                } else {
                    chargeImg.setVisibility(View.VISIBLE);
                    if (carStatus.getStatus().isChargingCountdownValid()
                            && carStatus.getStatus().getChargingCountdown() > 0) {
                        if (carStatus.getStatus().getChargingCountdown() / 60 == 0) {
                            // The countdown is in minutes. For example, 45 shows only "剩余45分钟",
                            // while 135 shows "剩余2小时15分钟".
                            disAlertTV.setText("剩余" + carStatus.getStatus().getChargingCountdown() % 60 + "分钟");
                            disAlertTV.setTextColor(Color.WHITE);
                        } else {
                            disAlertTV.setText("剩余" + carStatus.getStatus().getChargingCountdown() / 60 + "小时"
                                    + carStatus.getStatus().getChargingCountdown() % 60 + "分钟");
                            disAlertTV.setTextColor(Color.WHITE);
                        }
                    }
                }

                ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
                if (soc > 0 && soc <= 10) {
                    drawable.setLevel(1000);
                } else {
                    // The clip level here comes from the raw SOC. For example, 655 times 10 gives
                    // level 6550 out of the ClipDrawable maximum of 10000.
                    drawable.setLevel(carStatus.getStatus().getSoc() * 10);
                }


            } else {
                chargeImg.setVisibility(View.GONE);
            }

            // The chart is drawn on the current pager page. The unlock overlay is added only when
            // the lock state is valid and 0.
            try{
                FrameLayout slidingTabLayout = (FrameLayout) images.get(carPagerPosition);
                CarStatusHelper.getInstance().showCarChart(getActivity(), carStatus, slidingTabLayout);

                int carLocked = carStatus.getStatus().getDoorLock();
                boolean isDoorLockValid = carStatus.getStatus().isDoorLockValid();
                LogUtils.d("home fragment doorLock=" + carLocked);
                LogUtils.d("home fragment isDoorLockValid=" + isDoorLockValid);
                if (isDoorLockValid) {
                    if (carLocked == 0) {
                        showCarUnlockIcon(slidingTabLayout);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }


        } else {
            speedTV.setText("");
            updateTimeTV.setText("");
            lastDistance.setText("000");
            lastDistance.setVisibility(View.INVISIBLE);
            noLastDistance.setVisibility(View.VISIBLE);
            tvDistance.setText("_ _ _ _");
            socTV.setText("_ _");
            socTV.setAlpha(0.4f);
            addrTV.setText("暂无地理位置");
            disAlertTV.setText("");
            chargeImg.setVisibility(View.GONE);
            ClipDrawable drawable = (ClipDrawable) batteryImg.getBackground();
            drawable.setLevel(0);
            showDefaultCarImg();
        }

    }



    FrameLayout ControlImgLL;

    AnimationsContainer.FramesSequenceAnimation frameAnimation;


}
