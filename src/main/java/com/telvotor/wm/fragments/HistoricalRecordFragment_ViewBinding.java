/*
 * Binds the fragment's five view fields to views in the inflated layout and clears them again. The
 * constructor looks up each id in source with findRequiredViewAsType, which requires the view to
 * exist with the stated type. unbind drops the target reference first and then nulls every field,
 * so a second call throws IllegalStateException. The fragment's null checks in its network
 * callbacks rely on this nulling.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;

public class HistoricalRecordFragment_ViewBinding implements Unbinder {
  private HistoricalRecordFragment target;

  @UiThread
  public HistoricalRecordFragment_ViewBinding(HistoricalRecordFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error message when the id is missing or has another
    // type.
    target.pullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView, "field 'pullRefreshListView'", PullToRefreshScrollView.class);
    target.pullRefreshListViewTx = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView_tx, "field 'pullRefreshListViewTx'", Button.class);
    target.linMag = Utils.findRequiredViewAsType(source, R.id.lin_mag, "field 'linMag'", LinearLayout.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoricalRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshListView = null;
    target.pullRefreshListViewTx = null;
    target.linMag = null;
    target.rl_empty = null;
    target.recyclerView = null;
  }
}
