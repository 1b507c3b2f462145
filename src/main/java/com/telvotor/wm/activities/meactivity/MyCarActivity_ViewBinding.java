/*
 * Looks up thirteen views of MyCarActivity by id and type in a source view, which is the decor
 * view by default, and assigns them to the activity's fields. Some field names differ from their
 * ids: textView comes from tv_topTitle and rvMain from rv_main. No click listeners are set here,
 * so unbind only sets each field to null. Any missing id or wrong view type makes the constructor
 * throw before the remaining fields are bound.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;

public class MyCarActivity_ViewBinding implements Unbinder {
  private MyCarActivity target;

  @UiThread
  public MyCarActivity_ViewBinding(MyCarActivity target) {
    // Binds against the activity's whole window, so the ids must exist somewhere in the activity's
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCarActivity_ViewBinding(MyCarActivity target, View source) {
    this.target = target;

    // The field textView holds the title view tv_topTitle.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.iv_topBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'iv_topBack'", ImageView.class);
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", RecyclerView.class);
    target.addTheUser = Utils.findRequiredViewAsType(source, R.id.addTheUser, "field 'addTheUser'", ImageView.class);
    target.btnGetData = Utils.findRequiredViewAsType(source, R.id.btn_getData, "field 'btnGetData'", LinearLayout.class);
    target.btnAddCar = Utils.findRequiredViewAsType(source, R.id.btn_addCar, "field 'btnAddCar'", LinearLayout.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.addCar = Utils.findRequiredViewAsType(source, R.id.add_car, "field 'addCar'", LinearLayout.class);
    target.addCar2 = Utils.findRequiredViewAsType(source, R.id.add_car2, "field 'addCar2'", LinearLayout.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    // scrollMe1 must be a PullToRefreshScrollView in the layout. findRequiredViewAsType checks the
    // type and throws on a mismatch.
    target.scrollMe1 = Utils.findRequiredViewAsType(source, R.id.scroll_me1, "field 'scrollMe1'", PullToRefreshScrollView.class);
    target.cancelSwitch = Utils.findRequiredViewAsType(source, R.id.cancelSwitch, "field 'cancelSwitch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCarActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws rather than clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirteen fields are released, so the activity keeps no view references after unbind.
    target.textView = null;
    target.iv_topBack = null;
    target.rvMain = null;
    target.addTheUser = null;
    target.btnGetData = null;
    target.btnAddCar = null;
    target.topPadding = null;
    target.tvTopRightText = null;
    target.addCar = null;
    target.addCar2 = null;
    target.rlTabBar = null;
    target.scrollMe1 = null;
    target.cancelSwitch = null;
  }
}
