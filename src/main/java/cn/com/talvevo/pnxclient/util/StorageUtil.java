package cn.com.talvevo.pnxclient.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储分区工具类
 * 
 */
public final class StorageUtil {
    /** dir: Android */
    public static final String DIR_ANDROID = "Android";
    /** dir: cache */
    private static final String DIR_CACHE = "cache";
    /** dir: data */
    private static final String DIR_DATA = "data";
    /** dir: files */
    private static final String DIR_FILES = "files";

    /**
     * Build the Android External Storage App Files dirs.
     * 
     * @param externalStorageDirAbsolutePath - Android SDCard absolute path.
     * @param packageName - from Android Context.getPackageName().
     * @return External Storage App Files dirs:%SDCard Path%/Android/data/%packageName%/files
     */
    public static synchronized File buildExternalStorageAppFilesDirs(String externalStorageDirAbsolutePath,
            String packageName) {
        // For example, "/sdcard" and "com.example.app" give
        // "/sdcard/Android/data/com.example.app/files".
        return buildPath(externalStorageDirAbsolutePath, DIR_ANDROID, DIR_DATA, packageName, DIR_FILES);
    }

    /**
     * Build file path
     * 
     * @param path
     * @param subPaths subdir path list
     * @return File
     */
    public static synchronized File buildPath(String path, String... subPaths) {
        // This only builds a File object; nothing is created on disk.
        File file = new File(path);
        for (String subPath : subPaths) {
            file = new File(file, subPath);
        }
        return file;
    }

    /**
     * Gets the Android External Storage App Files file.
     * 
     * @param context - Android Application Context.
     * @param fileName - Android External Storage App Files file name.
     * @return Android External Storage App Files file.
     */
    public static synchronized File getExternalStorageAppFilesFile(Context context, String fileName) {
        // This returns null for a null argument or when external storage is not mounted. No
        // directory is created here.
        if (context == null) {
            return null;
        }
        if (fileName == null) {
            return null;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dirs = buildExternalStorageAppFilesDirs(Environment.getExternalStorageDirectory().getAbsolutePath(),
                context.getPackageName());
            File file = new File(dirs, fileName);
            return file;
        }
        return null;
    }
    /**
     * Gets the Android External Storage App Files dirs, creating them if missing.
     * 
     * @param context - Android Application Context.
     * @return Android External Storage App Files dirs.
     */
    public static synchronized File getExternalStorageAppFilesFile(Context context) {
        if (context == null) {
            return null;
        }
        // Unlike the overload above, this creates the directories when they are missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dirs = buildExternalStorageAppFilesDirs(Environment.getExternalStorageDirectory().getAbsolutePath(),
                context.getPackageName());
            if (dirs != null) {
                System.out.println("dirs==========>"+dirs.getAbsolutePath()+",exists:"+dirs.exists());
                if (!dirs.exists()) {
                    System.out.println("dirs==========>"+dirs.getAbsolutePath()+",create success");
                    dirs.mkdirs();
                }
                return dirs;
            }
            return null;
        }
        return null;
    }
}
