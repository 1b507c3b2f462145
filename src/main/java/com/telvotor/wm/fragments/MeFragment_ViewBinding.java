/*
 * Wires the views of one inflated layout into the fields of a MeFragment and later releases them.
 * The constructor looks up each view in the given root by resource id and stores it in the
 * matching fragment field. unbind then clears those same fields and the saved reference, so the
 * fragment no longer holds the view tree. Call unbind once, after construction: a second call
 * finds no target and throws. Both methods write the fragment's fields directly, so those fields
 * must be accessible from this package.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.logs.view.CircleImageView;
import com.telvotor.wm.view.DragFloatActionButton;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until unbind, and its null value is
   * what marks the bindings as already cleared.
   */
  private MeFragment target;

  /**
   * Touches views, so it must run on the UI thread. Every lookup is required. If an id is missing
   * from source, or the found view is not of the stated class, Butterknife's Utils throws
   * IllegalStateException naming the quoted field. A layout change that drops or retypes one of
   * these views therefore fails here at bind time, not later as a null field.
   */
  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.iv_feedBackTipsDot = Utils.findRequiredViewAsType(source, R.id.iv_feedBackTipsDot, "field 'iv_feedBackTipsDot'", ImageView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", RelativeLayout.class);
    target.rl_mineSetting = Utils.findRequiredViewAsType(source, R.id.rl_mineSetting, "field 'rl_mineSetting'", RelativeLayout.class);
    target.rl_feedBack = Utils.findRequiredViewAsType(source, R.id.rl_feedBack, "field 'rl_feedBack'", RelativeLayout.class);
    target.toubleImage = Utils.findRequiredViewAsType(source, R.id.toubleImage, "field 'toubleImage'", CircleImageView.class);
    target.niceName = Utils.findRequiredViewAsType(source, R.id.niceName, "field 'niceName'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.mycar = Utils.findRequiredViewAsType(source, R.id.mycar, "field 'mycar'", LinearLayout.class);
    target.buttonleft = Utils.findRequiredViewAsType(source, R.id.buttonleft, "field 'buttonleft'", Button.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_View, "field 'titleView'", TextView.class);
    target.reTab = Utils.findRequiredViewAsType(source, R.id.re_tab, "field 'reTab'", FrameLayout.class);
    target.noCarTV = Utils.findRequiredViewAsType(source, R.id.noCar, "field 'noCarTV'", TextView.class);
    target.haveCar = Utils.findRequiredViewAsType(source, R.id.haveCar, "field 'haveCar'", LinearLayout.class);
    target.carImage = Utils.findRequiredViewAsType(source, R.id.car_image, "field 'carImage'", CircleImageView.class);
    target.licenseType = Utils.findRequiredViewAsType(source, R.id.license_type, "field 'licenseType'", TextView.class);
    target.licensePlate = Utils.findRequiredViewAsType(source, R.id.license_plate, "field 'licensePlate'", TextView.class);
    target.authorizationNumber = Utils.findRequiredViewAsType(source, R.id.authorization_number, "field 'authorizationNumber'", TextView.class);
    target.toView = Utils.findRequiredViewAsType(source, R.id.toView, "field 'toView'", TextView.class);
    // The id is scroll_me1 while the field is scrollMe, so the layout must keep that exact id for
    // this lookup to succeed.
    target.scrollMe = Utils.findRequiredViewAsType(source, R.id.scroll_me1, "field 'scrollMe'", PullToRefreshScrollView.class);
    target.buttonright = Utils.findRequiredViewAsType(source, R.id.buttonright, "field 'buttonright'", LinearLayout.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.linAuthorizationType = Utils.findRequiredViewAsType(source, R.id.lin_authorization_type, "field 'linAuthorizationType'", LinearLayout.class);
    target.txAuthorizationTime = Utils.findRequiredViewAsType(source, R.id.tx_authorization_time, "field 'txAuthorizationTime'", TextView.class);
    target.imageFeedBackTipsDot = Utils.findRequiredViewAsType(source, R.id.image_feedBackTipsDot, "field 'imageFeedBackTipsDot'", ImageView.class);
    // This lookup takes no class, so the field receives a plain View with no type check. Only a
    // missing id makes it fail.
    target.linAuthorizationView = Utils.findRequiredView(source, R.id.lin_authorization_view, "field 'linAuthorizationView'");
    target.meQqLog = Utils.findRequiredViewAsType(source, R.id.me_qq_log, "field 'meQqLog'", ImageView.class);
    target.meBaiduLog = Utils.findRequiredViewAsType(source, R.id.me_baidu_log, "field 'meBaiduLog'", ImageView.class);
    target.meMijiaLog = Utils.findRequiredViewAsType(source, R.id.me_mijia_log, "field 'meMijiaLog'", ImageView.class);
    target.meAiqiyiLog = Utils.findRequiredViewAsType(source, R.id.me_aiqiyi_log, "field 'meAiqiyiLog'", ImageView.class);
    target.meXimalayaLog = Utils.findRequiredViewAsType(source, R.id.me_ximalaya_log, "field 'meXimalayaLog'", ImageView.class);
    target.meGeliLog = Utils.findRequiredViewAsType(source, R.id.me_geli_log, "field 'meGeliLog'", ImageView.class);
    target.rlEnchiridion = Utils.findRequiredViewAsType(source, R.id.rl_enchiridion, "field 'rlEnchiridion'", RelativeLayout.class);
    target.rlChargeRecord = Utils.findRequiredViewAsType(source, R.id.rl_charge_record, "field 'rlChargeRecord'", RelativeLayout.class);
    target.rlDriveRecorder = Utils.findRequiredViewAsType(source, R.id.rl_driveRecorder, "field 'rlDriveRecorder'", RelativeLayout.class);
    target.floatAssess = Utils.findRequiredViewAsType(source, R.id.float_assess, "field 'floatAssess'", DragFloatActionButton.class);
    target.shadowLL = Utils.findRequiredViewAsType(source, R.id.shadowLL, "field 'shadowLL'", LinearLayout.class);
  }

  /**
   * Releases the view references so the fragment can outlive its view without keeping it in
   * memory. Subclasses that override this must call super, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A repeated call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the guard above.
    this.target = null;

    // Each field assigned in the constructor is nulled here. A field added to one list must be
    // added to the other, or its view stays referenced after unbind.
    target.iv_feedBackTipsDot = null;
    target.msg = null;
    target.rl_mineSetting = null;
    target.rl_feedBack = null;
    target.toubleImage = null;
    target.niceName = null;
    target.number = null;
    target.mycar = null;
    target.buttonleft = null;
    target.titleView = null;
    target.reTab = null;
    target.noCarTV = null;
    target.haveCar = null;
    target.carImage = null;
    target.licenseType = null;
    target.licensePlate = null;
    target.authorizationNumber = null;
    target.toView = null;
    target.scrollMe = null;
    target.buttonright = null;
    target.topView = null;
    target.linAuthorizationType = null;
    target.txAuthorizationTime = null;
    target.imageFeedBackTipsDot = null;
    target.linAuthorizationView = null;
    target.meQqLog = null;
    target.meBaiduLog = null;
    target.meMijiaLog = null;
    target.meAiqiyiLog = null;
    target.meXimalayaLog = null;
    target.meGeliLog = null;
    target.rlEnchiridion = null;
    target.rlChargeRecord = null;
    target.rlDriveRecorder = null;
    target.floatAssess = null;
    target.shadowLL = null;
  }
}
