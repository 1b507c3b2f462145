/*
 * Writes bitmaps as image files on external storage and stamps a centred watermark drawable onto
 * photos, with small helpers to delete a file and format a byte count. addWatermarkBitmap paints
 * the source and then the watermark onto a fresh bitmap and passes it to the two-argument
 * saveMyBitmap. That overload targets IMAGE_PATH through the three-argument one, which calls
 * getImageFile to create the directory and file before streaming the compressed image into it. The
 * shared instance comes from getInstance, and no method reads instance state other than
 * IMAGE_PATH.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.telvotor.wm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class FileUtil {

    private final String LOCAL = "示例临时存储";
    /**
     * Ends with a separator because callers build file paths as path + name + ".jpg" with no
     * separator of their own; it is computed once, when the single instance is created.
     */
    public final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + LOCAL + File.separator;
    private static FileUtil fileUtil;
    /**
     * Also ends with a separator, so a file name can be appended directly; being static, it is
     * computed when the class loads.
     */
    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory() +
            File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

    private FileUtil() {

    }

    /**
     * Decodes the watermark drawable from resources on every call, and the caller draws it at its
     * decoded size without scaling.
     */
    private static Bitmap getBitmapWithHegiht(Context context, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.shui_yin);
        return bitmap;
    }

    /**
     * Creates the instance lazily; synchronizing on the class makes concurrent first calls share
     * one instance.
     */
    public synchronized static FileUtil getInstance() {
        if (fileUtil == null) {
            fileUtil = new FileUtil();
        }
        return fileUtil;
    }


    /**
     * Copies src onto a new ARGB_8888 bitmap of the same size, centres the watermark, and saves it
     * as a JPEG named by the current milliseconds and the thread's id (so pictures uploaded in
     * parallel never share a file) under IMAGE_PATH. src is recycled, so callers
     * must not use it afterwards. If anything outside the inner try blocks throws, p is returned
     * unchanged.
     */
    public String addWatermarkBitmap(Bitmap src, Context context, String p) {
        try {
            int w = src.getWidth();
            int h = src.getHeight();
            Log.v("tag", "width = " + w + " height = " + h);
            Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newb);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            try {
                // Source and destination rectangles are the same size, so this is a 1:1 copy; if
                // it throws, the error is only printed and the canvas stays blank under the
                // watermark.
                cv.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, w, h), paint);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Paint textPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setAntiAlias(true);
            try {
                Bitmap bitmap = getBitmapWithHegiht(context, h);
                // Integer centring: for a 1080x1920 photo and a 200x100 watermark, the top-left is
                // (540-100, 960-50) = (440, 910); a watermark larger than the photo gets negative
                // offsets and is clipped.
                cv.drawBitmap(bitmap, w / 2 - bitmap.getWidth() / 2, h / 2 - bitmap.getHeight() / 2, textPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }

            cv.save();
            cv.restore();
            // src is no longer needed once its pixels are on newb, so it is recycled before the
            // save.
            src.recycle();

            // If saving fails with FileNotFoundException the caller gets "" rather than p; p comes
            // back only when an exception escapes to the outer catch.
            return FileUtil.getInstance().saveMyBitmap(newb, ((new Date()).getTime()) + "_" + Thread.currentThread().getId());
        } catch (Exception e) {
            LogUtils.d("addWaterFailed:添加水印出错了");
            return p;
        }
    }

    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // A directory or a missing path returns false without any delete attempt; true means the
        // file was actually removed.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Zero is handled here because the "#.00" pattern would render it as ".00"; a negative
        // size falls into the bytes branch, e.g. -5 gives "-5.00B".
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            // For example, 1536 gives "1.50KB", and 1048575 rounds to "1024.00KB" because it is
            // still below the MB threshold.
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * path must end with a separator since it is concatenated directly; an existing file's path is
     * returned as is and gets overwritten by the caller, and "" is returned when creation fails.
     */
    public String getImageFile(String fileName, String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file1 = new File(path + fileName + ".jpg");
        if (!file1.exists()) {
            try {
                file1.createNewFile();
                return file1.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return file1.getAbsolutePath();
        }
    }

    public String saveMyBitmap(Bitmap mBitmap, String bitName, String path) {
        FileOutputStream fOut = null;
        try {
            // If getImageFile returned "", opening the stream throws FileNotFoundException, so
            // this method also returns "".
            fOut = new FileOutputStream(new File(getImageFile(bitName, path)));
            // The boolean returned by compress is not checked, so a failed encode still reaches
            // the success return.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is rebuilt from the arguments, not taken from getImageFile's absolute path,
        // so a relative path stays relative.
        return path + bitName + ".jpg";
    }

    public String saveMyBitmapPng(Bitmap mBitmap, String bitName, String path) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(new File(getImageFile(bitName, path)));
            // The quality argument has no effect for PNG, which Android encodes losslessly.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path + bitName + ".jpg";
    }

    /**
     * Saves as JPEG under IMAGE_PATH; this is the overload addWatermarkBitmap uses.
     */
    public String saveMyBitmap(Bitmap mBitmap, String bitName) {
        return saveMyBitmap(mBitmap, bitName,IMAGE_PATH);
    }


}
