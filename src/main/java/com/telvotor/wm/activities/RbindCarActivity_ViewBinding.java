/*
 * Connects an activity's layout to its fields and click handling. The constructor looks up each
 * required view by id, casts it and stores it into the activity. It also routes clicks on nine
 * views to the activity's single onClick method through debouncing listeners. Those nine views are
 * also kept in this object's own fields so unbind can detach their listeners later. unbind clears
 * the activity's view fields and the listeners, and throws if it is called a second time.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.MyEditText;

public class RbindCarActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is what marks the bindings as
   * already cleared.
   */
  private RbindCarActivity target;

  /**
   * This field and the other View fields below hold the clickable views only so unbind can remove
   * their listeners. For rl_sex and the three Exam views, no field on the activity references
   * them, so these are the only references kept.
   */
  private View tvIdSortView;

  private View ivIdFontView;

  private View ivIdBackView;

  private View ivHandHeldView;

  private View btSubmitView;

  private View rlSexView;

  private View tvIdFontExamView;

  private View tvIdBacktExamView;

  private View tvIdHandtExamView;

  @UiThread
  public RbindCarActivity_ViewBinding(RbindCarActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // window. The content layout must already be in place, because findRequiredView throws when an
    // id is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RbindCarActivity_ViewBinding(final RbindCarActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted description only feeds that error message.
    target.iv_upload_failed1 = Utils.findRequiredViewAsType(source, R.id.iv_upload_failed1, "field 'iv_upload_failed1'", ImageView.class);
    target.iv_upload_failed2 = Utils.findRequiredViewAsType(source, R.id.iv_upload_failed2, "field 'iv_upload_failed2'", ImageView.class);
    target.iv_upload_failed3 = Utils.findRequiredViewAsType(source, R.id.iv_upload_failed3, "field 'iv_upload_failed3'", ImageView.class);
    // The id looked up is ll_rbParent even though the field is named ll_bParent; the id decides
    // which view is bound.
    target.ll_bParent = Utils.findRequiredViewAsType(source, R.id.ll_rbParent, "field 'll_bParent'", LinearLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", MyEditText.class);
    target.et_id_number = Utils.findRequiredViewAsType(source, R.id.et_id_number, "field 'et_id_number'", MyEditText.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    // The view is fetched once as a plain View so the same instance is cast into the field, kept
    // for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_id_sort, "field 'tv_id_sort' and method 'onClick'");
    target.tv_id_sort = Utils.castView(view, R.id.tv_id_sort, "field 'tv_id_sort'", TextView.class);
    tvIdSortView = view;
    // The same handler is attached to all nine views, and each forwards to the one onClick with
    // the clicked view as p0. onClick therefore has to tell the sources apart itself, for example
    // by the view's id. The debouncing listener drops a click that arrives before a previous one
    // has been released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_id_font, "field 'iv_id_font' and method 'onClick'");
    target.iv_id_font = Utils.castView(view, R.id.iv_id_font, "field 'iv_id_font'", ImageView.class);
    ivIdFontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_id_back, "field 'iv_id_back' and method 'onClick'");
    target.iv_id_back = Utils.castView(view, R.id.iv_id_back, "field 'iv_id_back'", ImageView.class);
    ivIdBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_handHeld, "field 'iv_handHeld' and method 'onClick'");
    target.iv_handHeld = Utils.castView(view, R.id.iv_handHeld, "field 'iv_handHeld'", ImageView.class);
    ivHandHeldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_tips1 = Utils.findRequiredViewAsType(source, R.id.tv_tips1, "field 'tv_tips1'", TextView.class);
    target.tv_tips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'tv_tips2'", TextView.class);
    target.tv_tips3 = Utils.findRequiredViewAsType(source, R.id.tv_tips3, "field 'tv_tips3'", TextView.class);
    target.tv_totalSelect = Utils.findRequiredViewAsType(source, R.id.tv_totalSelect, "field 'tv_totalSelect'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_horizontal, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onClick'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_sex only receives a click listener; the activity has no field for it, so the lookup
    // description mentions just the method.
    view = Utils.findRequiredView(source, R.id.rl_sex, "method 'onClick'");
    rlSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_idFontExam, "method 'onClick'");
    tvIdFontExamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_idBacktExam, "method 'onClick'");
    tvIdBacktExamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_idHandtExam, "method 'onClick'");
    tvIdHandtExamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local variable and nulled before anything is cleared. A repeated
    // unbind then fails at the null check instead of touching views that were already released.
    RbindCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field on the activity means it no longer holds references into the layout
    // after unbind.
    target.iv_upload_failed1 = null;
    target.iv_upload_failed2 = null;
    target.iv_upload_failed3 = null;
    target.ll_bParent = null;
    target.et_name = null;
    target.et_id_number = null;
    target.tv_sex = null;
    target.tv_id_sort = null;
    target.iv_id_font = null;
    target.iv_id_back = null;
    target.iv_handHeld = null;
    target.tv_tips1 = null;
    target.tv_tips2 = null;
    target.tv_tips3 = null;
    target.tv_totalSelect = null;
    target.recyclerView = null;
    target.bt_submit = null;

    // Each listener captures target, so it is removed before the stored view is dropped. This
    // leaves the views with no path back to the activity.
    tvIdSortView.setOnClickListener(null);
    tvIdSortView = null;
    ivIdFontView.setOnClickListener(null);
    ivIdFontView = null;
    ivIdBackView.setOnClickListener(null);
    ivIdBackView = null;
    ivHandHeldView.setOnClickListener(null);
    ivHandHeldView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
    rlSexView.setOnClickListener(null);
    rlSexView = null;
    tvIdFontExamView.setOnClickListener(null);
    tvIdFontExamView = null;
    tvIdBacktExamView.setOnClickListener(null);
    tvIdBacktExamView = null;
    tvIdHandtExamView.setOnClickListener(null);
    tvIdHandtExamView = null;
  }
}
