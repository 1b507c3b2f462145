/*
 * Binds the activity's views to its annotated fields and routes clicks on tv_topBack and bt_iKonow
 * to the activity's onClick; unbind reverses this and may run only once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BaiduAgainLoginActivity_ViewBinding implements Unbinder {
  private BaiduAgainLoginActivity target;

  private View view7f0805cb;

  private View view7f0800ab;

  @UiThread
  public BaiduAgainLoginActivity_ViewBinding(BaiduAgainLoginActivity target) {
    // Without an explicit root, views are looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduAgainLoginActivity_ViewBinding(final BaiduAgainLoginActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout, and the message names the field
    // and method.
    view = Utils.findRequiredView(source, R.id.tv_topBack, "field 'tv_topBack' and method 'onClick'");
    target.tv_topBack = Utils.castView(view, R.id.tv_topBack, "field 'tv_topBack'", TextView.class);
    view7f0805cb = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_whice = Utils.findRequiredViewAsType(source, R.id.tv_whice, "field 'tv_whice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_iKonow, "method 'onClick'");
    view7f0800ab = view;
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
    BaiduAgainLoginActivity target = this.target;
    // A second unbind fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_topBack = null;
    target.tv_whice = null;

    // Removing the listeners stops the views from holding the activity through them.
    view7f0805cb.setOnClickListener(null);
    view7f0805cb = null;
    view7f0800ab.setOnClickListener(null);
    view7f0800ab = null;
  }
}
