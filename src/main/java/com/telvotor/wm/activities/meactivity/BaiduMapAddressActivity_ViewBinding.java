/*
 * Connects a map-and-address activity to the views in its layout, and later lets those references
 * go. Each constructor looks up twelve views by resource id under a root view and stores each one
 * in a field of the activity. The unbind method then clears those fields and drops the link to the
 * activity. Any bound field read after unbind is null.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.NullMenuEditText;

public class BaiduMapAddressActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; set to null by unbind so that a second unbind can be
   * detected.
   */
  private BaiduMapAddressActivity target;

  @UiThread
  public BaiduMapAddressActivity_ViewBinding(BaiduMapAddressActivity target) {
    // Searches the activity's whole window through its decor view, so the layout must already be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduMapAddressActivity_ViewBinding(BaiduMapAddressActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.phoneNumClearBtn = Utils.findRequiredViewAsType(source, R.id.phoneNumClearBtn, "field 'phoneNumClearBtn'", ImageView.class);
    target.city_tv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'city_tv'", TextView.class);
    target.address_tx = Utils.findRequiredViewAsType(source, R.id.address_tx, "field 'address_tx'", NullMenuEditText.class);
    target.cancel_lay = Utils.findRequiredViewAsType(source, R.id.cancel_lay, "field 'cancel_lay'", LinearLayout.class);
    target.search_bar_lay = Utils.findRequiredViewAsType(source, R.id.search_bar_lay, "field 'search_bar_lay'", LinearLayout.class);
    target.bdmapview = Utils.findRequiredViewAsType(source, R.id.bdmapview, "field 'bdmapview'", MapView.class);
    target.shadowLL = Utils.findRequiredViewAsType(source, R.id.shadowLL, "field 'shadowLL'", LinearLayout.class);
    target.popListView = Utils.findRequiredViewAsType(source, R.id.popListView, "field 'popListView'", ListView.class);
    target.bottomListView = Utils.findRequiredViewAsType(source, R.id.bottomListView, "field 'bottomListView'", ListView.class);
    target.lin_net_error = Utils.findRequiredViewAsType(source, R.id.lin_net_error, "field 'lin_net_error'", LinearLayout.class);
    target.net_error_btn = Utils.findRequiredViewAsType(source, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    target.my_coordinates = Utils.findRequiredViewAsType(source, R.id.my_coordinates, "field 'my_coordinates'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduMapAddressActivity target = this.target;
    // A second call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    // Releases each view reference so the activity holds none of them after unbinding.
    target.phoneNumClearBtn = null;
    target.city_tv = null;
    target.address_tx = null;
    target.cancel_lay = null;
    target.search_bar_lay = null;
    target.bdmapview = null;
    target.shadowLL = null;
    target.popListView = null;
    target.bottomListView = null;
    target.lin_net_error = null;
    target.net_error_btn = null;
    target.my_coordinates = null;
  }
}
