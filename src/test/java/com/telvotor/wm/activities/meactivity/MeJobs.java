package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.activities.CarJobs;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.WMToast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the Me-area job tests share: signing in, following a screen to the next, taps spaced as
 * a user's, dialogs, the security-code pad, the app's toasts and what the stand-in holds.
 */
final class MeJobs {

    private static long lastClick;

    /** A user's step. */
    interface Step {
        void run() throws Exception;
    }

    /** What the user waits for (it may ask the stand-in). */
    interface Check {
        boolean ok() throws Exception;
    }

    private MeJobs() {
    }

    /**
     * StandinSession.signIn, then the app's own second request for the communication key (the
     * certificate's arrival asks for one too) is let finish, so MP-signed calls use the key the
     * stand-in holds.
     */
    static void signIn(Context context) throws Exception {
        StandinSession.signIn(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> !PKIHelper.isGettingMPKey);
    }

    /** signIn, with the camera and storage allowed as the user allows them when the photo screens ask. */
    static void signInWithPhotos(Context context) throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(context);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen from started next (passing over the screens it started before), with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    /** The intent from started screen with (passing over the screens it started before). */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName())));
        assertNotNull(screen.getName() + " not started", intent);
        return intent;
    }

    /** The screen started next, left in place for next() (null while none). */
    static Intent startedNext(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The intent with this action from started for a result (passing over permission requests and the like). */
    static Intent startedForResult(Activity from, String action) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && !action.equals(started.intent.getAction()));
        assertNotNull(action + " not started", started);
        return started.intent;
    }

    /**
     * The main screen on its Me tab, once the tab has fetched the profile, as the user reaches the
     * Me screens; leave it after the test.
     */
    static ActivityController<MainActivity> meTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.id_tab_me).performClick();
        until(() -> SharedPreferencesUtil.instance().getUpdateResource() == 1);
        return main;
    }

    /** Closes the main screen and drops the tabs it keeps in static fields, as a new start of the app finds them. */
    static void leave(ActivityController<MainActivity> main) {
        if (main != null) {
            main.pause().stop().destroy();
        }
        MainActivity.clearAllData();
    }

    /**
     * Waits up to 30 s for done, the app's clock running on meanwhile (its delayed steps run as
     * they would on the phone) and the HTTP client's answers coming in.
     */
    static void until(Check done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.ok() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.ok());
    }

    /** A tap, a moment after the last (the app drops taps that come within 1.5 s of the last). */
    static void click(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    static void tap(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastClick + 1600 - System.currentTimeMillis()));
        lastClick = System.currentTimeMillis();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the centre of the view as the screen shows it (what lies there takes it), a moment after the last. */
    static void touch(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastClick + 1600 - System.currentTimeMillis()));
        lastClick = System.currentTimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The list's row at position, laid out as on the screen. */
    static View row(RecyclerView list, int position) throws Exception {
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** Taps the row or button showing this text in the dialog on top (a sheet's choice, a dialog's button). */
    static void choose(String label) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        until(() -> {
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
                found.removeIf(v -> !label.equals(((TextView) v).getText().toString()));
            }
            return !found.isEmpty();
        });
        tap(found.get(0));
    }

    /** Types digits on the security-code pad (keyboard_view) of the screen, key by key. */
    static void pad(Activity activity, String digits) throws Exception {
        pad(activity.getWindow().getDecorView(), digits);
    }

    /** Types digits on the pad of the security-code dialog on top. */
    static void padInDialog(String digits) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_view) != null);
        pad(ShadowDialog.getLatestDialog().getWindow().getDecorView(), digits);
    }

    private static void pad(View root, String digits) throws Exception {
        KeyboardView pad = root.findViewById(R.id.keyboard_view);
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (char digit : digits.toCharArray()) {
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(pad)).onKey(digit, new int[]{digit});
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the stand-in took a security-code request (its own callback). */
    static boolean pinCall(Consumer<MyHttpRequestCallback> request) throws Exception {
        Boolean[] ok = new Boolean[1];
        request.accept(new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T... args) {
                ok[0] = true;
            }

            @Override
            public <T> void onReqFailed(T... args) {
                ok[0] = false;
            }
        });
        until(() -> ok[0] != null);
        return ok[0];
    }

    /**
     * The text of the WMToast that action shows, within 30 s (the clock runs on, for toasts the
     * app posts late). The one before is first let go, as its time ending does.
     */
    static String toast(Step action) throws Exception {
        WMToast.closeToast();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getLatestToast() != null);
        return CarJobs.toast();
    }

    /** The account the stand-in holds under this number. */
    static JSONObject account(Context context, String mobile) throws InterruptedException {
        return call(h -> HttpApis.findAccountByMobile(context, mobile, h)).getJSONObject("data");
    }
}
