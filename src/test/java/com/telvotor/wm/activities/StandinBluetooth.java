package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.telvotor.wm.bleControl.BTCService;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.ble.StandinBleDevice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For screen tests with the stand-in car and pile: the phone's Bluetooth on, location granted and
 * on, the seed's devices in range, and BTCService running and bindable as the system would have it
 * once MainActivity started it.
 */
public final class StandinBluetooth {

    private StandinBluetooth() {
    }

    /** Turns Bluetooth and location on as a user would, puts the seed's devices in range and starts BTCService. */
    public static List<StandinBleDevice> start(Application app, boolean devicesInRange) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<StandinBleDevice> devices = devicesInRange ? StandinBleDevice.advertiseSeed() : null;
        Intent intent = new Intent(app, BTCService.class);
        BTCService service = Robolectric.buildService(BTCService.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTCService.class), service.onBind(intent));
        return devices;
    }

    /** Taps the view as a user does, the main looper running on after it (ButterKnife takes one click a frame). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for at most 30 s. Its clock moves no faster than the
     * wall clock, which the app's Bluetooth throttles read.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
