package com.telvotor.wm.fragments;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.CarChartHelper;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.RoundProgressBar;
import com.othershe.dutil.callback.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Car control tab: it shows or hides each control row based on what the vehicle supports,
 * downloads the car picture with a progress overlay, and handles the bluetooth key state.
 */
public class ControlFragment extends BaseFragment implements
        View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{

    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scroll_home;

    @BindView(R.id.trunkLL)
    LinearLayout trunkLL;

    @BindView(R.id.trunk)
    LoadingButton trunkBtn;

    @BindView(R.id.trunk_Tv)
    TextView trunk_Tv;

    @BindView(R.id.car_search)
    LoadingButton carSearchBtn;

    @BindView(R.id.car_search_Tv)
    TextView car_search_Tv;

    @BindView(R.id.unlock)
    LoadingButton unlockBtn;

    @BindView(R.id.unlock_Tv)
    TextView unlock_Tv;

    @BindView(R.id.zwxLL)
    LinearLayout zwxLL;

    @BindView(R.id.uvLight)
    LoadingButton uvLightBtn;

    @BindView(R.id.uvLight_Tv)
    TextView uvLight_Tv;

    @BindView(R.id.aircontioner_onoffLL)
    LinearLayout aircontioner_onoffLL;

    @BindView(R.id.aircontioner_onoff)
    LoadingButton airContionerOnOffBtn;

    @BindView(R.id.aircontioner_onoff_Tv)
    TextView aircontioner_onoff_Tv;

    @BindView(R.id.aircontioner_onoff_Iv)
    TextView aircontioner_onoff_Iv;

    @BindView(R.id.topViewFL)
    FrameLayout topViewFL;

    @BindView(R.id.aircontionerLL)
    LinearLayout aircontionerLL;


    @BindView(R.id.fastCheckLL)
    LinearLayout fastCheckLL;

    private int carPagerPosition = 0;
    private ArrayList<View> images = new ArrayList<>();
    FrameLayout overlayLayout;
    RoundProgressBar downloadProgressBar;
    Button actionButton;

    @BindView(R.id.carHomeLL)
    LinearLayout carHomeLL;

    @BindView(R.id.chargeLL)
    LinearLayout chargeLL;
    @BindView(R.id.automaticParkingLL)
    LinearLayout automaticParkingLL;
    @BindView(R.id.rpaParkingLL)
    LinearLayout rpaParkingLL;
    @BindView(R.id.havpParkingLL)
    LinearLayout havpParkingLL;
    @BindView(R.id.carWindowLL)
    LinearLayout carWindowLL;
    @BindView(R.id.carSeatHotLL)
    LinearLayout carSeatHotLL;

    @BindView(R.id.btStatusTV)
    TextView btStatusTV;
    private boolean isWindowAerationbt = true;
    private boolean isScuttleAerationbt=true;
    /**
     * A single worker keeps bluetooth key tasks ordered.
     */
    ExecutorService bleKeyExecutor = Executors.newFixedThreadPool(1);
    ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    /**
     * These are static, so they are shared across fragment instances. getBleKey reads both and
     * clears both.
     */
    public static boolean isNeedDisconnectBT = false;
    public static boolean myCarisNeedDisconnectBT = false;
    /**
     * Static list indexed by carPagerPosition when a download is retried in virtual mode.
     */
    public static JSONArray activyCarsJSONArray = new JSONArray();
    private Handler normalHandler =new Handler();

    /**
     * Sets the visibility of each control row from the AllViewShowStateUtil checks for the given
     * VIN. Nothing changes when there is no current vehicle info, so the views keep whatever state
     * they had before.
     */
    private void displayorHidden(String vincode) {
        if (UserInfo.getCurrentVehicleInfo() == null) {
            return;
        }
        /**
         * 四门锁网络控制
         */
        int checkFourDoorLockWithNetwork = AllViewShowStateUtil.checkFourDoorLockWithNetwork(getActivity(), vincode);
        switch (checkFourDoorLockWithNetwork) {
            case 0:
                unlockBtn.setVisibility(View.GONE);
                unlock_Tv.setVisibility(View.GONE);
                break;
            case 1:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 四门锁蓝牙控制
         */
        int checkFourDoorLockByBT = AllViewShowStateUtil.checkFourDoorLockByBT(getActivity(), vincode);
        // This switch runs after the network switch above and sets the same two views. For results
        // 0, 1 and 2 the bluetooth check therefore decides the final state of the unlock button.
        // Any other value leaves the network result in place.
        switch (checkFourDoorLockByBT) {
            case 0:
                unlockBtn.setVisibility(View.INVISIBLE);
                unlock_Tv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                unlockBtn.setVisibility(View.VISIBLE);
                unlock_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 寻车网络控制
         */
        int checkFindCarWithNetwork = AllViewShowStateUtil.checkFindCarWithNetwork(getActivity(), vincode);
        switch (checkFindCarWithNetwork){
            case 0:
                carSearchBtn.setVisibility(View.INVISIBLE);
                car_search_Tv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 寻车蓝牙控制
         */
        int checkFindCarByBT = AllViewShowStateUtil.checkFindCarByBT(getActivity(), vincode);
        // Same override order as the door lock: for 0, 1 and 2 the bluetooth check replaces the
        // network result for the find-car button.
        switch (checkFindCarByBT){
            case 0:
                carSearchBtn.setVisibility(View.INVISIBLE);
                car_search_Tv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                carSearchBtn.setVisibility(View.VISIBLE);
                car_search_Tv.setVisibility(View.VISIBLE);
                break;
        }
        /**
         * 空调网络控制
         */
        int  acButtonShow = AllViewShowStateUtil.acButtonShow(getActivity(),vincode);
        Log.d("acNetwork",acButtonShow +"----2");
        switch (acButtonShow){
            case 0:
                aircontioner_onoffLL.setVisibility(View.GONE);
                airContionerOnOffBtn.setVisibility(View.GONE);
                aircontioner_onoff_Tv.setVisibility(View.GONE);
                break;
            // In this case the row is shown but the button is dimmed to 0.3 and disabled. The text
            // view is hidden only while a control command for "ac" is executing.
            case 1:
                aircontioner_onoffLL.setVisibility(View.VISIBLE);
                airContionerOnOffBtn.setAlpha(0.3f);
                aircontioner_onoff_Tv.setAlpha(0.3f);
                airContionerOnOffBtn.setEnable(false);
                if (CarControlStatusMachine.getInstance().checkCarControlExecuting()&&
                        "ac".equals(CarControlStatusMachine.getInstance().getCarControlDevice())){
                    aircontioner_onoff_Iv.setVisibility(View.INVISIBLE);
                }else {
                    LogUtils.d("空调文字显示");
                    airContionerOnOffBtn.setLoading(false);
                    aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
                }
                airContionerOnOffBtn.setEnable(false);
                break;
            case 2:
                airContionerOnOffBtn.setAlpha(1.0f);
                aircontioner_onoff_Tv.setAlpha(1.0f);
                aircontioner_onoffLL.setVisibility(View.VISIBLE);
                aircontioner_onoff_Tv.setVisibility(View.VISIBLE);
                airContionerOnOffBtn.setVisibility(View.VISIBLE);
                // Hides the text view while an "ac" command is executing. Otherwise the loading
                // state is cleared so the button does not keep spinning after the command has
                // ended.
                if (CarControlStatusMachine.getInstance().checkCarControlExecuting()&&
                        "ac".equals(CarControlStatusMachine.getInstance().getCarControlDevice())){
                    aircontioner_onoff_Iv.setVisibility(View.INVISIBLE);
                }else {
                    LogUtils.d("空调文字显示");
                    airContionerOnOffBtn.setLoading(false);
                    aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
                }

                airContionerOnOffBtn.setEnable(true);
                break;
        }

        int trunknetworkOpen = AllViewShowStateUtil.trunknetworkOpen(getActivity(), vincode);
        int trunkbyBt = AllViewShowStateUtil.trunkbyBt(getActivity(), vincode);
        LogUtils.d("trunknetworkOpen===" + trunknetworkOpen);
        LogUtils.d("trunkBybt===" + trunkbyBt);
        // Either channel reporting 2 is enough to enable the trunk button. Either reporting 1
        // shows it dimmed and disabled. Anything else removes the row.
        if (trunknetworkOpen == 2 || trunkbyBt == 2) {
            LogUtils.d("trunkBybt show");
            trunkLL.setVisibility(View.VISIBLE);
            trunkBtn.setVisibility(View.VISIBLE);
            trunk_Tv.setVisibility(View.VISIBLE);
            trunkBtn.setEnable(true);
            trunkBtn.setAlpha(1.0f);
            trunk_Tv.setAlpha(1.0f);
        } else {
            if (trunknetworkOpen == 1 || trunkbyBt == 1) {
                LogUtils.d("trunkBybt FUNC_DISABLE");
                trunkLL.setVisibility(View.VISIBLE);
                trunkBtn.setVisibility(View.VISIBLE);
                trunk_Tv.setVisibility(View.VISIBLE);
                trunkBtn.setEnable(false);
                trunkBtn.setAlpha(0.3f);
                trunk_Tv.setAlpha(0.3f);
            } else {
                LogUtils.d("trunkBybt FUNC_HIDDEN");
                trunkLL.setVisibility(View.GONE);
                trunkBtn.setVisibility(View.GONE);
                trunk_Tv.setVisibility(View.GONE);
            }
        }

        int uvLightControl = AllViewShowStateUtil.uvLightControl(getActivity(), vincode);
        LogUtils.d("uvLight===" + uvLightControl);
        if (uvLightControl == 2) {
            LogUtils.d("uvLight show");
            zwxLL.setVisibility(View.VISIBLE);
            uvLightBtn.setVisibility(View.VISIBLE);
            uvLight_Tv.setVisibility(View.VISIBLE);
            uvLightBtn.setEnable(true);
            uvLightBtn.setAlpha(1.0f);
            uvLight_Tv.setAlpha(1.0f);
        } else {
            if (uvLightControl == 1) {
                zwxLL.setVisibility(View.VISIBLE);
                uvLightBtn.setVisibility(View.VISIBLE);
                uvLight_Tv.setVisibility(View.VISIBLE);
                uvLightBtn.setEnable(false);
                uvLightBtn.setAlpha(0.3f);
                uvLight_Tv.setAlpha(0.3f);
            } else {
                zwxLL.setVisibility(View.GONE);
                uvLightBtn.setVisibility(View.GONE);
                uvLight_Tv.setVisibility(View.GONE);
            }
        }

            /*
             * 查看充电是否开或关
			 */
        int chargeOnOff = AllViewShowStateUtil.chargeOnOff(getActivity(), vincode);
			/*
			 * 查看充电桩是否开或关
			 */
        int chargingPile = AllViewShowStateUtil.chargingPile(getActivity(), vincode);
        // The charge row is hidden only when both the charge switch and the charging pile checks
        // return 0.
        if (chargeOnOff == 0 && chargingPile == 0) {
            chargeLL.setVisibility(View.GONE);
        } else {
            chargeLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看车窗透气
			 */
        int carWindowNetwork = AllViewShowStateUtil.carWindowNetwork(getActivity(), vincode);
        int carWindowventilateNetwork = AllViewShowStateUtil.carWindowventilateNetwork(getActivity(), vincode);
        // These flags are kept in fields, and the window row below is shown when either the window
        // or the sunroof check allows aeration.
        if (carWindowNetwork == 0 && carWindowventilateNetwork == 0) {
            isWindowAerationbt = false;
        } else {
            isWindowAerationbt = true;
        }

            /*
             * 查看天窗透气
			 */
        int sunroofControl = AllViewShowStateUtil.sunroofControl(getActivity(), vincode);
        int sunroofRiseup = AllViewShowStateUtil.sunroofRiseup(getActivity(), vincode);
        LogUtils.d("sunroofNetwork :sunroofVentilate：carWindowNetwork===" + sunroofControl + ":" + sunroofRiseup + ":" + carWindowNetwork);
        if (sunroofControl == 0 && sunroofRiseup == 0) {
            isScuttleAerationbt = false;
        } else {
            isScuttleAerationbt = true;
        }

        if (isWindowAerationbt || isScuttleAerationbt) {
            carWindowLL.setVisibility(View.VISIBLE);
        } else {
            carWindowLL.setVisibility(View.GONE);
        }

        // This is the same check as the first ac switch, called a second time. Here it only drives
        // the outer air-conditioner section: any nonzero result shows it.
        int acShow = AllViewShowStateUtil.acButtonShow(getActivity(), vincode);
        if (acShow != 0) {
            aircontionerLL.setVisibility(View.VISIBLE);
        } else {
            aircontionerLL.setVisibility(View.GONE);
        }

        int isExist = AllViewShowStateUtil.fastCheck(getActivity(), vincode);
        if (isExist != 0) {
            fastCheckLL.setVisibility(View.VISIBLE);
        } else {
            fastCheckLL.setVisibility(View.GONE);
        }

            /*
             * 查看车家互联:需开启场景且支持米家或格力
			 */
        int miFamily = AllViewShowStateUtil.showMiFamily(getActivity(), vincode);
        int sceneRegistration = AllViewShowStateUtil.showScene(getActivity(), vincode);
        int geLi = AllViewShowStateUtil.showGeli(getActivity(), vincode);
        // Needs the scene check at 2 and at least one of the two home links at 2. For example,
        // scene 2 with miFamily 1 and geLi 2 shows the row.
        if (sceneRegistration == 2 && (miFamily == 2 || geLi == 2)) {
            carHomeLL.setVisibility(View.VISIBLE);
        } else {
            carHomeLL.setVisibility(View.GONE);
        }

            /*
             * 查看座椅加热
			 */
        int seatHot = AllViewShowStateUtil.seatHotOnOff(getActivity(), vincode);
        if (seatHot != 2) {
            carSeatHotLL.setVisibility(View.GONE);
        } else {
            carSeatHotLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看havp
			 */
        int isShowHavp = AllViewShowStateUtil.showHavp(getActivity(), vincode);
        if (isShowHavp != 2) {
            havpParkingLL.setVisibility(View.GONE);
        } else {
            havpParkingLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看rpa
			 */
        int isShowRpa = AllViewShowStateUtil.showRpa(getActivity(), UserInfo.getCurrentVehicleVin());
        // Uses UserInfo.getCurrentVehicleVin() rather than the vincode parameter, so this row
        // follows the current vehicle even when a different VIN is passed in.
        if (isShowRpa != 2) {
            rpaParkingLL.setVisibility(View.GONE);
        } else {
            rpaParkingLL.setVisibility(View.VISIBLE);
        }

            /*
             * 查看泊车
			 */
        automaticParkingLL.setVisibility(View.GONE);

    }
    /**
     * 同步下载车辆图片
     **/
    private synchronized boolean downloadCarChart(final JSONObject mInfoObject) {
        boolean isSuccess = CarChartHelper.getInstance().downloadCarChart(getActivity(), mInfoObject, new DownloadCallback() {
            @Override
            public void onCancel() {
                LogUtils.d("downloadCarChart onCancel");
                // Cancel, error and finish clear isDownloading. Start, progress, pause and wait
                // set it.
                CarChartHelper.getInstance().isDownloading=false;
            }

            @Override
            public void onError(String s) {
                LogUtils.d("downloadCarChart onError");
                CarChartHelper.getInstance().isDownloading=false;
                // cancel the download and remove the partial file
                try {
                    // The partial file is located as imgId inside the CarChart directory on
                    // external storage. A missing imgUrl or imgId throws here and is only logged.
                    CarChartHelper.getInstance().downloadManger.cancel(mInfoObject.getString("imgUrl"));
                    String chartDir = Environment.getExternalStorageDirectory() + "/Acme-Auto/CarChart";
                    String imgId = mInfoObject.getString("imgId");
                    File file = new File(chartDir + "/" + imgId);
                    CarChartHelper.getInstance().deleteFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (downloadProgressBar != null) {
                        downloadProgressBar.setVisibility(View.INVISIBLE);
                    }
                    // Brings back the redownload button that onStart hid, so the user can retry
                    // after a failure.
                    if (actionButton != null) {
                        actionButton.setVisibility(View.VISIBLE);
                    }
                    hideShadow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(File file) {
                CarChartHelper.getInstance().isDownloading=false;
                LogUtils.d("downloadCarChart onFinish");
                try {
                    hideShadow();
                    // The helper is destroyed and the archive unpacked before the delayed redraw
                    // below, which reads the unpacked chart.
                    CarChartHelper.getInstance().destroy();
                    overlayLayout.setVisibility(View.GONE);
                    CarChartHelper.getInstance().unzipFile(getActivity(), UserInfo.getCurrentVehicleInfo());
                    // Redraws the chart 1500 ms later on normalHandler. The item at
                    // carPagerPosition in images must be a FrameLayout.
                    normalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(getActivity(), UserInfo.getCurrentVehicleVin());
                                FrameLayout itemLayout = (FrameLayout) images.get(carPagerPosition);
                                CarStatusHelper.getInstance().showCarChart(getActivity(), carStatus, itemLayout);
                                int iDoorLock = carStatus.getStatus().getDoorLock();
                                boolean readBoolValid = carStatus.getStatus().isDoorLockValid();
                                LogUtils.d("home fragment doorLock=" + iDoorLock);
                                LogUtils.d("home fragment isDoorLockValid=" + readBoolValid);
                                // The unlock icon is added only when the lock value is valid and
                                // equals 0.
                                if (readBoolValid && iDoorLock == 0) {
                                    showCarUnlockIcon(itemLayout);
                                }
                            } catch (Exception e) {
                                // If reading the status or drawing fails, the same page item falls
                                // back to the auth-invalid chart. A failure in that fallback is
                                // also only logged.
                                try {
                                    FrameLayout itemLayout = (FrameLayout) images.get(carPagerPosition);
                                    CarStatusHelper.getInstance().showCarChartWithAuthInvalid(getActivity(),UserInfo.getCurrentVehicleInfo(), itemLayout);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                    }, 1500);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause() {
                LogUtils.d("downloadCarChart onPause");
                CarChartHelper.getInstance().isDownloading=true;
            }

            @Override
            public void onProgress(long l, final long ll, final float v) {

                CarChartHelper.getInstance().isDownloading=true;
                LogUtils.d("downloadCarChart onProgress l="+l+" ll="+ll+" v="+v);
                try{
                    if (downloadProgressBar != null) {
                        // Progress is truncated to an int, so 42.9 shows as 42.
                        downloadProgressBar.setProgress((int)v);
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onStart(long l, long ll, float v) {
                CarChartHelper.getInstance().isDownloading=true;
                try {
                    showShadow();
                    LogUtils.d("downloadCarChart onStart");

                    // Removes the previous overlay before inflating a new one, so repeated starts
                    // leave only one loading overlay in topViewFL.
                    if (overlayLayout != null)
                        topViewFL.removeView(overlayLayout);
                    overlayLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.car_chart_loading, null);
                    overlayLayout.setTag("roundProgressBar");
                    topViewFL.addView(overlayLayout);

                    downloadProgressBar = (RoundProgressBar)overlayLayout.findViewById(R.id.roundProgressBar);
                    actionButton = (Button)overlayLayout.findViewById(R.id.redownloadBtn);
                    if (downloadProgressBar != null) {
                        downloadProgressBar.setVisibility(View.VISIBLE);
                    }
                    if(actionButton != null){
                        actionButton.setVisibility(View.INVISIBLE);
                    }
                    // Retry: in virtual mode it downloads the chart for the car at
                    // carPagerPosition in activyCarsJSONArray again. Otherwise it starts a
                    // pull-to-refresh. Nothing happens without a network.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(NetUtil.checkNetwork(getActivity())) {
                                if (BaseApplication.isVirtual) {
                                    downloadCarChart((JSONObject) activyCarsJSONArray.get(carPagerPosition));
                                } else {
                                    scroll_home.setRefreshing(true);
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // Returning here skips the progress reset below whenever the overlay setup
                    // failed.
                    return;
                }

                try{
                    if (overlayLayout != null) {
                        downloadProgressBar.setProgress(0);
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onWait() {
                LogUtils.d("downloadCarChart onWait");
                CarChartHelper.getInstance().isDownloading=true;
            }
        });
        return isSuccess;
    }
    /*
     * 获取蓝牙钥匙**/
    private void getBleKey() {
        if (BaseApplication.isVirtual){
            return;
        }
        // The executor is rebuilt when it has been set to null, so calls after teardown still get
        // a single worker.
        if (bleKeyExecutor==null)
            bleKeyExecutor = Executors.newFixedThreadPool(1);
        LogUtils.d("HomeFragmenet:getBleKey():isNeedDisconnectBT:"+isNeedDisconnectBT);
        // The single thread runs key requests one at a time in the order they were submitted.
        bleKeyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isNeedDisconnectBT) {
                    // Both static flags are cleared before disconnecting, so a request queued
                    // behind this one skips the disconnect.
                    isNeedDisconnectBT = false;
                    myCarisNeedDisconnectBT = false;
                    BleHelper.staticDissConnectBLE(3);

                    int fc = BleHelper.getConnectionState();
                    boolean isCarKeyEnable = BleHelper.hasKey();
                    if (isCarKeyEnable) {

                        final int finalFc = fc;
                        // The status text changes only when the key exists and the connection
                        // state is anything but 2.
                        if (finalFc != 2) {
                            // Text updates must run on the UI thread because this code runs on the
                            // executor thread. getActivity() is null once the fragment is
                            // detached.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btStatusTV.setText("车辆蓝牙未连接");
                                }
                            });
                        }

                    } else {
                        // Without a key, a connection in state 2 is dropped before the status text
                        // is set.
                        if(fc==2){
                            BleHelper.staticDissConnectBLE(4);
                        }

                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btStatusTV.setText("车辆蓝牙钥匙不可用");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Always runs, whether or not a disconnect was requested.
                getBleKeyAtFragement();
            }
        });
    }

}
