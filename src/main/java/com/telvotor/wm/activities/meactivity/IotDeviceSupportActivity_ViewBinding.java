/*
 * Copies views from a source view into IotDeviceSupportActivity's annotated fields, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as the
 * source. Each lookup is a required-view call that names its field for the error it raises. unbind
 * nulls target first, so a second call throws IllegalStateException, and then sets every bound
 * field to null.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.PullToRefreshRecyclerView;

public class IotDeviceSupportActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as cleared.
   */
  private IotDeviceSupportActivity target;

  @UiThread
  public IotDeviceSupportActivity_ViewBinding(IotDeviceSupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IotDeviceSupportActivity_ViewBinding(IotDeviceSupportActivity target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_iv = Utils.findRequiredView(source, R.id.left_iv, "field 'left_iv'");
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.rv_categories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'rv_categories'", RecyclerView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.rl_haslay = Utils.findRequiredViewAsType(source, R.id.rl_haslay, "field 'rl_haslay'", RelativeLayout.class);
    target.net_error_btn = Utils.findRequiredViewAsType(source, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    target.net_error_lay = Utils.findRequiredView(source, R.id.net_error_lay, "field 'net_error_lay'");
    // The rv_goods id is cast to PullToRefreshRecyclerView and stored in scrollHome;
    // goodsRecyclerView is not bound here.
    target.scrollHome = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'scrollHome'", PullToRefreshRecyclerView.class);
    target.view_category = Utils.findRequiredView(source, R.id.view_category, "field 'view_category'");
    target.rl_search_good = Utils.findRequiredViewAsType(source, R.id.rl_search_good, "field 'rl_search_good'", RelativeLayout.class);
    target.et_search_good = Utils.findRequiredViewAsType(source, R.id.et_search_good, "field 'et_search_good'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IotDeviceSupportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // goodsRecyclerView is not cleared here, because it was never bound by this class.
    target.topView = null;
    target.left_iv = null;
    target.tv_topTitle = null;
    target.rv_categories = null;
    target.rl_empty = null;
    target.rl_bottom = null;
    target.rl_haslay = null;
    target.net_error_btn = null;
    target.net_error_lay = null;
    target.scrollHome = null;
    target.view_category = null;
    target.rl_search_good = null;
    target.et_search_good = null;
  }
}
