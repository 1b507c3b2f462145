/*
 * Opens the bind screen, clicks its login button and inspects the intent it starts: the web
 * screen, a URL on the Ximalaya login page with the authorize endpoint percent-encoded as fromUri,
 * and isChange false.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;

import com.telvotor.wm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in opens the Ximalaya OAuth login (its authorize URL carried encoded) as a first
 * binding, and the screen closes behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindXimalayaAccountActivityTest {

    @Test
    public void loginOpensTheOAuthPageAsAFirstBinding() {
        BindXimalayaAccountActivity activity = Robolectric.buildActivity(BindXimalayaAccountActivity.class).setup().get();
        activity.findViewById(R.id.bt_loginXimalaya).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindXimalayaWebActivity.class.getName(), next.getComponent().getClassName());
        // Only the prefix is compared; whatever follows the authorize path in the URL is not
        // checked.
        assertTrue(next.getStringExtra("url").startsWith("https://m.ximalaya.com/login?fromUri=https%3A%2F%2Fapi.ximalaya.com%2Foauth2%2Fv2%2Fauthorize"));
        // The default of true makes the assertion fail if the extra is absent, so it proves
        // isChange was put as false.
        assertFalse(next.getBooleanExtra("isChange", true));
        assertTrue(activity.isFinishing());
    }
}
