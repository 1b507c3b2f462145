/*
 * ButterKnife binding for AuthorizeOthersFragment. The constructor looks up wm_number and
 * bt_submit in the inflated view and assigns them to the fragment's fields, and unbind sets those
 * fields back to null.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class AuthorizeOthersFragment_ViewBinding implements Unbinder {
  private AuthorizeOthersFragment target;

  @UiThread
  public AuthorizeOthersFragment_ViewBinding(AuthorizeOthersFragment target, View source) {
    this.target = target;

    target.wmNumber = Utils.findRequiredViewAsType(source, R.id.wm_number, "field 'wmNumber'", EditText.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizeOthersFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wmNumber = null;
    target.btSubmit = null;
  }
}
