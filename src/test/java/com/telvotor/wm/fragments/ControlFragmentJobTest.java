/*
 * Runs MainActivity's control tab against the server and car that CarJobs sets up, and checks what
 * ControlFragment's views show. pictureLayers counts bitmap layers on the pager's current page, so
 * tests can wait for the car picture drawn from the downloaded archive. Two tests change the
 * account with HttpApis calls made through StandinSession.call, then pull to refresh and wait for
 * the tab to follow. The third signs in without a car, clears saved data, and enters and leaves
 * the demo car.
 */
package com.telvotor.wm.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.CarJobs;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The control tab: the car with its status, position and picture (the chart archive downloaded
 * and unpacked), a bind under review in the banner after a pull to refresh, a second car to swipe
 * to, and the demo car for an account without one.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlFragmentJobTest {
    /**
     * The review banner is matched on this VIN's last five characters, 00002, followed by the
     * review text.
     */
    private static final String SECOND_VIN = "VIN00000000000002";

    /** The picture layers drawn from the unpacked archive on the pager's current page. */
    private static int pictureLayers(ControlFragment f) {
        // If no child sits at the current item's index, page is null and the loop counts nothing,
        // giving 0.
        ViewGroup page = (ViewGroup) f.carPager.getChildAt(f.carPager.getCurrentItem());
        int n = 0;
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            // Only ImageViews holding a BitmapDrawable count; more than 3 is taken to mean the
            // picture has been drawn from the archive.
            n += v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theTabShowsTheCarItsPictureAndAfterARefreshABindUnderReview() throws Exception {
        MainActivity main = CarJobs.controlTab();
        ControlFragment f = CarJobs.controlFragment(main);
        assertEquals("VIN12345678901234", f.tvVin.getText().toString());
        assertEquals("80%", f.socTV.getText().toString());
        assertEquals("400", f.lastDistance.getText().toString());
        assertEquals("ShanghaiPudong附近", f.addrTV.getText().toString());
        // Polled rather than asserted, because the archive is downloaded and unpacked after the
        // tab first shows.
        await(() -> pictureLayers(f) > 3);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WM-Motor/CarChart/ex5-white/main.pngwm").exists());
        assertEquals(View.GONE, f.verifyingLL.getVisibility());

        // The owner sends the real-name check for a second car, as BindCarActivity does.
        assertEquals(0, call(h -> HttpApis.realNameCert(main, "Zhang San", "1", SECOND_VIN, "{}", h)).getIntValue("code"));
        // The pull refreshes the account; the real-name check sent above then appears in the
        // banner.
        CarJobs.pullDown(f.scroll_home);
        await(() -> f.verifyingLL.getVisibility() == View.VISIBLE);
        await(() -> ((TextView) f.verifyingTV.getCurrentView()).getText().toString().contains("00002正在审核中"));
    }

    @Test
    public void aSecondCarAppearsOnRefreshAndSwipingToItSwitchesTheCar() throws Exception {
        MainActivity main = CarJobs.controlTab();
        ControlFragment f = CarJobs.controlFragment(main);
        // Applying and binding on the server adds the second car to the account; the tab only
        // picks it up after the refresh below.
        assertEquals(0, call(h -> HttpApis.applyForBind(main, SECOND_VIN, "ACTIVE0002", "SIGN", h)).getIntValue("code"));
        assertEquals(0, call(h -> HttpApis.BindVehicle(main, SECOND_VIN, "{}", h)).getIntValue("code"));

        CarJobs.pullDown(f.scroll_home);
        // Two adapter pages means the refresh brought in the second car.
        await(() -> f.carPager.getAdapter().getCount() == 2);
        CarJobs.swipeLeft(main, f.carPager);
        await(() -> SECOND_VIN.equals(f.tvVin.getText().toString()));
        // Swiping changes the stored current vehicle too, not just the VIN shown.
        assertEquals(SECOND_VIN, UserInfo.getCurrentVehicleVin());
        // The second car has no plate, so the plate view shows the blank pattern.
        assertEquals("_ _ _ _", f.tvPlateNum.getText().toString());
    }

    @Test
    public void withoutACarTheDemoCarCanBeTriedAndLeft() throws Exception {
        CarJobs.allowPermissions();
        CarJobs.signInWithoutCar(RuntimeEnvironment.getApplication());
        // Clears data saved by earlier tests, so the account without a car alone decides what the
        // tab shows.
        MainActivity.clearAllData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_control).performClick();
        ControlFragment f = CarJobs.controlFragment(main);
        // mode2LL together with the bind button is what the tab shows for an account with no car.
        await(() -> f.mode2LL.getVisibility() == View.VISIBLE && f.bindCarBtn.isShown());

        f.btn_virtual_experience.performClick();
        await(() -> "test".equals(f.tvVin.getText().toString()));
        // isVirtual is a static flag; the assertion after quitting checks that leaving the demo
        // resets it.
        assertTrue(BaseApplication.isVirtual);
        assertEquals(View.VISIBLE, f.quit_virtual.getVisibility());
        assertEquals("70%", f.socTV.getText().toString());
        await(() -> pictureLayers(f) > 3);
        // A command in the demo car is carried out by the app itself.
        f.unlockBtn.button.performClick();
        await(() -> "上锁".equals(f.unlock_Tv.getText().toString()));

        // A second passes before the quit tap; the other tests note that ClickUtil drops a tap
        // within 1000 ms of the one before.
        pass(1000);
        f.quit_virtual.performClick();
        assertFalse(BaseApplication.isVirtual);
        assertTrue(f.bindCarBtn.isShown());
    }
}
