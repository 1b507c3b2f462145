/*
 * A screen that sends charge pile commands through the ChargePileHelper singleton and logs every
 * result. Each button handler forwards one command. Results arrive later as local broadcasts, or
 * as the system Bluetooth state broadcast. The receiver registered in onCreate turns these into
 * ChargePileCallback calls that only write to the log. Registration in onCreate and removal in
 * onDestroy must stay paired for the life of the screen.
 */
package com.telvotor.wm.chargepile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.LogUtils;

public class ChargePileActivity extends Activity {

    /**
     * Bound in onCreate; searchChargePile2 reads the target address from this field.
     */
    EditText macAddrInput;
    TextView statusText;


    /**
     * Each public handler that takes a View has the signature Android requires for methods named
     * in a layout's onClick attribute. Each forwards one command to ChargePileHelper, which does
     * nothing when BleHelper.weakInit() returns null.
     */
    public void cancelAppointment(View view) {
        ChargePileHelper.getInstance().cancelAppointment();
    }

    public void disconnectChargePile(View view) {
        ChargePileHelper.getInstance().disconnectChargePile();
    }

    public void getChargePileStatus(View view) {
        ChargePileHelper.getInstance().getChargePileStatus();
    }

    public void getChargePileTime(View view) {
        ChargePileHelper.getInstance().getChargePileTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargepile);
        statusText=findViewById(R.id.status);
        macAddrInput = findViewById(R.id.macAddr);
        // broadcastReceiver is set by a field initializer, so it already exists when onCreate
        // runs. Registering it here is what lets replies to later commands reach the log.
        ChargePileHelper.getInstance().registerChargePileBR(this, broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null make a repeated onDestroy do nothing instead of
        // unregistering a second time.
        if (broadcastReceiver != null) {
            ChargePileHelper.getInstance().unregisterChargePileBR(this, broadcastReceiver);
            broadcastReceiver=null;
        }
    }

    /**
     * Searches for a fixed address. Any exception is caught and printed, so a failed search leaves
     * the screen running.
     */
    public void searchChargePile(View view) {
        try {
            ChargePileHelper.getInstance().searchChargePile("02:00:00:00:00:01");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void searchChargePile1(View view) {
        try {
            ChargePileHelper.getInstance().searchChargePile("02:00:00:00:00:02");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void searchChargePile2(View view) {
        // Passes the typed text as it is, including an empty string, straight to searchChargePile.
        ChargePileHelper.getInstance().searchChargePile(macAddrInput.getText().toString());
    }


    public void setAppointment(View view) {
        // Requests an appointment at hour 12, minute 23 in the one-time mode, which has value 1.
        ChargePileHelper.getInstance().setAppointment(12, 23, ChargePileHelper.APPOINTMENT_ONE_TIME);
    }

    public void setChargePileTime(View view) {
        ChargePileHelper.getInstance().setChargePileTime();
    }

    public void startCharge(View view) {
        ChargePileHelper.getInstance().startCharge();
    }

    public void stopCharge(View view) {
        ChargePileHelper.getInstance().stopCharge();
    }

    public void activeAppointment(View view) {
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A new anonymous callback is built for each broadcast. setCPCallback calls only the
            // one method that matches the intent's action, and each method below just logs the
            // values it receives.
            ChargePileHelper.getInstance().setCPCallback(intent, new ChargePileCallback() {
                @Override
                public void onAppointmentStatusChanged(int statusCode, String statusDesc) {
                    LogUtils.d("onAppointmentStatusChanged status:" + statusCode + " msg:" + statusDesc);
                }

                @Override
                public void onChargeStatusChanged(int statusCode, String statusDesc) {
                    LogUtils.d("onChargeStatusChanged status:" + statusCode + " msg:" + statusDesc);
                }

                @Override
                public void onConnStatusChanged(int statusCode, String statusDesc) {
                    LogUtils.d("onConnStatusChanged status:" + statusCode + " msg:" + statusDesc);
                }

                @Override
                public void onGetChargePileInfo(CPStatusInfo cpStatusInfo) {
                    // cpStatusInfo is non-null here, because setCPCallback returns early on a null
                    // extra before it calls this method.
                    LogUtils.d("onGetChargePileInfo status:" + cpStatusInfo.toString());
                }

                @Override
                public void onGetChargePileTime(int statusCode, String data) {
                    LogUtils.d("onGetChargePileTime status:" + statusCode + " msg:" + data);
                }

                @Override
                public void onSetChargePileTime(int statusCode, String statusDesc) {
                    LogUtils.d("onSetChargePileTime status:" + statusCode + " msg:" + statusDesc);
                }
            });
        }
    };

}
