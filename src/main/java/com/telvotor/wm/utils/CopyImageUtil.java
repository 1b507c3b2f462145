/*
 * Prepares picked avatar pictures: finds the file behind a uri, reads its EXIF rotation, turns the
 * bitmap upright and writes it as a JPEG. A typical path is getRealFilePath, then
 * readPictureDegree, then rotaingImageView, then saveImgToDisk or saveBitmapFile. saveImgToDisk
 * creates its target folder with makeRootDirectory before writing, and no state is kept between
 * calls.
 */
package com.telvotor.wm.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.telvotor.wm.global.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies, turns upright and saves the pictures picked for the avatar.
 */
public class CopyImageUtil {
    /**
     * saveImgToDisk appends the name directly to this path without adding a separator, so any
     * trailing slash has to come from the constant itself.
     */
    public static final String DEAFAULT_FILE_PATH = Constant.FILE_SAVE_DIRECTROY;

    private CopyImageUtil() {
    }

    public static void makeRootDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be made, the failure shows
            // up later as an IOException when the file is opened.
            dir.mkdirs();
        }
    }

    /**
     * Rotation recorded in the picture's EXIF data: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            // A picture with no orientation tag falls back to ORIENTATION_NORMAL and so returns 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap and leaves the input untouched, and the true argument smooths the
        // result. At 90 or 270 degrees the sides swap, so a 400x300 picture becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves bitmap as a JPEG at path, as CameraUtil.saveBitmapFile does, and returns the file.
     */
    public static File saveBitmapFile(Bitmap bitmap, String path) {
        CameraUtil.saveBitmapFile(bitmap, path);
        return new File(path);
    }

    /**
     * File path behind a file or content uri; null when it cannot be found.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme, or a file uri, already carries the path itself, so no query is
        // made.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Content uris are resolved by reading the MediaStore DATA column of the first row. The
        // cursor is closed in the finally block on every return.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves bitmap as DEAFAULT_FILE_PATH + name.
     *
     * @return 1 when saved, 0 otherwise
     */
    public static int saveImgToDisk(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        makeRootDirectory(DEAFAULT_FILE_PATH);
        try {
            // The stream is closed in the finally block even when compress throws. Quality 100 is
            // the highest JPEG setting.
            FileOutputStream out = new FileOutputStream(DEAFAULT_FILE_PATH + name);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
