/*
 * Looks up every view field that an RpaParkingDirectionActivity needs by resource id and writes
 * each one straight into the activity's fields, and later clears those same fields. A caller
 * builds the binding once the layout is in place, either from the activity alone or with an
 * explicit root view, and calls unbind exactly once when the views are no longer wanted. Between
 * those two calls the binding holds the activity in its target field, and that field also marks
 * that unbind has not yet run.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class RpaParkingDirectionActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is non-null from construction until unbind sets it to
   * null, which is how a second unbind is detected.
   */
  private RpaParkingDirectionActivity target;

  /**
   * Uses the activity's decor view as the search root, so the whole window is searched; the
   * activity must already have set its content view, or the first required lookup fails.
   */
  @UiThread
  public RpaParkingDirectionActivity_ViewBinding(RpaParkingDirectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are assigned in the order listed. A lookup that finds no view with the id, or a view of
   * the wrong class, throws IllegalStateException naming the field from its description string;
   * the fields before it stay set and the rest are left untouched.
   */
  @UiThread
  public RpaParkingDirectionActivity_ViewBinding(RpaParkingDirectionActivity target, View source) {
    this.target = target;

    // Each description string only feeds the error message, so renaming a field without updating
    // its string makes failures report the old name.
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    // topView and left_tv are fetched as plain View with no cast, so the layout may use any view
    // class for these two ids without failing here.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_tv = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
    target.top_top_tv = Utils.findRequiredViewAsType(source, R.id.top_top_tv, "field 'top_top_tv'", TextView.class);
    target.top_left_left_tv = Utils.findRequiredViewAsType(source, R.id.top_left_left_tv, "field 'top_left_left_tv'", TextView.class);
    target.top_left_top_tv = Utils.findRequiredViewAsType(source, R.id.top_left_top_tv, "field 'top_left_top_tv'", TextView.class);
    target.top_right_top_tv = Utils.findRequiredViewAsType(source, R.id.top_right_top_tv, "field 'top_right_top_tv'", TextView.class);
    target.top_right_right_tv = Utils.findRequiredViewAsType(source, R.id.top_right_right_tv, "field 'top_right_right_tv'", TextView.class);
    target.back_left_tv = Utils.findRequiredViewAsType(source, R.id.back_left_tv, "field 'back_left_tv'", TextView.class);
    target.back_right_tv = Utils.findRequiredViewAsType(source, R.id.back_right_tv, "field 'back_right_tv'", TextView.class);
    target.back_back_tv = Utils.findRequiredViewAsType(source, R.id.back_back_tv, "field 'back_back_tv'", TextView.class);
    // Every image field below is cast-checked as ImageView; changing one of these ids in the
    // layout to another widget class makes construction throw rather than fail later at first use.
    target.arrow_top_top_iv = Utils.findRequiredViewAsType(source, R.id.arrow_top_top_iv, "field 'arrow_top_top_iv'", ImageView.class);
    target.arrow_left_top_iv = Utils.findRequiredViewAsType(source, R.id.arrow_left_top_iv, "field 'arrow_left_top_iv'", ImageView.class);
    target.arrow_left_left_iv = Utils.findRequiredViewAsType(source, R.id.arrow_left_left_iv, "field 'arrow_left_left_iv'", ImageView.class);
    target.arrow_right_top_iv = Utils.findRequiredViewAsType(source, R.id.arrow_right_top_iv, "field 'arrow_right_top_iv'", ImageView.class);
    target.arrow_right_right_iv = Utils.findRequiredViewAsType(source, R.id.arrow_right_right_iv, "field 'arrow_right_right_iv'", ImageView.class);
    target.arrow_back_back_iv = Utils.findRequiredViewAsType(source, R.id.arrow_back_back_iv, "field 'arrow_back_back_iv'", ImageView.class);
    target.arrow_back_right_iv = Utils.findRequiredViewAsType(source, R.id.arrow_back_right_iv, "field 'arrow_back_right_iv'", ImageView.class);
    target.arrow_back_left_iv = Utils.findRequiredViewAsType(source, R.id.arrow_back_left_iv, "field 'arrow_back_left_iv'", ImageView.class);
    target.line_top_iv = Utils.findRequiredViewAsType(source, R.id.line_top_iv, "field 'line_top_iv'", ImageView.class);
    target.line_left_iv = Utils.findRequiredViewAsType(source, R.id.line_left_iv, "field 'line_left_iv'", ImageView.class);
    target.line_right_iv = Utils.findRequiredViewAsType(source, R.id.line_right_iv, "field 'line_right_iv'", ImageView.class);
    target.line_back_iv = Utils.findRequiredViewAsType(source, R.id.line_back_iv, "field 'line_back_iv'", ImageView.class);
    target.car_top_iv = Utils.findRequiredViewAsType(source, R.id.car_top_iv, "field 'car_top_iv'", ImageView.class);
    target.car_back_iv = Utils.findRequiredViewAsType(source, R.id.car_back_iv, "field 'car_back_iv'", ImageView.class);
    target.car_back_left_iv = Utils.findRequiredViewAsType(source, R.id.car_back_left_iv, "field 'car_back_left_iv'", ImageView.class);
    target.car_back_right_iv = Utils.findRequiredViewAsType(source, R.id.car_back_right_iv, "field 'car_back_right_iv'", ImageView.class);
    // These six containers must be RelativeLayout in the layout; a switch to another layout class
    // needs the field type and this class argument changed together.
    target.top_left_left_Rel = Utils.findRequiredViewAsType(source, R.id.top_left_left_Rel, "field 'top_left_left_Rel'", RelativeLayout.class);
    target.top_left_top_Rel = Utils.findRequiredViewAsType(source, R.id.top_left_top_Rel, "field 'top_left_top_Rel'", RelativeLayout.class);
    target.top_left_no_Rel = Utils.findRequiredViewAsType(source, R.id.top_left_no_Rel, "field 'top_left_no_Rel'", RelativeLayout.class);
    target.top_right_right_Rel = Utils.findRequiredViewAsType(source, R.id.top_right_right_Rel, "field 'top_right_right_Rel'", RelativeLayout.class);
    target.top_right_top_Rel = Utils.findRequiredViewAsType(source, R.id.top_right_top_Rel, "field 'top_right_top_Rel'", RelativeLayout.class);
    target.top_right_no_Rel = Utils.findRequiredViewAsType(source, R.id.top_right_no_Rel, "field 'top_right_no_Rel'", RelativeLayout.class);
    target.topTV = Utils.findRequiredViewAsType(source, R.id.topTV, "field 'topTV'", TextView.class);
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
    // gobtn must be a Button or its subclass, not merely any clickable view.
    target.gobtn = Utils.findRequiredViewAsType(source, R.id.gobtn, "field 'gobtn'", Button.class);
    target.leftCrossCarBgIv = Utils.findRequiredViewAsType(source, R.id.leftCrossCarBgIv, "field 'leftCrossCarBgIv'", ImageView.class);
    target.leftParallelCarBgIv = Utils.findRequiredViewAsType(source, R.id.leftParallelCarBgIv, "field 'leftParallelCarBgIv'", ImageView.class);
    target.rightParCarBgIv = Utils.findRequiredViewAsType(source, R.id.rightParCarBgIv, "field 'rightParCarBgIv'", ImageView.class);
    target.rightCrossCarBgIv = Utils.findRequiredViewAsType(source, R.id.rightCrossCarBgIv, "field 'rightCrossCarBgIv'", ImageView.class);
    target.rl_door_open = Utils.findRequiredViewAsType(source, R.id.rl_door_open, "field 'rl_door_open'", RelativeLayout.class);
    target.rl_gobtn = Utils.findRequiredViewAsType(source, R.id.rl_gobtn, "field 'rl_gobtn'", RelativeLayout.class);
    // scroll_direction must be a ScrollView; a different scrolling container with this id throws
    // here.
    target.scroll_direction = Utils.findRequiredViewAsType(source, R.id.scroll_direction, "field 'scroll_direction'", ScrollView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.tv_door_open = Utils.findRequiredViewAsType(source, R.id.tv_door_open, "field 'tv_door_open'", TextView.class);
  }

  /**
   * Must run at most once per binding, and a subclass that overrides it must call this version
   * because of CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    RpaParkingDirectionActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops referring to the activity and any later unbind call fails
    // the check above.
    this.target = null;

    // Each field set by the constructor is nulled here so the activity stops holding views of a
    // torn-down layout; a field added to the constructor needs a matching line in this list.
    target.tv_topTitle = null;
    target.topView = null;
    target.left_tv = null;
    target.top_top_tv = null;
    target.top_left_left_tv = null;
    target.top_left_top_tv = null;
    target.top_right_top_tv = null;
    target.top_right_right_tv = null;
    target.back_left_tv = null;
    target.back_right_tv = null;
    target.back_back_tv = null;
    target.arrow_top_top_iv = null;
    target.arrow_left_top_iv = null;
    target.arrow_left_left_iv = null;
    target.arrow_right_top_iv = null;
    target.arrow_right_right_iv = null;
    target.arrow_back_back_iv = null;
    target.arrow_back_right_iv = null;
    target.arrow_back_left_iv = null;
    target.line_top_iv = null;
    target.line_left_iv = null;
    target.line_right_iv = null;
    target.line_back_iv = null;
    target.car_top_iv = null;
    target.car_back_iv = null;
    target.car_back_left_iv = null;
    target.car_back_right_iv = null;
    target.top_left_left_Rel = null;
    target.top_left_top_Rel = null;
    target.top_left_no_Rel = null;
    target.top_right_right_Rel = null;
    target.top_right_top_Rel = null;
    target.top_right_no_Rel = null;
    target.topTV = null;
    target.tv_more = null;
    target.gobtn = null;
    target.leftCrossCarBgIv = null;
    target.leftParallelCarBgIv = null;
    target.rightParCarBgIv = null;
    target.rightCrossCarBgIv = null;
    target.rl_door_open = null;
    target.rl_gobtn = null;
    target.scroll_direction = null;
    target.timeTv = null;
    target.tv_door_open = null;
  }
}
