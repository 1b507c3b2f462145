package com.telvotor.wm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Base64 on top of android.util.Base64, without line breaks.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Decodes an image given as Base64 text, with or without a "data:image/...;base64," prefix;
     * null when it is not an image.
     */
    public static Bitmap stringToBitmap(String str) {
        try {
            String data = str.substring(str.indexOf(',') + 1);
            byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
