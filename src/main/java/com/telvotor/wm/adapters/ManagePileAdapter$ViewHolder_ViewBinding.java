/*
 * Wires fifteen widget fields of a ManagePileAdapter.ViewHolder to views found in an inflated row,
 * and later releases them. The constructor looks up each view by id under the given source view
 * and stores it directly in the holder's package-visible fields. unbind clears those same fields
 * and the reference to the holder, so it works once per binding; a second call throws.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ManagePileAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ManagePileAdapter.ViewHolder target;

  @UiThread
  public ManagePileAdapter$ViewHolder_ViewBinding(ManagePileAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the row layout or
    // the view is not of the requested class. The layout and the holder's field types therefore
    // have to agree.
    target.tvPilename = Utils.findRequiredViewAsType(source, R.id.tv_pilename, "field 'tvPilename'", TextView.class);
    target.ivGroup = Utils.findRequiredViewAsType(source, R.id.iv_group, "field 'ivGroup'", ImageView.class);
    target.linearEdit = Utils.findRequiredViewAsType(source, R.id.linear_edit, "field 'linearEdit'", LinearLayout.class);
    target.rlTvChargername = Utils.findRequiredViewAsType(source, R.id.rl_tv_chargername, "field 'rlTvChargername'", LinearLayout.class);
    target.edPilename = Utils.findRequiredViewAsType(source, R.id.ed_pilename, "field 'edPilename'", EditText.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.linearClear = Utils.findRequiredViewAsType(source, R.id.linear_clear, "field 'linearClear'", LinearLayout.class);
    target.rlEdChargername = Utils.findRequiredViewAsType(source, R.id.rl_ed_chargername, "field 'rlEdChargername'", LinearLayout.class);
    // The divider is held as a plain View, so this lookup does no type check.
    target.lineBelow = Utils.findRequiredView(source, R.id.line_below, "field 'lineBelow'");
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", CheckBox.class);
    target.tvProjectcode = Utils.findRequiredViewAsType(source, R.id.tv_projectcode, "field 'tvProjectcode'", TextView.class);
    target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.iv_bluetooth, "field 'ivBluetooth'", ImageView.class);
    target.lvBluetoothState = Utils.findRequiredViewAsType(source, R.id.lv_bluetooth_state, "field 'lvBluetoothState'", LinearLayout.class);
    target.tvBind = Utils.findRequiredViewAsType(source, R.id.tv_bind, "field 'tvBind'", TextView.class);
    target.linearBg = Utils.findRequiredViewAsType(source, R.id.linear_bg, "field 'linearBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagePileAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call fails at the check above
    // instead of nulling an already cleared holder again.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.tvPilename = null;
    target.ivGroup = null;
    target.linearEdit = null;
    target.rlTvChargername = null;
    target.edPilename = null;
    target.ivEmpty = null;
    target.linearClear = null;
    target.rlEdChargername = null;
    target.lineBelow = null;
    target.ivState = null;
    target.tvProjectcode = null;
    target.ivBluetooth = null;
    target.lvBluetoothState = null;
    target.tvBind = null;
    target.linearBg = null;
  }
}
