/*
 * Assigns the activity's view fields from a root view and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as that root, so the content view must
 * already be set. Each Utils.findRequiredViewAsType call fails when its id is missing or has
 * another class, and the quoted field name is put into the error message. unbind nulls every field
 * assigned here and refuses to run twice.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.logs.view.CircleImageView;

public class BindingBaiduAccountStateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind; unbind uses it as the guard against a second call.
   */
  private BindingBaiduAccountStateActivity target;

  @UiThread
  public BindingBaiduAccountStateActivity_ViewBinding(BindingBaiduAccountStateActivity target) {
    // The decor view holds the whole window's views, so every id below must be in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingBaiduAccountStateActivity_ViewBinding(BindingBaiduAccountStateActivity target,
      View source) {
    this.target = target;

    // Required lookups: for example, if R.id.button2 is absent or is not a Button, this throws and
    // mentions "field 'button2'".
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", ConstraintLayout.class);
    target.handImage = Utils.findRequiredViewAsType(source, R.id.hand_image, "field 'handImage'", CircleImageView.class);
    target.niceName = Utils.findRequiredViewAsType(source, R.id.nice_name, "field 'niceName'", TextView.class);
    target.txPrompt = Utils.findRequiredViewAsType(source, R.id.tx_prompt, "field 'txPrompt'", TextView.class);
    target.btLoginOut = Utils.findRequiredViewAsType(source, R.id.bt_loginOut, "field 'btLoginOut'", Button.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingBaiduAccountStateActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target was already cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind hits the guard above even if the field clearing below is
    // interrupted.
    this.target = null;

    target.button2 = null;
    target.textView = null;
    target.topView = null;
    target.handImage = null;
    target.niceName = null;
    target.txPrompt = null;
    target.btLoginOut = null;
    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
  }
}
