/*
 * Connects the six view fields of SceneOperateChildAdapter.ViewHolder to views in one inflated
 * device-result row, and clears them again on unbind. The constructor is reached through
 * ButterKnife.bind in the holder's constructor. It looks up each view by id in source and casts it
 * to the field's type. A missing view or a wrong type makes the lookup throw, with the field name
 * in its message.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class SceneOperateChildAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SceneOperateChildAdapter.ViewHolder target;

    @UiThread
    public SceneOperateChildAdapter$ViewHolder_ViewBinding(SceneOperateChildAdapter.ViewHolder target,
            View source) {
        this.target = target;

        target.iv_device_icon = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'iv_device_icon'", ImageView.class);
        target.iv_platform = Utils.findRequiredViewAsType(source, R.id.iv_platform, "field 'iv_platform'", ImageView.class);
        target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
        target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
        target.iv_switch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
        target.rl_image = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rl_image'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SceneOperateChildAdapter.ViewHolder target = this.target;
        // Clearing target first makes a second unbind call fail here instead of clearing the
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_device_icon = null;
        target.iv_platform = null;
        target.tv_device_name = null;
        target.tv_reason = null;
        target.iv_switch = null;
        target.rl_image = null;
    }
}
