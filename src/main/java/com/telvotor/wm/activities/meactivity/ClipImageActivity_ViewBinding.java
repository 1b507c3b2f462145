/*
 * Finds the clip screen's five views by id inside a source view and stores them in the activity's
 * fields, then clears those fields again when unbind runs, which may happen only once per binding.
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
import com.telvotor.wm.view.ClipImageView;

public class ClipImageActivity_ViewBinding implements Unbinder {
  private ClipImageActivity target;

  @UiThread
  public ClipImageActivity_ViewBinding(ClipImageActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // before this constructor runs, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClipImageActivity_ViewBinding(ClipImageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type; the quoted
    // text names the field in that error.
    target.clipImageView = Utils.findRequiredViewAsType(source, R.id.clip_image_view, "field 'clipImageView'", ClipImageView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.huanyuan = Utils.findRequiredViewAsType(source, R.id.huanyuan, "field 'huanyuan'", TextView.class);
    target.clip = Utils.findRequiredViewAsType(source, R.id.clip, "field 'clip'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipImageActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clipImageView = null;
    target.cancel = null;
    target.huanyuan = null;
    target.clip = null;
    target.bottom = null;
  }
}
