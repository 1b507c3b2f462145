/*
 * Binds the twenty view fields of RpaCircleParkingStartActivity from a view hierarchy by resource
 * ID and releases them on unbind. The one-argument constructor searches the activity's window
 * decor view, which holds these IDs only after the activity has set its content layout. The
 * two-argument form lets the caller choose the root instead. unbind clears the target reference
 * first, then every field, and refuses a repeat call.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class RpaCircleParkingStartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the check in unbind relies on this.
   */
  private RpaCircleParkingStartActivity target;

  @UiThread
  public RpaCircleParkingStartActivity_ViewBinding(RpaCircleParkingStartActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RpaCircleParkingStartActivity_ViewBinding(RpaCircleParkingStartActivity target,
      View source) {
    this.target = target;

    // Each lookup requires the ID to exist under source and to match the stated class, so a layout
    // missing one of these views fails binding here instead of leaving the field null.
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.starting_tv = Utils.findRequiredViewAsType(source, R.id.starting_tv, "field 'starting_tv'", TextView.class);
    // topView, right_image and left_tv are fetched with findRequiredView and no type check, since
    // their fields are typed as plain View.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.right_image = Utils.findRequiredView(source, R.id.right_image, "field 'right_image'");
    target.left_tv = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.animation_iv_guide = Utils.findRequiredViewAsType(source, R.id.animation_iv_guide, "field 'animation_iv_guide'", ImageView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.status_tv2 = Utils.findRequiredViewAsType(source, R.id.status_tv2, "field 'status_tv2'", TextView.class);
    target.timeLL = Utils.findRequiredViewAsType(source, R.id.timeLL, "field 'timeLL'", LinearLayout.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.zawRel = Utils.findRequiredViewAsType(source, R.id.zawRel, "field 'zawRel'", RelativeLayout.class);
    target.rl_door_open = Utils.findRequiredViewAsType(source, R.id.rl_door_open, "field 'rl_door_open'", RelativeLayout.class);
    target.bleRel = Utils.findRequiredViewAsType(source, R.id.bleRel, "field 'bleRel'", RelativeLayout.class);
    target.bleTv = Utils.findRequiredViewAsType(source, R.id.bleTv, "field 'bleTv'", TextView.class);
    target.parkingRel = Utils.findRequiredViewAsType(source, R.id.parkingRel, "field 'parkingRel'", RelativeLayout.class);
    target.continuBtn = Utils.findRequiredViewAsType(source, R.id.continuBtn, "field 'continuBtn'", Button.class);
    target.timeTv2 = Utils.findRequiredViewAsType(source, R.id.timeTv2, "field 'timeTv2'", TextView.class);
    target.timeTv3 = Utils.findRequiredViewAsType(source, R.id.timeTv3, "field 'timeTv3'", TextView.class);
    target.timeTv4 = Utils.findRequiredViewAsType(source, R.id.timeTv4, "field 'timeTv4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before clearing the field, so its views can still be released
    // below.
    RpaCircleParkingStartActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets all twenty fields to null in the order they were bound, so the activity drops its
    // references to these views.
    target.tv_topTitle = null;
    target.starting_tv = null;
    target.topView = null;
    target.right_image = null;
    target.left_tv = null;
    target.animation_Iv = null;
    target.animation_iv_guide = null;
    target.status_tv = null;
    target.status_tv2 = null;
    target.timeLL = null;
    target.timeTv = null;
    target.zawRel = null;
    target.rl_door_open = null;
    target.bleRel = null;
    target.bleTv = null;
    target.parkingRel = null;
    target.continuBtn = null;
    target.timeTv2 = null;
    target.timeTv3 = null;
    target.timeTv4 = null;
  }
}
