/*
 * Butter Knife binding that fills the eleven view fields of SeachCarSetingActivity from its layout
 * by id and clears them again on unbind. The fields are package-private, so this class, in the
 * same package, can assign them directly. No click listeners are set here; the activity wires its
 * own in innitData.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class SeachCarSetingActivity_ViewBinding implements Unbinder {
  private SeachCarSetingActivity target;

  @UiThread
  public SeachCarSetingActivity_ViewBinding(SeachCarSetingActivity target) {
    // Uses the decor view, so ids are looked up across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeachCarSetingActivity_ViewBinding(SeachCarSetingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name only appears in that error.
    target.sdRel = Utils.findRequiredViewAsType(source, R.id.sdRel, "field 'sdRel'", RelativeLayout.class);
    target.mdRel = Utils.findRequiredViewAsType(source, R.id.mdRel, "field 'mdRel'", RelativeLayout.class);
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.iv_topBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'iv_topBack'", LinearLayout.class);
    target.saveTv = Utils.findRequiredViewAsType(source, R.id.saveTv, "field 'saveTv'", TextView.class);
    target.xcsdCheckIv = Utils.findRequiredViewAsType(source, R.id.xcsdCheckIv, "field 'xcsdCheckIv'", ImageView.class);
    target.xcmdCheckIv = Utils.findRequiredViewAsType(source, R.id.xcmdCheckIv, "field 'xcmdCheckIv'", ImageView.class);
    target.xcsdmdCheckIv = Utils.findRequiredViewAsType(source, R.id.xcsdmdCheckIv, "field 'xcsdmdCheckIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field, so the view fields can still be nulled
    // afterwards. A second unbind throws.
    SeachCarSetingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdRel = null;
    target.mdRel = null;
    target.view1 = null;
    target.view2 = null;
    target.topView = null;
    target.textView = null;
    target.iv_topBack = null;
    target.saveTv = null;
    target.xcsdCheckIv = null;
    target.xcmdCheckIv = null;
    target.xcsdmdCheckIv = null;
  }
}
