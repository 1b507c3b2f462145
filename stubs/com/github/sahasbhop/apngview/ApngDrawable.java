/*
 * Stand-in for ApngDrawable of apng-view (sahasbhop): the image an ApngImageLoader put into an
 * ImageView. It shows the APNG's default image (its first frame, which every PNG decoder reads);
 * start() and stop() only mark it running, as the frames after the first are not decoded.
 */
package com.github.sahasbhop.apngview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ApngDrawable extends BitmapDrawable implements Animatable {

    private boolean running;

    ApngDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    /** The ApngDrawable an ImageView shows, or null. */
    public static ApngDrawable getFromView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof ApngDrawable) {
                return (ApngDrawable) drawable;
            }
        }
        return null;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
