/*
 * Binds the view fields of RpaCircleGuideActivity by resource ID and clears them again on unbind.
 * The one-argument constructor searches the activity's window decor view, so it must run after the
 * content layout is set.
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

public class RpaCircleGuideActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private RpaCircleGuideActivity target;

  @UiThread
  public RpaCircleGuideActivity_ViewBinding(RpaCircleGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RpaCircleGuideActivity_ViewBinding(RpaCircleGuideActivity target, View source) {
    this.target = target;

    // Each lookup requires the ID under source and casts the view to the given class; the string
    // names the field in the error raised when the view is missing.
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.starting_tv = Utils.findRequiredViewAsType(source, R.id.starting_tv, "field 'starting_tv'", TextView.class);
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    // topView is declared as a plain View, so it is looked up without a type cast.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.circleRel = Utils.findRequiredViewAsType(source, R.id.circleRel, "field 'circleRel'", RelativeLayout.class);
    target.timeLL = Utils.findRequiredViewAsType(source, R.id.timeLL, "field 'timeLL'", LinearLayout.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RpaCircleGuideActivity target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views.
    target.animation_Iv = null;
    target.starting_tv = null;
    target.left_tv = null;
    target.tv_topTitle = null;
    target.status_tv = null;
    target.topView = null;
    target.circleRel = null;
    target.timeLL = null;
    target.timeTv = null;
  }
}
