/*
 * Decodes a bitmap from a file descriptor in two passes. The first reads only the dimensions, and
 * the second decodes with a sample size taken from the larger side ratio. The result can then be
 * stretched to the exact target size. Any exception makes getBitmapThumbnail return null.
 */
package com.telvotor.wm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileDescriptor;

public class SimpleUtils {

    public static Bitmap getBitmapThumbnail(FileDescriptor filePath, float width, float height, boolean isFalse) {
        try {
            if (width > 0 && height > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                BitmapFactory.decodeFileDescriptor(filePath, null, options);

                int outWidth = options.outWidth;
                int outHeight = options.outHeight;

                options.inSampleSize = 1;

                // Sampling happens only when a source side is larger than the target. E.g.
                // 1000x800 to 400x1200: rateWidth round(2.5)=3, rateHeight round(0.67)=1, so
                // inSampleSize is 3.
                if (outWidth > width || outHeight > height) {
                    int rateWidth = Math.round((float) outWidth / width);
                    int rateHeight = Math.round((float) outHeight / height);

                    // The larger of the two ratios wins, so the side that needs the most reduction
                    // sets the sample size.
                    if (rateWidth > rateHeight) {
                        options.inSampleSize = rateWidth;
                    } else {
                        options.inSampleSize = rateHeight;
                    }
                }

                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(filePath, null, options);

                // When isFalse is true, the sampled bitmap is returned at whatever size sampling
                // produced. Otherwise it is stretched to exactly width by height.
                if (isFalse) {
                    return bitmap;
                } else {
                    return resizeImage(bitmap, width, height);
                }
            } else {
                // A non-positive target decodes the image at full size and ignores isFalse.
                return BitmapFactory.decodeFileDescriptor(filePath);
            }
        } catch (Exception ep) {
            return null;
        }
    }

    public static Bitmap resizeImage(Bitmap bitmap, float w, float h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The two axes are scaled separately, so the aspect ratio is not preserved. For example,
        // 200x100 to 400x400 gives scales of 2.0 and 4.0.
        float scaleWidth = w / (float) width;
        float scaleHeight = h / (float) height;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
