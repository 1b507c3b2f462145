package com.telvotor.wm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.telvotor.wm.global.Constant;

/**
 * Avatar folder and picture helpers.
 */
public class BitmapUtils {
    /**
     * Folder of the downloaded avatar, wm-headImage.jpg.
     */
    public static String imagePath = Constant.FILE_SAVE_DIRECTROY;

    private static final BitmapUtils instance = new BitmapUtils();

    private BitmapUtils() {
    }

    public static BitmapUtils getInstance() {
        return instance;
    }

    /**
     * File path of a picture picked from the gallery.
     */
    public String getPath(Context context, Uri uri) {
        return CopyImageUtil.getRealFilePath(context, uri);
    }

    /**
     * Draws the view, as laid out now, into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
