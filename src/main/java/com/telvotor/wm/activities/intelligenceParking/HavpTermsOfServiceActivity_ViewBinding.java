/*
 * Connects HavpTermsOfServiceActivity's thirteen view fields to layout views by id and releases
 * them on unbind. It follows the same rules as the route-match binding: the one-argument
 * constructor uses the window's decor view, every lookup is required, and unbind may run only
 * once.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class HavpTermsOfServiceActivity_ViewBinding implements Unbinder {
    private HavpTermsOfServiceActivity target;

    @UiThread
    public HavpTermsOfServiceActivity_ViewBinding(HavpTermsOfServiceActivity target) {
        // Uses the decor view as the search root, which covers the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HavpTermsOfServiceActivity_ViewBinding(HavpTermsOfServiceActivity target, View source) {
        this.target = target;

        // topView is the only plain View; every other field is cast to its declared widget type,
        // and a mismatch throws IllegalStateException.
        target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
        target.txt_msg_scroll = Utils.findRequiredViewAsType(source, R.id.txt_msg_scroll, "field 'txt_msg_scroll'", TextView.class);
        target.agreeBtn = Utils.findRequiredViewAsType(source, R.id.agreeBtn, "field 'agreeBtn'", Button.class);
        target.disagreeBtn = Utils.findRequiredViewAsType(source, R.id.disagreeBtn, "field 'disagreeBtn'", Button.class);
        target.rl_local_power_on = Utils.findRequiredViewAsType(source, R.id.rl_local_power_on, "field 'rl_local_power_on'", RelativeLayout.class);
        target.rl_term_of_service = Utils.findRequiredViewAsType(source, R.id.rl_term_of_service, "field 'rl_term_of_service'", RelativeLayout.class);
        // Here left_tv and right_image must be ImageView, whereas the route-match screen binds
        // left_tv as a TextView, so a layout with a different widget under these ids fails when
        // binding.
        target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", ImageView.class);
        target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
        target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", ImageView.class);
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
        target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
        target.tiemLL = Utils.findRequiredViewAsType(source, R.id.tiemLL, "field 'tiemLL'", LinearLayout.class);
        target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HavpTermsOfServiceActivity target = this.target;
        // Throws on a second call, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Sets every bound field to null so the views are released with the activity.
        target.topView = null;
        target.txt_msg_scroll = null;
        target.agreeBtn = null;
        target.disagreeBtn = null;
        target.rl_local_power_on = null;
        target.rl_term_of_service = null;
        target.left_tv = null;
        target.tv_topTitle = null;
        target.right_image = null;
        target.time_tv = null;
        target.status_tv = null;
        target.tiemLL = null;
        target.bg = null;
    }
}
