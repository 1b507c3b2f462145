package com.telvotor.wm.activities;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.chargepile.CPControlStatus;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.network.HttpApis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import standin.ble.StandinBleDevice;
import standin.ble.StandinChargePile;

import static com.telvotor.wm.activities.CarJobs.toast;
import static com.telvotor.wm.activities.StandinBluetooth.await;
import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home pile's screen against the stand-in pile and backend: it shows the pile's status, starts
 * and stops charging over Bluetooth when the pile is in range and through the server when the
 * phone's Bluetooth is off, and sets and cancels the pile's appointment.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingPileActivityTest {
    /**
     * Serial sent to the server's status and reservation queries, so every server-side assertion
     * here reads this one pile's records.
     */
    private static final String SN = "CP00000000000001";

    /**
     * Set only by open(), so it stays null when a test fails before the screen opens, which is the
     * case leave() checks for.
     */
    private ActivityController<ChargingPileActivity> screen;

    /** Closes the screen, so it doesn't hear the next test's pile. */
    @After
    public void leave() {
        if (screen != null) {
            screen.close();
        }
    }

    private ChargingPileActivity open() {
        // setup() runs the activity through create, start and resume, so its views exist and are
        // showing before any tap.
        screen = Robolectric.buildActivity(ChargingPileActivity.class).setup();
        ChargingPileActivity activity = screen.get();
        // Pulled down, the screen loads the user's piles from the server.
        activity.refreshChargingPile.setRefreshing(true);
        return activity;
    }

    private static String button(ChargingPileActivity activity) {
        // The title is the charging state the tests check: "开始充电" while idle and "停止充电" while
        // charging.
        return activity.btnChargingStatus.getTitleText();
    }

    private static JSONObject reservation(Application app) {
        try {
            // call blocks until the request's callback answers. The response's "data" string goes
            // through decData before it is parsed, and the result carries status, startTime and
            // frequency. The interrupt is rethrown unchecked so that callers need not declare it.
            return JSON.parseObject(HttpApis.decData(call(h -> HttpApis.getChargingPileReservationInfo(app, SN, h)).getString("data")));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void chargingAndAppointmentsOverBluetooth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinSession.signIn(app);
        List<StandinBleDevice> devices = StandinBluetooth.start(app, true);
        // The charging pile is taken as the last device in the returned list; the cast fails if
        // that order changes.
        StandinChargePile pile = (StandinChargePile) devices.get(devices.size() - 1);
        ChargingPileActivity activity = open();
        // Waiting for the connected text first makes the taps below go over Bluetooth, not through
        // the server.
        await(() -> CPControlStatus.CP_STATUS_CONN_CONNECTED.getStatusDesc().equals(activity.txtBluetoothStatus.getText().toString()));
        assertEquals("Home charger", activity.txtChargingPileTitle.getText().toString());
        await(() -> "1234.50".equals(activity.txtTotalChargingCapacity.getText().toString()));

        // Without the gun plugged in the pile refuses.
        pile.state = 0;
        tap(activity.btnChargingStatus.button);
        // The toast is read only after loading ends, because the pile's refusal arrives
        // asynchronously.
        await(() -> !activity.btnChargingStatus.isLoading());
        assertEquals(CPControlStatus.CP_STATUS_CHARGE_BUSY.getStatusDesc(), toast());
        assertEquals("开始充电", button(activity));

        // With state 1 the start goes through, and the pile then reports 3, as the next assertion
        // checks.
        pile.state = 1;
        tap(activity.btnChargingStatus.button);
        await(() -> "停止充电".equals(button(activity)));
        assertEquals(3, pile.state);
        tap(activity.btnChargingStatus.button);
        // The wait covers both the label and a dialog, since the dialog can appear after the label
        // has already changed.
        await(() -> "开始充电".equals(button(activity)) && ShadowDialog.getLatestDialog() != null);
        assertEquals(4, pile.state);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing it lets the lookup after the time tap get the picker and not this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Appointment at 下午 09:30, once.
        tap(activity.chkOpenReservation);
        tap(activity.txtChooseBeginTime);
        // The wheels are set to positions 1, 8 and 30, which the pile records as 21:30.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.loopView)).setCurrentPosition(1);
        ((LoopView) picker.findViewById(R.id.loopView1)).setCurrentPosition(8);
        ((LoopView) picker.findViewById(R.id.loopView2)).setCurrentPosition(30);
        tap(picker.findViewById(R.id.txt_confirm));
        await(() -> pile.appointmentMode == 1);
        assertEquals(21, pile.appointmentHour);
        assertEquals(30, pile.appointmentMinute);
        // The server's record updates after the pile's, so it is awaited on its own.
        await(() -> reservation(app).getIntValue("status") == 1);
        Calendar start = Calendar.getInstance();
        // startTime is in epoch milliseconds, and the hour is read in the JVM's default time zone.
        start.setTimeInMillis(reservation(app).getLongValue("startTime"));
        assertEquals(21, start.get(Calendar.HOUR_OF_DAY));
        // "S" is the frequency for the once-only appointment chosen here.
        assertEquals("S", reservation(app).getString("frequency"));

        // Unticking cancels the appointment, and both the pile and the server must fall back to 0.
        tap(activity.chkOpenReservation);
        await(() -> pile.appointmentMode == 0);
        await(() -> reservation(app).getIntValue("status") == 0);
    }

    @Test
    public void chargingThroughTheServerWithBluetoothOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinSession.signIn(app);
        StandinBluetooth.start(app, false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ChargingPileActivity activity = open();
        await(() -> "蓝牙未打开,仅可远程控制".equals(activity.txtBluetoothStatus.getText().toString()));
        assertEquals("开始充电", button(activity));

        tap(activity.btnChargingStatus.button);
        await(() -> "停止充电".equals(button(activity)));
        // The server reports status 2 while charging and 0 once stopped.
        assertEquals(2, call(h -> HttpApis.getChargingPileStatus(app, SN, h)).getJSONObject("data").getIntValue("status"));

        tap(activity.btnChargingStatus.button);
        await(() -> "开始充电".equals(button(activity)));
        assertEquals(0, call(h -> HttpApis.getChargingPileStatus(app, SN, h)).getJSONObject("data").getIntValue("status"));
        // getLatestDialog() is null when no dialog was shown, so this line also proves that one
        // appeared.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.btnChargingStatus.isLoading());
    }
}
