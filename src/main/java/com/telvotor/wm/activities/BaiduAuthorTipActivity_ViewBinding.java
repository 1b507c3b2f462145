/*
 * Binds bt_loginBaiduMap in BaiduAuthorTipActivity and sends its debounced clicks to the
 * activity's onClick; unbind clears the field and the listener, and only once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BaiduAuthorTipActivity_ViewBinding implements Unbinder {
  private BaiduAuthorTipActivity target;

  private View view7f0800ad;

  @UiThread
  public BaiduAuthorTipActivity_ViewBinding(BaiduAuthorTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduAuthorTipActivity_ViewBinding(final BaiduAuthorTipActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id; castView then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.bt_loginBaiduMap, "field 'bt_loginBaiduMap' and method 'onClick'");
    target.bt_loginBaiduMap = Utils.castView(view, R.id.bt_loginBaiduMap, "field 'bt_loginBaiduMap'", Button.class);
    view7f0800ad = view;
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
    BaiduAuthorTipActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_loginBaiduMap = null;

    view7f0800ad.setOnClickListener(null);
    view7f0800ad = null;
  }
}
