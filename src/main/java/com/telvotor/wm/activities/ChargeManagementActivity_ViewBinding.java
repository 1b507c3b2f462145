/*
 * Wires ChargeManagementActivity's view fields to the views in its layout and attaches tap
 * handlers to four views. Taps on the charge switch, the rl layout, the back view and the
 * power-help view call chargeSwitch, rlOnclick, onbackClicked and showToast respectively. None of
 * these methods receives the tapped view. The constructor must run after the layout is set. unbind
 * nulls the fields and detaches the listeners, and any further use of the binding throws.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.BatteryView;
import com.telvotor.wm.view.LoadingButton;

public class ChargeManagementActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind to mark the binding as cleared.
   */
  private ChargeManagementActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View chargeSwitchView;
  private View rlView;
  private View topBackView;
  private View powerHelpView;

  @UiThread
  public ChargeManagementActivity_ViewBinding(ChargeManagementActivity target) {
    // The default lookup root is the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeManagementActivity_ViewBinding(final ChargeManagementActivity target, View source) {
    this.target = target;

    View view;
    // The charge switch is cast to ImageView for the field, and its listener calls chargeSwitch
    // with no arguments.
    view = Utils.findRequiredView(source, R.id.charge_switch, "field 'charge_switch' and method 'chargeSwitch'");
    target.charge_switch = Utils.castView(view, R.id.charge_switch, "field 'charge_switch'", ImageView.class);
    chargeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chargeSwitch();
      }
    });
    // The field name differs from its view id (time uses textView2), so renaming either side needs
    // both the field and the id kept in step.
    target.time = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'time'", TextView.class);
    target.moringAfternoon = Utils.findRequiredViewAsType(source, R.id.moring_afternoon, "field 'moringAfternoon'", TextView.class);
    // The rl layout is stored as a RelativeLayout and forwards taps to rlOnclick.
    view = Utils.findRequiredView(source, R.id.rl, "field 'rl' and method 'rlOnclick'");
    target.rl = Utils.castView(view, R.id.rl, "field 'rl'", RelativeLayout.class);
    rlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.rlOnclick();
      }
    });
    // A required lookup fails if the id is absent or the view is not a LoadingButton.
    target.startCharge = Utils.findRequiredViewAsType(source, R.id.start_charge, "field 'startCharge'", LoadingButton.class);
    target.chargeAmount = Utils.findRequiredViewAsType(source, R.id.charge_amount, "field 'chargeAmount'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.carBg = Utils.findRequiredViewAsType(source, R.id.carBg, "field 'carBg'", ImageView.class);
    target.charge_appointment_ll = Utils.findRequiredViewAsType(source, R.id.charge_appointment_ll, "field 'charge_appointment_ll'", LinearLayout.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    // The scroll container is the pull-to-refresh scroll view from the handmark library, and the
    // type check enforces that class.
    target.scroll_home = Utils.findRequiredViewAsType(source, R.id.scroll_home, "field 'scroll_home'", PullToRefreshScrollView.class);
    target.targetAmout = Utils.findRequiredViewAsType(source, R.id.target_amout, "field 'targetAmout'", TextView.class);
    target.batteryBg = Utils.findRequiredViewAsType(source, R.id.battery_bg, "field 'batteryBg'", BatteryView.class);
    target.setCharge = Utils.findRequiredViewAsType(source, R.id.set_charge, "field 'setCharge'", RelativeLayout.class);
    // The view with id iv_topBack must be a LinearLayout, not an image, or the cast throws. Its
    // taps go to onbackClicked.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onbackClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", LinearLayout.class);
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onbackClicked();
      }
    });
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.charge_apngView = Utils.findRequiredViewAsType(source, R.id.charge_apngView, "field 'charge_apngView'", ImageView.class);
    // The textView field holds the view with id tv_topTitle.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.chargeStateText = Utils.findRequiredViewAsType(source, R.id.charge_state_text, "field 'chargeStateText'", TextView.class);
    target.extensionMileageText = Utils.findRequiredViewAsType(source, R.id.extension_mileage_text, "field 'extensionMileageText'", TextView.class);
    target.addChargePile = Utils.findRequiredViewAsType(source, R.id.addChargePile, "field 'addChargePile'", Button.class);
    // The power-help area has no field; it only forwards taps to showToast.
    view = Utils.findRequiredView(source, R.id.linear_power_help, "method 'showToast'");
    powerHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showToast();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeManagementActivity target = this.target;
    // Calling unbind again throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so a new field needs a line in both
    // places.
    target.charge_switch = null;
    target.time = null;
    target.moringAfternoon = null;
    target.rl = null;
    target.startCharge = null;
    target.chargeAmount = null;
    target.tv1 = null;
    target.carBg = null;
    target.charge_appointment_ll = null;
    target.topView = null;
    target.scroll_home = null;
    target.targetAmout = null;
    target.batteryBg = null;
    target.setCharge = null;
    target.ivTopBack = null;
    target.button2 = null;
    target.charge_apngView = null;
    target.textView = null;
    target.chargeStateText = null;
    target.extensionMileageText = null;
    target.addChargePile = null;

    // Each retained view has its listener removed before the reference is dropped, so taps after
    // unbind reach nothing.
    chargeSwitchView.setOnClickListener(null);
    chargeSwitchView = null;
    rlView.setOnClickListener(null);
    rlView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
    powerHelpView.setOnClickListener(null);
    powerHelpView = null;
  }
}
