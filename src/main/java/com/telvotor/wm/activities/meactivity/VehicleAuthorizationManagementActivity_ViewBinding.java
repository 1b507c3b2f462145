/*
 * Connects VehicleAuthorizationManagementActivity's twelve view fields to the views in its layout
 * and later clears them again. The constructor looks up each view by id under a root view and
 * checks its type, including the custom PasswordInputView and PasswordKeyboardView classes. unbind
 * nulls every field and can run once only; a second call throws.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;
import com.telvotor.wm.widget.saftyKeybord.PasswordKeyboardView;

public class VehicleAuthorizationManagementActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null there marks the bindings as cleared.
   */
  private VehicleAuthorizationManagementActivity target;

  @UiThread
  public VehicleAuthorizationManagementActivity_ViewBinding(
      VehicleAuthorizationManagementActivity target) {
    // Uses the activity window's decor view as the root, so each id is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleAuthorizationManagementActivity_ViewBinding(
      VehicleAuthorizationManagementActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // class differs. The layout must therefore supply all twelve ids, including views the activity
    // never reads.
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.trader_pwd_set_pwd_edittext, "field 'edtPwd'", PasswordInputView.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.tvTopBack = Utils.findRequiredViewAsType(source, R.id.tv_topBack, "field 'tvTopBack'", TextView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvForgotPwd = Utils.findRequiredViewAsType(source, R.id.tv_forgotPwd, "field 'tvForgotPwd'", TextView.class);
    // The keyboard view must be the app's PasswordKeyboardView class for this cast to succeed.
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", PasswordKeyboardView.class);
    target.tv_key_hint = Utils.findRequiredViewAsType(source, R.id.tv_key_hint, "field 'tv_key_hint'", TextView.class);
    // ll_p is the container that the activity passes to NumKeyboardUtil, so it must be bound
    // before innitData builds the keyboard helper.
    target.ll_p = Utils.findRequiredViewAsType(source, R.id.ll_p, "field 'll_p'", LinearLayout.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleAuthorizationManagementActivity target = this.target;
    // A second unbind throws here instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so this object no longer holds the
    // activity.
    this.target = null;

    // Nulling each field stops the activity from holding its views after unbinding; code that
    // touches these fields afterwards will see null.
    target.edtPwd = null;
    target.topPadding = null;
    target.tvTopBack = null;
    target.tvTopTitle = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.llTop = null;
    target.tvForgotPwd = null;
    target.keyboardView = null;
    target.tv_key_hint = null;
    target.ll_p = null;
    target.tv_tips = null;
  }
}
