/*
 * Fills six view fields of HeadSetActivity (the title, images, padding view and tab bar) from its
 * layout when constructed, and sets them back to null on unbind. The one-argument constructor
 * searches from the window's decor view and hands off to the two-argument one, which does all the
 * lookups. unbind can run only once per binding.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class HeadSetActivity_ViewBinding implements Unbinder {
  private HeadSetActivity target;

  @UiThread
  public HeadSetActivity_ViewBinding(HeadSetActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // runs, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeadSetActivity_ViewBinding(HeadSetActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not the given class; the
    // quoted text names the field in that error.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.bigImage = Utils.findRequiredViewAsType(source, R.id.big_image, "field 'bigImage'", ImageView.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.ivTopRightImage = Utils.findRequiredViewAsType(source, R.id.iv_topRightImage, "field 'ivTopRightImage'", ImageView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second unbind hits the check above and throws.
    this.target = null;

    target.textView = null;
    target.bigImage = null;
    target.topPadding = null;
    target.ivTopRightImage = null;
    target.rlTabBar = null;
    target.ivTopBack = null;
  }
}
