/*
 * Binds ResetPhoneNumber's input field, current-number label and Next button, and sends debounced
 * Next clicks to the activity's onClick. unbind throws on a second call; otherwise it nulls the
 * three fields and removes the listener kept in viewNext.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.MyEditText;

public class ResetPhoneNumber_ViewBinding implements Unbinder {
  private ResetPhoneNumber target;

  private View viewNext;

  @UiThread
  public ResetPhoneNumber_ViewBinding(ResetPhoneNumber target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPhoneNumber_ViewBinding(final ResetPhoneNumber target, View source) {
    this.target = target;

    View view;
    // Looked up with MyEditText as the expected type, so a view of another type at this id fails
    // binding.
    target.et_phoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNumber, "field 'et_phoneNumber'", MyEditText.class);
    target.tv_currentMobile = Utils.findRequiredViewAsType(source, R.id.tv_currentMobile, "field 'tv_currentMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    viewNext = view;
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
    ResetPhoneNumber target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phoneNumber = null;
    target.tv_currentMobile = null;
    target.bt_next = null;

    // Removing the listener from the stored view detaches it from the activity after its fields
    // are cleared.
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
