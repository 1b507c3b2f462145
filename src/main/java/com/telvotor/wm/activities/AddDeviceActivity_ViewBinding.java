/*
 * Wires the views of AddDeviceActivity's layout into its fields and sends taps on the back arrow
 * to onbackClicked, then undoes both on unbind. The constructor looks up each id under a root
 * view, checks it against the field's class, and puts a debouncing click listener on iv_topBack.
 * That back view is kept here so unbind can detach its listener. unbind may run only once, because
 * it clears target first and a second call throws.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null in unbind, and that null is how a
   * repeated unbind is detected.
   */
  private AddDeviceActivity target;

  /**
   * Held only so unbind can remove the listener from iv_topBack, since no activity field receives
   * that view.
   */
  private View topBackView;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set or
    // every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", TextView.class);
    target.net_error_btn = Utils.findRequiredViewAsType(source, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    target.pull_scroll_view = Utils.findRequiredViewAsType(source, R.id.pull_scroll_view, "field 'pull_scroll_view'", PullToRefreshScrollView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.net_error_lay = Utils.findRequiredViewAsType(source, R.id.net_error_lay, "field 'net_error_lay'", RelativeLayout.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.recylerview = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'recylerview'", RecyclerView.class);
    target.nodata_rel = Utils.findRequiredViewAsType(source, R.id.nodata_rel, "field 'nodata_rel'", RelativeLayout.class);
    target.nodata_tv = Utils.findRequiredViewAsType(source, R.id.nodata_tv, "field 'nodata_tv'", TextView.class);
    target.btn_bind_mi = Utils.findRequiredViewAsType(source, R.id.btn_bind_mi, "field 'btn_bind_mi'", Button.class);
    target.btn_bind_gree = Utils.findRequiredViewAsType(source, R.id.btn_bind_gree, "field 'btn_bind_gree'", Button.class);
    // Only a click handler is bound for iv_topBack, so the view is found as a plain View and never
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
    topBackView = view;
    // The debouncing listener swallows rapid repeat taps, so a double tap does not call
    // onbackClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // A second unbind fails fast here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button2 = null;
    target.net_error_btn = null;
    target.pull_scroll_view = null;
    target.topView = null;
    target.net_error_lay = null;
    target.tv_topTitle = null;
    target.recylerview = null;
    target.nodata_rel = null;
    target.nodata_tv = null;
    target.btn_bind_mi = null;
    target.btn_bind_gree = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps it reachable.
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
