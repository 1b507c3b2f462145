/*
 * Fills WelcomePageaActivity's annotated view fields from a root view and routes the button's
 * clicks to Onclick; unbind undoes both.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class WelcomePageaActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as released.
   */
  private WelcomePageaActivity target;

  private View view7f080545;

  @UiThread
  public WelcomePageaActivity_ViewBinding(WelcomePageaActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomePageaActivity_ViewBinding(final WelcomePageaActivity target, View source) {
    this.target = target;

    View view;
    target.refresh_image = Utils.findRequiredViewAsType(source, R.id.refresh_image, "field 'refresh_image'", ImageView.class);
    target.bg_image = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bg_image'", ImageView.class);
    target.welcome_text1 = Utils.findRequiredViewAsType(source, R.id.welcome_text1, "field 'welcome_text1'", TextView.class);
    target.welcome_text2 = Utils.findRequiredViewAsType(source, R.id.welcome_text2, "field 'welcome_text2'", TextView.class);
    // The button is looked up once as a plain View, so the same reference both fills the field and
    // is kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.toMainBtn, "field 'toMainBtn' and method 'Onclick'");
    target.toMainBtn = Utils.castView(view, R.id.toMainBtn, "field 'toMainBtn'", Button.class);
    view7f080545 = view;
    // DebouncingOnClickListener calls doClick, which forwards to the activity's Onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePageaActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_image = null;
    target.bg_image = null;
    target.welcome_text1 = null;
    target.welcome_text2 = null;
    target.toMainBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view7f080545.setOnClickListener(null);
    view7f080545 = null;
  }
}
