/*
 * A placeholder activity that supplies its layout to BaseActivity and leaves data setup and click
 * handling empty.
 */
package com.telvotor.wm.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;
import com.telvotor.wm.R;

public class SampleActivity extends BaseActivity implements View.OnClickListener {



    private LottieAnimationView lottieAnimationView;
    private Button bt1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int innitLayout() {
        return R.layout.activity_simple;
    }

    @Override
    public void innitData() {

    }

    @Override
    public void onClick(View view) {
    }
}
