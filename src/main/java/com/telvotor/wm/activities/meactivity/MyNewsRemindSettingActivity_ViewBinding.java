/*
 * Binds the reminder settings screen's views to its activity. The constructor finds each required
 * view by id under the given root, casts the five image views and stores them in the activity's
 * fields. It also attaches to each image a debouncing click listener that forwards to the
 * activity's onClick. It keeps its own references to those clickable views so that unbind can
 * later detach the listeners and clear the activity's fields; a second unbind throws.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class MyNewsRemindSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which also marks the binding as cleared.
   */
  private MyNewsRemindSettingActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the four view fields
   * below.
   */
  private View viewTypeDistance;

  private View viewTypeCharge;

  private View viewTypeAll;

  private View viewTypeStop;

  private View viewCheck;

  @UiThread
  public MyNewsRemindSettingActivity_ViewBinding(MyNewsRemindSettingActivity target) {
    // Binding to an activity uses its window's decor view as the root, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyNewsRemindSettingActivity_ViewBinding(final MyNewsRemindSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source. The description string names the
    // field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.iv_type_distance, "field 'iv_type_distance' and method 'onClick'");
    target.iv_type_distance = Utils.castView(view, R.id.iv_type_distance, "field 'iv_type_distance'", ImageView.class);
    viewTypeDistance = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to onClick, so
    // a double tap does not send two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_type_charge, "field 'iv_type_charge' and method 'onClick'");
    target.iv_type_charge = Utils.castView(view, R.id.iv_type_charge, "field 'iv_type_charge'", ImageView.class);
    viewTypeCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_type_all, "field 'iv_type_all' and method 'onClick'");
    target.iv_type_all = Utils.castView(view, R.id.iv_type_all, "field 'iv_type_all'", ImageView.class);
    viewTypeAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_type_stop, "field 'iv_type_stop' and method 'onClick'");
    target.iv_type_stop = Utils.castView(view, R.id.iv_type_stop, "field 'iv_type_stop'", ImageView.class);
    viewTypeStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'ivCheck' and method 'onClick'");
    target.ivCheck = Utils.castView(view, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    viewCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The overlay is only stored, not given a listener, so unbind has nothing to detach from it.
    target.bgRemind = Utils.findRequiredView(source, R.id.bg_remind, "field 'bgRemind'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNewsRemindSettingActivity target = this.target;
    // Checking before clearing makes a second unbind fail clearly instead of dereferencing null
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_type_distance = null;
    target.iv_type_charge = null;
    target.iv_type_all = null;
    target.iv_type_stop = null;
    target.ivCheck = null;
    target.bgRemind = null;

    // Removing the listeners breaks the link from each view back to the activity held by the
    // forwarding closures.
    viewTypeDistance.setOnClickListener(null);
    viewTypeDistance = null;
    viewTypeCharge.setOnClickListener(null);
    viewTypeCharge = null;
    viewTypeAll.setOnClickListener(null);
    viewTypeAll = null;
    viewTypeStop.setOnClickListener(null);
    viewTypeStop = null;
    viewCheck.setOnClickListener(null);
    viewCheck = null;
  }
}
