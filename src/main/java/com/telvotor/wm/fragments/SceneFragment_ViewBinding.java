/*
 * Binds SceneFragment's annotated view fields to views in the inflated layout and clears them
 * again. The constructor looks up each of the thirteen ids in the source view and assigns the view
 * to its field on the target. unbind sets the same fields to null and drops the target, and it
 * must be called only once.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;

public class SceneFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks bindings that have already
   * been cleared.
   */
  private SceneFragment target;

  @UiThread
  public SceneFragment_ViewBinding(SceneFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails during binding
    // instead of leaving a null field.
    target.pull_scroll_view = Utils.findRequiredViewAsType(source, R.id.pull_scroll_view, "field 'pull_scroll_view'", PullToRefreshScrollView.class);
    target.goHomeRel = Utils.findRequiredViewAsType(source, R.id.goHomeRel, "field 'goHomeRel'", RelativeLayout.class);
    target.leaveHomeRel = Utils.findRequiredViewAsType(source, R.id.leaveHomeRel, "field 'leaveHomeRel'", RelativeLayout.class);
    target.go_home_name_tv = Utils.findRequiredViewAsType(source, R.id.go_home_name_tv, "field 'go_home_name_tv'", TextView.class);
    target.go_home_nodata_name_tv = Utils.findRequiredViewAsType(source, R.id.go_home_nodata_name_tv, "field 'go_home_nodata_name_tv'", TextView.class);
    target.go_home_address_tv = Utils.findRequiredViewAsType(source, R.id.go_home_address_tv, "field 'go_home_address_tv'", TextView.class);
    target.go_home_rule_tv = Utils.findRequiredViewAsType(source, R.id.go_home_rule_tv, "field 'go_home_rule_tv'", TextView.class);
    target.go_home_switch = Utils.findRequiredViewAsType(source, R.id.go_home_switch, "field 'go_home_switch'", ImageView.class);
    target.leave_home_nodata_name_tv = Utils.findRequiredViewAsType(source, R.id.leave_home_nodata_name_tv, "field 'leave_home_nodata_name_tv'", TextView.class);
    target.leave_home_name_tv = Utils.findRequiredViewAsType(source, R.id.leave_home_name_tv, "field 'leave_home_name_tv'", TextView.class);
    target.leave_home_address_tv = Utils.findRequiredViewAsType(source, R.id.leave_home_address_tv, "field 'leave_home_address_tv'", TextView.class);
    target.leave_home_rule_tv = Utils.findRequiredViewAsType(source, R.id.leave_home_rule_tv, "field 'leave_home_rule_tv'", TextView.class);
    target.leave_home_switch = Utils.findRequiredViewAsType(source, R.id.leave_home_switch, "field 'leave_home_switch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneFragment target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the old view tree.
    target.pull_scroll_view = null;
    target.goHomeRel = null;
    target.leaveHomeRel = null;
    target.go_home_name_tv = null;
    target.go_home_nodata_name_tv = null;
    target.go_home_address_tv = null;
    target.go_home_rule_tv = null;
    target.go_home_switch = null;
    target.leave_home_nodata_name_tv = null;
    target.leave_home_name_tv = null;
    target.leave_home_address_tv = null;
    target.leave_home_rule_tv = null;
    target.leave_home_switch = null;
  }
}
