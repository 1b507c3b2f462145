/*
 * Connects HavpPowerDownActivity's view fields to views found by id under a source view, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view, so
 * the activity's layout must already be set. Each lookup throws an exception naming the field if
 * its view is missing or, for typed lookups, is of another class.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class HavpPowerDownActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private HavpPowerDownActivity target;

  @UiThread
  public HavpPowerDownActivity_ViewBinding(HavpPowerDownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HavpPowerDownActivity_ViewBinding(HavpPowerDownActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.powerTv = Utils.findRequiredViewAsType(source, R.id.powerTv, "field 'powerTv'", TextView.class);
    target.statustop_tv = Utils.findRequiredViewAsType(source, R.id.statustop_tv, "field 'statustop_tv'", TextView.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.status_iv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'status_iv'", ImageView.class);
    target.left_tv = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
    target.apngView = Utils.findRequiredViewAsType(source, R.id.apngView, "field 'apngView'", ImageView.class);
    target.powerdownBtn = Utils.findRequiredViewAsType(source, R.id.powerdownBtn, "field 'powerdownBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HavpPowerDownActivity target = this.target;
    // A second unbind throws instead of clearing twice; target is nulled before the fields so this
    // check holds on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.status_tv = null;
    target.powerTv = null;
    target.statustop_tv = null;
    target.tv_topTitle = null;
    target.status_iv = null;
    target.left_tv = null;
    target.apngView = null;
    target.powerdownBtn = null;
  }
}
