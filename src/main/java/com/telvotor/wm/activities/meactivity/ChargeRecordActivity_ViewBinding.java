/*
 * Binds the charging record screen's views into the activity's fields by id and wires three
 * debounced click listeners: the settings icon, the guide's settings shortcut and the guide's
 * dismiss button. Each listener calls the matching activity method. unbind nulls every bound field
 * and detaches the three listeners, and calling it a second time throws.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.CommonErrorView;
import com.telvotor.wm.views.MyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ChargeRecordActivity_ViewBinding implements Unbinder {
  private ChargeRecordActivity target;

  /**
   * The views that receive listeners are kept here so unbind can detach them after the activity's
   * fields are cleared.
   */
  private View tvSettingView;

  private View imgSettingGuidView;

  private View imgGuidIknowView;

  @UiThread
  public ChargeRecordActivity_ViewBinding(ChargeRecordActivity target) {
    // Without an explicit root, ids are looked up under the window's decor view, which covers the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeRecordActivity_ViewBinding(final ChargeRecordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error built from its description string when the layout
    // has no view with that id.
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", ImageView.class);
    tvSettingView = view;
    // The debounced listener stops rapid repeat taps from opening the settings screen more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MyViewPager.class);
    target.linearNoRecord = Utils.findRequiredViewAsType(source, R.id.linear_no_record, "field 'linearNoRecord'", LinearLayout.class);
    target.linearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'linearContent'", LinearLayout.class);
    target.scrollNoRecord = Utils.findRequiredViewAsType(source, R.id.scroll_no_record, "field 'scrollNoRecord'", PullToRefreshScrollView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", CommonErrorView.class);
    target.imgGuidTitle = Utils.findRequiredViewAsType(source, R.id.img_guid_title, "field 'imgGuidTitle'", ImageView.class);
    // This view and img_guid_iknow are the two that the activity's setGuidEnable leaves enabled
    // while the guide is showing.
    view = Utils.findRequiredView(source, R.id.img_setting_guid, "field 'imgSettingGuid' and method 'onSetGuidClicked'");
    target.imgSettingGuid = Utils.castView(view, R.id.img_setting_guid, "field 'imgSettingGuid'", ImageView.class);
    imgSettingGuidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSetGuidClicked();
      }
    });
    // The dismiss button calls onGuidIKnowClicked, which hides the overlay and re-enables the rest
    // of the window.
    view = Utils.findRequiredView(source, R.id.img_guid_iknow, "field 'imgGuidIknow' and method 'onGuidIKnowClicked'");
    target.imgGuidIknow = Utils.castView(view, R.id.img_guid_iknow, "field 'imgGuidIknow'", ImageView.class);
    imgGuidIknowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGuidIKnowClicked();
      }
    });
    target.linearGuid = Utils.findRequiredViewAsType(source, R.id.linear_guid, "field 'linearGuid'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeRecordActivity target = this.target;
    // A second unbind throws here, because the target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvSetting = null;
    target.rlTabBar = null;
    target.magicIndicator = null;
    target.viewpager = null;
    target.linearNoRecord = null;
    target.linearContent = null;
    target.scrollNoRecord = null;
    target.errorView = null;
    target.imgGuidTitle = null;
    target.imgSettingGuid = null;
    target.imgGuidIknow = null;
    target.linearGuid = null;

    // The listeners are removed from the kept views so they no longer reach the activity after
    // unbinding.
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    imgSettingGuidView.setOnClickListener(null);
    imgSettingGuidView = null;
    imgGuidIknowView.setOnClickListener(null);
    imgGuidIknowView = null;
  }
}
