/*
 * Binds six views of MineFeedBackActivity by id and type. net_error_btn is wired to the activity's
 * onClick through a DebouncingOnClickListener. unbind nulls every field and removes that listener.
 * A missing id or wrong view type makes the constructor throw.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotor.wm.R;

public class MineFeedBackActivity_ViewBinding implements Unbinder {
  private MineFeedBackActivity target;

  /**
   * The button is kept here as well as in the activity field, so unbind can still clear its
   * listener after the activity field is nulled.
   */
  private View viewNetErrorBtn;

  @UiThread
  public MineFeedBackActivity_ViewBinding(MineFeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineFeedBackActivity_ViewBinding(final MineFeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
    target.ll_noNet = Utils.findRequiredViewAsType(source, R.id.ll_noNet, "field 'll_noNet'", LinearLayout.class);
    // The message names both the field and the onClick method, because this one view supplies
    // both.
    view = Utils.findRequiredView(source, R.id.net_error_btn, "field 'net_error_btn' and method 'onClick'");
    target.net_error_btn = Utils.castView(view, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    viewNetErrorBtn = view;
    // The debouncing listener filters rapid repeat clicks before calling onClick, so retry is not
    // fired twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    target.net_error_tv1 = Utils.findRequiredViewAsType(source, R.id.net_error_tv1, "field 'net_error_tv1'", TextView.class);
    target.net_error_tv2 = Utils.findRequiredViewAsType(source, R.id.net_error_tv2, "field 'net_error_tv2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFeedBackActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.ll_noNet = null;
    target.net_error_btn = null;
    target.tv_total = null;
    target.net_error_tv1 = null;
    target.net_error_tv2 = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    viewNetErrorBtn.setOnClickListener(null);
    viewNetErrorBtn = null;
  }
}
