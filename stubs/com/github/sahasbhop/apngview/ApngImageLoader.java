/*
 * Stand-in for ApngImageLoader of apng-view (sahasbhop), written from the app's calls: loads an
 * image from "assets://path" or a file path and shows it in an ImageView as an ApngDrawable.
 */
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ApngImageLoader {

    private static final String TAG = "ApngImageLoader";
    private static final String ASSETS = "assets://";
    private static final ApngImageLoader INSTANCE = new ApngImageLoader();

    private Context context;

    /** How to play an APNG: plays (0 for endless), show the last frame on stop, start at once. */
    public static class ApngConfig {

        final boolean autoPlay;

        public ApngConfig(int numPlays, boolean showLastFrameOnStop, boolean autoPlay) {
            this.autoPlay = autoPlay;
        }
    }

    public static ApngImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        Bitmap bitmap = null;
        try {
            if (uri.startsWith(ASSETS)) {
                InputStream in = context.getAssets().open(uri.substring(ASSETS.length()));
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
        } catch (IOException e) {
            Log.e(TAG, "displayApng " + uri + ": " + e);
        }
        if (bitmap == null) {
            return;
        }
        ApngDrawable drawable = new ApngDrawable(imageView.getResources(), bitmap);
        imageView.setImageDrawable(drawable);
        if (config != null && config.autoPlay) {
            drawable.start();
        }
    }
}
