/*
 * Binds the parking entry screen's views onto AutomaticParkingActivity's package-private fields
 * and clears them again. The one-argument constructor uses the window's decor view as the search
 * root. Both constructors must run on the UI thread. Each required lookup throws if its id is
 * missing or has the wrong view type, so a broken layout fails at bind time rather than later.
 * unbind can run once: it drops the target first, so a second call throws.
 */
package com.telvotor.wm.activities;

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

public class AutomaticParkingActivity_ViewBinding implements Unbinder {
  private AutomaticParkingActivity target;

  @UiThread
  public AutomaticParkingActivity_ViewBinding(AutomaticParkingActivity target) {
    // Delegates using the activity's whole window as the root, so every id is searched across the
    // full view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutomaticParkingActivity_ViewBinding(AutomaticParkingActivity target, View source) {
    this.target = target;

    // The quoted field names appear only in the error message when a lookup fails.
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.bottom_tv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottom_tv'", TextView.class);
    target.gobtn = Utils.findRequiredViewAsType(source, R.id.gobtn, "field 'gobtn'", Button.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    // Bound as plain View because the activity declares topView and left_image as View, so no type
    // check is done.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_image = Utils.findRequiredView(source, R.id.left_image, "field 'left_image'");
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.tiemLL = Utils.findRequiredViewAsType(source, R.id.tiemLL, "field 'tiemLL'", LinearLayout.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutomaticParkingActivity target = this.target;
    // A second unbind finds target already null and throws, so the binding cannot be released
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the bound views be freed along with the layout.
    target.status_tv = null;
    target.bottom_tv = null;
    target.gobtn = null;
    target.tv_topTitle = null;
    target.topView = null;
    target.left_image = null;
    target.animation_Iv = null;
    target.tiemLL = null;
    target.time_tv = null;
  }
}
