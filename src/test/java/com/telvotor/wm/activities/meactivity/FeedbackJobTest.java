/*
 * Runs several flows through the Me-section screens: each opens a screen with open, drives it with
 * click, type and tap, and follows launched screens with next. Each flow checks both the UI and
 * the backend, read through call on HttpApis. Before every test ownerSignedIn signs in and sets
 * app, which the helpers below share. Asynchronous loads and submissions are awaited with until
 * before anything is asserted.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.HomeSelectedDetailActivity;
import com.telvotor.wm.activities.ImageFolderActivity;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.js.AndroidtoJs;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.widget.multiSelectImage.PhotoPreviewActivity;
import com.telvotor.wm.widget.multiSelectImage.PhotoPreviewIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.StandinSession.call;
import static com.telvotor.wm.activities.meactivity.MeJobs.choose;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signInWithPhotos;
import static com.telvotor.wm.activities.meactivity.MeJobs.row;
import static com.telvotor.wm.activities.meactivity.MeJobs.started;
import static com.telvotor.wm.activities.meactivity.MeJobs.tap;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.type;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback, the security-alert video and the owner's manual against the stand-ins: sending
 * feedback with a photo (ticked in the preview), reading it and the replies, asking a follow-up
 * question, saving and deleting an alert video, and the manual's bridge to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    /**
     * Assigned in ownerSignedIn before each test; latestFeedback, latestPopup and preview all read
     * it.
     */
    private Application app;

    @Before
    public void ownerSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signInWithPhotos(app);
    }

    private JSONObject latestFeedback() throws InterruptedException {
        // Reads page "1" of the feedback list and takes row 0 as the newest. The send test relies
        // on this to find the feedback it has just submitted.
        return call(h -> HttpApis.getFeedBackList(app, "1", h)).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
    }

    private PopupWindow latestPopup() {
        // The shadow tracks popups application-wide, so this returns the popup opened by the most
        // recent click on any screen.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The reply state the feedback list shows in row i. */
    private static String replyState(ListView list, int i) {
        // getView with a null convertView inflates a fresh row from the adapter's data,
        // independent of any row currently on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_replyState)).getText().toString();
    }

    @Test
    public void feedbackWithAPhotoIsSentAndShown() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class, new Intent(app, FeedBackActivity.class));
        type(feedback, R.id.et_content, "太短了");
        // "太短了" is 3 characters, under the 10-character minimum, so the submit is refused with a
        // toast before any photo is added.
        assertEquals("至少输入10个字符", toast(() -> click(feedback, R.id.bt_submit)));
        tap(row(feedback.findViewById(R.id.recyclerview_horizontal), 0));
        // Tapping the first cell of the photo strip opens a chooser; picking the album entry
        // launches ImageFolderActivity, whose result is fed back below.
        choose("手机相册选择");
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's answer is delivered as RESULT_OK with the "select_result" list holding one
        // path, the form the feedback screen reads.
        shadowOf(feedback).receiveResult(started(feedback, ImageFolderActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        // This text is 15 characters, so it passes the minimum that rejected the first attempt.
        type(feedback, R.id.et_content, "车辆续航显示与实际不符，请核实");
        click(feedback, R.id.bt_submit);
        // Submission finishes the screen only after it completes, so the success screen and the
        // backend are checked only after this wait.
        until(feedback::isFinishing);
        next(feedback, FeedBackSubmitSuccessActivity.class);
        JSONObject sent = latestFeedback();
        assertEquals("车辆续航显示与实际不符，请核实", sent.getString("content"));
        String picture = sent.getJSONArray("rescs").getString(0);
        // The stored picture URL is opened and read, showing that the bytes were uploaded and not
        // only referenced.
        assertTrue(new URL(picture).openStream().readAllBytes().length > 0);
        MineFeedBackActivity mine = open(MineFeedBackActivity.class, new Intent(app, MineFeedBackActivity.class));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
        // More than one row is needed because row 1 is also asserted. Row 0 is the new feedback
        // still awaiting a reply (待回复), and row 1 an older one already answered (已回复).
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("待回复", replyState(list, 0));
        assertEquals("已回复", replyState(list, 1));

        FeedBackDetailActivity detail = open(FeedBackDetailActivity.class,
                new Intent(app, FeedBackDetailActivity.class).putExtra("evetnId", sent.getString("eventId")));
        until(() -> "车辆续航显示与实际不符，请核实".equals(text(detail, R.id.tv_content)));
        click(detail, R.id.tv_seeBigImage);
        ImagePreviewActivity preview = next(detail, ImagePreviewActivity.class);
        // The big-image preview gets the same remote URL the backend stored, not the local file
        // path.
        assertEquals(picture, preview.getIntent().getStringArrayListExtra("extra_photos").get(0));
    }

    /** The preview of the photo at path, nothing ticked yet; its folder scan runs at once. */
    private PhotoPreviewIntent preview(String path) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhotoPreviewIntent intent = new PhotoPreviewIntent(app);
        intent.setFolders(path);
        // An empty list of ticked paths means nothing is selected yet; max_count caps the
        // selection at 9.
        intent.setPhotoPaths(new ArrayList<>());
        intent.putExtra("max_count", 9);
        return intent;
    }

    @Test
    public void aPhotoTickedInThePreviewStaysTickedAfterLeavingIt() throws Exception {
        File photo = new File(Files.createTempDirectory("camera").toFile(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<PhotoPreviewActivity> shown = Robolectric.buildActivity(PhotoPreviewActivity.class, preview(photo.getPath())).setup();
        // Runs the tasks posted to the main looper during setup, so the scanned photo is shown
        // before its tick is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(shown.get(), R.id.iv_topRighImage);
        // A pause and resume cycle checks that the tick survives the lifecycle pass. The looper is
        // idled again for anything posted on resume.
        shown.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        click(shown.get(), R.id.iv_topBack);
        // Leaving by the back button still returns the ticked path in "preview_result".
        assertEquals(photo.getPath(), shadowOf(shown.get()).getResultIntent().getStringArrayListExtra("preview_result").get(0));
    }

    @Test
    public void previewOfAPhotoDeletedMeanwhileOpensEmpty() throws Exception {
        // gone.jpg is never created in the cache directory, so the folder scan finds nothing to
        // show.
        PhotoPreviewActivity shown = open(PhotoPreviewActivity.class, preview(new File(app.getCacheDir(), "gone.jpg").getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        click(shown, R.id.iv_topRighImage);
        // Ticking with no photo leaves no count, so tv_selectCount stays INVISIBLE rather than
        // showing 1.
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.tv_selectCount).getVisibility());
        click(shown, R.id.ll_sure);
        // Confirming returns an empty list under "preview_result", not a missing extra.
        assertTrue(shadowOf(shown).getResultIntent().getStringArrayListExtra("preview_result").isEmpty());
    }

    @Test
    public void myFeedbackDetailAndFollowUp() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class, new Intent(app, FeedBackActivity.class));
        // The top-right text on the feedback form leads to the user's own feedback list.
        click(feedback, R.id.tv_topRightText);
        MineFeedBackActivity mine = next(feedback, MineFeedBackActivity.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        FeedBackDetailActivity detail = next(mine, FeedBackDetailActivity.class);
        // The detail content comes from the backend record behind row 0, so it is awaited rather
        // than read at once.
        until(() -> "The app shows the wrong range.".equals(text(detail, R.id.tv_content)));
        click(detail, R.id.tv_goReply);
        ContinueReplyActivity reply = next(detail, ContinueReplyActivity.class);
        type(reply, R.id.et_content, "还是不对");
        // "还是不对" is 4 characters, so the follow-up form applies the same 10-character rule as new
        // feedback.
        assertEquals("至少输入10个字符", toast(() -> click(reply, R.id.tv_topRightText)));
        type(reply, R.id.et_content, "升级之后续航显示还是偏高一些");
        click(reply, R.id.tv_topRightText);
        until(reply::isFinishing);
        // Reads page "1" of the replies for event "9001"; once the follow-up is stored, the total
        // is 2.
        JSONObject replies = call(h -> HttpApis.getReplyFeedBackList(app, "9001", "1", h)).getJSONObject("data").getJSONObject("replys");
        assertEquals(2, replies.getIntValue("total"));
    }

    @Test
    public void securityAlertVideoIsSavedAndDeleted() throws Exception {
        // pushMsgId and fileId are passed the way a tapped alert message opens this screen.
        Intent fromMessages = new Intent(app, SecurityAlertDetailActivity.class).putExtra("pushMsgId", 2).putExtra("fileId", "alert-0001");
        SecurityAlertDetailActivity alert = open(SecurityAlertDetailActivity.class, fromMessages);
        until(() -> "VIN12345678901234".equals(text(alert, R.id.txt_vehicle)));
        assertEquals("100 Century Avenue", text(alert, R.id.txt_address));

        click(alert, R.id.linear_more);
        // The linear_manager_pile entry in the more-menu saves the video, confirmed only by the
        // 保存成功 toast.
        assertEquals("保存成功", toast(() -> tap(latestPopup().getContentView().findViewById(R.id.linear_manager_pile))));
        click(alert, R.id.linear_more);
        tap(latestPopup().getContentView().findViewById(R.id.linear_add_pile));
        // The linear_add_pile entry asks for confirmation. Choosing 允许 deletes the video, finishes
        // the screen with RESULT_OK, and leaves a push-history total of 2.
        choose("允许");
        until(alert::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());
        assertEquals(2, call(h -> HttpApis.queryPushHistory(app, 1, 10, h)).getJSONObject("data").getIntValue("total"));
    }

    @Test
    public void manualBridgesToTheAppsPages() throws Exception {
        EnchiridionActivity manual = open(EnchiridionActivity.class, new Intent(app, EnchiridionActivity.class));
        WebView page = manual.findViewById(R.id.webView);
        // The manual page loads as soon as the screen opens, so the last loaded URL is available
        // without waiting.
        assertEquals("https://h5.vendor-portal.example/mp/manual/index.html", shadowOf(page).getLastLoadedUrl());
        AndroidtoJs bridge = (AndroidtoJs) shadowOf(page).getJavascriptInterface("nativeObj");
        // The object registered as "nativeObj" answers getCurrentVin with a JSON string holding
        // the signed-in vehicle's VIN.
        assertEquals("{\"vin\":\"VIN12345678901234\"}", bridge.getCurrentVin());
        // openUrl takes a JSON string with a title and url. Here it starts
        // HomeSelectedDetailActivity, whose "homeDetail" parcel carries jumpType 2.
        bridge.openUrl("{\"title\":\"保养\",\"url\":\"https://h5.vendor-portal.example/mp/manual/maintain.html\"}");
        Intent detail = started(manual, HomeSelectedDetailActivity.class);
        assertEquals(2, detail.<HomeDetailInfoBean>getParcelableExtra("homeDetail").getJumpType());
    }
}
