/*
 * Binds the views of a fast-check screen layout to fields of a FastCheckActivity, wires its back
 * button, and releases all of it on request. The constructor looks up each id under a source view
 * and stores the typed result in the matching activity field, so the layout must already be
 * inflated and attached when it runs. unbind() reverses this: it nulls every field the constructor
 * assigned and detaches the back-button listener. Each binding instance can be unbound only once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class FastCheckActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; a null value here means the bindings were
   * already cleared.
   */
  private FastCheckActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity gets no field for this view.
   */
  private View iv_topBack;

  @UiThread
  public FastCheckActivity_ViewBinding(FastCheckActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's window are found;
    // the content view must be set before this call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FastCheckActivity_ViewBinding(final FastCheckActivity target, View source) {
    this.target = target;

    // Every lookup is required: Butter Knife throws if the id is missing under source or the view
    // is not of the given class, and the quoted description names the field in the error message.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.to_check_report_lin = Utils.findRequiredViewAsType(source, R.id.to_check_report_lin, "field 'to_check_report_lin'", LinearLayout.class);
    // The field name and the id differ here (textView is bound to tv_topTitle), so renaming either
    // one must keep this pairing.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    // The field button2 is bound as an ImageView, so the layout view for this id must be an
    // ImageView or a subclass of it.
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.fastcheck_arrow_down = Utils.findRequiredViewAsType(source, R.id.fastcheck_arrow_down, "field 'fastcheck_arrow_down'", ImageView.class);
    target.check_report_rel = Utils.findRequiredViewAsType(source, R.id.check_report_rel, "field 'check_report_rel'", RelativeLayout.class);
    target.fastCheck_mainLL = Utils.findRequiredViewAsType(source, R.id.fastCheck_mainLL, "field 'fastCheck_mainLL'", RelativeLayout.class);
    target.framelay = Utils.findRequiredViewAsType(source, R.id.framelay, "field 'framelay'", FrameLayout.class);
    target.framelay_error = Utils.findRequiredViewAsType(source, R.id.framelay_error, "field 'framelay_error'", FrameLayout.class);
    target.fastcheck_btn = Utils.findRequiredViewAsType(source, R.id.fastcheck_btn, "field 'fastcheck_btn'", Button.class);
    target.animation_Iv = Utils.findRequiredViewAsType(source, R.id.animation_Iv, "field 'animation_Iv'", ImageView.class);
    target.next_tips = Utils.findRequiredViewAsType(source, R.id.next_tips, "field 'next_tips'", TextView.class);
    target.leftFrontTemp_tv = Utils.findRequiredViewAsType(source, R.id.leftFrontTemp_tv, "field 'leftFrontTemp_tv'", TextView.class);
    target.leftRearTemp_tv = Utils.findRequiredViewAsType(source, R.id.leftRearTemp_tv, "field 'leftRearTemp_tv'", TextView.class);
    target.rightFrontTemp_tv = Utils.findRequiredViewAsType(source, R.id.rightFrontTemp_tv, "field 'rightFrontTemp_tv'", TextView.class);
    target.rightRearTemp_tv = Utils.findRequiredViewAsType(source, R.id.rightRearTemp_tv, "field 'rightRearTemp_tv'", TextView.class);
    target.leftFrontTire_tv = Utils.findRequiredViewAsType(source, R.id.leftFrontTire_tv, "field 'leftFrontTire_tv'", TextView.class);
    target.leftRearTire_tv = Utils.findRequiredViewAsType(source, R.id.leftRearTire_tv, "field 'leftRearTire_tv'", TextView.class);
    target.rightFrontTire_tv = Utils.findRequiredViewAsType(source, R.id.rightFrontTire_tv, "field 'rightFrontTire_tv'", TextView.class);
    target.rightRearTire_tv = Utils.findRequiredViewAsType(source, R.id.rightRearTire_tv, "field 'rightRearTire_tv'", TextView.class);
    target.next_time = Utils.findRequiredViewAsType(source, R.id.next_time, "field 'next_time'", TextView.class);
    target.arrow_top_iv = Utils.findRequiredViewAsType(source, R.id.arrow_top_iv, "field 'arrow_top_iv'", ImageView.class);
    target.fastcheck_main_car_iv = Utils.findRequiredViewAsType(source, R.id.fastcheck_main_car_iv, "field 'fastcheck_main_car_iv'", ImageView.class);
    target.fastcheck_main_car_bg = Utils.findRequiredViewAsType(source, R.id.fastcheck_main_car_bg, "field 'fastcheck_main_car_bg'", ImageView.class);
    target.has_error_tv = Utils.findRequiredViewAsType(source, R.id.has_error_tv, "field 'has_error_tv'", TextView.class);
    target.left_tire_rel = Utils.findRequiredViewAsType(source, R.id.left_tire_rel, "field 'left_tire_rel'", LinearLayout.class);
    target.leftRearTire_lin = Utils.findRequiredViewAsType(source, R.id.leftRearTire_lin, "field 'leftRearTire_lin'", LinearLayout.class);
    target.leftFrontTire_lin = Utils.findRequiredViewAsType(source, R.id.leftFrontTire_lin, "field 'leftFrontTire_lin'", LinearLayout.class);
    target.rightRearTire_lin = Utils.findRequiredViewAsType(source, R.id.rightRearTire_lin, "field 'rightRearTire_lin'", LinearLayout.class);
    target.rightFrontTire_lin = Utils.findRequiredViewAsType(source, R.id.rightFrontTire_lin, "field 'rightFrontTire_lin'", LinearLayout.class);
    target.right_tire_rel = Utils.findRequiredViewAsType(source, R.id.right_tire_rel, "field 'right_tire_rel'", LinearLayout.class);
    target.last_fastcheck_time_tv = Utils.findRequiredViewAsType(source, R.id.last_fastcheck_time_tv, "field 'last_fastcheck_time_tv'", TextView.class);
    target.linear_bottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linear_bottom'", LinearLayout.class);
    // Looked up untyped because only a click listener is attached; the description names the
    // handler method rather than a field.
    View view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
    iv_topBack = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it, so
    // a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not this.target, so the listener keeps the
        // activity reachable until unbind removes it.
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FastCheckActivity target = this.target;
    // A second unbind on the same instance throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind attempt hits the check above even if one of the steps
    // below throws.
    this.target = null;

    // Nulling drops the activity's references to the view tree; code that reads these fields after
    // unbind gets null.
    target.topView = null;
    target.to_check_report_lin = null;
    target.textView = null;
    target.button2 = null;
    target.listView = null;
    target.fastcheck_arrow_down = null;
    target.check_report_rel = null;
    target.fastCheck_mainLL = null;
    target.framelay = null;
    target.framelay_error = null;
    target.fastcheck_btn = null;
    target.animation_Iv = null;
    target.next_tips = null;
    target.leftFrontTemp_tv = null;
    target.leftRearTemp_tv = null;
    target.rightFrontTemp_tv = null;
    target.rightRearTemp_tv = null;
    target.leftFrontTire_tv = null;
    target.leftRearTire_tv = null;
    target.rightFrontTire_tv = null;
    target.rightRearTire_tv = null;
    target.next_time = null;
    target.arrow_top_iv = null;
    target.fastcheck_main_car_iv = null;
    target.fastcheck_main_car_bg = null;
    target.has_error_tv = null;
    target.left_tire_rel = null;
    target.leftRearTire_lin = null;
    target.leftFrontTire_lin = null;
    target.rightRearTire_lin = null;
    target.rightFrontTire_lin = null;
    target.right_tire_rel = null;
    target.last_fastcheck_time_tv = null;
    target.linear_bottom = null;

    // Removing the listener breaks the link from the back view to the activity held by the
    // anonymous class.
    iv_topBack.setOnClickListener(null);
    iv_topBack = null;
  }
}
