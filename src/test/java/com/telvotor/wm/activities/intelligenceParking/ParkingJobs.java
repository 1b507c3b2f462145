package com.telvotor.wm.activities.intelligenceParking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.StandinBluetooth;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ble.StandinCar;

import static com.telvotor.wm.activities.StandinBluetooth.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the parking job tests: the owner signed in, the car's status kept and its Bluetooth key
 * fetched as the control tab does, the app connected to the stand-in car, and a finger drawing
 * circles on the screen.
 */
final class ParkingJobs {

    /** The screens a test opened, closed after it as leaving the app closes them. */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private ParkingJobs() {
    }

    /** Signs in and connects to the seed's car over Bluetooth; returns the car. */
    static StandinCar connectedCar(Application app) throws Exception {
        StandinSession.signIn(app);
        boolean[] status = new boolean[1];
        HttpApis.getCarAllStatus(app, UserInfo.getCurrentVehicleVin(), new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T... result) {
                status[0] = true;
            }

            @Override
            public <T> void onReqFailed(T... result) {
            }
        });
        await(() -> status[0]);
        StandinCar car = (StandinCar) StandinBluetooth.start(app, true).get(0);
        BleHelper.staticGetBleKeyList();
        await(BleHelper::isConnectSucc);
        return car;
    }

    /** Opens the screen as the system does, with intent or (null) the plain one the control tab builds. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type,
                intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /** Closes the screens still open, so none of them hears the next test's car. */
    static void closeAll() {
        for (ActivityController<?> screen : SCREENS) {
            screen.close();
        }
        SCREENS.clear();
    }

    /** Starts, as the system does, the activity that from started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Waits for from to start an activity, and starts it. */
    static <T extends Activity> T awaitNext(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() {
        StandinBluetooth.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
    }

    /** A finger going round on view, a point every 17 ms, until done holds (at most 30 s). */
    static void drawCircles(View view, BooleanSupplier done) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; !done.getAsBoolean() && System.currentTimeMillis() < end; i++) {
            double a = i * Math.PI / 8;
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    (float) (100 + 50 * Math.cos(a)), (float) (100 + 50 * Math.sin(a)), 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            Thread.sleep(17);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        await(done);
    }
}
