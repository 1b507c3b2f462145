/*
 * Binds LoginActivity's nine view fields from a source view and wires three clickable views to
 * getCodeAction, onClick and goRegisterRuler through debouncing listeners. unbind nulls the fields
 * and detaches the listeners. Each click target is kept in its own field so that unbind can reach
 * it.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each of these three fields holds a view whose click listener has to be removed in unbind.
   */
  private View getCodeView;

  private View yuYinView;

  private View userRulerView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used both as the click target and, after castView checks that
    // it is a Button, as the getCodeBtn field.
    view = Utils.findRequiredView(source, R.id.getCodeBtn, "field 'getCodeBtn' and method 'getCodeAction'");
    target.getCodeBtn = Utils.castView(view, R.id.getCodeBtn, "field 'getCodeBtn'", Button.class);
    getCodeView = view;
    // A click calls getCodeAction with no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.getCodeAction();
      }
    });
    target.mPhoneSignInButton = Utils.findRequiredViewAsType(source, R.id.phone_sign_in_button, "field 'mPhoneSignInButton'", Button.class);
    target.modeSwitchBtn = Utils.findRequiredViewAsType(source, R.id.modeSwitchBtn, "field 'modeSwitchBtn'", Button.class);
    target.phoneNumClearBtn = Utils.findRequiredViewAsType(source, R.id.phoneNumClearBtn, "field 'phoneNumClearBtn'", ImageView.class);
    target.vCodeClearBtn = Utils.findRequiredViewAsType(source, R.id.vCodeClearBtn, "field 'vCodeClearBtn'", ImageView.class);
    target.phoneLine = Utils.findRequiredViewAsType(source, R.id.phoneLine, "field 'phoneLine'", TextView.class);
    target.vCodeLine = Utils.findRequiredViewAsType(source, R.id.vCodeLine, "field 'vCodeLine'", TextView.class);
    target.phone_login_form = Utils.findRequiredViewAsType(source, R.id.phone_login_form, "field 'phone_login_form'", LinearLayout.class);
    // Same pattern as getCodeBtn, but the click passes the clicked view to onClick.
    view = Utils.findRequiredView(source, R.id.ll_yuYin, "field 'll_yuYin' and method 'onClick'");
    target.ll_yuYin = Utils.castView(view, R.id.ll_yuYin, "field 'll_yuYin'", LinearLayout.class);
    yuYinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // tv_userRuler is only a click target; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.tv_userRuler, "method 'goRegisterRuler'");
    userRulerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goRegisterRuler();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The target is cleared first, so calling unbind a second time throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getCodeBtn = null;
    target.mPhoneSignInButton = null;
    target.modeSwitchBtn = null;
    target.phoneNumClearBtn = null;
    target.vCodeClearBtn = null;
    target.phoneLine = null;
    target.vCodeLine = null;
    target.phone_login_form = null;
    target.ll_yuYin = null;

    // Detaching each listener stops these views from calling into the activity after the bindings
    // are cleared.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    yuYinView.setOnClickListener(null);
    yuYinView = null;
    userRulerView.setOnClickListener(null);
    userRulerView = null;
  }
}
