package com.telvotor.wm.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;

/**
 * ChargeCountPickDialog's bottom sheet picking a number of hours, 1 to 24. onSure gets the hour
 * as a plain number, e.g. "3".
 */
public class HourDatePickDialog extends ChargeCountPickDialog {

	public HourDatePickDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.appointment)).setText(R.string.hour_pick_title);
		items.clear();
		for (int i = 1; i <= 24; i++) {
			items.add(String.valueOf(i));
		}
		((LoopView) findViewById(R.id.loopView1)).setItems(items);
	}
}
