/*
 * Binds CarInforActivity's three vehicle labels by id and sends clicks on the submit button to
 * onClick with the clicked view. unbind clears the fields and the listener, and can run only once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class CarInforActivity_ViewBinding implements Unbinder {
  private CarInforActivity target;

  private View submitView;

  @UiThread
  public CarInforActivity_ViewBinding(CarInforActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarInforActivity_ViewBinding(final CarInforActivity target, View source) {
    this.target = target;

    View view;
    target.tv_carSort = Utils.findRequiredViewAsType(source, R.id.tv_carSort, "field 'tv_carSort'", TextView.class);
    target.tv_carSeries = Utils.findRequiredViewAsType(source, R.id.tv_carSeries, "field 'tv_carSeries'", TextView.class);
    target.tv_carVin = Utils.findRequiredViewAsType(source, R.id.tv_carVin, "field 'tv_carVin'", TextView.class);
    // The click is debounced and passes the clicked view through, so the activity's switch on the
    // view id sees bt_submit.
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarInforActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_carSort = null;
    target.tv_carSeries = null;
    target.tv_carVin = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
