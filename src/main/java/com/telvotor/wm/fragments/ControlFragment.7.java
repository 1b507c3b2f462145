package com.telvotor.wm.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.SetSaftyNumberActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserFunctionList;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.NoUnderlineSpan;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ControlFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView> {


	/**
	 * These flags are static, so they are shared by every instance and set through the static
	 * setters below.
	 */
	private static boolean IS_NEED_SWITCH_CAR= false;

	private static boolean isLock = false;
	private static boolean IS_NEED_REFRESH= false;

	/**
	 * This list is public and static. Every listVehicle response clears it, and a worker thread
	 * later serialises it into UserInfo.
	 */
	public static JSONArray activyCarsJSONArray = new JSONArray();
	private int carPagerPosition = 0;

	@BindView(R.id.topView)
	LinearLayout topView;



	@BindView(R.id.locationBtn)
	LinearLayout locationBtn;
	
	@BindView(R.id.statusLL)
	LinearLayout statusLL;
	@BindView(R.id.batteryDistanceLL)
	LinearLayout batteryDistanceLL;
	@BindView(R.id.carControlLL)
	LinearLayout carControlLL;
	

	@BindView(R.id.bottomLL)
	LinearLayout bottomLL;

	@BindView(R.id.verifyingLL)
	LinearLayout verifyingLL;

	
	@BindView(R.id.horizontalScroll)
	HorizontalScrollView horizontalScroll;
	
	@BindView(R.id.unlock)
	LoadingButton unlockBtn;
	@BindView(R.id.car_search)
	LoadingButton carSearchBtn;
	@BindView(R.id.aircontioner_onoff)
	LoadingButton airContionerOnOffBtn;
	@BindView(R.id.trunk)
	LoadingButton trunkBtn;
	@BindView(R.id.uvLight)
	LoadingButton uvLightBtn;
	@BindView(R.id.BTStatusLL)
	FrameLayout BTStatusLL;

	@BindView(R.id.disAlertTV)
	TextView disAlertTV;
	
	@BindView(R.id.scroll_home)
	PullToRefreshScrollView scroll_home;
	@BindView(R.id.scroll_home_no_car)
	PullToRefreshScrollView scroll_home_no_car;

	
	//未点击时候显示的功能按钮
	@BindView(R.id.unlock_Tv)
	TextView unlock_Tv;
	@BindView(R.id.car_search_Tv)
	TextView car_search_Tv;
	@BindView(R.id.aircontioner_onoff_Tv)
	TextView aircontioner_onoff_Tv;
	@BindView(R.id.aircontioner_onoff_Iv)
	TextView aircontioner_onoff_Iv;
	@BindView(R.id.trunk_Tv)
	TextView trunk_Tv;
	@BindView(R.id.uvLight_Tv)
	TextView uvLight_Tv;

	//远程充电控制
	@BindView(R.id.chargeLL)
	LinearLayout chargeLL;
	//空调
	@BindView(R.id.aircontionerLL)
	LinearLayout aircontionerLL;
	//车窗控制
	@BindView(R.id.carWindowLL)
	LinearLayout carWindowLL;
	//车辆检测
	@BindView(R.id.fastCheckLL)
	LinearLayout fastCheckLL;
	//遥控泊车
	@BindView(R.id.havpParkingLL)
	LinearLayout havpParkingLL;
	//自动泊车
	@BindView(R.id.automaticParkingLL)
	LinearLayout automaticParkingLL;
	//远程泊车
	@BindView(R.id.rpaParkingLL)
	LinearLayout rpaParkingLL;
	@BindView(R.id.carHomeLL)
	LinearLayout carHomeLL;
	FrameLayout overlayLayout;


	private ArrayList<View> images = new ArrayList<View>();

	private boolean isWindowAerationbt = true;
	private boolean isScuttleAerationbt = true;
	private void setHorizontalScroll(){
		horizontalScroll.post(new Runnable() {

			@Override
			public void run() {
				// Integer arithmetic multiplies first: a 1080 px wide display gives 1080 * 19 / 90
				// = 228 px per label. Running inside post() defers this until the scroll view has
				// been laid out.
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(DisplayUtil.getDisplayWidth() * 19/90,LinearLayout.LayoutParams.WRAP_CONTENT);
				LogUtils.d("DisplayUtil w="+carControlLL.getWidth()+"----"+DisplayUtil.getDisplayWidth());
				 parms.setMargins(0,DisplayUtil.dip2px(10),0,0);
				 parms.gravity = Gravity.CENTER_HORIZONTAL;
				// One LayoutParams instance is shared by all five labels.
				unlock_Tv.setLayoutParams(parms);
				car_search_Tv.setLayoutParams(parms);
				aircontioner_onoff_Tv.setLayoutParams(parms);
				trunk_Tv.setLayoutParams(parms);
				uvLight_Tv.setLayoutParams(parms);
			}
		});
	}

	public static void setIsLock(boolean isLock) {
		ControlFragment.isLock = isLock;
	}


	public static void setIsNeedRefresh(boolean isNeedRefresh) {
		ControlFragment.IS_NEED_REFRESH = isNeedRefresh;
	}

	public static void setIsNeedSwitchCar(boolean isNeedSwitchCar) {
		ControlFragment.IS_NEED_SWITCH_CAR = isNeedSwitchCar;
	}



	private void showAlertDialog(String title,String msg){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.view_alertdialog3, null);
		LinearLayout container = (LinearLayout) v.findViewById(R.id.lLayout_bg);
		TextView t1= (TextView) v.findViewById(R.id.txt_title);
		t1.setText(title);
		TextView txt_msg = (TextView) v.findViewById(R.id.txt_msg);
		txt_msg.setText(msg);
		//uncheck the Text Underline function
		if (txt_msg.getText() instanceof Spannable){
			// For empty text end is -1. The loop reuses end for each span's own range, so only the
			// first lookup uses length - 1.
			int end = txt_msg.getText().length()-1;
			Spannable spannableText = (Spannable) txt_msg.getText();
			URLSpan[] urlSpans = spannableText.getSpans(0,end,URLSpan.class);
			for (URLSpan urlSpan : urlSpans) {
				String url = urlSpan.getURL();
				int start = spannableText.getSpanStart(urlSpan);
				end = spannableText.getSpanEnd(urlSpan);
				NoUnderlineSpan myURLSpan = new NoUnderlineSpan(url);
				// The NoUnderlineSpan is added over each link's range, and the original URLSpan
				// stays attached.
				spannableText.setSpan(myURLSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		Button btn_neg = (Button) v.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		Button btn_pos= (Button) v.findViewById(R.id.btn_pos);
		btn_pos.setText("我知道了");

		final Dialog dialog = new Dialog(getActivity(), R.style.common_alter_dialog);
		dialog.setContentView(v);
		// The dialog ignores back and outside touches, so the only way to close it is the single
		// positive button.
		dialog.setCancelable(false);
		WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		// The card is 72% of the display width, e.g. 1080 px gives 777 px.
		container.setLayoutParams(new FrameLayout.LayoutParams((int) (d.getWidth() * 0.72), FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});


	}

	private void showAllButtons(){
		unlockBtn.setVisibility(View.VISIBLE);
		carSearchBtn.setVisibility(View.VISIBLE);
		airContionerOnOffBtn.setVisibility(View.VISIBLE);

		// The AC label is hidden only while a control command is running and its device is "ac".
		if(CarControlStatusMachine.getInstance().checkCarControlExecuting()){
			if("ac".equals(CarControlStatusMachine.getInstance().getCarControlDevice())){
				aircontioner_onoff_Iv.setVisibility(View.INVISIBLE);
			}else{
				aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
			}
		}else{
			aircontioner_onoff_Iv.setVisibility(View.VISIBLE);
		}

		trunkBtn.setVisibility(View.VISIBLE);
		uvLightBtn.setVisibility(View.VISIBLE);
	}

	private void showAllViews(){
		// A visible BT status row means the views are already shown, so nothing is re-animated.
		if(BTStatusLL.getVisibility()==View.VISIBLE){
			return;
		}
		// An inactive car with the top view already showing also returns early.
		if(!isCurrentCarActive&&topView.getVisibility()==View.VISIBLE){
			return;
		}

		if(images!=null){
			for(int i=0;i<images.size();i++){
				FrameLayout fl = (FrameLayout) images.get(i);

				// Pager frames with more than one child hold a "carName" label added by
				// showCarName. It is hidden here while the full controls are shown.
				if(fl!=null&&fl.getChildCount()>1){
					View view = fl.findViewWithTag("carName");
					if(view!=null){
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		topView.setVisibility(View.VISIBLE);
		topView.startAnimation(alphaUpAnim);
		locationBtn.setVisibility(View.VISIBLE);
		locationBtn.startAnimation(alphaUpAnim);
		statusLL.setVisibility(View.VISIBLE);
		statusLL.startAnimation(alphaUpAnim);
		batteryDistanceLL.setVisibility(View.VISIBLE);
		batteryDistanceLL.startAnimation(alphaUpAnim);
		carControlLL.setVisibility(View.VISIBLE);
		carControlLL.startAnimation(alphaUpAnim);

		if(!BaseApplication.isVirtual){
			bottomLL.setVisibility(View.VISIBLE);
			bottomLL.startAnimation(alphaUpAnim);
		}
		disAlertTV.setVisibility(View.VISIBLE);
		disAlertTV.startAnimation(alphaUpAnim);

		int chargeControl = AllViewShowStateUtil.chargeOnOff(getActivity(), UserInfo.getCurrentVehicleVin());
		int chargePile = AllViewShowStateUtil.chargingPile(getActivity(), UserInfo.getCurrentVehicleVin());
		// The charge row is hidden only when both remote charging and the charging pile are 0.
		if (chargeControl == 0&&chargePile==0) {
			chargeLL.setVisibility(View.GONE);
		}else{
			chargeLL.setVisibility(View.VISIBLE);
			chargeLL.startAnimation(alphaUpAnim);
		}
		int acButtonShow = AllViewShowStateUtil.acButtonShow(getActivity(), UserInfo.getCurrentVehicleVin());
		// Both operands test the same value, so this is just acButtonShow == 0. The visibility set
		// here is overwritten by the acControl check below.
		if (acButtonShow == 0&&acButtonShow==0) {
			aircontionerLL.setVisibility(View.GONE);
		}else{
			aircontionerLL.setVisibility(View.VISIBLE);
			aircontionerLL.startAnimation(alphaUpAnim);
		}
		//车窗控制，天窗控制
		int carWindowNetwork = AllViewShowStateUtil.carWindowNetwork(getActivity(), UserInfo.getCurrentVehicleVin());
		int carWindowventilate = AllViewShowStateUtil.carWindowventilateNetwork(getActivity(), UserInfo.getCurrentVehicleVin());
		if (carWindowNetwork == 0&&carWindowventilate==0) {
			isWindowAerationbt =false;

		}else{
			isWindowAerationbt =true;

		}
		int sunroofControl = AllViewShowStateUtil.sunroofControl(getActivity(), UserInfo.getCurrentVehicleVin());
		int sunroofRiseup = AllViewShowStateUtil.sunroofRiseup(getActivity(), UserInfo.getCurrentVehicleVin());
		LogUtils.d("sunroofNetwork :sunroofVentilate：carWindowNetwork===" + sunroofControl + ":" + sunroofRiseup + ":" + carWindowNetwork);
		if (sunroofControl == 0&&sunroofRiseup==0) {
			isScuttleAerationbt =false;

		}else{
			isScuttleAerationbt =true;

		}
		// One row serves both windows and sunroof; it shows if either has any capability.
		if(isWindowAerationbt||isScuttleAerationbt){
			carWindowLL.setVisibility(View.VISIBLE);
			carWindowLL.startAnimation(alphaUpAnim);
		}else{
			carWindowLL.setVisibility(View.GONE);
		}

		// This re-reads the same flag as acButtonShow, and its result is the one aircontionerLL
		// keeps.
		int acControl = AllViewShowStateUtil.acButtonShow(getActivity(), UserInfo.getCurrentVehicleVin());
		if (acControl != 0) {
			aircontionerLL.setVisibility(View.VISIBLE);
			carWindowLL.startAnimation(alphaUpAnim);
		}else{
			aircontionerLL.setVisibility(View.GONE);
		}

		//车辆检测
		int fastCheck = AllViewShowStateUtil.fastCheck(getActivity(), UserInfo.getCurrentVehicleVin());
		LogUtils.d("AllViewShowStateUtil fastCheck ==" + fastCheck + ":" + 0);
		if (fastCheck == 0) {
			fastCheckLL.setVisibility(View.GONE);
		}else{
			fastCheckLL.setVisibility(View.VISIBLE);
			fastCheckLL.startAnimation(alphaUpAnim);
		}
		//遥控泊车 2:是
		int havpcontrol = AllViewShowStateUtil.showHavp(getActivity(), UserInfo.getCurrentVehicleVin());
		// Only the value 2 shows the row; every other value hides it.
		if (havpcontrol != 2) {
			havpParkingLL.setVisibility(View.GONE);
		}else{
			havpParkingLL.setVisibility(View.VISIBLE);
			havpParkingLL.startAnimation(alphaUpAnim);
		}
		//远程泊车
		int rpacontrol = AllViewShowStateUtil.showRpa(getActivity(), UserInfo.getCurrentVehicleVin());
		if (rpacontrol != 2) {
			rpaParkingLL.setVisibility(View.GONE);
		}else{
			rpaParkingLL.setVisibility(View.VISIBLE);
			rpaParkingLL.startAnimation(alphaUpAnim);
		}
		//自动泊车
		automaticParkingLL.setVisibility(View.GONE);
		int miLlfaimily = AllViewShowStateUtil.showMiFamily(getActivity(), UserInfo.getCurrentVehicleVin());
		int welling = AllViewShowStateUtil.showScene(getActivity(), UserInfo.getCurrentVehicleVin());
		int carProvider = AllViewShowStateUtil.showGeli(getActivity(), UserInfo.getCurrentVehicleVin());
		// Car home needs scene == 2 plus either the family or the provider flag at 2.
		if (welling == 2&&(miLlfaimily == 2||carProvider==2)) {
			carHomeLL.startAnimation(alphaUpAnim);
			carHomeLL.setVisibility(View.VISIBLE);
		}else{
			carHomeLL.setVisibility(View.GONE);
		}

			
		if(isCurrentCarActive) {
			BTStatusLL.setVisibility(View.VISIBLE);
			BTStatusLL.startAnimation(alphaUpAnim);
		}else{
			// INVISIBLE keeps the row's space in the layout, unlike GONE.
			BTStatusLL.setVisibility(View.INVISIBLE);
		}
		
		// The verifying row is only ever shown here, never hidden.
		if (isVerifyViewsShow) {
			verifyingLL.setVisibility(View.VISIBLE);
			verifyingLL.startAnimation(alphaUpAnim);
		}
		
	}
	
	
	/**
	 * A null car JSON adds nothing. A null or empty nickName falls back to "示例车辆". The label
	 * starts invisible and is found again later by its "carName" tag.
	 */
	private void showCarName(JSONObject selectedCarJSON,FrameLayout flChartContainer) {
		if(selectedCarJSON!=null){

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(20));


			TextView textView = new TextView(getActivity());
			textView.setTag("carName");
			textView.setVisibility(View.INVISIBLE);

			lp.bottomMargin = 0;
			lp.gravity = Gravity.BOTTOM;
			textView.setTextColor(Color.GRAY);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			textView.setLayoutParams(lp);

			String carNameStr = selectedCarJSON.getString("nickName");
			if(carNameStr==null||carNameStr.length()==0){
				carNameStr = "示例车辆";
			}
			textView.setText(carNameStr);
			flChartContainer.addView(textView);
		}
	}
	
	private void showCarUnlockIcon(FrameLayout flChartContainer) {

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(50), DisplayUtil.dip2px(50));
			lp.gravity = Gravity.CENTER;

			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(lp);

			imageView.setImageResource(R.drawable.icon_car_unlock);

			flChartContainer.addView(imageView);

	}
	
	
	private void showDefaultCarImg(){
		// show default car
		try {
			// A position past the end of images throws, and the catch below swallows it along with
			// any other failure.
			FrameLayout flChartContainer = (FrameLayout) images.get(carPagerPosition);
			if (flChartContainer != null) {
                // A null container skips the clearing, but it is still passed on to the chart
                // helper.
                flChartContainer.removeAllViews();
			}
			JSONObject selectedCarJSON = UserInfo.getCurrentVehicleInfo();

			CarStatusHelper.getInstance().showCarChartWithAuthInvalid(getActivity(),selectedCarJSON,flChartContainer);

			showCarName(selectedCarJSON,flChartContainer);

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void showDialog(){

		final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
		dialog.builder();
		dialog.setCancelable(false);
		dialog.setTitle("提示");
		dialog.setMsg(getActivity().getResources().getString(R.string.dialog_common_tip));
		// The negative button's own listener does nothing.
		dialog.setNegativeButton("以后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("设置安全码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchActivityUtil.gotoPage(getActivity(), SetSaftyNumberActivity.class);
			}
		});
		dialog.show();
	}
	

	/**
	 * Each fragment instance creates two pools of two threads each.
	 */
	private Handler getCarListHandler = new Handler();

	/**
	 * This pool is re-created if it is null, and the has-car path checks it is not shut down
	 * before submitting.
	 */
	ExecutorService networkExecutor = Executors.newFixedThreadPool(2);

	ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);

	private boolean isAssessInto = false;

	private boolean isVerifyViewsShow = false;

	private boolean isCurrentCarActive = false;

	AnimationsContainer.FramesSequenceAnimation frameAnimation;

	Animation animation;

	Animation alphaUpAnim;

	private void showPageMode() {
		showShadow();
		HttpApis.listVehicle(getActivity(), "1", new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, final Header[] headers,final byte[] responseBody) {
				scroll_home.onRefreshComplete();
				scroll_home_no_car.onRefreshComplete();
				hideShadow();
				// Refresh indicators and the shadow are cleared at once; the response is parsed
				// 300 ms later on this handler's thread, so the views still show old data during
				// that gap.
				getCarListHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
				// The shared static list is emptied before the body is parsed, so a null result or
				// a non-zero code leaves it empty rather than holding the previous cars.
				if (activyCarsJSONArray != null) {
					activyCarsJSONArray.clear();
				}
				String resultStr = new String(responseBody);
				LogUtils.d("listVehicle result:" + resultStr);


				JSONObject result = JSON.parseObject(resultStr);
				if (result == null) {
					return;
				}
				int code = result.getIntValue("code");
				switch (code) {
					case 0:
						final JSONArray cars = result.getJSONArray("data");
						int size = cars.size();
						if (size == 0) {
							//无车模式
							//保存当前车辆的功能列表信息
							UserFunctionList.getInstance().getVehicleFuncListByVin(getContext(), "", 0, 0);
							hasNoCarPageMode();


							if (networkExecutor == null) {
								networkExecutor = Executors.newFixedThreadPool(2);
							}
							// Stored vehicle info is deleted only when checkMpKey passes. Both
							// deletes share one try, so if the first throws, the second does not
							// run.
							if (HttpApis.checkMpKey(getActivity())) {
								networkExecutor.execute(new Runnable() {
									@Override
									public void run() {
										try {
											UserInfo.deleteCurrentVehiclesInfo();
                                            UserInfo.deleteCarOwnerVehiclesInfo();
                                        }catch (Exception e){
											e.printStackTrace();
										}
                                    }
                                });
							}
						} else if (cars.size() > 0) {

						        long ttl = 0;
								if(headers!=null) {
									for (int i = 0; i < headers.length; i++) {
										LogUtils.d("MPKEY---setValidity:headers getName= " + headers[i].getName());
										LogUtils.d("MPKEY---setValidity:headers getValue= " + headers[i].getValue());
										if ("key-ttl".equals(headers[i].getName())) {
											ttl = Long.parseLong(headers[i].getValue());
											break;
										}
									}
								}
								// The cast applies to ttl before the divisions, so the header is
								// read as seconds and truncated to whole days; 1,296,000 gives 15
								// days and still triggers the key refresh. A missing "key-ttl"
								// header leaves ttl at 0, which also refreshes.
								int ttlDay = (int) ttl/3600/24;
								LogUtils.d("MPKEY---checkValidity:days = "+ttlDay);
								if(ttlDay<=15){
									PKIHelper.getInstance().getMPKey(getContext(), 2);
									// Returning here skips the whole car list: nothing is added to
									// activyCarsJSONArray, the page mode is not switched, and the
									// BLE service and verifying-car request below are not run.
									return;
								}
							LogUtils.d("cars:" + cars.toJSONString());

							for (int i = 0; i < cars.size(); i++) {
								final JSONObject car = (JSONObject) cars.get(i);
								if (car != null) {
									LogUtils.d("car " + i + " =" + car);
									// This rebuilds the shared list if it was nulled elsewhere.
									// Null entries in the response are skipped.
									if (activyCarsJSONArray == null) {
										activyCarsJSONArray = new JSONArray();
									}
									activyCarsJSONArray.add(car);
									UserFunctionList.getInstance().getVehicleFuncListByVin(getActivity(), car.getString("vin"), car.getIntValue("activeStatus"),car.getIntValue("relation"));
								}
							}
							int allCar = activyCarsJSONArray.size();

							if (allCar > 0) {
								hasCarPageMode();
								if (networkExecutor == null) {
									networkExecutor = Executors.newFixedThreadPool(2);
								}
								if(!networkExecutor.isShutdown()) {
									networkExecutor.execute(new Runnable() {
										@Override
										public void run() {
											UserInfo.saveCarOwnerVehiclesInfo(activyCarsJSONArray.toJSONString());
										}
									});
								}
								if (!isAssessInto) {
									isAssessInto = true;

								}
							}else{
								try {
									UserInfo.deleteCurrentVehiclesInfo();
								}catch (Exception e){
									e.printStackTrace();
								}
								// This is reached only if every entry in a non-empty "data" array
								// was null.
								hasNoCarPageMode();
							}
						}
						// Runs for code 0 in both the no-car and has-car cases, unless the
						// key-refresh return above was taken.
						MainActivity.staticStartBleService();
						getVerifyingCars();
						break;
					// Code 500 is deliberately left with no handling.
					case 500:
						break;
					case 100101:
						LogUtils.d("home tab other login");
						SwitchActivityUtil.goLogin(getActivity());
						break;
					case 100102:
						// This cast needs the host to be a BaseActivity; a failure is only logged.
						try {
							((BaseActivity)getActivity()).gotoLoginPage();
						}catch (Exception e){
							e.printStackTrace();
						}
						break;

					default:
						SwitchActivityUtil.tokenErrorHandler(getActivity(),result);
						break;

				}
			}
		},300);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error) {
				LogUtils.d("onFailure");
				scroll_home.onRefreshComplete();
				scroll_home_no_car.onRefreshComplete();
				hideShadow();
				HttpApiHelper.onFailedHandler(getActivity(),responseBody,"",error);
			}});
	}

}
