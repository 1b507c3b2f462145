/*
 * Signs in, opens the charge-price settings screen and waits for its loaded prices, then edits
 * them and checks the saved result by querying the backend directly. The screen is built only
 * after sign-in, and the final query uses the same current vehicle VIN. This ties what the screen
 * saved to what is read back.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telvotor.wm.activities.CarJobs.toast;
import static com.telvotor.wm.activities.StandinBluetooth.await;
import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The electricity prices against the backend: the saved city, slow-charge period and other-period
 * price are shown, a new period can't follow one without its times, and a changed other-period
 * price is saved with the period kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeRecordSettingActivityTest {

    @Test
    public void theOtherPeriodPriceIsChangedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GPS is marked enabled before the activity is created, so any location state the screen
        // reads during setup already shows it on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandinSession.signIn(app);
        ChargeRecordSettingActivity activity = Robolectric.buildActivity(ChargeRecordSettingActivity.class).setup().get();
        // The city is filled in asynchronously after setup, so the test waits on it instead of
        // reading it at once. The fee is asserted only afterwards, so it sees the loaded value
        // rather than an initial one.
        await(() -> "Shanghai".equals(activity.txtCity.getText().toString()));
        assertEquals("¥ 0.617 元/度", activity.txtOtherFee.getText().toString());

        tap(activity.tvEdit);
        // The first add makes a new period with no times set. The second add follows that empty
        // period, and the screen refuses it with the "please set the time" toast awaited below.
        tap(activity.imgAdd);
        tap(activity.imgAdd);
        await(() -> "请设置时间".equals(toast()));

        tap(activity.txtOtherFee);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_fee)).setText("0.650");
        // Confirming the dialog only changes the fee on screen. The second tvEdit tap leaves edit
        // mode, and waiting for its label to return to 编辑 marks the save as done before the
        // backend is queried.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        tap(activity.tvEdit);
        await(() -> "编辑".equals(activity.tvEdit.getText().toString()));
        JSONArray list = call(h -> HttpApis.electricityPriceGet(app, UserInfo.getCurrentVehicleVin(), "", h)).getJSONObject("data").getJSONArray("list");
        // Two entries are expected: the 22:00 period with its price of 0.307 unchanged, and the
        // other-period entry now at 0.65. The value 0.65 is typed as "0.650" and compared as a
        // double within 0.0001.
        assertEquals(2, list.size());
        assertEquals("22:00", list.getJSONObject(0).getString("startTime"));
        assertEquals(0.307, list.getJSONObject(0).getDoubleValue("price"), 0.0001);
        assertEquals(0.65, list.getJSONObject(1).getDoubleValue("price"), 0.0001);
    }
}
