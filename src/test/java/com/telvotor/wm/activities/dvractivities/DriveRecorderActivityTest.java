package com.telvotor.wm.activities.dvractivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.adapters.DriveRecordChildAdapter;
import com.telvotor.wm.bean.DriveRecordBean;
import com.telvotor.wm.utils.FTPUtils;
import com.telvotor.wm.utils.FtpDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.util.Arrays;

import standin.server.Standins;

import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static com.telvotor.wm.activities.StandinSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dash-cam against the stand-in head unit: with the phone's hotspot on, the recorder finds the
 * head unit by UDP, gets the FTP account over its WebSocket, lists /DCIM/Camera and imports the
 * chosen files into the phone's album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DriveRecorderActivityTest.ShadowHotspotWifiManager.class)
public class DriveRecorderActivityTest {

    /** The phone's Wi-Fi hotspot, which the head unit joins; Robolectric's WifiManager has no state for it. */
    @Implements(WifiManager.class)
    public static class ShadowHotspotWifiManager extends ShadowWifiManager {
        static int apState = WifiManager.WIFI_AP_STATE_DISABLED;

        @Implementation
        protected int getWifiApState() {
            return apState;
        }
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void importsTheHeadUnitsVideos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The car is the second account's, under another VIN: the head unit takes only the signed-in phone and VIN.
        Standins.start();
        JSONObject car = Standins.backend().seed.getJSONArray("cars").getJSONObject(0), hu = Standins.backend().seed.getJSONObject("hu");
        car.put("ownerId", "10002");
        car.put("vin", "VIN00000000000009");
        hu.put("vin", "VIN00000000000009");
        StandinSession.signIn(context, "13012345678");
        DriveRecorderGuideActivity guide = Robolectric.buildActivity(DriveRecorderGuideActivity.class).setup().get();
        tap(guide.findViewById(R.id.txt_back));
        ActivityController<DriveRecorderActivity> controller = Robolectric.buildActivity(DriveRecorderActivity.class, shadowOf(guide).getNextStartedActivity());
        DriveRecorderActivity dvr = controller.setup().get();
        // Hotspot off: the guide asks the user to turn it on.
        assertEquals(View.VISIBLE, dvr.findViewById(R.id.btn_open_wifi).getVisibility());

        // Hotspot on, but the head unit names another owner's phone: it refuses.
        ShadowHotspotWifiManager.apState = WifiManager.WIFI_AP_STATE_ENABLED;
        controller.pause().resume();
        TextView error = dvr.findViewById(R.id.tv_error_msg);
        await(() -> error.isShown());
        assertEquals("网络连接失败，请检查网络", error.getText().toString());

        hu.put("phone", "13012345678");
        tap(dvr.findViewById(R.id.tv_error_reload));
        await(() -> !dvr.getVideoDriveRecordList().isEmpty());
        assertEquals(3, dvr.getVideoDriveRecordList().get(0).getChildList().size());
        assertEquals("/DCIM/Camera/LOCK_20240501_082200.mp4", dvr.getMyVideoDriveRecordList().get(0).getChildList().get(0).getChildPath());
        assertEquals("/DCIM/Camera/IMG_20240501_082500.jpg", dvr.getImageDriveRecordList().get(0).getChildList().get(0).getChildPath());
        Robolectric.buildService(FtpDownloadService.class, shadowOf(dvr).getNextStartedService()).create().startCommand(0, 1);

        // Import every loop video; the transfer list shows the three tasks until they are done.
        tap(dvr.findViewById(R.id.btn_import));
        tap(dvr.findViewById(R.id.chk_all_import));
        assertEquals("（已选3）", ((TextView) dvr.findViewById(R.id.txt_checked_count)).getText().toString());
        ActivityController<FileTransferListActivity> list;
        // The transfers wait on FTPUtils until the transfer list is open, as a slow head unit would make them.
        synchronized (FTPUtils.getInstance()) {
            tap(dvr.findViewById(R.id.txt_import));
            tap(dvr.findViewById(R.id.tv_setting));
            list = Robolectric.buildActivity(FileTransferListActivity.class, shadowOf(dvr).getNextStartedActivity()).setup();
            assertEquals(3, ((RecyclerView) list.get().findViewById(R.id.recycler_file)).getAdapter().getItemCount());
        }
        RecyclerView files = list.get().findViewById(R.id.recycler_file);
        await(() -> files.getAdapter().getItemCount() == 0);
        File saved = new File(dvr.getVideoDriveRecordList().get(0).getChildList().get(0).getSavePath());
        assertEquals(4096, saved.length());
        // Done while another screen is in front: the finish notice opens.
        Intent[] notice = new Intent[1];
        await(() -> notice[0] != null || (notice[0] = shadowOf(list.get()).getNextStartedActivity()) != null);
        assertEquals(FtpDownloadFinishActivity.class.getName(), notice[0].getComponent().getClassName());
        Robolectric.buildActivity(FtpDownloadFinishActivity.class, notice[0]).setup();
        assertEquals("文件传输提醒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());

        // An imported video opens in the detail player.
        RecyclerView groups = dvr.findViewById(R.id.recycler_circular);
        layout(dvr);
        groups.getChildAt(0).performClick();
        layout(dvr);
        RecyclerView grid = groups.getChildAt(1).findViewById(R.id.recycler_dvr);
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(dvr).getNextStartedActivity();
        assertEquals(saved.getPath(), detail.getStringExtra("path"));
        Robolectric.buildActivity(DriveRecorderVideoDetailActivity.class, detail).setup();
    }

    @Test
    public void aCellReusedForAnImportedVideoShowsNoCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DriveRecordBean chosen = new DriveRecordBean(), imported = new DriveRecordBean();
        chosen.setChildFileName("/LOOP_20240501_082000.mp4");
        chosen.setCheck(true);
        imported.setChildFileName("/LOOP_20240501_082100.mp4");
        File file = new File(FtpDownloadService.savePath + imported.getChildFileName());
        file.getParentFile().mkdirs();
        file.createNewFile();
        DriveRecordChildAdapter adapter = new DriveRecordChildAdapter(context, Arrays.asList(chosen, imported), null);
        adapter.setImport(true);
        // One cell shows the chosen video, then is reused for the one already imported.
        DriveRecordChildAdapter.ChildViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(cell, 0);
        adapter.onBindViewHolder(cell, 1);
        assertFalse(((CheckBox) cell.itemView.findViewById(R.id.chk_import)).isChecked());
    }
}
