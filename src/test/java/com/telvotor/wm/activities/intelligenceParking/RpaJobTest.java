package com.telvotor.wm.activities.intelligenceParking;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ble.StandinCar;

import static com.telvotor.wm.activities.StandinBluetooth.await;
import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static com.telvotor.wm.activities.intelligenceParking.ParkingJobs.awaitNext;
import static com.telvotor.wm.activities.intelligenceParking.ParkingJobs.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote parking against the stand-in car over Bluetooth: with a door open the car refuses and the
 * app says why; then the guide, the preparation, the park-out direction, the finger circling while
 * the car drives out, and powering down and locking the car; parking into a space chosen in the
 * car, and leaving it without powering down; and a fault the car reports.
 */
@RunWith(RobolectricTestRunner.class)
public class RpaJobTest {

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    /** True when view shows whole within the window as it opens, with nothing scrolled. */
    private static boolean onFirstScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    @After
    public void leave() {
        ParkingJobs.closeAll();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void parkOutAndLockTheCar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinCar car = ParkingJobs.connectedCar(app);
        car.doorClosed[0] = false;
        car.doorsLocked = false;

        RpaGuideActivity guide = ParkingJobs.open(RpaGuideActivity.class, null);
        tap(guide.iv_rpa_guide_out);
        tap(guide.gobtn);
        RpaParkingStartActivity start = awaitNext(guide);
        assertEquals("启动自动泊车", start.gobtn.getText().toString());
        tap(start.gobtn);
        // The phone's battery is low here: the app reminds once.
        confirm();
        RpaPrepareErrorActivity error = awaitNext(start);
        assertEquals("请关闭车门，前机舱盖和后备箱", error.tv_error_content.getText().toString());
        tap(error.left_tv);

        car.doorClosed[0] = true;
        // The app sends the car one request a second.
        Thread.sleep(1000);
        tap(start.gobtn);
        confirm();
        RpaParkingDirectionActivity direction = awaitNext(start);
        await(() -> direction.top_top_tv.isShown() && direction.back_back_tv.isShown());
        // Choosing, the screen shows the choices with their words and not the open-door panel.
        assertEquals("正前方泊出", direction.top_top_tv.getText().toString());
        assertFalse(direction.tv_door_open.isShown());
        // A phone's first screen (1080x1920) holds the choices and 前往 while the countdown runs;
        // with both choices shown there is no 更多.
        assertTrue(onFirstScreen(direction.back_back_tv) && onFirstScreen(direction.gobtn));
        assertFalse(direction.tv_more.isShown());
        tap(direction.top_top_tv);
        Thread.sleep(1000);
        tap(direction.gobtn);
        RpaCircleParkingStartActivity circle = awaitNext(direction);
        assertEquals("正前方泊出", circle.status_tv.getText().toString());
        ParkingJobs.drawCircles(circle.parkingRel, () -> "泊车完成，请接管车辆".equals(dialogText()));
        assertFalse(car.parkedInSpace);

        confirm();
        RpaPowerDownActivity powerDown = awaitNext(circle);
        tap(powerDown.powerdownBtn);
        await(() -> "车辆下电并锁车成功".equals(powerDown.powerTv.getText().toString()));
        assertTrue(car.doorsLocked);
    }

    @Test
    public void parkInAndLeave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinCar car = ParkingJobs.connectedCar(app);
        car.parkedInSpace = false;
        car.doorsLocked = false;

        // Guide seen before: the control tab opens the start page. Parking in, the car asks no direction.
        RpaParkingStartActivity start = ParkingJobs.open(RpaParkingStartActivity.class, null);
        tap(start.gobtn);
        confirm();
        RpaCircleParkingStartActivity circle = awaitNext(start);
        assertEquals("泊入", circle.status_tv.getText().toString());
        ParkingJobs.drawCircles(circle.parkingRel, () -> "泊车完成，请接管车辆".equals(dialogText()));
        assertTrue(car.parkedInSpace);

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg));
        assertTrue(circle.isFinishing());
        assertFalse(car.doorsLocked);
    }

    @Test
    public void aFaultFromTheCarReachesTheScreen() {
        RpaTestActivity screen = ParkingJobs.open(RpaTestActivity.class, null);
        RpaHelper.getInstance().getBleRpaFault(screen, RpaInfo.translate(new byte[]{1, 2}));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) screen.findViewById(R.id.logTV)).getText().toString().contains("返回泊出系统故障"));
    }
}
