/*
 * Binds CarWindowActivity's views for ButterKnife, using the same pattern as the seat heating
 * screen. The constructor finds each required view by id in the given root, casts it to the
 * field's type and assigns it to the activity: the four window and skylight LoadingButtons, the
 * button row, the car image, the title bar, the dot row and the car body frame. The back view also
 * gets a debounced click listener that calls onbacklicked. unbind clears every field and the
 * listener, and throws if it is called again.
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

public class CarWindowActivity_ViewBinding implements Unbinder {
  private CarWindowActivity target;

  private View view2131231361;

  @UiThread
  public CarWindowActivity_ViewBinding(CarWindowActivity target) {
    // Without an explicit root, the search starts from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarWindowActivity_ViewBinding(final CarWindowActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing from the layout or the view has
    // the wrong type. In that case the activity is left partly bound.
    target.open_car_window = Utils.findRequiredViewAsType(source, R.id.open_car_window, "field 'open_car_window'", LoadingButton.class);
    target.car_window_air = Utils.findRequiredViewAsType(source, R.id.car_window_air, "field 'car_window_air'", LoadingButton.class);
    target.open_skylight = Utils.findRequiredViewAsType(source, R.id.open_skylight, "field 'open_skylight'", LoadingButton.class);
    target.skylight_air = Utils.findRequiredViewAsType(source, R.id.skylight_air, "field 'skylight_air'", LoadingButton.class);
    target.loadBtn_rel = Utils.findRequiredViewAsType(source, R.id.loadBtn_rel, "field 'loadBtn_rel'", RelativeLayout.class);
    target.car_state = Utils.findRequiredViewAsType(source, R.id.car_state, "field 'car_state'", ImageView.class);
    // The back view is bound to both a field and a click method, so it is found once and then cast
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onbacklicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", LinearLayout.class);
    // The field keeps the back view so that unbind can reach it after the activity's own reference
    // is nulled.
    view2131231361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbacklicked();
      }
    });
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.dotLL = Utils.findRequiredViewAsType(source, R.id.dotLL, "field 'dotLL'", LinearLayout.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.rlCarbodyDrawing = Utils.findRequiredViewAsType(source, R.id.rl_carbody_drawing, "field 'rlCarbodyDrawing'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarWindowActivity target = this.target;
    // Clearing target first turns any later unbind call into an IllegalStateException instead of a
    // silent repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.open_car_window = null;
    target.car_window_air = null;
    target.open_skylight = null;
    target.skylight_air = null;
    target.loadBtn_rel = null;
    target.car_state = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.button2 = null;
    target.dotLL = null;
    target.topView = null;
    target.rlCarbodyDrawing = null;

    // Removing the listener breaks the captured reference from the view back to the activity.
    view2131231361.setOnClickListener(null);
    view2131231361 = null;
  }
}
