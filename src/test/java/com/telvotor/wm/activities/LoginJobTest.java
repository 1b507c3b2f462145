package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.ActivityEntranceDialog;
import com.telvotor.wm.whitebox.SAFAHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.Standins;

import static com.telvotor.wm.activities.StandinSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login job as a user does it, behind the genuine-copy check: the white box provisioned as
 * WaitingActivity does it, an SMS code from the stand-in, and MainActivity's control tab with the
 * seeded car, its certificate and communication key fetched as ControlFragment does it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /** The user's answers to the prompts the login screen makes: permissions granted, notifications on. */
    public static Application allowPrompts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        return app;
    }

    /** Provisions the white box the way WaitingActivity does and opens the login screen. */
    public static LoginActivity loginScreen() throws InterruptedException {
        Standins.start();
        allowPrompts();
        Robolectric.buildActivity(WaitingActivity.class).create().get().checkSAFAProvision();
        await(() -> SAFAHelper.getInstance().isProvisioned());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Runs the main looper with its clock going, as time passes for the user, until done holds (at most 30 s). */
    public static void pass(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void smsCodeLoginOpensTheControlTabWithTheSeededCar() throws Exception {
        JSONObject car = Standins.seed().getJSONArray("cars").getJSONObject(0);
        LoginActivity login = loginScreen();
        EditText phone = login.findViewById(R.id.phone), code = login.findViewById(R.id.password);
        phone.setText("13012341234");
        login.findViewById(R.id.getCodeBtn).performClick();
        await(code::hasFocus);
        // The "code sent" toast goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A wrong code: the server's message, and the user stays here.
        code.setText("000000");
        login.findViewById(R.id.phone_sign_in_button).performClick();
        await(() -> login.findViewById(R.id.phone_sign_in_button).isEnabled());
        assertEquals("验证码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        assertFalse(UserInfo.isLogin());

        // The login button takes one tap a second.
        Thread.sleep(1000);
        code.setText(Standins.seed().getString("smsCode"));
        login.findViewById(R.id.phone_sign_in_button).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session lives in the white box.
        assertTrue(UserInfo.isLogin());
        assertNotNull(SAFAHelper.getInstance().storeGet("user_login_info"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.id_tab_control).performClick();
        assertEquals(car.getString("nickName"), ((TextView) main.findViewById(R.id.carOwnerTV)).getText().toString());
        assertEquals(car.getString("licenseNo"), ((TextView) main.findViewById(R.id.tvPlateNum)).getText().toString());
        // The certificate and the communication key, then the status signed with that key.
        pass(() -> HttpApis.checkMpKey(main));
        TextView addr = main.findViewById(R.id.addrTV);
        pass(() -> addr.getText().toString().contains(car.getJSONObject("position").getString("district")));
        assertEquals("1", PKIHelper.getInstance().getCertExpStatusById(main,
                UserInfo.getLoginInfo().getString("aopId"), UserInfo.getLoginInfo().getString("deviceId")));
        // The activity entrance that opens after sign-in shows the activity's picture and a close mark.
        pass(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ActivityEntranceDialog));
        Dialog entrance = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ActivityEntranceDialog).findFirst().get();
        assertTrue(entrance.findViewById(R.id.linear_query_assess).getBackground().getIntrinsicWidth() > 1);
        assertNotNull(((ImageView) entrance.findViewById(R.id.img_assess_close)).getDrawable());
    }
}
