/*
 * Looks up each view that ImageExampleActivity needs by its id inside a source view and stores it
 * in the matching field. unbind later clears those fields. The one-argument constructor searches
 * the activity window's decor view. A missing id or a view of the wrong type makes the lookup fail
 * at bind time rather than later.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ImageExampleActivity_ViewBinding implements Unbinder {
  private ImageExampleActivity target;

  @UiThread
  public ImageExampleActivity_ViewBinding(ImageExampleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageExampleActivity_ViewBinding(ImageExampleActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_showExample, "field 'imageView'", ImageView.class);
    target.message1 = Utils.findRequiredViewAsType(source, R.id.message1, "field 'message1'", TextView.class);
    target.message2 = Utils.findRequiredViewAsType(source, R.id.message2, "field 'message2'", TextView.class);
    target.message3 = Utils.findRequiredViewAsType(source, R.id.message3, "field 'message3'", TextView.class);
    target.message4 = Utils.findRequiredViewAsType(source, R.id.message4, "field 'message4'", TextView.class);
    target.message5 = Utils.findRequiredViewAsType(source, R.id.message5, "field 'message5'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields are nulled, so a second unbind call finds null and
    // throws instead of running twice.
    ImageExampleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.message1 = null;
    target.message2 = null;
    target.message3 = null;
    target.message4 = null;
    target.message5 = null;
  }
}
