/*
 * Connects BindCarVtComplementActivity's fields to views in its layout. Clicks on submit, both
 * clear icons and tv_bj are routed to target.onClick through DebouncingOnClickListener. The
 * clickable views are kept in fields so that unbind can detach their listeners and clear every
 * reference once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindCarVtComplementActivity_ViewBinding implements Unbinder {
  private BindCarVtComplementActivity target;

  /**
   * Each clickable view gets one field, held only so that unbind can remove its listener.
   */
  private View view7f0800b2;

  private View view7f080262;

  private View view7f080263;

  private View view7f080575;

  @UiThread
  public BindCarVtComplementActivity_ViewBinding(BindCarVtComplementActivity target) {
    // Binds against the window's decor view, so the layout must already be in the window or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindCarVtComplementActivity_ViewBinding(final BindCarVtComplementActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_familyName = Utils.findRequiredViewAsType(source, R.id.tv_familyName, "field 'tv_familyName'", TextView.class);
    target.tv_startId = Utils.findRequiredViewAsType(source, R.id.tv_startId, "field 'tv_startId'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_endId = Utils.findRequiredViewAsType(source, R.id.et_endId, "field 'et_endId'", EditText.class);
    // Utils.findRequiredView throws when the id is missing from source, and castView throws when
    // the view has the wrong type. The description string names the field or method in that error.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onClick'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
    view7f0800b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear1, "field 'iv_clear1' and method 'onClick'");
    target.iv_clear1 = Utils.castView(view, R.id.iv_clear1, "field 'iv_clear1'", ImageView.class);
    view7f080262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear2, "field 'iv_clear2' and method 'onClick'");
    target.iv_clear2 = Utils.castView(view, R.id.iv_clear2, "field 'iv_clear2'", ImageView.class);
    view7f080263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_sort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tv_sort'", TextView.class);
    // tv_bj has no field in the activity, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.tv_bj, "method 'onClick'");
    view7f080575 = view;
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
    BindCarVtComplementActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call before the activity's
    // view fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_familyName = null;
    target.tv_startId = null;
    target.et_name = null;
    target.et_endId = null;
    target.bt_submit = null;
    target.iv_clear1 = null;
    target.iv_clear2 = null;
    target.tv_sort = null;

    view7f0800b2.setOnClickListener(null);
    view7f0800b2 = null;
    view7f080262.setOnClickListener(null);
    view7f080262 = null;
    view7f080263.setOnClickListener(null);
    view7f080263 = null;
    view7f080575.setOnClickListener(null);
    view7f080575 = null;
  }
}
