/*
 * Looks up nine views of a BindingSuccessActivity by resource id, stores them in the activity's
 * fields, and clears them again in unbind. The one-argument constructor searches the window's
 * decor view, so the activity's content view must already be set. The binding can be released only
 * once: unbind nulls its saved target and throws if called again.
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

public class BindingSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null here means the bindings were already cleared.
   */
  private BindingSuccessActivity target;

  @UiThread
  public BindingSuccessActivity_ViewBinding(BindingSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingSuccessActivity_ViewBinding(BindingSuccessActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that error message.
    target.button2 = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'button2'", Button.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.handImage = Utils.findRequiredViewAsType(source, R.id.hand_image, "field 'handImage'", ImageView.class);
    target.niceName = Utils.findRequiredViewAsType(source, R.id.nice_name, "field 'niceName'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.txPrompt = Utils.findRequiredViewAsType(source, R.id.tx_prompt, "field 'txPrompt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The saved target is cleared before the fields, so a second unbind call fails at the null
    // check above.
    this.target = null;

    target.button2 = null;
    target.textView = null;
    target.topPadding = null;
    target.handImage = null;
    target.niceName = null;
    target.ivTopBack = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.txPrompt = null;
  }
}
