/*
 * Fills DataEditorActivity's @BindView fields by looking up each id in the activity's view tree,
 * and clears them again in unbind. Every lookup is required, so the active layout must contain all
 * seven ids. unbind may run only once.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.logs.view.ClearEditText;

public class DataEditorActivity_ViewBinding implements Unbinder {
    private DataEditorActivity target;

    @UiThread
    public DataEditorActivity_ViewBinding(DataEditorActivity target) {
        // Uses the window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DataEditorActivity_ViewBinding(DataEditorActivity target, View source) {
        this.target = target;


        // Each lookup also casts to the stated class, so a view of another type with the same id
        // fails with the description string.
        target.textView = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'textView'", TextView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", ClearEditText.class);
        target.linUserName = Utils.findRequiredViewAsType(source, R.id.lin_userName, "field 'linUserName'", LinearLayout.class);
        target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
        target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
        target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
        target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DataEditorActivity target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // No click listeners are detached here; the activity sets its own listeners in init.
        target.textView = null;
        target.userName = null;
        target.linUserName = null;
        target.topPadding = null;
        target.tvTopRightText = null;
        target.rlTabBar = null;
        target.ivTopBack = null;

    }
}
