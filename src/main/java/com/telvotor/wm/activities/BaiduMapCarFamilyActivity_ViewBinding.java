/*
 * Wires BaiduMapCarFamilyActivity's fields to views in its layout and attaches one click handler,
 * on iv_topBack, which calls onbackClicked. Each listed field must exist in the layout with the
 * stated type, or the constructor throws with a message naming that field. unbind nulls each field
 * assigned here and removes the single listener, and it fails if called twice.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.NullMenuEditText;

public class BaiduMapCarFamilyActivity_ViewBinding implements Unbinder {
  private BaiduMapCarFamilyActivity target;

  private View view7f080281;

  @UiThread
  public BaiduMapCarFamilyActivity_ViewBinding(BaiduMapCarFamilyActivity target) {
    // Uses the decor view as the lookup root, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduMapCarFamilyActivity_ViewBinding(final BaiduMapCarFamilyActivity target,
      View source) {
    this.target = target;

    View view;
    // has_lay, net_error_lay and iv_topBack2 are fetched as plain View, with no type check.
    target.has_lay = Utils.findRequiredView(source, R.id.has_lay, "field 'has_lay'");
    target.net_error_lay = Utils.findRequiredView(source, R.id.net_error_lay, "field 'net_error_lay'");
    target.net_error_btn = Utils.findRequiredViewAsType(source, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    target.phoneNumClearBtn = Utils.findRequiredViewAsType(source, R.id.phoneNumClearBtn, "field 'phoneNumClearBtn'", ImageView.class);
    target.cjhl_map_oval = Utils.findRequiredViewAsType(source, R.id.cjhl_map_oval, "field 'cjhl_map_oval'", ImageView.class);
    target.city_tv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'city_tv'", TextView.class);
    target.distance_tv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distance_tv'", TextView.class);
    // address_tx must be the app's NullMenuEditText type; any other view fails the cast check.
    target.address_tx = Utils.findRequiredViewAsType(source, R.id.address_tx, "field 'address_tx'", NullMenuEditText.class);
    target.cancel_lay = Utils.findRequiredViewAsType(source, R.id.cancel_lay, "field 'cancel_lay'", LinearLayout.class);
    target.search_bar_lay = Utils.findRequiredViewAsType(source, R.id.search_bar_lay, "field 'search_bar_lay'", LinearLayout.class);
    // bdmapview must be a Baidu MapView, so the layout has to host the map SDK's view under this
    // id.
    target.bdmapview = Utils.findRequiredViewAsType(source, R.id.bdmapview, "field 'bdmapview'", MapView.class);
    target.shadowLL = Utils.findRequiredViewAsType(source, R.id.shadowLL, "field 'shadowLL'", LinearLayout.class);
    target.popListView = Utils.findRequiredViewAsType(source, R.id.popListView, "field 'popListView'", ListView.class);
    target.my_coordinates = Utils.findRequiredViewAsType(source, R.id.my_coordinates, "field 'my_coordinates'", ImageView.class);
    target.map_enlarge_iv = Utils.findRequiredViewAsType(source, R.id.map_enlarge_iv, "field 'map_enlarge_iv'", ImageView.class);
    target.map_reduce_iv = Utils.findRequiredViewAsType(source, R.id.map_reduce_iv, "field 'map_reduce_iv'", ImageView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.topView2 = Utils.findRequiredViewAsType(source, R.id.topView2, "field 'topView2'", LinearLayout.class);
    // Field names differ from the ids here: textView binds tv_topTitle and textView2 binds
    // tv_topTitle2.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.tv_topTitle2, "field 'textView2'", TextView.class);
    // button2 is typed as TextView, so any TextView subclass, such as a Button, passes the check.
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", TextView.class);
    target.iv_topBack2 = Utils.findRequiredView(source, R.id.iv_topBack2, "field 'iv_topBack2'");
    // iv_topBack has no field; the view is kept in view7f080281 only so that unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
    view7f080281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduMapCarFamilyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.has_lay = null;
    target.net_error_lay = null;
    target.net_error_btn = null;
    target.phoneNumClearBtn = null;
    target.cjhl_map_oval = null;
    target.city_tv = null;
    target.distance_tv = null;
    target.address_tx = null;
    target.cancel_lay = null;
    target.search_bar_lay = null;
    target.bdmapview = null;
    target.shadowLL = null;
    target.popListView = null;
    target.my_coordinates = null;
    target.map_enlarge_iv = null;
    target.map_reduce_iv = null;
    target.topView = null;
    target.topView2 = null;
    target.textView = null;
    target.textView2 = null;
    target.button2 = null;
    target.iv_topBack2 = null;

    // Detaching the listener drops the reference to target that the anonymous listener holds.
    view7f080281.setOnClickListener(null);
    view7f080281 = null;
  }
}
