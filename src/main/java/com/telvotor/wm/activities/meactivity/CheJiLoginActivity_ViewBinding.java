/*
 * Connects CheJiLoginActivity's layout to its code. The constructor looks up the checkbox and the
 * top-back text in the given root view and stores them in the activity's fields. It also gives the
 * top-back, confirm and cancel views click listeners that all call the activity's onClick, and
 * unbind undoes this and may run only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class CheJiLoginActivity_ViewBinding implements Unbinder{
  private CheJiLoginActivity target;

  private View tvTopBackView;

  private View btSureView;

  private View btCancellView;

  @UiThread
  public CheJiLoginActivity_ViewBinding(CheJiLoginActivity activity){
    // The window's decor view is used as the root, so all the views looked up below must be in the
    // activity's content.
    this(activity,activity.getWindow().getDecorView());
  }

  @UiThread
  public CheJiLoginActivity_ViewBinding(final CheJiLoginActivity activity,View source){
    this.target=activity;
    // findRequiredView throws an exception naming the field when the id is not found, so a layout
    // lacking any of these views fails when binding.
    activity.checkBox= Utils.findRequiredViewAsType(source,R.id.select_all,"field 'checkBox'",CheckBox.class);
    
    View view;
    view=Utils.findRequiredView(source,R.id.tv_topBack,"field 'tv_topBack' and method 'onClick'");
    activity.tv_topBack=Utils.castView(view,R.id.tv_topBack,"field 'tv_topBack'",TextView.class);
    this.tvTopBackView=view;
    // DebouncingOnClickListener adds a short debounce of its own on top of the ClickUtil check in
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View param1View){
        activity.onClick(param1View);
      }
    });
    
    // The confirm and cancel views are kept only here so that unbind can remove their listeners;
    // the activity has no field for them.
    view=Utils.findRequiredView(source,R.id.bt_sure,"method 'onClick'");
    this.btSureView=view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View param1View){
        activity.onClick(param1View);
      }
    });
    
    view=Utils.findRequiredView(source,R.id.bt_cancell,"method 'onClick'");
    this.btCancellView=view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View param1View){
        activity.onClick(param1View);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind(){
    CheJiLoginActivity checJiLoginActivity=this.target;
    if(checJiLoginActivity!=null){
      // Clearing target first means a second unbind reaches the exception below.
      this.target=null;
      checJiLoginActivity.checkBox=null;
      checJiLoginActivity.tv_topBack=null;
      // Removing the listeners stops these views from keeping a reference to the activity.
      this.tvTopBackView.setOnClickListener(null);
      this.tvTopBackView=null;
      this.btSureView.setOnClickListener(null);
      this.btSureView=null;
      this.btCancellView.setOnClickListener(null);
      this.btCancellView=null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
