/*
 * ButterKnife view binding for MiFamliyActivity: the constructor looks up each annotated view by
 * id under the given root and assigns it to the matching field. The two views listed in @OnClick
 * get debouncing listeners that forward to target.onClick. Those two views are also kept in fields
 * so that unbind can detach the listeners after it clears every field and drops the target.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.telvotor.wm.view.MiListView;

public class MiFamliyActivity_ViewBinding implements Unbinder {
  private MiFamliyActivity target;

  private View rightImageView;
  private View lookTvView;

  @UiThread
  public MiFamliyActivity_ViewBinding(MiFamliyActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MiFamliyActivity_ViewBinding(final MiFamliyActivity target, View source) {
    this.target = target;

    // The required lookups fail with an exception that names the field when the id is missing from
    // the layout.
    target.has_lay = Utils.findRequiredView(source, R.id.has_lay, "field 'has_lay'");
    target.ll_sugest = Utils.findRequiredViewAsType(source, R.id.ll_sugest, "field 'll_sugest'", LinearLayout.class);
    target.bt_iKonow = Utils.findRequiredViewAsType(source, R.id.bt_iKonow, "field 'bt_iKonow'", Button.class);
    target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
    // One lookup serves both the field and the click method, so the message names both.
    View view = Utils.findRequiredView(source, R.id.iv_topRighImage, "field 'ivTopRightImage' and method 'onClick'");
    target.ivTopRightImage = Utils.castView(view, R.id.iv_topRighImage, "field 'ivTopRightImage'", ImageView.class);
    // Kept so unbind can remove the listener; the activity field alone is nulled first.
    rightImageView = view;
    // Forwards to the activity's onClick, where the view id selects the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.pullRefreshListView, "field 'listView'", MiListView.class);
    target.scrollMe = Utils.findRequiredViewAsType(source, R.id.scroll_me, "field 'scrollMe'", PullToRefreshScrollView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.authorizationR = Utils.findRequiredViewAsType(source, R.id.authorization_r, "field 'authorizationR'", TextView.class);
    target.logImage = Utils.findRequiredViewAsType(source, R.id.log_image, "field 'logImage'", ImageView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
    target.lodingBg = Utils.findRequiredViewAsType(source, R.id.loding_bg, "field 'lodingBg'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.lookTv, "field 'lookTv' and method 'onClick'");
    target.lookTv = Utils.castView(view, R.id.lookTv, "field 'lookTv'", TextView.class);
    lookTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.noDeviceLookTv = Utils.findRequiredViewAsType(source, R.id.noDeviceLookTv, "field 'noDeviceLookTv'", TextView.class);
    target.go_bind = Utils.findRequiredViewAsType(source, R.id.go_bind, "field 'go_bind'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiFamliyActivity target = this.target;
    // A second call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.has_lay = null;
    target.ll_sugest = null;
    target.bt_iKonow = null;
    target.topPadding = null;
    target.ivTopRightImage = null;
    target.listView = null;
    target.scrollMe = null;
    target.noData = null;
    target.authorizationR = null;
    target.logImage = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.rlTabBar = null;
    target.lodingBg = null;
    target.checkbox = null;
    target.lookTv = null;
    target.noDeviceLookTv = null;
    target.go_bind = null;

    // Listeners are removed after the fields are cleared, using the views kept in this class, so
    // the views no longer hold a reference back to the activity.
    rightImageView.setOnClickListener(null);
    rightImageView = null;
    lookTvView.setOnClickListener(null);
    lookTvView = null;
  }
}
