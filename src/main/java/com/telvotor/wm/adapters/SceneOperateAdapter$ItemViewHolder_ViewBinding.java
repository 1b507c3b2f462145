/*
 * Connects the four view fields of SceneOperateAdapter.ItemViewHolder to views in one inflated
 * row, and later disconnects them. ButterKnife.bind in the holder's constructor creates this
 * binding, which looks up each view by id in source. A missing id makes the lookup throw, with the
 * field name in its message.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class SceneOperateAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private SceneOperateAdapter.ItemViewHolder target;

    @UiThread
    public SceneOperateAdapter$ItemViewHolder_ViewBinding(SceneOperateAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.view_circle_left = Utils.findRequiredView(source, R.id.view_circle_left, "field 'view_circle_left'");
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.recylerView = Utils.findRequiredViewAsType(source, R.id.recylerView, "field 'recylerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SceneOperateAdapter.ItemViewHolder target = this.target;
        // Unbinding twice is an error: the first call clears target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_circle_left = null;
        target.tv_date = null;
        target.tv_name = null;
        target.recylerView = null;
    }
}
