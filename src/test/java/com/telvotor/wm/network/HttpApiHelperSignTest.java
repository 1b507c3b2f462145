package com.telvotor.wm.network;

import android.content.Context;

import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.utils.Constants;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.whitebox.SAFAHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;

/**
 * Signed requests: the stand-in checks the sign header against the keys it gave the white box,
 * refuses a signature made with another communication key, and the app then fetches the key again.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiHelperSignTest {

    @Test
    public void theServerRefusesASignatureFromAnotherKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        String vin = UserInfo.getCurrentVehicleVin();
        assertEquals(0, call(h -> HttpApis.updateCarStatus(context, vin, h)).getIntValue("code"));

        // A communication key the server never issued.
        SAFAHelper.getInstance().storePut(Constants.ASYMM_SECURETKEY_3(context), new byte[16], 3);
        assertEquals(300183, call(h -> HttpApis.updateCarStatus(context, vin, h)).getIntValue("code"));

        // On that code the status request fetches the key again, and signed requests pass.
        HttpApis.getCarAllStatus(context, vin, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T... results) {
            }

            @Override
            public <T> void onReqFailed(T... msgs) {
            }
        });
        int code = -1;
        for (int i = 0; i < 30 && code != 0; i++) {
            Thread.sleep(500);
            code = call(h -> HttpApis.updateCarStatus(context, vin, h)).getIntValue("code");
        }
        assertEquals(0, code);
    }
}
