/*
 * Checks which server codes make SwitchActivityUtil.tokenErrorHandler start LoginActivity. For
 * each code, handle builds a fresh Activity and passes a JSON with that code and a message. It
 * returns the next started intent from the activity or, failing that, from the application, and
 * null if neither started anything.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Server codes that end the session (100102, 100203, 100101, 100106) open the login screen; any
 * other code leaves the user where they are.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchActivityUtilTest {

    private static Intent handle(int code) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        JSONObject response = new JSONObject();
        response.put("code", code);
        response.put("message", "msg" + code);
        SwitchActivityUtil.tokenErrorHandler(activity, response);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Login may be started from either context, so both queues are checked, the activity's
        // first.
        return next != null ? next : shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sessionCodesOpenLogin() {
        for (int code : new int[]{100102, 100203, 100101, 100106}) {
            Intent next = handle(code);
            assertEquals("code " + code, LoginActivity.class.getName(), next.getComponent().getClassName());
        }
        // 500 is not a session code, so both queues must stay empty.
        assertNull(handle(500));
    }
}
