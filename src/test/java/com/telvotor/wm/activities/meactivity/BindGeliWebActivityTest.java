package com.telvotor.wm.activities.meactivity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import static com.telvotor.wm.activities.StandinSession.await;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Gree authorisation page against the stand-in backend: once the user has authorised, the
 * next finished page ends in the success screen, and the bind screen under it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BindGeliWebActivityTest {

    @Test
    public void authorisedPageEndsInTheSuccessScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        String url = call(h -> HttpApis.getGreeAuthorize(context, h)).getString("data");
        BindGeliAccountActivity account = Robolectric.buildActivity(BindGeliAccountActivity.class).setup().get();
        Intent intent = new Intent(context, BindGeliWebActivity.class).putExtra("url", url).putExtra("isChange", false);
        BindGeliWebActivity web = Robolectric.buildActivity(BindGeliWebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The page loaded, not yet authorised: the page stays.
        client.onPageFinished(webView, url);
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        assertFalse(web.isFinishing());

        // The user authorises on the vendor's page (the stand-in's H5, loaded as the browser would).
        new URL(url).openStream().close();
        client.onPageFinished(webView, url);
        await(web::isFinishing);
        assertTrue(account.isFinishing());
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(BindingSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("geli", next.getStringExtra("EnterType"));
        assertEquals(1, SharedPreferencesUtil.instance().getGeli());
    }
}
