/*
 * Connects ControlFragment's view fields to the views of an inflated layout and later disconnects
 * them. The constructor walks a fixed list of resource ids, looks each one up under the given
 * source view, casts it to the field's type and stores it on the target fragment. unbind sets the
 * same fields back to null. The two methods share the target reference, which is non-null only
 * between construction and the first unbind, so one object supports one bind followed by one
 * unbind. Every field written in the constructor is cleared in unbind, and a new field needs an
 * entry in both places.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.VerticalTextview;

/**
 * Implements Unbinder so callers can keep this object as a plain Unbinder and release all the view
 * references through unbind().
 */
public class ControlFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are populated; it is set once in the constructor and nulled by
   * unbind, where a null value marks the bindings as already cleared.
   */
  private ControlFragment target;

  /**
   * Must run on the UI thread, as the UiThread annotation declares, once a layout holding every id
   * below has been inflated into source. findRequiredViewAsType throws IllegalStateException
   * naming the quoted field when an id is absent or its view is not of the requested class, so a
   * single missing or retyped view in the layout fails the whole bind.
   */
  @UiThread
  public ControlFragment_ViewBinding(ControlFragment target, View source) {
    this.target = target;

    // No lookup depends on another, so the assignments can be reordered; the quoted third argument
    // is used only to build the error message.
    target.chargeLL = Utils.findRequiredViewAsType(source, R.id.chargeLL, "field 'chargeLL'", LinearLayout.class);
    target.aircontionerLL = Utils.findRequiredViewAsType(source, R.id.aircontionerLL, "field 'aircontionerLL'", LinearLayout.class);
    target.carWindowLL = Utils.findRequiredViewAsType(source, R.id.carWindowLL, "field 'carWindowLL'", LinearLayout.class);
    target.carSeatHotLL = Utils.findRequiredViewAsType(source, R.id.carSeatHotLL, "field 'carSeatHotLL'", LinearLayout.class);
    target.automaticParkingLL = Utils.findRequiredViewAsType(source, R.id.automaticParkingLL, "field 'automaticParkingLL'", LinearLayout.class);
    target.rpaParkingLL = Utils.findRequiredViewAsType(source, R.id.rpaParkingLL, "field 'rpaParkingLL'", LinearLayout.class);
    target.havpParkingLL = Utils.findRequiredViewAsType(source, R.id.havpParkingLL, "field 'havpParkingLL'", LinearLayout.class);
    target.fastCheckLL = Utils.findRequiredViewAsType(source, R.id.fastCheckLL, "field 'fastCheckLL'", LinearLayout.class);
    target.carHomeLL = Utils.findRequiredViewAsType(source, R.id.carHomeLL, "field 'carHomeLL'", LinearLayout.class);
    target.batteryImg = Utils.findRequiredViewAsType(source, R.id.batteryImg, "field 'batteryImg'", ImageView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", RelativeLayout.class);
    target.msg_noCar = Utils.findRequiredViewAsType(source, R.id.msg_noCar, "field 'msg_noCar'", RelativeLayout.class);
    target.zwx_animation_iv = Utils.findRequiredViewAsType(source, R.id.zwx_animation_iv, "field 'zwx_animation_iv'", ImageView.class);
    // These _Iv fields are requested as TextView, so the layout must declare a TextView or a
    // subclass at these ids, whatever the field names suggest.
    target.unlock_Iv = Utils.findRequiredViewAsType(source, R.id.unlock_Iv, "field 'unlock_Iv'", TextView.class);
    target.car_search_Iv = Utils.findRequiredViewAsType(source, R.id.car_search_Iv, "field 'car_search_Iv'", TextView.class);
    target.aircontioner_onoff_Iv = Utils.findRequiredViewAsType(source, R.id.aircontioner_onoff_Iv, "field 'aircontioner_onoff_Iv'", TextView.class);
    target.trunk_Iv = Utils.findRequiredViewAsType(source, R.id.trunk_Iv, "field 'trunk_Iv'", TextView.class);
    target.uvLight_Iv = Utils.findRequiredViewAsType(source, R.id.uvLight_Iv, "field 'uvLight_Iv'", TextView.class);
    target.zwxLL = Utils.findRequiredViewAsType(source, R.id.zwxLL, "field 'zwxLL'", LinearLayout.class);
    target.trunkLL = Utils.findRequiredViewAsType(source, R.id.trunkLL, "field 'trunkLL'", LinearLayout.class);
    target.aircontioner_onoffLL = Utils.findRequiredViewAsType(source, R.id.aircontioner_onoffLL, "field 'aircontioner_onoffLL'", LinearLayout.class);
    target.car_searchLL = Utils.findRequiredViewAsType(source, R.id.car_searchLL, "field 'car_searchLL'", LinearLayout.class);
    target.unlockLL = Utils.findRequiredViewAsType(source, R.id.unlockLL, "field 'unlockLL'", LinearLayout.class);
    // Here the field name and the id differ: uvLightBtn reads R.id.uvLight and unlockBtn reads
    // R.id.unlock. Renaming an id in the layout means editing the R.id reference, not the quoted
    // field text.
    target.uvLightBtn = Utils.findRequiredViewAsType(source, R.id.uvLight, "field 'uvLightBtn'", LoadingButton.class);
    target.unlockBtn = Utils.findRequiredViewAsType(source, R.id.unlock, "field 'unlockBtn'", LoadingButton.class);
    target.unlock_Tv = Utils.findRequiredViewAsType(source, R.id.unlock_Tv, "field 'unlock_Tv'", TextView.class);
    target.uvLight_Tv = Utils.findRequiredViewAsType(source, R.id.uvLight_Tv, "field 'uvLight_Tv'", TextView.class);
    // carSearchBtn and airContionerOnOffBtn likewise bind the bare ids car_search and
    // aircontioner_onoff, and each is followed by its matching _Tv label.
    target.carSearchBtn = Utils.findRequiredViewAsType(source, R.id.car_search, "field 'carSearchBtn'", LoadingButton.class);
    target.car_search_Tv = Utils.findRequiredViewAsType(source, R.id.car_search_Tv, "field 'car_search_Tv'", TextView.class);
    target.airContionerOnOffBtn = Utils.findRequiredViewAsType(source, R.id.aircontioner_onoff, "field 'airContionerOnOffBtn'", LoadingButton.class);
    target.aircontioner_onoff_Tv = Utils.findRequiredViewAsType(source, R.id.aircontioner_onoff_Tv, "field 'aircontioner_onoff_Tv'", TextView.class);
    target.trunkBtn = Utils.findRequiredViewAsType(source, R.id.trunk, "field 'trunkBtn'", LoadingButton.class);
    target.trunk_Tv = Utils.findRequiredViewAsType(source, R.id.trunk_Tv, "field 'trunk_Tv'", TextView.class);
    target.btStatusTV = Utils.findRequiredViewAsType(source, R.id.btStatusTV, "field 'btStatusTV'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.verifyingLL = Utils.findRequiredViewAsType(source, R.id.verifyingLL, "field 'verifyingLL'", LinearLayout.class);
    target.BtStatusIcon = Utils.findRequiredViewAsType(source, R.id.BtStatusIcon, "field 'BtStatusIcon'", ImageView.class);
    // VerticalTextview is a project view class, so a layout entry of any other class at
    // verifyingTV or noCarPageVerifyingTV fails the cast check.
    target.verifyingTV = Utils.findRequiredViewAsType(source, R.id.verifyingTV, "field 'verifyingTV'", VerticalTextview.class);
    target.noCarPageVerifyingTV = Utils.findRequiredViewAsType(source, R.id.noCarPageVerifyingTV, "field 'noCarPageVerifyingTV'", VerticalTextview.class);
    target.chargeImg = Utils.findRequiredViewAsType(source, R.id.chargeImg, "field 'chargeImg'", ImageView.class);
    target.carOwnerTV = Utils.findRequiredViewAsType(source, R.id.carOwnerTV, "field 'carOwnerTV'", TextView.class);
    // The four header buttons are read from ids buttonleft and buttonright and their NoCar
    // variants, and all four are typed as LinearLayout, not as a button class.
    target.scanBtn = Utils.findRequiredViewAsType(source, R.id.buttonleft, "field 'scanBtn'", LinearLayout.class);
    target.msgBtn = Utils.findRequiredViewAsType(source, R.id.buttonright, "field 'msgBtn'", LinearLayout.class);
    target.scanBtnNoCar = Utils.findRequiredViewAsType(source, R.id.buttonleftNoCar, "field 'scanBtnNoCar'", LinearLayout.class);
    target.msgBtnNoCar = Utils.findRequiredViewAsType(source, R.id.buttonrightNoCar, "field 'msgBtnNoCar'", LinearLayout.class);
    target.showBTMsgBtn = Utils.findRequiredViewAsType(source, R.id.showBTMsgBtn, "field 'showBTMsgBtn'", LinearLayout.class);
    target.carPager = Utils.findRequiredViewAsType(source, R.id.carPager, "field 'carPager'", ViewPager.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.locationBtn = Utils.findRequiredViewAsType(source, R.id.locationBtn, "field 'locationBtn'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvVin = Utils.findRequiredViewAsType(source, R.id.tvVin, "field 'tvVin'", TextView.class);
    target.tvPlateNum = Utils.findRequiredViewAsType(source, R.id.tvPlateNum, "field 'tvPlateNum'", TextView.class);
    target.bottomLL = Utils.findRequiredViewAsType(source, R.id.bottomLL, "field 'bottomLL'", LinearLayout.class);
    target.bottomSeat = Utils.findRequiredViewAsType(source, R.id.bottomSeat, "field 'bottomSeat'", TextView.class);
    target.topViewNoCar = Utils.findRequiredViewAsType(source, R.id.topViewNoCar, "field 'topViewNoCar'", LinearLayout.class);
    target.btn_virtual_experience = Utils.findRequiredViewAsType(source, R.id.btn_virtual_experience, "field 'btn_virtual_experience'", Button.class);
    target.lastDistance = Utils.findRequiredViewAsType(source, R.id.lastDistance, "field 'lastDistance'", TextView.class);
    // mode1LL and mode2LL come from the ids mode1 and mode2, another case where field and id names
    // differ.
    target.mode1LL = Utils.findRequiredViewAsType(source, R.id.mode1, "field 'mode1LL'", LinearLayout.class);
    target.mode2LL = Utils.findRequiredViewAsType(source, R.id.mode2, "field 'mode2LL'", LinearLayout.class);
    target.bindCarBtn = Utils.findRequiredViewAsType(source, R.id.bindCarBtn, "field 'bindCarBtn'", Button.class);
    // Both scroll containers are required PullToRefreshScrollView instances from the
    // pull-to-refresh library. Because every lookup is required, the has-car and no-car views must
    // both be present in the same inflated hierarchy.
    target.scroll_home = Utils.findRequiredViewAsType(source, R.id.scroll_home, "field 'scroll_home'", PullToRefreshScrollView.class);
    target.scroll_home_no_car = Utils.findRequiredViewAsType(source, R.id.scroll_home_no_car, "field 'scroll_home_no_car'", PullToRefreshScrollView.class);
    target.noCarPageVerifyingLL = Utils.findRequiredViewAsType(source, R.id.noCarPageVerifyingLL, "field 'noCarPageVerifyingLL'", LinearLayout.class);
    target.addrTV = Utils.findRequiredViewAsType(source, R.id.addrTV, "field 'addrTV'", TextView.class);
    target.socTV = Utils.findRequiredViewAsType(source, R.id.socTV, "field 'socTV'", TextView.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.updateTimeTV = Utils.findRequiredViewAsType(source, R.id.updateTimeTV, "field 'updateTimeTV'", TextView.class);
    target.speedTV = Utils.findRequiredViewAsType(source, R.id.speedTV, "field 'speedTV'", TextView.class);
    target.batteryLL = Utils.findRequiredViewAsType(source, R.id.batteryLL, "field 'batteryLL'", LinearLayout.class);
    target.batteryCoverBtn = Utils.findRequiredViewAsType(source, R.id.batteryCoverBtn, "field 'batteryCoverBtn'", Button.class);
    // Unlike the other snake_case ids, whose fields keep the same name, bt_conn_anim_view maps to
    // the camelCase field btConnAnimView.
    target.btConnAnimView = Utils.findRequiredViewAsType(source, R.id.bt_conn_anim_view, "field 'btConnAnimView'", ImageView.class);
    target.statusLL = Utils.findRequiredViewAsType(source, R.id.statusLL, "field 'statusLL'", LinearLayout.class);
    // BTStatusLL and topViewFL are FrameLayout, while BTStatusLL_Lay is a LinearLayout; the class
    // argument decides the cast, not the suffix in the name.
    target.BTStatusLL = Utils.findRequiredViewAsType(source, R.id.BTStatusLL, "field 'BTStatusLL'", FrameLayout.class);
    target.topViewFL = Utils.findRequiredViewAsType(source, R.id.topViewFL, "field 'topViewFL'", FrameLayout.class);
    target.BTStatusLL_Lay = Utils.findRequiredViewAsType(source, R.id.BTStatusLL_Lay, "field 'BTStatusLL_Lay'", LinearLayout.class);
    target.carControlLL = Utils.findRequiredViewAsType(source, R.id.carControlLL, "field 'carControlLL'", LinearLayout.class);
    target.batteryDistanceLL = Utils.findRequiredViewAsType(source, R.id.batteryDistanceLL, "field 'batteryDistanceLL'", LinearLayout.class);
    target.shadowLL = Utils.findRequiredViewAsType(source, R.id.shadowLL, "field 'shadowLL'", LinearLayout.class);
    target.disAlertTV = Utils.findRequiredViewAsType(source, R.id.disAlertTV, "field 'disAlertTV'", TextView.class);
    target.icon_refresh = Utils.findRequiredViewAsType(source, R.id.icon_refresh, "field 'icon_refresh'", ImageView.class);
    target.noLastDistance = Utils.findRequiredViewAsType(source, R.id.noLastDistance, "field 'noLastDistance'", LinearLayout.class);
    // horizontalScroll is the only HorizontalScrollView lookup, and that class comes from the
    // platform widget package.
    target.horizontalScroll = Utils.findRequiredViewAsType(source, R.id.horizontalScroll, "field 'horizontalScroll'", HorizontalScrollView.class);
    target.hasCar_top = Utils.findRequiredViewAsType(source, R.id.hasCar_top, "field 'hasCar_top'", LinearLayout.class);
    target.virtualCar_top = Utils.findRequiredViewAsType(source, R.id.virtualCar_top, "field 'virtualCar_top'", RelativeLayout.class);
    // This is the last lookup; a binding appended here needs a matching null assignment at the end
    // of unbind.
    target.quit_virtual = Utils.findRequiredViewAsType(source, R.id.quit_virtual, "field 'quit_virtual'", TextView.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version; otherwise the
   * fields listed here keep pointing at the old views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before the field is cleared, so the null assignments below
    // still reach the fragment after this.target becomes null.
    ControlFragment target = this.target;
    // A second call finds target null and throws, so each binding object may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops this object's own link to the fragment, so the binding no longer holds a reference to
    // it.
    this.target = null;

    // Each view field is reset to null so the fragment keeps no references into the unbound
    // layout; any fragment code that reads these fields after unbind must handle null.
    target.chargeLL = null;
    target.aircontionerLL = null;
    target.carWindowLL = null;
    target.carSeatHotLL = null;
    target.automaticParkingLL = null;
    target.rpaParkingLL = null;
    target.havpParkingLL = null;
    target.fastCheckLL = null;
    target.carHomeLL = null;
    target.batteryImg = null;
    target.msg = null;
    target.msg_noCar = null;
    target.zwx_animation_iv = null;
    target.unlock_Iv = null;
    target.car_search_Iv = null;
    target.aircontioner_onoff_Iv = null;
    target.trunk_Iv = null;
    target.uvLight_Iv = null;
    target.zwxLL = null;
    target.trunkLL = null;
    target.aircontioner_onoffLL = null;
    target.car_searchLL = null;
    target.unlockLL = null;
    target.uvLightBtn = null;
    target.unlockBtn = null;
    target.unlock_Tv = null;
    target.uvLight_Tv = null;
    target.carSearchBtn = null;
    target.car_search_Tv = null;
    target.airContionerOnOffBtn = null;
    target.aircontioner_onoff_Tv = null;
    target.trunkBtn = null;
    target.trunk_Tv = null;
    target.btStatusTV = null;
    target.imageView = null;
    target.verifyingLL = null;
    target.BtStatusIcon = null;
    target.verifyingTV = null;
    target.noCarPageVerifyingTV = null;
    target.chargeImg = null;
    target.carOwnerTV = null;
    target.scanBtn = null;
    target.msgBtn = null;
    target.scanBtnNoCar = null;
    target.msgBtnNoCar = null;
    target.showBTMsgBtn = null;
    target.carPager = null;
    target.topView = null;
    target.locationBtn = null;
    target.tvName = null;
    target.tvDistance = null;
    target.tvVin = null;
    target.tvPlateNum = null;
    target.bottomLL = null;
    target.bottomSeat = null;
    target.topViewNoCar = null;
    target.btn_virtual_experience = null;
    target.lastDistance = null;
    target.mode1LL = null;
    target.mode2LL = null;
    target.bindCarBtn = null;
    target.scroll_home = null;
    target.scroll_home_no_car = null;
    target.noCarPageVerifyingLL = null;
    target.addrTV = null;
    target.socTV = null;
    target.iv_scan = null;
    target.updateTimeTV = null;
    target.speedTV = null;
    target.batteryLL = null;
    target.batteryCoverBtn = null;
    target.btConnAnimView = null;
    target.statusLL = null;
    target.BTStatusLL = null;
    target.topViewFL = null;
    target.BTStatusLL_Lay = null;
    target.carControlLL = null;
    target.batteryDistanceLL = null;
    target.shadowLL = null;
    target.disAlertTV = null;
    target.icon_refresh = null;
    target.noLastDistance = null;
    target.horizontalScroll = null;
    target.hasCar_top = null;
    target.virtualCar_top = null;
    // This is the last field; the list mirrors the constructor's assignments one for one and in
    // the same order, which makes a missing pair easy to spot.
    target.quit_virtual = null;
  }
}
