/*
 * Shows a bottom sheet with a scrolling wheel of charge targets from 60% to 100% in steps of 10.
 * onCreate builds the wheel and buttons, selects the first entry and sizes the window. The sure
 * button passes the chosen value, without its percent sign, to the registered CallBack and closes
 * the dialog. Cancel notifies the CallBack if one is set and always closes. setCurrentDate moves
 * the wheel to a matching entry and works only once the wheel exists, after the first show.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;

import java.util.ArrayList;

public class ChargeCountPickDialog extends Dialog {

	private LoopView loopView1;
	private Context mContext;
	private RelativeLayout sure;
	private RelativeLayout cancel;
	private TextView appointment;
	/**
	 * Wheel entries; the index selected in loopView1 indexes into this list.
	 */
	ArrayList<String> items = new ArrayList<>();
	String pickedValue ;


	private CallBack callBack;

	/**
	 * Self reference used by the anonymous click listeners to dismiss.
	 */
	private ChargeCountPickDialog datePickDialog;

	public ChargeCountPickDialog(Context context) {
		super(context, R.style.dialog_style);
		mContext = context;
		datePickDialog = this;
	}

	private void initData() {
		try {
			// Starts the wheel on 60%.
			loopView1.setInitPosition(0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void initParas() {
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Anchored to the bottom at full display width and 269 dp tall.
		p.gravity = Gravity.BOTTOM;
		p.width = DisplayUtil.getDisplayWidth();
		p.height = DisplayUtil.dip2px(269);
		getWindow().setAttributes(p); // 设置生效
	}

	private void initView() {
		sure = (RelativeLayout) findViewById(R.id.sure);
		cancel = (RelativeLayout) findViewById(R.id.cancel);
		loopView1 = (LoopView) findViewById(R.id.loopView1);
		appointment = (TextView)findViewById(R.id.appointment);
		appointment.setText("充电量");
		loopView1.setOuterTextColor(mContext.getResources().getColor(R.color.color1));
		loopView1.setCenterTextColor(mContext.getResources().getColor(R.color.black));

        ArrayList<String> items2 = new ArrayList<String>();
		items2.add("");

		items.add("60%");
		items.add("70%");
		items.add("80%");
		items.add("90%");
		items.add("100%");

		ArrayList<String> items3 = new ArrayList<String>();
		items3.add("提醒我");


		loopView1.setItems(items);

		loopView1.setLineSpacingMultiplier(2);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					callBack.onCancle();
				}
				datePickDialog.dismiss();

			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no CallBack registered, the sure button neither reports nor closes.
				if (callBack != null) {
					int sh = loopView1.getSelectedItem();
					//选中的编号
					String hourStr = items.get(sh);
					// Selecting 80% reports the string 80.
					hourStr = hourStr.replace("%","");
					LogUtils.d("hourStr:="+hourStr);

					callBack.onSure(hourStr);
					datePickDialog.dismiss();
				}

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_hour_pick_time);
		// Any setup exception is printed and swallowed, leaving the dialog with whatever parts
		// were set up.
		try {
			initView();
			initData();
			initParas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pickedValue must be non-null and match an entry exactly, including the percent sign, such as
	 * 90%; with no match the wheel stays where it is.
	 */
	public void setCurrentDate(String pickedValue) {
		for (int i=0;i<items.size();i++){
			if (pickedValue.equals(items.get(i))){
				loopView1.setCurrentPosition(i);
			}
		}
	}

	@Override
	public void show() {
		super.show();
	}

	// 自定义接口，用于回调按钮点击事件到Activity
	public interface CallBack {
		/**
		 * Receives the selected percentage as digits only.
		 */
		public void onSure(String pickedValue);
		public void onCancle();
	}


	// for callback to Activity
	public void setonClickListen(CallBack callback) {
		// Must be set before the user taps sure for the result to be delivered.
		callBack = callback;
		this.pickedValue =  pickedValue;
	}

}
