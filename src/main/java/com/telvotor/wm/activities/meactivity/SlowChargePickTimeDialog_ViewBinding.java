/*
 * Connects SlowChargePickTimeDialog to its layout. The constructor looks up each required view by
 * id, stores it in the dialog's fields, and routes clicks on the cancel and confirm labels to
 * onViewClicked. unbind reverses this by clearing those fields and click listeners. It may be
 * called once, and afterwards the dialog's view fields are null.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;

public class SlowChargePickTimeDialog_ViewBinding implements Unbinder {
    private SlowChargePickTimeDialog target;

    private View view7f0805e9;
    private View view7f0805f6;

    /**
     * Searches from the window's decor view, so the dialog's content view must already be set.
     */
    @UiThread
    public SlowChargePickTimeDialog_ViewBinding(SlowChargePickTimeDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired call fails with an error naming the field from its description string when
     * the id is missing or the view has the wrong type.
     */
    @UiThread
    public SlowChargePickTimeDialog_ViewBinding(final SlowChargePickTimeDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onViewClicked'");
        target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
        // The clickable views are kept in view7f0805e9 and view7f0805f6 so unbind can later remove
        // their listeners.
        view7f0805e9 = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid
        // repeated taps do not each reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_confirm, "field 'txtConfirm' and method 'onViewClicked'");
        target.txtConfirm = Utils.castView(view, R.id.txt_confirm, "field 'txtConfirm'", TextView.class);
        view7f0805f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.loopView1 = Utils.findRequiredViewAsType(source, R.id.loopView1, "field 'loopView1'", LoopView.class);
        target.loopView2 = Utils.findRequiredViewAsType(source, R.id.loopView2, "field 'loopView2'", LoopView.class);
        target.loopView3 = Utils.findRequiredViewAsType(source, R.id.loopView3, "field 'loopView3'", LoopView.class);
        target.loopView4 = Utils.findRequiredViewAsType(source, R.id.loopView4, "field 'loopView4'", LoopView.class);
        target.loopView5 = Utils.findRequiredViewAsType(source, R.id.loopView5, "field 'loopView5'", LoopView.class);
        target.loopView6 = Utils.findRequiredViewAsType(source, R.id.loopView6, "field 'loopView6'", LoopView.class);
        target.loopView7 = Utils.findRequiredViewAsType(source, R.id.loopView7, "field 'loopView7'", LoopView.class);
        target.loopViewTemp1 = Utils.findRequiredViewAsType(source, R.id.loopViewTemp1, "field 'loopViewTemp1'", LoopView.class);
        target.loopViewTemp2 = Utils.findRequiredViewAsType(source, R.id.loopViewTemp2, "field 'loopViewTemp2'", LoopView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SlowChargePickTimeDialog target = this.target;
        // A second call finds target already null and throws, so each binding supports exactly one
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtCancel = null;
        target.txtConfirm = null;
        target.loopView1 = null;
        target.loopView2 = null;
        target.loopView3 = null;
        target.loopView4 = null;
        target.loopView5 = null;
        target.loopView6 = null;
        target.loopView7 = null;
        target.loopViewTemp1 = null;
        target.loopViewTemp2 = null;
        target.txtTitle = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the dialog.
        view7f0805e9.setOnClickListener(null);
        view7f0805e9 = null;
        view7f0805f6.setOnClickListener(null);
        view7f0805f6 = null;
    }
}
