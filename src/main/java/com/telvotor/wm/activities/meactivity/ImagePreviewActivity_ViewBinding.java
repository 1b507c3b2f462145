/*
 * Fills ImagePreviewActivity's pager, title label and parent layout fields from its views, then
 * sets them back to null on unbind. Lookups start from the window's decor view unless a source
 * view is given. Each lookup fails if its view is absent or of the wrong class. A second unbind
 * throws.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.widget.multiSelectImage.ViewPagerFixed;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'mViewPager'", ViewPagerFixed.class);
    // The same title-bar id that the activity's page listener writes the position text into.
    target.tv_caclute = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_caclute'", TextView.class);
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.mViewPager = null;
    target.tv_caclute = null;
    target.ll_parent = null;
  }
}
