/*
 * Looks up each view field of EditCarFamilyActivity by id under a root view, assigns it to the
 * activity, and wires the toolbar back arrow to onbackClicked. The one-argument constructor uses
 * the window's decor view as that root. unbind reverses all of this, and may run only once per
 * binding.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.RecyclerViewEmptySupport;

public class EditCarFamilyActivity_ViewBinding implements Unbinder {
  private EditCarFamilyActivity target;

  /**
   * Kept only so unbind can detach the click listener from the back arrow.
   */
  private View topBackView;

  @UiThread
  public EditCarFamilyActivity_ViewBinding(EditCarFamilyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditCarFamilyActivity_ViewBinding(final EditCarFamilyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under the root or the view has another
    // type, so every field must exist in the layout.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.choice_condition_rel = Utils.findRequiredViewAsType(source, R.id.choice_condition_rel, "field 'choice_condition_rel'", RelativeLayout.class);
    target.name_edit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'name_edit'", EditText.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", TextView.class);
    target.edit_iv = Utils.findRequiredViewAsType(source, R.id.edit_iv, "field 'edit_iv'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.noDeviceRel = Utils.findRequiredViewAsType(source, R.id.noDeviceRel, "field 'noDeviceRel'", RelativeLayout.class);
    target.condition_tv = Utils.findRequiredViewAsType(source, R.id.condition_tv, "field 'condition_tv'", TextView.class);
    target.address_tv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
    target.recylerview = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'recylerview'", RecyclerViewEmptySupport.class);
    target.add_iv = Utils.findRequiredViewAsType(source, R.id.add_iv, "field 'add_iv'", ImageView.class);
    target.edit_ClearBtn = Utils.findRequiredViewAsType(source, R.id.edit_ClearBtn, "field 'edit_ClearBtn'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
    topBackView = view;
    // A DebouncingOnClickListener ignores clicks that follow another too closely, then forwards to
    // onbackClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCarFamilyActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.choice_condition_rel = null;
    target.name_edit = null;
    target.button2 = null;
    target.edit_iv = null;
    target.textView = null;
    target.noDeviceRel = null;
    target.condition_tv = null;
    target.address_tv = null;
    target.recylerview = null;
    target.add_iv = null;
    target.edit_ClearBtn = null;

    // Removes the listener so the arrow no longer holds a reference back to the activity.
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
