/*
 * Connects BaiduAccountLoginFailedActivity's close label and its authorise button to the activity,
 * sending clicks on both to its single onClick. The tv_topBack view is also stored in the activity
 * field. Each clickable view is kept here so unbind can remove its listener after nulling target,
 * and a second unbind throws.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BaiduAccountLoginFailedActivity_ViewBinding implements Unbinder {
  private BaiduAccountLoginFailedActivity target;

  private View topBackView;

  /**
   * bt_author has no activity field, so this reference is the only way unbind can reach it.
   */
  private View authorView;

  @UiThread
  public BaiduAccountLoginFailedActivity_ViewBinding(BaiduAccountLoginFailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduAccountLoginFailedActivity_ViewBinding(final BaiduAccountLoginFailedActivity target,
      View source) {
    this.target = target;

    View view;
    // tv_topBack is found once as a View, cast for the field, and given the listener; the cast
    // throws if the element is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_topBack, "field 'tv_topBack' and method 'onClick'");
    target.tv_topBack = Utils.castView(view, R.id.tv_topBack, "field 'tv_topBack'", TextView.class);
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both listeners pass the clicked view on, and onClick tells the two apart by id.
    view = Utils.findRequiredView(source, R.id.bt_author, "method 'onClick'");
    authorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduAccountLoginFailedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw through the check above.
    this.target = null;

    target.tv_topBack = null;

    topBackView.setOnClickListener(null);
    topBackView = null;
    // Removing each listener drops its captured reference to the activity.
    authorView.setOnClickListener(null);
    authorView = null;
  }
}
