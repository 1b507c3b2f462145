/*
 * Connects ChangeSaftyNumberNextActivity's annotated fields to the views with matching ids in its
 * layout, and routes taps on the forgot-code link and the back button to onCliok. The constructor
 * does all lookups and listener setup in one pass, and unbind reverses it so a cleared binding
 * rejects further use.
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

public class ChangeSaftyNumberNextActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value means the bindings are already gone.
   */
  private ChangeSaftyNumberNextActivity target;

  /**
   * Retained only so unbind can remove the click listeners.
   */
  private View forgotPwdView;
  private View topBackView;

  @UiThread
  public ChangeSaftyNumberNextActivity_ViewBinding(ChangeSaftyNumberNextActivity target) {
    // Uses the decor view as the lookup root, which requires the layout to be inflated already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSaftyNumberNextActivity_ViewBinding(final ChangeSaftyNumberNextActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is of another class, naming the
    // field in the message.
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.trader_pwd_set_pwd_edittext, "field 'edtPwd'", PasswordInputView.class);
    target.tv_key_hint = Utils.findRequiredViewAsType(source, R.id.tv_key_hint, "field 'tv_key_hint'", TextView.class);
    target.ll_p = Utils.findRequiredViewAsType(source, R.id.ll_p, "field 'll_p'", LinearLayout.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    // The forgot-code view is both stored in the field and given the onCliok listener.
    view = Utils.findRequiredView(source, R.id.tv_forgotPwd, "field 'tv_forgotPwd' and method 'onCliok'");
    target.tv_forgotPwd = Utils.castView(view, R.id.tv_forgotPwd, "field 'tv_forgotPwd'", TextView.class);
    forgotPwdView = view;
    // Debouncing drops a repeat tap until the main thread re-enables clicks, so onCliok runs once
    // per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCliok(clicked);
      }
    });
    // The back button is looked up only for its listener and has no field.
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
    ChangeSaftyNumberNextActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null after unbind, so later uses in the activity would
    // fail.
    target.edtPwd = null;
    target.tv_key_hint = null;
    target.ll_p = null;
    target.tv_tips = null;
    target.tv_forgotPwd = null;

    // Listeners are detached before the references are dropped.
    forgotPwdView.setOnClickListener(null);
    forgotPwdView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
