package com.telvotor.wm.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.SecurityAlertDetailActivity;
import com.telvotor.wm.network.HttpApis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.PushDelivery;

import static com.telvotor.wm.activities.CarJobs.confirm;
import static com.telvotor.wm.activities.StandinSession.await;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: the centre lists the server's push history, marks what it shows as read, opens a
 * security alert's video and deletes a row there; in edit mode it marks all read and deletes all;
 * a pushed notice arrives through the push receiver as a dialog whose link opens in the web page
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyMessageCenterActivityTest {

    @Test
    public void shownMessagesAreReadAndOneIsDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        assertEquals(2, call(h -> HttpApis.queryPushCount(context, h)).getIntValue("data"));
        MyMessageCenterActivity center = Robolectric.buildActivity(MyMessageCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.msg_lv);
        await(() -> list.getAdapter().getItemCount() == 3);
        View root = center.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals("Charging finished", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The unread row shows its dot, the read one none.
        ImageView dot = list.getChildAt(0).findViewById(R.id.red_dot);
        assertTrue(dot.isShown() && dot.getWidth() > 0 && dot.getDrawable() != null);
        assertFalse(list.getChildAt(1).findViewById(R.id.red_dot).isShown());
        // The loaded list shows neither the network error nor the edit-mode buttons.
        assertFalse(center.findViewById(R.id.net_error_btn).isShown() || center.findViewById(R.id.btn_all_delete).isShown());
        await(() -> MyMessageCenterActivity.needFreshCount);
        // The feedback reply stays unread until it is opened.
        assertEquals(1, call(h -> HttpApis.queryPushCount(context, h)).getIntValue("data"));

        // The seeded security alert opens its video.
        list.getChildAt(1).findViewById(R.id.message_item).performClick();
        Intent alert = shadowOf(center).getNextStartedActivity();
        assertEquals(SecurityAlertDetailActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("alert-0001", alert.getStringExtra("fileId"));

        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, call(h -> HttpApis.queryPushHistory(context, 1, 15, h)).getJSONObject("data").getIntValue("total"));

        // 编辑 and the edit buttons show on the first screen. 全部已读 with nothing ticked reads every
        // message; 全部删除 empties the list, and the reload that follows finds none on the server.
        touch(center, R.id.tv_edit);
        MyMessageCenterActivity.needFreshCount = false;
        touch(center, R.id.btn_all_read);
        await(() -> MyMessageCenterActivity.needFreshCount);
        assertEquals(0, call(h -> HttpApis.queryPushCount(context, h)).getIntValue("data"));
        touch(center, R.id.btn_all_delete);
        confirm();
        await(() -> center.findViewById(R.id.ll_bottom).getVisibility() == View.GONE && center.findViewById(R.id.tv_edit).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, call(h -> HttpApis.queryPushHistory(context, 1, 15, h)).getJSONObject("data").getIntValue("total"));
    }

    /** A finger's tap at the centre of the view, which must show on the first screen (1080x1920). */
    private static void touch(MyMessageCenterActivity activity, int id) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue(view.isShown() && view.getHeight() > 0 && y < 1920);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedNoticeOpensItsLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        PushDelivery.deliverMessage(context, "m1", "Activity", "A new activity is online",
                "{\"vtype\":\"notice\",\"subtype\":\"redirect\",\"datas\":{\"url\":\"https://h5.vehicle-service.example/activity/1001.html\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        PushDialogActivity notice = Robolectric.buildActivity(PushDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A new activity is online", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        Intent link = shadowOf(notice).getNextStartedActivity();
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, link).setup().get();
        assertEquals("https://h5.vehicle-service.example/activity/1001.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // A notification push goes to the notification bar.
        PushDelivery.deliverNotification(context, "m2", 7, "Charging", "Charging finished", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aNoticeQueuedBehindAnAuthorizationNoticeIsShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        PushDelivery.deliverMessage(context, "m3", "Key", "Your key was granted", "{\"vtype\":\"notice\",\"subtype\":\"auth_success\",\"datas\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<PushDialogActivity> notice = Robolectric.buildActivity(PushDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // A second notice arrives while the first is shown, and waits behind it.
        PushDelivery.deliverMessage(context, "m4", "Charging", "Charging failed", "{\"vtype\":\"notice\",\"subtype\":\"cha_failed\",\"datas\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        notice.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        notice.newIntent(shadowOf(notice.get()).getNextStartedActivity());
        assertEquals("Charging failed", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(notice.get().isFinishing());
    }
}
