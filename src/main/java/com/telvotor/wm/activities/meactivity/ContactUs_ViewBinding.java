/*
 * Binds tv_call and rl_upload from a source view into a ContactUs and routes clicks on tv_call to
 * ContactUs.onClick. On unbind it clears both fields and detaches that click listener. tvCallView
 * is kept only so that unbind can remove the listener it set.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ContactUs_ViewBinding implements Unbinder {
  private ContactUs target;

  private View tvCallView;

  @UiThread
  public ContactUs_ViewBinding(ContactUs target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactUs_ViewBinding(final ContactUs target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_call, "field 'tv_call' and method 'onClick'");
    target.tv_call = Utils.castView(view, R.id.tv_call, "field 'tv_call'", TextView.class);
    tvCallView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap opens one dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rl_upload = Utils.findRequiredViewAsType(source, R.id.rl_upload, "field 'rl_upload'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUs target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_call = null;
    target.rl_upload = null;

    // Removing the listener drops its hold on the activity, which it reaches through the final
    // target.
    tvCallView.setOnClickListener(null);
    tvCallView = null;
  }
}
