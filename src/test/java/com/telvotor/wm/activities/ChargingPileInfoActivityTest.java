package com.telvotor.wm.activities;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.whitebox.SAFAHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.telvotor.wm.activities.StandinBluetooth.await;
import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a pile after the scanner read its code: the user names it and binds it on the server, the
 * pile's key goes into the white box under its MAC, and the success screen opens the pile screen
 * with the new pile listed. A pile already bound is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingPileInfoActivityTest {
    private static final String SN = "CP0000000000000000000002";
    private static final String MAC = "020000000003";
    private static final String KEY = "0011223344556677";
    /** The pile's QR code: prefix, serial, MAC, PIN and key, as the scanner hands it on (mode 333). */
    private static final String CODE = "CP1" + SN + MAC + "1234" + KEY;

    private static ChargingPileInfoActivity scanned(Application app) {
        Intent intent = new Intent(app, ChargingPileInfoActivity.class).putExtra("chargePileInfoStr", CODE);
        return Robolectric.buildActivity(ChargingPileInfoActivity.class, intent).setup().get();
    }

    @Test
    public void aScannedPileIsBoundWithItsKeyInTheWhiteBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinSession.signIn(app);
        ChargingPileInfoActivity info = scanned(app);
        assertEquals(SN, info.tvChargercode.getText().toString());

        tap(info.rlTvChargername);
        info.edPilename.setText("Garage");
        info.edPilename.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Garage", info.tvPilename.getText().toString());
        tap(info.tvBind);
        await(() -> info.isFinishing());
        assertArrayEquals(KEY.getBytes(), SAFAHelper.getInstance().storeGet(MAC));
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(BindSuccessActivity.class.getName(), next.getComponent().getClassName());

        BindSuccessActivity success = Robolectric.buildActivity(BindSuccessActivity.class, next).setup().get();
        tap(success.tvIknow);
        await(() -> success.isFinishing());
        assertEquals(ChargingPileActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Garage", SharedPreferencesUtil.instance().getChargePileList().get(1).getName());

        // The same pile again.
        ChargingPileInfoActivity again = scanned(app);
        tap(again.tvBind);
        await(() -> ShadowToast.getLatestToast() != null
                && "该充电桩已被绑定".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString()));
        assertEquals(2, SharedPreferencesUtil.instance().getChargePileList().size());
    }
}
