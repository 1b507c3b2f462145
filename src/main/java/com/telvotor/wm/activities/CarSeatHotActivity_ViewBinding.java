/*
 * Binds CarSeatHotActivity's views for ButterKnife. The constructor looks up each annotated view
 * in the given root, casts it to the field's type and assigns it, and attaches a debounced
 * listener that sends back-button clicks to onbacklicked. unbind reverses this: it nulls every
 * field and detaches that listener. It may be called only once per binding.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.LoadingButton;

public class CarSeatHotActivity_ViewBinding implements Unbinder {
  private CarSeatHotActivity target;

  private View view2131231361;

  @UiThread
  public CarSeatHotActivity_ViewBinding(CarSeatHotActivity target) {
    // The single-argument form uses the activity window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarSeatHotActivity_ViewBinding(final CarSeatHotActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or the view has a different type.
    target.car_state = Utils.findRequiredViewAsType(source, R.id.car_state, "field 'car_state'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onbacklicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", LinearLayout.class);
    // The back view is kept so that unbind can remove its click listener later.
    view2131231361 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbacklicked();
      }
    });
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.loadBtn_rel = Utils.findRequiredViewAsType(source, R.id.loadBtn_rel, "field 'loadBtn_rel'", RelativeLayout.class);
    target.On_A = Utils.findRequiredViewAsType(source, R.id.On_A, "field 'On_A'", LoadingButton.class);
    target.On_B = Utils.findRequiredViewAsType(source, R.id.On_B, "field 'On_B'", LoadingButton.class);
    target.On_A_Tv = Utils.findRequiredViewAsType(source, R.id.On_A_Tv, "field 'On_A_Tv'", TextView.class);
    target.On_B_Tv = Utils.findRequiredViewAsType(source, R.id.On_B_Tv, "field 'On_B_Tv'", TextView.class);
    target.rl_seatHot_B = Utils.findRequiredViewAsType(source, R.id.rl_seatHot_B, "field 'rl_seatHot_B'", FrameLayout.class);
    target.rl_seatHot_A = Utils.findRequiredViewAsType(source, R.id.rl_seatHot_A, "field 'rl_seatHot_A'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarSeatHotActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.car_state = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.button2 = null;
    target.topView = null;
    target.loadBtn_rel = null;
    target.On_A = null;
    target.On_B = null;
    target.On_A_Tv = null;
    target.On_B_Tv = null;
    target.rl_seatHot_B = null;
    target.rl_seatHot_A = null;

    // Detaching the listener drops its reference to the activity, which the anonymous listener
    // captured.
    view2131231361.setOnClickListener(null);
    view2131231361 = null;
  }
}
