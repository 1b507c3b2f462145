/*
 * Butter Knife view binding for MyNewsRemindActivity. The constructor looks up each view by id in
 * the source view and assigns it to the field with the matching name. A view that is missing or
 * has the wrong type makes binding fail at once. unbind sets every field back to null and can
 * succeed only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class MyNewsRemindActivity_ViewBinding implements Unbinder {
  private MyNewsRemindActivity target;

  @UiThread
  public MyNewsRemindActivity_ViewBinding(MyNewsRemindActivity target) {
    // Uses the window's decor view as the source, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyNewsRemindActivity_ViewBinding(MyNewsRemindActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view cannot be cast. The
    // description string names the field in that error.
    target.commute_status_tx = Utils.findRequiredViewAsType(source, R.id.commute_status_tx, "field 'commute_status_tx'", TextView.class);
    target.window_status_tx = Utils.findRequiredViewAsType(source, R.id.window_status_tx, "field 'window_status_tx'", TextView.class);
    target.rl_close_window = Utils.findRequiredViewAsType(source, R.id.rl_close_window, "field 'rl_close_window'", RelativeLayout.class);
    target.rl_charge = Utils.findRequiredViewAsType(source, R.id.rl_charge, "field 'rl_charge'", RelativeLayout.class);
    target.rl_commute = Utils.findRequiredViewAsType(source, R.id.rl_commute, "field 'rl_commute'", RelativeLayout.class);
    target.guide_quite_iv = Utils.findRequiredViewAsType(source, R.id.guide_quite_iv, "field 'guide_quite_iv'", ImageView.class);
    // These two fields are plain View, so no cast type is passed.
    target.activity_newsremind_mian = Utils.findRequiredView(source, R.id.activity_newsremind_mian, "field 'activity_newsremind_mian'");
    target.activity_newsremind_guide = Utils.findRequiredView(source, R.id.activity_newsremind_guide, "field 'activity_newsremind_guide'");
    target.relativeLockCar = Utils.findRequiredViewAsType(source, R.id.relative_lock_car, "field 'relativeLockCar'", RelativeLayout.class);
    target.rain_close_window = Utils.findRequiredViewAsType(source, R.id.rain_close_window, "field 'rain_close_window'", RelativeLayout.class);
    target.rl_charge_guide2 = Utils.findRequiredViewAsType(source, R.id.rl_charge_guide2, "field 'rl_charge_guide2'", RelativeLayout.class);
    target.ivLockCheck = Utils.findRequiredViewAsType(source, R.id.iv_lock_check, "field 'ivLockCheck'", ImageView.class);
    target.iv_rain_close_check = Utils.findRequiredViewAsType(source, R.id.iv_rain_close_check, "field 'iv_rain_close_check'", ImageView.class);
    target.relative_lock_tv = Utils.findRequiredViewAsType(source, R.id.relative_lock_tv, "field 'relative_lock_tv'", TextView.class);
    target.rain_close_tv = Utils.findRequiredViewAsType(source, R.id.rain_close_tv, "field 'rain_close_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNewsRemindActivity target = this.target;
    // A second unbind fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, which makes any repeated call hit the check above.
    this.target = null;

    target.commute_status_tx = null;
    target.window_status_tx = null;
    target.rl_close_window = null;
    target.rl_charge = null;
    target.rl_commute = null;
    target.guide_quite_iv = null;
    target.activity_newsremind_mian = null;
    target.activity_newsremind_guide = null;
    target.relativeLockCar = null;
    target.rain_close_window = null;
    target.rl_charge_guide2 = null;
    target.ivLockCheck = null;
    target.iv_rain_close_check = null;
    target.relative_lock_tv = null;
    target.rain_close_tv = null;
  }
}
