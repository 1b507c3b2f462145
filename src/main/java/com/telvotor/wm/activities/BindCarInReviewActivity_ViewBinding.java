/*
 * Binds the review page. tv_tips is written into the activity's field, and both bt_inReview and
 * iv_topBack get debounced listeners that call the activity's onClick with the tapped view. unbind
 * clears tv_tips and both listeners, and throws if it is called again.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindCarInReviewActivity_ViewBinding implements Unbinder {
    private BindCarInReviewActivity target;
    private View viewBtInReview;
    private View viewIvTopBack;

    @UiThread
    public BindCarInReviewActivity_ViewBinding(BindCarInReviewActivity target) {
        // The decor view must already contain the inflated layout, or the required lookups below
        // throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindCarInReviewActivity_ViewBinding(final BindCarInReviewActivity target, View source) {
        this.target = target;

        View view;
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        // The button and the back icon are method-only bindings, so only this object holds them,
        // in viewBtInReview and viewIvTopBack, for unbind to detach.
        view = Utils.findRequiredView(source, R.id.bt_inReview, "method 'onClick'");
        viewBtInReview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onClick'");
        viewIvTopBack = view;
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
        BindCarInReviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_tips = null;

        // Detaching the listeners releases the activity they capture.
        viewBtInReview.setOnClickListener(null);
        viewBtInReview = null;
        viewIvTopBack.setOnClickListener(null);
        viewIvTopBack = null;
    }
}
