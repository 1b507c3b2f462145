/*
 * Binds UpdataAppActivity's views by id. The constructor looks up each required view, casts it
 * into the activity's fields and routes back-arrow clicks to onfinishClicked through a debouncing
 * listener. unbind nulls those fields and detaches the listener, and it may run only once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.UpDataAppProgressView;

public class UpdataAppActivity_ViewBinding implements Unbinder {
  private UpdataAppActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view2131231410;

  @UiThread
  public UpdataAppActivity_ViewBinding(UpdataAppActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdataAppActivity_ViewBinding(final UpdataAppActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'leftImage' and method 'onfinishClicked'");
    target.leftImage = Utils.castView(view, R.id.left_image, "field 'leftImage'", ImageView.class);
    view2131231410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onfinishClicked();
      }
    });
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.txtMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'txtMainTitle'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", UpDataAppProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdataAppActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImage = null;
    target.topView = null;
    target.txtMainTitle = null;
    target.button2 = null;
    target.progressView = null;

    view2131231410.setOnClickListener(null);
    view2131231410 = null;
  }
}
