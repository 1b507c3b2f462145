/*
 * Connects each view field of MyCarInFormationActivity to the view with its id in the layout, and
 * later releases them. The one-argument constructor searches the activity's window decor view; the
 * two-argument one searches any given root and writes straight into the activity's package-private
 * fields. unbind nulls every field and may run only once per binding.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class MyCarInFormationActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind, which is how a second unbind is detected.
   */
  private MyCarInFormationActivity target;

  @UiThread
  public MyCarInFormationActivity_ViewBinding(MyCarInFormationActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCarInFormationActivity_ViewBinding(MyCarInFormationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another type; the
    // quoted field name is used in that error message.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.linCatPlate = Utils.findRequiredViewAsType(source, R.id.lin_cat_plate, "field 'linCatPlate'", LinearLayout.class);
    target.imageUrl = Utils.findRequiredViewAsType(source, R.id.image_url, "field 'imageUrl'", ImageView.class);
    target.seriesName = Utils.findRequiredViewAsType(source, R.id.seriesName, "field 'seriesName'", TextView.class);
    target.licenseNo = Utils.findRequiredViewAsType(source, R.id.licenseNo, "field 'licenseNo'", TextView.class);
    target.txVin = Utils.findRequiredViewAsType(source, R.id.tx_vin, "field 'txVin'", TextView.class);
    target.motorSerialNo = Utils.findRequiredViewAsType(source, R.id.motorSerialNo, "field 'motorSerialNo'", TextView.class);
    target.internetServer = Utils.findRequiredViewAsType(source, R.id.internet_server, "field 'internetServer'", TextView.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.linCarNumber = Utils.findRequiredViewAsType(source, R.id.lin_car_number, "field 'linCarNumber'", LinearLayout.class);
    target.carType = Utils.findRequiredViewAsType(source, R.id.car_type, "field 'carType'", LinearLayout.class);
    target.longTime = Utils.findRequiredViewAsType(source, R.id.long_time, "field 'longTime'", TextView.class);
    target.linLongTime = Utils.findRequiredViewAsType(source, R.id.lin_long_time, "field 'linLongTime'", LinearLayout.class);
    target.txMileage = Utils.findRequiredViewAsType(source, R.id.tx_mileage, "field 'txMileage'", TextView.class);
    target.iinMileage = Utils.findRequiredViewAsType(source, R.id.iin_mileage, "field 'iinMileage'", LinearLayout.class);
    target.linInternetServer = Utils.findRequiredViewAsType(source, R.id.lin_internet_server, "field 'linInternetServer'", TextView.class);
    target.linCarInternet = Utils.findRequiredViewAsType(source, R.id.lin_car_internet, "field 'linCarInternet'", LinearLayout.class);
    target.texPhone = Utils.findRequiredViewAsType(source, R.id.tex_phone, "field 'texPhone'", TextView.class);
    target.linPhone = Utils.findRequiredViewAsType(source, R.id.lin_phone, "field 'linPhone'", LinearLayout.class);
    target.statusTimestamp = Utils.findRequiredViewAsType(source, R.id.statusTimestamp, "field 'statusTimestamp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCarInFormationActivity target = this.target;
    // A second call fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, so they can be garbage
    // collected once the screen is gone.
    target.textView = null;
    target.linCatPlate = null;
    target.imageUrl = null;
    target.seriesName = null;
    target.licenseNo = null;
    target.txVin = null;
    target.motorSerialNo = null;
    target.internetServer = null;
    target.topPadding = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.ivTopBack = null;
    target.linCarNumber = null;
    target.carType = null;
    target.longTime = null;
    target.linLongTime = null;
    target.txMileage = null;
    target.iinMileage = null;
    target.linInternetServer = null;
    target.linCarInternet = null;
    target.texPhone = null;
    target.linPhone = null;
    target.statusTimestamp = null;
  }
}
