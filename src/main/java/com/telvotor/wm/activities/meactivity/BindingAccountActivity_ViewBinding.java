/*
 * Finds each view of BindingAccountActivity by id under a root view, assigns it to the matching
 * activity field, and clears those fields on unbind. The one-argument constructor uses the
 * activity window's decor view as that root. Every lookup is required and typed, so an absent id
 * or a view of a different class makes construction fail with the field name in the message.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.logs.view.CircleImageView;

public class BindingAccountActivity_ViewBinding implements Unbinder {
  private BindingAccountActivity target;

  @UiThread
  public BindingAccountActivity_ViewBinding(BindingAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingAccountActivity_ViewBinding(BindingAccountActivity target, View source) {
    this.target = target;

    // The title view tv_topTitle goes into the field textView, which init fills with the page
    // title.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.handImage = Utils.findRequiredViewAsType(source, R.id.hand_image, "field 'handImage'", CircleImageView.class);
    target.niceName = Utils.findRequiredViewAsType(source, R.id.nice_name, "field 'niceName'", TextView.class);
    target.txPrompt = Utils.findRequiredViewAsType(source, R.id.tx_prompt, "field 'txPrompt'", TextView.class);
    target.btLoginOut = Utils.findRequiredViewAsType(source, R.id.bt_loginOut, "field 'btLoginOut'", Button.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingAccountActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null drops the activity's references to its views after unbinding.
    target.textView = null;
    target.handImage = null;
    target.niceName = null;
    target.txPrompt = null;
    target.btLoginOut = null;
    target.topPadding = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.ivTopBack = null;
  }
}
