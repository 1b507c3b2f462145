/*
 * Connects the activity's annotated view fields to views found by id, searching the window's decor
 * view unless a source view is given. Each of the six fields is looked up and cast;
 * goodsRecyclerView is not bound here but is taken from scrollHome in innitData. unbind nulls
 * every field and can succeed only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.PullToRefreshRecyclerView;

public class IotGoodSearchAtivity_ViewBinding implements Unbinder {
  private IotGoodSearchAtivity target;

  @UiThread
  public IotGoodSearchAtivity_ViewBinding(IotGoodSearchAtivity target) {
    // Uses the whole window decor view as the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IotGoodSearchAtivity_ViewBinding(IotGoodSearchAtivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.left_iv = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'left_iv'", ImageView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.rl_search_good = Utils.findRequiredViewAsType(source, R.id.rl_search_good, "field 'rl_search_good'", RelativeLayout.class);
    target.et_search_good = Utils.findRequiredViewAsType(source, R.id.et_search_good, "field 'et_search_good'", EditText.class);
    target.scrollHome = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'scrollHome'", PullToRefreshRecyclerView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IotGoodSearchAtivity target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the activity.
    this.target = null;

    target.left_iv = null;
    target.topView = null;
    target.rl_search_good = null;
    target.et_search_good = null;
    target.scrollHome = null;
    target.rl_empty = null;
  }
}
