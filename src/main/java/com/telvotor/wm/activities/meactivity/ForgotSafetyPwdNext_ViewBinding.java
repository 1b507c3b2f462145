/*
 * Connects ForgotSafetyPwdNext's annotated fields to views from the layout, and sends clicks on
 * the next button and both clear icons to its onClick. Each clickable view is also kept in a field
 * of its own, so unbind can detach its listener. unbind then clears the target's five view fields.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ForgotSafetyPwdNext_ViewBinding implements Unbinder {
  private ForgotSafetyPwdNext target;

  private View view7f0800b1;

  private View view7f080262;

  private View view7f080263;

  @UiThread
  public ForgotSafetyPwdNext_ViewBinding(ForgotSafetyPwdNext target) {
    // Uses the activity's decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotSafetyPwdNext_ViewBinding(final ForgotSafetyPwdNext target, View source) {
    this.target = target;

    View view;
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_idCard = Utils.findRequiredViewAsType(source, R.id.et_idCard, "field 'et_idCard'", EditText.class);
    // One lookup serves both the field and the click listener, and the description names both for
    // the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    view7f0800b1 = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick, which limits
    // double submits of the request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear1, "field 'iv_clear1' and method 'onClick'");
    target.iv_clear1 = Utils.castView(view, R.id.iv_clear1, "field 'iv_clear1'", ImageView.class);
    view7f080262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear2, "field 'iv_clear2' and method 'onClick'");
    target.iv_clear2 = Utils.castView(view, R.id.iv_clear2, "field 'iv_clear2'", ImageView.class);
    view7f080263 = view;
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
    ForgotSafetyPwdNext target = this.target;
    // A second call finds target already null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_idCard = null;
    target.bt_next = null;
    target.iv_clear1 = null;
    target.iv_clear2 = null;

    // Detaching the listeners ends their references to the target activity.
    view7f0800b1.setOnClickListener(null);
    view7f0800b1 = null;
    view7f080262.setOnClickListener(null);
    view7f080262 = null;
    view7f080263.setOnClickListener(null);
    view7f080263 = null;
  }
}
