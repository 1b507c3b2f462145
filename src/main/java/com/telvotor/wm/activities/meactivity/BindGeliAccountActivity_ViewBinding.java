/*
 * Attaches the Gree binding screen's five views to its activity fields and sends clicks on the
 * login button and the device-list link to the activity's onClick. The two clickable views are
 * also kept in private fields so unbind can detach their listeners. unbind clears those views and
 * the activity fields, and a second call throws.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindGeliAccountActivity_ViewBinding implements Unbinder {
  private BindGeliAccountActivity target;

  /**
   * Kept only so unbind can remove the click listener after the activity's own field has been
   * cleared.
   */
  private View btnLoginGeliView;

  private View lookTvView;

  @UiThread
  public BindGeliAccountActivity_ViewBinding(BindGeliAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindGeliAccountActivity_ViewBinding(final BindGeliAccountActivity target, View source) {
    this.target = target;

    target.ll_unbind_geli = Utils.findRequiredViewAsType(source, R.id.ll_unbind_geli, "field 'll_unbind_geli'", LinearLayout.class);
    View view;
    // The lookup is split into find and cast because the raw view is both stored and given a
    // listener. The description names both the field and the method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.btn_login_geli, "field 'btn_login_geli' and method 'onClick'");
    target.btn_login_geli = Utils.castView(view, R.id.btn_login_geli, "field 'btn_login_geli'", Button.class);
    btnLoginGeliView = view;
    // ButterKnife's debouncing listener drops a further click that arrives before the previous one
    // has been handled on the main thread. This comes on top of the activity's own 1000 ms
    // repeat-tap check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both listeners call the same onClick, which tells the two views apart by their id.
        target.onClick(clickedView);
      }
    });
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.lookTv, "field 'lookTv' and method 'onClick'");
    target.lookTv = Utils.castView(view, R.id.lookTv, "field 'lookTv'", TextView.class);
    lookTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindGeliAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_unbind_geli = null;
    target.btn_login_geli = null;
    target.iv_photo = null;
    target.checkbox = null;
    target.lookTv = null;

    // The listeners hold references to target, so they are removed before the stored views are
    // dropped.
    btnLoginGeliView.setOnClickListener(null);
    btnLoginGeliView = null;
    lookTvView.setOnClickListener(null);
    lookTvView = null;
  }
}
