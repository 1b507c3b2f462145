/*
 * Butter Knife binding for SafetyPwd that looks up the three clickable views and forwards their
 * clicks to target.onClick, which then branches on the view id. unbind detaches the listeners and
 * drops every reference, so the activity can be released.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class SafetyPwd_ViewBinding implements Unbinder {
  private SafetyPwd target;

  private View viewSafetyPwd;

  private View viewPhoneReset;

  private View viewDeletPwd;

  @UiThread
  public SafetyPwd_ViewBinding(SafetyPwd target) {
    // Binds against the window's decor view, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafetyPwd_ViewBinding(final SafetyPwd target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string only feeds that error
    // message.
    view = Utils.findRequiredView(source, R.id.rl_phoneReset, "method 'onClick'");
    viewPhoneReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_safetyPwd, "method 'onClick'");
    viewSafetyPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_deletPwd, "method 'onClick'");
    viewDeletPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewPhoneReset.setOnClickListener(null);
    viewPhoneReset = null;
    viewSafetyPwd.setOnClickListener(null);
    viewSafetyPwd = null;
    viewDeletPwd.setOnClickListener(null);
    viewDeletPwd = null;
  }
}
