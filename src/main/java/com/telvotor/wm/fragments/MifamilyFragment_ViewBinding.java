/*
 * Binds the views of an inflated layout to a MifamilyFragment's fields and releases them again.
 * The constructor resolves each view by id from the root and assigns it. unbind nulls every one of
 * those fields and the stored fragment, so the view tree is no longer reachable through the
 * fragment. unbind is valid once per binding, and a repeat call throws.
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
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.MiListView;

public class MifamilyFragment_ViewBinding implements Unbinder {
  private MifamilyFragment target;

  @UiThread
  public MifamilyFragment_ViewBinding(MifamilyFragment target, View source) {
    this.target = target;

    target.net_error_btn = Utils.findRequiredViewAsType(source, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    // net_error_lay and has_lay are fetched without a class argument, so they hold plain Views and
    // only a missing id makes the lookup fail.
    target.net_error_lay = Utils.findRequiredView(source, R.id.net_error_lay, "field 'net_error_lay'");
    target.has_lay = Utils.findRequiredView(source, R.id.has_lay, "field 'has_lay'");
    target.ll_sugest = Utils.findRequiredViewAsType(source, R.id.ll_sugest, "field 'll_sugest'", LinearLayout.class);
    target.bt_iKonow = Utils.findRequiredViewAsType(source, R.id.bt_iKonow, "field 'bt_iKonow'", Button.class);
    target.bt_gobind = Utils.findRequiredViewAsType(source, R.id.bt_gobind, "field 'bt_gobind'", Button.class);
    // The field name and the id pullRefreshListView differ, so renaming that id in the layout
    // breaks this required lookup.
    target.listView = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView, "field 'listView'", MiListView.class);
    target.scrollMe = Utils.findRequiredViewAsType(source, R.id.scroll_me, "field 'scrollMe'", PullToRefreshScrollView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", RelativeLayout.class);
    target.lodingBg = Utils.findRequiredViewAsType(source, R.id.loding_bg, "field 'lodingBg'", TextView.class);
    target.noBindLookTv = Utils.findRequiredViewAsType(source, R.id.noBindLookTv, "field 'noBindLookTv'", TextView.class);
    target.noDeviceLookTv = Utils.findRequiredViewAsType(source, R.id.noDeviceLookTv, "field 'noDeviceLookTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MifamilyFragment target = this.target;
    // A null target, left by an earlier unbind, is the only record that the bindings were already
    // released, hence the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.net_error_btn = null;
    target.net_error_lay = null;
    target.has_lay = null;
    target.ll_sugest = null;
    target.bt_iKonow = null;
    target.bt_gobind = null;
    target.listView = null;
    target.scrollMe = null;
    target.noData = null;
    target.lodingBg = null;
    target.noBindLookTv = null;
    target.noDeviceLookTv = null;
  }
}
