/*
 * Finds a ContinueReplyActivity's views by resource id, stores them in the activity's fields and
 * routes clicks on the back text view to the activity's onClick. Every lookup is required, so the
 * constructor must run after the activity's layout is set. unbind reverses this work and may run
 * only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ContinueReplyActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private ContinueReplyActivity target;

    /**
     * Kept only so unbind can detach the click listener after the activity's field has been
     * cleared.
     */
    private View viewTopBack;

    @UiThread
    public ContinueReplyActivity_ViewBinding(ContinueReplyActivity target) {
        // Uses the window's decor view as the search root, so an id anywhere in the activity's
        // window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContinueReplyActivity_ViewBinding(final ContinueReplyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and the description string is what its
        // error reports.
        view = Utils.findRequiredView(source, R.id.tv_topBack, "field 'tv_topBack' and method 'onClick'");
        target.tv_topBack = Utils.castView(view, R.id.tv_topBack, "field 'tv_topBack'", TextView.class);
        viewTopBack = view;
        // The debouncing listener swallows further clicks until it resets, so a quick double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_topRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tv_topRightText'", TextView.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.tv_inputCount = Utils.findRequiredViewAsType(source, R.id.tv_inputCount, "field 'tv_inputCount'", TextView.class);
        target.horizontalTagRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_horizontal, "field 'horizontalTagRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContinueReplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_topBack = null;
        target.tv_topRightText = null;
        target.et_content = null;
        target.tv_count = null;
        target.tv_inputCount = null;
        target.horizontalTagRecyclerView = null;

        // Detaching the listener drops the anonymous class's reference to the activity.
        viewTopBack.setOnClickListener(null);
        viewTopBack = null;
    }
}
