/*
 * Looks up each view field of ChargeRecordDetailActivity in its layout and assigns it, then routes
 * clicks on the back icon to onBackClicked and clicks on the settings icon to onViewClicked.
 * unbind reverses this: it clears the fields, removes the two listeners and marks the binding as
 * finished.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ChargeRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, so a second unbind throws.
   */
  private ChargeRecordDetailActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View ivTopBackClickView;

  private View imgSettingClickView;

  @UiThread
  public ChargeRecordDetailActivity_ViewBinding(ChargeRecordDetailActivity target) {
    // Searches the window's decor view, which holds the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeRecordDetailActivity_ViewBinding(final ChargeRecordDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the description string is used in
    // that error message.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onBackClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    ivTopBackClickView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so onBackClicked does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    // findRequiredViewAsType also checks the view's class and fails if it does not match the field
    // type.
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_setting, "field 'imgSetting' and method 'onViewClicked'");
    target.imgSetting = Utils.castView(view, R.id.img_setting, "field 'imgSetting'", ImageView.class);
    imgSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.txtStartDate = Utils.findRequiredViewAsType(source, R.id.txt_start_date, "field 'txtStartDate'", TextView.class);
    target.txtEndDate = Utils.findRequiredViewAsType(source, R.id.txt_end_date, "field 'txtEndDate'", TextView.class);
    target.txtChargeDuration = Utils.findRequiredViewAsType(source, R.id.txt_charge_duration, "field 'txtChargeDuration'", TextView.class);
    target.txtElectricQuantity = Utils.findRequiredViewAsType(source, R.id.txt_electric_quantity, "field 'txtElectricQuantity'", TextView.class);
    target.txtElectricityFee = Utils.findRequiredViewAsType(source, R.id.txt_electricity_fee, "field 'txtElectricityFee'", TextView.class);
    target.txtCreateDate = Utils.findRequiredViewAsType(source, R.id.txt_create_date, "field 'txtCreateDate'", TextView.class);
    target.txtCarName = Utils.findRequiredViewAsType(source, R.id.txt_car_name, "field 'txtCarName'", TextView.class);
    target.txtVin = Utils.findRequiredViewAsType(source, R.id.txt_vin, "field 'txtVin'", TextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txtType'", TextView.class);
    target.txtSetFee = Utils.findRequiredViewAsType(source, R.id.txt_set_fee, "field 'txtSetFee'", TextView.class);
    target.txtChargeAddress = Utils.findRequiredViewAsType(source, R.id.txt_charge_address, "field 'txtChargeAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeRecordDetailActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.imgSetting = null;
    target.rlTabBar = null;
    target.txtStartDate = null;
    target.txtEndDate = null;
    target.txtChargeDuration = null;
    target.txtElectricQuantity = null;
    target.txtElectricityFee = null;
    target.txtCreateDate = null;
    target.txtCarName = null;
    target.txtVin = null;
    target.txtType = null;
    target.txtSetFee = null;
    target.txtChargeAddress = null;

    // Detaching the listeners keeps the views from calling into the activity after unbinding.
    ivTopBackClickView.setOnClickListener(null);
    ivTopBackClickView = null;
    imgSettingClickView.setOnClickListener(null);
    imgSettingClickView = null;
  }
}
