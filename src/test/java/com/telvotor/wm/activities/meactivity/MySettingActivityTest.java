package com.telvotor.wm.activities.meactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.LoginActivity;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telvotor.wm.activities.StandinSession.await;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging out from the settings: the server ends the session, the app forgets it and opens the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        // The session is kept before logout so it can be restored later to try the old token.
        JSONObject session = UserInfo.getLoginInfo();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // Runs work that setup posted to the main looper, so the screen is settled before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.bt_loginOut).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The title shows that the dialog on top is the logout confirmation and not another one.
        assertEquals("确定退出登录？", ((TextView) confirm.findViewById(R.id.txt_title)).getText().toString());
        confirm.findViewById(R.id.btn_pos).performClick();
        // await polls until a start is queued; peeking leaves the intent in place for
        // getNextStartedActivity.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserInfo.isLogin());

        // The server no longer takes the old token.
        UserInfo.saveLoginInfo(session);
        assertEquals(100101, call(h -> HttpApis.getAccountSet(context, h)).getIntValue("code"));
    }
}
