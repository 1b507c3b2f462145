/*
 * Seeds a login carrying a mobile number, then checks both ends of the change-phone flow: the
 * entry screen shows the number masked and its next button starts ResetPhoneNumber. The button on
 * the success screen then finishes the entry, reset and success screens together.
 */
package com.telvotor.wm.activities.meactivity;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The change-phone flow's ends: the entry shows the masked number and leads to ResetPhoneNumber;
 * done on the success screen closes every screen of the flow.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberTest {

    @Test
    public void entryLeadsToTheChangeAndSuccessClosesTheFlow() {
        // The saved login supplies the number the entry screen masks: 13812345678 keeps its first
        // three and last four digits, giving 138****5678.
        JSONObject login = new JSONObject();
        login.put("token", "t");
        login.put("mobile", "13812345678");
        UserInfo.saveLoginInfo(login);
        BindPhoneNumber entry = Robolectric.buildActivity(BindPhoneNumber.class).setup().get();
        assertEquals("当前绑定手机号：138****5678", ((TextView) entry.findViewById(R.id.tv_currentMobile)).getText().toString());
        entry.findViewById(R.id.bt_next).performClick();
        assertEquals(ResetPhoneNumber.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // The started intent is only inspected, never launched, so the reset and success screens
        // are built here directly, before the click, so that open screens exist for it to finish.
        ResetPhoneNumber reset = Robolectric.buildActivity(ResetPhoneNumber.class).setup().get();
        BindPhoneNumberSuccessfull done = Robolectric.buildActivity(BindPhoneNumberSuccessfull.class).setup().get();
        done.findViewById(R.id.bt_iKonow).performClick();
        assertTrue(entry.isFinishing());
        assertTrue(reset.isFinishing());
        assertTrue(done.isFinishing());
    }
}
