/*
 * Binds twenty views of AuthorizationPickActivity to its fields and nulls them all on unbind,
 * following the Butter Knife Unbinder pattern. The set is seven TextViews, one ImageView, one
 * RelativeLayout, four LinearLayouts, six LoopViews and one Button. When only the target is
 * passed, the activity's decor view is the lookup root, so the window must already hold the
 * layout. Each constructor assignment has a matching null assignment in unbind.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;

public class AuthorizationPickActivity_ViewBinding implements Unbinder {
  private AuthorizationPickActivity target;

  @UiThread
  public AuthorizationPickActivity_ViewBinding(AuthorizationPickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorizationPickActivity_ViewBinding(AuthorizationPickActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType stops at the first id it cannot find or cast. The target then keeps
    // only the fields assigned before that point.
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.startYears = Utils.findRequiredViewAsType(source, R.id.start_years, "field 'startYears'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.linStar = Utils.findRequiredViewAsType(source, R.id.lin_star, "field 'linStar'", LinearLayout.class);
    // loopView_1 and loopView1 are two distinct fields on two distinct ids. Renaming one must not
    // merge it with the other, or one LoopView will go unbound.
    target.loopView_1 = Utils.findRequiredViewAsType(source, R.id.loopView_1, "field 'loopView_1'", LoopView.class);
    target.loopView2 = Utils.findRequiredViewAsType(source, R.id.loopView2, "field 'loopView2'", LoopView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", LinearLayout.class);
    target.endYears = Utils.findRequiredViewAsType(source, R.id.end_years, "field 'endYears'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.linEnd = Utils.findRequiredViewAsType(source, R.id.lin_end, "field 'linEnd'", LinearLayout.class);
    target.loopView4 = Utils.findRequiredViewAsType(source, R.id.loopView4, "field 'loopView4'", LoopView.class);
    target.loopView5 = Utils.findRequiredViewAsType(source, R.id.loopView5, "field 'loopView5'", LoopView.class);
    target.selector2 = Utils.findRequiredViewAsType(source, R.id.selector2, "field 'selector2'", LinearLayout.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
    // These last two LoopViews are bound after the button, so the assignments are not grouped by
    // field name. unbind clears them in the same order.
    target.loopView1 = Utils.findRequiredViewAsType(source, R.id.loopView1, "field 'loopView1'", LoopView.class);
    target.loopView_3 = Utils.findRequiredViewAsType(source, R.id.loopView_3, "field 'loopView_3'", LoopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizationPickActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching a released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // A field added to the constructor must also be nulled in this list, or the activity keeps a
    // reference to its view after unbinding.
    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.startYears = null;
    target.startTime = null;
    target.linStar = null;
    target.loopView_1 = null;
    target.loopView2 = null;
    target.selector = null;
    target.endYears = null;
    target.endTime = null;
    target.linEnd = null;
    target.loopView4 = null;
    target.loopView5 = null;
    target.selector2 = null;
    target.btSubmit = null;
    target.loopView1 = null;
    target.loopView_3 = null;
  }
}
