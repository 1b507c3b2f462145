package com.telvotor.wm.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.CarJobs;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.utils.CarControlStatusMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static com.telvotor.wm.activities.CarJobs.standinStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote commands from the control tab over the cloud: the first asks for a security code to be
 * set; later ones check it, send the command to the stand-in car, poll its result and show the
 * car's new state on the buttons. A wrong code and a phone without network send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CarControlJobTest {

    /** The icon above a button's label. */
    private static int icon(TextView view) {
        return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static boolean dialogShows(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    @Test
    public void commandsAskForACodeThenReachTheCarAndTheButtonsShowItsNewState() throws Exception {
        MainActivity main = CarJobs.controlTab();
        ControlFragment f = CarJobs.controlFragment(main);
        f.unlockBtn.button.performClick();
        await(() -> dialogShows(R.id.btn_pos));
        CarJobs.confirm();
        CarJobs.newPin(main, CarJobs.next(main));

        // A wrong code is refused and nothing is sent.
        pass(2100);
        f.unlockBtn.button.performClick();
        CarJobs.enterPin("246802");
        await(() -> "安全码不正确，你还可以输入5次".equals(CarJobs.toast()));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_topBack).performClick();
        assertEquals(1, standinStatus(main).getIntValue("doorLock"));

        pass(1100);
        f.unlockBtn.button.performClick();
        CarJobs.enterPin(CarJobs.PIN);
        await(() -> "上锁".equals(f.unlock_Tv.getText().toString()));
        assertEquals(0, standinStatus(main).getIntValue("doorLock"));

        pass(1100);
        // Finding the car changes nothing on it; the polled result comes back as success.
        List<String> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("device") + ":" + intent.getBooleanExtra("isSucc", false));
            }
        }, new IntentFilter(CarControlStatusMachine.CAR_CONTROL_BC_ACTION));
        f.carSearchBtn.button.performClick();
        await(() -> results.contains("find:true"));

        pass(1100);
        f.trunkBtn.button.performClick();
        // Over the network the trunk is only unlocked; the app says so and asks first.
        await(() -> dialogShows(R.id.btn_pos));
        CarJobs.confirm();
        await(() -> icon(f.trunk_Iv) == R.mipmap.icon_backtrunk_light);
        assertEquals(0, standinStatus(main).getIntValue("trunkLock"));

        pass(1100);
        f.airContionerOnOffBtn.button.performClick();
        await(() -> icon(f.aircontioner_onoff_Iv) == R.mipmap.icon_air_light);
        assertEquals(1, standinStatus(main).getIntValue("ac"));

        pass(1100);
        f.unlockBtn.button.performClick();
        await(() -> "解锁".equals(f.unlock_Tv.getText().toString()));
        assertEquals(1, standinStatus(main).getIntValue("doorLock"));

        // Without network nothing is sent.
        CarJobs.cutNetwork(main);
        pass(2100);
        f.unlockBtn.button.performClick();
        assertEquals("无网络，请检查网络连接", CarJobs.toast());
        assertFalse(BaseApplication.getInstance().isButtonLoading());
    }
}
