package com.telvotor.wm.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.activities.WaitingActivity;
import com.telvotor.wm.activities.dvractivities.DriveRecorderGuideActivity;
import com.telvotor.wm.activities.meactivity.ContactUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Standins;

import static com.telvotor.wm.activities.StandinSession.await;

/**
 * The uploads that run behind the screens reach their servers: the analytics batch, the Bluetooth
 * log the user sends from "contact us", and the threat report of the launch's root check.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadsTest {

    private static boolean received(String host, String path) {
        synchronized (Standins.received()) {
            for (JSONObject r : Standins.received()) {
                if (host.equals(r.getString("host")) && path.equals(r.getString("path")) && r.getIntValue("size") > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void analyticsBluetoothLogAndThreatReportReachTheirServers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);

        // Every screen opened and left is an analytics event; fifty of them go up as one batch.
        for (int i = 0; i < 50; i++) {
            Robolectric.buildActivity(DriveRecorderGuideActivity.class).setup().pause().stop().destroy();
        }
        await(() -> received("dc.example", "/file/upload/mobile/buriedpoint"));

        // Contact us: upload the car's Bluetooth log.
        ContactUs contactUs = Robolectric.buildActivity(ContactUs.class).setup().get();
        contactUs.findViewById(R.id.rl_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        await(() -> received("mp.example", "/api/rmtLog/uploadLog"));

        // The launch reports its root check at once.
        Robolectric.buildActivity(WaitingActivity.class).create();
        await(() -> received("tp.example", "/tentacle/report"));
    }
}
