/*
 * Drives BTCService through a whole Bluetooth session with a StandinCar on Robolectric's main
 * looper, and checks the car's own fields as well as the service's flags. setUp turns on the
 * adapter, location permissions and GPS. It saves the VIN and the new-TBOX flag, then makes the
 * car advertise before the service is created. connect starts the service's scan, connect and
 * authenticate sequence, then advances the looper two seconds. Tests then read isConnectSucc or
 * the car's doorsLocked and powered.
 */
package com.telvotor.wm.bleControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.ble.StandinCar;

/**
 * BTCService/BTCManager against the stand-in TBOX: scan by service UUID, first-level auth,
 * channel-2 challenge, control challenge, and the state the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BTCManagerTest {
    private static final String VIN = "LTEST000000000001";
    private static final String MAC = "A1B2C3D4E5F6";
    private static final String AUTH_KEY = "authKey-0001";
    private static final String COMMAND_KEY = "commandKey-0001";
    private static final String SN = "TBOXSN0001";
    /**
     * Written into the car's mainSecret as refrence and also passed to startBleAtService, so both
     * sides hold the same booking id.
     */
    private static final int BOOKING_ID = 10086;

    private StandinCar car;
    private BTCService service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth, location permission and the GPS provider are all on before the service
        // exists, so connect runs with each of them available.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UserInfo.saveCurrentVehiclesInfo(JSON.parseObject("{\"vin\":\"" + VIN + "\"}"));
        SharedPreferencesUtil.instance().saveIsNewTbox(VIN, true);
        CarStatusHelper.getInstance().saveCarStatusToFile(app, VIN, new CarStatus());
        // The car holds the same MAC, SN, booking id and keys that connect passes, so only the
        // authKey argument decides whether authentication matches.
        car = new StandinCar(VIN, JSON.parseObject("{\"macAddress\":\"" + MAC + "\",\"tboxType\":2,\"tboxSn\":\"" + SN
                + "\",\"mainSecret\":{\"secretKey\":\"s\",\"refrence\":\"" + BOOKING_ID + "\",\"authKey\":\"" + AUTH_KEY
                + "\",\"commandKey\":\"" + COMMAND_KEY + "\"}}"));
        // Advertising before the service is built means the car is already visible when the first
        // scan runs.
        car.advertise();
        service = Robolectric.buildService(BTCService.class).create().get();
    }

    /** Scans for the car's service, connects and authenticates with the given key. */
    private void connect(String authKey) {
        service.startBleAtService(MAC, BOOKING_ID, "m" + VIN, authKey, COMMAND_KEY, SN);
        idle(2000);
    }

    private static void idle(long ms) {
        // idleFor moves Robolectric's clock forward and runs every main-looper task due in that
        // span, so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aWrongAuthKeyFailsTheChallengeAndCommandsAreNotCarriedOut() {
        // Only the auth key differs from the car's AUTH_KEY, so the challenge fails and
        // isConnectSucc stays false.
        connect("authKey-9999");
        assertFalse(service.isConnectSucc());

        service.getBinder().unlockTheDoor();
        idle(100);
        // doorsLocked still true after the unlock shows that no command reached the car over the
        // failed session.
        assertTrue(car.doorsLocked);
    }

    @Test
    public void aMessageKeptWhileTheTboxSleptIsSentOnlyOnce() throws Exception {
        connect(AUTH_KEY);
        // In the background the app does not wake a sleeping TBOX by itself.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup().stop();
        // The TBOX is powered off while the stopped activity leaves the app in the background.
        car.powered = false;
        service.getBinder().unlockTheDoor();
        idle(100);
        assertFalse(car.doorsLocked);

        // The unlock's answer showed the TBOX asleep: the lock is kept until it is woken.
        BleHelper.weakInit().bleRpaLocked();
        idle(100);
        assertTrue(car.powered);
        assertTrue(car.doorsLocked);

        // The app takes one command a second.
        Thread.sleep(1000);
        // Both real time and looper time move on a second, so the gap the app needs between
        // commands is covered on either clock.
        idle(1000);
        service.getBinder().unlockTheDoor();
        idle(100);
        assertFalse(car.doorsLocked);

        // Linked and authenticated anew, the app does not send the lock again.
        service.getBinder().dissConnectBLE(0);
        idle(500);
        screen.start();
        connect(AUTH_KEY);
        assertTrue(service.isConnectSucc());
        // doorsLocked still false after the new authentication shows the lock kept earlier was not
        // sent a second time.
        assertFalse(car.doorsLocked);
    }

    @Test
    public void learnedRoutesArriveWholeAfterTheMtuIsRaised() {
        // A one-element array lets the anonymous receiver hand the broadcast's data string back to
        // the test.
        final String[] routes = new String[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                routes[0] = intent.getStringExtra("data");
            }
        }, new IntentFilter("HAVPRoute"));
        connect(AUTH_KEY);

        // Sends HAVP command 0x01; the test expects the reply as a HAVPRoute local broadcast
        // within 100 ms.
        HavpHelper.getInstance().bleHAVPControl((byte) 0x01);
        idle(100);
        JSONArray list = JSON.parseArray(routes[0]);
        // Five entries, with the second and third fields intact, show the route list came through
        // whole and parsed as JSON.
        assertEquals(5, list.size());
        assertEquals(2, list.getJSONObject(1).getIntValue("pathID"));
        assertEquals(100, list.getJSONObject(1).getIntValue("learnRate"));
        assertEquals(260, list.getJSONObject(2).getIntValue("pathDistance"));
    }
}
