/*
 * Compresses existing image files into the temporary save directory, capped at the configured
 * width and height, with a quality that falls as the source grows and an output format taken from
 * the path text. Each output is named after the current time in milliseconds and can be added to
 * the system album. The single-file method turns a compression exception into an empty result and
 * a toast, while the list methods let exceptions escape.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.telvotor.wm.global.Constant;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;

public class TakePhotoHelpUtil {

    private static int getCompressQulite(File file) {
        // Steps use strict greater-than, so exactly 10 MB still gets 90. A 4 MB file (4,194,304
        // bytes) is above 3.3 MB (about 3,460,301 bytes) but not above 5 MB, so it gets 93, and
        // files of 0.3 MB or less keep 100.
        int compressQulite;
        long actualFilesize = file.length();
        if (actualFilesize > (10 * 1024 * 1024)) {//10M以上的
            compressQulite = 87;
        } else if (actualFilesize > (5 * 1024 * 1024)) {//5M-10M
            compressQulite = 90;
        } else if (actualFilesize > (3.3 * 1024 * 1024)) {//3.3M-5M
            compressQulite = 93;
        } else if (actualFilesize > (1024 * 1024)) {//1M-3.3M
            compressQulite = 96;
        } else if (actualFilesize > (0.3 * 1024 * 1024)) {//0.3M-1M
            compressQulite = 99;
        } else {//0.3M以下的
            compressQulite = 100;
        }
        LogUtils.i("after compress image size compressQulite:" + (compressQulite));
        return compressQulite;
    }

    private static Bitmap.CompressFormat getImageType(String filePath) {

        // The extension may appear anywhere in the path, and JPEG is tested first; any path with
        // neither a JPEG nor a WEBP marker, including .png or no extension, gets PNG.
        if (filePath.contains(".jpg") || filePath.contains(".JPG") || filePath.contains(".jpeg") || filePath.contains(".JPEG")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (filePath.contains(".WEBP") || filePath.contains(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.PNG;
    }

    /**
     * 用于单张图片
     */
    public static String getNewFile(Context context, String filePath, boolean isSave) {

        // An empty result means either a missing file, which is silent, or a failed compression,
        // which also shows a toast.
        File originalFile = new File(filePath);
        if (!isFileCanCompress(filePath)) {
            return "";
        }
        File newFile = null;
        try {
            newFile = new CompressHelper.Builder(context)
                    .setMaxWidth(Constant.IMAGE_COMPRESS_WIDTH)
                    .setMaxHeight(Constant.IMAGE_COMPRESS_HEIGTH)
                    .setQuality(getCompressQulite(originalFile))
                    .setFileName(System.currentTimeMillis() + "")
                    .setCompressFormat(getImageType(filePath))
                    .setDestinationDirectoryPath(Constant.FILE_SAVE_DIRECTROY_TEMP)
                    .build()
                    .compressToFile(originalFile);
        } catch (Exception e) {
            e.printStackTrace();
            WMToast.showWMToast("文件错误或损坏");
            return "";
        }

        // Only a successful compression reaches here, and the album gets the output path, not the
        // source.
        if (isSave) {
            FileUtils.updateSystemAblum(context, newFile.getPath());
        }

        return newFile.getPath();
    }

    /**
     * Appends output paths to newFilePaths in source order and returns that same list; missing
     * sources are skipped with no placeholder, so it can end shorter than srcFiles. Only a cmdType
     * equal to Constant.PHOTOTAKE adds outputs to the album, and a compression exception ends the
     * loop with earlier paths already appended.
     */
    public static ArrayList<String> getNewFiles(Context context, ArrayList<String> srcFiles, int cmdType, ArrayList<String> newFilePaths) {
        File originalFile;
        File newFile;
        for (int i = 0; i < srcFiles.size(); i++) {
            originalFile = new File(srcFiles.get(i));
            if (!isFileCanCompress(srcFiles.get(i))) {
                continue;
            }
            newFile = new CompressHelper.Builder(context)
                    .setMaxWidth(Constant.IMAGE_COMPRESS_WIDTH)
                    .setMaxHeight(Constant.IMAGE_COMPRESS_HEIGTH)
                    .setQuality(getCompressQulite(originalFile))
                    .setFileName(System.currentTimeMillis() + "")
                    .setCompressFormat(getImageType(srcFiles.get(i)))
                    .setDestinationDirectoryPath(Constant.FILE_SAVE_DIRECTROY_TEMP)
                    .build()
                    .compressToFile(originalFile);
            newFilePaths.add(newFile.getPath());
            if (cmdType == Constant.PHOTOTAKE) {
                LogUtils.i("更新相册：");
                FileUtils.updateSystemAblum(context, newFile.getPath());
            }

            LogUtils.i("before compress image size path:" + srcFiles.get(i));
            LogUtils.i("before compress image size:" + originalFile.length());
            LogUtils.i("after compress image size:" + newFile.length());
            LogUtils.i("after compress image size path:" + newFile.getPath());
        }

        return newFilePaths;
    }

    /**
     * Checks existence only, so a directory or an empty file passes; isMyNeed is stricter.
     */
    public static boolean isFileCanCompress(String targetFile) {
        File file = new File(targetFile);
        return file.exists();
    }

    /**
     * Needs a JPEG or PNG marker in the path and an existing, non-empty, non-directory file; WEBP
     * paths, which getImageType handles, are rejected here.
     */
    public static boolean isMyNeed(String filePath) {
        boolean flag;
        flag = filePath.contains(".jpg") || filePath.contains(".JPG") ||
                filePath.contains(".jpeg") || filePath.contains(".JPEG") ||
                filePath.contains(".png") || filePath.contains(".PNG");
        File file = new File(filePath);
        flag = flag && file.exists() && file.length() > 0 && !file.isDirectory();
        return flag;
    }

    /**
     * 用于多张图片
     */
    public static ArrayList<String> getNewFiles(Context context, ArrayList<String> srcFiles, ArrayList<String> newFilePaths, boolean isSave) {
        // Same loop as the cmdType overload, but album updates follow isSave and nothing is
        // logged; skipping and exception behaviour are the same.
        File originalFile;
        File newFile;
        for (int i = 0; i < srcFiles.size(); i++) {
            originalFile = new File(srcFiles.get(i));
            if (!isFileCanCompress(srcFiles.get(i))) {
                continue;
            }
            newFile = new CompressHelper.Builder(context)
                    .setMaxWidth(Constant.IMAGE_COMPRESS_WIDTH)
                    .setMaxHeight(Constant.IMAGE_COMPRESS_HEIGTH)
                    .setQuality(getCompressQulite(originalFile))
                    .setFileName(System.currentTimeMillis() + "")
                    .setCompressFormat(getImageType(srcFiles.get(i)))
                    .setDestinationDirectoryPath(Constant.FILE_SAVE_DIRECTROY_TEMP)
                    .build()
                    .compressToFile(originalFile);
            newFilePaths.add(newFile.getPath());
            if (isSave) {
                FileUtils.updateSystemAblum(context, newFile.getPath());
            }
        }

        return newFilePaths;
    }
}
