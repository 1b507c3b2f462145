package com.telvotor.wm.activities.intelligenceParking;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.CarJobs;
import com.telvotor.wm.activities.StandinBluetooth;
import com.telvotor.wm.activities.StandinSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ble.StandinCar;

import static com.telvotor.wm.activities.StandinBluetooth.await;
import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static com.telvotor.wm.activities.intelligenceParking.ParkingJobs.awaitNext;
import static com.telvotor.wm.activities.intelligenceParking.ParkingJobs.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Learned-route parking: over Bluetooth the stand-in car checks itself, lists its routes, matches
 * the chosen one behind the security code (a wrong one refused), takes the terms, drives while the finger circles and
 * powers down locked. Without Bluetooth the routes come from the valet-parking cloud, whose SDK's
 * request body is hidden, so none come.
 */
@RunWith(RobolectricTestRunner.class)
public class HavpJobTest {

    @After
    public void leave() {
        ParkingJobs.closeAll();
    }

    @Test
    public void parkOnALearnedRouteAndPowerDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinCar car = ParkingJobs.connectedCar(app);
        car.doorsLocked = false;
        HavpGuideActivity guide = ParkingJobs.open(HavpGuideActivity.class, null);
        CarJobs.setPin(guide);

        // 前往 shows on the guide's last page.
        guide.viewPager.setCurrentItem(3);
        await(() -> guide.gobtn.isShown());
        tap(guide.gobtn);
        HavpParkingStartActivity start = awaitNext(guide);
        // Storage was never asked for, so the start screen asks for it (the car's picture); the user declines.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(start).getLastRequestedPermission().requestedPermissions);
        shadowOf(start).getNextStartedActivity();
        // The phone's battery is low here: the app reminds once, then the car checks itself.
        confirm();
        HavpRouteActivity routes = awaitNext(start);
        RecyclerView list = routes.recyclerView;
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("线路1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nameTv)).getText().toString());

        // The app sends the car one HAVP request each 600 ms.
        Thread.sleep(600);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.useRouteBtn));
        CarJobs.enterPin("000000");
        await(() -> "安全码不正确，你还可以输入5次".equals(CarJobs.toast()));
        CarJobs.enterPin(CarJobs.PIN);
        HavpRouteMatchActivity match = awaitNext(routes);
        await(match::isFinishing);
        HavpTermsOfServiceActivity terms = awaitNext(routes);
        Thread.sleep(600);
        tap(terms.agreeBtn);
        HavpCircleParkingStartActivity circle = awaitNext(terms);
        ParkingJobs.drawCircles(circle.parkingRel, () -> shadowOf(circle).peekNextStartedActivity() != null);

        HavpPowerDownActivity powerDown = awaitNext(circle);
        await(() -> "车辆下电成功".equals(powerDown.powerTv.getText().toString()));
        assertTrue(car.doorsLocked);
    }

    @Test
    public void withoutBluetoothTheCloudGivesNoRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinSession.signIn(app);
        StandinBluetooth.start(app, false);
        HavpGuideActivity guide = ParkingJobs.open(HavpGuideActivity.class, null);
        guide.viewPager.setCurrentItem(3);
        await(() -> guide.gobtn.isShown());
        tap(guide.gobtn);
        HavpRouteActivity routes = awaitNext(guide);
        assertEquals("暂无路线信息", routes.errTv1.getText().toString());
        assertTrue(routes.errTv1.isShown());

        // Pulled down, the page asks the valet-parking cloud; BaiduHMI.init fails each time (the
        // SDK's request is hidden), and the page stays on "no routes" without pulling again.
        routes.pull_scroll_view.setRefreshing();
        await(() -> !routes.pull_scroll_view.isRefreshing());
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(routes.pull_scroll_view.isRefreshing());
        }
        assertEquals("暂无路线信息", routes.errTv1.getText().toString());
    }

    @Test
    public void cancellingTheExitDialogKeepsTheParkingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ParkingJobs.connectedCar(app);
        HavpCircleParkingStartActivity circle = ParkingJobs.open(HavpCircleParkingStartActivity.class, null);
        // Back before any circle is drawn, then 取消 in the exit dialog.
        tap(circle.left_tv);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(circle.isFinishing());
        assertNull(shadowOf(circle).peekNextStartedActivity());
    }
}
