/*
 * Binds the avatar, nickname and button views of ChangeBaiduAccountActivity and sends taps on the
 * button to its onClick. The button view is also kept in its own field, so unbind can remove the
 * listener after the target's fields are nulled. A second unbind call throws.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ChangeBaiduAccountActivity_ViewBinding implements Unbinder {
  private ChangeBaiduAccountActivity target;

  private View bt_iKonowView;

  @UiThread
  public ChangeBaiduAccountActivity_ViewBinding(ChangeBaiduAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeBaiduAccountActivity_ViewBinding(final ChangeBaiduAccountActivity target, View source) {
    this.target = target;

    View view;
    target.iv_circleImage = Utils.findRequiredViewAsType(source, R.id.iv_circleImage, "field 'iv_circleImage'", ImageView.class);
    target.tv_nickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tv_nickName'", TextView.class);
    // The button is found as a plain View first because the field cast and the click listener both
    // use it; the message names both for the missing-view error.
    view = Utils.findRequiredView(source, R.id.bt_iKonow, "field 'bt_iKonow' and method 'onClick'");
    target.bt_iKonow = Utils.castView(view, R.id.bt_iKonow, "field 'bt_iKonow'", Button.class);
    bt_iKonowView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a burst of taps reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeBaiduAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_circleImage = null;
    target.tv_nickName = null;
    target.bt_iKonow = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    bt_iKonowView.setOnClickListener(null);
    bt_iKonowView = null;
  }
}
