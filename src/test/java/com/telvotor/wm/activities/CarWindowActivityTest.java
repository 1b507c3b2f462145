package com.telvotor.wm.activities;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.R;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static com.telvotor.wm.activities.CarJobs.standinStatus;
import static org.junit.Assert.assertEquals;

/**
 * Windows and sunroof: opening the windows and ventilating through the sunroof reach the car, and
 * the buttons then offer the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class CarWindowActivityTest {

    @Test
    public void windowsOpenAndTheSunroofVentilates() throws Exception {
        MainActivity main = CarJobs.controlTab();
        CarJobs.setPin(main);
        main.findViewById(R.id.carWindowLL).performClick();
        CarWindowActivity screen = CarJobs.next(main);
        assertEquals("打开车窗", screen.open_car_window.getTitleText());

        pass(1100);
        screen.open_car_window.button.performClick();
        CarJobs.enterPin(CarJobs.PIN);
        await(() -> "关闭车窗".equals(screen.open_car_window.getTitleText()));
        // One command at a time: the next press waits until this one has ended.
        await(() -> !BaseApplication.getInstance().isButtonLoading());

        pass(1100);
        screen.skylight_air.button.performClick();
        await(() -> "关闭天窗".equals(screen.skylight_air.getTitleText()));
        JSONObject car = standinStatus(screen);
        assertEquals(100, car.getIntValue("driverWindow"));
        assertEquals(5, car.getIntValue("sunroof"));

        // A window neither closed, ventilated nor open gives ventilation no command: a failure.
        await(() -> !BaseApplication.getInstance().isButtonLoading());
        pass(1100);
        CarStatusHelper.getInstance().getCarStatus(screen, UserInfo.getCurrentVehicleVin()).getStatus().setDriverWindow(30);
        screen.car_window_air.button.performClick();
        await(() -> "执行失败，请稍后重试".equals(CarJobs.toast()));
    }
}
