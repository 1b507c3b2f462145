/*
 * Binds the guide screen's single txtBack view to its field and to onViewClicked through
 * ButterKnife, then undoes both in unbind. The view is looked up under the decor view or a given
 * root. Its reference is kept so that the click listener can be removed later.
 */
package com.telvotor.wm.activities.dvractivities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class DriveRecorderGuideActivity_ViewBinding implements Unbinder {
  private DriveRecorderGuideActivity target;

  private View txtBackClickView;

  @UiThread
  public DriveRecorderGuideActivity_ViewBinding(DriveRecorderGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriveRecorderGuideActivity_ViewBinding(final DriveRecorderGuideActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if txt_back is absent or is not a TextView.
    view = Utils.findRequiredView(source, R.id.txt_back, "field 'txtBack' and method 'onViewClicked'");
    target.txtBack = Utils.castView(view, R.id.txt_back, "field 'txtBack'", TextView.class);
    txtBackClickView = view;
    // The debouncing listener ignores a rapid repeat tap, so DriveRecorderActivity is not started
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriveRecorderGuideActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    txtBackClickView.setOnClickListener(null);
    txtBackClickView = null;
  }
}
