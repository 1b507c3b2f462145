/*
 * Shows a charging pile image with a status lamp image drawn over it; both change when
 * setLampStatus is called. The four status constants select waiting (the lamp fades in over and
 * over), default (a still lamp), error (a single fade-in) and charging (a frame animation plus the
 * charging pile icon). One AlphaAnimation is reused, with its repeat count set for each status
 * before it starts.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.telvotor.wm.R;

public class QuantityCustomView extends FrameLayout {
    public static final int LAMP_WAITING = -1;
    public static final int LAMP_DEFAULT = 0;
    public static final int LAMP_ERROR = 1;
    public static final int CHARGING = 2;

    private ImageView imgState;

    private ImageView imgChargingPile;
    private FrameLayout rootView;
    private AlphaAnimation lampAnimation;
    private float quantity = -1;
    private int status;

    public QuantityCustomView(Context context) {
        this(context, null);
    }

    public QuantityCustomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors end here, so the layout and the animation exist before
     * setLampStatus can be called.
     */
    public QuantityCustomView(Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
        initAnim();
    }

    private void initAnim() {
        //创建渐变显示动画
        lampAnimation = new AlphaAnimation(0.1f, 1.0f);
        lampAnimation.setDuration(1500);
        lampAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void initLayout(Context context) {
        // Inflating with this view as root attaches the layout to it and returns this view, so
        // rootView is this FrameLayout.
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_quantity, this);
        imgState = findViewById(R.id.img_state);
        imgChargingPile = findViewById(R.id.img_charging_pile);
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置灯状态
     */
    public void setLampStatus(int status) {
        this.status = status;
        // Each call first clears the old animation and image. A status value outside the four
        // constants leaves the lamp blank and the pile image unchanged.
        imgState.clearAnimation();
        imgState.setImageResource(0);
        if (status == LAMP_WAITING) {
            imgChargingPile.setImageResource(R.mipmap.charging_pile_icon);
            imgState.setImageResource(R.mipmap.charge_wait);
            // Repeats without end until the next setLampStatus call clears it.
            lampAnimation.setRepeatCount(Animation.INFINITE);
            imgState.startAnimation(lampAnimation);
        } else if (status == LAMP_DEFAULT) {
            imgChargingPile.setImageResource(R.mipmap.charging_pile_icon);
            imgState.setImageResource(R.mipmap.charge_wait);
        } else if (status == LAMP_ERROR) {
            //设置灯的背景
            imgChargingPile.setImageResource(R.mipmap.charging_pile_icon);
            imgState.setImageResource(R.mipmap.charge_error);
            // A repeat count of 0 plays the fade once. It is reset here because waiting may have
            // set it to infinite.
            lampAnimation.setRepeatCount(0);
            imgState.startAnimation(lampAnimation);
        } else if (status == CHARGING) {
            imgState.setImageResource(R.drawable.charge_status_anim);
            imgChargingPile.setImageResource(R.mipmap.charging_pile_charging_icon);
            // The cast relies on charge_status_anim being an AnimationDrawable, and start() is
            // needed for its frames to advance.
            final AnimationDrawable drawable = (AnimationDrawable) imgState.getDrawable();
            drawable.start();
        }
    }
}
