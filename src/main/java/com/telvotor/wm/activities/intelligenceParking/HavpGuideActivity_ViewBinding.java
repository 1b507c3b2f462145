/*
 * Binds eleven views of HavpGuideActivity's layout into the fields its @BindView annotations mark,
 * and clears them on unbind. A missing or wrongly typed view stops construction with an exception,
 * and unbind() may succeed only once.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class HavpGuideActivity_ViewBinding implements Unbinder {
  private HavpGuideActivity target;

  @UiThread
  public HavpGuideActivity_ViewBinding(HavpGuideActivity target) {
    // The search root is the decor view, so the activity's layout must be set first or every
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HavpGuideActivity_ViewBinding(HavpGuideActivity target, View source) {
    this.target = target;

    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_image = Utils.findRequiredView(source, R.id.left_image, "field 'left_image'");
    // The layout id is viewpager while the field is viewPager, so renaming one does not rename the
    // other.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.pagerNameTv = Utils.findRequiredViewAsType(source, R.id.pagerNameTv, "field 'pagerNameTv'", TextView.class);
    target.gobtn = Utils.findRequiredViewAsType(source, R.id.gobtn, "field 'gobtn'", Button.class);
    target.llt_page_indicator = Utils.findRequiredView(source, R.id.llt_page_indicator, "field 'llt_page_indicator'");
    // The four dots are bound one by one; the activity later gathers them into its page-ordered
    // list.
    target.point1 = Utils.findRequiredViewAsType(source, R.id.point1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.point2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.point3, "field 'point3'", ImageView.class);
    target.point4 = Utils.findRequiredViewAsType(source, R.id.point4, "field 'point4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HavpGuideActivity target = this.target;
    // Null target marks bindings already released, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields set in the constructor, so both lists must change together.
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
  }
}
