/*
 * Connects ChargingPileMorePopupWindow to the views of its inflated layout.
 * ButterKnife.bind(target, view) in the popup reaches this constructor, which assigns the popup's
 * six view fields by id and routes clicks on both rows to onViewClicked. It keeps the two
 * clickable views so unbind can detach their listeners, and unbind works only once.
 */
package com.telvotor.wm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class ChargingPileMorePopupWindow_ViewBinding implements Unbinder {
  private ChargingPileMorePopupWindow target;

  private View linearManagerPileView;

  private View linearAddPileView;

  @UiThread
  public ChargingPileMorePopupWindow_ViewBinding(ChargingPileMorePopupWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, using the description text in its message.
    // castView then checks that the view has the expected type.
    view = Utils.findRequiredView(source, R.id.linear_manager_pile, "field 'linearManagerPile' and method 'onViewClicked'");
    target.linearManagerPile = Utils.castView(view, R.id.linear_manager_pile, "field 'linearManagerPile'", LinearLayout.class);
    linearManagerPileView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run the
    // dismiss-and-notify path twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_add_pile, "field 'linearAddPile' and method 'onViewClicked'");
    target.linearAddPile = Utils.castView(view, R.id.linear_add_pile, "field 'linearAddPile'", LinearLayout.class);
    linearAddPileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.img_title, "field 'imgTitle'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgTitle2 = Utils.findRequiredViewAsType(source, R.id.img_title2, "field 'imgTitle2'", ImageView.class);
    target.txtTitle2 = Utils.findRequiredViewAsType(source, R.id.txt_title2, "field 'txtTitle2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargingPileMorePopupWindow target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearManagerPile = null;
    target.linearAddPile = null;
    target.imgTitle = null;
    target.txtTitle = null;
    target.imgTitle2 = null;
    target.txtTitle2 = null;

    // Removing the listeners stops the row views from keeping the popup reachable through their
    // click handlers.
    linearManagerPileView.setOnClickListener(null);
    linearManagerPileView = null;
    linearAddPileView.setOnClickListener(null);
    linearAddPileView = null;
  }
}
