/*
 * Connects MonthlyInquiriesFragment to its layout: the constructor looks up each view by id in
 * source, casts it to the field's type and stores it in the fragment, failing with the quoted
 * field name if a required view is absent. The two arrow images also get click listeners that
 * forward to onViewClicked. unbind() clears every field and both listeners and can run only once,
 * since target is set to null and a second call throws.
 */
package com.telvotor.wm.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;

public class MonthlyInquiriesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check there rejects a second unbind.
   */
  private MonthlyInquiriesFragment target;

  /**
   * Kept so unbind can remove the click listener from the back-arrow view.
   */
  private View view7f08023c;

  /**
   * Kept so unbind can remove the click listener from the forward-arrow view.
   */
  private View view7f08023d;

  @UiThread
  public MonthlyInquiriesFragment_ViewBinding(final MonthlyInquiriesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_date_last, "field 'imgDateLast' and method 'onViewClicked'");
    target.imgDateLast = Utils.castView(view, R.id.img_date_last, "field 'imgDateLast'", ImageView.class);
    view7f08023c = view;
    // DebouncingOnClickListener filters out a click that arrives too soon after the previous one,
    // so a quick double tap does not step two months and send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and cast for fields without click handling.
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_date_next, "field 'imgDateNext' and method 'onViewClicked'");
    target.imgDateNext = Utils.castView(view, R.id.img_date_next, "field 'imgDateNext'", ImageView.class);
    view7f08023d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtTotalDegree = Utils.findRequiredViewAsType(source, R.id.txt_total_degree, "field 'txtTotalDegree'", TextView.class);
    target.chartMonth = Utils.findRequiredViewAsType(source, R.id.chart_month, "field 'chartMonth'", BarChart.class);
    target.txtTotalDuration = Utils.findRequiredViewAsType(source, R.id.txt_total_duration, "field 'txtTotalDuration'", TextView.class);
    target.txtTotalPrice = Utils.findRequiredViewAsType(source, R.id.txt_total_price, "field 'txtTotalPrice'", TextView.class);
    target.txtTotalSlowCount = Utils.findRequiredViewAsType(source, R.id.txt_total_slow_count, "field 'txtTotalSlowCount'", TextView.class);
    target.txtTotalQuickCount = Utils.findRequiredViewAsType(source, R.id.txt_total_quick_count, "field 'txtTotalQuickCount'", TextView.class);
    target.txtVin = Utils.findRequiredViewAsType(source, R.id.txt_vin, "field 'txtVin'", TextView.class);
    target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.pull_scroll_view, "field 'pullScrollView'", PullToRefreshScrollView.class);
    target.relativeNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'relativeNoRecord'", RelativeLayout.class);
    target.linearData = Utils.findRequiredViewAsType(source, R.id.linear_data, "field 'linearData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthlyInquiriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDateLast = null;
    target.txtDate = null;
    target.imgDateNext = null;
    target.txtTotalDegree = null;
    target.chartMonth = null;
    target.txtTotalDuration = null;
    target.txtTotalPrice = null;
    target.txtTotalSlowCount = null;
    target.txtTotalQuickCount = null;
    target.txtVin = null;
    target.pullScrollView = null;
    target.relativeNoRecord = null;
    target.linearData = null;

    // Listeners are detached before the references are dropped, so the arrow views no longer call
    // into the fragment after unbinding.
    view7f08023c.setOnClickListener(null);
    view7f08023c = null;
    view7f08023d.setOnClickListener(null);
    view7f08023d = null;
  }
}
