/*
 * Lets the user edit a vehicle's licence plate one character per box, typed on an in-window
 * KeyboardView instead of the system soft keyboard. Eight boxes in mArray form the plate: focus on
 * box 0 shows the province keyboard, and focus on any other box shows the number/letter keyboard.
 * A TextWatcher on each box keeps it to one character and moves focus forward. The "民"/"航" pair is
 * tracked through view tags so that editing one half clears the other. The top-right text submits
 * the joined boxes with vin and NickName while isNOt is true, and the screen closes when the
 * server returns code 0.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.VehicleUpdateBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LastInputEditText;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the focus and touch listener for every box and the click listener for the
 * two title-bar controls.
 */
public class MyCarPlateActivity extends BaseActivity implements View.OnFocusChangeListener,View.OnTouchListener, View.OnClickListener{
	private Keyboard province_keyboard;
	/**
	 * Shown for boxes 1 to 7; province_keyboard is shown only for box 0.
	 */
	private Keyboard number_keyboar;
	private KeyboardView mKeyboardView;
	/**
	 * Order matters: the array index picks the keyboard, drives auto-advance and step-back on
	 * delete, and index 7 is the box that toggles isNOt.
	 */
	private EditText[] mArray;
	private Context mContext;
	/**
	 * Set in onFocusChange, and the delete key moves focus back; onKey always writes into
	 * currentEdit.
	 */
	private EditText currentEdit;
	private int currentIndex;
	
	//车牌选择
	@BindView(R.id.edit_province) LastInputEditText editProvince;
	@BindView(R.id.edit_1) LastInputEditText edit1;
	@BindView(R.id.edit_2) LastInputEditText edit2;
	@BindView(R.id.edit_3) LastInputEditText edit3;
	@BindView(R.id.edit_4) LastInputEditText edit4;
	@BindView(R.id.edit_5) LastInputEditText edit5;
	@BindView(R.id.edit_6) LastInputEditText edit6;
	@BindView(R.id.edit_7) LastInputEditText edit7;

	@BindView(R.id.iv_topBack) ImageView ivTopBack;
	@BindView(R.id.tv_topTitle) TextView textView;
	@BindView(R.id.topPadding) TextView topPadding;
	@BindView(R.id.tv_topRightText) TextView tvTopRightText;
	@BindView(R.id.rl_tabBar) RelativeLayout rlTabBar;
	@BindView(R.id.keyboard_view)
	KeyboardView keyboardView;
	/**
	 * Gates submission in onClick and mirrors the top-right text colour (plate_txt when true,
	 * qqtextcolor when false).
	 */
	private boolean isNOt=false;
	private String LicenseNo,vin,NickName,newCarNum;
	private List carListData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int innitLayout() {
		return R.layout.activity_mycar;
	}

