/*
 * Connects WeeklyInquiriesFragment's annotated fields and its two arrow click handlers to views in
 * an inflated layout, and disconnects them on unbind. The constructor looks up each id with the
 * required-view helpers and casts the result to the field's type. The two arrow views are also
 * kept here so unbind can remove their listeners. unbind can succeed only once, because it nulls
 * target and a second call throws.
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

public class WeeklyInquiriesFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is what marks the bindings as cleared.
   */
  private WeeklyInquiriesFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View imgDateLastView;

  private View imgDateNextView;

  @UiThread
  public WeeklyInquiriesFragment_ViewBinding(final WeeklyInquiriesFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need the view; it is used in the
    // error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.img_date_last, "field 'imgDateLast' and method 'onViewClicked'");
    target.imgDateLast = Utils.castView(view, R.id.img_date_last, "field 'imgDateLast'", ImageView.class);
    imgDateLastView = view;
    // The debouncing listener drops a second click that arrives before the first is handled.
    // Without it, one rapid double tap could shift the week twice and send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Looks up the view and casts it to TextView in a single step, failing if the view is absent
    // or of another type.
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_date_next, "field 'imgDateNext' and method 'onViewClicked'");
    target.imgDateNext = Utils.castView(view, R.id.img_date_next, "field 'imgDateNext'", ImageView.class);
    imgDateNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtTotalDegree = Utils.findRequiredViewAsType(source, R.id.txt_total_degree, "field 'txtTotalDegree'", TextView.class);
    target.chartWeekly = Utils.findRequiredViewAsType(source, R.id.chart_weekly, "field 'chartWeekly'", BarChart.class);
    target.txtTotalDuration = Utils.findRequiredViewAsType(source, R.id.txt_total_duration, "field 'txtTotalDuration'", TextView.class);
    target.txtTotalPrice = Utils.findRequiredViewAsType(source, R.id.txt_total_price, "field 'txtTotalPrice'", TextView.class);
    target.txtTotalSlowCount = Utils.findRequiredViewAsType(source, R.id.txt_total_slow_count, "field 'txtTotalSlowCount'", TextView.class);
    target.txtTotalQuickCount = Utils.findRequiredViewAsType(source, R.id.txt_total_quick_count, "field 'txtTotalQuickCount'", TextView.class);
    target.txtVin = Utils.findRequiredViewAsType(source, R.id.txt_vin, "field 'txtVin'", TextView.class);
    target.txtStartDate = Utils.findRequiredViewAsType(source, R.id.txt_start_date, "field 'txtStartDate'", TextView.class);
    target.pullScrollView = Utils.findRequiredViewAsType(source, R.id.pull_scroll_view, "field 'pullScrollView'", PullToRefreshScrollView.class);
    target.relativeNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'relativeNoRecord'", RelativeLayout.class);
    target.linearData = Utils.findRequiredViewAsType(source, R.id.linear_data, "field 'linearData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyInquiriesFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.imgDateLast = null;
    target.txtDate = null;
    target.imgDateNext = null;
    target.txtTotalDegree = null;
    target.chartWeekly = null;
    target.txtTotalDuration = null;
    target.txtTotalPrice = null;
    target.txtTotalSlowCount = null;
    target.txtTotalQuickCount = null;
    target.txtVin = null;
    target.txtStartDate = null;
    target.pullScrollView = null;
    target.relativeNoRecord = null;
    target.linearData = null;

    // Clearing the listeners removes the views' references to the fragment through the anonymous
    // click handlers.
    imgDateLastView.setOnClickListener(null);
    imgDateLastView = null;
    imgDateNextView.setOnClickListener(null);
    imgDateNextView = null;
  }
}
