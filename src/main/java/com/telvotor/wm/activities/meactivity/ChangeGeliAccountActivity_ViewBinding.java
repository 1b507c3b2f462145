/*
 * Binds the avatar, nickname, content text and button views of ChangeGeliAccountActivity and
 * forwards button taps to its onClick. The one-argument constructor searches the window's decor
 * view, so it must run after the activity's content view is set. unbind clears the four fields,
 * detaches the listener, and can run only once.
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

public class ChangeGeliAccountActivity_ViewBinding implements Unbinder {
  private ChangeGeliAccountActivity target;

  private View bt_iKonowView;

  @UiThread
  public ChangeGeliAccountActivity_ViewBinding(ChangeGeliAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeGeliAccountActivity_ViewBinding(final ChangeGeliAccountActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws, with the quoted field name in the message.
    target.iv_circleImage = Utils.findRequiredViewAsType(source, R.id.iv_circleImage, "field 'iv_circleImage'", ImageView.class);
    target.tv_nickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tv_nickName'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // The button is looked up as a plain View because the same instance is cast for the field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.bt_iKonow, "field 'bt_iKonow' and method 'onClick'");
    target.bt_iKonow = Utils.castView(view, R.id.bt_iKonow, "field 'bt_iKonow'", Button.class);
    // The button is held here as well because unbind nulls the target's field but still needs the
    // view to remove the listener.
    bt_iKonowView = view;
    // Repeated rapid taps are debounced before they reach the activity's onClick.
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
    ChangeGeliAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_circleImage = null;
    target.tv_nickName = null;
    target.tv_content = null;
    target.bt_iKonow = null;

    // Detaching the listener releases the anonymous class's hold on the activity once the binding
    // is cleared.
    bt_iKonowView.setOnClickListener(null);
    bt_iKonowView = null;
  }
}
