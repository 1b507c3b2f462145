/*
 * Binds the two buttons of FeedBackSubmitSuccessActivity to its onClick method, and undoes that
 * binding in unbind, as a Butter Knife Unbinder. The two-argument constructor looks up each
 * required view under the given root and attaches a debouncing listener that passes the clicked
 * view to target.onClick. The views are kept in fields so that unbind can detach those listeners
 * later. unbind may run only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class FeedBackSubmitSuccessActivity_ViewBinding implements Unbinder {
  private FeedBackSubmitSuccessActivity target;

  private View myFeedBackListView;

  private View goHomeView;

  @UiThread
  public FeedBackSubmitSuccessActivity_ViewBinding(FeedBackSubmitSuccessActivity target) {
    // Uses the activity window's decor view as the root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackSubmitSuccessActivity_ViewBinding(final FeedBackSubmitSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_myFeedBackList, "method 'onClick'");
    myFeedBackListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_goHome, "method 'onClick'");
    goHomeView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    myFeedBackListView.setOnClickListener(null);
    myFeedBackListView = null;
    goHomeView.setOnClickListener(null);
    goHomeView = null;
  }
}
