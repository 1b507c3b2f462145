/*
 * Connects the activity's six view fields to the views with matching ids under a root view, and
 * unbind clears them again. A missing id or a view of the wrong type fails during binding through
 * ButterKnife's required-view lookup.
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

public class MyCloseWindowRemindActivity_ViewBinding implements Unbinder {
  private MyCloseWindowRemindActivity target;

  @UiThread
  public MyCloseWindowRemindActivity_ViewBinding(MyCloseWindowRemindActivity target) {
    // The activity-only constructor uses the window's decor view as the root, so every id is
    // searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCloseWindowRemindActivity_ViewBinding(MyCloseWindowRemindActivity target, View source) {
    this.target = target;

    target.time_rel = Utils.findRequiredViewAsType(source, R.id.time_rel, "field 'time_rel'", RelativeLayout.class);
    target.time_tx = Utils.findRequiredViewAsType(source, R.id.time_tx, "field 'time_tx'", TextView.class);
    target.lock_check_iv = Utils.findRequiredViewAsType(source, R.id.lock_check_iv, "field 'lock_check_iv'", ImageView.class);
    target.window_check_iv = Utils.findRequiredViewAsType(source, R.id.window_check_iv, "field 'window_check_iv'", ImageView.class);
    target.lin_window = Utils.findRequiredViewAsType(source, R.id.lin_window, "field 'lin_window'", RelativeLayout.class);
    target.window_check_rel = Utils.findRequiredViewAsType(source, R.id.window_check_rel, "field 'window_check_rel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCloseWindowRemindActivity target = this.target;
    // A second unbind throws, because target is cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time_rel = null;
    target.time_tx = null;
    target.lock_check_iv = null;
    target.window_check_iv = null;
    target.lin_window = null;
    target.window_check_rel = null;
  }
}
