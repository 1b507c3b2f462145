package com.telvotor.wm.activities;

import android.widget.TextView;

import com.telvotor.wm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Quick check and maintenance: the tyres and the next service show at once; a check brings the
 * car's report with its one warning; the next-service reminder and the service history open from
 * it with the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FastCheckActivityTest {

    @Test
    public void aCheckFindsTheWarningAndTheServiceScreensShowTheCarsData() throws Exception {
        MainActivity main = CarJobs.controlTab();
        main.findViewById(R.id.fastCheckLL).performClick();
        FastCheckActivity check = CarJobs.next(main);
        await(() -> "248 kPa".equals(check.leftRearTire_tv.getText().toString()));
        await(() -> check.next_time.getText().toString().endsWith("/20000km"));

        pass(300);
        check.fastcheck_btn.performClick();
        assertEquals("退出速检", check.fastcheck_btn.getText().toString());
        await(() -> "一键速检".equals(check.fastcheck_btn.getText().toString()));
        assertEquals("您的爱车存在1项异常", check.has_error_tv.getText().toString());

        pass(300);
        check.next_tips.performClick();
        CarMaintainRemindActivity remind = CarJobs.next(check);
        assertEquals("20000公里", remind.nextMileage_tv.getText().toString());
        assertEquals("保养正常", remind.carmaintainremind_iv.getText().toString());

        pass(300);
        check.button2.performClick();
        CarMaintainListActivity history = CarJobs.next(check);
        await(() -> history.listView.getChildCount() == 1);
        assertEquals("City service centre", ((TextView) history.listView.getChildAt(0).findViewById(R.id.dealerName_tv)).getText().toString());
    }
}
