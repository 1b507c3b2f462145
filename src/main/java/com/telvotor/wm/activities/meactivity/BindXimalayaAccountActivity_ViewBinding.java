/*
 * Connects the login button of BindXimalayaAccountActivity to its onClick handler and disconnects
 * it again on unbind. The one-argument constructor searches the activity window's decor view. The
 * two-argument constructor finds the button under the given root, keeps it in a field so unbind
 * can clear its listener, and wraps the click in a DebouncingOnClickListener.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindXimalayaAccountActivity_ViewBinding implements Unbinder {
  private BindXimalayaAccountActivity target;

  /**
   * Held only so unbind can remove the click listener that the constructor attached.
   */
  private View view7f0800af;

  @UiThread
  public BindXimalayaAccountActivity_ViewBinding(BindXimalayaAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindXimalayaAccountActivity_ViewBinding(final BindXimalayaAccountActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_loginXimalaya, "method 'onClick'");
    view7f0800af = view;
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
    BindXimalayaAccountActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0800af.setOnClickListener(null);
    view7f0800af = null;
  }
}
