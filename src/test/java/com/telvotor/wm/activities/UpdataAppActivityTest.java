package com.telvotor.wm.activities;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.Standins;

import static com.telvotor.wm.activities.StandinSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update prompt: with a newer version on the server MainActivity offers it, 立即更新 hands the
 * file to the system's DownloadManager, and when the download is done the installer opens; a
 * download that fails is reported; one that is removed stops being watched.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdataAppActivityTest {

    /**
     * Scans every dialog Robolectric has recorded and returns the first one still showing whose
     * txt_title text equals title, or null; dialogs without a txt_title view are skipped, so this
     * is safe to poll inside await.
     */
    private static Dialog shown(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.txt_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        Application app = LoginJobTest.allowPrompts();
        StandinSession.signIn(app);
        JSONObject version = Standins.backend().seed.getJSONObject("version");
        version.put("versionCode", "3.0.1");
        version.put("fileUrl", "https://oss.example/app/wm-3.0.1.apk");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer depends on an HTTP answer that arrives on the client's threads, so await keeps
        // idling the main looper until the dialog shows.
        await(() -> shown("新版本介绍") != null);
        Dialog offer = shown("新版本介绍");
        // The expected message is the version prefix, the version code, a newline, then the seed's
        // comment, in that order.
        assertEquals("版本号:" + version.getString("versionCode") + "\n" + version.getString("comment"), ((TextView) offer.findViewById(R.id.txt_msg)).getText().toString());
        offer.findViewById(R.id.btn_pos).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // MainActivity may start other screens first, so the queue of started activities is
        // drained until the update screen's intent comes up.
        while (!UpdataAppActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(version.getString("fileUrl"), next.getStringExtra("Url"));

        // The phone's download service is there; the download starts.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        ActivityController<UpdataAppActivity> update = Robolectric.buildActivity(UpdataAppActivity.class, next).setup();
        ShadowDownloadManager system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request must be queued; downloadId then names it in the shadow's table.
        assertEquals(1, system.getRequestCount());
        DownloadManager.Request request = system.getRequest(UpdataAppActivity.downloadId);
        assertEquals(version.getString("fileUrl"), shadowOf(request).getUri().toString());

        // The user leaves the screen; the download finishes later.
        update.get().findViewById(R.id.left_image).performClick();
        // The screen is fully destroyed before the download reports completion, so the installer
        // still has to open once the activity is gone.
        update.pause().stop().destroy();
        // The shadowed request reports success only after its status is set; the broadcast then
        // carries the same id so it can be matched to it.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, UpdataAppActivity.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        // Earlier starts may still be queued; the loop skips to the first VIEW intent, the
        // installer, whose MIME type must be the APK type.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        Application app = startDownload();
        ShadowDownloadManager system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        shadowOf(system.getRequest(UpdataAppActivity.downloadId)).setStatus(DownloadManager.STATUS_FAILED);

        serviceTellsOfChange(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's toast uses a custom layout, so the text is read from its tv_msg view.
        assertEquals("下载失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void removedDownloadStopsPolling() throws Exception {
        Application app = startDownload();
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(UpdataAppActivity.downloadId);

        // The user removed the download.
        assertFalse(serviceTellsOfChange(app).isAlive());
        assertEquals(0, UpdataAppActivity.downloadId);
    }

    /** The update screen started on a new download, with the phone's download service there. */
    private static Application startDownload() {
        Application app = LoginJobTest.allowPrompts();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // downloadId is static and may hold a value from an earlier test, so it is cleared before
        // the screen queues its own request.
        UpdataAppActivity.downloadId = 0;
        Robolectric.buildActivity(UpdataAppActivity.class, new Intent(app, UpdataAppActivity.class)
                .putExtra("Url", "https://oss.example/app/wm-3.0.1.apk")).setup();
        return app;
    }

    /** The download service tells of a change from its own thread; returns that thread after 5 s at most. */
    private static Thread serviceTellsOfChange(Application app) throws InterruptedException {
        // notifyChange is sent off the main thread, as the download provider would; join(5000)
        // bounds the wait and the daemon flag lets a stuck thread end with the JVM.
        Thread service = new Thread(() -> app.getContentResolver().notifyChange(UpdataAppActivity.CONTENT_URI, null));
        service.setDaemon(true);
        service.start();
        service.join(5000);
        return service;
    }
}
