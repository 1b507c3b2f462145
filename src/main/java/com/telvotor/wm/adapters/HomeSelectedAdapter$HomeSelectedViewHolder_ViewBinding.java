/*
 * Attaches a HomeSelectedViewHolder to the three views of its item layout by id, and later
 * detaches them. The constructor stores each view in the holder's fields, and unbind sets those
 * fields back to null.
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

public class HomeSelectedAdapter$HomeSelectedViewHolder_ViewBinding implements Unbinder {
  private HomeSelectedAdapter.HomeSelectedViewHolder target;

  @UiThread
  public HomeSelectedAdapter$HomeSelectedViewHolder_ViewBinding(
      HomeSelectedAdapter.HomeSelectedViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class, so a layout missing any of the three ids fails when the holder is created.
    target.txtSelectedTitle = Utils.findRequiredViewAsType(source, R.id.txt_selected_title, "field 'txtSelectedTitle'", TextView.class);
    target.txtSelectedDetail = Utils.findRequiredViewAsType(source, R.id.txt_selected_detail, "field 'txtSelectedDetail'", TextView.class);
    target.imageSelectedImage = Utils.findRequiredViewAsType(source, R.id.image_selected_image, "field 'imageSelectedImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSelectedAdapter.HomeSelectedViewHolder target = this.target;
    // A second unbind call ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSelectedTitle = null;
    target.txtSelectedDetail = null;
    target.imageSelectedImage = null;
  }
}
