/*
 * ButterKnife binding for EnchiridionActivity: the constructor looks up each annotated view in the
 * given root and stores it in the activity's fields, and unbind() clears them. A required view
 * that is missing or of the wrong type fails at bind time.
 */
package com.telvotor.wm.activities.meactivity;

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

public class EnchiridionActivity_ViewBinding implements Unbinder {
  private EnchiridionActivity target;

  @UiThread
  public EnchiridionActivity_ViewBinding(EnchiridionActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnchiridionActivity_ViewBinding(EnchiridionActivity target, View source) {
    // Kept so unbind() can null the same activity's fields.
    this.target = target;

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
    EnchiridionActivity target = this.target;
    // A second unbind() call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.ivTopRighImage = null;
    target.rlTabBar = null;
    target.webView = null;
    target.errorView = null;
  }
}
