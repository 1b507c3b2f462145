/*
 * Asks for a 1:1 crop through the ClipOptions builder from a plain caller activity, then replays
 * the started intent into a real ClipImageActivity. It presses the crop button and reads the
 * result back with the same options class. A 400×200 input means an equal width and height can
 * only come from the crop.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvotor.wm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar crop as HeadSetActivity asks for it: a 1:1 crop of a wide picture is written to the
 * output path, which comes back in the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    @Test
    public void clipWritesASquareToTheOutputPath() throws Exception {
        File in = File.createTempFile("head", ".jpg");
        File out = File.createTempFile("clip", ".jpg");
        try (FileOutputStream stream = new FileOutputStream(in)) {
            // The picture is twice as wide as it is tall, so a square result cannot be the input
            // passed through unchanged.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClipImageActivity.prepare().aspectX(1).aspectY(1).inputPath(in.getPath()).outputPath(out.getPath()).startForResult(caller, 102);
        // The intent the builder started is taken from the caller's shadow, so the clip screen
        // receives exactly the extras the builder wrote.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // visible() attaches the window so the views are measured and laid out before the crop
        // button is clicked.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, started).setup().visible().get();

        clip.findViewById(R.id.clip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The output path is read back with createFromBundle on the result intent, the same reader
        // a caller would use.
        String path = ClipImageActivity.ClipOptions.createFromBundle(shadowOf(clip).getResultIntent()).getOutputPath();
        assertEquals(out.getPath(), path);
        Bitmap clipped = BitmapFactory.decodeFile(path);
        // A positive width first rules out an empty image decoding as 0×0, which would also pass
        // the equality check.
        assertTrue(clipped.getWidth() > 0);
        assertEquals(clipped.getWidth(), clipped.getHeight());
    }
}
