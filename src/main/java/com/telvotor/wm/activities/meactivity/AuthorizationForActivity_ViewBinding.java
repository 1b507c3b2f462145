/*
 * Binds the eight views that AuthorizationForActivity declares with @BindView and releases them on
 * unbind, in the Butter Knife Unbinder form. The one-argument constructor looks them up under the
 * window's decor view, and a caller with its own root view passes that root to the two-argument
 * form. The quoted field names are used in the exception message when a view is missing.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class AuthorizationForActivity_ViewBinding implements Unbinder {
  private AuthorizationForActivity target;

  @UiThread
  public AuthorizationForActivity_ViewBinding(AuthorizationForActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorizationForActivity_ViewBinding(AuthorizationForActivity target, View source) {
    this.target = target;

    // Every id must exist in the layout with the listed class. Otherwise construction throws at
    // that line, and only the fields bound before it are set.
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.btIKonow = Utils.findRequiredViewAsType(source, R.id.bt_iKonow, "field 'btIKonow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizationForActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first means a second unbind throws instead of clearing the fields
    // twice.
    this.target = null;

    // Each field set in the constructor is nulled here, so the activity holds no view after
    // unbinding.
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.tvTips = null;
    target.message = null;
    target.llTop = null;
    target.btIKonow = null;
  }
}
