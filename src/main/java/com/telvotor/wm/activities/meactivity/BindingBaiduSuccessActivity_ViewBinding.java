/*
 * Assigns the two TextView fields and sends clicks on bt_iKonow to the activity's onClick through
 * ButterKnife's DebouncingOnClickListener, which drops repeated clicks until the previous one is
 * dispatched. That view is kept so that unbind can detach its listener. unbind throws when called
 * a second time.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindingBaiduSuccessActivity_ViewBinding implements Unbinder {
  private BindingBaiduSuccessActivity target;

  /**
   * Kept only so unbind can remove the click listener that refers to target.
   */
  private View btIKonowView;

  @UiThread
  public BindingBaiduSuccessActivity_ViewBinding(BindingBaiduSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingBaiduSuccessActivity_ViewBinding(final BindingBaiduSuccessActivity target,
      View source) {
    this.target = target;

    target.tv_bindStateTitle = Utils.findRequiredViewAsType(source, R.id.tv_bindStateTitle, "field 'tv_bindStateTitle'", TextView.class);
    target.tv_whice = Utils.findRequiredViewAsType(source, R.id.tv_whice, "field 'tv_whice'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.bt_iKonow, "method 'onClick'");
    btIKonowView = view;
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
    BindingBaiduSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_bindStateTitle = null;
    target.tv_whice = null;

    // Detaching the listener stops later clicks from reaching the unbound activity.
    btIKonowView.setOnClickListener(null);
    btIKonowView = null;
  }
}
