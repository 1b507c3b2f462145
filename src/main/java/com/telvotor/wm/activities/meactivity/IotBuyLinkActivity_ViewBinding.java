/*
 * Binds the back icon, title text, WebView and error view of an IotBuyLinkActivity layout to that
 * activity's fields. A lookup throws when its ID is missing or holds a different view class.
 * unbind() nulls those fields and the stored activity.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.CommonErrorView;

public class IotBuyLinkActivity_ViewBinding implements Unbinder {
  private IotBuyLinkActivity target;

  @UiThread
  public IotBuyLinkActivity_ViewBinding(IotBuyLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IotBuyLinkActivity_ViewBinding(IotBuyLinkActivity target, View source) {
    this.target = target;

    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", CommonErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IotBuyLinkActivity target = this.target;
    // A null target means unbind() already ran, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.webView = null;
    target.errorView = null;
  }
}
