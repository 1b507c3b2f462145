/*
 * Connects the activity's annotated view fields to views in its layout: the constructor finds each
 * id under a source view and assigns the result to the matching field, and unbind clears those
 * fields again. findRequiredViewAsType throws when an id is missing or its view has another type,
 * so a layout that drops or retypes one of these views fails at binding time rather than on first
 * use.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.logs.view.ClearEditText;

public class EmergencyDialogActivity_ViewBinding implements Unbinder {
  private EmergencyDialogActivity target;

  @UiThread
  public EmergencyDialogActivity_ViewBinding(EmergencyDialogActivity target) {
    // Searches from the window's decor view, so the activity's content must already be in place
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmergencyDialogActivity_ViewBinding(EmergencyDialogActivity target, View source) {
    this.target = target;

    target.dialog_lay = Utils.findRequiredViewAsType(source, R.id.dialog_lay, "field 'dialog_lay'", LinearLayout.class);
    target.dialog_lay2 = Utils.findRequiredViewAsType(source, R.id.dialog_lay2, "field 'dialog_lay2'", LinearLayout.class);
    target.text_not = Utils.findRequiredViewAsType(source, R.id.text_not, "field 'text_not'", TextView.class);
    target.text_not2 = Utils.findRequiredViewAsType(source, R.id.text_not2, "field 'text_not2'", TextView.class);
    target.but_delegated = Utils.findRequiredViewAsType(source, R.id.but_delegated, "field 'but_delegated'", Button.class);
    target.but_delegated2 = Utils.findRequiredViewAsType(source, R.id.but_delegated2, "field 'but_delegated2'", Button.class);
    target.lin_emergency_contact = Utils.findRequiredViewAsType(source, R.id.lin_emergency_contact, "field 'lin_emergency_contact'", ClearEditText.class);
    target.lin_emergency_num = Utils.findRequiredViewAsType(source, R.id.lin_emergency_num, "field 'lin_emergency_num'", ClearEditText.class);
    target.contact_iv = Utils.findRequiredViewAsType(source, R.id.contact_iv, "field 'contact_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyDialogActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, each field is null, and the activity no longer holds the views.
    target.dialog_lay = null;
    target.dialog_lay2 = null;
    target.text_not = null;
    target.text_not2 = null;
    target.but_delegated = null;
    target.but_delegated2 = null;
    target.lin_emergency_contact = null;
    target.lin_emergency_num = null;
    target.contact_iv = null;
  }
}
