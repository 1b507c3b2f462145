/*
 * Connects DeleteSaftyNumber to its layout. It looks up the PIN field and keypad container, routes
 * the back and forgot-PIN views to onCliok, and undoes all of this in unbind.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;

public class DeleteSaftyNumber_ViewBinding implements Unbinder {
  private DeleteSaftyNumber target;

  private View view2131232150;

  private View view2131232203;

  @UiThread
  public DeleteSaftyNumber_ViewBinding(DeleteSaftyNumber target) {
    // With no explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteSaftyNumber_ViewBinding(final DeleteSaftyNumber target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent or has the wrong type, so the layout must
    // contain all four ids.
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.trader_pwd_set_pwd_edittext, "field 'edtPwd'", PasswordInputView.class);
    target.ll_p = Utils.findRequiredViewAsType(source, R.id.ll_p, "field 'll_p'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_forgotPwd, "method 'onCliok'");
    view2131232150 = view;
    // The debouncing listener ignores further clicks until the main thread has processed the first
    // one, so a double tap on back finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCliok(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topBack, "method 'onCliok'");
    view2131232203 = view;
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
    DeleteSaftyNumber target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPwd = null;
    target.ll_p = null;

    view2131232150.setOnClickListener(null);
    view2131232150 = null;
    view2131232203.setOnClickListener(null);
    view2131232203 = null;
  }
}
