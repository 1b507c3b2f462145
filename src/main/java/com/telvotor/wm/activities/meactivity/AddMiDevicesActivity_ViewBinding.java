/*
 * Wires three views of an AddMiDevicesActivity to its fields and clears them again, in the Butter
 * Knife Unbinder form. The one-argument constructor uses the window's decor view as the lookup
 * root and hands it to the two-argument one. unbind may run once only.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.MiListView;

public class AddMiDevicesActivity_ViewBinding implements Unbinder {
  private AddMiDevicesActivity target;

  @UiThread
  public AddMiDevicesActivity_ViewBinding(AddMiDevicesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMiDevicesActivity_ViewBinding(AddMiDevicesActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or has another view class, so the
    // layout must hold all three ids.
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView, "field 'listView'", MiListView.class);
    target.scrollMe = Utils.findRequiredViewAsType(source, R.id.scroll_me, "field 'scrollMe'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMiDevicesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind finds null and throws rather than
    // clearing twice.
    this.target = null;

    target.topPadding = null;
    target.listView = null;
    target.scrollMe = null;
  }
}
