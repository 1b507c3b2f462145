/*
 * Binds seventeen views of HavpCircleParkingStartActivity's layout into its fields and clears them
 * on unbind. Construction resolves each id against a source view and fails on the first one that
 * is missing or of the wrong type. unbind() may succeed only once, and it nulls every field the
 * constructor set, in the same order.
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

public class HavpCircleParkingStartActivity_ViewBinding implements Unbinder {
  private HavpCircleParkingStartActivity target;

  @UiThread
  public HavpCircleParkingStartActivity_ViewBinding(HavpCircleParkingStartActivity target) {
    // Searches the whole window decor view, so the activity must have set its content view before
    // binding; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HavpCircleParkingStartActivity_ViewBinding(HavpCircleParkingStartActivity target,
      View source) {
    this.target = target;

    // Each typed lookup throws if the id is absent or the found view is not the given class, and
    // the quoted string names the field in the error.
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    target.starting_tv = Utils.findRequiredViewAsType(source, R.id.starting_tv, "field 'starting_tv'", TextView.class);
    // topView, right_image and left_tv are taken as plain View, so only their presence is checked,
    // never their class.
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
    target.bleRel = Utils.findRequiredViewAsType(source, R.id.bleRel, "field 'bleRel'", RelativeLayout.class);
    target.parkingRel = Utils.findRequiredViewAsType(source, R.id.parkingRel, "field 'parkingRel'", RelativeLayout.class);
    target.continuBtn = Utils.findRequiredViewAsType(source, R.id.continuBtn, "field 'continuBtn'", Button.class);
    target.timeTv2 = Utils.findRequiredViewAsType(source, R.id.timeTv2, "field 'timeTv2'", TextView.class);
    target.timeTv3 = Utils.findRequiredViewAsType(source, R.id.timeTv3, "field 'timeTv3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HavpCircleParkingStartActivity target = this.target;
    // A null target means unbind has already run, so a repeat call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a field added to or removed from
    // one list must be changed in the other as well.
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
    target.bleRel = null;
    target.parkingRel = null;
    target.continuBtn = null;
    target.timeTv2 = null;
    target.timeTv3 = null;
  }
}
