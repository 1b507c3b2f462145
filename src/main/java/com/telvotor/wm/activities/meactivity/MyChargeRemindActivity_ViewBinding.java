/*
 * Binds MyChargeRemindActivity's view fields to views found under a root view, and sends clicks on
 * eight of those views to the activity's onClick. The one-argument constructor uses the window's
 * decor view as that root. Butterknife's required lookups throw if an id is missing or the view
 * has the wrong type, so binding fails early instead of leaving a null field. unbind clears the
 * activity's fields and removes each click listener, and may run only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class MyChargeRemindActivity_ViewBinding implements Unbinder{
  /**
   * Non-null between construction and unbind; unbind checks it to refuse a second call.
   */
  private MyChargeRemindActivity target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener; the target keeps
   * fields for seven of them but not for the guide's dismiss button.
   */
  private View viewTypeDistance;
  private View viewCountLayout;
  private View viewTypeCharge;
  private View viewCountCheck;
  private View viewTypeAll;
  private View viewTypeStop;
  private View viewCheck;
  private View viewGuideKnow;

  @UiThread
  public MyChargeRemindActivity_ViewBinding(MyChargeRemindActivity target) {
    // The decor view is the root of the whole window, so every id is searched for across the
    // activity's full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyChargeRemindActivity_ViewBinding(final MyChargeRemindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and castView then checks the view is an
    // ImageView before storing it; the message names both the field and the click method for the
    // error text.
    view = Utils.findRequiredView(source, R.id.iv_type_distance, "field 'iv_type_distance' and method 'onClick'");
    target.iv_type_distance = Utils.castView(view, R.id.iv_type_distance, "field 'iv_type_distance'", ImageView.class);
    viewTypeDistance = view;
    // Butterknife's debouncing listener forwards the click to the activity's single onClick, which
    // tells views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cd_count_ll, "field 'cd_count_ll' and method 'onClick'");
    target.cd_count_ll = Utils.castView(view, R.id.cd_count_ll, "field 'cd_count_ll'", LinearLayout.class);
    viewCountLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that take no clicks are looked up and type-checked in one call and are not kept
    // locally, since unbind has no listener to remove from them.
    target.rl_count_choice = Utils.findRequiredViewAsType(source, R.id.rl_count_choice, "field 'rl_count_choice'", RelativeLayout.class);
    target.cd_count_tv = Utils.findRequiredViewAsType(source, R.id.cd_count_tv, "field 'cd_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_type_charge, "field 'iv_type_charge' and method 'onClick'");
    target.iv_type_charge = Utils.castView(view, R.id.iv_type_charge, "field 'iv_type_charge'", ImageView.class);
    viewTypeCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_count_check, "field 'iv_count_check' and method 'onClick'");
    target.iv_count_check = Utils.castView(view, R.id.iv_count_check, "field 'iv_count_check'", ImageView.class);
    viewCountCheck = view;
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
    target.bgRemind = Utils.findRequiredView(source, R.id.bg_remind, "field 'bgRemind'");
    target.bgRemind2 = Utils.findRequiredView(source, R.id.bg_remind2, "field 'bgRemind2'");
    target.activity_mynewsremind_setting = Utils.findRequiredView(source, R.id.activity_mynewsremind_setting, "field 'activity_mynewsremind_setting'");
    target.activity_mynewsremind_setting_guide = Utils.findRequiredView(source, R.id.activity_mynewsremind_setting_guide, "field 'activity_mynewsremind_setting_guide'");
    target.lin_charge_main = Utils.findRequiredViewAsType(source, R.id.lin_charge_main, "field 'lin_charge_main'", LinearLayout.class);
    target.rl_count_charge = Utils.findRequiredViewAsType(source, R.id.rl_count_charge, "field 'rl_count_charge'", RelativeLayout.class);
    // The dismiss button is looked up only to attach a click listener; it fills no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.xd_guide_know, "method 'onClick'");
    viewGuideKnow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyChargeRemindActivity target = this.target;
    // A second unbind, or one after a failed construction cleared nothing, throws instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field on the activity so it no longer holds views after unbinding.
    target.iv_type_distance = null;
    target.cd_count_ll = null;
    target.rl_count_choice = null;
    target.cd_count_tv = null;
    target.iv_type_charge = null;
    target.iv_count_check = null;
    target.iv_type_all = null;
    target.iv_type_stop = null;
    target.ivCheck = null;
    target.bgRemind = null;
    target.bgRemind2 = null;
    target.activity_mynewsremind_setting = null;
    target.activity_mynewsremind_setting_guide = null;
    target.lin_charge_main = null;
    target.rl_count_charge = null;

    // Clears each listener before dropping the reference, so the views stop calling into the
    // activity.
    viewTypeDistance.setOnClickListener(null);
    viewTypeDistance = null;
    viewCountLayout.setOnClickListener(null);
    viewCountLayout = null;
    viewTypeCharge.setOnClickListener(null);
    viewTypeCharge = null;
    viewCountCheck.setOnClickListener(null);
    viewCountCheck = null;
    viewTypeAll.setOnClickListener(null);
    viewTypeAll = null;
    viewTypeStop.setOnClickListener(null);
    viewTypeStop = null;
    viewCheck.setOnClickListener(null);
    viewCheck = null;
    viewGuideKnow.setOnClickListener(null);
    viewGuideKnow = null;
  }
}
