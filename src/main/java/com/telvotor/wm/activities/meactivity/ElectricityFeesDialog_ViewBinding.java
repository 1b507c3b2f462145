/*
 * Connects ElectricityFeesDialog to its layout. It fills the dialog's seven view fields, routes
 * the confirm and cancel views to onViewClicked, and releases all of this in unbind.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ElectricityFeesDialog_ViewBinding implements Unbinder {
  private ElectricityFeesDialog target;

  private View view2131230911;

  private View view2131232233;

  @UiThread
  public ElectricityFeesDialog_ViewBinding(ElectricityFeesDialog target) {
    // Looks views up from the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ElectricityFeesDialog_ViewBinding(final ElectricityFeesDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has a different type. A
    // layout change that drops any of these ids therefore fails at bind time rather than later.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.editFee = Utils.findRequiredViewAsType(source, R.id.edit_fee, "field 'editFee'", EditText.class);
    target.txtTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txtTips'", TextView.class);
    // Confirm and cancel are each fetched once and used both as a typed field and as a click
    // target. The raw view is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view2131230911 = view;
    // Debounced, so a second tap before the first click has been processed is ignored, and one
    // double tap cannot reach the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onViewClicked'");
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    view2131232233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtPriceTitle = Utils.findRequiredViewAsType(source, R.id.txt_price_title, "field 'txtPriceTitle'", TextView.class);
    target.txtYuan = Utils.findRequiredViewAsType(source, R.id.txt_yuan, "field 'txtYuan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ElectricityFeesDialog target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.editFee = null;
    target.txtTips = null;
    target.btnConfirm = null;
    target.txtCancel = null;
    target.txtPriceTitle = null;
    target.txtYuan = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the dialog.
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
    view2131232233.setOnClickListener(null);
    view2131232233 = null;
  }
}
