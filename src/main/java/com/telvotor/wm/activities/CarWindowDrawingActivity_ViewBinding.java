/*
 * Assigns the car window drawing screen's FrameLayout field from its layout and clears it again on
 * unbind. Only rlCarbodyDrawing is bound here; the activity looks up its buttons and Lottie views
 * with findViewById.
 */
package com.telvotor.wm.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class CarWindowDrawingActivity_ViewBinding implements Unbinder {
  private CarWindowDrawingActivity target;

  @UiThread
  public CarWindowDrawingActivity_ViewBinding(CarWindowDrawingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarWindowDrawingActivity_ViewBinding(CarWindowDrawingActivity target, View source) {
    this.target = target;

    // Throws during binding if the layout lacks this id or the view under it is not a FrameLayout.
    target.rlCarbodyDrawing = Utils.findRequiredViewAsType(source, R.id.rl_carbody_drawing, "field 'rlCarbodyDrawing'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarWindowDrawingActivity target = this.target;
    // Because target is cleared right after this check, a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCarbodyDrawing = null;
  }
}
