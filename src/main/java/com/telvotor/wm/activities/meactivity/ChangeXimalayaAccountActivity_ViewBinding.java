/*
 * Binds the rebind screen's avatar, nickname and button views into the activity's fields and
 * routes button taps to its onClick through a debounced listener. unbind clears those fields and
 * detaches the listener. A second unbind throws.
 */
package com.telvotor.wm.activities.meactivity;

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

public class ChangeXimalayaAccountActivity_ViewBinding implements Unbinder {
  private ChangeXimalayaAccountActivity target;

  private View iKonowView;

  @UiThread
  public ChangeXimalayaAccountActivity_ViewBinding(ChangeXimalayaAccountActivity target) {
    // With only the activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeXimalayaAccountActivity_ViewBinding(final ChangeXimalayaAccountActivity target,
      View source) {
    this.target = target;

    View view;
    target.iv_circleImage = Utils.findRequiredViewAsType(source, R.id.iv_circleImage, "field 'iv_circleImage'", ImageView.class);
    target.tv_nickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tv_nickName'", TextView.class);
    // The description string names the field and the method, so a missing button in the layout
    // produces an error that points at both.
    view = Utils.findRequiredView(source, R.id.bt_iKonow, "field 'bt_iKonow' and method 'onClick'");
    target.bt_iKonow = Utils.castView(view, R.id.bt_iKonow, "field 'bt_iKonow'", Button.class);
    // The view is kept so unbind can remove its click listener after the activity fields are
    // nulled.
    iKonowView = view;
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
    ChangeXimalayaAccountActivity target = this.target;
    // The target is cleared before the fields are nulled, so a repeated unbind fails here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_circleImage = null;
    target.tv_nickName = null;
    target.bt_iKonow = null;

    iKonowView.setOnClickListener(null);
    iKonowView = null;
  }
}
