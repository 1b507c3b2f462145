/*
 * Connects each @BindView field of EmergencyContactActivity to its view. The constructors look up
 * every id under a root view, by default the window's decor view, and assign the typed result;
 * unbind clears all of those fields again. findRequiredViewAsType fails when an id is missing or
 * has another type, and names the field in its message.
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
import com.telvotor.wm.logs.view.ClearEditText;

public class EmergencyContactActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity being bound; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private EmergencyContactActivity target;

  @UiThread
  public EmergencyContactActivity_ViewBinding(EmergencyContactActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmergencyContactActivity_ViewBinding(EmergencyContactActivity target, View source) {
    this.target = target;

    // Each lookup must find the id and match the declared type, or binding fails with the quoted
    // field name.
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.linEmergencyContact = Utils.findRequiredViewAsType(source, R.id.lin_emergency_contact, "field 'linEmergencyContact'", ClearEditText.class);
    target.linName = Utils.findRequiredViewAsType(source, R.id.lin_name, "field 'linName'", RelativeLayout.class);
    target.contact_iv = Utils.findRequiredViewAsType(source, R.id.contact_iv, "field 'contact_iv'", ImageView.class);
    target.nameMessage = Utils.findRequiredViewAsType(source, R.id.name_message, "field 'nameMessage'", TextView.class);
    target.linEmergencyNum = Utils.findRequiredViewAsType(source, R.id.lin_emergency_num, "field 'linEmergencyNum'", ClearEditText.class);
    target.linNubber = Utils.findRequiredViewAsType(source, R.id.lin_nubber, "field 'linNubber'", LinearLayout.class);
    target.nubberMessage = Utils.findRequiredViewAsType(source, R.id.nubber_message, "field 'nubberMessage'", TextView.class);
    target.emergencyContact = Utils.findRequiredViewAsType(source, R.id.emergency_contact, "field 'emergencyContact'", LinearLayout.class);
    target.tName = Utils.findRequiredViewAsType(source, R.id.t_name, "field 'tName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyContactActivity target = this.target;
    // A second call throws instead of doing nothing, so repeated unbinding shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every bound field to null so the activity keeps no references to its views after
    // unbinding; the order of these assignments does not matter.
    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
    target.linEmergencyContact = null;
    target.linName = null;
    target.contact_iv = null;
    target.nameMessage = null;
    target.linEmergencyNum = null;
    target.linNubber = null;
    target.nubberMessage = null;
    target.emergencyContact = null;
    target.tName = null;
  }
}
