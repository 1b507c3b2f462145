/*
 * Binds an IotCategoryAdapter.ViewHolder's category text, marker view and row layout to their
 * views by id. unbind clears the fields again and may be called only once.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class IotCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IotCategoryAdapter.ViewHolder target;

  @UiThread
  public IotCategoryAdapter$ViewHolder_ViewBinding(IotCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    // view_category is bound as a plain View, so no type check is made for it.
    target.view_category = Utils.findRequiredView(source, R.id.view_category, "field 'view_category'");
    target.rl_category = Utils.findRequiredViewAsType(source, R.id.rl_category, "field 'rl_category'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IotCategoryAdapter.ViewHolder target = this.target;
    // A repeated unbind ends here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
    target.view_category = null;
    target.rl_category = null;
  }
}
