/*
 * Starts CaptureActivity with "type" and "which" extras and feeds it decoded text through
 * CarJobs.showCode, as if it came from a preview frame. Each test then reads the Robolectric
 * shadow for the next started activity, or for the result code and result intent.
 */
package com.telvotor.wm.zxing.activity;

import android.app.Activity;
import android.content.Intent;

import com.telvotor.wm.activities.CarJobs;
import com.telvotor.wm.activities.ChargingPileInfoActivity;
import com.telvotor.wm.activities.ScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner decodes a QR code from a camera preview frame and hands the text on by mode: 333 to
 * the pile screen (a code too short for a pile is refused and scanning goes on), 222 back to the
 * caller, a plain scan to ScanResultActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * A code long enough to pass the pile check, unlike the short code tried first.
     */
    private static final String PILE = "CP1SN0000000000000000000001020000000001123400112233445566778";

    /**
     * setup() runs the activity through create, start and resume, so it can take decoded text at
     * once.
     */
    private CaptureActivity scanner(int type, int which) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("type", type).putExtra("which", which);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void pileCodeOpensThePileScreenAndAShortCodeIsRefused() throws Exception {
        CaptureActivity activity = scanner(1, 333);
        CarJobs.showCode(activity, "CP1SN0001");
        // No started activity means the short code was refused while the scanner stayed open.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same activity is reused, which shows that the refusal did not end the scan.
        CarJobs.showCode(activity, PILE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingPileInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PILE, next.getStringExtra("chargePileInfoStr"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCarGetsTheTextBackAndAPlainScanShowsIt() throws Exception {
        // With which 222, the text goes back through setResult under "qr_scan_result".
        CaptureActivity activity = scanner(1, 222);
        CarJobs.showCode(activity, "VIN12345678901234&ACT01&SIGN01");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("VIN12345678901234&ACT01&SIGN01", shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));

        // which 111 is neither 222 nor 333, so this takes the plain scan path. ScanResultActivity
        // receives type 1 here even though the scanner was started with type 0.
        activity = scanner(0, 111);
        CarJobs.showCode(activity, "https://h5.vehicle-service.example/a");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals("https://h5.vehicle-service.example/a", next.getStringExtra("content"));
    }
}
