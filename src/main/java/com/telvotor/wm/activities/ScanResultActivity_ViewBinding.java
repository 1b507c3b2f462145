/*
 * Connects a ScanResultActivity to its layout with ButterKnife. The constructor looks up fourteen
 * views by id inside a source view, stores each in a field of the activity, and routes clicks on
 * the two back controls and the top-right image to the activity's single onClick method. unbind
 * reverses this by nulling those fields and detaching the three listeners, and it can run only
 * once per binding. Both constructors are marked for the UI thread.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.ProgressWebView;
import com.telvotor.wm.view.SlidingLayout;

public class ScanResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private ScanResultActivity target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners later.
   */
  private View tvTopBackClickable;
  private View ivTopBackClickable;
  private View ivTopRighImageClickable;

  @UiThread
  public ScanResultActivity_ViewBinding(ScanResultActivity target) {
    // With no source given, views are looked up in the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanResultActivity_ViewBinding(final ScanResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change breaks binding at once. The quoted text names the field in that
    // error.
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.slidingLayout, "field 'slidingLayout'", SlidingLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scollerView, "field 'scrollView'", ScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_scanContent, "field 'textView'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_myTips, "field 'tv_tips'", TextView.class);
    // The back text, back image and top-right image all call the same target.onClick, so that
    // method must tell them apart from clickedView. DebouncingOnClickListener filters repeated
    // taps before doClick runs.
    view = Utils.findRequiredView(source, R.id.tv_topBack, "field 'tv_topBack' and method 'onClick'");
    target.tv_topBack = Utils.castView(view, R.id.tv_topBack, "field 'tv_topBack'", TextView.class);
    tvTopBackClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_topBack, "field 'iv_topBack' and method 'onClick'");
    target.iv_topBack = Utils.castView(view, R.id.iv_topBack, "field 'iv_topBack'", ImageView.class);
    ivTopBackClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_topRighImage, "field 'iv_topRighImage' and method 'onClick'");
    target.iv_topRighImage = Utils.castView(view, R.id.iv_topRighImage, "field 'iv_topRighImage'", ImageView.class);
    ivTopRighImageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ll_twoTitle = Utils.findRequiredViewAsType(source, R.id.ll_twoTitle, "field 'll_twoTitle'", LinearLayout.class);
    target.ll_one = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'll_one'", LinearLayout.class);
    target.ll_errorView = Utils.findRequiredViewAsType(source, R.id.ll_errorView, "field 'll_errorView'", LinearLayout.class);
    target.tv_errorText = Utils.findRequiredViewAsType(source, R.id.tv_errorText, "field 'tv_errorText'", TextView.class);
    target.tv_scanResult = Utils.findRequiredViewAsType(source, R.id.tv_scanResult, "field 'tv_scanResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanResultActivity target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields so that the check above catches any later call.
    this.target = null;

    target.slidingLayout = null;
    target.scrollView = null;
    target.webView = null;
    target.textView = null;
    target.tv_tips = null;
    target.tv_topBack = null;
    target.iv_topBack = null;
    target.tv_topTitle = null;
    target.iv_topRighImage = null;
    target.ll_twoTitle = null;
    target.ll_one = null;
    target.ll_errorView = null;
    target.tv_errorText = null;
    target.tv_scanResult = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, which refer
    // to the activity, after unbinding.
    tvTopBackClickable.setOnClickListener(null);
    tvTopBackClickable = null;
    ivTopBackClickable.setOnClickListener(null);
    ivTopBackClickable = null;
    ivTopRighImageClickable.setOnClickListener(null);
    ivTopRighImageClickable = null;
  }
}
