/*
 * Plays a two-stage frame animation in an image view when the screen's data is initialised. A
 * one-shot sequence runs first. Once it reports stopped, the bitmap it left in the view is
 * recycled and a looping sequence starts in the same view. Tapping the button only switches the
 * button into its loading state.
 */
package com.telvotor.wm.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.view.LoadingButton;

public class AirContionerActivity2 extends BaseActivity {


    @BindView(R.id.open_air_contioner)
    LoadingButton open_air_contioner;
    @BindView(R.id.bt_conn_anim_view)
    ImageView btConnAnimView;

    /**
     * One-shot intro sequence; its stop callback is what hands over to loopAnimation.
     */
    AnimationsContainer.FramesSequenceAnimation noLoopAnimation = null;

    /**
     * Repeating sequence, created up front but started only from releaseImageViewResouce.
     */
    AnimationsContainer.FramesSequenceAnimation loopAnimation = null;

    @Override
    public void innitData() {
        animStart();
    }

    private void animStart() {
        btConnAnimView.setVisibility(View.VISIBLE);
        loadAnimation();
    }

    private void loadAnimation() {
        // Both sequences draw into the same btConnAnimView, so the loop replaces the intro frames
        // in place.
        noLoopAnimation = AnimationsContainer
                .getInstance(R.array.ac_no_loop, 40, false)
                .createProgressDialogAnim(btConnAnimView);
        loopAnimation = AnimationsContainer
                .getInstance(R.array.ac_loop, 40, true)
                .createProgressDialogAnim(btConnAnimView);

        noLoopAnimation.start();
        // The listener is attached after start(). On stop it frees the last intro frame and,
        // because it passes value 1, starts the loop.
        noLoopAnimation.setAnimationListener(new AnimationsContainer.OnAnimationListener() {
            @Override
            public void AnimationStopped() {
                Log.d("framesSequenceAnimation","stop");
                releaseImageViewResouce(btConnAnimView, 1);
            }
            @Override
            public void AnimationStart() {

            }
        });
    }

    // Recycles the bitmap currently shown; with value 1 the looping animation starts afterwards
    private void releaseImageViewResouce(ImageView imageView, int value) {
        if (imageView == null) {
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bmpDrawable.getBitmap();
            // The loop starts only inside this branch. A null drawable, a drawable that is not a
            // BitmapDrawable or an already recycled bitmap leaves the view without the looping
            // sequence.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                if (value == 1)
                    loopAnimation.start();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds open_air_contioner, btConnAnimView and the click handler through the generated
        // binding class.
        ButterKnife.bind(this);
    }


    @Override
    public int innitLayout() {
        return R.layout.activity_aircontioner2;
    }

    @OnClick(R.id.open_air_contioner)
    public void onViewClicked() {
        // Only switches the button to its loading look; nothing in this class switches it back
        // off.
        open_air_contioner.setLoading(true);
    }
}
