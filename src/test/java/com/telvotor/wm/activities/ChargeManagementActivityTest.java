/*
 * Each test signs in, opens ChargeManagementActivity and acts on its fields directly, then checks
 * both what BaseApplication caches and what the server returns. The switch test compares the
 * cached charge timer with HttpApis.charger. The charging test changes the server's seed car and
 * pulls the screen to refresh. The picker test checks that a refused time leaves the dialog open
 * and the timer unchanged.
 */
package com.telvotor.wm.activities;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Standins;

import static com.telvotor.wm.activities.CarJobs.toast;
import static com.telvotor.wm.activities.StandinSession.await;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Charge management against the stand-in backend: the screen shows the server's charge
 * appointment, and its switch turns the appointment on and off there; its button starts and stops
 * charging the car.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeManagementActivityTest {

    @Test
    public void appointmentSwitchTurnsTheServersTimerOnAndOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        ChargeManagementActivity activity = Robolectric.buildActivity(ChargeManagementActivity.class).setup().get();
        // The timer stays null until the screen's first load answers, so it is awaited before
        // isEnable is read.
        await(() -> BaseApplication.getInstance().getCarChargeTimer() != null);
        assertFalse(BaseApplication.getInstance().getCarChargeTimer().isEnable());

        activity.charge_switch.performClick();
        await(() -> BaseApplication.getInstance().getCarChargeTimer().isEnable());
        // The server's copy is read as well, so the switch is known to have reached the server and
        // not only the local cache.
        assertTrue(call(h -> HttpApis.charger(context, UserInfo.getCurrentVehicleVin(), h)).getJSONObject("data").getBooleanValue("enable"));
        // The afternoon marker and 11:00 are the 12-hour form of a stored 23:00 (23 − 12 = 11),
        // the same time the third test reads back.
        assertEquals("下午", activity.moringAfternoon.getText().toString());
        assertEquals("11:00", activity.time.getText().toString());

        // The switch takes one tap a second.
        Thread.sleep(1000);
        activity.charge_switch.performClick();
        await(() -> !BaseApplication.getInstance().getCarChargeTimer().isEnable());
        assertFalse(call(h -> HttpApis.charger(context, UserInfo.getCurrentVehicleVin(), h)).getJSONObject("data").getBooleanValue("enable"));
    }

    /**
     * Charging starts only with the gun plugged in, behind the security code; the car then reports
     * slow charging, and the same button stops it.
     */
    @Test
    public void startAndStopChargingTheCar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        ChargeManagementActivity activity = Robolectric.buildActivity(ChargeManagementActivity.class).setup().get();
        // The first status load must finish before the charge amount is asserted or the code is
        // set.
        CarJobs.await(() -> "未充电".equals(activity.chargeStateText.getText().toString()));
        assertEquals("80%", activity.chargeAmount.getText().toString());
        CarJobs.setPin(activity);

        // The app shows one toast at a time: the code's "设置成功" goes first.
        CarJobs.pass(2000);
        activity.startCharge.button.performClick();
        // Without the gun the press is refused at once with a toast and no security code is asked
        // for.
        CarJobs.await(() -> "请插上充电枪!".equals(toast()));

        // The server answers from this seed object, so changing it changes the car's next reported
        // status.
        JSONObject car = Standins.backend().seed.getJSONArray("cars").getJSONObject(0);
        car.getJSONObject("status").put("chargingGun", 1);
        // Starting a refresh makes the screen fetch the status again, which is how the cached gun
        // state turns true.
        activity.scroll_home.setRefreshing(true);
        CarJobs.await(() -> BaseApplication.getInstance().getChargingGun());
        activity.startCharge.button.performClick();
        CarJobs.enterPin(CarJobs.PIN);
        CarJobs.await(() -> "慢充中".equals(activity.chargeStateText.getText().toString()));
        assertEquals("停止充电", activity.startCharge.getTitleText());
        // The server records charger 2 for slow charging, matching the state text above; stopping
        // sets it back to 0.
        assertEquals(2, car.getJSONObject("status").getIntValue("charger"));

        // A second of app time before pressing the same button again.
        CarJobs.pass(1000);
        activity.startCharge.button.performClick();
        CarJobs.await(() -> "未充电".equals(activity.chargeStateText.getText().toString()));
        assertEquals(0, car.getJSONObject("status").getIntValue("charger"));
    }

    /** 下午 10:55 is only 5 minutes before the stored 23:00, so the picker keeps the old time. */
    @Test
    public void appointmentMinutesBeforeTheStoredOneAcrossTheHourIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        ChargeManagementActivity activity = Robolectric.buildActivity(ChargeManagementActivity.class).setup().get();
        await(() -> BaseApplication.getInstance().getCarChargeTimer() != null);
        activity.rl.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.loopView1)).setCurrentPosition(9);
        ((LoopView) picker.findViewById(R.id.loopView2)).setCurrentPosition(55);
        // The refusal shows two ways: the picker stays open, and the cached timer string is
        // unchanged.
        picker.findViewById(R.id.sure).performClick();
        assertTrue(picker.isShowing());
        assertEquals("23:00", BaseApplication.getInstance().getCarChargeTimer().getTimer());
    }
}
