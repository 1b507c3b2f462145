/*
 * Connects the view fields of RpaPrepareErrorActivity to views found by id in a view tree, and
 * clears them on unbind. Each lookup throws if the id is missing or the view is not of the field's
 * type. unbind may be called only once.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class RpaPrepareErrorActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null marks the bindings as cleared.
     */
    private RpaPrepareErrorActivity target;

    @UiThread
    public RpaPrepareErrorActivity_ViewBinding(RpaPrepareErrorActivity target) {
        // Searches the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RpaPrepareErrorActivity_ViewBinding(RpaPrepareErrorActivity target, View source) {
        this.target = target;

        // Every field uses a typed lookup, so a view of the wrong class fails here, not later in
        // innitData.
        target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
        target.tv_error_content = Utils.findRequiredViewAsType(source, R.id.tv_error_content, "field 'tv_error_content'", TextView.class);
        target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
        target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", Button.class);
        target.timeLL = Utils.findRequiredViewAsType(source, R.id.timeLL, "field 'timeLL'", LinearLayout.class);
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RpaPrepareErrorActivity target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be freed even while the activity object is still
        // referenced.
        target.topView = null;
        target.tv_error_content = null;
        target.tv_topTitle = null;
        target.left_tv = null;
        target.timeLL = null;
        target.time_tv = null;
    }
}
