/*
 * Binds the activity's views with ButterKnife. The constructor looks up each annotated view in the
 * source view, stores it on the activity, and wires the cancel and more views to onViewClicked.
 * unbind reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.XVideoView;

public class SecurityAlertDetailActivity_ViewBinding implements Unbinder {
  private SecurityAlertDetailActivity target;

  private View linearCancelView;
  private View linearMoreView;

  @UiThread
  public SecurityAlertDetailActivity_ViewBinding(SecurityAlertDetailActivity target) {
    // The one-argument form searches the window's decor view, so the content layout must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityAlertDetailActivity_ViewBinding(final SecurityAlertDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", XVideoView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtDate'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.txtVideoDuration = Utils.findRequiredViewAsType(source, R.id.txt_video_duration, "field 'txtVideoDuration'", TextView.class);
    target.txtPeriod = Utils.findRequiredViewAsType(source, R.id.txt_period, "field 'txtPeriod'", TextView.class);
    target.txtVehicle = Utils.findRequiredViewAsType(source, R.id.txt_vehicle, "field 'txtVehicle'", TextView.class);
    // The clickable views are kept so that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.linear_cancel, "field 'linearCancel' and method 'onViewClicked'");
    target.linearCancel = Utils.castView(view, R.id.linear_cancel, "field 'linearCancel'", LinearLayout.class);
    linearCancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_more, "field 'linearMore' and method 'onViewClicked'");
    target.linearMore = Utils.castView(view, R.id.linear_more, "field 'linearMore'", LinearLayout.class);
    linearMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.relativeTopTitle = Utils.findRequiredViewAsType(source, R.id.relative_top_title, "field 'relativeTopTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityAlertDetailActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.txtDate = null;
    target.txtAddress = null;
    target.txtVideoDuration = null;
    target.txtPeriod = null;
    target.txtVehicle = null;
    target.linearCancel = null;
    target.linearMore = null;
    target.relativeTopTitle = null;

    // Removing the listeners drops their references to the activity.
    linearCancelView.setOnClickListener(null);
    linearCancelView = null;
    linearMoreView.setOnClickListener(null);
    linearMoreView = null;
  }
}
