/*
 * Butter Knife binding for UnBindSuccessActivity. Each of the two ids is both a field and a click
 * target: the view is found once, cast into the activity field, and given a debounced listener
 * that calls onViewClicked. unbind nulls both fields, removes both listeners, and releases the
 * activity. Calling it twice throws.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class UnBindSuccessActivity_ViewBinding implements Unbinder {
    private UnBindSuccessActivity target;

    /**
     * Both views are held so unbind can detach their listeners.
     */
    private View viewIvTopBack;
    private View viewTvIknow;

    @UiThread
    public UnBindSuccessActivity_ViewBinding(UnBindSuccessActivity target) {
        // The decor view is the lookup root, so setContentView must have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnBindSuccessActivity_ViewBinding(final UnBindSuccessActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so an error for a missing view
        // mentions both uses.
        view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onViewClicked'");
        // castView throws if the found view is not an ImageView.
        target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
        viewIvTopBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_iknow, "field 'tvIknow' and method 'onViewClicked'");
        // Likewise requires a TextView at tv_iknow.
        target.tvIknow = Utils.castView(view, R.id.tv_iknow, "field 'tvIknow'", TextView.class);
        viewTvIknow = view;
        // Both listeners go to onViewClicked, which switches on the view id.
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
        UnBindSuccessActivity target = this.target;
        // A second unbind fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the other cleanup makes any repeat call hit the guard.
        this.target = null;

        target.ivTopBack = null;
        target.tvIknow = null;

        viewIvTopBack.setOnClickListener(null);
        viewIvTopBack = null;
        viewTvIknow.setOnClickListener(null);
        viewTvIknow = null;
    }
}
