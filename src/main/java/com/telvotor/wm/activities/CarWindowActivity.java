/*
 * Screen that draws the car's four windows and sunroof as Lottie animations and lets the user send
 * open, vent and close commands for them. innitData places the buttons and calls initDatas, which
 * picks one of four set-ups from the current vehicle info: no vehicle, inactive, relation 2, or
 * full control. Only the full-control set-up wires the button listeners and registers the
 * broadcast receiver. Status is fetched through HttpApis, then read back from the CarStatusHelper
 * cache into carControlMap and passed to updateUI, which sets button titles and runs animations.
 * carControlMap and clickView are shared by onClick, the receiver and updateUI.
 */
package com.telvotor.wm.activities;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.CarControlActionsHelper;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.VirtualHelper;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.LoadingButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The four LoadingButtons report taps here through setOnBtnClickListener, so onClick is the single
 * entry point for every window and sunroof command.
 */
public class CarWindowActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.iv_topBack)
	LinearLayout ivTopBack;
	@BindView(R.id.tv_topTitle)
	TextView tvTopTitle;
	@BindView(R.id.topView)
	LinearLayout topView;
	@BindView(R.id.open_car_window)
	LoadingButton open_car_window;
	@BindView(R.id.car_window_air)
	LoadingButton car_window_air;
	@BindView(R.id.loadBtn_rel)
	RelativeLayout loadBtn_rel;
	@BindView(R.id.skylight_air)
	LoadingButton skylight_air;
	@BindView(R.id.open_skylight)
	LoadingButton open_skylight;
	@BindView(R.id.button2)
	Button button2;
	@BindView(R.id.dotLL)
	LinearLayout dotLL;

	/**
	 * Holds the sunroof animation; setSunroofState loads the sunroof file into this view.
	 */
	private LottieAnimationView lottieAnimationView;
	/**
	 * This view and the next three hold the four window animations, loaded in setCarWindowState as
	 * right back, right front, left front and left back.
	 */
	private LottieAnimationView lottieAnimationView1;
	private LottieAnimationView lottieAnimationView2;
	private LottieAnimationView lottieAnimationView3;
	private LottieAnimationView lottieAnimationView4;
	@BindView(R.id.rl_carbody_drawing)
	FrameLayout rlCarbodyDrawing;
	private JSONObject userInfo;
	@BindView(R.id.car_state)
	ImageView car_state;

	/**
	 * Only ever holds the keys "driverWindow" and "sunroof". Both are written just before each
	 * updateUI call, so the unboxing inside updateUI always finds a value.
	 */
	private Map<String, Integer> carControlMap = new HashMap();
	/**
	 * Snapshot of the vehicle info taken once in initDatas. Other methods read UserInfo again
	 * rather than this field.
	 */
	private JSONObject currentVehiclesInfoStr;
	/**
	 * Set only in virtual mode; it is null otherwise. While null, updateUI refreshes both button
	 * groups. When set, it limits updateUI and the receiver's simulated status toggle to the group
	 * whose button was tapped.
	 */
	private View clickView;


	@Override
	public int innitLayout() {
		return R.layout.activity_car_window;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void innitData() {
		// Every button gets these two LoadingButton flags before any listener or loading state is
		// applied; their effect lives inside LoadingButton.
		open_car_window.animEnable = false;
		open_car_window.carWindowButton = true;
		car_window_air.animEnable = false;
		car_window_air.carWindowButton = true;
		open_skylight.animEnable = false;
		open_skylight.carWindowButton = true;
		skylight_air.animEnable = false;
		skylight_air.carWindowButton = true;
		// The indicator row shows only when vehicle info exists and windowPermission returns
		// exactly 2; any other value, including no vehicle, hides it.
		if (UserInfo.getCurrentVehicleInfo() != null && AllViewShowStateUtil.windowPermission(CarWindowActivity.this, UserInfo.getCurrentVehicleVin()) == 2) {
			// 有权限
			dotLL.setVisibility(View.VISIBLE);
		} else {
			dotLL.setVisibility(View.GONE);
		}

		LogUtils.d("====" + getStatusBarHeight() + "----" + StatusBarUtils.getStatusBarHeight(this));
		// Top margins are fixed fractions of the display height, using integer arithmetic. With a
		// 2000 px display: 2000*3823/10000 = 764 px for the button row and 2000*3463/10000 = 692
		// px for the sunroof vent button.
		int loadbtn_rel_height = DisplayUtil.getDisplayHeight() * 3823 / 10000;
		int skylight_air_height = DisplayUtil.getDisplayHeight() * 3463 / 10000;
		// A vehicle tag containing "-2" swaps to the other ratios (2000 px gives 691 and 886). A
		// null vehicle or missing tag throws here, the catch swallows it, and the default margins
		// are kept.
		try {
			if (UserInfo.getCurrentVehicleInfo().getString("tag").contains("-2")) {
				loadbtn_rel_height = (DisplayUtil.getDisplayHeight() * 3455 / 10000);
				skylight_air_height = (DisplayUtil.getDisplayHeight() * 4430 / 10000);
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(0, loadbtn_rel_height, 0, 0);
		loadBtn_rel.setLayoutParams(ll);
        // The sunroof vent button gets a fixed 101 x 40.25 dp size, centred horizontally, placed
        // by the margin computed above.
        RelativeLayout.LayoutParams skylight_airll = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(101.0), DisplayUtil.dip2px(40.25));
		skylight_airll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		skylight_airll.setMargins(0,skylight_air_height,0,0);
		skylight_air.setLayoutParams(skylight_airll);
		// Runs after the layout params are set, so the buttons already sit in place when initDatas
		// makes them visible or disabled.
		initDatas();

		setStatusBarHighLight();

	}

	/**
	 * Chooses one of four set-ups from the vehicle info. With no vehicle or an inactive vehicle,
	 * all controls are disabled. With relation 2, buttons follow permissions but are then
	 * disabled. In any other case the controls are live. Every path except "no vehicle" ends in
	 * initMyData.
	 */
	private void initDatas() {

		// The animation views are looked up here rather than bound. Each is resized by init before
		// any composition is loaded into it.
		lottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);
		lottieAnimationView1 = (LottieAnimationView) findViewById(R.id.animation_view1);
		lottieAnimationView2 = (LottieAnimationView) findViewById(R.id.animation_view2);
		lottieAnimationView3 = (LottieAnimationView) findViewById(R.id.animation_view3);
		lottieAnimationView4 = (LottieAnimationView) findViewById(R.id.animation_view4);

		init(lottieAnimationView);
		init(lottieAnimationView1);
		init(lottieAnimationView2);
		init(lottieAnimationView3);
		init(lottieAnimationView4);

		tvTopTitle.setText("车窗");
		button2.setVisibility(View.INVISIBLE);

		currentVehiclesInfoStr = UserInfo.getCurrentVehicleInfo();

		// With no current vehicle, the buttons are shown but dimmed and disabled, and a static
		// image is shown. The early return skips initMyData.
		if (currentVehiclesInfoStr == null) {
			open_car_window.setVisibility(View.VISIBLE);
			car_window_air.setVisibility(View.VISIBLE);
			disableControlWindow();

			car_state.setVisibility(View.VISIBLE);
			car_state.setBackgroundResource(R.drawable.wc_sc);
			return;

		} else {

			LogUtils.d("currentVehiclesInfoStr:" + currentVehiclesInfoStr.toString());
			// For an inactive vehicle, the controls stay disabled and no listeners are set. If the
			// animation files are on storage, they are loaded at progress 0 and the real status is
			// fetched; otherwise the static image is used.
			if (currentVehiclesInfoStr.getIntValue("activeStatus")==0) {
				open_car_window.setVisibility(View.VISIBLE);
				car_window_air.setVisibility(View.VISIBLE);
				disableControlWindow();
				if (isImageFromServer()) {
					setCarWindowState(0);
					setSunroofState(0);
					getCarControlState();
				} else {
					car_state.setVisibility(View.VISIBLE);
					car_state.setBackgroundResource(R.drawable.wc_sc);
				}
			} else {
				// For relation 2, setButtonShowOrHidden runs first and disableControlWindow then
				// overrides it. Buttons keep their permission-based visibility but all end
				// disabled. Animations load only when a cached status exists and the files are
				// present.
				if (currentVehiclesInfoStr.getIntValue("relation") == 2) {
					open_car_window.setVisibility(View.VISIBLE);
					car_window_air.setVisibility(View.VISIBLE);
					setButtonShowOrHidden();
					disableControlWindow();
					getCarControlState();
					CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());
					if (carStatus != null && carStatus.getStatus() != null && isImageFromServer()) {
                        setCarWindowState(0);
						setSunroofState(0);
					}

				} else {
					// This is the only set-up that attaches click listeners and registers
					// carControlReceiver. Each listener is set before initLoadingBtn is called on
					// that button.
					setButtonShowOrHidden();
					open_car_window.setOnBtnClickListener(this);
					open_car_window.initLoadingBtn();
					car_window_air.setOnBtnClickListener(this);
					car_window_air.initLoadingBtn();
					open_skylight.setOnBtnClickListener(this);
					open_skylight.initLoadingBtn();
					skylight_air.setOnBtnClickListener(this);
					skylight_air.initLoadingBtn();
					BoradcastReceiver();
					userInfo = UserInfo.getLoginInfo();
					CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());
					// Without a cached status, the static image is shown instead of the
					// animations. getCarControlState still runs afterwards and can update the
					// titles once the request returns.
					if (carStatus == null || carStatus.getStatus() == null) {
						car_state.setVisibility(View.VISIBLE);
						car_state.setBackgroundResource(R.drawable.wc_sc);
					} else {
						if (isImageFromServer()) {
							setCarWindowState(0);
							setSunroofState(0);
						}
					}
					getCarControlState();

				}

			}

		}

		initMyData();
	}

	/**
	 * Each button pair is driven by two permission values. When both are 2, the pair is enabled at
	 * full alpha. When both are 1, the pair is visible but disabled at alpha 0.3. Any mixed or
	 * other pair, such as 2 and 1, hides both buttons. Nothing changes when there is no vehicle
	 * info.
	 */
	private void setButtonShowOrHidden() {
		if (UserInfo.getCurrentVehicleInfo() != null) {
			int windowValue = AllViewShowStateUtil.carWindowNetwork(this, UserInfo.getCurrentVehicleVin());
			int sunroofMoonValue = AllViewShowStateUtil.carWindowventilateNetwork(this, UserInfo.getCurrentVehicleVin());
			LogUtils.d("carWindowNetwork : carWindowventilate = " + windowValue + ":" + sunroofMoonValue);
			if (windowValue == 2 && sunroofMoonValue == 2) // 显示
			{
				open_car_window.setVisibility(View.VISIBLE);
				open_car_window.setEnable(true);
				open_car_window.setAlpha(1.0f);
				car_window_air.setVisibility(View.VISIBLE);
				car_window_air.setEnable(true);
				car_window_air.setAlpha(1.0f);
			} else if (windowValue == 1 && sunroofMoonValue == 1) { // 置灰
				open_car_window.setVisibility(View.VISIBLE);
				open_car_window.setEnable(false);
				open_car_window.setAlpha(0.3f);
				car_window_air.setVisibility(View.VISIBLE);
				car_window_air.setEnable(false);
				car_window_air.setAlpha(0.3f);
			} else  {// 不显示
				open_car_window.setVisibility(View.INVISIBLE);
				car_window_air.setVisibility(View.INVISIBLE);
			}

			// Applies the same three-way rule to the sunroof pair, using its own two permission
			// values.
			int sunroofOpenValue = AllViewShowStateUtil.sunroofControl(this, UserInfo.getCurrentVehicleVin());
			int skylightAirVentValue = AllViewShowStateUtil.sunroofRiseup(this, UserInfo.getCurrentVehicleVin());
			if (sunroofOpenValue == 2 && skylightAirVentValue == 2) {
				open_skylight.setVisibility(View.VISIBLE);
				open_skylight.setEnable(true);
				open_skylight.setAlpha(1.0f);
				skylight_air.setVisibility(View.VISIBLE);
				skylight_air.setEnable(true);
				skylight_air.setAlpha(1.0f);
			} else if (sunroofOpenValue == 1 && skylightAirVentValue == 1) {
				open_skylight.setVisibility(View.VISIBLE);
				open_skylight.setEnable(false);
				open_skylight.setAlpha(0.3f);
				skylight_air.setVisibility(View.VISIBLE);
				skylight_air.setEnable(false);
				skylight_air.setAlpha(0.3f);
			} else {
				open_skylight.setVisibility(View.INVISIBLE);
				skylight_air.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * Sizes an animation view to the full display width, with height in a 750:1334 ratio, and
	 * centres it vertically. For a 1080 px width: 1080*1334/750 = 1920 px after integer
	 * truncation. The cast requires the view's parent to be a FrameLayout.
	 */
	private void init(LottieAnimationView lot) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lot.getLayoutParams();
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.height = DisplayUtil.getDisplayWidth() * 1334 / 750;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		lot.setLayoutParams(layoutParams);

		// Lets Lottie render merge-path shapes; the flag takes effect on KitKat and above.
		lot.enableMergePathsForKitKatAndAbove(true);

	}

	/**
	 * Taps within 1000 ms of the previous one are ignored. While any command is loading app-wide,
	 * a toast is shown instead of sending. In virtual mode that toast is the text stored by the
	 * earlier tap. Each branch compares the tapped view with a button's tag.
	 */
	@Override
	public void onClick(View v) {

		if (ClickUtil.isFastDoubleClick(1000L)) {
			LogUtils.d("--HomeFragment your hand fast--");
		} else {
			if (BaseApplication.getInstance().isButtonLoading()) {
				if (BaseApplication.isVirtual) {
					WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
				}else{
					WMToast.showWMToast("正在请求中...");
				}
				return;
			}
			if (v == open_car_window.getTag()) { //车窗打开或关闭
				if (BaseApplication.isVirtual) {
					// In virtual mode, the button title plus an in-progress suffix is stored; the
					// busy toast above shows it on later taps.
					BaseApplication.getInstance().setRemoteVehicelControlStr(open_car_window.getTitleText() + "中...");
				}
				CarControlActionsHelper.carWindowOnOFFAction(this, open_car_window);
			} else if (v == car_window_air.getTag()) {
				if (BaseApplication.isVirtual) {
					BaseApplication.getInstance().setRemoteVehicelControlStr(car_window_air.getTitleText() + "中...");
				}
				CarControlActionsHelper.carWindowControlAction(this, car_window_air);
			} else if (v == open_skylight.getTag()) { //天窗打开或关闭
				if (BaseApplication.isVirtual) {
					BaseApplication.getInstance().setRemoteVehicelControlStr(open_skylight.getTitleText() + "中...");
				}
				CarControlActionsHelper.scuttleAerationONOFFAction(this, open_skylight);
			} else if (v == skylight_air.getTag()) { //天窗通风或关闭
				if (BaseApplication.isVirtual) {
					BaseApplication.getInstance().setRemoteVehicelControlStr(skylight_air.getTitleText() + "中...");
				}
				CarControlActionsHelper.scuttleAerationControlAction(this, skylight_air);
			}
			// Remembering the view only in virtual mode is what lets the receiver and updateUI act
			// on just the tapped group.
			if (BaseApplication.isVirtual) {
				clickView = v;
			}else{
				clickView = null;
			}

		}
	}

	/**
	 * Handles two local actions. "car_control_bc_action" marks a command as finished: it clears
	 * the stored command and status machine, resets buttons, toggles simulated status in virtual
	 * mode, and refreshes. "update_car_control_action" only refreshes from the cached status.
	 */
	private BroadcastReceiver carControlReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "car_control_bc_action":
					// The stored command and the status machine are cleared first, so onResume no
					// longer treats a command as running.
					BaseApplication.getInstance().setCommand("");
					CarControlStatusMachine.getInstance().clearData();
					String device = intent.getStringExtra("device");
					String msg = intent.getStringExtra("msg");
					boolean isSucc = intent.getBooleanExtra("isSucc", false);
					LogUtils.d(" carWindow carControlReceiver invoked,device=" + device + " isSucc=" + isSucc + " msg:" + msg);
					// Accepts both lower and capitalised device names. An unknown device matches
					// no case and falls through to the full reset below.
					switch (device) {
						case "window":
						case "Window":
							open_car_window.setEnable(true);
							open_car_window.setLoading(false);
							car_window_air.setEnable(true);
							car_window_air.setLoading(false);
							break;
						case "sunroof":
						case "Sunroof":
							open_skylight.setEnable(true);
							open_skylight.setLoading(false);
							skylight_air.setEnable(true);
							skylight_air.setLoading(false);
							break;
					}

					// After the device-specific reset, all four buttons are reset again, so every
					// button ends enabled and not loading whichever device reported.
					initButtons();
					open_car_window.setEnable(true);
					open_car_window.setLoading(false);
					car_window_air.setEnable(true);
					car_window_air.setLoading(false);
					open_skylight.setEnable(true);
					open_skylight.setLoading(false);
					skylight_air.setEnable(true);
					skylight_air.setLoading(false);
					// Simulates the car's new state by toggling the cached status for the tapped
					// control. Open sets all four windows to 100, or back to 0 if already 100. For
					// example, a driver window at 50 sets all four to 100. Vent uses 50 the same
					// way. The sunroof uses 100 for open and 5 for vent. The changed object is
					// passed to VirtualHelper.
					if (BaseApplication.isVirtual && clickView != null) {
						CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(CarWindowActivity.this, UserInfo.getCurrentVehicleVin());
						// 如果是 open_car_window
						if (clickView == open_car_window.getTag()) {
							if (carStatus.getStatus().getDriverWindow() != 100) {
								carStatus.getStatus().setDriverWindow(100);
								carStatus.getStatus().setPassengerWindow(100);
								carStatus.getStatus().setLeftRearWindow(100);
								carStatus.getStatus().setRightRearWindow(100);
							} else {
								carStatus.getStatus().setDriverWindow(0);
								carStatus.getStatus().setPassengerWindow(0);
								carStatus.getStatus().setLeftRearWindow(0);
								carStatus.getStatus().setRightRearWindow(0);
							}
						} else if (clickView == car_window_air.getTag()) { // 车窗通风
							if (carStatus.getStatus().getDriverWindow() != 50) {
								carStatus.getStatus().setDriverWindow(50);
								carStatus.getStatus().setPassengerWindow(50);
								carStatus.getStatus().setLeftRearWindow(50);
								carStatus.getStatus().setRightRearWindow(50);
							} else {
								carStatus.getStatus().setDriverWindow(0);
								carStatus.getStatus().setPassengerWindow(0);
								carStatus.getStatus().setLeftRearWindow(0);
								carStatus.getStatus().setRightRearWindow(0);
							}
						} else if (clickView == open_skylight.getTag()) { // 打开或关闭天窗
							if (carStatus.getStatus().getSunroof() != 100) {
								carStatus.getStatus().setSunroof(100);
							} else {
								carStatus.getStatus().setSunroof(0);
							}
						} else if (clickView == skylight_air.getTag()) {// 天窗通风
							if (carStatus.getStatus().getSunroof() != 5) {
								carStatus.getStatus().setSunroof(5);
							} else {
								carStatus.getStatus().setSunroof(0);
							}
						}
						VirtualHelper.INSTANCE.changeCarStatus(carStatus);
					}

					// Both outcomes refresh from the cached status; a failure also shows the
					// message sent with the broadcast.
					if (isSucc) {
						refreshCarControlData();
					} else {
						WMToast.showWMToast(msg);
						refreshCarControlData();
					}
					break;
				case "update_car_control_action":
					refreshCarControlData();
					break;
			}

		}
	};

	/**
	 * Returns all four buttons to enabled and not loading, regardless of their earlier state.
	 */
	private void initButtons() {
		open_car_window.setEnable(true);
		open_car_window.setLoading(false);
		car_window_air.setEnable(true);
		car_window_air.setLoading(false);
		open_skylight.setEnable(true);
		open_skylight.setLoading(false);
		skylight_air.setEnable(true);
		skylight_air.setLoading(false);
	}

	/**
	 * Registers carControlReceiver with LocalBroadcastManager, so it only receives broadcasts sent
	 * inside this app. onDestroy unregisters it.
	 */
	private void BoradcastReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("car_control_bc_action");
		mFilter.addAction("update_car_control_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(carControlReceiver, mFilter);
	}

	/**
	 * Loads each window file into its view at the given status. All shown callers pass 0, which
	 * puts each window at progress 0.
	 */
	private void setCarWindowState(int status) {
		initWindowAnimation("overlook_right_back.jsonwm", lottieAnimationView1, status);
		initWindowAnimation("overlook_right_front.jsonwm", lottieAnimationView2, status);
		initWindowAnimation("overlook_left_front.jsonwm", lottieAnimationView3, status);
		initWindowAnimation("overlook_left_back.jsonwm", lottieAnimationView4, status);

	}


	private void setSunroofState(int status) {
		initSunroofAnimation("overlook_sunroof.jsonwm", lottieAnimationView, status);
	}

	/**
	 * Does nothing when no login info exists. Otherwise it shows a progress dialog, ignoring any
	 * exception from showing it, and requests all status for the VIN. Both callbacks read the
	 * CarStatusHelper cache rather than the callback arguments. They require the status and
	 * position to be non-null before updating the UI.
	 */
	private void getCarControlState() {
		userInfo = UserInfo.getLoginInfo();

		if (userInfo == null) {
			return;
		}
		String vin = UserInfo.getCurrentVehicleVin();
		try {
			MySimpleDialog.showSimpleDialog(CarWindowActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpApis.getCarAllStatus(CarWindowActivity.this, vin, new MyHttpRequestCallback() {
			@Override
			public <T> void onReqSuccess(T[] network) {
				CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(CarWindowActivity.this, UserInfo.getCurrentVehicleVin());
				// An incomplete cached status only closes the dialog; titles and animations stay
				// as they were.
				if (carStatus == null || carStatus.getStatus() == null || carStatus.getPosition() == null) {
					MySimpleDialog.cancelSimpleDialog();
					return;
				}
				LogUtils.d("车辆状态 carStatus:"+carStatus.toString());
				int driverWindow = carStatus.getStatus().getDriverWindow();
				int sunroof = carStatus.getStatus().getSunroof();
				boolean driverWindowValid = carStatus.getStatus().isDriverWindowValid();
				boolean sunroofValid = carStatus.getStatus().isSunroofValid();

				carControlMap.put("driverWindow", driverWindow);
				carControlMap.put("sunroof", sunroof);
				updateUI(carControlMap, driverWindowValid, sunroofValid);
				MySimpleDialog.cancelSimpleDialog();
			}

			@Override
			public <T> void onReqFailed(T[] error) {
				MySimpleDialog.cancelSimpleDialog();
				try {
					CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(CarWindowActivity.this, UserInfo.getCurrentVehicleVin());
					if (carStatus == null || carStatus.getStatus() == null || carStatus.getPosition() == null) {
						return;
					}
					int driverWindow = carStatus.getStatus().getDriverWindow();
					int sunroof = carStatus.getStatus().getSunroof();
					boolean driverWindowValid = carStatus.getStatus().isDriverWindowValid();
					boolean sunroofValid = carStatus.getStatus().isSunroofValid();
					carControlMap.put("driverWindow", driverWindow);
					carControlMap.put("sunroof", sunroof);
					updateUI(carControlMap, driverWindowValid, sunroofValid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Dims all four buttons to alpha 0.3 and disables them, without changing their visibility.
	 */
	private void disableControlWindow() {
		open_skylight.setAlpha(0.3f);
		open_skylight.setEnable(false);
		car_window_air.setAlpha(0.3f);
		car_window_air.setEnable(false);
		skylight_air.setAlpha(0.3f);
		skylight_air.setEnable(false);
		open_car_window.setAlpha(0.3f);
		open_car_window.setEnable(false);
	}

	/**
	 * From API 23 (M), it requests dark status-bar icons and lets the layout extend under the
	 * status bar. It then fetches the cached status, discarding the result, and has
	 * CarStatusHelper fill the static image and car-body container.
	 */
	private void initMyData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());

		CarStatusHelper.getInstance().showCarWindowCarChar(this, car_state, rlCarbodyDrawing);
	}


	/**
	 * The JSON file and its image folder both sit under external storage, in a fixed directory
	 * named by the vehicle's imgId. Both must exist. Images are decoded from the asset file name
	 * plus a "wm" suffix. The composition loads asynchronously; status 0 gives progress 0, 50
	 * gives 0.3, and any other value gives 1.
	 */
	private void initWindowAnimation(String windowName, final LottieAnimationView lottieAnimationView, final int state) {
		String windowPicId = UserInfo.getCurrentVehicleInfo().getString("imgId");
		File windowFilefile = new File(Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart/" + windowPicId, windowName);
		final File imagesFilefile = new File(Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart/" + windowPicId);
		FileInputStream resouceJson = null;
		if (windowFilefile.exists()) {
			try {
				resouceJson = new FileInputStream(windowFilefile);
			} catch (FileNotFoundException e) {
				LogUtils.d("e:"+e.toString());
				e.printStackTrace();
			}
		}
		if (resouceJson != null && imagesFilefile != null && imagesFilefile.exists()) {
			final FileInputStream finalResouceJson = resouceJson;
			// 图片文件夹路径
			final String imagePath = imagesFilefile.getAbsolutePath();
			lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
				@Override
				public Bitmap fetchBitmap(LottieImageAsset asset) {

					Bitmap bitmap = null;
					try {
						BitmapFactory.Options ops = new BitmapFactory.Options();
						// A failed decode is caught and null is returned, leaving Lottie without
						// that image.
						bitmap = BitmapFactory.decodeFile(imagePath + File.separator + asset.getFileName() + "wm");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return bitmap;
				}
			});
			LottieComposition.Factory.fromInputStream(finalResouceJson, new OnCompositionLoadedListener() {
				@Override
				public void onCompositionLoaded(@Nullable LottieComposition composition) {

					lottieAnimationView.setComposition(composition);
					if (state == 0) {
						lottieAnimationView.setProgress(0f);
					} else if (state == 50) {
						lottieAnimationView.setProgress(0.3f);
					} else {
						lottieAnimationView.setProgress(1f);
					}
				}
			});

		} else {
			// A missing file shows a toast and finishes the activity. Each of the four window
			// calls can show its own toast.
			Toast.makeText(this, "动画资源不存在", Toast.LENGTH_SHORT).show();
			finish();
		}

	}


	/**
	 * Uses the same file layout as initWindowAnimation. Here status 5, not 50, maps to progress
	 * 0.3. The image decode has no try block.
	 */
	private void initSunroofAnimation(String sunroofName, final LottieAnimationView lottieAnimationView, final int state) {
		String windowPicId = UserInfo.getCurrentVehicleInfo().getString("imgId");
		File sunroofFilefile = new File(Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart/" + windowPicId, sunroofName);
		final File imagesFilefile = new File(Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart/" + windowPicId);
		FileInputStream resouceJson = null;
		if (sunroofFilefile.exists()){
			try {
				resouceJson = new FileInputStream(sunroofFilefile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (resouceJson != null && imagesFilefile!=null && imagesFilefile.exists()) {
			final FileInputStream  finalResouceJson = resouceJson;

			final String imagePath = imagesFilefile.getAbsolutePath();
			lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
				@Override
				public Bitmap fetchBitmap(LottieImageAsset asset) {

					Bitmap bitmap = BitmapFactory.decodeFile(imagePath + File.separator + asset.getFileName() + "wm");
					return bitmap;
				}
			});
			LottieComposition.Factory.fromInputStream(finalResouceJson, new OnCompositionLoadedListener() {
				@Override
				public void onCompositionLoaded(@Nullable LottieComposition composition) {

					lottieAnimationView.setComposition(composition);
					if (state == 0) {
						lottieAnimationView.setProgress(0f);
					} else if (state == 5) {
						lottieAnimationView.setProgress(0.3f);
					} else {
						lottieAnimationView.setProgress(1f);
					}
				}
			});

		} else {
			Toast.makeText(this, "动画资源不存在", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * ButterKnife binds the top back area's click here; it delegates to backAction.
	 */
	@OnClick(R.id.iv_topBack)
	public void onbacklicked() {
		backAction();
	}

	/**
	 * Returns true only when the right-back window JSON exists in the vehicle's local folder. Its
	 * presence is taken as the sign that the animations can be loaded. It returns false when there
	 * is no vehicle info.
	 */
	private boolean isImageFromServer() {
		JSONObject item = UserInfo.getCurrentVehicleInfo();
		if (item == null) return false;
		String webUrl = item.getString("imgId");
		File imagesFilefile = new File(Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart/" + webUrl,"overlook_right_back.jsonwm");
		if (imagesFilefile != null && imagesFilefile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Recycles the container background's bitmap only when it is a BitmapDrawable whose bitmap has
	 * not been recycled yet, so calling it twice is harmless.
	 */
	private void releaseImageViewResouce(FrameLayout layout) {
		if (layout == null) {
			return;
		}
		Drawable background = layout.getBackground();
		if (background != null && background instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * The receiver is unregistered and then nulled, so the null check prevents a second
	 * unregister. Exceptions from cleanup are swallowed so super.onDestroy always runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			releaseImageViewResouce(rlCarbodyDrawing);
			if (carControlReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(carControlReceiver);
				carControlReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

		LogUtils.d("CarWindowActivity onDestroy");
	}

	/**
	 * Reloads the two values and their valid flags from the cached status and passes them to
	 * updateUI. It returns silently when the status, its status part or its position is missing.
	 */
	private void refreshCarControlData() {
		CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());
		if (carStatus == null || carStatus.getStatus() == null || carStatus.getPosition() == null) {
			return;
		}
		int driverWindow = carStatus.getStatus().getDriverWindow();
		int sunroof = carStatus.getStatus().getSunroof();
		boolean driverWindowValid = carStatus.getStatus().isDriverWindowValid();
		boolean sunroofValid = carStatus.getStatus().isSunroofValid();
		carControlMap.put("driverWindow", driverWindow);
		carControlMap.put("sunroof", sunroof);
		updateUI(carControlMap, driverWindowValid, sunroofValid);
	}

	/**
	 * A null clickView updates both groups; otherwise only the tapped group is updated. A valid
	 * window value of 100 runs the open animation and 50 the vent animation. A value of 0 runs the
	 * close animation. Any other value leaves titles and animation untouched. An invalid reading
	 * is shown as closed.
	 */
	private void updateUI(Map<String, Integer> carControlMap, boolean driverWindowValid, boolean sunroofValid) {
		int driverWindow = carControlMap.get("driverWindow");
		int sunroof = carControlMap.get("sunroof");
		if (clickView == null || clickView == open_car_window.getTag() || clickView == car_window_air.getTag()) {
			if (driverWindowValid) {
				switch (driverWindow) { // 车窗状态 0-关闭,50-通风,100-全开
					case 100:
						open_car_window.setTitleText("关闭车窗");
						car_window_air.setTitleText("车窗通风");
						openCarWindowAnimation();
						break;
					// In the vent state, the vent button's title becomes the close-window text, so
					// tapping it again closes the windows.
					case 50:
						open_car_window.setTitleText("打开车窗");
						car_window_air.setTitleText("关闭车窗");
						ventilateCarWindowAnimation();
						break;
					case 0:
						open_car_window.setTitleText("打开车窗");
						car_window_air.setTitleText("车窗通风");
						closeCarWindowAnimation();
						break;
				}
			} else {
				open_car_window.setTitleText("打开车窗");
				car_window_air.setTitleText("车窗通风");
				closeCarWindowAnimation();
			}
		}


		if (clickView == null || clickView == open_skylight.getTag() || clickView == skylight_air.getTag()) {
			if (sunroofValid){
				// The sunroof accepts two encodings: 100 or 1 for open and 50 or 5 for vent. The
				// vent button gets the close text while venting, as with the windows.
				switch (sunroof) {// 天窗状态 0-关闭,1/100-打开,5/50-通风
					case 100:
					case 1:
						open_skylight.setTitleText("关闭天窗");
						skylight_air.setTitleText("天窗通风");
						openSunroofAnimation();
						break;
					case 50:
					case 5:
						open_skylight.setTitleText("打开天窗");
						skylight_air.setTitleText("关闭天窗");
						ventilateSunroofAnimation();
						break;
					case 0:
						open_skylight.setTitleText("打开天窗");
						skylight_air.setTitleText("天窗通风");
						closeSunroofAnimation();
						break;
				}
			}else {
				open_skylight.setTitleText("打开天窗");
				skylight_air.setTitleText("天窗通风");
				closeSunroofAnimation();
			}

		}
	}

	private void ventilateCarWindowAnimation() {
		carWindowAir(lottieAnimationView1);
		carWindowAir(lottieAnimationView2);
		carWindowAir(lottieAnimationView3);
		carWindowAir(lottieAnimationView4);

	}

	/**
	 * Above progress 0.3, the range is narrowed to 0.3 up to the current progress and the animator
	 * drives 1 down to 0 over 2000 ms. Otherwise the range is 0 to 0.3 and it drives 0 up to 1.
	 * For example, a fully open window at 1.0 gets the range 0.3 to 1.0.
	 */
	private void carWindowAir(LottieAnimationView lot) {
		ValueAnimator animator = null;
		if (lot.getProgress() > 0.3f) {
			lot.setMinAndMaxProgress(0.3F, lot.getProgress());

			animator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
		} else {
			lot.setMinAndMaxProgress(0F, 0.3f);

			animator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
		}
		// ValueAnimator传入0到1之间的变量数值用于设定不同的frame
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lot.setProgress((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/**
	 * Applies the same 0.3 vent logic as carWindowAir to the single sunroof view.
	 */
	private void ventilateSunroofAnimation() {
		ValueAnimator animator = null;
		if (lottieAnimationView.getProgress() > 0.3f) {
			lottieAnimationView.setMinAndMaxProgress(0.3f, lottieAnimationView.getProgress());

			animator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
		} else {
			lottieAnimationView.setMinAndMaxProgress(0f, 0.3f);

			animator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
		}
		// ValueAnimator传入0到1之间的变量数值用于设定不同的frame
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lottieAnimationView.setProgress((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void openCarWindowAnimation() {
		opencarWindow(lottieAnimationView1);
		opencarWindow(lottieAnimationView2);
		opencarWindow(lottieAnimationView3);
		opencarWindow(lottieAnimationView4);

	}

	/**
	 * Plays forward at 1.3x speed from the current progress to 1, so a window already at 0.3
	 * continues from there instead of restarting at 0.
	 */
	private void opencarWindow(LottieAnimationView lot) {
		lot.setSpeed(1.3f);
		lot.setMinAndMaxProgress(lot.getProgress(), 1f);
		lot.playAnimation();
	}

	private void closeCarWindowAnimation() {
		closeCarWindow(lottieAnimationView1);
		closeCarWindow(lottieAnimationView2);
		closeCarWindow(lottieAnimationView3);
		closeCarWindow(lottieAnimationView4);

	}


	/**
	 * Narrows the range to 0 up to the current progress, then drives progress from 1 down to 0
	 * over 2000 ms.
	 */
	private void closeCarWindow(LottieAnimationView lot) {
		lot.setMinAndMaxProgress(0f, lot.getProgress());

		ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lot.setProgress((Float) animation.getAnimatedValue());

			}
		});
		animator.start();
	}

	/**
	 * Uses the same forward play as opencarWindow: 1.3x speed from the current progress to 1.
	 */
	private void openSunroofAnimation(){
		lottieAnimationView.setSpeed(1.3f);
		lottieAnimationView.setMinAndMaxProgress(lottieAnimationView.getProgress(), 1f);
		lottieAnimationView.playAnimation();
	}

	/**
	 * Drives the sunroof back to 0 in the same way as closeCarWindow.
	 */
	private void closeSunroofAnimation() {
		lottieAnimationView.setMinAndMaxProgress(0f, lottieAnimationView.getProgress());

		ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lottieAnimationView.setProgress((Float) animation.getAnimatedValue());

			}
		});
		animator.start();
	}

	/**
	 * When returning to the screen while a command is still running, the loading spinner is
	 * restored. An empty stored command marks the vent button as loading; a non-empty one marks
	 * the open button. Other device names change nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
			String device = CarControlStatusMachine.getInstance().getCarControlDevice();
			switch (device) {
				case "window":
					if (StringUtils.isEmpty(BaseApplication.getInstance().getCommand()))
						car_window_air.setLoading(true);
					else
						open_car_window.setLoading(true);
					break;
				case "sunroof":
					if (StringUtils.isEmpty(BaseApplication.getInstance().getCommand()))
						skylight_air.setLoading(true);
					else
						open_skylight.setLoading(true);
					break;
			}
		}
	}


}
