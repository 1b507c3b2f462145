/*
 * Butter Knife binding for CommonWebviewActivity. The constructor resolves its seven annotated
 * views from the source view into the activity's fields, and unbind clears them and may run only
 * once. No click handlers are attached here; the activity sets its own back listener in init.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.CommonErrorView;

public class CommonWebviewActivity_ViewBinding implements Unbinder {
  private CommonWebviewActivity target;

  @UiThread
  public CommonWebviewActivity_ViewBinding(CommonWebviewActivity target) {
    // Using the decor view as the source requires the content view to be set already, since every
    // lookup below must succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebviewActivity_ViewBinding(CommonWebviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or the view is not of the stated
    // class; the quoted field name appears in that error.
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.ivTopRighImage = Utils.findRequiredViewAsType(source, R.id.iv_topRighImage, "field 'ivTopRighImage'", ImageView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", CommonErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind fail with
    // IllegalStateException.
    this.target = null;

    // Dropping these references leaves the activity holding no pointers into its former view tree.
    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.ivTopRighImage = null;
    target.rlTabBar = null;
    target.webView = null;
    target.errorView = null;
  }
}
