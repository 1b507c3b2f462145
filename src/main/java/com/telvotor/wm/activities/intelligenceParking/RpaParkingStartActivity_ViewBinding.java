/*
 * Finds the ten views an RpaParkingStartActivity uses by resource id and writes them into its
 * fields, then nulls them when unbind is called. The single-argument constructor searches the
 * activity's decor view, so the layout must already be set. unbind may run only once, since it
 * clears the stored activity and throws on a repeat call.
 */
package com.telvotor.wm.activities.intelligenceParking;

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

public class RpaParkingStartActivity_ViewBinding implements Unbinder {
  private RpaParkingStartActivity target;

  @UiThread
  public RpaParkingStartActivity_ViewBinding(RpaParkingStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RpaParkingStartActivity_ViewBinding(RpaParkingStartActivity target, View source) {
    this.target = target;

    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.bottom_tv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottom_tv'", TextView.class);
    target.gobtn = Utils.findRequiredViewAsType(source, R.id.gobtn, "field 'gobtn'", Button.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    // topView and left_image are bound as plain View without a type check; every other field must
    // match its given class or construction throws IllegalStateException naming the field.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_image = Utils.findRequiredView(source, R.id.left_image, "field 'left_image'");
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.tiemLL = Utils.findRequiredViewAsType(source, R.id.tiemLL, "field 'tiemLL'", LinearLayout.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RpaParkingStartActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor field for field; keep both lists in step when a view is added or
    // removed.
    target.status_tv = null;
    target.bottom_tv = null;
    target.gobtn = null;
    target.tv_topTitle = null;
    target.topView = null;
    target.left_image = null;
    target.animation_Iv = null;
    target.bg = null;
    target.tiemLL = null;
    target.time_tv = null;
  }
}
