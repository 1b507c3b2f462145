/*
 * Connects the air conditioner screen's fields to views found in its layout and routes clicks on
 * the open button to onViewClicked; unbind undoes all of this once. A missing view or a view of
 * the wrong type fails during construction through ButterKnife's required-view checks. The
 * one-argument constructor searches the activity's whole decor view.
 */
package com.telvotor.wm.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.LoadingButton;

public class AirContionerActivity2_ViewBinding implements Unbinder {

    private AirContionerActivity2 target;

    /**
     * Kept so that unbind can still detach the click listener after the activity's field has been
     * cleared.
     */
    private View openAirContionerView;

    @UiThread
    public AirContionerActivity2_ViewBinding(AirContionerActivity2 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AirContionerActivity2_ViewBinding(final AirContionerActivity2 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.open_air_contioner, "field 'open_air_contioner' and method 'onViewClicked'");
        target.open_air_contioner = Utils.castView(view, R.id.open_air_contioner, "field 'open_air_contioner'", LoadingButton.class);
        openAirContionerView = view;
        // The debouncing listener filters repeated clicks that arrive together, so a burst of taps
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        // The cast to ImageView is checked here, so a layout with a different view type under this
        // id fails at bind time.
        target.btConnAnimView = Utils.findRequiredViewAsType(source, R.id.bt_conn_anim_view, "field 'btConnAnimView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AirContionerActivity2 target = this.target;
        // Clearing target right after this check makes a second unbind throw instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.open_air_contioner = null;
        target.btConnAnimView = null;

        openAirContionerView.setOnClickListener(null);
        openAirContionerView = null;
    }
}
