/*
 * Binds the remote-control screen's views to a RemoteControlActivity and routes their clicks back
 * to it, using ButterKnife's Unbinder contract. The constructor looks up each view by id under a
 * root view, stores it in the activity's fields and attaches a debounced click listener that calls
 * the activity's onViewClicked method. For each view that has a listener, the binding also keeps
 * its own reference to that view. unbind must be called once, after binding, to null the
 * activity's fields and detach every listener.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

/**
 * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
 */
public class RemoteControlActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; unbind checks it to refuse a second call.
   */
  private RemoteControlActivity target;

  /**
   * Views that received click listeners, kept only so unbind can remove those listeners; they are
   * never read for anything else.
   */
  private View leftImageClick;
  private View unlockClick;
  private View lockClick;
  private View findClick;
  private View acOnClick;
  private View acOffClick;
  private View trunkOnClick;
  private View trunkOffClick;
  private View chargerOnClick;
  private View chargeOffClick;
  private View carWindowOnClick;
  private View carWindowOffClick;
  private View carWindowVentilationClick;
  private View skylightOnClick;
  private View skylightOffClick;
  private View skylightAerationClick;

  /**
   * Uses the window's decor view as the lookup root, so every id must be reachable anywhere in the
   * activity's current content.
   */
  @UiThread
  public RemoteControlActivity_ViewBinding(RemoteControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding runs top to bottom; if a required id is missing or has the wrong type, the library
   * call throws and the bindings made before that point stay in place.
   */
  @UiThread
  public RemoteControlActivity_ViewBinding(final RemoteControlActivity target, View source) {
    this.target = target;

    View view;
    // Looks the view up once and reuses the result for both the typed field and the listener, so
    // the id is searched only once.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'leftImage' and method 'onViewClicked'");
    target.leftImage = Utils.castView(view, R.id.left_image, "field 'leftImage'", RelativeLayout.class);
    // Kept for unbind, since the activity field that also points at this view is cleared before
    // the listeners are removed.
    leftImageClick = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks; this one calls the no-argument
    // onViewClicked, unlike the buttons below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // These two views are only assigned to fields; they get no click listener, so unbind just
    // nulls them.
    target.txtMainTitle = Utils.findRequiredViewAsType(source, R.id.txt_main_title, "field 'txtMainTitle'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unlock, "field 'unlock' and method 'onViewClicked'");
    target.unlock = Utils.castView(view, R.id.unlock, "field 'unlock'", Button.class);
    unlockClick = view;
    // Every button from here on calls the same onViewClicked(View), so the activity must tell them
    // apart by the passed view, typically its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock, "field 'lock' and method 'onViewClicked'");
    target.lock = Utils.castView(view, R.id.lock, "field 'lock'", Button.class);
    lockClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.find, "field 'find' and method 'onViewClicked'");
    target.find = Utils.castView(view, R.id.find, "field 'find'", Button.class);
    findClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_on, "field 'acOn' and method 'onViewClicked'");
    target.acOn = Utils.castView(view, R.id.ac_on, "field 'acOn'", Button.class);
    acOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_off, "field 'acOff' and method 'onViewClicked'");
    target.acOff = Utils.castView(view, R.id.ac_off, "field 'acOff'", Button.class);
    acOffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.trunk_on, "field 'trunkOn' and method 'onViewClicked'");
    target.trunkOn = Utils.castView(view, R.id.trunk_on, "field 'trunkOn'", Button.class);
    trunkOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.trunk_off, "field 'trunkOff' and method 'onViewClicked'");
    target.trunkOff = Utils.castView(view, R.id.trunk_off, "field 'trunkOff'", Button.class);
    trunkOffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.charger_on, "field 'chargerOn' and method 'onViewClicked'");
    target.chargerOn = Utils.castView(view, R.id.charger_on, "field 'chargerOn'", Button.class);
    chargerOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_off, "field 'chargeOff' and method 'onViewClicked'");
    target.chargeOff = Utils.castView(view, R.id.charge_off, "field 'chargeOff'", Button.class);
    chargeOffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_window_on, "field 'carWindowOn' and method 'onViewClicked'");
    target.carWindowOn = Utils.castView(view, R.id.car_window_on, "field 'carWindowOn'", Button.class);
    carWindowOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_window_off, "field 'carWindowOff' and method 'onViewClicked'");
    target.carWindowOff = Utils.castView(view, R.id.car_window_off, "field 'carWindowOff'", Button.class);
    carWindowOffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_window_ventilation, "field 'carWindowVentilation' and method 'onViewClicked'");
    target.carWindowVentilation = Utils.castView(view, R.id.car_window_ventilation, "field 'carWindowVentilation'", Button.class);
    carWindowVentilationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skylight_on, "field 'skylightOn' and method 'onViewClicked'");
    target.skylightOn = Utils.castView(view, R.id.skylight_on, "field 'skylightOn'", Button.class);
    skylightOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skylight_off, "field 'skylightOff' and method 'onViewClicked'");
    target.skylightOff = Utils.castView(view, R.id.skylight_off, "field 'skylightOff'", Button.class);
    skylightOffClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skylight_aeration, "field 'skylightAeration' and method 'onViewClicked'");
    target.skylightAeration = Utils.castView(view, R.id.skylight_aeration, "field 'skylightAeration'", Button.class);
    skylightAerationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteControlActivity target = this.target;
    // A second call finds target already null and fails here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so even if a later step throws, another call will
    // still be rejected.
    this.target = null;

    // Nulls every field set in the constructor, including the two views without listeners, so the
    // activity no longer holds the views.
    target.leftImage = null;
    target.txtMainTitle = null;
    target.rightImage = null;
    target.unlock = null;
    target.lock = null;
    target.find = null;
    target.acOn = null;
    target.acOff = null;
    target.trunkOn = null;
    target.trunkOff = null;
    target.chargerOn = null;
    target.chargeOff = null;
    target.carWindowOn = null;
    target.carWindowOff = null;
    target.carWindowVentilation = null;
    target.skylightOn = null;
    target.skylightOff = null;
    target.skylightAeration = null;

    // Removes each listener before dropping the reference, so the views stop holding anonymous
    // listeners that capture the activity.
    leftImageClick.setOnClickListener(null);
    leftImageClick = null;
    unlockClick.setOnClickListener(null);
    unlockClick = null;
    lockClick.setOnClickListener(null);
    lockClick = null;
    findClick.setOnClickListener(null);
    findClick = null;
    acOnClick.setOnClickListener(null);
    acOnClick = null;
    acOffClick.setOnClickListener(null);
    acOffClick = null;
    trunkOnClick.setOnClickListener(null);
    trunkOnClick = null;
    trunkOffClick.setOnClickListener(null);
    trunkOffClick = null;
    chargerOnClick.setOnClickListener(null);
    chargerOnClick = null;
    chargeOffClick.setOnClickListener(null);
    chargeOffClick = null;
    carWindowOnClick.setOnClickListener(null);
    carWindowOnClick = null;
    carWindowOffClick.setOnClickListener(null);
    carWindowOffClick = null;
    carWindowVentilationClick.setOnClickListener(null);
    carWindowVentilationClick = null;
    skylightOnClick.setOnClickListener(null);
    skylightOnClick = null;
    skylightOffClick.setOnClickListener(null);
    skylightOffClick = null;
    skylightAerationClick.setOnClickListener(null);
    skylightAerationClick = null;
  }
}
