/*
 * Connects ChangeSaftyNumberActivity's annotated view fields to the views with matching ids, and
 * sends taps on the forgot-code link and the back button to its onCliok method. The constructor
 * performs the lookups and attaches the listeners, and unbind reverses both so the activity no
 * longer holds its views.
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

public class ChangeSaftyNumberActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind is detected.
   */
  private ChangeSaftyNumberActivity target;

  /**
   * Views kept only so unbind can detach their click listeners.
   */
  private View forgotPwdView;
  private View topBackView;

  @UiThread
  public ChangeSaftyNumberActivity_ViewBinding(ChangeSaftyNumberActivity target) {
    // Looks views up from the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSaftyNumberActivity_ViewBinding(final ChangeSaftyNumberActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // description goes into that error message.
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.trader_pwd_set_pwd_edittext, "field 'edtPwd'", PasswordInputView.class);
    target.tv_key_hint = Utils.findRequiredViewAsType(source, R.id.tv_key_hint, "field 'tv_key_hint'", TextView.class);
    target.ll_p = Utils.findRequiredViewAsType(source, R.id.ll_p, "field 'll_p'", LinearLayout.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    // A single lookup serves both as the field and as the click source for the forgot-code link.
    view = Utils.findRequiredView(source, R.id.tv_forgotPwd, "field 'tv_forgotPwd' and method 'onCliok'");
    target.tv_forgotPwd = Utils.castView(view, R.id.tv_forgotPwd, "field 'tv_forgotPwd'", TextView.class);
    forgotPwdView = view;
    // A DebouncingOnClickListener ignores a second tap that arrives before the main thread
    // re-enables clicks, so onCliok is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCliok(clicked);
      }
    });
    // The back button gets only a listener; no field holds it.
    view = Utils.findRequiredView(source, R.id.tv_topBack, "method 'onCliok'");
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCliok(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSaftyNumberActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so activity code that touches them later
    // would fail.
    target.edtPwd = null;
    target.tv_key_hint = null;
    target.ll_p = null;
    target.tv_tips = null;
    target.tv_forgotPwd = null;

    forgotPwdView.setOnClickListener(null);
    forgotPwdView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
