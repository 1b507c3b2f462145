/*
 * Binds and clears the RecyclerView field of BaseDriveRecorderFragment in the ButterKnife pattern.
 * The constructor finds R.id.recycler_circular in the inflated view and fails if that view is
 * missing or has the wrong type. unbind nulls the field and throws IllegalStateException if it is
 * called a second time.
 */
package com.telvotor.wm.activities.dvractivities.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BaseDriveRecorderFragment_ViewBinding implements Unbinder {
  private BaseDriveRecorderFragment target;

  @UiThread
  public BaseDriveRecorderFragment_ViewBinding(BaseDriveRecorderFragment target, View source) {
    this.target = target;

    target.recyclerCircular = Utils.findRequiredViewAsType(source, R.id.recycler_circular, "field 'recyclerCircular'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDriveRecorderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerCircular = null;
  }
}
