/*
 * Opens the add-pile screen with a title extra. It checks that the title is shown and that the add
 * button starts the scanner with the mode extra 333.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a pile starts the scanner in its pile mode (333), with the caller's title on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddChargePileActivityTest {

    @Test
    public void addOpensTheScannerInPileMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so a camera permission check, if the screen makes one, passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, AddChargePileActivity.class).putExtra("title", "充电");
        AddChargePileActivity activity = Robolectric.buildActivity(AddChargePileActivity.class, intent).setup().get();
        assertEquals("充电", ((TextView) activity.findViewById(R.id.tv_topTitle)).getText().toString());

        activity.findViewById(R.id.btn_add_pile).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of passing by chance.
        assertEquals(333, next.getIntExtra("which", 0));
    }
}
