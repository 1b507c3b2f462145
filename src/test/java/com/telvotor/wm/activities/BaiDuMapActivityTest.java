/*
 * Opens the map from the control tab's location button after the PIN. It checks that the map
 * centres at zoom 16 on the car's coordinates, not the phone's GPS fix set here, and shows the
 * car's address texts. With no map app installed, the route button shows a notice; confirming it
 * and pressing back finishes the screen.
 */
package com.telvotor.wm.activities;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.telvotor.wm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car on the map, behind the security code (scene "004"): the map centres on the car's
 * position with its address, the phone's own fix comes from its GPS, and without a map app on the
 * phone the way there ends in a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiDuMapActivityTest {

    @Test
    public void theMapShowsTheCarWhereTheCloudLastSawIt() throws Exception {
        MainActivity main = CarJobs.controlTab();
        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a fix stamped with the current time, so the
        // phone's position is at hand without waiting for an update.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(31.2304);
        phone.setLongitude(121.4737);
        phone.setTime(System.currentTimeMillis());
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        CarJobs.setPin(main);

        pass(1100);
        main.findViewById(R.id.locationBtn).performClick();
        CarJobs.enterPin(CarJobs.PIN);
        // The map starts only after the PIN is taken, so the test waits for a started activity
        // before taking it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        BaiDuMapActivity map = CarJobs.next(main);
        // The map object and its status arrive later; zoom 16 marks the centring as done.
        await(() -> map.baiduMap != null && map.baiduMap.getMapStatus().zoom == 16f);
        // The expected centre is the car's, not the phone's 31.2304, 121.4737.
        assertEquals(31.2397, map.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.4998, map.baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals("Pudong100 Century Avenue", map.cid.getText().toString());
        assertEquals("Shanghai", map.cidName.getText().toString());

        map.quna.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.txt_msg)).getText().toString().startsWith("未安装地图APP"));
        notice.findViewById(R.id.btn_pos).performClick();
        map.baiduBack.performClick();
        assertTrue(map.isFinishing());
    }
}
