package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;

public class ChargingPileResultDialog extends Dialog {
    @BindView(R.id.img_charging_pile)
    ImageView imgChargingPile;
    @BindView(R.id.txt_charging_hour)
    TextView txtChargingHour;
    @BindView(R.id.txt_charging_minute)
    TextView txtChargingMinute;
    @BindView(R.id.linear_charging_time)
    LinearLayout linearChargingTime;
    @BindView(R.id.txt_charging_capacity)
    TextView txtChargingCapacity;
    @BindView(R.id.linear_charging_capacity)
    LinearLayout linearChargingCapacity;
    @BindView(R.id.txt_i_know)
    TextView txtIKnow;

    public ChargingPileResultDialog(@NonNull Context context) {
        super(context, R.style.common_alter_dialog);
    }


    private void initParas() {
        Window window = getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = DisplayUtil.dip2px(270);
        wl.height = DisplayUtil.dip2px(311.5f);
        window.setAttributes(wl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charging_result);
        // The bound fields stay null until this has run.
        ButterKnife.bind(this);
        initParas();
    }


    @OnClick(R.id.txt_i_know)
    public void onViewClicked() {
        dismiss();
    }

    public void showResult(long hour, long minute, double capacity) {
        // show runs first because onCreate, which binds the text views, only runs on the first
        // show.
        show();
        // Hours and minutes are written as given, without padding, so 5 minutes shows "5".
        txtChargingHour.setText(String.valueOf(hour));
        txtChargingMinute.setText(String.valueOf(minute));
        // Capacity is rounded to two decimals using the default locale; for example, 3.456 shows
        // "3.46".
        txtChargingCapacity.setText(String.format("%.2f", capacity));
    }
}
