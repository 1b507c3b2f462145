package com.telvotor.wm.activities;

import android.content.Context;

import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.telvotor.wm.activities.StandinSession.await;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Charge management against the stand-in backend: the screen shows the server's charge
 * appointment, and its switch turns the appointment on and off there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeManagementActivityTest {

    @Test
    public void appointmentSwitchTurnsTheServersTimerOnAndOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        ChargeManagementActivity activity = Robolectric.buildActivity(ChargeManagementActivity.class).setup().get();
        await(() -> BaseApplication.getInstance().getCarChargeTimer() != null);
        assertFalse(BaseApplication.getInstance().getCarChargeTimer().isEnable());

        activity.charge_switch.performClick();
        await(() -> BaseApplication.getInstance().getCarChargeTimer().isEnable());
        assertTrue(call(h -> HttpApis.charger(context, UserInfo.getCurrentVehicleVin(), h)).getJSONObject("data").getBooleanValue("enable"));
        assertEquals("下午", activity.moringAfternoon.getText().toString());
        assertEquals("11:00", activity.time.getText().toString());

        // The switch takes one tap a second.
        Thread.sleep(1000);
        activity.charge_switch.performClick();
        await(() -> !BaseApplication.getInstance().getCarChargeTimer().isEnable());
        assertFalse(call(h -> HttpApis.charger(context, UserInfo.getCurrentVehicleVin(), h)).getJSONObject("data").getBooleanValue("enable"));
    }
}
