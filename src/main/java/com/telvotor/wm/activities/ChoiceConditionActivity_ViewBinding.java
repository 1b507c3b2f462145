/*
 * Butter Knife binding for ChoiceConditionActivity. The constructor finds the four annotated views
 * in the source view, assigns them to the activity's fields and routes the back icon to
 * onbackClicked. unbind undoes all of this and may run only once per binding.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ChoiceConditionActivity_ViewBinding implements Unbinder {
  private ChoiceConditionActivity target;

  private View topBackView;

  @UiThread
  public ChoiceConditionActivity_ViewBinding(ChoiceConditionActivity target) {
    // Without an explicit source, views are looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceConditionActivity_ViewBinding(final ChoiceConditionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // name only labels that error.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.leave_rel = Utils.findRequiredViewAsType(source, R.id.leave_rel, "field 'leave_rel'",
        RelativeLayout.class);
    target.arrive_rel = Utils.findRequiredViewAsType(source, R.id.arrive_rel, "field 'arrive_rel'",
        RelativeLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
    View view;
    topBackView = view = Utils.findRequiredView(source, R.id.iv_topBack, "method 'onbackClicked'");
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap triggers onbackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceConditionActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.leave_rel = null;
    target.arrive_rel = null;
    target.textView = null;

    // The listener is detached because its anonymous class holds the activity, which would
    // otherwise stay reachable from the view.
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
