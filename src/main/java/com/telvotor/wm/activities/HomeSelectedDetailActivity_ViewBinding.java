/*
 * Connects HomeSelectedDetailActivity's view fields and click handlers to views found under a root
 * view, and undoes this in unbind. The constructor looks up each required view by id, casts it,
 * stores it in the activity and wires its clicks to activity methods. unbind clears those fields
 * and listeners in one pass and may only run once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.CommonErrorView;
import com.tencent.smtt.sdk.WebView;

public class HomeSelectedDetailActivity_ViewBinding implements Unbinder {
  private HomeSelectedDetailActivity target;
  /**
   * Views that carry click listeners are kept so unbind can remove those listeners.
   */
  private View viewIvTopBack;
  private View viewLinearTitle;
  private View viewTvTopRightText;

  @UiThread
  public HomeSelectedDetailActivity_ViewBinding(HomeSelectedDetailActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeSelectedDetailActivity_ViewBinding(final HomeSelectedDetailActivity target,
      View source) {
    this.target = target;

    target.webViewDetail = Utils.findRequiredViewAsType(source, R.id.web_view_detail, "field 'webViewDetail'", WebView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", CommonErrorView.class);
    View view;
    // findRequiredView throws if the id is missing, and the description string is only used in
    // that error message.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onViewClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    viewIvTopBack = view;
    // DebouncingOnClickListener ignores clicks that arrive before an earlier click has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.txtTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'txtTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_title, "field 'linearTitle' and method 'onTitleBarClick'");
    target.linearTitle = Utils.castView(view, R.id.linear_title, "field 'linearTitle'", LinearLayout.class);
    viewLinearTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleBarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topRightText, "field 'tvTopRightText' and method 'onShareClicked'");
    target.tvTopRightText = Utils.castView(view, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    viewTvTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSelectedDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewDetail = null;
    target.errorView = null;
    target.ivTopBack = null;
    target.txtTopTitle = null;
    target.linearTitle = null;
    target.tvTopRightText = null;

    // Removing the listeners stops the views from holding the activity through their click
    // handlers.
    viewIvTopBack.setOnClickListener(null);
    viewIvTopBack = null;
    viewLinearTitle.setOnClickListener(null);
    viewLinearTitle = null;
    viewTvTopRightText.setOnClickListener(null);
    viewTvTopRightText = null;
  }
}
