/*
 * A small undimmed popup near the bottom-left of the screen that offers two plate-type choices.
 * Tapping one highlights it, reports 1 or 2 to the SelectSpecialCarPlate listener and closes the
 * dialog shortly after. The window position is fixed in the constructor from the height passed in,
 * and the click handlers are attached in onCreate.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvotor.wm.R;

public class SpecialCarPlateDialog extends Dialog {
    private SelectSpecialCarPlate selectSpecialCarPlate;
    /**
     * Vertical offset in pixels; the window sits height + 50 above the bottom edge.
     */
    private int height;

    public SpecialCarPlateDialog(Context context, int height) {
        super(context, R.style.MyDialog);
        this.height = height;
        initDialog();
    }

    private void initDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With BOTTOM | LEFT gravity, x and y are offsets from the left and bottom edges. A height
        // of 300 places the dialog 20 px from the left and 350 px above the bottom.
        lp.x = 20;
        lp.y = height + 50;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_special_car_plate, null, false);
        setContentView(view);
        TextView tv_min_hang = view.findViewById(R.id.txt_min_hang);
        TextView tv_wj = view.findViewById(R.id.txt_wj);
        // A zero dim amount leaves the screen behind the popup undimmed.
        getWindow().setDimAmount(0f);
        tv_min_hang.setOnClickListener(v -> {
            tv_min_hang.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_wj.setTextColor(getContext().getResources().getColor(R.color.black));
            tv_min_hang.setBackground(getContext().getResources().getDrawable(R.drawable.blue_round_select));
            tv_wj.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            // Without a listener the highlight still changes, but nothing is reported and the
            // dialog stays open.
            if (selectSpecialCarPlate != null) {
                selectSpecialCarPlate.onSelect(1);
                // The 200 ms delay keeps the new highlight visible before the dialog closes.
                // Handler() binds to the looper of the thread running this click handler.
                new Handler().postDelayed(() -> dismiss(), 200);
            }
        });
        tv_wj.setOnClickListener(v -> {
            tv_wj.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_min_hang.setTextColor(getContext().getResources().getColor(R.color.black));
            tv_wj.setBackground(getContext().getResources().getDrawable(R.drawable.blue_round_select));
            tv_min_hang.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            if (selectSpecialCarPlate != null) {
                // Same flow as the first option, but it reports 2 and swaps the highlight colors.
                selectSpecialCarPlate.onSelect(2);
                new Handler().postDelayed(() -> dismiss(), 200);
            }
        });
    }

    public void setSelectSpecialCarPlate(SelectSpecialCarPlate selectSpecialCarPlate) {
        this.selectSpecialCarPlate = selectSpecialCarPlate;
    }

    public interface SelectSpecialCarPlate {
        void onSelect(int position);
    }
}
