/*
 * Looks up the views of the authorize-others screen and stores them in the activity's fields, then
 * clears them again. The one-argument constructor searches the whole window, the two-argument one
 * searches a given root, and unbind may run only once per binding.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class AuthorizeOthersActivity_ViewBinding implements Unbinder {
  private AuthorizeOthersActivity target;

  @UiThread
  public AuthorizeOthersActivity_ViewBinding(AuthorizeOthersActivity target) {
    // The decor view is the window's root, so any view in the activity's layout can be found; the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorizeOthersActivity_ViewBinding(AuthorizeOthersActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.wmNumber = Utils.findRequiredViewAsType(source, R.id.wm_number, "field 'wmNumber'", EditText.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.contact_iv = Utils.findRequiredViewAsType(source, R.id.contact_iv, "field 'contact_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizeOthersActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail.
    this.target = null;

    target.wmNumber = null;
    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.contact_iv = null;
  }
}
