/*
 * Looks up each view field of RpaGuideActivity by id in a source view and assigns it, typed where
 * the field needs a subtype, and unbind sets all of them back to null. Creating the binding fills
 * the fields, and unbind must be called at most once.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class RpaGuideActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings are already cleared.
   */
  private RpaGuideActivity target;

  @UiThread
  public RpaGuideActivity_ViewBinding(RpaGuideActivity target) {
    // Uses the window's decor view as the source so that every id in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RpaGuideActivity_ViewBinding(RpaGuideActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the error text, so a missing id or a view of the wrong type
    // fails here with the field named.
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    // topView, left_image and llt_page_indicator are declared as plain View, so they need no type
    // check.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_image = Utils.findRequiredView(source, R.id.left_image, "field 'left_image'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.pagerNameTv = Utils.findRequiredViewAsType(source, R.id.pagerNameTv, "field 'pagerNameTv'", TextView.class);
    target.gobtn = Utils.findRequiredViewAsType(source, R.id.gobtn, "field 'gobtn'", Button.class);
    target.llt_page_indicator = Utils.findRequiredView(source, R.id.llt_page_indicator, "field 'llt_page_indicator'");
    target.point1 = Utils.findRequiredViewAsType(source, R.id.point1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.point2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.point3, "field 'point3'", ImageView.class);
    target.point4 = Utils.findRequiredViewAsType(source, R.id.point4, "field 'point4'", ImageView.class);
    target.ll_rpa_guide = Utils.findRequiredViewAsType(source, R.id.ll_rpa_guide, "field 'll_rpa_guide'", LinearLayout.class);
    target.rl_rpa_guide_in = Utils.findRequiredViewAsType(source, R.id.rl_rpa_guide_in, "field 'rl_rpa_guide_in'", RelativeLayout.class);
    target.iv_rpa_guide_in = Utils.findRequiredViewAsType(source, R.id.iv_rpa_guide_in, "field 'iv_rpa_guide_in'", ImageView.class);
    target.iv_rpa_guide_out = Utils.findRequiredViewAsType(source, R.id.iv_rpa_guide_out, "field 'iv_rpa_guide_out'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RpaGuideActivity target = this.target;
    // A second unbind fails fast instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the target counts as unbound from here on.
    this.target = null;

    target.tv_topTitle = null;
    target.topView = null;
    target.left_image = null;
    target.viewPager = null;
    target.pagerNameTv = null;
    target.gobtn = null;
    target.llt_page_indicator = null;
    target.point1 = null;
    target.point2 = null;
    target.point3 = null;
    target.point4 = null;
    target.ll_rpa_guide = null;
    target.rl_rpa_guide_in = null;
    target.iv_rpa_guide_in = null;
    target.iv_rpa_guide_out = null;
  }
}
