/*
 * Opens CarSeatHotActivity from the control tab, switches the driver's seat heating on and then
 * off, and after each press reads the seat states back from the server.
 */
package com.telvotor.wm.activities;

import com.telvotor.wm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static com.telvotor.wm.activities.CarJobs.standinStatus;
import static org.junit.Assert.assertEquals;

/**
 * Seat heating: the driver's seat is switched on and off at the car, the passenger's stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSeatHotActivityTest {

    @Test
    public void theDriverSeatHeatsAndStops() throws Exception {
        MainActivity main = CarJobs.controlTab();
        CarJobs.setPin(main);
        main.findViewById(R.id.carSeatHotLL).performClick();
        CarSeatHotActivity screen = CarJobs.next(main);

        // More than a second of app time passes before the first press; the second press waits 2.1
        // s the same way.
        pass(1100);
        screen.On_A.button.performClick();
        // Only the first press asks for the security code set above; the second press goes through
        // without it.
        CarJobs.enterPin(CarJobs.PIN);
        await(() -> "关闭".equals(screen.On_A_Tv.getText().toString()));
        assertEquals(1, standinStatus(screen).getIntValue("driverSeatHeating"));
        // The passenger's seat is checked once, to show that the driver's button changed no other
        // seat.
        assertEquals(0, standinStatus(screen).getIntValue("passengerSeatHeating"));

        pass(2100);
        screen.On_A.button.performClick();
        await(() -> "开启".equals(screen.On_A_Tv.getText().toString()));
        assertEquals(0, standinStatus(screen).getIntValue("driverSeatHeating"));
    }
}
