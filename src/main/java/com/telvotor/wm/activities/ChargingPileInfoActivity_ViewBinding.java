/*
 * Connects a ChargingPileInfoActivity to its layout: required lookups fill the activity's fields,
 * and five views get debouncing listeners that call onViewClicked. unbind reverses both, once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ChargingPileInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private ChargingPileInfoActivity target;

  private View viewTvBind;

  private View viewRlTvChargername;

  private View viewRlEdChargername;

  private View viewIvEmpty;

  private View viewLinearCancel;

  /**
   * Binds against the decor view, so the activity's content view must already be set.
   */
  @UiThread
  public ChargingPileInfoActivity_ViewBinding(ChargingPileInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargingPileInfoActivity_ViewBinding(final ChargingPileInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvChargercode = Utils.findRequiredViewAsType(source, R.id.tv_chargercode, "field 'tvChargercode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
    viewTvBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tv_chargername, "field 'rlTvChargername' and method 'onViewClicked'");
    target.rlTvChargername = Utils.castView(view, R.id.rl_tv_chargername, "field 'rlTvChargername'", RelativeLayout.class);
    viewRlTvChargername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ed_chargername, "field 'rlEdChargername' and method 'onViewClicked'");
    target.rlEdChargername = Utils.castView(view, R.id.rl_ed_chargername, "field 'rlEdChargername'", RelativeLayout.class);
    viewRlEdChargername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edPilename = Utils.findRequiredViewAsType(source, R.id.ed_pilename, "field 'edPilename'", EditText.class);
    target.tvPilename = Utils.findRequiredViewAsType(source, R.id.tv_pilename, "field 'tvPilename'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty' and method 'onViewClicked'");
    target.ivEmpty = Utils.castView(view, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    viewIvEmpty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // linear_cancel has no field in the activity; only its listener is attached, and the view is
    // kept so unbind can detach it. The activity finishes itself when it is clicked.
    view = Utils.findRequiredView(source, R.id.linear_cancel, "method 'onViewClicked'");
    viewLinearCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, since target is nulled first. Seven activity
   * fields are cleared, then the five listeners are removed, so no view keeps the activity
   * reachable through them.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChargingPileInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChargercode = null;
    target.tvBind = null;
    target.rlTvChargername = null;
    target.rlEdChargername = null;
    target.edPilename = null;
    target.tvPilename = null;
    target.ivEmpty = null;

    viewTvBind.setOnClickListener(null);
    viewTvBind = null;
    viewRlTvChargername.setOnClickListener(null);
    viewRlTvChargername = null;
    viewRlEdChargername.setOnClickListener(null);
    viewRlEdChargername = null;
    viewIvEmpty.setOnClickListener(null);
    viewIvEmpty = null;
    viewLinearCancel.setOnClickListener(null);
    viewLinearCancel = null;
  }
}
