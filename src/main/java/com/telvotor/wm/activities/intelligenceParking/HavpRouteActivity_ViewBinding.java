/*
 * Connects HavpRouteActivity's header, error panels, route list and pull-to-refresh scroll view
 * fields to views found by id, and clears them on unbind. The one-argument constructor uses the
 * activity window's decor view as the search root, so it needs the content view already set.
 * Lookups run in field order. Each throws, naming the field, when its id is absent or the view is
 * not of the declared type, so a failure leaves the later fields unset.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;

public class HavpRouteActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind, and null afterwards.
   */
  private HavpRouteActivity target;

  @UiThread
  public HavpRouteActivity_ViewBinding(HavpRouteActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HavpRouteActivity_ViewBinding(HavpRouteActivity target, View source) {
    this.target = target;

    // Typed lookups check the view's class against the field type; for example, errBtn must be a
    // Button and pull_scroll_view a PullToRefreshScrollView.
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    // Plain View fields use an untyped lookup, so any view class with that id fits.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_image = Utils.findRequiredView(source, R.id.left_image, "field 'left_image'");
    target.right_image = Utils.findRequiredView(source, R.id.right_image, "field 'right_image'");
    target.errLL = Utils.findRequiredViewAsType(source, R.id.errLL, "field 'errLL'", LinearLayout.class);
    target.errIv = Utils.findRequiredViewAsType(source, R.id.errIv, "field 'errIv'", ImageView.class);
    target.errTv1 = Utils.findRequiredViewAsType(source, R.id.errTv1, "field 'errTv1'", TextView.class);
    target.errTv2 = Utils.findRequiredViewAsType(source, R.id.errTv2, "field 'errTv2'", TextView.class);
    target.errBtn = Utils.findRequiredViewAsType(source, R.id.errBtn, "field 'errBtn'", Button.class);
    target.errCheckRel = Utils.findRequiredViewAsType(source, R.id.errCheckRel, "field 'errCheckRel'", RelativeLayout.class);
    target.errRel = Utils.findRequiredViewAsType(source, R.id.errRel, "field 'errRel'", RelativeLayout.class);
    target.errMsgTv = Utils.findRequiredViewAsType(source, R.id.errMsgTv, "field 'errMsgTv'", TextView.class);
    target.timeTv3 = Utils.findRequiredViewAsType(source, R.id.timeTv3, "field 'timeTv3'", TextView.class);
    target.routeEmptyLL = Utils.findRequiredViewAsType(source, R.id.routeEmptyLL, "field 'routeEmptyLL'", LinearLayout.class);
    target.routeLL = Utils.findRequiredViewAsType(source, R.id.routeLL, "field 'routeLL'", LinearLayout.class);
    target.learnLL = Utils.findRequiredViewAsType(source, R.id.learnLL, "field 'learnLL'", LinearLayout.class);
    target.pullTimeTv = Utils.findRequiredViewAsType(source, R.id.pullTimeTv, "field 'pullTimeTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.pull_scroll_view = Utils.findRequiredViewAsType(source, R.id.pull_scroll_view, "field 'pull_scroll_view'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HavpRouteActivity target = this.target;
    // Guards against a double unbind; the target is cleared before the fields so the check sees it
    // on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views after unbinding.
    target.tv_topTitle = null;
    target.topView = null;
    target.left_image = null;
    target.right_image = null;
    target.errLL = null;
    target.errIv = null;
    target.errTv1 = null;
    target.errTv2 = null;
    target.errBtn = null;
    target.errCheckRel = null;
    target.errRel = null;
    target.errMsgTv = null;
    target.timeTv3 = null;
    target.routeEmptyLL = null;
    target.routeLL = null;
    target.learnLL = null;
    target.pullTimeTv = null;
    target.recyclerView = null;
    target.pull_scroll_view = null;
  }
}
