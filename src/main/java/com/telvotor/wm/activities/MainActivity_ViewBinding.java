/*
 * Connects MainActivity's view fields to views found by id under a root view, and sends clicks on
 * the three bottom tabs to the activity's tab handlers. The constructor fills every field and
 * attaches the listeners. unbind later clears those fields and removes the listeners, so it must
 * come after construction and may run only once. The three tab views are also kept in this
 * object's own fields, because unbind still needs them after the activity's fields are nulled.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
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

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private MainActivity target;

  /**
   * Tab views are held here rather than read back from the target, so their click listeners can
   * still be removed in unbind.
   */
  private View viewTabMe;

  private View viewTabControl;

  private View viewTabHome;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable tab. It holds the untyped view long enough to cast it into the
    // target field and to attach a listener to it.
    View view;
    // findRequiredView throws an IllegalStateException naming the quoted field when the id is
    // absent. A layout that lacks any bound id therefore fails here at construction, not later
    // through a null field.
    target.main_bottom = Utils.findRequiredView(source, R.id.main_bottom, "field 'main_bottom'");
    // The AsType variant also checks the view's class. A view of another type makes construction
    // fail instead of leaving a wrongly typed field.
    target.ivFeedBackTipsDot = Utils.findRequiredViewAsType(source, R.id.iv_feedBackTipsDot, "field 'ivFeedBackTipsDot'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'mViewPager'", MyViewPager.class);
    view = Utils.findRequiredView(source, R.id.id_tab_home, "field 'mTabHome' and method 'mTabHomeClick'");
    target.mTabHome = Utils.castView(view, R.id.id_tab_home, "field 'mTabHome'", LinearLayout.class);
    viewTabHome = view;
    // DebouncingOnClickListener drops a click that follows too closely on an accepted one, so a
    // quick double tap reaches mTabHomeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mTabHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_tab_control, "field 'mTabControl' and method 'mTabControlClick'");
    target.mTabControl = Utils.castView(view, R.id.id_tab_control, "field 'mTabControl'", LinearLayout.class);
    viewTabControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mTabControlClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_tab_me, "field 'mTabMe' and method 'mTabMeClick'");
    target.mTabMe = Utils.castView(view, R.id.id_tab_me, "field 'mTabMe'", RelativeLayout.class);
    viewTabMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mTabMeClick();
      }
    });
    // Tab icons and labels are bound without listeners. Only the three tab containers above
    // receive clicks.
    target.mImgHome = Utils.findRequiredViewAsType(source, R.id.id_tab_home_img, "field 'mImgHome'", ImageView.class);
    target.mImgControl = Utils.findRequiredViewAsType(source, R.id.id_tab_control_img, "field 'mImgControl'", ImageView.class);
    target.mImgMe = Utils.findRequiredViewAsType(source, R.id.id_tab_me_img, "field 'mImgMe'", ImageView.class);
    target.id_tab_home_text = Utils.findRequiredViewAsType(source, R.id.id_tab_home_text, "field 'id_tab_home_text'", TextView.class);
    target.id_tab_me_text_guide = Utils.findRequiredViewAsType(source, R.id.id_tab_me_text_guide, "field 'id_tab_me_text_guide'", TextView.class);
    target.topView_guide = Utils.findRequiredViewAsType(source, R.id.topView_guide, "field 'topView_guide'", LinearLayout.class);
    target.id_tab_control_text = Utils.findRequiredViewAsType(source, R.id.id_tab_control_text, "field 'id_tab_control_text'", TextView.class);
    target.id_tab_control_text_guide = Utils.findRequiredViewAsType(source, R.id.id_tab_control_text_guide, "field 'id_tab_control_text_guide'", TextView.class);
    target.id_tab_me_text = Utils.findRequiredViewAsType(source, R.id.id_tab_me_text, "field 'id_tab_me_text'", TextView.class);
    // Bound as a plain View, so no type check applies to this id.
    target.tab_control_virtual_guide = Utils.findRequiredView(source, R.id.tab_control_virtual_guide, "field 'tab_control_virtual_guide'");
    target.btn_virtual_experience_guide = Utils.findRequiredViewAsType(source, R.id.btn_virtual_experience_guide, "field 'btn_virtual_experience_guide'", ImageView.class);
    target.guide_quite_iv = Utils.findRequiredViewAsType(source, R.id.guide_quite_iv, "field 'guide_quite_iv'", ImageView.class);
    target.xd_main_text_iv = Utils.findRequiredViewAsType(source, R.id.xd_main_text_iv, "field 'xd_main_text_iv'", ImageView.class);
    target.xd_guide_quite_iv = Utils.findRequiredViewAsType(source, R.id.xd_guide_quite_iv, "field 'xd_guide_quite_iv'", ImageView.class);
    target.xd_guide_quite_iv_me = Utils.findRequiredViewAsType(source, R.id.xd_guide_quite_iv_me, "field 'xd_guide_quite_iv_me'", ImageView.class);
    target.xd_guide_rel = Utils.findRequiredViewAsType(source, R.id.xd_guide_rel, "field 'xd_guide_rel'", RelativeLayout.class);
    target.xd_guide_rel_me = Utils.findRequiredViewAsType(source, R.id.xd_guide_rel_me, "field 'xd_guide_rel_me'", RelativeLayout.class);
    target.rl_mineSetting = Utils.findRequiredViewAsType(source, R.id.rl_mineSetting, "field 'rl_mineSetting'", RelativeLayout.class);
    target.id_tab_me_guide = Utils.findRequiredViewAsType(source, R.id.id_tab_me_guide, "field 'id_tab_me_guide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the lines below can still reach the
    // activity.
    MainActivity target = this.target;
    // A second unbind stops here with an exception instead of touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled. Code that reads these fields after unbind gets
    // null.
    target.main_bottom = null;
    target.ivFeedBackTipsDot = null;
    target.mViewPager = null;
    target.mTabHome = null;
    target.mTabControl = null;
    target.mTabMe = null;
    target.mImgHome = null;
    target.mImgControl = null;
    target.mImgMe = null;
    target.id_tab_home_text = null;
    target.id_tab_me_text_guide = null;
    target.topView_guide = null;
    target.id_tab_control_text = null;
    target.id_tab_control_text_guide = null;
    target.id_tab_me_text = null;
    target.tab_control_virtual_guide = null;
    target.btn_virtual_experience_guide = null;
    target.guide_quite_iv = null;
    target.xd_main_text_iv = null;
    target.xd_guide_quite_iv = null;
    target.xd_guide_quite_iv_me = null;
    target.xd_guide_rel = null;
    target.xd_guide_rel_me = null;
    target.rl_mineSetting = null;
    target.id_tab_me_guide = null;

    // Listeners are removed from the stored tab views because each anonymous listener holds a
    // reference to the target activity.
    viewTabHome.setOnClickListener(null);
    viewTabHome = null;
    viewTabControl.setOnClickListener(null);
    viewTabControl = null;
    viewTabMe.setOnClickListener(null);
    viewTabMe = null;
  }
}
