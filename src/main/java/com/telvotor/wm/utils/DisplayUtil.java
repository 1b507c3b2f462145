/*
 * Converts between dp and px through UIUtils, reads the screen size, and decodes car chart images
 * from external storage. Also hides the soft keyboard, reports whether any location provider is
 * on, and reads a whole file into memory. Every method is static, and none of them shares state
 * with the others.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen sizes, unit conversion (from UIUtils), car chart images and small file helpers.
 */
public class DisplayUtil extends UIUtils {

    /**
     * Narrows the double to float and delegates to UIUtils.dip2px; px2dip below works the same
     * way.
     */
    public static int dip2px(double dpVal) {
        return UIUtils.dip2px((float) dpVal);
    }

    public static int px2dip(double pxVal) {
        return UIUtils.px2dip((float) pxVal);
    }

    /**
     * Pixel sizes come from the resource display metrics, so they follow the current orientation.
     */
    public static int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Decodes a file of the car chart that CarChartHelper unpacked under
     * WM-Motor/CarChart/&lt;imgId&gt;; null when it is missing.
     */
    public static Bitmap getImageFromExternalStorage(String imgId, String fileName) {
        // The image id becomes a sub-folder under WM-Motor/CarChart at the root of external
        // storage, and fileName is looked up inside it.
        File file = new File(Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart/" + imgId, fileName);
        if (!file.exists()) {
            return null;
        }
        // decodeFile also yields null when the file exists but cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still supplies a window token, so the
            // keyboard can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when GPS or network location is switched on.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager returns false, and either GPS or network location being
        // enabled is enough to return true.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Loads the whole file into memory in 4 KB chunks. An IOException goes to the caller, and the
     * input stream is closed on every exit.
     */
    public static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
