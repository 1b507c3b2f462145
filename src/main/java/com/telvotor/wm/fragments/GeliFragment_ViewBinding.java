/*
 * Connects GeliFragment's view fields and click handler to the inflated layout, then releases them
 * again. The constructor looks up each required view by id and casts it to the field's type. For
 * the four clickable views it keeps the view and installs a DebouncingOnClickListener that
 * forwards to target.onClick. unbind clears the target's fields and those listeners, and may be
 * called only once.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.Button;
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
import com.telvotor.wm.view.MiListView;

public class GeliFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private GeliFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View btnLoginGeliView;

  private View lookTvView;

  private View noDeviceLookTvView;

  private View btGobindView;

  @UiThread
  public GeliFragment_ViewBinding(final GeliFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field from the
    // description string in the message.
    target.net_error_btn = Utils.findRequiredViewAsType(source, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    target.net_error_lay = Utils.findRequiredView(source, R.id.net_error_lay, "field 'net_error_lay'");
    target.ll_binded_geli = Utils.findRequiredViewAsType(source, R.id.ll_binded_geli, "field 'll_binded_geli'", LinearLayout.class);
    target.ll_unbind_geli = Utils.findRequiredViewAsType(source, R.id.ll_unbind_geli, "field 'll_unbind_geli'", LinearLayout.class);
    // A single lookup serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_login_geli, "field 'btn_login_geli' and method 'onClick'");
    target.btn_login_geli = Utils.castView(view, R.id.btn_login_geli, "field 'btn_login_geli'", Button.class);
    btnLoginGeliView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lookTv, "field 'lookTv' and method 'onClick'");
    target.lookTv = Utils.castView(view, R.id.lookTv, "field 'lookTv'", TextView.class);
    lookTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView, "field 'listView'", MiListView.class);
    target.scrollMe = Utils.findRequiredViewAsType(source, R.id.scroll_me, "field 'scrollMe'", PullToRefreshScrollView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", RelativeLayout.class);
    target.lodingBg = Utils.findRequiredViewAsType(source, R.id.loding_bg, "field 'lodingBg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.noDeviceLookTv, "field 'noDeviceLookTv' and method 'onClick'");
    target.noDeviceLookTv = Utils.castView(view, R.id.noDeviceLookTv, "field 'noDeviceLookTv'", TextView.class);
    noDeviceLookTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // bt_gobind has no field in the fragment; only its listener is set.
    view = Utils.findRequiredView(source, R.id.bt_gobind, "method 'onClick'");
    btGobindView = view;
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
    GeliFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.net_error_btn = null;
    target.net_error_lay = null;
    target.ll_binded_geli = null;
    target.ll_unbind_geli = null;
    target.btn_login_geli = null;
    target.lookTv = null;
    target.listView = null;
    target.scrollMe = null;
    target.noData = null;
    target.lodingBg = null;
    target.noDeviceLookTv = null;

    // Removing the listeners stops these views from holding a reference to the fragment.
    btnLoginGeliView.setOnClickListener(null);
    btnLoginGeliView = null;
    lookTvView.setOnClickListener(null);
    lookTvView = null;
    noDeviceLookTvView.setOnClickListener(null);
    noDeviceLookTvView = null;
    btGobindView.setOnClickListener(null);
    btGobindView = null;
  }
}
