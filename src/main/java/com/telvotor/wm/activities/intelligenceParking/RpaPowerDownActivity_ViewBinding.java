/*
 * Connects the view fields of RpaPowerDownActivity to views found by id, and clears them again. A
 * constructor looks up each id and assigns the field. unbind sets every field to null and can run
 * only once.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class RpaPowerDownActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs; null means the bindings are already cleared.
     */
    private RpaPowerDownActivity target;

    @UiThread
    public RpaPowerDownActivity_ViewBinding(RpaPowerDownActivity target) {
        // Uses the window's decor view, so the activity's content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RpaPowerDownActivity_ViewBinding(RpaPowerDownActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing; the AsType variants also throw if the view
        // is not of the given class.
        target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
        target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
        target.powerTv = Utils.findRequiredViewAsType(source, R.id.powerTv, "field 'powerTv'", TextView.class);
        target.statustop_tv = Utils.findRequiredViewAsType(source, R.id.statustop_tv, "field 'statustop_tv'", TextView.class);
        target.status_iv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'status_iv'", ImageView.class);
        target.left_tv = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
        target.apngView = Utils.findRequiredViewAsType(source, R.id.apngView, "field 'apngView'", ImageView.class);
        target.powerdownBtn = Utils.findRequiredViewAsType(source, R.id.powerdownBtn, "field 'powerdownBtn'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RpaPowerDownActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from keeping references to its views after
        // unbinding.
        target.topView = null;
        target.status_tv = null;
        target.powerTv = null;
        target.statustop_tv = null;
        target.status_iv = null;
        target.left_tv = null;
        target.apngView = null;
        target.powerdownBtn = null;
    }
}
