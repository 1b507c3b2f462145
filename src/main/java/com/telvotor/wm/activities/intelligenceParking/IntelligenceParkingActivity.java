/*
 * Shows a menu layout whose two public handlers open HAVPActivity or RpaTestActivity; each handler
 * takes a View, the signature Android requires for click handlers named in a layout.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telvotor.wm.R;

public class IntelligenceParkingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence_parking);
    }

    public void havpClick(View view) {
        startActivity(new Intent(this, HAVPActivity.class));
    }

    public void rpaClick(View view) {
        startActivity(new Intent(this, RpaTestActivity.class));
    }
}
