/*
 * Looks up the seven views of an EditCarFamilyAdapter row by ID and stores them in the holder's
 * fields, using ButterKnife's Utils helper. unbind nulls those fields and the stored holder.
 * Calling unbind a second time throws IllegalStateException.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.SwipeMenuLayout;

public class EditCarFamilyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EditCarFamilyAdapter.ViewHolder target;

  @UiThread
  public EditCarFamilyAdapter$ViewHolder_ViewBinding(EditCarFamilyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is not in the row or the view is not of the given
    // class. The quoted field name is used in that error message.
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.swipemenulayout, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
    target.device_iv = Utils.findRequiredViewAsType(source, R.id.device_iv, "field 'device_iv'", ImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.delete_tv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'delete_tv'", TextView.class);
    target.room_tv = Utils.findRequiredViewAsType(source, R.id.room_tv, "field 'room_tv'", TextView.class);
    target.device_status_tv = Utils.findRequiredViewAsType(source, R.id.device_status_tv, "field 'device_status_tv'", TextView.class);
    target.typeIcon = Utils.findRequiredViewAsType(source, R.id.typeIcon, "field 'typeIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCarFamilyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail fast at the null check.
    this.target = null;

    target.swipeMenuLayout = null;
    target.device_iv = null;
    target.name_tv = null;
    target.delete_tv = null;
    target.room_tv = null;
    target.device_status_tv = null;
    target.typeIcon = null;
  }
}
