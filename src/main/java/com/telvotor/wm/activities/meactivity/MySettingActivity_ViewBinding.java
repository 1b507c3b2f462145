/*
 * Binds the settings screen's views to fields of a MySettingActivity and sends clicks on twelve of
 * them to that activity's single onClick(View) method, following ButterKnife's Unbinder contract.
 * The constructor looks up each view by id under the given root and casts it to the field's type.
 * For each clickable view it also keeps the view in a private field and attaches a
 * DebouncingOnClickListener. unbind() undoes this: it clears every activity field it set, then
 * detaches each stored listener, and it may run only once per binding.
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

import com.telvotor.wm.R;

public class MySettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind() sets it to null and treats that null as the sign that
   * unbinding already happened.
   */
  private MySettingActivity target;

  /**
   * Each ...View field holds one clicked view only so that unbind() can remove its listener; the
   * activity's own field for the same view is cleared separately.
   */
  private View rlXcmdView;

  private View toWelcomeView;

  private View ivXdcheckView;

  private View ivToogleView;

  private View rlAccountSafetyView;

  private View rlContactUsView;

  private View rlVersionIntroduceView;

  private View rlCheckVersionView;

  private View btLoginOutView;

  private View rlNewsRemindSetView;

  private View rlNewsRemindSet2View;

  /**
   * The only clickable view with no matching field on the activity, so this reference is the only
   * handle unbind() has on it.
   */
  private View xdGuideQuiteIvView;

  /**
   * Binds against the activity window's decor view, so every id below must already exist in the
   * layout set on that window; call it after setContentView.
   */
  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed order and stop at the first failure. findRequiredView throws
   * IllegalStateException, naming the field and method from the description string, when an id is
   * absent; castView throws when the view is not of the requested class. Fields bound before the
   * failure stay set.
   */
  @UiThread
  public MySettingActivity_ViewBinding(final MySettingActivity target, View source) {
    this.target = target;

    View view;
    // The same view is cast into the activity field and also kept locally for later listener
    // removal, so both refer to one object.
    view = Utils.findRequiredView(source, R.id.rl_xcmd, "field 'rl_xcmd' and method 'onClick'");
    target.rl_xcmd = Utils.castView(view, R.id.rl_xcmd, "field 'rl_xcmd'", RelativeLayout.class);
    rlXcmdView = view;
    // All clickable views share target.onClick, which receives the clicked View, so the activity
    // must tell the sources apart by that view. The debouncing wrapper drops a repeat click that
    // arrives before it re-arms.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are fetched and cast in one call and get no local reference,
    // since unbind() only needs to null the activity field.
    target.rl_xcmd2 = Utils.findRequiredViewAsType(source, R.id.rl_xcmd2, "field 'rl_xcmd2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.toWelcome, "field 'toWelcome' and method 'onClick'");
    target.toWelcome = Utils.castView(view, R.id.toWelcome, "field 'toWelcome'", RelativeLayout.class);
    toWelcomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rl_ly = Utils.findRequiredViewAsType(source, R.id.rl_ly, "field 'rl_ly'", RelativeLayout.class);
    target.rl_ly2 = Utils.findRequiredViewAsType(source, R.id.rl_ly2, "field 'rl_ly2'", RelativeLayout.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.xcmdTv = Utils.findRequiredViewAsType(source, R.id.xcmdTv, "field 'xcmdTv'", TextView.class);
    target.xcmdTv2 = Utils.findRequiredViewAsType(source, R.id.xcmdTv2, "field 'xcmdTv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_xdcheck, "field 'iv_xdcheck' and method 'onClick'");
    target.iv_xdcheck = Utils.castView(view, R.id.iv_xdcheck, "field 'iv_xdcheck'", ImageView.class);
    ivXdcheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rl_xd = Utils.findRequiredViewAsType(source, R.id.rl_xd, "field 'rl_xd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_toogle, "field 'iv_toogle' and method 'onClick'");
    target.iv_toogle = Utils.castView(view, R.id.iv_toogle, "field 'iv_toogle'", ImageView.class);
    ivToogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rl_newsRemindSet_Dot = Utils.findRequiredViewAsType(source, R.id.rl_newsRemindSet_Dot, "field 'rl_newsRemindSet_Dot'", ImageView.class);
    target.iv_toogle2 = Utils.findRequiredViewAsType(source, R.id.iv_toogle2, "field 'iv_toogle2'", ImageView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_accountSafety, "field 'rlAccountSafety' and method 'onClick'");
    target.rlAccountSafety = Utils.castView(view, R.id.rl_accountSafety, "field 'rlAccountSafety'", RelativeLayout.class);
    rlAccountSafetyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contactUs, "field 'rlContactUs' and method 'onClick'");
    target.rlContactUs = Utils.castView(view, R.id.rl_contactUs, "field 'rlContactUs'", RelativeLayout.class);
    rlContactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_versionIntroduce, "field 'rlVersionIntroduce' and method 'onClick'");
    target.rlVersionIntroduce = Utils.castView(view, R.id.rl_versionIntroduce, "field 'rlVersionIntroduce'", RelativeLayout.class);
    rlVersionIntroduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.notReadImage = Utils.findRequiredViewAsType(source, R.id.notRead_Image, "field 'notReadImage'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_checkVersion, "field 'rlCheckVersion' and method 'onClick'");
    target.rlCheckVersion = Utils.castView(view, R.id.rl_checkVersion, "field 'rlCheckVersion'", RelativeLayout.class);
    rlCheckVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_loginOut, "field 'btLoginOut' and method 'onClick'");
    target.btLoginOut = Utils.castView(view, R.id.bt_loginOut, "field 'btLoginOut'", LinearLayout.class);
    btLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_newsRemindSet, "field 'rl_newsRemindSet' and method 'onClick'");
    target.rl_newsRemindSet = Utils.castView(view, R.id.rl_newsRemindSet, "field 'rl_newsRemindSet'", RelativeLayout.class);
    rlNewsRemindSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_newsRemindSet2, "field 'rl_newsRemindSet2' and method 'onClick'");
    target.rl_newsRemindSet2 = Utils.castView(view, R.id.rl_newsRemindSet2, "field 'rl_newsRemindSet2'", RelativeLayout.class);
    rlNewsRemindSet2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two are bound as plain View with no cast, so the activity fields must accept View.
    target.activity_mine_seting_main = Utils.findRequiredView(source, R.id.activity_mine_seting_main, "field 'activity_mine_seting_main'");
    target.activity_mine_seting_guide = Utils.findRequiredView(source, R.id.activity_mine_seting_guide, "field 'activity_mine_seting_guide'");
    // The description names only the method: a missing id still throws, but no activity field is
    // assigned.
    view = Utils.findRequiredView(source, R.id.xd_guide_quite_iv, "method 'onClick'");
    xdGuideQuiteIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because the first call nulled target; this check
   * runs before anything else is touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    MySettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the view tree be released while the activity object lives
    // on. Any later use of these fields fails with NullPointerException.
    target.rl_xcmd = null;
    target.rl_xcmd2 = null;
    target.toWelcome = null;
    target.rl_ly = null;
    target.rl_ly2 = null;
    target.topPadding = null;
    target.xcmdTv = null;
    target.xcmdTv2 = null;
    target.iv_xdcheck = null;
    target.rl_xd = null;
    target.iv_toogle = null;
    target.rl_newsRemindSet_Dot = null;
    target.iv_toogle2 = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.rlAccountSafety = null;
    target.rlContactUs = null;
    target.rlVersionIntroduce = null;
    target.notReadImage = null;
    target.ivArrow = null;
    target.rlCheckVersion = null;
    target.btLoginOut = null;
    target.rl_newsRemindSet = null;
    target.rl_newsRemindSet2 = null;
    target.activity_mine_seting_main = null;
    target.activity_mine_seting_guide = null;

    // Each anonymous listener captures the target activity, so removing it breaks the view's hold
    // on that activity; the stored reference is then cleared too.
    rlXcmdView.setOnClickListener(null);
    rlXcmdView = null;
    toWelcomeView.setOnClickListener(null);
    toWelcomeView = null;
    ivXdcheckView.setOnClickListener(null);
    ivXdcheckView = null;
    ivToogleView.setOnClickListener(null);
    ivToogleView = null;
    rlAccountSafetyView.setOnClickListener(null);
    rlAccountSafetyView = null;
    rlContactUsView.setOnClickListener(null);
    rlContactUsView = null;
    rlVersionIntroduceView.setOnClickListener(null);
    rlVersionIntroduceView = null;
    rlCheckVersionView.setOnClickListener(null);
    rlCheckVersionView = null;
    btLoginOutView.setOnClickListener(null);
    btLoginOutView = null;
    rlNewsRemindSetView.setOnClickListener(null);
    rlNewsRemindSetView = null;
    rlNewsRemindSet2View.setOnClickListener(null);
    rlNewsRemindSet2View = null;
    xdGuideQuiteIvView.setOnClickListener(null);
    xdGuideQuiteIvView = null;
  }
}
