/*
 * Binds the views of HavpCircleGuideActivity's layout into its fields and releases them again. The
 * constructor looks up each id under a source view and stores it in the matching field of the
 * activity. unbind() may succeed only once, and it nulls those same fields so the activity stops
 * holding them.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class HavpCircleGuideActivity_ViewBinding implements Unbinder {
  private HavpCircleGuideActivity target;

  @UiThread
  public HavpCircleGuideActivity_ViewBinding(HavpCircleGuideActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HavpCircleGuideActivity_ViewBinding(HavpCircleGuideActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under the source view or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.starting_tv = Utils.findRequiredViewAsType(source, R.id.starting_tv, "field 'starting_tv'", TextView.class);
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.timeLL = Utils.findRequiredViewAsType(source, R.id.timeLL, "field 'timeLL'", LinearLayout.class);
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.circleRel = Utils.findRequiredViewAsType(source, R.id.circleRel, "field 'circleRel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HavpCircleGuideActivity target = this.target;
    // Target doubles as the bound flag: once it is null, a second unbind throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animation_Iv = null;
    target.starting_tv = null;
    target.left_tv = null;
    target.tv_topTitle = null;
    target.status_tv = null;
    target.timeTv = null;
    target.timeLL = null;
    target.topView = null;
    target.circleRel = null;
  }
}
