/*
 * Binds CarMaintainRemindActivity's six view fields and its back-button click, then clears them
 * all on unbind.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.views.MyGridView;

public class CarMaintainRemindActivity_ViewBinding implements Unbinder {
  private CarMaintainRemindActivity target;

  private View backView;

  @UiThread
  public CarMaintainRemindActivity_ViewBinding(CarMaintainRemindActivity target) {
    // Uses the decor view as the root for every lookup, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarMaintainRemindActivity_ViewBinding(final CarMaintainRemindActivity target, View source) {
  this.target = target;

    View view;
    // Each field uses a required lookup, so a layout lacking any of these ids or types throws
    // during binding.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", MyGridView.class);
    target.carmaintainremind_iv = Utils.findRequiredViewAsType(source, R.id.carmaintainremind_iv, "field 'carmaintainremind_iv'", TextView.class);
    target.nextDate_tv = Utils.findRequiredViewAsType(source, R.id.nextDate_tv, "field 'nextDate_tv'", TextView.class);
    target.nextMileage_tv = Utils.findRequiredViewAsType(source, R.id.nextMileage_tv, "field 'nextMileage_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
  backView = view;
  // Rapid repeated taps are debounced before onbackClicked runs.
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
    CarMaintainRemindActivity target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views the activity would otherwise keep after unbinding.
    target.topView = null;
    target.textView = null;
    target.gridview = null;
    target.carmaintainremind_iv = null;
  target.nextDate_tv = null;
  target.nextMileage_tv = null;

  // The click listener captures target, so it is detached as well.
  backView.setOnClickListener(null);
  backView = null;
  }
}
