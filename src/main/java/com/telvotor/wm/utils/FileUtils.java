package com.telvotor.wm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvotor.wm.global.Constant;

import java.io.File;

/**
 * Static file helpers next to the FileUtil singleton, which deletes single files for them.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] subs = file.listFiles();
            if (subs != null) {
                for (File sub : subs) {
                    deleteFile(sub);
                }
            }
            file.delete();
        } else {
            FileUtil.getInstance().deleteFile(file.getPath());
        }
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Empties the folder of photos taken or compressed for an upload (Constant.FILE_SAVE_DIRECTROY_TEMP).
     */
    public static void clearUploadTempImage() {
        File[] subs = new File(Constant.FILE_SAVE_DIRECTROY_TEMP).listFiles();
        if (subs != null) {
            for (File sub : subs) {
                deleteFile(sub);
            }
        }
    }

    /**
     * Asks the media scanner to add the picture to the gallery.
     */
    public static void updateSystemAblum(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
