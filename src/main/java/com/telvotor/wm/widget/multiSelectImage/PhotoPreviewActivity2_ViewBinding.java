/*
 * Binds PhotoPreviewActivity2's views through Butter Knife. The constructor finds tv_count and
 * vp_photos in the given root and fails if either is missing or of the wrong type. It also routes
 * tv_delete clicks to the activity's onClick through a debouncing listener. unbind nulls those
 * fields and removes the listener; it works once, and a second call throws IllegalStateException.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class PhotoPreviewActivity2_ViewBinding implements Unbinder {
  private PhotoPreviewActivity2 target;

  private View deleteView;

  @UiThread
  public PhotoPreviewActivity2_ViewBinding(PhotoPreviewActivity2 target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPreviewActivity2_ViewBinding(final PhotoPreviewActivity2 target, View source) {
    this.target = target;

    View view;
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'mViewPager'", ViewPagerFixed.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    deleteView = view;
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
    PhotoPreviewActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_count = null;
    target.mViewPager = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
