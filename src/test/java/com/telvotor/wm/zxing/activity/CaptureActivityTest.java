package com.telvotor.wm.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
    private static final String PILE = "CP1SN0000000000000000000001020000000001123400112233445566778";

    private final Camera camera = Camera.open();

    /** An NV21 frame of the preview size whose luminance plane shows the QR code of text. */
    private byte[] frame(String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    private CaptureActivity scanner(int type, int which) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("type", type).putExtra("which", which);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void pileCodeOpensThePileScreenAndAShortCodeIsRefused() throws Exception {
        CaptureActivity activity = scanner(1, 333);
        activity.onPreviewFrame(frame("CP1SN0001"), camera);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onPreviewFrame(frame(PILE), camera);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingPileInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PILE, next.getStringExtra("chargePileInfoStr"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCarGetsTheTextBackAndAPlainScanShowsIt() throws Exception {
        CaptureActivity activity = scanner(1, 222);
        activity.onPreviewFrame(frame("VIN12345678901234&ACT01&SIGN01"), camera);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("VIN12345678901234&ACT01&SIGN01", shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));

        activity = scanner(0, 111);
        activity.onPreviewFrame(frame("https://h5.vehicle-service.example/a"), camera);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals("https://h5.vehicle-service.example/a", next.getStringExtra("content"));
    }
}
