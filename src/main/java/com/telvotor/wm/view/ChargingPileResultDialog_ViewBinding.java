package com.telvotor.wm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ChargingPileResultDialog_ViewBinding implements Unbinder {
    /**
     * unbind clears this, and the null then marks the binding as already released.
     */
    private ChargingPileResultDialog target;

    /**
     * Holds the clicked view so that unbind can remove its listener.
     */
    private View view7f080606;

    @UiThread
    public ChargingPileResultDialog_ViewBinding(ChargingPileResultDialog target) {
        // The decor view contains the content that setContentView placed, which is where the ids
        // are looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChargingPileResultDialog_ViewBinding(final ChargingPileResultDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or belongs to a different view
        // type.
        target.imgChargingPile = Utils.findRequiredViewAsType(source, R.id.img_charging_pile, "field 'imgChargingPile'", ImageView.class);
        target.txtChargingHour = Utils.findRequiredViewAsType(source, R.id.txt_charging_hour, "field 'txtChargingHour'", TextView.class);
        target.txtChargingMinute = Utils.findRequiredViewAsType(source, R.id.txt_charging_minute, "field 'txtChargingMinute'", TextView.class);
        target.linearChargingTime = Utils.findRequiredViewAsType(source, R.id.linear_charging_time, "field 'linearChargingTime'", LinearLayout.class);
        target.txtChargingCapacity = Utils.findRequiredViewAsType(source, R.id.txt_charging_capacity, "field 'txtChargingCapacity'", TextView.class);
        target.linearChargingCapacity = Utils.findRequiredViewAsType(source, R.id.linear_charging_capacity, "field 'linearChargingCapacity'", LinearLayout.class);
        // One lookup serves both the txtIKnow field and the click handler.
        view = Utils.findRequiredView(source, R.id.txt_i_know, "field 'txtIKnow' and method 'onViewClicked'");
        target.txtIKnow = Utils.castView(view, R.id.txt_i_know, "field 'txtIKnow'", TextView.class);
        view7f080606 = view;
        // A debounced listener; the view argument is dropped because onViewClicked takes no
        // parameters.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargingPileResultDialog target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgChargingPile = null;
        target.txtChargingHour = null;
        target.txtChargingMinute = null;
        target.linearChargingTime = null;
        target.txtChargingCapacity = null;
        target.linearChargingCapacity = null;
        target.txtIKnow = null;

        // Removing the listener releases its captured reference to the dialog.
        view7f080606.setOnClickListener(null);
        view7f080606 = null;
    }
}
