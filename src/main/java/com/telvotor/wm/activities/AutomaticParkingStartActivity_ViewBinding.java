/*
 * Binds the parking start screen's views onto AutomaticParkingStartActivity's package-private
 * fields, and unbinds them. The one-argument constructor searches the activity's decor view, and
 * the two-argument one does the required, typed lookups that throw when an id is missing or has
 * the wrong class. The constructors are marked for the UI thread. unbind clears the stored
 * activity before nulling the fields, so a second call throws IllegalStateException.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class AutomaticParkingStartActivity_ViewBinding implements Unbinder {
  private AutomaticParkingStartActivity target;

  @UiThread
  public AutomaticParkingStartActivity_ViewBinding(AutomaticParkingStartActivity target) {
    // The decor view is the root of the window, so every id in the activity's layout can be
    // reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutomaticParkingStartActivity_ViewBinding(AutomaticParkingStartActivity target,
      View source) {
    this.target = target;

    // The quoted text only labels the field in the failure message.
    target.interruptLL = Utils.findRequiredViewAsType(source, R.id.interruptLL, "field 'interruptLL'", LinearLayout.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.starting_tv = Utils.findRequiredViewAsType(source, R.id.starting_tv, "field 'starting_tv'", TextView.class);
    // topView and left_tv are bound as plain View, matching their declared field types.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_tv = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.topleftIv = Utils.findRequiredViewAsType(source, R.id.topleftIv, "field 'topleftIv'", ImageView.class);
    target.toprightIv = Utils.findRequiredViewAsType(source, R.id.toprightIv, "field 'toprightIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutomaticParkingStartActivity target = this.target;
    // Throws if the binding was already released, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even though the activity itself lives on.
    target.interruptLL = null;
    target.tv_topTitle = null;
    target.time_tv = null;
    target.starting_tv = null;
    target.topView = null;
    target.left_tv = null;
    target.animation_Iv = null;
    target.topleftIv = null;
    target.toprightIv = null;
  }
}
