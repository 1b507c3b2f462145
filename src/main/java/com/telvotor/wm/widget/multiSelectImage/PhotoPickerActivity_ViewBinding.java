/*
 * Connects PhotoPickerActivity's annotated view fields to views in its layout and sends clicks on
 * btnSure, btnPreview and iv_topBack to its onClick. The constructor looks up each required view
 * and casts it to the field's type. It keeps the clickable views in fields so unbind can remove
 * their listeners. unbind nulls the activity's fields and those listeners; it works only once, and
 * a second call throws IllegalStateException.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class PhotoPickerActivity_ViewBinding implements Unbinder {
  private PhotoPickerActivity target;

  /**
   * Kept only so unbind can remove btnSure's click listener; view7f0800b6 does the same for
   * btnPreview and view7f080281 for iv_topBack.
   */
  private View view7f0800b7;

  private View view7f0800b6;

  private View view7f080281;

  @UiThread
  public PhotoPickerActivity_ViewBinding(PhotoPickerActivity target) {
    // The window's decor view is used as the root, so lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPickerActivity_ViewBinding(final PhotoPickerActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails here, and the description names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.btnSure, "field 'btnSure' and method 'onClick'");
    target.btnSure = Utils.castView(view, R.id.btnSure, "field 'btnSure'", TextView.class);
    view7f0800b7 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing the view to onClick,
    // which branches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_selectCount = Utils.findRequiredViewAsType(source, R.id.tv_selectCount, "field 'tv_selectCount'", TextView.class);
    target.tv_rightX = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tv_rightX'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.btnPreview, "field 'btnPreview' and method 'onClick'");
    target.btnPreview = Utils.castView(view, R.id.btnPreview, "field 'btnPreview'", Button.class);
    view7f0800b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_topBack has a click handler but no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onClick'");
    view7f080281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a repeated unbind hits the check above and throws.
    this.target = null;

    target.btnSure = null;
    target.tv_selectCount = null;
    target.tv_rightX = null;
    target.mGridView = null;
    target.btnPreview = null;

    view7f0800b7.setOnClickListener(null);
    view7f0800b7 = null;
    view7f0800b6.setOnClickListener(null);
    view7f0800b6 = null;
    view7f080281.setOnClickListener(null);
    view7f080281 = null;
  }
}
