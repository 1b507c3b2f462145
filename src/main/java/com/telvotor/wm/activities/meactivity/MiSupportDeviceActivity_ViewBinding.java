/*
 * Finds the two views of MiSupportDeviceActivity by id in a source view, which is the window's
 * decor view by default, and stores them in the activity's fields. Butterknife's findRequiredView
 * throws if an id is missing. unbind clears both fields.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class MiSupportDeviceActivity_ViewBinding implements Unbinder {
  private MiSupportDeviceActivity target;

  @UiThread
  public MiSupportDeviceActivity_ViewBinding(MiSupportDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MiSupportDeviceActivity_ViewBinding(MiSupportDeviceActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_iv = Utils.findRequiredView(source, R.id.left_iv, "field 'left_iv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MiSupportDeviceActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.left_iv = null;
  }
}
