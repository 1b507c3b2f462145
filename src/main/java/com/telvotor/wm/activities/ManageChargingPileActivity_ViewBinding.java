/*
 * Connects ManageChargingPileActivity's four view fields to views found by id. Clicks on the back
 * icon and the quit label both go to onViewClicked with the clicked view, which branches on its
 * id. unbind clears the fields and detaches both listeners, and it may run only once.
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
import com.telvotor.wm.view.PullToRefreshRecyclerView;

public class ManageChargingPileActivity_ViewBinding implements Unbinder {
  private ManageChargingPileActivity target;

  /**
   * Both click views are kept here so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View viewTopBack;

  private View viewQuit;

  @UiThread
  public ManageChargingPileActivity_ViewBinding(ManageChargingPileActivity target) {
    // The decor view is the search root, so every bound id must be in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManageChargingPileActivity_ViewBinding(final ManageChargingPileActivity target,
      View source) {
    this.target = target;

    View view;
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pulltorefreshlistview, "field 'pullToRefreshListView'", PullToRefreshRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onViewClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    viewTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'onViewClicked'");
    target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    viewQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageChargingPileActivity target = this.target;
    // A repeated call throws rather than reaching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.ivTopBack = null;
    target.tvTopRightText = null;
    target.tvQuit = null;

    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    viewQuit.setOnClickListener(null);
    viewQuit = null;
  }
}
