/*
 * Binds BaiduMapLoginActivity's avatar, nickname and top back views and sends clicks on the back
 * text and both login buttons to its onClick. Construction looks each view up by id and fails if
 * one is missing; unbind clears the activity's fields and the stored views' listeners and may run
 * only once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BaiduMapLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to detect a second call.
   */
  private BaiduMapLoginActivity target;

  /**
   * Kept so unbind can detach this view's click listener; the two fields below serve the same
   * purpose.
   */
  private View view7f0805cb;

  private View view7f0800a6;

  private View view7f0800ad;

  @UiThread
  public BaiduMapLoginActivity_ViewBinding(BaiduMapLoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduMapLoginActivity_ViewBinding(final BaiduMapLoginActivity target, View source) {
    this.target = target;

    View view;
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.tv_nickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tv_nickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_topBack, "field 'tv_topBack' and method 'onClick'");
    target.tv_topBack = Utils.castView(view, R.id.tv_topBack, "field 'tv_topBack'", TextView.class);
    view7f0805cb = view;
    // The debouncing listener filters rapid repeat clicks, then forwards to onClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_loginBaiduMap, "method 'onClick'");
    view7f0800ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancellLoginBaiduMap, "method 'onClick'");
    view7f0800a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduMapLoginActivity target = this.target;
    // A second unbind throws rather than touching fields it has already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_photo = null;
    target.tv_nickName = null;
    target.tv_topBack = null;

    // Removing listeners drops the views' references to the activity through the anonymous click
    // handlers.
    view7f0805cb.setOnClickListener(null);
    view7f0805cb = null;
    view7f0800ad.setOnClickListener(null);
    view7f0800ad = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
  }
}
