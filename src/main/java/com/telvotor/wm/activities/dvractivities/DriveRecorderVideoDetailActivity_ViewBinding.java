/*
 * Binds DriveRecorderVideoDetailActivity's one view, the XVideoView, into its videoView field and
 * clears it again on unbind. No click listeners are involved, so nothing else is stored.
 */
package com.telvotor.wm.activities.dvractivities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.XVideoView;

public class DriveRecorderVideoDetailActivity_ViewBinding implements Unbinder {
  private DriveRecorderVideoDetailActivity target;

  @UiThread
  public DriveRecorderVideoDetailActivity_ViewBinding(DriveRecorderVideoDetailActivity target) {
    // With the decor view as the root, video_view must already be in the inflated content when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriveRecorderVideoDetailActivity_ViewBinding(DriveRecorderVideoDetailActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if video_view is missing or is not an XVideoView.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", XVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriveRecorderVideoDetailActivity target = this.target;
    // Only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}
