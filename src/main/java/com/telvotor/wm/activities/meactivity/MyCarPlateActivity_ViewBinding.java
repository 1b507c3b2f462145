/*
 * Connects MyCarPlateActivity's annotated view fields to views in its layout. The constructor
 * looks up each field's id in a source view and assigns the result to the activity's field. unbind
 * sets the same fields back to null and may run only once per binding. The activity's own init
 * later reassigns most edit fields with findViewById but leaves edit7 as bound here.
 */
package com.telvotor.wm.activities.meactivity;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.LastInputEditText;

public class MyCarPlateActivity_ViewBinding implements Unbinder {
  private MyCarPlateActivity target;

  @UiThread
  public MyCarPlateActivity_ViewBinding(MyCarPlateActivity target) {
    // With no source given, the lookup searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCarPlateActivity_ViewBinding(MyCarPlateActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type makes the lookup fail, and the quoted field name
    // appears in the error message.
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", KeyboardView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.edit1 = Utils.findRequiredViewAsType(source, R.id.edit_1, "field 'edit1'", LastInputEditText.class);
    target.editProvince = Utils.findRequiredViewAsType(source, R.id.edit_province, "field 'editProvince'", LastInputEditText.class);
    target.edit2 = Utils.findRequiredViewAsType(source, R.id.edit_2, "field 'edit2'", LastInputEditText.class);
    target.edit3 = Utils.findRequiredViewAsType(source, R.id.edit_3, "field 'edit3'", LastInputEditText.class);
    target.edit4 = Utils.findRequiredViewAsType(source, R.id.edit_4, "field 'edit4'", LastInputEditText.class);
    target.edit5 = Utils.findRequiredViewAsType(source, R.id.edit_5, "field 'edit5'", LastInputEditText.class);
    target.edit6 = Utils.findRequiredViewAsType(source, R.id.edit_6, "field 'edit6'", LastInputEditText.class);
    target.edit7 = Utils.findRequiredViewAsType(source, R.id.edit_7, "field 'edit7'", LastInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCarPlateActivity target = this.target;
    // A second call to unbind fails, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binder no longer refers to the
    // activity.
    this.target = null;

    target.keyboardView = null;
    target.textView = null;
    target.topPadding = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.ivTopBack = null;
    target.edit1 = null;
    target.editProvince = null;
    target.edit2 = null;
    target.edit3 = null;
    target.edit4 = null;
    target.edit5 = null;
    target.edit6 = null;
    target.edit7 = null;
  }
}
