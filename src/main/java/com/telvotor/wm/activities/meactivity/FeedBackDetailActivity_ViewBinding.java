/*
 * Connects FeedBackDetailActivity's layout views to its fields through ButterKnife, and sends taps
 * on the image link, the reply button and the retry button to its onClick. Each required lookup
 * fails at binding time, using the quoted description, if the view is missing or of the wrong
 * type. unbind clears the fields and detaches all three listeners, and it may run only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotor.wm.R;

public class FeedBackDetailActivity_ViewBinding implements Unbinder {
  private FeedBackDetailActivity target;

  /**
   * The three clickable views are kept here so that unbind can detach their listeners. tv_goReply
   * and net_error_btn have no field in the activity, so this is the only reference to them.
   */
  private View seeBigImageView;

  private View goReplyView;

  private View netErrorBtnView;

  @UiThread
  public FeedBackDetailActivity_ViewBinding(FeedBackDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackDetailActivity_ViewBinding(final FeedBackDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tv_createTime = Utils.findRequiredViewAsType(source, R.id.tv_createTime, "field 'tv_createTime'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_totalCount = Utils.findRequiredViewAsType(source, R.id.tv_totalCount, "field 'tv_totalCount'", TextView.class);
    // tv_seeBigImage is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.tv_seeBigImage, "field 'tv_seeBigImage' and method 'onClick'");
    target.tv_seeBigImage = Utils.castView(view, R.id.tv_seeBigImage, "field 'tv_seeBigImage'", TextView.class);
    seeBigImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
    target.ll_netError = Utils.findRequiredViewAsType(source, R.id.ll_netError, "field 'll_netError'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.net_error_tv1 = Utils.findRequiredViewAsType(source, R.id.net_error_tv1, "field 'net_error_tv1'", TextView.class);
    target.net_error_tv2 = Utils.findRequiredViewAsType(source, R.id.net_error_tv2, "field 'net_error_tv2'", TextView.class);
    target.ll_contents = Utils.findRequiredViewAsType(source, R.id.ll_contents, "field 'll_contents'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // Looked up only to attach the listener; no activity field is set for this view.
    view = Utils.findRequiredView(source, R.id.tv_goReply, "method 'onClick'");
    goReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.net_error_btn, "method 'onClick'");
    netErrorBtnView = view;
    // This tap ends in preJudge, which retries the load after the network check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackDetailActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_createTime = null;
    target.tv_content = null;
    target.tv_totalCount = null;
    target.tv_seeBigImage = null;
    target.listView = null;
    target.ll_netError = null;
    target.ll_content = null;
    target.net_error_tv1 = null;
    target.net_error_tv2 = null;
    target.ll_contents = null;
    target.scrollView = null;

    // Detaching the listeners stops these views from holding the activity through the anonymous
    // classes.
    seeBigImageView.setOnClickListener(null);
    seeBigImageView = null;
    goReplyView.setOnClickListener(null);
    goReplyView = null;
    netErrorBtnView.setOnClickListener(null);
    netErrorBtnView = null;
  }
}
