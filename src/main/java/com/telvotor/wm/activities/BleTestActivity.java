/*
 * Serves as a Bluetooth test screen with a scrolling log. Every button press sends a local
 * "ble_test" broadcast that carries the pressed view's id. Log text arriving in local "bleLog"
 * broadcasts is appended to the text view. The log receiver is registered in onCreate and
 * unregistered in onDestroy, so log lines only show while the activity exists.
 */
package com.telvotor.wm.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvotor.wm.R;
import com.telvotor.wm.bleControl.BleHelper;

public class BleTestActivity extends Activity {

    private static final String TAG = "BleTestActivity";
    TextView logView;
    private BleHelper mBleHelper;

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.cleanLog){
                logView.setText("");
                logView.scrollTo(0,0);
            }
            // Every wired button, cleanLog included, broadcasts its id, so whatever listens for
            // "ble_test" decides which ids it acts on; cleanLog clears the view before sending.
            Intent intent =new Intent("ble_test");
            intent.putExtra("id",id);
            LocalBroadcastManager.getInstance(BleTestActivity.this).sendBroadcast(intent);
        }
    };
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_test);
        // Pairs with the unregistration in onDestroy; the receiver writes to logView, which is
        // assigned on the next line.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBleTestReceiver, new IntentFilter("bleLog"));
        logView = findViewById(R.id.textView);
        logView.setTextSize(14);
        logView.setTextColor(getResources().getColor(R.color.black));
        logView.setBackgroundColor(Color.parseColor("#CCFFFF"));
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());

        ((Button)findViewById(R.id.openDoor)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.lockDoor)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.openTrunk)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.dissConnect)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.findthecar)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.firstCheck)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.checkStatus)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.closeTrunk)).setOnClickListener(buttonListener);
        ((Button)findViewById(R.id.cleanLog)).setOnClickListener(buttonListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a repeated onDestroy call from unregistering
        // twice.
        if (mBleTestReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleTestReceiver);
            mBleTestReceiver = null;
        }
    }

    private BroadcastReceiver mBleTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String log = intent.getStringExtra("log");
            logView.append(log);
            logView.append("\n");
            // Estimates the text height as line count times line height. Once that passes the view
            // height minus one line and a 20-pixel margin, it scrolls so the newest line stays
            // visible. For example, 30 lines of 40 px gives 1200; with an 800 px view the
            // threshold is 740, so it scrolls to 1200 - 800 + 40 + 20 = 460.
            int totalHeight = logView.getLineCount() * logView.getLineHeight();
            if (totalHeight > logView.getHeight() - logView.getLineHeight() -20) {
                logView.scrollTo(0, totalHeight - logView.getHeight() + logView.getLineHeight() + 20);
            }
        }
    };
}
