/*
 * Wires ResetPhoneNumberNext's layout to its fields and routes clicks on the submit, get-code and
 * clear views to the activity's onClick. Each clickable view is looked up, cast to its field type,
 * kept in a field of its own, and given a DebouncingOnClickListener. unbind nulls the five
 * activity fields, then detaches and forgets the three listeners.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ResetPhoneNumberNext_ViewBinding implements Unbinder {
  private ResetPhoneNumberNext target;

  /**
   * Held so that unbind can remove the listener after the activity's field has been nulled.
   */
  private View viewSubmit;

  private View viewGetSmsCode;

  private View viewClear;

  @UiThread
  public ResetPhoneNumberNext_ViewBinding(ResetPhoneNumberNext target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPhoneNumberNext_ViewBinding(final ResetPhoneNumberNext target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, and it appears in the failure message
    // if the id is missing.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_submit, "field 'bt_next'", Button.class);
    viewSubmit = view;
    // The debouncing listener drops rapid repeat taps before they reach the activity's onClick,
    // which applies its own 1500 ms check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", TextView.class);
    target.et_vcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'et_vcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_getSmsCode, "field 'bt_getSmsCode' and method 'onClick'");
    target.bt_getSmsCode = Utils.castView(view, R.id.bt_getSmsCode, "field 'bt_getSmsCode'", Button.class);
    viewGetSmsCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_btClear, "field 'iv_clear' and method 'onClick'");
    target.iv_clear = Utils.castView(view, R.id.iv_btClear, "field 'iv_clear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPhoneNumberNext target = this.target;
    // A second unbind call throws instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_next = null;
    target.et_phone = null;
    target.et_vcode = null;
    target.bt_getSmsCode = null;
    target.iv_clear = null;

    // Listeners are removed only after the activity fields are nulled, using the views kept here.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewGetSmsCode.setOnClickListener(null);
    viewGetSmsCode = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}
