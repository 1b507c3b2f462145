/*
 * Binds DriveRecorderActivity's layout views to its fields and wires six of those views to its
 * click handlers, using ButterKnife's Utils lookups. The two-argument constructor does all the
 * work. It looks up each view by id under the given root and assigns it straight into the
 * activity's package-visible fields. The clickable views are also kept here so that unbind can
 * later detach their listeners. unbind reverses the binding once: it clears the activity fields,
 * removes each listener and drops the stored views, and a second call throws.
 */
package com.telvotor.wm.activities.dvractivities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.CommonErrorView;
import com.telvotor.wm.views.MyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DriveRecorderActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects that it
   * already ran.
   */
  private DriveRecorderActivity target;

  /**
   * Each of the six ...ClickView fields holds a view that received a click listener, kept only so
   * unbind can pass null to setOnClickListener on it.
   */
  private View tvSettingClickView;

  private View btnOpenWifiClickView;

  private View chkAllImportClickView;

  private View txtImportClickView;

  private View btnImportClickView;

  private View txtCancelClickView;

  @UiThread
  public DriveRecorderActivity_ViewBinding(DriveRecorderActivity target) {
    // Uses the window's decor view as the root, so every id looked up below must already be
    // present in the activity's inflated content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriveRecorderActivity_ViewBinding(final DriveRecorderActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws IllegalStateException when the id is absent or the
    // view is of another class, with the quoted description in the message, so a layout change
    // fails here rather than as a later null.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MyViewPager.class);
    View view;
    // Clickable views are found once as a plain View and then cast, so the same reference serves
    // both the typed activity field and the listener bookkeeping.
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onClickMore'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", ImageView.class);
    tvSettingClickView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // double tap does not run onClickMore twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore();
      }
    });
    target.linearContent = Utils.findRequiredViewAsType(source, R.id.linear_content, "field 'linearContent'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", CommonErrorView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.frameProgress = Utils.findRequiredViewAsType(source, R.id.frame_progress, "field 'frameProgress'", FrameLayout.class);
    target.txt_progress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txt_progress'", TextView.class);
    target.linearFinish = Utils.findRequiredViewAsType(source, R.id.linear_finish, "field 'linearFinish'", LinearLayout.class);
    target.frameNoFinish = Utils.findRequiredViewAsType(source, R.id.frame_no_finish, "field 'frameNoFinish'", FrameLayout.class);
    target.txtCountDown = Utils.findRequiredViewAsType(source, R.id.txt_count_down, "field 'txtCountDown'", TextView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    // btnOpenWifi calls the no-argument onViewClicked, a different overload from the one the
    // import-related views below use.
    view = Utils.findRequiredView(source, R.id.btn_open_wifi, "field 'btnOpenWifi' and method 'onViewClicked'");
    target.btnOpenWifi = Utils.castView(view, R.id.btn_open_wifi, "field 'btnOpenWifi'", Button.class);
    btnOpenWifiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.linearGuide = Utils.findRequiredViewAsType(source, R.id.linear_guide, "field 'linearGuide'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.chk_all_import, "field 'chkAllImport' and method 'onViewClicked'");
    target.chkAllImport = Utils.castView(view, R.id.chk_all_import, "field 'chkAllImport'", CheckBox.class);
    chkAllImportClickView = view;
    // chkAllImport, txtImport, btnImport and txtCancel all route to onViewClicked(View) and pass
    // the clicked view, so that one handler must tell them apart by the view it receives, for
    // example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_import, "field 'txtImport' and method 'onViewClicked'");
    target.txtImport = Utils.castView(view, R.id.txt_import, "field 'txtImport'", TextView.class);
    txtImportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtCheckedCount = Utils.findRequiredViewAsType(source, R.id.txt_checked_count, "field 'txtCheckedCount'", TextView.class);
    target.linearImport = Utils.findRequiredViewAsType(source, R.id.linear_import, "field 'linearImport'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_import, "field 'btnImport' and method 'onViewClicked'");
    target.btnImport = Utils.castView(view, R.id.btn_import, "field 'btnImport'", Button.class);
    btnImportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'txtCancel' and method 'onViewClicked'");
    target.txtCancel = Utils.castView(view, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    txtCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriveRecorderActivity target = this.target;
    // Guards against a double unbind; this.target is cleared before anything else, so the guard
    // still holds even if a later step throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the view tree be released even while the activity
    // object itself is still referenced.
    target.magicIndicator = null;
    target.viewpager = null;
    target.tvSetting = null;
    target.linearContent = null;
    target.errorView = null;
    target.progressBar = null;
    target.frameProgress = null;
    target.txt_progress = null;
    target.linearFinish = null;
    target.frameNoFinish = null;
    target.txtCountDown = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.rlTabBar = null;
    target.txtStatus = null;
    target.btnOpenWifi = null;
    target.linearGuide = null;
    target.chkAllImport = null;
    target.txtImport = null;
    target.txtCheckedCount = null;
    target.linearImport = null;
    target.btnImport = null;
    target.txtCancel = null;

    // The anonymous listeners capture target, so clearing them breaks the link from the views back
    // to the activity; the stored views are then dropped as well.
    tvSettingClickView.setOnClickListener(null);
    tvSettingClickView = null;
    btnOpenWifiClickView.setOnClickListener(null);
    btnOpenWifiClickView = null;
    chkAllImportClickView.setOnClickListener(null);
    chkAllImportClickView = null;
    txtImportClickView.setOnClickListener(null);
    txtImportClickView = null;
    btnImportClickView.setOnClickListener(null);
    btnImportClickView = null;
    txtCancelClickView.setOnClickListener(null);
    txtCancelClickView = null;
  }
}
