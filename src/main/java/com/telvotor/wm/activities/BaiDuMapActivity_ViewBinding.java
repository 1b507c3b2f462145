/*
 * Fills the view fields of BaiDuMapActivity, including a Baidu MapView, from a layout and clears
 * them again on unbind. No click listeners are set, so unbind only has to null fields and keeps no
 * extra view reference. A second unbind throws.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.telvotor.wm.R;

public class BaiDuMapActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that state is what the guard in unbind checks.
   */
  private BaiDuMapActivity target;

  @UiThread
  public BaiDuMapActivity_ViewBinding(BaiDuMapActivity target) {
    // Resolves ids under the window's decor view, so the activity's content must already be in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiDuMapActivity_ViewBinding(BaiDuMapActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the element's class differs; for MapView only the
    // class is checked, and the map's lifecycle is not touched here.
    target.bdmapview = Utils.findRequiredViewAsType(source, R.id.bdmapview, "field 'bdmapview'", MapView.class);
    target.cid = Utils.findRequiredViewAsType(source, R.id.cid, "field 'cid'", TextView.class);
    target.cidTime = Utils.findRequiredViewAsType(source, R.id.cid_time, "field 'cidTime'", TextView.class);
    target.cidName = Utils.findRequiredViewAsType(source, R.id.cid_name, "field 'cidName'", TextView.class);
    target.quna = Utils.findRequiredViewAsType(source, R.id.quna, "field 'quna'", LinearLayout.class);
    // vehicleCoordinates and myCoordinates are image views only; nothing here attaches behaviour
    // to them.
    target.vehicleCoordinates = Utils.findRequiredViewAsType(source, R.id.vehicle_coordinates, "field 'vehicleCoordinates'", ImageView.class);
    target.myCoordinates = Utils.findRequiredViewAsType(source, R.id.my_coordinates, "field 'myCoordinates'", ImageView.class);
    target.baiduBack = Utils.findRequiredViewAsType(source, R.id.baidu_back, "field 'baiduBack'", LinearLayout.class);
    target.cidDaty = Utils.findRequiredViewAsType(source, R.id.cid_daty, "field 'cidDaty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiDuMapActivity target = this.target;
    // Throws on a repeated unbind instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity stops referencing views after unbind.
    target.bdmapview = null;
    target.cid = null;
    target.cidTime = null;
    target.cidName = null;
    target.quna = null;
    target.vehicleCoordinates = null;
    target.myCoordinates = null;
    target.baiduBack = null;
    target.cidDaty = null;
  }
}
