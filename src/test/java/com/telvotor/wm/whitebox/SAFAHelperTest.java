/*
 * Tests SAFAHelper as the app uses it. The first test signs in and lets MainActivity store the car
 * list. It then nulls the static instance field by reflection and calls MainActivity.clearAllData
 * to mimic a new process, and checks that login state, the first car's vin and its nickname on
 * screen come back from stored data. The second test provisions the box and checks that checkData
 * under "cert1" accepts the SHA-256 of the bundled ROOTCA certificate and refuses that of APPCA.
 */
package com.telvotor.wm.whitebox;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.MessageDigest;

import standin.server.Standins;

import static com.telvotor.wm.activities.LoginJobTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The white box as the app uses it against the stand-ins: provisioned and filled by a login, it
 * keeps the session and the car list for the next start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SAFAHelperTest {

    @Test
    public void theNextStartFindsTheSessionAndTheCars() throws Exception {
        // The first car of the seed data supplies the vin and nickname expected after the restart.
        JSONObject car = Standins.seed().getJSONArray("cars").getJSONObject(0);
        StandinSession.signIn(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Polled until MainActivity has stored the owner's cars, before the activity is torn down.
        pass(() -> UserInfo.getCarOwnerVehicleInfo() != null);
        first.pause().stop().destroy();

        // A new process: nothing in memory, the box opened again from its files.
        Field box = SAFAHelper.class.getDeclaredField("instance");
        box.setAccessible(true);
        // The field is static, so the target is null; the next getInstance has to open the box
        // again from its files.
        box.set(null, null);
        MainActivity.clearAllData();
        assertTrue(UserInfo.isLogin());
        assertEquals(car.getString("vin"), UserInfo.getCarOwnerVehicleInfo().getJSONObject(0).getString("vin"));
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The owner's nickname is shown on the control tab.
        later.findViewById(R.id.id_tab_control).performClick();
        TextView name = later.findViewById(R.id.carOwnerTV);
        pass(() -> car.getString("nickName").equals(name.getText().toString()));
    }

    @Test
    public void checkDataPassesTheRootCertificateOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Standins.start();
        SAFAHelper.getInstance().initSPIAndDoProvision(context);
        // Provisioning finishes asynchronously, so the test waits for it before calling checkData.
        StandinSession.await(() -> SAFAHelper.getInstance().isProvisioned());
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        byte[] root = sha256.digest(context.getAssets().open("ROOTCA.cer").readAllBytes());
        // Both digests are taken over the raw certificate files from the assets, so only the
        // certificate's bytes decide the outcome.
        byte[] app = sha256.digest(context.getAssets().open("APPCA.cer").readAllBytes());
        assertTrue(SAFAHelper.getInstance().checkData("cert1", root));
        assertFalse(SAFAHelper.getInstance().checkData("cert1", app));
    }
}
