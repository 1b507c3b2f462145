/*
 * Shows a centered timed power-off notice from a fixed layout, sized 270 dp wide and as tall as
 * its content, which closes when its one text button is tapped.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;

/**
 * 定时断电提示示框
 */
public class TimingPowerSupplyDialog extends Dialog {
	
	private TextView txtIKnow;
	
	public TimingPowerSupplyDialog(@NonNull Context context) {
		super(context, R.style.common_alter_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_timing_power_supply);
		txtIKnow = findViewById(R.id.txt_i_know);
		// Window attributes are applied after setContentView in onCreate, once the dialog window
		// exists, so getWindow() returns a usable window here.
		initParas();
		txtIKnow.setOnClickListener(v -> {
			dismiss();
		});
	}
	
	/**
	 * 对话框宽高比例
	 */
	private void initParas() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = DisplayUtil.dip2px(270);
		// Only the width is fixed; WRAP_CONTENT lets the height follow the layout's text.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}
	
	
}
