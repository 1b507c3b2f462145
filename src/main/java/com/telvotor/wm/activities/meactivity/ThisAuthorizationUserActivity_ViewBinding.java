/*
 * Connects ThisAuthorizationUserActivity's @BindView fields to its views and later clears them.
 * The constructors look each id up in a source view (the window's decor view by default), cast it
 * to the field's type and store it on the activity; unbind sets every one of those fields back to
 * null. One instance serves one binding: after unbind it holds no target and a second unbind
 * throws.
 */
package com.telvotor.wm.activities.meactivity;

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
import com.telvotor.wm.logs.view.CircleImageView;

public class ThisAuthorizationUserActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; set to null by unbind, which is how a repeated unbind is detected.
     */
    private ThisAuthorizationUserActivity target;

    @UiThread
    public ThisAuthorizationUserActivity_ViewBinding(ThisAuthorizationUserActivity target) {
        // The decor view holds the whole window, so every id in the activity's layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThisAuthorizationUserActivity_ViewBinding(ThisAuthorizationUserActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.topPadding = Utils.findRequiredViewAsType(source, R.id.topPadding, "field 'topPadding'", TextView.class);
        target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_topBack, "field 'ivTopBack'", ImageView.class);
        target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
        target.tvTopRightText = Utils.findRequiredViewAsType(source, R.id.tv_topRightText, "field 'tvTopRightText'", TextView.class);
        target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rl_tabBar, "field 'rlTabBar'", RelativeLayout.class);
        target.handImage = Utils.findRequiredViewAsType(source, R.id.hand_image, "field 'handImage'", CircleImageView.class);
        target.nameTx = Utils.findRequiredViewAsType(source, R.id.name_tx, "field 'nameTx'", TextView.class);
        target.numberTx = Utils.findRequiredViewAsType(source, R.id.number_tx, "field 'numberTx'", TextView.class);
        target.temporaryTx = Utils.findRequiredViewAsType(source, R.id.temporary_tx, "field 'temporaryTx'", TextView.class);
        target.longTime = Utils.findRequiredViewAsType(source, R.id.long_time, "field 'longTime'", TextView.class);
        target.car_position_iv = Utils.findRequiredViewAsType(source, R.id.car_position_iv, "field 'car_position_iv'", ImageView.class);
        target.longTimeImage = Utils.findRequiredViewAsType(source, R.id.long_time_image, "field 'longTimeImage'", ImageView.class);
        target.longTimeLin = Utils.findRequiredViewAsType(source, R.id.long_time_lin, "field 'longTimeLin'", LinearLayout.class);
        target.temporaryTimeImage = Utils.findRequiredViewAsType(source, R.id.temporary_time_image, "field 'temporaryTimeImage'", ImageView.class);
        target.temporaryTimeLin = Utils.findRequiredViewAsType(source, R.id.temporary_time_lin, "field 'temporaryTimeLin'", LinearLayout.class);
        target.btLoginOut = Utils.findRequiredViewAsType(source, R.id.bt_loginOut, "field 'btLoginOut'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThisAuthorizationUserActivity target = this.target;
        if (target == null) {
            // Raised on a second unbind, since the first one has already dropped the target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated unbind fails even if field clearing is
        // interrupted.
        this.target = null;

        // Dropping these references leaves the activity holding no views after unbind, so any
        // later use of these fields gets null.
        target.topPadding = null;
        target.ivTopBack = null;
        target.tvTopTitle = null;
        target.tvTopRightText = null;
        target.rlTabBar = null;
        target.handImage = null;
        target.nameTx = null;
        target.numberTx = null;
        target.temporaryTx = null;
        target.longTime = null;
        target.car_position_iv = null;
        target.longTimeImage = null;
        target.longTimeLin = null;
        target.temporaryTimeImage = null;
        target.temporaryTimeLin = null;
        target.btLoginOut = null;
    }
}
