/*
 * Connects each view field of a VehicleManagementActivity to its widget in the inflated layout,
 * looking each one up by resource id when constructed. unbind later clears those same fields, so
 * the activity no longer holds the views. Construction must come before unbind, and unbind works
 * only once per instance.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class VehicleManagementActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null here marks the bindings as already cleared.
   */
  private VehicleManagementActivity target;

  /**
   * Uses the window's decor view as the root, so the content layout must already be set on the
   * activity before this runs, or the lookups below fail.
   */
  @UiThread
  public VehicleManagementActivity_ViewBinding(VehicleManagementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleManagementActivity_ViewBinding(VehicleManagementActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source view
    // or the view is not of the requested class, so a layout change that drops one of these ids
    // fails at bind time.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.imageToken = Utils.findRequiredViewAsType(source, R.id.image_token, "field 'imageToken'", ImageView.class);
    target.txEmpower = Utils.findRequiredViewAsType(source, R.id.tx_empower, "field 'txEmpower'", TextView.class);
    target.seriesName = Utils.findRequiredViewAsType(source, R.id.seriesName, "field 'seriesName'", TextView.class);
    target.modelName = Utils.findRequiredViewAsType(source, R.id.modelName, "field 'modelName'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'ivTopBack'", ImageView.class);
    target.txHistory = Utils.findRequiredViewAsType(source, R.id.tx_history, "field 'txHistory'", TextView.class);
    target.butDelegated = Utils.findRequiredViewAsType(source, R.id.but_delegated, "field 'butDelegated'", Button.class);
    target.txEmpowerLin = Utils.findRequiredViewAsType(source, R.id.tx_empower_lin, "field 'txEmpowerLin'", TextView.class);
    target.txHistoryLin = Utils.findRequiredViewAsType(source, R.id.tx_history_lin, "field 'txHistoryLin'", TextView.class);
    target.bottomlinear = Utils.findRequiredViewAsType(source, R.id.bottomlinear, "field 'bottomlinear'", LinearLayout.class);
    target.myviewpager = Utils.findRequiredViewAsType(source, R.id.myviewpager, "field 'myviewpager'", ViewPager.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.btn_select = Utils.findRequiredViewAsType(source, R.id.btn_select,"field 'btn_select'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleManagementActivity target = this.target;
    // A second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor, in the same order.
    target.textView = null;
    target.imageToken = null;
    target.txEmpower = null;
    target.seriesName = null;
    target.modelName = null;
    target.ivTopBack = null;
    target.txHistory = null;
    target.butDelegated = null;
    target.txEmpowerLin = null;
    target.txHistoryLin = null;
    target.bottomlinear = null;
    target.myviewpager = null;
    target.topView = null;
    target.tvEdit = null;
    target.tvCancel = null;
    target.btn_select = null;
  }
}
