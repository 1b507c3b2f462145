/*
 * Binds the views of MycommuteRemindActivity's layout into its fields through ButterKnife's
 * Unbinder contract, and clears them again. The two-argument constructor looks up eight views by
 * id under the given root and assigns them, and it fails if any view is absent or has the wrong
 * type. unbind nulls the same eight fields and can run once.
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

public class MycommuteRemindActivity_ViewBinding implements Unbinder {
  private MycommuteRemindActivity target;

  @UiThread
  public MycommuteRemindActivity_ViewBinding(MycommuteRemindActivity target) {
    // With no root given, the activity's window decor view is searched, so the activity's content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MycommuteRemindActivity_ViewBinding(MycommuteRemindActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the description text, which appears in the failure message if
    // the id is missing or the view has another type.
    target.toCompany_time_tx = Utils.findRequiredViewAsType(source, R.id.toCompany_time_tx, "field 'toCompany_time_tx'", TextView.class);
    target.tohome_time_tx = Utils.findRequiredViewAsType(source, R.id.tohome_time_tx, "field 'tohome_time_tx'", TextView.class);
    target.home_address_tx = Utils.findRequiredViewAsType(source, R.id.home_address_tx, "field 'home_address_tx'", TextView.class);
    target.company_address_tx = Utils.findRequiredViewAsType(source, R.id.company_address_tx, "field 'company_address_tx'", TextView.class);
    target.set_gray_lay = Utils.findRequiredViewAsType(source, R.id.set_gray_lay, "field 'set_gray_lay'", LinearLayout.class);
    target.rel_commute = Utils.findRequiredViewAsType(source, R.id.rel_commute, "field 'rel_commute'", RelativeLayout.class);
    target.commute_check_iv = Utils.findRequiredViewAsType(source, R.id.commute_check_iv, "field 'commute_check_iv'", ImageView.class);
    // Bound as a plain View, so no type check is made for this id.
    target.activity_mycommute_remind_main = Utils.findRequiredView(source, R.id.activity_mycommute_remind_main, "field 'activity_mycommute_remind_main'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MycommuteRemindActivity target = this.target;
    // A second unbind call throws here. Clearing the target on the next line makes every later
    // call hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toCompany_time_tx = null;
    target.tohome_time_tx = null;
    target.home_address_tx = null;
    target.company_address_tx = null;
    target.set_gray_lay = null;
    target.rel_commute = null;
    target.commute_check_iv = null;
    target.activity_mycommute_remind_main = null;
  }
}
