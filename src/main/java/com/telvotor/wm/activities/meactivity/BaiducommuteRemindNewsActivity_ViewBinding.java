/*
 * Connects the commute reminder screen's layout to its activity: each view id is found under a
 * source view, checked against its widget type, and stored in the matching activity field. unbind
 * reverses this by setting every one of those fields back to null. The one-argument constructor
 * uses the window's decor view as the source, so the content view must already be set when it
 * runs. Each binding can be released only once, because a second unbind throws.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.telvotor.wm.R;

public class BaiducommuteRemindNewsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private BaiducommuteRemindNewsActivity target;

  @UiThread
  public BaiducommuteRemindNewsActivity_ViewBinding(BaiducommuteRemindNewsActivity target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // found under it. If the content view is not set yet, the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiducommuteRemindNewsActivity_ViewBinding(BaiducommuteRemindNewsActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field from the description string
    // when the id is absent or the view has the wrong class. A layout change that removes or
    // retypes any of these views therefore fails here at bind time, not later when the field is
    // used.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.line_lin1 = Utils.findRequiredViewAsType(source, R.id.line_lin1, "field 'line_lin1'", LinearLayout.class);
    target.line_lin2 = Utils.findRequiredViewAsType(source, R.id.line_lin2, "field 'line_lin2'", LinearLayout.class);
    target.line_lin3 = Utils.findRequiredViewAsType(source, R.id.line_lin3, "field 'line_lin3'", LinearLayout.class);
    target.time_tv1 = Utils.findRequiredViewAsType(source, R.id.time_tv1, "field 'time_tv1'", TextView.class);
    target.time_tv2 = Utils.findRequiredViewAsType(source, R.id.time_tv2, "field 'time_tv2'", TextView.class);
    target.time_tv3 = Utils.findRequiredViewAsType(source, R.id.time_tv3, "field 'time_tv3'", TextView.class);
    target.road_line1 = Utils.findRequiredViewAsType(source, R.id.road_line1, "field 'road_line1'", TextView.class);
    target.road_line2 = Utils.findRequiredViewAsType(source, R.id.road_line2, "field 'road_line2'", TextView.class);
    target.road_line3 = Utils.findRequiredViewAsType(source, R.id.road_line3, "field 'road_line3'", TextView.class);
    target.distance_tv1 = Utils.findRequiredViewAsType(source, R.id.distance_tv1, "field 'distance_tv1'", TextView.class);
    target.distance_tv2 = Utils.findRequiredViewAsType(source, R.id.distance_tv2, "field 'distance_tv2'", TextView.class);
    target.distance_tv3 = Utils.findRequiredViewAsType(source, R.id.distance_tv3, "field 'distance_tv3'", TextView.class);
    target.road_iv1 = Utils.findRequiredViewAsType(source, R.id.road_iv1, "field 'road_iv1'", ImageView.class);
    target.road_iv2 = Utils.findRequiredViewAsType(source, R.id.road_iv2, "field 'road_iv2'", ImageView.class);
    target.road_iv3 = Utils.findRequiredViewAsType(source, R.id.road_iv3, "field 'road_iv3'", ImageView.class);
    target.road_num_tv1 = Utils.findRequiredViewAsType(source, R.id.road_num_tv1, "field 'road_num_tv1'", TextView.class);
    target.road_num_tv2 = Utils.findRequiredViewAsType(source, R.id.road_num_tv2, "field 'road_num_tv2'", TextView.class);
    target.road_num_tv3 = Utils.findRequiredViewAsType(source, R.id.road_num_tv3, "field 'road_num_tv3'", TextView.class);
    target.go_guide_Rel = Utils.findRequiredViewAsType(source, R.id.go_guide_Rel, "field 'go_guide_Rel'", RelativeLayout.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", ImageView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", ImageView.class);
    // Only the map view reference is stored here; no map lifecycle calls are made by this binding.
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiducommuteRemindNewsActivity target = this.target;
    // unbind may run only once per binding; after the first call target is null and any later call
    // lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own link is cleared before the fields are, so the activity is released from
    // this object even while the field resets below run.
    this.target = null;

    // Every field set in the constructor is reset, so the activity stops holding the view tree.
    // Code that reads these fields after unbind sees null.
    target.topView = null;
    target.line_lin1 = null;
    target.line_lin2 = null;
    target.line_lin3 = null;
    target.time_tv1 = null;
    target.time_tv2 = null;
    target.time_tv3 = null;
    target.road_line1 = null;
    target.road_line2 = null;
    target.road_line3 = null;
    target.distance_tv1 = null;
    target.distance_tv2 = null;
    target.distance_tv3 = null;
    target.road_iv1 = null;
    target.road_iv2 = null;
    target.road_iv3 = null;
    target.road_num_tv1 = null;
    target.road_num_tv2 = null;
    target.road_num_tv3 = null;
    target.go_guide_Rel = null;
    target.line1 = null;
    target.line2 = null;
    target.bmapView = null;
  }
}
