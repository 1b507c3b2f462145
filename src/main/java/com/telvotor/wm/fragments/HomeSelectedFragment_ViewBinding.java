/*
 * ButterKnife binding for HomeSelectedFragment: the constructor finds the refreshable list, the
 * error view and the empty-state scroll view in source and stores them in the fragment's fields,
 * and findRequiredViewAsType fails if any is missing or of another type. recyclerView is not bound
 * here. unbind nulls all three fields, after which the fragment's callbacks find null views.
 */
package com.telvotor.wm.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.CommonErrorView;
import com.telvotor.wm.view.PullToRefreshRecyclerView;

public class HomeSelectedFragment_ViewBinding implements Unbinder {
  private HomeSelectedFragment target;

  @UiThread
  public HomeSelectedFragment_ViewBinding(HomeSelectedFragment target, View source) {
    this.target = target;

    target.scrollHomeSelected = Utils.findRequiredViewAsType(source, R.id.scroll_home_selected, "field 'scrollHomeSelected'", PullToRefreshRecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", CommonErrorView.class);
    target.scrollNoRecord = Utils.findRequiredViewAsType(source, R.id.scroll_no_record, "field 'scrollNoRecord'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSelectedFragment target = this.target;
    // target is cleared on the first unbind, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollHomeSelected = null;
    target.errorView = null;
    target.scrollNoRecord = null;
  }
}
