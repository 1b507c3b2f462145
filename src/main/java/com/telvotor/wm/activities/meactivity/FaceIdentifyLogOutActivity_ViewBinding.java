/*
 * ButterKnife binding for FaceIdentifyLogOutActivity: it stores the close text view in the
 * activity and routes clicks on close, sure and cancel to the activity's onClick. The view
 * references are kept so unbind() can detach each listener.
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

public class FaceIdentifyLogOutActivity_ViewBinding implements Unbinder {
  private FaceIdentifyLogOutActivity target;

  /**
   * Held only so unbind() can remove the listener; the same applies to viewSure and viewCancel.
   */
  private View viewTopBack;

  private View viewSure;

  private View viewCancel;

  @UiThread
  public FaceIdentifyLogOutActivity_ViewBinding(FaceIdentifyLogOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceIdentifyLogOutActivity_ViewBinding(final FaceIdentifyLogOutActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_topBack, "field 'tv_topBack' and method 'onClick'");
    target.tv_topBack = Utils.castView(view, R.id.tv_topBack, "field 'tv_topBack'", TextView.class);
    viewTopBack = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before they reach onClick, so a
    // double tap on sure does not send two confirmations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_sure, "method 'onClick'");
    viewSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancell, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceIdentifyLogOutActivity target = this.target;
    // Calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_topBack = null;

    // Detaching the listeners drops their references to the activity after unbinding.
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    viewSure.setOnClickListener(null);
    viewSure = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
