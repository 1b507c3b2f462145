/*
 * Binds the views of AirContionerActivity's layout, several of them the app's own LoadingButton,
 * into activity fields and routes back-arrow taps to onbackClicked. The constructor resolves each
 * id under a root view, checks its class, and attaches a debouncing listener to iv_topBack. That
 * view is also stored in topBackView. unbind nulls every field, then detaches the listener through
 * topBackView, and it throws if it is called a second time.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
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
import com.telvotor.wm.view.LoadingButton;

public class AirContionerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private AirContionerActivity target;

  /**
   * The same view as ivTopBack, kept separately so unbind can still reach it after the activity
   * field is nulled.
   */
  private View topBackView;

  @UiThread
  public AirContionerActivity_ViewBinding(AirContionerActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AirContionerActivity_ViewBinding(final AirContionerActivity target, View source) {
    this.target = target;

    View view;
    // Field names do not always match ids: btConnAnimView is bt_conn_anim_view, mLv is slide_lv
    // and aircontionerBg is aircontioner_bg, so search the layout by id.
    target.btConnAnimView = Utils.findRequiredViewAsType(source, R.id.bt_conn_anim_view, "field 'btConnAnimView'", ImageView.class);
    target.addAppointment = Utils.findRequiredViewAsType(source, R.id.addappointment, "field 'addAppointment'", RelativeLayout.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.slide_lv, "field 'mLv'", ListView.class);
    target.open_air_contioner = Utils.findRequiredViewAsType(source, R.id.open_air_contioner, "field 'open_air_contioner'", LoadingButton.class);
    target.aircontionerBg = Utils.findRequiredViewAsType(source, R.id.aircontioner_bg, "field 'aircontionerBg'", ImageView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.rll = Utils.findRequiredViewAsType(source, R.id.rll, "field 'rll'", RelativeLayout.class);
    // iv_topBack is both a field and a click source, so it is looked up once as a View and then
    // cast; the cast throws if the element is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'ivTopBack' and method 'onbackClicked'");
    target.ivTopBack = Utils.castView(view, R.id.iv_topBack, "field 'ivTopBack'", LinearLayout.class);
    topBackView = view;
    // Debounced so that quick repeat taps run onbackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbackClicked();
      }
    });
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    // car_temperature_tv is bound from id car_temperature, another field whose name differs from
    // its id.
    target.car_temperature_tv = Utils.findRequiredViewAsType(source, R.id.car_temperature, "field 'car_temperature_tv'", TextView.class);
    target.anion_lay = Utils.findRequiredViewAsType(source, R.id.anion_lay, "field 'anion_lay'", LinearLayout.class);
    target.fragrance_lay = Utils.findRequiredViewAsType(source, R.id.fragrance_lay, "field 'fragrance_lay'", LinearLayout.class);
    target.anion_loadBtn = Utils.findRequiredViewAsType(source, R.id.anion_loadBtn, "field 'anion_loadBtn'", LoadingButton.class);
    target.fragrance_loadBtn = Utils.findRequiredViewAsType(source, R.id.fragrance_loadBtn, "field 'fragrance_loadBtn'", LoadingButton.class);
    // anion_iv and fragrance_iv are bound as TextView whatever their suffix suggests; the layout
    // elements must be of the class passed here or the lookup throws.
    target.anion_iv = Utils.findRequiredViewAsType(source, R.id.anion_iv, "field 'anion_iv'", TextView.class);
    target.fragrance_iv = Utils.findRequiredViewAsType(source, R.id.fragrance_iv, "field 'fragrance_iv'", TextView.class);
    target.fragrance_tv = Utils.findRequiredViewAsType(source, R.id.fragrance_tv, "field 'fragrance_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirContionerActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference an already-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btConnAnimView = null;
    target.addAppointment = null;
    target.mLv = null;
    target.open_air_contioner = null;
    target.aircontionerBg = null;
    target.topView = null;
    target.rll = null;
    // Only the field is cleared here; the listener on this same view is removed through
    // topBackView below.
    target.ivTopBack = null;
    target.button2 = null;
    target.tvTopTitle = null;
    target.car_temperature_tv = null;
    target.anion_lay = null;
    target.fragrance_lay = null;
    target.anion_loadBtn = null;
    target.fragrance_loadBtn = null;
    target.anion_iv = null;
    target.fragrance_iv = null;
    target.fragrance_tv = null;

    // Detaching the listener releases its captured reference to the activity.
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
