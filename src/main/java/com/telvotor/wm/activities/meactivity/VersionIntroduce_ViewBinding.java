/*
 * Binds the two text fields of VersionIntroduce and routes taps on the user agreement view to its
 * onClick. It keeps that view so unbind can detach the listener and release the fields.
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

public class VersionIntroduce_ViewBinding implements Unbinder {
  private VersionIntroduce target;

  /**
   * Kept only so unbind can remove the click listener registered on it.
   */
  private View userRulerView;

  @UiThread
  public VersionIntroduce_ViewBinding(VersionIntroduce target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionIntroduce_ViewBinding(final VersionIntroduce target, View source) {
    this.target = target;

    target.tv_versionCode = Utils.findRequiredViewAsType(source, R.id.tv_versionCode, "field 'tv_versionCode'", TextView.class);
    target.introduce_tv = Utils.findRequiredViewAsType(source, R.id.introduce_tv, "field 'introduce_tv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_userRuler, "method 'onClick'");
    userRulerView = view;
    // The debouncing listener ignores further clicks until the current one has been handled and
    // the main thread moves on, so a quick double tap starts the agreement screen once.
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
    VersionIntroduce target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_versionCode = null;
    target.introduce_tv = null;

    userRulerView.setOnClickListener(null);
    userRulerView = null;
  }
}
