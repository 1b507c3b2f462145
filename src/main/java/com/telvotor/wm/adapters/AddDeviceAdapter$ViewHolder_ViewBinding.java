/*
 * Looks up the eleven widgets of one AddDeviceAdapter device row inside the row's own item view
 * and assigns them to the holder; unbind releases the same eleven fields. The holder's constructor
 * triggers it through ButterKnife.bind, with the item view as source.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class AddDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddDeviceAdapter.ViewHolder target;

  /**
   * There is no window here, so only the constructor taking an explicit source view exists; source
   * must be the inflated row, not the list.
   */
  @UiThread
  public AddDeviceAdapter$ViewHolder_ViewBinding(AddDeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.item_lin = Utils.findRequiredViewAsType(source, R.id.item_lin, "field 'item_lin'", LinearLayout.class);
    target.checkbox_iv = Utils.findRequiredViewAsType(source, R.id.checkbox_iv, "field 'checkbox_iv'", ImageView.class);
    target.iv_platform = Utils.findRequiredViewAsType(source, R.id.iv_platform, "field 'iv_platform'", ImageView.class);
    // Field names differ from the ids in places, such as iv_device_image for iv_deviceImage. The
    // description string uses the field name, so errors point at the Java field.
    target.iv_device_image = Utils.findRequiredViewAsType(source, R.id.iv_deviceImage, "field 'iv_device_image'", ImageView.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_deviceName, "field 'tv_device_name'", TextView.class);
    target.tv_online = Utils.findRequiredViewAsType(source, R.id.tx_online, "field 'tv_online'", TextView.class);
    target.tv_status_1 = Utils.findRequiredViewAsType(source, R.id.tv_status_1, "field 'tv_status_1'", TextView.class);
    target.iv_status_2 = Utils.findRequiredViewAsType(source, R.id.iv_status_2, "field 'iv_status_2'", ImageView.class);
    target.iv_status_3 = Utils.findRequiredViewAsType(source, R.id.iv_status_3, "field 'iv_status_3'", ImageView.class);
    // These two are fetched as plain View without a type check, so any widget type with these ids
    // works.
    target.view_status_1 = Utils.findRequiredView(source, R.id.view_status_1, "field 'view_status_1'");
    target.view_status_2 = Utils.findRequiredView(source, R.id.view_status_2, "field 'view_status_2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_lin = null;
    target.checkbox_iv = null;
    target.iv_platform = null;
    target.iv_device_image = null;
    target.tv_device_name = null;
    target.tv_online = null;
    target.tv_status_1 = null;
    target.iv_status_2 = null;
    target.iv_status_3 = null;
    target.view_status_1 = null;
    target.view_status_2 = null;
  }
}
