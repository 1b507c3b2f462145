/*
 * Shows heating controls for the current vehicle's driver and passenger seats and switches them
 * through CarControlActionsHelper. innitData reads each seat's on/off state and data validity from
 * CarStatusHelper into two static flags, dims buttons whose data is invalid, and registers a local
 * broadcast receiver. A tap sends the on or off command according to the flag. The result comes
 * back as a "car_control_bc_action" broadcast, which flips the flag, swaps the label and fades the
 * seat's heat overlay in or out. onResume puts a button back into its loading state while
 * CarControlStatusMachine reports that a command for that seat is still running, and onDestroy
 * unregisters the receiver.
 */
package com.telvotor.wm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.utils.CarControlActionsHelper;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.LoadingButton;

import java.io.IOException;
import java.io.InputStream;

public class CarSeatHotActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.car_state)
    ImageView car_state;
    @BindView(R.id.iv_topBack)
    LinearLayout ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.loadBtn_rel)
    RelativeLayout loadBtn_rel;
    /**
     * On_A with its label On_A_Tv drives the driver seat, and On_B with On_B_Tv drives the
     * passenger seat, as the keys sent in onClick show.
     */
    @BindView(R.id.On_A)
    LoadingButton On_A;
    @BindView(R.id.On_B)
    LoadingButton On_B;
    @BindView(R.id.On_A_Tv)
    TextView On_A_Tv;
    @BindView(R.id.On_B_Tv)
    TextView On_B_Tv;
    @BindView(R.id.rl_seatHot_B)
    FrameLayout rl_seatHot_B;
    @BindView(R.id.rl_seatHot_A)
    FrameLayout rl_seatHot_A;
    /**
     * Seat states shared by every instance of the activity: 0 means off and any other value means
     * on. innitData overwrites them from the status lookup, and the receiver or the static setters
     * change them after a command succeeds.
     */
    private static int isDriverSeatOpen, isPassengerSeatOpen;

    @Override
    public void innitData() {
        // Both LoadingButtons send their taps to this activity's onClick, which tells them apart
        // by tag.
        On_A.setOnBtnClickListener(this);
        On_B.setOnBtnClickListener(this);
        On_B.initLoadingBtn();
        On_A.initLoadingBtn();
        On_B.animEnable = false;
        On_A.animEnable = false;
        On_B.carWindowButton = true;
        On_A.carWindowButton = true;
        try {
            // A vehicle tag containing "-2" selects the alternate left and right seat artwork. A
            // missing vehicle record or tag throws here and is caught, so the layout's default
            // seat backgrounds stay.
            String currentVehicleTag = UserInfo.getCurrentVehicleInfo().getString("tag");
            if (currentVehicleTag.contains("-2") == true) {
                rl_seatHot_A.setBackgroundResource(R.mipmap.seat_2_left);
                rl_seatHot_B.setBackgroundResource(R.mipmap.seat_2_right);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the status lookup throws, the static flags keep their earlier values, so both buttons
        // are disabled and dimmed.
        try {
            // Each value comes from its own getCarStatus call for the current VIN. A null status
            // anywhere in the chain lands in the catch below.
            isDriverSeatOpen = CarStatusHelper.getInstance()
                    .getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin())
                    .getStatus().getDriverSeatHeating();
            isPassengerSeatOpen = CarStatusHelper.getInstance()
                    .getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin())
                    .getStatus().getPassengerSeatHeating();
            boolean datavalid = CarStatusHelper.getInstance()
                    .getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin())
                    .getStatus().isDriverSeatHeatingValid();
            // Invalid data disables the button and sets it to 30% opacity, but the seat overlay
            // further down still follows the flag.
            if (datavalid == false) {
                On_A.setEnable(false);
                On_A.setAlpha(0.3f);
            }
            boolean passdatavalid = CarStatusHelper.getInstance()
                    .getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin())
                    .getStatus().isPassengerSeatHeatingValid();
            if (passdatavalid == false) {
                On_B.setEnable(false);
                On_B.setAlpha(0.3f);
            }
            // A seat that is off starts with its heat overlay fully transparent, so the fade-in in
            // the receiver starts from nothing.
            if (isDriverSeatOpen == 0) {
                rl_seatHot_A.setAlpha(0);
            }
            if (isPassengerSeatOpen == 0) {
                rl_seatHot_B.setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            On_A.setEnable(false);
            On_A.setAlpha(0.3f);
            On_B.setEnable(false);
            On_B.setAlpha(0.3f);
        }

        int height = StatusBarUtils.getStatusBarHeight(this);//获取状态栏高度
        topView.setPadding(0, height, 0, 0);
        tvTopTitle.setText("座椅加热");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of the button row is a fixed fraction of the display height, computed in
        // integers with the multiplication first: a height of 2000 gives 2000 * 6529 = 13058000,
        // and dividing by 10000 gives 1305.
        params.setMargins(0, DisplayUtil.getDisplayHeight() * 6529 / 10000, 0, 0);
        loadBtn_rel.setLayoutParams(params);
        setBackgroundFromServer();//根据服务器图片设置背景
        setStatusBarHighLight();//设置状态栏高亮
        // The receiver stays registered from here until onDestroy.
        BoradcastReceiver();
    }

    /**
     * Handles command results. Only "car_control_bc_action" has a case, so the other registered
     * action passes through the switch with no effect.
     */
    private BroadcastReceiver carControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "car_control_bc_action":
                    // Clearing the pending command and the status machine means a later onResume
                    // no longer treats this command as running.
                    BaseApplication.getInstance().setCommand("");
                    CarControlStatusMachine.getInstance().clearData();
                    String device = intent.getStringExtra("device");
                    String msg = intent.getStringExtra("msg");
                    boolean isSucc = intent.getBooleanExtra("isSucc", false);
                    LogUtils.d(" carWindow carControlReceiver invoked,device="
                            + device + " isSucc=" + isSucc + " msg:" + msg);
                    // Routing is by substring: "driverseatheating" or "driverSeatHeating" contains
                    // "iver", and the passenger keys contain "sen". A device string containing
                    // neither is ignored, and no toast is shown.
                    if (device.contains("iver")) {//主驾
                        // Loading ends and the button is enabled again whatever the outcome. On
                        // failure the flag, the label and the overlay stay as they were, and only
                        // the toast shows msg.
                        On_A_Tv.setVisibility(View.VISIBLE);
                        On_A.setLoading(false);
                        On_A.setEnable(true);
                        // A success while the flag is 0 means the seat was just turned on, so the
                        // flag becomes 1 and the label offers "关闭" (close).
                        if (isSucc == true && isDriverSeatOpen == 0) {
                            CarSeatHotActivity.setIsDriverSeatOpen(1);
                            On_A_Tv.setText("关闭");
                            // Background fade-in: steps i = 1..10 post alpha 0.1, 0.2 … 1.0, 100
                            // ms apart, so the overlay reaches full opacity after about one
                            // second. postAlpha moves each change onto the view's UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 1; i <= 10; i++) {
                                        postAlpha(rl_seatHot_A, i * 0.1f);
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        } else if (isSucc == true && isDriverSeatOpen != 0) {
                            // A success while the flag is nonzero means the seat was just turned
                            // off, so the label offers "开启" (open) again.
                            CarSeatHotActivity.setIsDriverSeatOpen(0);
                            On_A_Tv.setText("开启");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 1; i <= 10; i++) {
                                        // Fade-out mirrors the fade-in: 1 - i*0.1 gives 0.9, 0.8 …
                                        // and 0.0 at the tenth step.
                                        postAlpha(rl_seatHot_A, (float) (1 - (i * 0.1)));
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                        WMToast.showWMToast(msg);
                    } else if (device.contains("sen")) {//副驾
                        // The passenger branch mirrors the driver branch, using On_B, On_B_Tv,
                        // rl_seatHot_B and isPassengerSeatOpen.
                        On_B_Tv.setVisibility(View.VISIBLE);
                        On_B.setLoading(false);
                        On_B.setEnable(true);
                        if (isSucc == true && isPassengerSeatOpen == 0) {
                            CarSeatHotActivity.setIsPassengerSeatOpen(1);
                            On_B_Tv.setText("关闭");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 1; i <= 10; i++) {
                                        postAlpha(rl_seatHot_B, i * 0.1f);
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        } else if (isSucc == true && isPassengerSeatOpen != 0) {
                            CarSeatHotActivity.setIsPassengerSeatOpen(0);
                            On_B_Tv.setText("开启");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 1; i <= 10; i++) {
                                        postAlpha(rl_seatHot_B, (float) (1 - (i * 0.1)));
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                        WMToast.showWMToast(msg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {

        // Nulling the receiver after unregistering keeps this block from unregistering it a second
        // time. Any exception here is only printed, so super.onDestroy always runs.
        try {//强制销毁
            if (carControlReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(carControlReceiver);
                carControlReceiver = null;
            }
            // This frees only a bitmap set as car_state's image drawable. The backgrounds that
            // setBackgroundFromServer applies are not touched.
            releaseImageViewResouce(car_state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // 本地广播
    private void BoradcastReceiver() {
        // The filter includes "update_car_control_action", but the receiver's switch ignores it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("car_control_bc_action");
        filter.addAction("update_car_control_action");
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app through the same
        // manager arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(carControlReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_car_seathot;
    }

    @OnClick(R.id.iv_topBack)
    public void onbacklicked() {
        backAction();
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtil reports as coming too soon after the previous one (window argument
        // 1000) is only logged and sends nothing.
        if (ClickUtil.isFastDoubleClick(1000)) {
            LogUtils.d("--HomeFragment your hand fast--");
        } else {
            // The clicked view is compared by identity with the object each LoadingButton stores
            // as its tag, not with the button itself.
            if (v == On_B.getTag()) {
                // The command is the opposite of the current flag: 0 sends true (turn on) and
                // nonzero sends false (turn off). The flag itself changes only when the result
                // broadcast reports success.
                if (isPassengerSeatOpen == 0) {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(CarSeatHotActivity.this, On_B, "passengerSeatHeating", true, On_B_Tv);
                } else {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(CarSeatHotActivity.this, On_B, "passengerSeatHeating", false, On_B_Tv);
                }
            } else if (v == On_A.getTag()) {
                if (isDriverSeatOpen == 0) {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(CarSeatHotActivity.this, On_A, "driverSeatHeating", true, On_A_Tv);
                } else {
                    CarControlActionsHelper.setFragranceOrAnionOrHotSeat(CarSeatHotActivity.this, On_A, "driverSeatHeating", false, On_A_Tv);
                }
            }
        }
    }

    /**
     * Recycling happens only for a live bitmap. The drawable is detached from the view first, so
     * the view never draws a recycled bitmap. A null view, a non-bitmap drawable or an already
     * recycled bitmap is left alone.
     */
    private void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageDrawable(null);
                bitmap.recycle();
            }
        }
    }

    /**
     * The background falls back to the bundled carbg_ac image when there is no current vehicle
     * record or when no "air_main.pngwm" image exists on external storage for the vehicle's imgId.
     */
    private void setBackgroundFromServer() {
        JSONObject jo = UserInfo.getCurrentVehicleInfo();
        if (jo == null) {
            setImagelessMemory(R.drawable.carbg_ac);
            return;
        }
        String imgId = jo.getString("imgId");
        //获取图片资源
        Bitmap bitmap = DisplayUtil.getImageFromExternalStorage(imgId, "air_main.pngwm");
        if (bitmap == null) {
            setImagelessMemory(R.drawable.carbg_ac);
            return;
        }
        // The old background is cleared before the downloaded bitmap is wrapped and set.
        car_state.setBackground(null);
        car_state.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Decodes a raw resource with reduced-memory options and sets it as car_state's background.
     */
    private void setImagelessMemory(int id) {
        //内存优化(减小图片占用内存)
        BitmapFactory.Options option = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the bitmap
        // size but drops the alpha channel.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inPurgeable = true;
        option.inInputShareable = true;
        //获取资源图片
        InputStream is = this.getResources().openRawResource(id);
        Bitmap bit;
        try {
            bit = BitmapFactory.decodeStream(is, null, option);
        } finally {
            // The finally block closes the stream even when decoding throws. A failure to close is
            // only printed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        car_state.setBackground(new BitmapDrawable(this.getResources(), bit));
    }

    /**
     * Static setters let the flags be changed without an instance. The receiver calls them after a
     * successful command.
     */
    public static void setIsDriverSeatOpen(int isDriverSeatOpen) {
        CarSeatHotActivity.isDriverSeatOpen = isDriverSeatOpen;
    }

    public static void setIsPassengerSeatOpen(int isPassengerSeatOpen) {
        CarSeatHotActivity.isPassengerSeatOpen = isPassengerSeatOpen;
    }

    /**
     * The fade threads are not on the UI thread, so each alpha change is posted to the view's
     * message queue and runs there in posting order.
     */
    private void postAlpha(final View view, final float alpha) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(alpha);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a seat command is still running, as after leaving and reopening the screen, that
        // seat's button shows loading, is disabled and hides its label until the result broadcast
        // resets it. Any other device key matches no case and changes nothing.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting() == true) {//正在执行车控
            String device = CarControlStatusMachine.getInstance().getCarControlDevice();
            switch (device) {
                case "driverseatheating"://主驾座椅加热
                    On_A_Tv.setVisibility(View.GONE);
                    On_A.setLoading(true);
                    On_A.setEnable(false);
                    break;
                case "passengerseatheating"://副驾座椅加热
                    On_B_Tv.setVisibility(View.GONE);
                    On_B.setLoading(true);
                    On_B.setEnable(false);
                    break;
            }
        }
    }
}