	@Override
	public void innitData() {
		textView.setText("车牌设置");
		ivTopBack.setVisibility(View.VISIBLE);
		tvTopRightText.setVisibility(View.VISIBLE);
		tvTopRightText.setText("完成");
		tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
		ivTopBack.setOnClickListener(this);
		tvTopRightText.setOnClickListener(this);
		try{
		init();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private void init(){
		mContext = this;
		province_keyboard = new Keyboard(mContext, R.xml.province_abbreviation);
		number_keyboar = new Keyboard(mContext, R.xml.number_or_letters);

		//将自定义键盘绑定到mKeyboardView
		mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		// The province keyboard is loaded first because box 0 is where a new plate starts.
		mKeyboardView.setKeyboard(province_keyboard);
		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(listener);
		editProvince = (LastInputEditText)findViewById(R.id.edit_province);
		edit1 = (LastInputEditText)findViewById(R.id.edit_1);
		edit2 = (LastInputEditText)findViewById(R.id.edit_2);
		edit3 = (LastInputEditText)findViewById(R.id.edit_3);
		edit4 = (LastInputEditText)findViewById(R.id.edit_4);
		edit5 = (LastInputEditText)findViewById(R.id.edit_5);
		edit6 = (LastInputEditText)findViewById(R.id.edit_6);
		mArray = new EditText[]{editProvince, edit1, edit2, edit3, edit4, edit5, edit6, edit7};
		editProvince.setOnFocusChangeListener(this);
		edit1.setOnFocusChangeListener(this);
		edit2.setOnFocusChangeListener(this);
		edit3.setOnFocusChangeListener(this);
		edit4.setOnFocusChangeListener(this);
		edit5.setOnFocusChangeListener(this);
		edit6.setOnFocusChangeListener(this);
		edit7.setOnFocusChangeListener(this);
		editProvince.setOnTouchListener(this);
		edit1.setOnTouchListener(this);
		edit2.setOnTouchListener(this);
		edit3.setOnTouchListener(this);
		edit4.setOnTouchListener(this);
		edit5.setOnTouchListener(this);
		edit6.setOnTouchListener(this);
		edit7.setOnTouchListener(this);
		/**
		 * LicenseNo：  车牌号
		 * NickName：    小车牌
		 * */
		if(getIntent().getStringExtra("vin")!=null){
			vin = getIntent().getStringExtra("vin");

		}
		// Any exception while parsing or prefilling is swallowed, so boxes filled before the
		// failure keep their text.
		try{
			if(getIntent().getStringExtra("LicenseNo")!=null){
				LicenseNo = getIntent().getStringExtra("LicenseNo");
				int LicenseNoLength =LicenseNo.length();
				// Splits the plate into one-character strings; for "AB12" this gives
				// ["A","B","1","2"], and box i receives element i.
				dataList= new ArrayList<String>();

				//解析车牌号
				for (int nLicenseNo = 0; nLicenseNo < LicenseNoLength; nLicenseNo++) {
					
					String nodeBean = LicenseNo.substring(nLicenseNo, nLicenseNo+1);
					dataList.add(nodeBean);
					
				}

				//回显车牌号
				if (dataList.size()!=0){
				editProvince.setText(dataList.get(0));
				edit1.setText(dataList.get(1));
				edit2.setText(dataList.get(2));
				edit3.setText(dataList.get(3));
				edit4.setText(dataList.get(4));
				edit5.setText(dataList.get(5));
				edit6.setText(dataList.get(6));
				edit7.setText(dataList.get(7));
				}
			}else{
				// Focusing box 0 fires onFocusChange, which hides the system IME and shows the
				// province keyboard.
				editProvince.setFocusable(true);
				editProvince.requestFocus();
			}
		}catch (Exception e){
		}

		if (getIntent().getStringExtra("NickName") != null) {
			/**
			 * 小车牌
			 */
			NickName = getIntent().getStringExtra("NickName");
		}

		//判断车牌号是否存在，
		// A seven-character plate such as "沪A12345" fills boxes 0-6; the eighth box may stay empty.
		if(edit6.getText().length()>=1){
			// A prefilled plate enables submission at once, without the user having to retype the
			// last box.
			tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
			isNOt=true;
		}else {
			tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
			isNOt=false;
		}


		for(int i=0;i<mArray.length;i++){
			// Copied into a final local so each anonymous watcher remembers its own box.
			final int index = i;
			mArray[i].setLongClickable(false);
			mArray[i].addTextChangedListener(new TextWatcher() {
				
				private CharSequence temp;
				private int sStart;
				private int sEnd;
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Keeps the caret at the end, so the next key press appends after the existing
					// character.
					mArray[index].setSelection(mArray[index].getText().length());
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					sStart = mArray[index].getSelectionStart();
					sEnd = mArray[index].getSelectionEnd();
					// Exactly one character means the box is full, so focus moves to the next box;
					// the last box has no next one.
					if(temp.length() == 1){
						if(index<mArray.length-1){//如果不是最后一个输入框，则自动切换到下一个输入框
							mArray[index + 1].setFocusable(true);
							mArray[index + 1].setFocusableInTouchMode(true);
							mArray[index + 1].requestFocus();
						}
					}
					// A second character is appended after the first; deleting index 0 keeps the
					// newest. For example, "A" plus "B" gives "AB", which becomes "B". The setText
					// call fires this watcher again with length 1, and that pass advances focus.
					if(temp.length() > 1){//如果输入框长度不为1，则删除多余的字符
						s.delete(0, 1);
						int tempSelection = sStart;
						mArray[index].setText(s);
						mArray[index].setSelection(tempSelection);
						mArray[index].setFocusable(true);
						}
					// After any edit, an empty province box pulls focus back to box 0, so the
					// province is always entered first.
					if(editProvince.getText().toString().equals("")){
						mArray[0].setFocusable(true);
						mArray[0].setFocusableInTouchMode(true);
						mArray[0].requestFocus();
						
						}
					// Only the last box decides isNOt: filling it enables submission, and emptying
					// it disables submission again.
					if (index==mArray.length-1) {//最后一个输入框有内容时，“完成”按钮才可用
						if(mArray[index].getText().length()>=1){
							tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
							isNOt=true;
						}else {
							tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
							isNOt=false;
						}
						}

				}
			});
		}
		// A prefilled "民航" plate gets the same tags as one chosen from the dialog, so the paired
		// clearing still applies.
		if(editProvince.getText().toString().equals("民")&&edit1.getText().toString().equals("航")){
			editProvince.setTag(true);
			edit1.setTag(true);
		}
	}

	private List<String> dataList;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus) {
				// The index is found by identity against mArray; a focused view outside the array
				// leaves currentIndex unchanged.
				currentEdit = (EditText) v;
				for (int i = 0; i < mArray.length; i++) {
					if (mArray[i] == currentEdit) {
						currentIndex = i;
					}
				}

				if (currentIndex == 0) {
					changeKeyboard(false);
				} else {
					changeKeyboard(true);
				}

				hideSoftInputMethod();
				if (!isShow()) {
					showKeyboard();
				}
			}
	}

	/**
	 * Only onKey does anything; swipes, press, release and text callbacks are ignored.
	 */
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
			
		}
		
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			
			Editable editable = currentEdit.getText();
			String oldText = editable.toString();
			int start = currentEdit.getSelectionStart();
			// On the province keyboard the shift code opens the special-plate dialog; on the
			// number keyboard it hides the keyboard.
			if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				if (mKeyboardView.getKeyboard() == province_keyboard) {
					// The dialog receives the height of the first key, taken from the keyboard
					// that is currently shown.
					int mKeyboardHeight = mKeyboardView.getKeyboard().getKeys().get(0).height;
					SpecialCarPlateDialog dialog = new SpecialCarPlateDialog(MyCarPlateActivity.this, mKeyboardHeight);
					// Only item 1 writes "民" and "航", but the tags are set to true for any
					// selection.
					dialog.setSelectSpecialCarPlate(selectItem->{
						//选择特殊车牌时填入“民航”
						if (selectItem == 1) {
							editProvince.setText("民");
							edit1.setText("航");
						}
						editProvince.setTag(true);
						edit1.setTag(true);
					});
					dialog.show();

				} else {
					if (isShow()) {
						hideKeyboard();
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				
				//删除键清空当前EditText，为空时回到前一个EditText
				Log.i("Tag1111", "onKey currentIndex= " + currentIndex);
				// The whole box is cleared, which is at most one character. If the box was already
				// empty and is not box 0, focus steps back one box, so the next press clears that
				// box.
				editable.clear();
			
				if((oldText==null||oldText.equals(""))&&(currentIndex>0)){
					currentIndex=currentIndex-1;
					mArray[currentIndex].setFocusable(true);
					mArray[currentIndex].requestFocus();
				}
				clearSpecialDeleteStatus();
			}else {
				clearSpecialStatus();
				//将输入的内容显示在编辑框
				editable.insert(start, Character.toString((char) primaryCode));
				if(currentIndex == 7){
					mArray[7].getText().length();
				}
			}
		}
	};

	/**
	 * 删除特殊车牌(“民航”)时的状态清空
	 */
	private void clearSpecialDeleteStatus() {
		// Deleting either half of a tagged "民航" clears the other half and resets both tags.
		// Clearing edit1 also empties the province box, and the watcher then refocuses box 0.
		if (currentEdit == editProvince && currentEdit.getTag() != null && (boolean) currentEdit.getTag()) {

			edit1.setText("");
			editProvince.setTag(false);
			edit1.setTag(false);
		} else if (currentEdit == edit1 && currentEdit.getTag() != null && (boolean) currentEdit.getTag()) {

			editProvince.setText("");
			edit1.setText("");
			editProvince.setFocusable(true);
			editProvince.setTag(false);
			edit1.setTag(false);

		}
	}

	/**
	 * 清除特殊车牌(“民航”)的状态
	 */
	private void clearSpecialStatus() {

		// Typing over a tagged half breaks the pair in the same way before the new character is
		// inserted. From edit1, only the province box is emptied, because edit1 is about to be
		// overwritten.
		if (currentEdit == editProvince && currentEdit.getTag() != null && (boolean) currentEdit.getTag()) {

			edit1.setText("");
			editProvince.setTag(false);
			edit1.setTag(false);

		} else if (currentEdit == edit1 && currentEdit.getTag() != null && (boolean) currentEdit.getTag()) {
			editProvince.setText("");

			editProvince.setFocusable(true);
				editProvince.setTag(false);
				edit1.setTag(false);

		}
	}

	/**
	 * 隐藏系统键盘
	 */
	public void hideSoftInputMethod() {

		// Stops the window from raising the system keyboard, so only the custom KeyboardView is
		// visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		String methodName = null;
		// The platform method that suppresses the IME on focus has a different name by API level,
		// so it is looked up by name and called through reflection. Below API 14, and when the
		// lookup fails, input type TYPE_NULL is used instead.
		if (Build.VERSION.SDK_INT >= 16) {
			methodName = "setShowSoftInputOnFocus";
		} else if (Build.VERSION.SDK_INT >= 14) {
			methodName = "setSoftInputShownOnFocus";
		}

		if (methodName == null) {
			currentEdit.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(currentEdit, false);
			} catch (NoSuchMethodException e) {
				currentEdit.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 动态切换键盘类型
	 * @param isNumber
	 */
	public void changeKeyboard(boolean isNumber) {
		// True selects number_keyboar; false selects province_keyboard.
		if (isNumber) {
            mKeyboardView.setKeyboard(number_keyboar);

		} else {
            mKeyboardView.setKeyboard(province_keyboard);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		if (mKeyboardView.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the keyboard's layout space, and showKeyboard restores it from
            // either INVISIBLE or GONE.
            mKeyboardView.setVisibility(View.INVISIBLE);
		}
	}
	
	public boolean isShow() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		int visibility = mKeyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			mKeyboardView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (!isShow()) {
			showKeyboard();
		}
		// Returning false lets the EditText still handle the touch, so it gains focus and places
		// the caret.
		return false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_topBack) {
			backAction();
			return;
		}
		try{
			// A click on the top-right text is ignored until isNOt is true.
			if (v.getId() == R.id.tv_topRightText && isNOt) {
				// The boxes are joined in array order, and empty boxes add nothing.
				String newCarNum = editProvince.getText().toString() + edit1.getText().toString() + edit2.getText().toString() + edit3.getText().toString()
						+ edit4.getText().toString() + edit5.getText().toString() + edit6.getText().toString() + edit7.getText().toString();
				changeVehicle(vin, newCarNum,NickName);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the custom keyboard; a second press finishes the activity. Every key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow()) {
				hideKeyboard();
			} else {
				finish();
			}
		}
		return false;
	}
	/**
	 * 修改车辆信息接口
	 */
	private void changeVehicle(final String vin, String newCarNum,final String NickName){
		// Only the plate and NickName go into the JSON body; vin is passed separately to the API
		// call.
		VehicleUpdateBean vehicleUpdateBean = new VehicleUpdateBean();
		vehicleUpdateBean.setLicenseNo(newCarNum);
		vehicleUpdateBean.setNickName(NickName);
		String strUser =new Gson().toJson(vehicleUpdateBean);
		LogUtils.d("修改车辆信息-VIN="+vin);
		LogUtils.d("修改车辆信息-strUser1="+strUser);
		HttpApis.changeVehicle(getMyActivity(),vin, strUser,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody==null){
					LogUtils.d("changeVehicle ");
				}else {
					// The body is parsed with fastjson. Code 0 shows a success toast and closes
					// the screen; any other code shows the server's message.
					JSONObject jsonObject=JSON.parseObject(new String(responseBody));
					int code=jsonObject.getIntValue("code");
					LogUtils.d("修改车辆信息："+jsonObject.toJSONString());
					if (code==0){
						WMToast.showWMToast("修改成功！",Toast.LENGTH_LONG);
						finish();

					} else {
						String message = jsonObject.getString("message");
						WMToast.showWMToast(message);

					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Dismisses the progress dialog, then hands the status body and error to the
				// shared failure handler.
				canCellProgressDialog();
				HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "修改车辆信息", error);
			}
		});
	}
}
