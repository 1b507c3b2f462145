/*
 * Binds ImageFolderActivity's gridView from the source view and sends clicks on the top back view
 * to the activity's onClick through a debouncing listener. unbind clears the field and detaches
 * that listener. The one-argument constructor uses the window's decor view as the source.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ImageFolderActivity_ViewBinding implements Unbinder {
  private ImageFolderActivity target;

  /**
   * The clicked view is kept here so that unbind can remove its listener later.
   */
  private View topBackView;

  @UiThread
  public ImageFolderActivity_ViewBinding(ImageFolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageFolderActivity_ViewBinding(final ImageFolderActivity target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onClick'");
    topBackView = view;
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
    ImageFolderActivity target = this.target;
    // A second unbind call throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;

    // Removing the listener stops the view from calling into the activity once the bindings are
    // cleared.
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
