/*
 * Butter Knife binding for ForgotSafetyPwdComplet. It fills tv_phone, ll_success and ll_failed
 * from the layout and routes taps on tv_phone to the activity's onClick through a debouncing
 * listener. tv_phone is looked up once, cast for the field and also kept in tvPhoneView, so that
 * unbind can remove the listener after clearing the activity's fields. unbind throws if it is
 * called a second time.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ForgotSafetyPwdComplet_ViewBinding implements Unbinder {
  private ForgotSafetyPwdComplet target;

  private View tvPhoneView;

  @UiThread
  public ForgotSafetyPwdComplet_ViewBinding(ForgotSafetyPwdComplet target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotSafetyPwdComplet_ViewBinding(final ForgotSafetyPwdComplet target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding, which is why the description used in
    // error messages names both.
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'onClick'");
    target.tv_phone = Utils.castView(view, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ll_success = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'll_success'", LinearLayout.class);
    target.ll_failed = Utils.findRequiredViewAsType(source, R.id.ll_failed, "field 'll_failed'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotSafetyPwdComplet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_phone = null;
    target.ll_success = null;
    target.ll_failed = null;

    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
  }
}
