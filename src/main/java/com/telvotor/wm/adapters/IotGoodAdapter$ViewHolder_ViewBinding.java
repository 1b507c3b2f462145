/*
 * Connects the views of one goods list item to the fields of an IotGoodAdapter.ViewHolder, and
 * later disconnects them. The constructor looks up each view by resource id inside the source view
 * and assigns it to the matching holder field. unbind sets those same fields back to null. Each
 * instance can be unbound only once.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class IotGoodAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It stays non-null until unbind runs, and null is what marks the
   * bindings as cleared.
   */
  private IotGoodAdapter.ViewHolder target;

  @UiThread
  public IotGoodAdapter$ViewHolder_ViewBinding(IotGoodAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails with an exception if source has no view with this id, or if that view is not an
    // ImageView. The quoted field name is used in that error message.
    target.iv_good_icon = Utils.findRequiredViewAsType(source, R.id.iv_good_icon, "field 'iv_good_icon'", ImageView.class);
    target.tv_good_decribe = Utils.findRequiredViewAsType(source, R.id.tv_good_decribe, "field 'tv_good_decribe'", TextView.class);
    target.tv_good_price = Utils.findRequiredViewAsType(source, R.id.tv_good_price, "field 'tv_good_price'", TextView.class);
    target.btn_good_buy = Utils.findRequiredViewAsType(source, R.id.btn_good_buy, "field 'btn_good_buy'", Button.class);
    // view_good is declared as a plain View, so it needs no type check or cast.
    target.view_good = Utils.findRequiredView(source, R.id.view_good, "field 'view_good'");
    target.rl_good_price = Utils.findRequiredViewAsType(source, R.id.rl_good_price, "field 'rl_good_price'", RelativeLayout.class);
    target.rl_good_coming_soon = Utils.findRequiredViewAsType(source, R.id.rl_good_coming_soon, "field 'rl_good_coming_soon'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IotGoodAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the null check above catches any
    // later call.
    this.target = null;

    target.iv_good_icon = null;
    target.tv_good_decribe = null;
    target.tv_good_price = null;
    target.btn_good_buy = null;
    target.view_good = null;
    target.rl_good_price = null;
    target.rl_good_coming_soon = null;
  }
}
