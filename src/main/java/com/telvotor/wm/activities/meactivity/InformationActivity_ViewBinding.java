/*
 * Binds the views of an InformationActivity layout to that activity's fields and clears them
 * again. The constructor looks up each view by ID under a root view and assigns it to the matching
 * field. unbind() then drops the stored activity and nulls every field the constructor set.
 * Binding must come before any use of those fields, and unbind() may run only once per instance.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class InformationActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null in unbind(), which is how a repeated unbind() is detected.
   */
  private InformationActivity target;

  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the ID is absent under source or the view is not
    // of the given class. The quoted field name is used only in that error message.
    target.ll_baiDu = Utils.findRequiredViewAsType(source, R.id.ll_baiDu, "field 'll_baiDu'", LinearLayout.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    // The field textView is filled from the tv_topTitle ID, so a field name and its ID do not have
    // to match.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.handImage = Utils.findRequiredViewAsType(source, R.id.hand_image, "field 'handImage'", ImageView.class);
    target.linHandImage = Utils.findRequiredViewAsType(source, R.id.lin_handImage, "field 'linHandImage'", LinearLayout.class);
    target.userNaem = Utils.findRequiredViewAsType(source, R.id.userNaem, "field 'userNaem'", LinearLayout.class);
    target.linEmergencyContact = Utils.findRequiredViewAsType(source, R.id.lin_emergency_contact, "field 'linEmergencyContact'", LinearLayout.class);
    target.lin_ximalaya = Utils.findRequiredViewAsType(source, R.id.lin_ximalaya, "field 'lin_ximalaya'", LinearLayout.class);
    target.ximalaya = Utils.findRequiredViewAsType(source, R.id.ximalaya, "field 'ximalaya'", TextView.class);
    target.lin_geli = Utils.findRequiredViewAsType(source, R.id.lin_geli, "field 'lin_geli'", LinearLayout.class);
    target.geli = Utils.findRequiredViewAsType(source, R.id.geli, "field 'geli'", TextView.class);
    target.niceName = Utils.findRequiredViewAsType(source, R.id.niceName, "field 'niceName'", TextView.class);
    target.userNumber = Utils.findRequiredViewAsType(source, R.id.userNumber, "field 'userNumber'", TextView.class);
    target.qqMusic = Utils.findRequiredViewAsType(source, R.id.qq_music, "field 'qqMusic'", TextView.class);
    target.baidu = Utils.findRequiredViewAsType(source, R.id.baidu, "field 'baidu'", TextView.class);
    target.mijia = Utils.findRequiredViewAsType(source, R.id.mijia, "field 'mijia'", TextView.class);
    target.aiqiyi = Utils.findRequiredViewAsType(source, R.id.aiqiyi, "field 'aiqiyi'", TextView.class);
    target.linQqMusic = Utils.findRequiredViewAsType(source, R.id.lin_qqMusic, "field 'linQqMusic'", LinearLayout.class);
    target.linMi = Utils.findRequiredViewAsType(source, R.id.lin_mi, "field 'linMi'", LinearLayout.class);
    target.addContact = Utils.findRequiredViewAsType(source, R.id.add_contact, "field 'addContact'", TextView.class);
    // These four use findRequiredView, which checks only that the view is present. The field gets
    // it as a plain View with no type check.
    target.miViw = Utils.findRequiredView(source, R.id.mi_viw, "field 'miViw'");
    target.mi_view = Utils.findRequiredView(source, R.id.mi_view, "field 'mi_view'");
    target.qq_view = Utils.findRequiredView(source, R.id.qq_view, "field 'qq_view'");
    target.geli_view = Utils.findRequiredView(source, R.id.geli_view, "field 'geli_view'");
    // In this layout, iv_topBack must be a LinearLayout; any other view class at that ID makes the
    // lookup throw.
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", LinearLayout.class);
    target.ximalayaView = Utils.findRequiredView(source, R.id.ximalaya_view, "field 'ximalayaView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is copied to a local and this.target is cleared first, so a second call finds
    // null and throws instead of nulling the fields again.
    InformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views; code that reads these
    // fields after unbind() gets null.
    target.ll_baiDu = null;
    target.button2 = null;
    target.textView = null;
    target.topView = null;
    target.handImage = null;
    target.linHandImage = null;
    target.userNaem = null;
    target.linEmergencyContact = null;
    target.lin_ximalaya = null;
    target.ximalaya = null;
    target.lin_geli = null;
    target.geli = null;
    target.niceName = null;
    target.userNumber = null;
    target.qqMusic = null;
    target.baidu = null;
    target.mijia = null;
    target.aiqiyi = null;
    target.linQqMusic = null;
    target.linMi = null;
    target.addContact = null;
    target.miViw = null;
    target.mi_view = null;
    target.qq_view = null;
    target.geli_view = null;
    target.ivTopBack = null;
    target.ximalayaView = null;
  }
}
