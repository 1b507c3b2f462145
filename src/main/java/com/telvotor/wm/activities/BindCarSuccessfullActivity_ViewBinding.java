/*
 * Binds the success page. iv_topBack is found, stored in the activity's field and given a
 * listener, while bt_iKonow only gets a listener. Both call the activity's onClick with the tapped
 * view. unbind nulls the field and detaches both listeners.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindCarSuccessfullActivity_ViewBinding implements Unbinder {
    private BindCarSuccessfullActivity target;
    private View viewIvTopBack;
    private View viewBtIKonow;

    @UiThread
    public BindCarSuccessfullActivity_ViewBinding(BindCarSuccessfullActivity target) {
        // The search starts at the window's decor view, which covers the content the activity set
        // with setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindCarSuccessfullActivity_ViewBinding(final BindCarSuccessfullActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears only in the exception thrown when the id is missing or
        // the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'iv_topBack' and method 'onClick'");
        target.iv_topBack = Utils.castView(view, R.id.iv_topBack, "field 'iv_topBack'", ImageView.class);
        viewIvTopBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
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
        // Copying target and then nulling it makes a repeated unbind throw rather than touch the
        // views twice.
        BindCarSuccessfullActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_topBack = null;

        viewIvTopBack.setOnClickListener(null);
        viewIvTopBack = null;
        viewBtIKonow.setOnClickListener(null);
        viewBtIKonow = null;
    }
}
