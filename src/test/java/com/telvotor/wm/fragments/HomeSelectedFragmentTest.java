/*
 * Signs in, opens MainActivity's home feed and follows content items into
 * HomeSelectedDetailActivity. It then calls the page's JavaScript bridge, the SimpleAndroidToJs
 * registered as nativeObj, directly, as the page would. The helpers work around shadow limits:
 * toast reads the custom toast and idles past it, started drains started intents until one names a
 * class, openPage builds a detail screen for an outside URL, and pictureGranted plays through the
 * picture sheet and a granted permission request. Results are read from shadows: the WebView's
 * last loaded URL, started intents, the latest dialog and uncaught exceptions on payment threads.
 */
package com.telvotor.wm.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.CarJobs;
import com.telvotor.wm.activities.HomeSelectedDetailActivity;
import com.telvotor.wm.activities.ImageFolderActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.js.SimpleAndroidToJs;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Standins;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import static com.telvotor.wm.activities.StandinSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's content feed against the stand-in CMS: a tapped activity opens in the detail page,
 * whose JavaScript bridge hands the page the signed-in user's token and car; sharing to WeChat finds
 * no WeChat installed, and an Alipay payment ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSelectedFragmentTest {

    /** The text of the app's toast (a custom view); waits out the one before, which blocks new ones. */
    private static String toast() {
        String text = CarJobs.toast();
        // Four seconds let this toast expire; one still showing keeps the next from appearing, so
        // later calls would read stale text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return text;
    }

    /**
     * Returns the first started intent whose component is type; intents started before it are
     * dropped, and await retries while none has matched.
     */
    private static Intent started(Activity from, Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes each intent it returns, so skipped intents are not
            // seen again on the next poll.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void activityOpensWithTheBridgeAndEndsUnshared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = ((PullToRefreshRecyclerView) main.findViewById(R.id.scroll_home_selected)).getRefreshableView();
        await(() -> feed.getAdapter().getItemCount() == 2);
        // Measured and laid out at 1080 by 1920 so the RecyclerView binds its rows and
        // getChildAt(0) has a view to click.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        View row = feed.getChildAt(0);
        assertEquals("Winter battery care", ((TextView) row.findViewById(R.id.txt_selected_title)).getText().toString());

        row.performClick();
        // The intent the row click started is passed to buildActivity, so the detail screen gets
        // the same extras the app sent.
        HomeSelectedDetailActivity detail = Robolectric.buildActivity(HomeSelectedDetailActivity.class, started(main, HomeSelectedDetailActivity.class)).setup().get();
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.web_view_detail)).getChildAt(0);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The page URL is the item's path with from=app, contentId 301 and activityId 1001 added.
        assertEquals("https://h5.vehicle-service.example/activity/1001.html?from=app&contentId=301&activityId=1001", page.toString());
        assertEquals("/activity/1001.html", page.getPath());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // What the page asks the app through "nativeObj".
        SimpleAndroidToJs bridge = (SimpleAndroidToJs) shadowOf(web).getJavascriptInterface("nativeObj");
        // getToken returns JSON whose token-id must equal the saved login token and whose vin must
        // be the signed-in car's.
        JSONObject token = JSON.parseObject(bridge.getToken());
        assertEquals(UserInfo.getLoginInfo().getString("token"), token.getString("token-id"));
        assertEquals("VIN12345678901234", token.getString("vin"));
        assertEquals(1, token.getIntValue("userType"));
        // The odometer value is checked only as a single letter from A to E.
        assertTrue(JSON.parseObject(bridge.getLocalConstant()).getString("odometer").matches("[A-E]"));
        assertEquals(NetUtil.NETWORK_MOBILE, bridge.getNetworkState());
        bridge.displayTost("Thanks for taking part");
        assertEquals("Thanks for taking part", toast());

        bridge.shareContent("{\"title\":\"Winter battery care\",\"url\":\"https://h5.vehicle-service.example/activity/1001.html\",\"type\":\"page\",\"des\":{}}");
        // Taps the WeChat friend row of the share sheet; with WeChat absent, the app answers with
        // a toast instead of sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_wx_friend).performClick();
        assertEquals("未安装微信", toast());

        bridge.orderPayment("{\"type\":\"alipay\",\"data\":\"app_id=2021&biz_content=order-1001\"}");
        // Waits until the WebView's last URL is the getPaymentStatus call, since the result
        // arrives after orderPayment returns.
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getPaymentStatus"));
        // The failed payment reaches the page as code -1 inside a javascript: URL.
        assertEquals("javascript:getPaymentStatus('{\"code\":-1,\"message\":\"支付失败\"}')", shadowOf(web).getLastLoadedUrl());

        // An activity of visitType 7 opens in the browser, given the user's and the activity's ids.
        JSONObject survey = Standins.backend().seed.getJSONArray("cms").getJSONObject(1);
        // Editing the backend's seed turns the second CMS item into visitType 7 with a full path
        // before it is tapped.
        survey.put("visitType", 7);
        survey.put("path", "https://h5.vehicle-service.example/activity/1002.html");
        Thread.sleep(1000); // ClickUtil drops a second tap within 1000 ms of the first
        feed.getChildAt(1).performClick();
        Intent[] browser = new Intent[1];
        await(() -> {
            for (Intent i; browser[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                // An intent that is not ACTION_VIEW sets browser[0] back to null, so polling
                // continues past it.
                browser[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
            return browser[0] != null;
        });
        // The browser URL is the item's path with aopId, activityId 1002, contentId 302,
        // identityId and channelTag added as query parameters.
        assertEquals("https://h5.vehicle-service.example/activity/1002.html?aopId=A10001&activityId=1002&contentId=302&identityId=91942594029385&channelTag=App", browser[0].getDataString());
    }

    /** An outside page (jumpType 2) opened in the detail screen. */
    private static ActivityController<HomeSelectedDetailActivity> openPage() {
        // A bean with jumpType 2 and a URL is the only extra the detail screen is given here.
        HomeDetailInfoBean page = new HomeDetailInfoBean();
        page.setJumpType(2);
        page.setUrl("https://h5.vehicle-service.example/activity/1001.html");
        return Robolectric.buildActivity(HomeSelectedDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeSelectedDetailActivity.class).putExtra("homeDetail", page)).setup();
    }

    private static SimpleAndroidToJs bridge(HomeSelectedDetailActivity detail) {
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.web_view_detail)).getChildAt(0);
        return (SimpleAndroidToJs) shadowOf(web).getJavascriptInterface("nativeObj");
    }

    /** Taps row (0 photo, 1 album) of the page's picture sheet, then the user allows what it asked. */
    private static Intent pictureGranted(HomeSelectedDetailActivity detail, int row) {
        // getImgInfo opens the picture sheet; row is a child index within its sheet_content group.
        bridge(detail).getImgInfo();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_content)).getChildAt(row).performClick();
        // The permission the row asked for is read back, granted on the application, and the
        // result is then delivered with an all-zero array, each 0 being PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        shadowOf(detail.getApplication()).grantPermissions(asked.requestedPermissions);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The next intent the detail screen started, which is the camera or album screen the grant
        // leads to.
        return shadowOf(detail).getNextStartedActivity(); // the latest one
    }

    @Test
    public void allowedCameraOrAlbumGoesOnToThePictureAsked() {
        // Both permissions start denied, so each row has to ask for its own before going on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Set when the class loaded, under an earlier test's storage.
        Constant.FILE_SAVE_DIRECTROY_TEMP = new File(Environment.getExternalStorageDirectory(), "temp").getPath();
        HomeSelectedDetailActivity detail = openPage().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pictureGranted(detail, 0).getAction());
        assertEquals(ImageFolderActivity.class.getName(), pictureGranted(detail, 1).getComponent().getClassName());
    }

    @Test
    public void alipayEndingAfterThePageClosedLeavesTheAppRunning() throws Exception {
        ActivityController<HomeSelectedDetailActivity> detail = openPage();
        SimpleAndroidToJs bridge = bridge(detail.get());
        // The screen is destroyed before paying, so the payment result arrives with no live page.
        detail.pause().stop().destroy();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the payment's own thread go into crash instead of being lost; the previous
        // handler is put back before the assertion.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // Threads alive before the call; any thread found afterwards that is not in this set is
        // treated as the payment's.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        bridge.orderPayment("{\"type\":\"alipay\",\"data\":\"app_id=2021&biz_content=order-1001\"}");
        for (Thread payment : Thread.getAllStackTraces().keySet()) { // the payment thread ends
            // Each new thread gets up to 5 s to finish, so any uncaught exception reaches crash
            // before the assertion.
            if (!running.contains(payment)) payment.join(5000);
        }
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash[0]);
    }
}
