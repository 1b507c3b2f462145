/*
 * Runs HttpApis requests over a session from StandinSession.signIn, using call to get each
 * response's JSON and await to poll for a condition. To expire a token, a test clones the stored
 * login info, sets expire to the current time and saves the clone. The first request then answers
 * TOKEN_EXPIRE while the token is refreshed, and later requests succeed with the new token. The
 * second test follows a refused refresh back to LoginActivity, clears the user data and signs in
 * again, showing that refresh works after a new login. The third logs in from a second ANDROID_ID
 * and expects MainActivity to send this phone to login with a toast.
 */
package com.telvotor.wm.network;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.LoginActivity;
import com.telvotor.wm.activities.LoginJobTest;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.telvotor.wm.activities.StandinSession.await;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session against the stand-in: an expired token is refreshed and requests go on with the new
 * one; a login on another phone ends this phone's session at its next request.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApisTest {

    @Test
    public void expiredTokenIsRefreshedAndRequestsGoOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        // This original is never modified; only its clone is aged, so it still holds the
        // pre-refresh token that the later checks compare against and restore.
        JSONObject session = UserInfo.getLoginInfo();
        // The token's time is up.
        JSONObject aged = (JSONObject) session.clone();
        // An expiry equal to the current time already counts as expired.
        aged.put("expire", System.currentTimeMillis());
        UserInfo.saveLoginInfo(aged);

        // The request waits for the refresh, which stores the new token.
        assertEquals(HttpApis.TOKEN_EXPIRE, call(h -> HttpApis.listVehicle(context, "1", h)).getIntValue("code"));
        // A refresh is detected only by the stored token changing from the original.
        await(() -> !session.getString("token").equals(UserInfo.getLoginInfo().getString("token")));
        assertEquals(0, call(h -> HttpApis.listVehicle(context, "1", h)).getIntValue("code"));
        // The server took the refresh token: the old token is gone.
        UserInfo.saveLoginInfo(session);
        // 100101 is one of the codes that SwitchActivityUtilTest shows opening the login screen.
        assertEquals(100101, call(h -> HttpApis.listVehicle(context, "1", h)).getIntValue("code"));
    }

    @Test
    public void afterARefusedRefreshAndANewLoginTokensAreRefreshedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        // The token's time is up and the server does not know the refresh token: back to login.
        JSONObject stale = (JSONObject) UserInfo.getLoginInfo().clone();
        stale.put("expire", System.currentTimeMillis());
        // The server never issued this refresh token, so the refresh is refused.
        stale.put("refreshToken", "unknown");
        UserInfo.saveLoginInfo(stale);
        assertEquals(HttpApis.TOKEN_EXPIRE, call(h -> HttpApis.listVehicle(context, "1", h)).getIntValue("code"));
        // The login screen starts asynchronously, so peek polls without consuming the intent, and
        // the next line then consumes it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // What the login screen clears.
        UserInfo.clearUserData();

        StandinSession.signIn(context);
        JSONObject session = UserInfo.getLoginInfo();
        JSONObject aged = (JSONObject) session.clone();
        aged.put("expire", System.currentTimeMillis());
        UserInfo.saveLoginInfo(aged);
        assertEquals(HttpApis.TOKEN_EXPIRE, call(h -> HttpApis.listVehicle(context, "1", h)).getIntValue("code"));
        // Same check as in the first test; it has to pass even though the previous refresh was
        // refused.
        await(() -> !session.getString("token").equals(UserInfo.getLoginInfo().getString("token")));
    }

    @Test
    public void loginOnAnotherPhoneLogsThisOneOut() throws Exception {
        Context context = LoginJobTest.allowPrompts();
        StandinSession.signIn(context);
        // getDeviceID follows ANDROID_ID, as the assertion after the change shows, so this keeps
        // this phone's ID for restoring later.
        String ours = MacUtils.getDeviceID();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "another-phone");
        assertNotEquals(ours, MacUtils.getDeviceID());
        // The code request and the code login both run under the other phone's ID, and both must
        // answer 0.
        assertEquals(0, call(h -> HttpApis.sendMobileVcodeAction(context, "13012341234", "LOGIN", h)).getIntValue("code"));
        assertEquals(0, call(h -> HttpApis.mobileVcodeLoginAction(context, "13012341234", "123456", h)).getIntValue("code"));
        // Requests now come from this phone again, whose session the other login has replaced.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ours);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity makes requests with the old session; the test waits until it
        // starts another activity.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The toast uses a custom layout, so its text is read from the tv_msg view.
        assertEquals("您的账号已在其他设备登录，请重新登录",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
    }
}
