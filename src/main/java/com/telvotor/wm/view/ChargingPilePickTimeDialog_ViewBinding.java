/*
 * Binds the three wheels and two buttons of ChargingPilePickTimeDialog to views in the dialog's
 * window, and sends clicks on both buttons to its onViewClicked. The one-argument constructor uses
 * the window's decor view as the search root, so the layout must already be set. unbind clears
 * every field and listener set here, and it may run only once.
 */
package com.telvotor.wm.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;

public class ChargingPilePickTimeDialog_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and that null is how a second unbind is detected.
     */
    private ChargingPilePickTimeDialog target;

    /**
     * These views are kept so that unbind can remove the click listeners set on them.
     */
    private View view7f0805e9;
    private View view7f0805f6;

    @UiThread
    public ChargingPilePickTimeDialog_ViewBinding(ChargingPilePickTimeDialog target) {
        // The decor view holds the content placed by setContentView, so this must run after the
        // layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChargingPilePickTimeDialog_ViewBinding(final ChargingPilePickTimeDialog target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if a view id is missing or has a different type, so the
        // layout must contain every bound id.
        target.loopView = Utils.findRequiredViewAsType(source, R.id.loopView, "field 'loopView'", LoopView.class);
        target.loopView1 = Utils.findRequiredViewAsType(source, R.id.loopView1, "field 'loopView1'", LoopView.class);
        target.loopView2 = Utils.findRequiredViewAsType(source, R.id.loopView2, "field 'loopView2'", LoopView.class);
        view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onViewClicked'");
        target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
        view7f0805e9 = view;
        // A debounced listener, so taps that arrive almost together reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_confirm, "field 'txtConfirm' and method 'onViewClicked'");
        target.txtConfirm = Utils.castView(view, R.id.txt_confirm, "field 'txtConfirm'", TextView.class);
        view7f0805f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargingPilePickTimeDialog target = this.target;
        // A second unbind finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loopView = null;
        target.loopView1 = null;
        target.loopView2 = null;
        target.txtCancel = null;
        target.txtConfirm = null;

        // Removing the listeners drops their references to the dialog.
        view7f0805e9.setOnClickListener(null);
        view7f0805e9 = null;
        view7f0805f6.setOnClickListener(null);
        view7f0805f6 = null;
    }
}
