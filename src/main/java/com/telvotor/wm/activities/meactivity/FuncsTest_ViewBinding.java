/*
 * Sets FuncsTest's three view fields from the layout and clears them again in unbind. No listeners
 * are attached, so unbind has only fields to reset.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class FuncsTest_ViewBinding implements Unbinder {
  private FuncsTest target;

  @UiThread
  public FuncsTest_ViewBinding(FuncsTest target) {
    // Uses the activity's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FuncsTest_ViewBinding(FuncsTest target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name if the view is missing or has another
    // type.
    target.editFu = Utils.findRequiredViewAsType(source, R.id.edit_fu, "field 'editFu'", EditText.class);
    target.codeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'codeText'", TextView.class);
    target.codeButton = Utils.findRequiredViewAsType(source, R.id.code_button, "field 'codeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncsTest target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editFu = null;
    target.codeText = null;
    target.codeButton = null;
  }
}
