/*
 * Binds PhotoPreviewActivity's views through Butter Knife: it fills ll_parent, title, iv_topBack,
 * iv_topRightImage, tv_selectCount and mViewPager from the given root. It gives iv_topBack,
 * iv_topRighImage and ll_sure debouncing click listeners that all forward to the activity's single
 * onClick, which tells them apart by view id. unbind clears the same fields and the three
 * listeners, and it can run only once.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  private PhotoPreviewActivity target;

  private View backView;

  private View rightImageView;

  private View sureView;

  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPreviewActivity_ViewBinding(final PhotoPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'title'", TextView.class);
    // iv_topBack and iv_topRighImage are both stored in fields and wired for clicks; ll_sure is
    // only wired for clicks, so the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'iv_topBack' and method 'onClick'");
    target.iv_topBack = Utils.castView(view, R.id.iv_topBack, "field 'iv_topBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_topRighImage, "field 'iv_topRightImage' and method 'onClick'");
    target.iv_topRightImage = Utils.castView(view, R.id.iv_topRighImage, "field 'iv_topRightImage'", ImageView.class);
    rightImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_selectCount = Utils.findRequiredViewAsType(source, R.id.tv_selectCount, "field 'tv_selectCount'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photos, "field 'mViewPager'", ViewPagerFixed.class);
    view = Utils.findRequiredView(source, R.id.ll_sure, "method 'onClick'");
    sureView = view;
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
    PhotoPreviewActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_parent = null;
    target.title = null;
    target.iv_topBack = null;
    target.iv_topRightImage = null;
    target.tv_selectCount = null;
    target.mViewPager = null;

    backView.setOnClickListener(null);
    backView = null;
    rightImageView.setOnClickListener(null);
    rightImageView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
