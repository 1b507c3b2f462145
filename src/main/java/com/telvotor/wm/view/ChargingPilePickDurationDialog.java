/*
 * Shows a bottom, full-width dialog with a non-looping wheel for how often a charging appointment
 * repeats: index 0 is a single run and index 1 is every day. showDuration opens the dialog and
 * preselects the wheel from a code. Confirming passes both the code ("S" or "F") and its label to
 * the OnChoiceAppointmentDurationListener, then closes the dialog.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class ChargingPilePickDurationDialog extends Dialog {
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_confirm)
    TextView txtConfirm;
    @BindView(R.id.loopView)
    LoopView loopView;

    public ChargingPilePickDurationDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    /**
     * The item order fixes the mapping used on confirm and in showDuration: index 0 is single and
     * index 1 is daily.
     */
    private void initData() {
        List<String> list0 = new ArrayList<>();
        list0.add("单次");
        list0.add("每天");

        //设置是否循环滚动
        loopView.setItems(list0);
        loopView.setLineSpacingMultiplier((float) 2.0);
        loopView.setNotLoop();
    }

    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charging_pile_pick_duration);
        // Views are bound before initData, which fills loopView.
        ButterKnife.bind(this);

        initParas();
        initData();
    }

    @OnClick({R.id.txt_cancel, R.id.txt_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            // Confirm closes the dialog whether or not a listener is set. The code sent is "S" for
            // index 0 and "F" for anything else.
            case R.id.txt_confirm:
                if (onChoiceAppointmentDurationListener != null) {
                    String appointmentDuration;
                    String appointmentDurationValue;
                    if (loopView.getSelectedItem() == 0) {
                        appointmentDuration = "单次";
                        appointmentDurationValue = "S";
                    } else {
                        appointmentDuration = "每天";
                        appointmentDurationValue = "F";
                    }
                    onChoiceAppointmentDurationListener.onAppointmentDuration(appointmentDurationValue, appointmentDuration);
                }
                dismiss();
                break;
        }
    }


    public interface OnChoiceAppointmentDurationListener {
        void onAppointmentDuration(String appointmentDurationValue, String appointmentDuration);
    }

    private OnChoiceAppointmentDurationListener onChoiceAppointmentDurationListener;

    public void setOnChoiceAppointmentDurationListener(OnChoiceAppointmentDurationListener onChoiceAppointmentDurationListener) {
        this.onChoiceAppointmentDurationListener = onChoiceAppointmentDurationListener;
    }

    /**
     * 设置预约时长
     *
     * @param appointDuration "F" 为每天，其余为单次
     */
    public void showDuration(String appointDuration) {
        // show() comes first because the first show runs onCreate, which binds loopView and fills
        // its items. Positioning the wheel before that would reach an unbound field. Later calls
        // only move the wheel again.
        show();
        if (appointDuration.equals("F")) {
            loopView.setCurrentPosition(1);
        } else {
            loopView.setCurrentPosition(0);
        }
    }
}
