/*
 * Butter Knife binding that fills the five view fields of FingerprintManageActivity from the
 * layout and clears them again in unbind. The constructor looks up each id under the given root
 * and casts it to the field's type; a missing or wrongly typed view fails there, and the field
 * name appears in the message. No click listeners are set here, because the activity registers its
 * own in innitData.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class FingerprintManageActivity_ViewBinding implements Unbinder {
  private FingerprintManageActivity target;

  @UiThread
  public FingerprintManageActivity_ViewBinding(FingerprintManageActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FingerprintManageActivity_ViewBinding(FingerprintManageActivity target, View source) {
    this.target = target;

    target.fp_close_tv = Utils.findRequiredViewAsType(source, R.id.fp_close_tv, "field 'fp_close_tv'", TextView.class);
    target.fp_tv = Utils.findRequiredViewAsType(source, R.id.fp_tv, "field 'fp_tv'", TextView.class);
    target.bt_iKonow = Utils.findRequiredViewAsType(source, R.id.bt_iKonow, "field 'bt_iKonow'", Button.class);
    target.fp_ll = Utils.findRequiredViewAsType(source, R.id.fp_ll, "field 'fp_ll'", LinearLayout.class);
    target.fp_rule_tv = Utils.findRequiredViewAsType(source, R.id.fp_rule_tv, "field 'fp_rule_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerprintManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fp_close_tv = null;
    target.fp_tv = null;
    target.bt_iKonow = null;
    target.fp_ll = null;
    target.fp_rule_tv = null;
  }
}
