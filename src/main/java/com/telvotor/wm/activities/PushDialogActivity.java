/*
 * Shows push messages one at a time in a non-cancelable dialog, fed from a static queue whose head
 * is always the message on screen. An intent with type "0" turns its extras into a PushDialogBean
 * and appends it, and any other type re-renders the current head. The dialog's buttons pop the
 * head and set refresh flags on other screens. They then either finish, open another screen for
 * subtypes tied to the current vehicle, or relaunch this activity single-top with type "1" so
 * onNewIntent shows the next queued message.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.BaiducommuteRemindNewsActivity;
import com.telvotor.wm.bean.PushDialogBean;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserFunctionList;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.MyCheckTextView;
import com.telvotor.wm.view.NoUnderlineSpan;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PushDialogActivity extends Activity {

	private String subtype;
	private String content;
	private String datas;
	private String title;
	String currentSubtype ="";
	String bodyText = "";
	String vin = "";
	String dialogTitle="";
	CommonAlertDialog alertDialog;
	/**
	 * Static, so it survives across instances; dismissals set it and it is only cleared once the
	 * queue runs empty, when it triggers refreshes of ControlFragment and MainActivity.
	 */
	private static Boolean isNeedFresh = false;
	/**
	 * Shared queue across all instances; index 0 is the message being displayed, and only the
	 * button handlers remove entries.
	 */
	public static List<PushDialogBean> dialogList = new ArrayList<>();
	public static Boolean isFresh = false;
	JSONObject jsonPayload;
	String redirectUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_dialog);

		// Lets content draw under the status bar on API 23 and above.
		StatusBarUtils.with(this).init();
		if (Build.VERSION.SDK_INT >= 23) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		if (alertDialog != null) {
			alertDialog.setCancelable(true);
		}
		// A fresh dialog is built for each new instance; making it non-cancelable means back or
		// outside taps cannot dismiss it, so the queue only advances through the buttons.
		alertDialog = new CommonAlertDialog(this);
		alertDialog.builder();
		alertDialog.setCancelable(false);

		// Every launch must carry a "type" extra, since a missing one throws here. Only type "0"
		// enqueues, but the head is shown either way.
		if (getIntent().getStringExtra("type").equals("0")) {
			setData();
		}
		showDialog();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setData reads through getIntent(), so the new intent must replace the old one before it
		// runs.
		setIntent(intent);
		// A type "0" intent arriving while a dialog is open only joins the queue and leaves the
		// current dialog on screen. Other types redraw the dialog from the head.
		if (intent.getStringExtra("type").equals("0")) {
			setData();
		} else {
			showDialog();
		}
	}

	private void setData() {

		subtype = getIntent().getStringExtra("subtype");
		content = getIntent().getStringExtra("content");
		datas = getIntent().getStringExtra("datas");
		title = getIntent().getStringExtra("title");
		try {
			// Parse failures are printed and leave the previous payload in place; the bean below
			// is still queued.
			jsonPayload = JSON.parseObject(getIntent().getStringExtra("jsonObject"));
			LogUtils.d("setData jsonObject= "+jsonPayload);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PushDialogBean bean = new PushDialogBean();
		bean.setContent(content);
		bean.setSubtype(subtype);
		bean.setDatas(datas);
		bean.setTitle(title);
		dialogList.add(bean);
	}

	private void showDialog() {
		// All text, the VIN and the redirect URL come from the head entry, not from the intent
		// that triggered this call.
		JSONArray car_vin_list = UserInfo.getCarOwnerVehicleInfo();
		String vin_local = UserInfo.getCurrentVehicleVin();
		if (dialogList != null && dialogList.size() > 0) {
			currentSubtype = dialogList.get(0).getSubtype();
			bodyText = dialogList.get(0).getContent();
			dialogTitle = dialogList.get(0).getTitle();
			try {
				// Any failure, such as missing datas, non-object JSON or a logging error on a null
				// VIN, leaves vin as an empty string.
				vin = JSON.parseObject(dialogList.get(0).getDatas()).getString("vin");
				Log.d("vin:===",vin+"--vin_local=="+vin_local+"--dialogList size："+dialogList.size());
			} catch (Exception e1) {
				vin = "";
			}
			try {
				redirectUrl = JSON.parseObject(dialogList.get(0).getDatas()).getString("url");
			} catch (Exception e2) {
				redirectUrl = "";
			}

			if (currentSubtype != null && currentSubtype.equals("nts_baty_losctrl")) {
				String slotId = null;
				try {
					// Uses org.json, whose getString throws when the "vin" key is absent. slotId
					// then stays null and no request is sent. The server reply is only logged.
					slotId =  new org.json.JSONObject(dialogList.get(0).getDatas()).getString("vin");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (slotId!=null) {
					HttpApis.userConfirm(this, slotId, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								LogUtils.d("userConfirm invoke failed");
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								LogUtils.d("userConfirm invoke succeed");
						}
					});
				}
			}

			try {
				// without vehicles, or with only the current one, the VIN tail is removed from the text
				if (car_vin_list == null || car_vin_list.size() == 0
						|| car_vin_list.size() == 1 && vin_local.equals(vin)) {
					// Example: vin "ABC1234567" gives subvin "34567", and the parenthesized
					// VIN-tail marker with those digits is removed. A null or shorter-than-five
					// VIN, or a null vin_local with one vehicle, throws and leaves the text
					// unchanged.
					String subvin = vin.substring(vin.length()-5);
					Log.d("subvin:==",subvin);
					bodyText = bodyText.replace("(VIN尾号为"+subvin+")","");
				}

			} catch (Exception e) {
			}

			// Without a title, the body goes into the title and the message field is not set here,
			// so the span step below runs only if the message already holds text.
			if (!StringUtils.isEmpty(dialogTitle)) {
				alertDialog.setTitle(dialogTitle);
				alertDialog.setMsg(bodyText);
			} else {
				alertDialog.setTitle(bodyText);
			}
			if (alertDialog.getTxt_msg().getText().toString().length() > 0) {
				// split[0].length() is the index of the first occurrence. For "call 4001234567
				// now" it gives 5, so the span covers 5 to 15. LinkMovementMethod lets spans
				// receive taps, and highlight color 0 hides the pressed tint.
				if (bodyText.contains("4001234567")) {
					SpannableString spannableString = new SpannableString(bodyText);
					String[] split = bodyText.split("4001234567");
					int indexFirst = split[0].length();
					spannableString.setSpan(new MyCheckTextView(PushDialogActivity.this), indexFirst, indexFirst+"4001234567".length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					alertDialog.getTxt_msg().setText(spannableString);
					alertDialog.getTxt_msg().setMovementMethod(LinkMovementMethod.getInstance());
					alertDialog.getTxt_msg().setHighlightColor(0);
				}
			}

			try{
				TextView text_view = alertDialog.getTxt_msg();
				if (text_view.getText() instanceof Spannable) {
					// Each URLSpan found is covered by a NoUnderlineSpan with the same URL over
					// the same range. Errors are only printed, so the dialog still shows.
					int end = text_view.getText().length() - 1;
					Spannable spannableText = (Spannable) text_view.getText();
					URLSpan spans[] = spannableText.getSpans(0, end, URLSpan.class);
					for (URLSpan span : spans) {
						String url = span.getURL();
						int start = ((Spannable) text_view.getText()).getSpanStart(span);
						end = ((Spannable) text_view.getText()).getSpanEnd(span);
						NoUnderlineSpan myURLSpan = new NoUnderlineSpan(url);
						((Spannable) text_view.getText()).setSpan(myURLSpan, start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

			// Read from the push at the head of the queue.
			final String headDatas = dialogList.get(0).getDatas();
			// Traffic and road pushes get two buttons. Both pop the head and finish without
			// relaunching, so remaining entries wait for the next incoming intent.
			if ((!StringUtils.isEmpty(currentSubtype) && currentSubtype.equals("nts_traffic")) || (!StringUtils.isEmpty(currentSubtype) && currentSubtype.equals("nts_road"))) {
				alertDialog.setPositiveButton("去查看", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(PushDialogActivity.this, BaiducommuteRemindNewsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The extras are only added when datas parses to a JSON object; otherwise
						// the screen opens without origin and destination.
						JSONObject headJson = JSON.parseObject(headDatas);
						if (headJson != null) {
							intent.putExtra("origin",headJson.getString("origin"));
							intent.putExtra("destination",headJson.getString("destination"));
						}
						startActivity(intent);
						if (dialogList.size() > 0) {
							dialogList.remove(0);
						}
						finish();
					}
				});
				alertDialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogList.size() > 0) {
							dialogList.remove(0);
						}
						finish();
					}
				});
			} else {
				// Substring checks run first and can overlap: "binding" and "unbinding" both
				// contain "bind", and every "auth_*" subtype clears the per-vehicle function cache
				// before its exact branch runs.
				alertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isfinsh becomes false when a branch has already opened another screen
						// and finished, which skips the generic pop-and-relaunch at the end.
						// headRemoved is only set by the auth_success branch.
						Boolean isfinsh = true;
						Boolean headRemoved = false;
						LogUtils.d("subtype=" + currentSubtype);
						if (currentSubtype.contains("air")) {
							isFresh = true;
							AirContionerActivity.isNeedFresh = true;
						}

						if (currentSubtype.contains("bind")) {
							isNeedFresh = true;
						}

						if(currentSubtype.contains("ray_end")){
							isFresh = true;
							isNeedFresh = true;
						}
						if(currentSubtype.contains("auth")){
							UserFunctionList.vehiclesFunListMap.clear();
						}
						if(currentSubtype.equals("auth_edit")){
							isNeedFresh = true;
						} else if(currentSubtype.equals("auth_success")){
							isNeedFresh = true;
							// After popping, an empty queue triggers the ControlFragment and
							// MainActivity refresh at once. The jump to MainActivity happens only
							// when no vehicle is selected locally.
							if (dialogList != null && dialogList.size() > 0) {
								dialogList.remove(0);
								headRemoved = true;
							}
							if(dialogList.size()==0){
								ControlFragment.setIsNeedRefresh(true);
								MainActivity.setIsNeedRefresh(true);
							}
							if(StringUtils.isEmpty(vin_local)){
								//本地当前车辆为空车
								isfinsh = false;
								isFresh = true;
								Intent intent2 = new Intent(PushDialogActivity.this, MainActivity.class);
								intent2.putExtra("jump", "0");
								startActivity(intent2);
								finish();
							}
						}else if(currentSubtype.equals("active")){
							isNeedFresh = true;
							if (dialogList != null && dialogList.size() > 0) {
								dialogList.remove(0);
							}
							if(dialogList.size()==0){
								ControlFragment.setIsNeedRefresh(true);
								MainActivity.setIsNeedRefresh(true);
							}
							// Navigation only happens when the pushed VIN equals the locally
							// selected one; for other vehicles the generic block below still runs.
							if(!StringUtils.isEmpty(vin_local)&&vin_local.equals(vin)){
								//本地当前车辆被激活
								isfinsh = false;
								isFresh = true;
								Intent intent2 = new Intent(PushDialogActivity.this, MainActivity.class);
								intent2.putExtra("jump", "0");
								startActivity(intent2);
								finish();
							}
						}else if(currentSubtype.equals("auth_end")){
							isNeedFresh = true;
							if (dialogList != null && dialogList.size() > 0) {
								dialogList.remove(0);
							}
							if(dialogList.size()==0){
								ControlFragment.setIsNeedRefresh(true);
								MainActivity.setIsNeedRefresh(true);
							}
							if(!StringUtils.isEmpty(vin_local)&&vin_local.equals(vin)){
								//本地当前车辆已到期
								isfinsh = false;
								isFresh = true;
								Intent intent2 = new Intent(PushDialogActivity.this, MainActivity.class);
								intent2.putExtra("jump", "0");
								startActivity(intent2);
								finish();
							}
						}else if(currentSubtype.equals("auth_cancle")){
							isNeedFresh = true;
							if (dialogList != null && dialogList.size() > 0) {
								dialogList.remove(0);
							}
							if(dialogList.size()==0){
								ControlFragment.setIsNeedRefresh(true);
								MainActivity.setIsNeedRefresh(true);
							}
							// The resource update setting is reset whenever an authorization is
							// cancelled, whichever vehicle it concerns. The Bluetooth disconnect
							// flag is set only for the current one.
							SharedPreferencesUtil.instance().setUpdateResource(0);
							if(!StringUtils.isEmpty(vin_local)&&vin_local.equals(vin)){

								//本地当前车辆授权被删除
								ControlFragment.isNeedDisconnectBT = true;
								isfinsh = false;
								isFresh = true;
								Intent intent2 = new Intent(PushDialogActivity.this, MainActivity.class);
								intent2.putExtra("jump", "0");
								startActivity(intent2);
								finish();
							}
						}else if(currentSubtype.equals("unbinding")){
							isNeedFresh = true;
							if (dialogList != null && dialogList.size() > 0) {
								dialogList.remove(0);
							}
							if(dialogList.size()==0){
								ControlFragment.setIsNeedRefresh(true);
								MainActivity.setIsNeedRefresh(true);
							}
							if(!StringUtils.isEmpty(vin_local)&&vin_local.equals(vin)){
								//本地当前车辆已解绑
								isfinsh = false;
								isFresh = true;
								Intent intent2 = new Intent(PushDialogActivity.this, MainActivity.class);
								intent2.putExtra("jump", "0");
								startActivity(intent2);
								finish();
							}
						}
						else if(currentSubtype.equals("binding")){
							isNeedFresh = true;
							if (dialogList != null && dialogList.size() > 0) {
								dialogList.remove(0);
							}
							if(dialogList.size()==0){
								ControlFragment.setIsNeedRefresh(true);
								MainActivity.setIsNeedRefresh(true);
							}
							// Unlike the other vehicle branches, this also navigates when no local
							// vehicle is selected, and tells MainActivity it came from a bind
							// flow.
							if(StringUtils.isEmpty(vin_local)||vin_local.equals(vin)){
								isfinsh = false;
								isFresh = true;
								Intent intent2 = new Intent(PushDialogActivity.this, MainActivity.class);
								intent2.putExtra("jump", "0");
								intent2.putExtra("where_from", "BindCarSuccessfullActivity");
								startActivity(intent2);
								finish();
							}
						}else if(currentSubtype.equals("cha_failed")){
							ChargeManagementActivity.isNeedFresh = true;
						}
						else if(currentSubtype.equals("air_timer_failed")){
							AirContionerActivity.isNeedFresh = true;
						}else if (currentSubtype.equals("redirect")) {
							if (!StringUtils.isEmpty(redirectUrl)) {
								dialogList.clear();
								Intent intent2 = new Intent(PushDialogActivity.this, CommonWebviewActivity.class);
								intent2.putExtra("url", redirectUrl);
								startActivity(intent2);
								isfinsh = false;
								finish();
							}
						}
						if(isfinsh) {
							LogUtils.d("dialog isfinsh");
							try {
								// An entry whose subtype is "1" clears the whole queue and ends
								// here. On an empty queue, get(0) throws and the exception is
								// ignored.
								if (!headRemoved && dialogList.get(0).getSubtype().equals("1")) {
									dialogList.clear();
									finish();
									return;
								}
							}catch (Exception e) {
							}
							if (!headRemoved && dialogList != null && dialogList.size() > 0) {
								dialogList.remove(0);
							}
							// An empty queue consumes isNeedFresh and closes. Otherwise the
							// single-top relaunch with type "1" reaches onNewIntent on this
							// instance, which redraws the reused dialog for the new head.
							if (dialogList.size() == 0) {
								if (isNeedFresh) {
									isNeedFresh = false;
									ControlFragment.setIsNeedRefresh(true);
									MainActivity.setIsNeedRefresh(true);
								}
								finish();

							} else {
								LogUtils.d("dialog goNewIntent");
								Intent intent1 = new Intent(PushDialogActivity.this, PushDialogActivity.class);
								intent1.putExtra("type", "1");
								intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent1);
							}
						}
					}
				});
			}
			// Buttons are set before show() so the dialog appears with the handlers that match the
			// current head's subtype.
			alertDialog.setPositiveButtonTextSize(16);
			alertDialog.show();
		}
	}
}
