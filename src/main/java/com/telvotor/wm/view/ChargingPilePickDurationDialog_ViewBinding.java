/*
 * Binds ChargingPilePickDurationDialog's cancel and confirm texts and its wheel by id, and sends
 * clicks on both texts to the dialog's onViewClicked. ButterKnife.bind(dialog) reaches the
 * one-argument constructor, which searches the dialog window's decor view, so binding must follow
 * setContentView. unbind clears the fields and click listeners, and throws if called again.
 */
package com.telvotor.wm.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;

public class ChargingPilePickDurationDialog_ViewBinding implements Unbinder {
  private ChargingPilePickDurationDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public ChargingPilePickDurationDialog_ViewBinding(ChargingPilePickDurationDialog target) {
    // Uses the window's whole view tree as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargingPilePickDurationDialog_ViewBinding(ChargingPilePickDurationDialog target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws with its description if the id is missing, so a layout without any of the
    // three ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onViewClicked'");
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    cancelView = view;
    // The debouncing wrapper drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_confirm, "field 'txtConfirm' and method 'onViewClicked'");
    target.txtConfirm = Utils.castView(view, R.id.txt_confirm, "field 'txtConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.loopView = Utils.findRequiredViewAsType(source, R.id.loopView, "field 'loopView'", LoopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargingPilePickDurationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCancel = null;
    target.txtConfirm = null;
    target.loopView = null;

    // Detaching these listeners is the reason the two clickable views are kept in fields.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
