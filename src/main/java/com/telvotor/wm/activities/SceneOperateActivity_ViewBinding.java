/*
 * Connects a SceneOperateActivity to its layout with ButterKnife. The constructor fills eight view
 * fields by id, and it sets a click listener on the top back image that calls onbackClicked; that
 * image is not stored in the activity. unbind nulls those fields, removes the listener, and fails
 * if it is called a second time.
 */
package com.telvotor.wm.activities;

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

import com.telvotor.wm.R;
import com.telvotor.wm.view.PullToRefreshRecyclerView;

public class SceneOperateActivity_ViewBinding implements Unbinder {
  private SceneOperateActivity target;

  /**
   * Kept only so unbind can remove the back listener; the activity has no field for this view.
   */
  private View ivTopBackClickable;

  @UiThread
  public SceneOperateActivity_ViewBinding(SceneOperateActivity target) {
    // With no source given, views are looked up in the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneOperateActivity_ViewBinding(final SceneOperateActivity target, View source) {
    this.target = target;

    View view;
    target.net_error_btn = Utils.findRequiredViewAsType(source, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    // Bound as a plain View, so its layout element can be of any type.
    target.net_error_lay = Utils.findRequiredView(source, R.id.net_error_lay, "field 'net_error_lay'");
    target.date_rel = Utils.findRequiredViewAsType(source, R.id.date_rel, "field 'date_rel'", RelativeLayout.class);
    target.no_msg = Utils.findRequiredViewAsType(source, R.id.no_msg, "field 'no_msg'", LinearLayout.class);
    target.date_tv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'date_tv'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.refreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'refreshRecyclerView'", PullToRefreshRecyclerView.class);
    // This lookup fails if iv_topBack is missing from the layout, even though only the method is
    // bound to it.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
    ivTopBackClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneOperateActivity target = this.target;
    // A second unbind throws instead of acting on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.net_error_btn = null;
    target.topView = null;
    target.net_error_lay = null;
    target.date_rel = null;
    target.no_msg = null;
    target.date_tv = null;
    target.textView = null;
    target.refreshRecyclerView = null;

    // Detaches the listener so the view no longer refers to the activity through it.
    ivTopBackClickable.setOnClickListener(null);
    ivTopBackClickable = null;
  }
}
