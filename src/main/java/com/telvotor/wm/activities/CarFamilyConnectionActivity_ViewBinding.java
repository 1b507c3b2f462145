/*
 * Binds CarFamilyConnectionActivity's annotated fields to views found by id, and routes clicks on
 * the back arrow to onbackClicked. The constructor fills every field and registers the listener.
 * unbind clears them again and can run only once per binding.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.views.MyViewPager;

public class CarFamilyConnectionActivity_ViewBinding implements Unbinder {
  private CarFamilyConnectionActivity target;

  private View topBackView;

  @UiThread
  public CarFamilyConnectionActivity_ViewBinding(CarFamilyConnectionActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarFamilyConnectionActivity_ViewBinding(final CarFamilyConnectionActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type; the quoted
    // field name appears in that error.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.tab1_rel = Utils.findRequiredViewAsType(source, R.id.tab1_rel, "field 'tab1_rel'", RelativeLayout.class);
    target.tab2_rel = Utils.findRequiredViewAsType(source, R.id.tab2_rel, "field 'tab2_rel'", RelativeLayout.class);
    target.tab3_rel = Utils.findRequiredViewAsType(source, R.id.tab3_rel, "field 'tab3_rel'", RelativeLayout.class);
    target.tab1_tv = Utils.findRequiredViewAsType(source, R.id.tab1_tv, "field 'tab1_tv'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", TextView.class);
    target.tab1_view = Utils.findRequiredView(source, R.id.tab1_view, "field 'tab1_view'");
    target.tab2_tv = Utils.findRequiredViewAsType(source, R.id.tab2_tv, "field 'tab2_tv'", TextView.class);
    target.tab2_view = Utils.findRequiredView(source, R.id.tab2_view, "field 'tab2_view'");
    target.tab3_tv = Utils.findRequiredViewAsType(source, R.id.tab3_tv, "field 'tab3_tv'", TextView.class);
    target.tab3_view = Utils.findRequiredView(source, R.id.tab3_view, "field 'tab3_view'");
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'mViewPager'", MyViewPager.class);
    // The description names the target method, so a missing back-arrow view produces an error that
    // mentions onbackClicked.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
    topBackView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a double tap does not run backAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarFamilyConnectionActivity target = this.target;
    // Clearing target first makes a second unbind fail with "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.tab1_rel = null;
    target.tab2_rel = null;
    target.tab3_rel = null;
    target.tab1_tv = null;
    target.button2 = null;
    target.tab1_view = null;
    target.tab2_tv = null;
    target.tab2_view = null;
    target.tab3_tv = null;
    target.tab3_view = null;
    target.textView = null;
    target.mViewPager = null;

    // Removing the listener drops the view's reference to the activity through the click handler.
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
