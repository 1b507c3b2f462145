package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvotor.wm.R;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.telvotor.wm.zxing.activity.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.Standins;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the car job tests: the control tab of MainActivity after a real sign-in, the screens it
 * starts, the security code the app asks for, and the car's state at the stand-in. App time runs
 * no faster than real time, so the app's own delays and time-outs keep their meaning while the
 * stand-ins answer from their threads.
 */
public final class CarJobs {
    public static final String PIN = "135790";
    /** Whether this JVM's stand-in already holds the security code. */
    private static boolean pinSet;

    private CarJobs() {
    }

    /** Runs the app (main looper and clock) until done holds, for at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        StandinBluetooth.await(done);
    }

    /** Lets ms of app time pass. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Storage and location, as the user allows them when the app asks. */
    public static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Signs in, allows storage and location as the user does when asked, and opens the control tab
     * of MainActivity once it shows the car's battery level.
     */
    public static MainActivity controlTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowPermissions();
        StandinSession.signIn(app);
        // As LoginActivity does before it opens MainActivity; and a new process's PIN timers.
        MainActivity.clearAllData();
        PinUtil.resetPinNativeTime();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_control).performClick();
        await(() -> text(main, R.id.socTV).endsWith("%"));
        return main;
    }

    /** Signs in the seed's second account, which has no car, as StandinSession does the owner. */
    public static void signInWithoutCar(Context context) throws InterruptedException {
        Standins.start();
        SAFAHelper.getInstance().initSPIAndDoProvision(context);
        await(() -> SAFAHelper.getInstance().isProvisioned());
        StandinSession.call(h -> HttpApis.sendMobileVcodeAction(context, "13012345678", "LOGIN", h));
        UserInfo.saveLoginInfo(StandinSession.call(h -> HttpApis.mobileVcodeLoginAction(context, "13012345678", "123456", h)).getJSONObject("data"));
    }

    /** The control tab's fragment. */
    public static ControlFragment controlFragment(MainActivity main) {
        return (ControlFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    /** Starts, as the system does, the activity that from started last, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Sets the security code once per stand-in, through the screens the app's "设置安全码" prompt opens. */
    public static void setPin(Activity host) throws Exception {
        if (!pinSet) {
            SwitchActivityUtil.gotoPage(host, SetSaftyNumberActivity.class);
            newPin(host, next(host));
        }
    }

    /** Types the new security code on SetSaftyNumberActivity and again on the screen it opens. */
    public static void newPin(Activity host, Activity first) throws Exception {
        ((EditText) first.findViewById(R.id.trader_pwd_set_pwd_edittext)).setText(PIN);
        Activity confirm = next(first);
        ((EditText) confirm.findViewById(R.id.trader_pwd_set_pwd_edittext)).setText(PIN);
        await(() -> UserInfo.getPinState(host) == 1);
        pinSet = true;
    }

    /** Types pin into the security-code prompt once the app shows it. */
    public static void enterPin(String pin) throws InterruptedException {
        await(() -> pinView() != null);
        pinView().setText(pin);
    }

    private static EditText pinView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.trader_pwd_set_pwd_edittext) : null;
    }

    /** The text of the app's last toast (WMToast shows it in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView msg = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_msg);
        return msg != null ? msg.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Cuts every network of the phone, as the app's connectivity check sees it. */
    public static void cutNetwork(Context context) {
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Taps the positive button of the alert the app shows last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    /** The car's status (status and position) as the stand-in reports it now. */
    public static JSONObject standinStatus(Activity activity) throws InterruptedException {
        JSONObject[] answer = new JSONObject[1];
        HttpApis.getCarAllStatus(activity, UserInfo.getCurrentVehicleVin(), new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T... result) {
                answer[0] = JSON.parseObject((String) result[0]);
            }

            @Override
            public <T> void onReqFailed(T... result) {
                answer[0] = new JSONObject();
            }
        });
        await(() -> answer[0] != null);
        return answer[0].getJSONObject("status");
    }

    /** Holds the QR code of text before the scanner's camera: one NV21 preview frame whose luminance shows it. */
    public static void showCode(CaptureActivity scanner, String text) throws Exception {
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        scanner.onPreviewFrame(nv21, camera);
        camera.release();
    }

    /** A finger pulling the view down from its top, a few pixels a move, and letting go. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 2; y <= 600; y += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 602, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** A finger swiping the pager to its next page; the screen is drawn as the frames pass, so the page settles. */
    public static void swipeLeft(Activity activity, View pager) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            pass(20);
            screen.draw(canvas);
        }
    }
}
