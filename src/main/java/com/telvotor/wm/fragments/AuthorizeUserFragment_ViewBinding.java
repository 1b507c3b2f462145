/*
 * Copies views found by id in the fragment's layout into the fragment's fields, and clears those
 * fields again on unbind. Each lookup is required, so a missing id or a view of the wrong type
 * fails at bind time with the field's name in the message.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;

public class AuthorizeUserFragment_ViewBinding implements Unbinder {
  private AuthorizeUserFragment target;

  @UiThread
  public AuthorizeUserFragment_ViewBinding(AuthorizeUserFragment target, View source) {
    this.target = target;

    target.pullRefreshListViewTx = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView_tx, "field 'pullRefreshListViewTx'", TextView.class);
    target.pullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView, "field 'pullRefreshListView'", PullToRefreshScrollView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizeUserFragment target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment no longer holds any of the four bound views.
    target.pullRefreshListViewTx = null;
    target.pullRefreshListView = null;
    target.recyclerView = null;
    target.rl_empty = null;
  }
}
