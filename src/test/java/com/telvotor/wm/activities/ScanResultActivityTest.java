/*
 * scan() starts the scanner with type 0 and which 111, hands it a code through CarJobs.showCode
 * and returns the activity the scanner opens next. The one test runs it twice, once with plain
 * text and once with a link.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a plain scan shows: a text as text, a link as the page in the screen's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    private static ScanResultActivity scan(String text) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("type", 0).putExtra("which", 111);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The code is fed in directly instead of through the camera, so the same path can be
        // driven with any string.
        CarJobs.showCode(scanner, text);
        return CarJobs.next(scanner);
    }

    @Test
    public void aTextShowsAsTextAndALinkAsItsPage() throws Exception {
        ScanResultActivity text = scan("WM-0001 charging card");
        assertEquals("WM-0001 charging card", CarJobs.text(text, R.id.tv_scanContent));
        assertEquals("提示", CarJobs.text(text, R.id.tv_topTitle));
        assertFalse(text.findViewById(R.id.tv_errorText).isShown());

        ScanResultActivity link = scan("https://h5.vehicle-service.example/a");
        assertEquals(View.VISIBLE, link.slidingLayout.getVisibility());
        // Letting 100 ms pass gives the web view time to start its load before the URL is read.
        CarJobs.pass(100);
        assertEquals("https://h5.vehicle-service.example/a", shadowOf(link.webView).getLastLoadedUrl());
        // The page's menu: each row reads what it does.
        link.iv_topRighImage.performClick();
        // The menu row's first child holds its label.
        assertEquals("刷新网页", ((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_refresh)).getChildAt(0)).getText().toString());
    }
}
