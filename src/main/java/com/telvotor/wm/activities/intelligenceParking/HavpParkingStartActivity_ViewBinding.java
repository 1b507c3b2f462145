/*
 * Binds fifteen views of HavpParkingStartActivity's layout into its fields and releases them on
 * unbind. The constructor resolves each id under a source view and throws on the first missing or
 * wrongly typed one. unbind() may succeed only once, and it then nulls every field it set, so the
 * views can be released while the activity object remains.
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

public class HavpParkingStartActivity_ViewBinding implements Unbinder {
  private HavpParkingStartActivity target;

  @UiThread
  public HavpParkingStartActivity_ViewBinding(HavpParkingStartActivity target) {
    // The one-argument form searches the window decor view, which holds the activity's content
    // only after its layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HavpParkingStartActivity_ViewBinding(HavpParkingStartActivity target, View source) {
    this.target = target;

    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.bottom_tv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'bottom_tv'", TextView.class);
    target.gobtn = Utils.findRequiredViewAsType(source, R.id.gobtn, "field 'gobtn'", Button.class);
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    // topView, left_image and right_image are bound as plain View, so only their presence is
    // checked, not their class.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.left_image = Utils.findRequiredView(source, R.id.left_image, "field 'left_image'");
    target.right_image = Utils.findRequiredView(source, R.id.right_image, "field 'right_image'");
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.animationCheck_Iv = Utils.findRequiredViewAsType(source, R.id.animationCheck_Iv, "field 'animationCheck_Iv'", ImageView.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    // Both the id and the field are spelled tiemLL; the layout must use that exact id or this
    // lookup throws.
    target.tiemLL = Utils.findRequiredViewAsType(source, R.id.tiemLL, "field 'tiemLL'", LinearLayout.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.bleRel = Utils.findRequiredViewAsType(source, R.id.bleRel, "field 'bleRel'", RelativeLayout.class);
    target.checkReL = Utils.findRequiredViewAsType(source, R.id.checkReL, "field 'checkReL'", RelativeLayout.class);
    target.errRel = Utils.findRequiredViewAsType(source, R.id.errRel, "field 'errRel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HavpParkingStartActivity target = this.target;
    // A null target means bindings were already cleared, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field from the constructor is nulled, so a field added to one list must be added to
    // the other.
    target.status_tv = null;
    target.bottom_tv = null;
    target.gobtn = null;
    target.tv_topTitle = null;
    target.topView = null;
    target.left_image = null;
    target.right_image = null;
    target.animation_Iv = null;
    target.animationCheck_Iv = null;
    target.bg = null;
    target.tiemLL = null;
    target.time_tv = null;
    target.bleRel = null;
    target.checkReL = null;
    target.errRel = null;
  }
}
