/*
 * Binds BindSuccessActivity's back icon and tv_iknow fields, and sends clicks on both to
 * target.onViewClicked through DebouncingOnClickListener. Both views are kept so that unbind can
 * detach their listeners; calling unbind twice throws IllegalStateException.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindSuccessActivity_ViewBinding implements Unbinder {
  private BindSuccessActivity target;

  private View view7f080281;

  private View view7f08059f;

  @UiThread
  public BindSuccessActivity_ViewBinding(BindSuccessActivity target) {
    // Uses the activity's decor view as the lookup root, so the layout must already be inflated or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindSuccessActivity_ViewBinding(final BindSuccessActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so a missing view reports
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onViewClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    view7f080281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_iknow, "field 'tvIknow' and method 'onViewClicked'");
    target.tvIknow = Utils.castView(view, R.id.tv_iknow, "field 'tvIknow'", TextView.class);
    view7f08059f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind call fails fast instead
    // of touching the detached views.
    this.target = null;

    target.ivTopBack = null;
    target.tvIknow = null;

    view7f080281.setOnClickListener(null);
    view7f080281 = null;
    view7f08059f.setOnClickListener(null);
    view7f08059f = null;
  }
}
