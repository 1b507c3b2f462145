/*
 * Connects HavpRouteMatchActivity's view fields to layout views by id, using ButterKnife's Utils
 * lookups, and clears them again on unbind. The one-argument constructor searches the window's
 * decor view. unbind sets the fields and the target to null, so this object no longer holds the
 * activity's views.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

public class HavpRouteMatchActivity_ViewBinding implements Unbinder {
    private HavpRouteMatchActivity target;

    @UiThread
    public HavpRouteMatchActivity_ViewBinding(HavpRouteMatchActivity target) {
        // Searches from the decor view, so the activity's content must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HavpRouteMatchActivity_ViewBinding(HavpRouteMatchActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the field if the id is missing
        // from the layout or the view has the wrong type; topView and right_image are taken as
        // plain View with no cast.
        target.tv_topTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tv_topTitle'", TextView.class);
        target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
        target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
        target.right_image = Utils.findRequiredView(source, R.id.right_image, "field 'right_image'");
        target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
        target.distance_tv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distance_tv'", TextView.class);
        target.ll_route_match = Utils.findRequiredViewAsType(source, R.id.ll_route_match, "field 'll_route_match'", LinearLayout.class);
        target.errRel = Utils.findRequiredViewAsType(source, R.id.errRel, "field 'errRel'", RelativeLayout.class);
        target.errMsgTv = Utils.findRequiredViewAsType(source, R.id.errMsgTv, "field 'errMsgTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HavpRouteMatchActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field bound in the constructor so the activity no longer holds these views.
        target.tv_topTitle = null;
        target.topView = null;
        target.left_tv = null;
        target.right_image = null;
        target.status_tv = null;
        target.distance_tv = null;
        target.ll_route_match = null;
        target.errRel = null;
        target.errMsgTv = null;
        target.timeTv = null;
    }
}
