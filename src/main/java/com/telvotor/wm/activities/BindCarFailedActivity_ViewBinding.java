/*
 * Sends clicks on the failure page's bt_iKonow button to BindCarFailedActivity.onClick and removes
 * that listener in unbind. The button is not stored in any activity field, so this object keeps
 * the only reference to it.
 */
package com.telvotor.wm.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindCarFailedActivity_ViewBinding implements Unbinder {
    private BindCarFailedActivity target;
    private View viewBtIKonow;

    @UiThread
    public BindCarFailedActivity_ViewBinding(BindCarFailedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindCarFailedActivity_ViewBinding(final BindCarFailedActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks bt_iKonow. The message names the onClick method the button
        // was meant to trigger.
        view = Utils.findRequiredView(source, R.id.bt_iKonow, "method 'onClick'");
        viewBtIKonow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws.
        BindCarFailedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewBtIKonow.setOnClickListener(null);
        viewBtIKonow = null;
    }
}
