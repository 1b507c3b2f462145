/*
 * Connects a ChargingPileActivity to the views of its layout and routes their clicks back to it,
 * following the ButterKnife Unbinder contract. The constructor looks up each view by resource id,
 * casts it to the field's declared type and stores it in the activity. Seven of those views also
 * get a debouncing listener that calls target.onViewClicked, and are kept in this object's own
 * fields. unbind later uses those fields to detach the listeners, after nulling every activity
 * field set here, and it may run only once per binding.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.CheckBox;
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
import com.telvotor.wm.view.ContentViewPager;
import com.telvotor.wm.view.LoadingButton;

public class ChargingPileActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ChargingPileActivity target;

  /**
   * Each view* field holds a view that received a click listener here, kept only so unbind can
   * remove that listener later.
   */
  private View viewLinearMore;

  private View viewLinearCancel;

  private View viewBtnChargingStatus;

  private View viewChkOpenReservation;

  private View viewTxtChooseBeginTime;

  private View viewTxtEffectiveDuration;

  private View viewLinearPowerHelp;

  /**
   * Binds against the whole window; the decor view contains the activity's content, so every id
   * lookup searches the full hierarchy. The content view must already be set, or the required
   * lookups fail.
   */
  @UiThread
  public ChargingPileActivity_ViewBinding(ChargingPileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view. Every lookup is required: Utils throws
   * IllegalStateException naming the field or method from the description string when the id is
   * absent, and castView throws when the view is not of the expected class. A layout that drops or
   * retypes one of these ids therefore fails here rather than later with a null field.
   */
  @UiThread
  public ChargingPileActivity_ViewBinding(final ChargingPileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.linear_more, "field 'linearMore' and method 'onViewClicked'");
    target.linearMore = Utils.castView(view, R.id.linear_more, "field 'linearMore'", LinearLayout.class);
    viewLinearMore = view;
    // DebouncingOnClickListener forwards to doClick and suppresses a repeat click that arrives
    // before the previous one has been handled, so a double tap reaches onViewClicked once. All
    // bound click views share the single onViewClicked, which tells them apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_cancel, "field 'linearCancel' and method 'onViewClicked'");
    target.linearCancel = Utils.castView(view, R.id.linear_cancel, "field 'linearCancel'", LinearLayout.class);
    viewLinearCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handlers use findRequiredViewAsType, which does the lookup and the
    // checked cast in one step and needs no local view reference.
    target.txtChargingPileTitle = Utils.findRequiredViewAsType(source, R.id.txt_charging_pile_title, "field 'txtChargingPileTitle'", TextView.class);
    target.linearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'linearContent'", LinearLayout.class);
    target.viewpagerPileImage = Utils.findRequiredViewAsType(source, R.id.viewpager_pile_image, "field 'viewpagerPileImage'", ContentViewPager.class);
    target.imgBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.img_bluetooth_status, "field 'imgBluetoothStatus'", ImageView.class);
    target.txtBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.txt_bluetooth_status, "field 'txtBluetoothStatus'", TextView.class);
    target.txtChargingCapacity = Utils.findRequiredViewAsType(source, R.id.txt_charging_capacity, "field 'txtChargingCapacity'", TextView.class);
    target.linearChargingCapacity = Utils.findRequiredViewAsType(source, R.id.linear_charging_capacity, "field 'linearChargingCapacity'", LinearLayout.class);
    target.txtChargingHour = Utils.findRequiredViewAsType(source, R.id.txt_charging_hour, "field 'txtChargingHour'", TextView.class);
    target.txtHourStr = Utils.findRequiredViewAsType(source, R.id.txt_hour_str, "field 'txtHourStr'", TextView.class);
    target.txtChargingMinute = Utils.findRequiredViewAsType(source, R.id.txt_charging_minute, "field 'txtChargingMinute'", TextView.class);
    target.linearChargingTime = Utils.findRequiredViewAsType(source, R.id.linear_charging_time, "field 'linearChargingTime'", LinearLayout.class);
    target.txtTotalChargingCapacity = Utils.findRequiredViewAsType(source, R.id.txt_total_charging_capacity, "field 'txtTotalChargingCapacity'", TextView.class);
    target.linearTotalChargingCapacity = Utils.findRequiredViewAsType(source, R.id.linear_total_charging_capacity, "field 'linearTotalChargingCapacity'", LinearLayout.class);
    // The cast is checked against LoadingButton, so the layout must declare that view class for
    // this id.
    view = Utils.findRequiredView(source, R.id.btn_charging_status, "field 'btnChargingStatus' and method 'onViewClicked'");
    target.btnChargingStatus = Utils.castView(view, R.id.btn_charging_status, "field 'btnChargingStatus'", LoadingButton.class);
    viewBtnChargingStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgPowerHelp = Utils.findRequiredViewAsType(source, R.id.img_power_help, "field 'imgPowerHelp'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.chk_open_reservation, "field 'chkOpenReservation' and method 'onViewClicked'");
    target.chkOpenReservation = Utils.castView(view, R.id.chk_open_reservation, "field 'chkOpenReservation'", CheckBox.class);
    viewChkOpenReservation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_choose_begin_time, "field 'txtChooseBeginTime' and method 'onViewClicked'");
    target.txtChooseBeginTime = Utils.castView(view, R.id.txt_choose_begin_time, "field 'txtChooseBeginTime'", TextView.class);
    viewTxtChooseBeginTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_effective_duration, "field 'txtEffectiveDuration' and method 'onViewClicked'");
    target.txtEffectiveDuration = Utils.castView(view, R.id.txt_effective_duration, "field 'txtEffectiveDuration'", TextView.class);
    viewTxtEffectiveDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linearReservationSetting = Utils.findRequiredViewAsType(source, R.id.linear_reservation_setting, "field 'linearReservationSetting'", LinearLayout.class);
    target.refreshChargingPile = Utils.findRequiredViewAsType(source, R.id.refresh_charging_pile, "field 'refreshChargingPile'", PullToRefreshScrollView.class);
    target.relativeTopTitle = Utils.findRequiredViewAsType(source, R.id.relative_top_title, "field 'relativeTopTitle'", RelativeLayout.class);
    target.linearChangeHidden = Utils.findRequiredViewAsType(source, R.id.linear_change_hidden, "field 'linearChangeHidden'", LinearLayout.class);
    target.linearReservationControl = Utils.findRequiredViewAsType(source, R.id.linear_reservation_control, "field 'linearReservationControl'", LinearLayout.class);
    // linear_power_help has a click handler but no field in the activity, so only the listener is
    // attached; the view is still remembered so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.linear_power_help, "method 'onViewClicked'");
    viewLinearPowerHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Releases the binding once. target is copied and the field cleared before anything else, so a
   * second call finds null and throws instead of clearing again. Nulling the activity's fields
   * drops its references to the views; removing the listeners drops the views' references to the
   * anonymous listeners, each of which holds the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChargingPileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearMore = null;
    target.linearCancel = null;
    target.txtChargingPileTitle = null;
    target.linearContent = null;
    target.viewpagerPileImage = null;
    target.imgBluetoothStatus = null;
    target.txtBluetoothStatus = null;
    target.txtChargingCapacity = null;
    target.linearChargingCapacity = null;
    target.txtChargingHour = null;
    target.txtHourStr = null;
    target.txtChargingMinute = null;
    target.linearChargingTime = null;
    target.txtTotalChargingCapacity = null;
    target.linearTotalChargingCapacity = null;
    target.btnChargingStatus = null;
    target.imgPowerHelp = null;
    target.chkOpenReservation = null;
    target.txtChooseBeginTime = null;
    target.txtEffectiveDuration = null;
    target.linearReservationSetting = null;
    target.refreshChargingPile = null;
    target.relativeTopTitle = null;
    target.linearChangeHidden = null;
    target.linearReservationControl = null;

    // These view fields are non-null here because the constructor either assigned all seven or
    // threw before this object could be used.
    viewLinearMore.setOnClickListener(null);
    viewLinearMore = null;
    viewLinearCancel.setOnClickListener(null);
    viewLinearCancel = null;
    viewBtnChargingStatus.setOnClickListener(null);
    viewBtnChargingStatus = null;
    viewChkOpenReservation.setOnClickListener(null);
    viewChkOpenReservation = null;
    viewTxtChooseBeginTime.setOnClickListener(null);
    viewTxtChooseBeginTime = null;
    viewTxtEffectiveDuration.setOnClickListener(null);
    viewTxtEffectiveDuration = null;
    viewLinearPowerHelp.setOnClickListener(null);
    viewLinearPowerHelp = null;
  }
}
