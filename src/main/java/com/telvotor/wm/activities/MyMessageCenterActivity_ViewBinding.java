/*
 * Assigns MyMessageCenterActivity's view fields from views found by id under a root view, and
 * attaches click listeners to five of them that call the activity's handler methods. Each required
 * lookup throws if its id is absent or the view has the wrong type, and the message names the
 * field and any method. The five clickable views are also kept in this binder's own fields. unbind
 * nulls every target field, then uses those saved views to remove the listeners, and it may run
 * only once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.view.RecyclerViewEmptySupport;

public class MyMessageCenterActivity_ViewBinding implements Unbinder {
  private MyMessageCenterActivity target;

  /**
   * These copies are needed because unbind nulls the target's fields before it removes the
   * listeners and still needs the views.
   */
  private View netErrorBtnView;
  private View leftImageView;
  private View noMsgView;
  private View closeView;
  private View openView;

  @UiThread
  public MyMessageCenterActivity_ViewBinding(MyMessageCenterActivity target) {
    // The default root is the window's decor view, so this constructor needs setContentView to
    // have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMessageCenterActivity_ViewBinding(final MyMessageCenterActivity target, View source) {
    this.target = target;

    // Each clickable view is found once as a plain View in this variable, cast to its field type,
    // saved, and then given its listener.
    View view;
    target.net_error_lay = Utils.findRequiredViewAsType(source, R.id.net_error_lay, "field 'net_error_lay'", RelativeLayout.class);
    target.net_error_tv1 = Utils.findRequiredViewAsType(source, R.id.net_error_tv1, "field 'net_error_tv1'", TextView.class);
    target.net_error_tv2 = Utils.findRequiredViewAsType(source, R.id.net_error_tv2, "field 'net_error_tv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.net_error_btn, "field 'net_error_btn' and method 'onerrorClicked'");
    target.net_error_btn = Utils.castView(view, R.id.net_error_btn, "field 'net_error_btn'", Button.class);
    netErrorBtnView = view;
    // ButterKnife's debouncing listener ignores clicks on any debounced view until the main thread
    // handles a re-enable task it posts, so a fast double tap calls onerrorClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onerrorClicked();
      }
    });
    // A tap on left_image calls onfinishClicked.
    view = Utils.findRequiredView(source, R.id.left_image, "field 'leftImage' and method 'onfinishClicked'");
    target.leftImage = Utils.castView(view, R.id.left_image, "field 'leftImage'", ImageView.class);
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onfinishClicked();
      }
    });
    // The field name differs from the resource id; the lookup uses tv_topTitle.
    target.txtMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'txtMainTitle'", TextView.class);
    target.scrollHome = Utils.findRequiredViewAsType(source, R.id.scroll_home, "field 'scrollHome'", PullToRefreshScrollView.class);
    target.msgLv = Utils.findRequiredViewAsType(source, R.id.msg_lv, "field 'msgLv'", RecyclerViewEmptySupport.class);
    // The whole no-message container is clickable and calls onNoMsgClicked.
    view = Utils.findRequiredView(source, R.id.no_msg, "field 'noMsg' and method 'onNoMsgClicked'");
    target.noMsg = Utils.castView(view, R.id.no_msg, "field 'noMsg'", LinearLayout.class);
    noMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoMsgClicked();
      }
    });
    // A tap on close calls onViewClicked, a generic name with only this one caller here.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Bound without a listener here; of the settings controls, only open gets a click handler.
    target.llOpenSettings = Utils.findRequiredViewAsType(source, R.id.ll_open_settings, "field 'llOpenSettings'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.open, "field 'open' and method 'onOpenClicked'");
    target.open = Utils.castView(view, R.id.open, "field 'open'", Button.class);
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenClicked();
      }
    });
    // These seven fields get no listeners from this binder, so the edit, read and delete buttons
    // must get click handling elsewhere.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.btnAllRead = Utils.findRequiredViewAsType(source, R.id.btn_all_read, "field 'btnAllRead'", Button.class);
    target.btnSelectDelete = Utils.findRequiredViewAsType(source, R.id.btn_select_delete, "field 'btnSelectDelete'", Button.class);
    target.btnAllDelete = Utils.findRequiredViewAsType(source, R.id.btn_all_delete, "field 'btnAllDelete'", Button.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMessageCenterActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be garbage-collected while the activity object is still
    // reachable.
    target.net_error_lay = null;
    target.net_error_tv1 = null;
    target.net_error_tv2 = null;
    target.net_error_btn = null;
    target.leftImage = null;
    target.txtMainTitle = null;
    target.scrollHome = null;
    target.msgLv = null;
    target.noMsg = null;
    target.close = null;
    target.llOpenSettings = null;
    target.open = null;
    target.topView = null;
    target.btnAllRead = null;
    target.btnSelectDelete = null;
    target.btnAllDelete = null;
    target.ll_bottom = null;
    target.tvEdit = null;
    target.tvCancel = null;

    // Removing the listeners also drops the anonymous classes' reference to target; it goes
    // through the saved views because the target's fields are already null.
    netErrorBtnView.setOnClickListener(null);
    netErrorBtnView = null;
    leftImageView.setOnClickListener(null);
    leftImageView = null;
    noMsgView.setOnClickListener(null);
    noMsgView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    openView.setOnClickListener(null);
    openView = null;
  }
}
