/*
 * Looks up FileTransferListActivity's six view fields by id under the decor view or a given root
 * and assigns them into the activity, with no click listeners. unbind clears these fields and the
 * stored target, and throws if it is called again.
 */
package com.telvotor.wm.activities.dvractivities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class FileTransferListActivity_ViewBinding implements Unbinder {
  private FileTransferListActivity target;

  @UiThread
  public FileTransferListActivity_ViewBinding(FileTransferListActivity target) {
    // With the decor view as the root, the activity's content must be inflated before this
    // constructor runs, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileTransferListActivity_ViewBinding(FileTransferListActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when its id is missing or the view
    // is of another type.
    target.recyclerFile = Utils.findRequiredViewAsType(source, R.id.recycler_file, "field 'recyclerFile'", RecyclerView.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileTransferListActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.recyclerFile = null;
    target.topPadding = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.tvTopRightText = null;
    target.rlTabBar = null;
  }
}
