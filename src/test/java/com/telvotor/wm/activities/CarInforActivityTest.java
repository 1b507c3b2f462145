package com.telvotor.wm.activities;

import android.Manifest;

import com.telvotor.wm.R;
import com.telvotor.wm.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.telvotor.wm.activities.CarJobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding from the control tab of an account without a car: the scanner reads the car's code,
 * the stand-in checks it (applyForBind) and CarInforActivity shows the car to bind. A code that
 * is not a car's and a wrong activation code keep the scanner open.
 */
@RunWith(RobolectricTestRunner.class)
public class CarInforActivityTest {

    @Test
    public void aScannedCarCodeShowsTheCarToBind() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CarJobs.allowPermissions();
        CarJobs.signInWithoutCar(RuntimeEnvironment.getApplication());
        MainActivity.clearAllData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_control).performClick();
        await(() -> main.findViewById(R.id.bindCarBtn).isShown());
        main.findViewById(R.id.bindCarBtn).performClick();
        CaptureActivity scanner = CarJobs.next(main);

        // A toast shows alone for 2 s; the first one here waits out any earlier.
        CarJobs.pass(2100);
        CarJobs.showCode(scanner, "https://h5.vehicle-service.example/a");
        assertEquals("请扫描正确的车辆二维码", CarJobs.toast());
        CarJobs.pass(2100);
        CarJobs.showCode(scanner, "VIN00000000000002&ACTIVE9999&SIGN");
        await(() -> "激活码无效".equals(CarJobs.toast()));
        assertNull(shadowOf(scanner).peekNextStartedActivity());

        CarJobs.showCode(scanner, "VIN00000000000002&ACTIVE0002&SIGN");
        await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        CarInforActivity car = CarJobs.next(scanner);
        assertEquals("VIN00000000000002", CarJobs.text(car, R.id.tv_carVin));
        assertEquals("EX5", CarJobs.text(car, R.id.tv_carSeries));
        assertTrue(scanner.isFinishing());
    }
}
