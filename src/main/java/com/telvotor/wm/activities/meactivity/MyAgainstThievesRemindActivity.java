/*
 * A static anti-theft reminder screen: it sets its layout, a back control and its title, and loads
 * no data.
 */
package com.telvotor.wm.activities.meactivity;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;

/**
 * Description: 防盗提醒页面
 */
public class MyAgainstThievesRemindActivity extends BaseActivity {

	@Override
	public int innitLayout() {
		return R.layout.activity_myagainstthieves_remind;
	}

	@Override
	public void innitData() {
		setBack();
		setTitle("防盗提醒");
	}

}
