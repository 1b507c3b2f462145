/*
 * Binds CarMaintainListActivity's view fields and its back-button click to views found under a
 * root view, and releases them again on unbind.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class CarMaintainListActivity_ViewBinding implements Unbinder {
  private CarMaintainListActivity target;

  private View backView;

  @UiThread
  public CarMaintainListActivity_ViewBinding(CarMaintainListActivity target) {
    // Without an explicit root, the activity's decor view is searched, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarMaintainListActivity_ViewBinding(final CarMaintainListActivity target, View source) {
  this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // missing any of these views fails here.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.no_msg = Utils.findRequiredViewAsType(source, R.id.no_msg, "field 'no_msg'", LinearLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
  backView = view;
  // The debouncing listener drops clicks that arrive in quick succession before forwarding to
  // onbackClicked.
  view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarMaintainListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.no_msg = null;
  target.textView = null;
  target.listView = null;

  // Removing the listener stops the back view from holding on to the activity through the
  // listener's reference to target.
  backView.setOnClickListener(null);
  backView = null;
  }
}
