/*
 * Runs ChargePileHelper end to end with a StandinChargePile over the app's Bluetooth service on
 * Robolectric's main looper. setUp makes the pile advertise and creates BTCService. It registers a
 * receiver that hands every broadcast, with the test's callback, to setCPCallback, then searches
 * the pile by MAC and idles two seconds, so each test starts connected. The callback appends
 * status descriptions to events in arrival order and keeps the latest CPStatusInfo in info.
 * Assertions therefore read the last event, or the info refreshed by status().
 */
package com.telvotor.wm.chargepile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.telvotor.wm.bleControl.BTCService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ble.StandinChargePile;

/**
 * ChargePileHelper through BTCService/BTCManager against the stand-in pile: connect by address,
 * encrypted commands in, three-part replies out, and the pile's state in the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePileTest {
    /**
     * Colon-separated form, the same value given to the pile, to searchChargePile and to
     * checkCPConnected.
     */
    private static final String MAC = "02:00:00:00:00:05";

    /**
     * Tests check only membership or the last element, so earlier entries may build up in any
     * number without affecting the assertions.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Replaced on every onGetChargePileInfo; it holds only the most recent info reply.
     */
    private CPStatusInfo info;
    private StandinChargePile pile;

    private final ChargePileCallback callback = new ChargePileCallback() {
        @Override
        public void onConnStatusChanged(int statusCode, String statusDesc) {
            events.add(statusDesc);
        }

        @Override
        public void onAppointmentStatusChanged(int statusCode, String statusDesc) {
            events.add(statusDesc);
        }

        @Override
        public void onChargeStatusChanged(int statusCode, String statusDesc) {
            events.add(statusDesc);
        }

        @Override
        public void onGetChargePileInfo(CPStatusInfo cpStatusInfo) {
            info = cpStatusInfo;
        }

        @Override
        public void onSetChargePileTime(int statusCode, String statusDesc) {
            events.add(statusDesc);
        }

        @Override
        public void onGetChargePileTime(int statusCode, String data) {
            // This callback passes data rather than a status description, so time readings land in
            // events as raw strings.
            events.add(data);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        pile = new StandinChargePile(MAC);
        pile.advertise();
        // The service is only created, with no reference kept; the test reaches it through
        // ChargePileHelper alone.
        Robolectric.buildService(BTCService.class).create();
        ChargePileHelper.getInstance().registerChargePileBR(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast from the helper's receiver is handed, together with callback, to
                // setCPCallback, which the tests rely on to call the methods above.
                ChargePileHelper.getInstance().setCPCallback(intent, callback);
            }
        });
        ChargePileHelper.getInstance().searchChargePile(MAC);
        // Two seconds of looper time cover the search, connection and the connected event that
        // startAndStopChargingOnThePile asserts first.
        idle(2000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Requests status, waits 100 ms for the reply to reach onGetChargePileInfo, then reads the
     * charging state from the refreshed info.
     */
    private CPControlStatus status() {
        ChargePileHelper.getInstance().getChargePileStatus();
        idle(100);
        return info.getCpStatus();
    }

    @Test
    public void startAndStopChargingOnThePile() {
        assertTrue(events.contains(CPControlStatus.CP_STATUS_CONN_CONNECTED.getStatusDesc()));
        assertTrue(ChargePileHelper.getInstance().checkCPConnected(MAC));

        ChargePileHelper.getInstance().startCharge();
        // An hour of looper time runs while charging, after which the pile reports chargeTime 60
        // and power 7.0.
        idle(60 * 60 * 1000);
        assertEquals(CPControlStatus.CP_STATUS_CHARGE_SUCC.getStatusDesc(), events.get(events.size() - 1));
        assertEquals(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_4, status());
        assertEquals(60, info.getChargeTime());
        assertEquals(7.0, info.getPower(), 0.01);

        ChargePileHelper.getInstance().stopCharge();
        idle(100);
        assertEquals(CPControlStatus.CP_STATUS_CHARGE_SUCC.getStatusDesc(), events.get(events.size() - 1));
        // After stopping, the state moves from CHARGERINFO_4 to CHARGERINFO_5 and historyPower
        // reads 1241.5.
        assertEquals(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_5, status());
        assertEquals(1241.5, info.getHistoryPower(), 0.01);
    }

    @Test
    public void switchingBluetoothOffIsReported() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The state change is broadcast by hand with previous STATE_ON and new STATE_OFF, the
        // extras that mark a switch-off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(100);
        assertEquals(CPControlStatus.CP_STATUS_CONN_BT_CLOSE.getStatusDesc(), events.get(events.size() - 1));
    }

    @Test
    public void appointmentsAreKeptAndCancelled() {
        // A repeating 7:30 appointment; info then reports APPOINTMENT_STATUS_3 and the time as
        // "7:30", with no zero padding.
        ChargePileHelper.getInstance().setAppointment(7, 30, ChargePileHelper.APPOINTMENT_FOREVER);
        idle(100);
        assertEquals(CPControlStatus.CP_STATUS_APPOINTMENT_SET_SUCC.getStatusDesc(), events.get(events.size() - 1));
        status();
        assertEquals(CPControlStatus.CP_STATUS_APPOINTMENT_STATUS_3, info.getAppointmentStatus());
        assertEquals("7:30", info.getAppointmentTime());

        // Hour 25 is not a clock hour; the expected last event is APPOINTMENT_SET_FAIL.
        ChargePileHelper.getInstance().setAppointment(25, 0, ChargePileHelper.APPOINTMENT_ONE_TIME);
        idle(100);
        assertEquals(CPControlStatus.CP_STATUS_APPOINTMENT_SET_FAIL.getStatusDesc(), events.get(events.size() - 1));

        ChargePileHelper.getInstance().cancelAppointment();
        idle(100);
        status();
        assertEquals(CPControlStatus.CP_STATUS_APPOINTMENT_STATUS_1, info.getAppointmentStatus());
        // After cancelling, the time comes back as "00:00", zero-padded unlike the "7:30" read
        // earlier.
        assertEquals("00:00", info.getAppointmentTime());
    }
}
