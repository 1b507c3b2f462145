/*
 * Binds the direction screen's views onto AutomaticParkingDirectionActivity's package-private
 * fields, and clears them in unbind. The one-argument constructor uses the activity's decor view
 * as the lookup root and delegates to the two-argument form, which does the actual lookups. Each
 * lookup is required and typed, so a missing id or a mismatched view class throws during binding.
 * The constructors are marked for the UI thread. unbind releases the activity reference first, so
 * calling it twice throws.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class AutomaticParkingDirectionActivity_ViewBinding implements Unbinder {
  private AutomaticParkingDirectionActivity target;

  @UiThread
  public AutomaticParkingDirectionActivity_ViewBinding(
      AutomaticParkingDirectionActivity target) {
    // Using the decor view means ids anywhere in the window's view tree can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutomaticParkingDirectionActivity_ViewBinding(
      AutomaticParkingDirectionActivity target, View source) {
    this.target = target;

    // The quoted field name is used only to describe the field in the exception if the view is
    // missing.
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    // topView and left_tv are declared as View, so they are bound without a type cast check.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_tv = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
    target.btnleft = Utils.findRequiredViewAsType(source, R.id.btnleft, "field 'btnleft'", ImageButton.class);
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", ImageButton.class);
    // The three stacked background images are bound separately so showDirectionView can replace
    // each one.
    target.park_ver_bg_bg_Iv = Utils.findRequiredViewAsType(source, R.id.park_ver_bg_bg_Iv, "field 'park_ver_bg_bg_Iv'", ImageView.class);
    target.park_ver_top_bg_Iv = Utils.findRequiredViewAsType(source, R.id.park_ver_top_bg_Iv, "field 'park_ver_top_bg_Iv'", ImageView.class);
    target.park_ver_center_bg_iv = Utils.findRequiredViewAsType(source, R.id.park_ver_center_bg_iv, "field 'park_ver_center_bg_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutomaticParkingDirectionActivity target = this.target;
    // The target reference is the guard: once cleared, any further unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set back to null so the activity no longer holds the views.
    target.status_tv = null;
    target.tv_topTitle = null;
    target.topView = null;
    target.left_tv = null;
    target.btnleft = null;
    target.btnright = null;
    target.park_ver_bg_bg_Iv = null;
    target.park_ver_top_bg_Iv = null;
    target.park_ver_center_bg_iv = null;
  }
}
