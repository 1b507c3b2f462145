package com.telvotor.wm.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Standins;

import java.util.Calendar;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static com.telvotor.wm.activities.CarJobs.standinStatus;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The air-conditioning screen: an AC timer is added for tomorrow, switched off and deleted at the
 * stand-in; the AC, the anion and the fragrance are switched on at the car.
 */
@RunWith(RobolectricTestRunner.class)
public class AirContionerActivityTest {

    private static JSONArray standinTimers(AirContionerActivity screen) throws InterruptedException {
        return call(h -> HttpApis.getAcWithSyncFlag(screen, UserInfo.getCurrentVehicleVin(), h)).getJSONObject("data").getJSONArray("list");
    }

    private static View row(ListView list, int position, int id) {
        // getChildAt counts the list's laid-out rows, so position is the row as shown.
        return list.getChildAt(position).findViewById(id);
    }

    /** Monday = 0 to Sunday = 6, as the picker's day buttons. */
    private static int tomorrow() {
        // Calendar counts Sunday = 1 to Saturday = 7. Adding 6 and taking mod 7 gives tomorrow on
        // the Monday-first scale: on Sunday (1) it gives 0, Monday, and on Saturday (7) it gives
        // 13 % 7 = 6, Sunday.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7;
    }

    /**
     * Opens the air screen and saves a new timer: the default 8:00, weekly, moved from Monday to tomorrow, which the
     * time-of-day check never finds too near.
     */
    private static AirContionerActivity addTheDefaultTimerForTomorrow(MainActivity main) throws Exception {
        main.findViewById(R.id.aircontionerLL).performClick();
        AirContionerActivity screen = CarJobs.next(main);
        // The seeded timer is the only row before the new one is added.
        await(() -> screen.mLv.getChildCount() == 1);

        pass(1600);
        screen.addAppointment.performClick();
        CarJobs.enterPin(CarJobs.PIN);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt1) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] days = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7};
        // Tomorrow's button is selected, then Monday, the default, is clicked again to clear it.
        // When tomorrow is Monday, the default already fits.
        if (tomorrow() != 0) {
            picker.findViewById(days[tomorrow()]).performClick();
            picker.findViewById(R.id.bt1).performClick();
        }
        picker.findViewById(R.id.sure).performClick();
        // A second row shows that the save went through.
        await(() -> screen.mLv.getChildCount() == 2);
        return screen;
    }

    @Test
    public void timersAndTheAirReachTheCar() throws Exception {
        MainActivity main = CarJobs.controlTab();
        CarJobs.setPin(main);
        AirContionerActivity screen = addTheDefaultTimerForTomorrow(main);
        int tomorrow = tomorrow();
        assertEquals("08:00", standinTimers(screen).getJSONObject(1).getString("timer"));
        assertEquals(String.valueOf(tomorrow + 2 > 7 ? 1 : tomorrow + 2), standinTimers(screen).getJSONObject(1).getString("daysOfWeek"));

        pass(1600);
        row(screen.mLv, 1, R.id.aircontioner_appoint_switch).performClick();
        await(() -> !row(screen.mLv, 1, R.id.aircontioner_appoint_switch).isSelected());
        assertFalse(standinTimers(screen).getJSONObject(1).getBooleanValue("enable"));

        pass(1600);
        row(screen.mLv, 1, R.id.btn_delete).performClick();
        await(() -> screen.mLv.getChildCount() == 1);
        assertEquals(1, standinTimers(screen).size());

        pass(1100);
        screen.open_air_contioner.button.performClick();
        await(() -> "关闭自动空调".equals(screen.open_air_contioner.getTitleText()));
        pass(1100);
        screen.anion_loadBtn.button.performClick();
        await(() -> shadowOf(screen.anion_iv.getBackground()).getCreatedFromResId() == R.mipmap.icon_anion_on);
        pass(1100);
        screen.fragrance_loadBtn.button.performClick();
        await(() -> shadowOf(screen.fragrance_iv.getBackground()).getCreatedFromResId() == R.mipmap.icon_fragrance_on);
        JSONObject car = standinStatus(screen);
        assertEquals(1, car.getIntValue("ac"));
        assertEquals(1, car.getIntValue("anion"));
        assertEquals(1, car.getIntValue("fragrance"));
    }

    /** A timer on the hour before a stored one, but 110 minutes before it, is not too near. */
    @Test
    public void aTimerAnHourAndAHalfBeforeAnotherIsSaved() throws Exception {
        MainActivity main = CarJobs.controlTab();
        CarJobs.setPin(main);
        JSONObject car = Standins.backend().seed.getJSONArray("cars").getJSONObject(0);
        // The seeded timer becomes 09:50 on all seven days, so tomorrow always has a timer 110
        // minutes after the new 08:00.
        car.getJSONArray("acTimers").getJSONObject(0).fluentPut("timer", "09:50").put("daysOfWeek", "1,2,3,4,5,6,7");
        try {
            AirContionerActivity screen = addTheDefaultTimerForTomorrow(main);
            assertEquals("08:00", standinTimers(screen).getJSONObject(1).getString("timer"));
        } finally {
            // Puts back the timers of Standins.seed() even when the test fails, because the seed
            // object is the backend's shared state.
            car.put("acTimers", Standins.seed().getJSONArray("cars").getJSONObject(0).getJSONArray("acTimers"));
        }
    }
}
