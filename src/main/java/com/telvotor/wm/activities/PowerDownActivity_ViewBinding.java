/*
 * ButterKnife binding for PowerDownActivity: the constructors look up each bound view in the given
 * root and assign it to the activity's fields, and unbind clears those fields and the target
 * reference.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class PowerDownActivity_ViewBinding implements Unbinder {
  private PowerDownActivity target;

  @UiThread
  public PowerDownActivity_ViewBinding(PowerDownActivity target) {
    // Uses the window's decor view as the lookup root, so the activity content must already be set
    // for the required lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PowerDownActivity_ViewBinding(PowerDownActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.status_iv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'status_iv'", ImageView.class);
    target.left_tv = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerDownActivity target = this.target;
    // Nulling target before clearing fields makes any second unbind call throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.time_tv = null;
    target.status_tv = null;
    target.status_iv = null;
    target.left_tv = null;
  }
}
