/*
 * Connects QQMusicBindActivity's layout views to its fields and routes clicks on iv_topBack,
 * qq_login and wechat_login to onViewClicked. The constructor looks up each view by id, and
 * ButterKnife's Utils throws if a view is missing or has the wrong type. It keeps the three
 * clickable views so that unbind can detach their listeners. unbind clears every field and
 * listener and may run only once per binding.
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

public class QQMusicBindActivity_ViewBinding implements Unbinder {
  private QQMusicBindActivity target;

  private View topBackClick;
  private View qqLoginClick;
  private View wechatLoginClick;

  @UiThread
  public QQMusicBindActivity_ViewBinding(QQMusicBindActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QQMusicBindActivity_ViewBinding(final QQMusicBindActivity target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onViewClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    topBackClick = view;
    // The ButterKnife debouncing listener collapses rapid repeat taps, so a quick double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.textBg = Utils.findRequiredViewAsType(source, R.id.text_bg, "field 'textBg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.qq_login, "field 'qqLogin' and method 'onViewClicked'");
    target.qqLogin = Utils.castView(view, R.id.qq_login, "field 'qqLogin'", LinearLayout.class);
    qqLoginClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_login, "field 'wechatLogin' and method 'onViewClicked'");
    target.wechatLogin = Utils.castView(view, R.id.wechat_login, "field 'wechatLogin'", LinearLayout.class);
    wechatLoginClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QQMusicBindActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.textBg = null;
    target.qqLogin = null;
    target.wechatLogin = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous click handlers.
    topBackClick.setOnClickListener(null);
    topBackClick = null;
    qqLoginClick.setOnClickListener(null);
    qqLoginClick = null;
    wechatLoginClick.setOnClickListener(null);
    wechatLoginClick = null;
  }
}
