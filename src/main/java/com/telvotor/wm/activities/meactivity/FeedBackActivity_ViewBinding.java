/*
 * Connects the feedback screen's layout views to the fields of FeedBackActivity through
 * ButterKnife, and sends taps on the submit button to its onClick. The constructor finds every
 * view and attaches the listener. unbind undoes both, and it may run only once per binding.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * Holds the submit button a second time so that unbind can still detach its listener after the
   * activity field has been cleared.
   */
  private View btSubmitView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set before
    // this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.iv_redDot = Utils.findRequiredViewAsType(source, R.id.iv_redDot, "field 'iv_redDot'", ImageView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_inputCount = Utils.findRequiredViewAsType(source, R.id.tv_inputCount, "field 'tv_inputCount'", TextView.class);
    target.tv_topRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tv_topRightText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onClick'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
    btSubmitView = view;
    // ButterKnife's debouncing listener drops a second tap that arrives before the first one has
    // been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.horizontalTagRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_horizontal, "field 'horizontalTagRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_redDot = null;
    target.et_content = null;
    target.tv_count = null;
    target.tv_inputCount = null;
    target.tv_topRightText = null;
    target.bt_submit = null;
    target.horizontalTagRecyclerView = null;

    // Removing the listener stops the button from keeping a reference to the activity through the
    // anonymous class.
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
