/*
 * Butter Knife binding for SetSaftyNumberNextActivity, with the same layout ids and shape as the
 * first screen's binding. The constructor fills the four view fields from the root view and routes
 * debounced back-view clicks to onCliok. unbind nulls those fields, removes the listener, and
 * releases the activity. A second unbind call throws IllegalStateException.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;

public class SetSaftyNumberNextActivity_ViewBinding implements Unbinder {
    private SetSaftyNumberNextActivity target;

    /**
     * Held so that unbind can remove the click listener it set.
     */
    private View viewTopBack;

    @UiThread
    public SetSaftyNumberNextActivity_ViewBinding(SetSaftyNumberNextActivity target) {
        // Roots the lookups at the decor view, which requires the content view to be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetSaftyNumberNextActivity_ViewBinding(final SetSaftyNumberNextActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw with the quoted field name if a view is absent or of another
        // type.
        target.edtPwd = Utils.findRequiredViewAsType(source, R.id.trader_pwd_set_pwd_edittext, "field 'edtPwd'", PasswordInputView.class);
        target.tv_key_hint = Utils.findRequiredViewAsType(source, R.id.tv_key_hint, "field 'tv_key_hint'", TextView.class);
        target.ll_p = Utils.findRequiredViewAsType(source, R.id.ll_p, "field 'll_p'", LinearLayout.class);
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_topBack, "method 'onCliok'");
        viewTopBack = view;
        // Debouncing suppresses fast repeat taps on the back view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCliok(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetSaftyNumberNextActivity target = this.target;
        // Rejects a repeated unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first means a later unbind call reaches the guard.
        this.target = null;

        target.edtPwd = null;
        target.tv_key_hint = null;
        target.ll_p = null;
        target.tv_tips = null;

        viewTopBack.setOnClickListener(null);
        viewTopBack = null;
    }
}
