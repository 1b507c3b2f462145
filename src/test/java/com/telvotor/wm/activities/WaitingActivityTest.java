/*
 * Two Robolectric tests of the app's start. The first checks that the launch intent resolves to
 * WaitingActivity and that this screen shows the signature warning toast, finishes, starts nothing
 * and leaves the white box unprovisioned. The second opens the guide directly, checks each of its
 * four page titles after advancing looper time, and moves between pages with synthetic left swipes
 * spaced in wall time. The guide's button, visible only on the last page, must then start
 * LoginActivity and finish the guide.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.whitebox.SAFAHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher's genuine-copy check stays in force, and the first-run guide it opens
 * on a genuine copy leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingActivityTest {

    @Test
    public void launcherWarnsAndGoesNoFurther() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WaitingActivity.class.getName(), launch.getComponent().getClassName());
        Activity waiting = Robolectric.buildActivity(WaitingActivity.class, launch).setup().get();
        // Four seconds of looper time lets delayed start steps run before the toast and finishing
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("签名异常，请前往官方渠道下载正版软件。",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(waiting.isFinishing());
        assertNull(shadowOf(waiting).getNextStartedActivity());
        // On this path provisioning is never begun.
        assertFalse(SAFAHelper.getInstance().isProvisioned());
    }

    @Test
    public void guideShowsFourPagesThenLogin() throws Exception {
        WelcomePageaActivity guide = Robolectric.buildActivity(WelcomePageaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomePageaActivity.class)).setup().get();
        // Opening the guide is enough to store the string "true" as the welcome type.
        assertEquals("true", SharedPreferencesUtil.instance().getWelcomeType());
        TextView title = guide.findViewById(R.id.welcome_text1);
        String[] titles = {"时刻在线", "快捷控制", "无钥匙启动", "轻松共享"};
        for (int page = 0; page < 4; page++) {
            // The first page's animation runs before the guide takes a swipe; swipes come 1.3 s apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(titles[page], title.getText().toString());
            // The button to the next screen must be visible only on the fourth page, index 3, and
            // hidden on the first three.
            assertEquals(page == 3, guide.findViewById(R.id.toMainBtn).isShown());
            // No swipe follows the last page; the button is pressed instead.
            if (page < 3) {
                Thread.sleep(1300);
                swipeLeft(guide);
            }
        }
        guide.findViewById(R.id.toMainBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    private static void swipeLeft(Activity activity) {
        // All three events share the down time t and run from x 600 to x 100 at y 800 over 40 ms,
        // a 500-pixel leftward drag handed straight to the activity's onTouchEvent rather than to
        // a view.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 800, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 350, 800, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 800, 0);
        for (MotionEvent e : new MotionEvent[]{down, move, up}) {
            activity.onTouchEvent(e);
        }
    }
}
