/*
 * Connects an AccountAndSafety instance to its layout with ButterKnife. The constructor looks up
 * each required view by id, fills the activity's fields and routes clicks on the three rows to its
 * onClick, and unbind reverses all of this. References to the clickable views are kept here so
 * that unbind can remove their listeners.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class AccountAndSafety_ViewBinding implements Unbinder {
    private AccountAndSafety target;

    private View rlFingerPrintView;
    private View phoneResetView;
    private View safetyPwdView;

    @UiThread
    public AccountAndSafety_ViewBinding(AccountAndSafety target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountAndSafety_ViewBinding(final AccountAndSafety target, View source) {
        this.target = target;

        target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
        target.setPinHint = Utils.findRequiredViewAsType(source, R.id.setPinHint, "field 'setPinHint'", TextView.class);
        target.setfingerprint = Utils.findRequiredViewAsType(source, R.id.setfingerprint, "field 'setfingerprint'", TextView.class);
        View view;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // goes into that error message.
        view = Utils.findRequiredView(source, R.id.rl_fingerprint, "field 'rlFingerPrint' and method 'onClick'");
        target.rlFingerPrint = Utils.castView(view, R.id.rl_fingerprint, "field 'rlFingerPrint'", RelativeLayout.class);
        rlFingerPrintView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.txtFingerTips = Utils.findRequiredViewAsType(source, R.id.txt_finger_tips, "field 'txtFingerTips'", TextView.class);
        target.txtFingerTips1 = Utils.findRequiredViewAsType(source, R.id.txt_finger_tips1, "field 'txtFingerTips1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_phoneReset, "method 'onClick'");
        phoneResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_safetyPwd, "method 'onClick'");
        safetyPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountAndSafety target = this.target;
        // A second unbind fails at once instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_mobile = null;
        target.setPinHint = null;
        target.setfingerprint = null;
        target.rlFingerPrint = null;
        target.txtFingerTips = null;
        target.txtFingerTips1 = null;
        // Removing the listeners drops their references to the target, so the views no longer hold
        // the activity after unbinding.
        rlFingerPrintView.setOnClickListener(null);
        rlFingerPrintView = null;
        phoneResetView.setOnClickListener(null);
        phoneResetView = null;
        safetyPwdView.setOnClickListener(null);
        safetyPwdView = null;
    }
}
