/*
 * Connects the Baidu-account binding screen's login button to its activity. The constructors find
 * the button in the view tree, store it in the activity's bt_loginBaiduMap field and send its
 * clicks to the activity's onClick. unbind later reverses both steps. Build one binding per
 * inflated layout and call unbind at most once.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class BindBaiduAccountActivity_ViewBinding implements Unbinder {
    private BindBaiduAccountActivity target;
    private View viewBtLoginBaiduMap;

    @UiThread
    public BindBaiduAccountActivity_ViewBinding(BindBaiduAccountActivity target) {
        // The search starts at the window's decor view, so the layout must already be set, or the
        // required lookup below throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindBaiduAccountActivity_ViewBinding(final BindBaiduAccountActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bt_loginBaiduMap, "field 'bt_loginBaiduMap' and method 'onClick'");
        target.bt_loginBaiduMap = Utils.castView(view, R.id.bt_loginBaiduMap, "field 'bt_loginBaiduMap'", Button.class);
        viewBtLoginBaiduMap = view;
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
        BindBaiduAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bt_loginBaiduMap = null;

        viewBtLoginBaiduMap.setOnClickListener(null);
        viewBtLoginBaiduMap = null;
    }
}
