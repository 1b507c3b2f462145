/*
 * Looks up the view fields of ChargeRecordSettingActivity in its layout and assigns all twelve of
 * them. Clicks on the back icon go to onBackClicked. Clicks on the edit, city, add, cancel and
 * other-fee views all go to one onViewClicked(View), which receives the view that was clicked.
 * unbind clears every field, detaches all six listeners and marks the binding as finished, and a
 * second call throws.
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
import com.telvotor.wm.view.CustomRecyclerView;

public class ChargeRecordSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private ChargeRecordSettingActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can remove its listener.
   */
  private View ivTopBackClickView;

  private View tvEditClickView;

  private View txtCityClickView;

  private View imgAddClickView;

  private View txtCancelClickView;

  private View txtOtherFeeClickView;

  @UiThread
  public ChargeRecordSettingActivity_ViewBinding(ChargeRecordSettingActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeRecordSettingActivity_ViewBinding(final ChargeRecordSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, naming the field and method in the error.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onBackClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    ivTopBackClickView = view;
    // Debouncing drops repeat clicks that arrive before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets the one shared handler tell these five views apart.
        target.onViewClicked(v);
      }
    });
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_city, "field 'txtCity' and method 'onViewClicked'");
    target.txtCity = Utils.castView(view, R.id.txt_city, "field 'txtCity'", TextView.class);
    txtCityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The view must be a CustomRecyclerView, or the type check fails.
    target.recyclerElectricityPrice = Utils.findRequiredViewAsType(source, R.id.recycler_electricity_price, "field 'recyclerElectricityPrice'", CustomRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'onViewClicked'");
    target.imgAdd = Utils.castView(view, R.id.img_add, "field 'imgAdd'", ImageView.class);
    imgAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onViewClicked'");
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    txtCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlayoutOtherElectricity = Utils.findRequiredViewAsType(source, R.id.rlayout_other_electricity, "field 'rlayoutOtherElectricity'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_other_fee, "field 'txtOtherFee' and method 'onViewClicked'");
    target.txtOtherFee = Utils.castView(view, R.id.txt_other_fee, "field 'txtOtherFee'", TextView.class);
    txtOtherFeeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
    target.txtTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txtTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeRecordSettingActivity target = this.target;
    // Calling unbind again after the target was cleared throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvEdit = null;
    target.rlTabBar = null;
    target.txtCity = null;
    target.recyclerElectricityPrice = null;
    target.imgAdd = null;
    target.txtCancel = null;
    target.rlayoutOtherElectricity = null;
    target.txtOtherFee = null;
    target.txtDefault = null;
    target.txtTips = null;

    // Every listener set in the constructor is removed, so no click reaches the activity after
    // unbinding.
    ivTopBackClickView.setOnClickListener(null);
    ivTopBackClickView = null;
    tvEditClickView.setOnClickListener(null);
    tvEditClickView = null;
    txtCityClickView.setOnClickListener(null);
    txtCityClickView = null;
    imgAddClickView.setOnClickListener(null);
    imgAddClickView = null;
    txtCancelClickView.setOnClickListener(null);
    txtCancelClickView = null;
    txtOtherFeeClickView.setOnClickListener(null);
    txtOtherFeeClickView = null;
  }
}
