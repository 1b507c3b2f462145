/*
 * Downloads a car chart zip archive to external storage and extracts it in place. It keeps one
 * shared instance that holds the active download manager and its URL. downloadCarChart and
 * unzipFile both derive the same folder from the car info's imgId, as root/imgId/imgId.zip. When
 * the archive is already there, both extract it through upzipH5File instead of downloading it, and
 * a failed extraction deletes the whole id folder so a later call starts fresh. upzipH5File checks
 * each entry against the target folder with isInsideDir and writes files through getRealFileName,
 * which creates their parent folders.
 */
package com.telvotor.wm.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.application.BaseApplication;
import com.othershe.dutil.DUtil;
import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.download.DownloadManger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CarChartHelper {
    /**
     * Public so outside code can set it; while it is true, downloadCarChart returns false at once
     * and builds no new download.
     */
    public boolean isDownloading = false;
    private static final CarChartHelper ourInstance = new CarChartHelper();
    /**
     * Holds the latest download built by downloadCarChart; destroy uses it with downloadUrl and
     * then clears it.
     */
    public DownloadManger downloadManger;
    public String downloadUrl;

    public static CarChartHelper getInstance() {
        return ourInstance;
    }

    private CarChartHelper() {

    }

    /**
     * Removes a file or a whole folder tree depth first, deleting each child before the folder
     * itself because File.delete fails on a folder that still has contents. A path that does not
     * exist is left as it is.
     */
    public void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                this.deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Stops the download task for the URL recorded when it was started and drops the manager, so a
     * second call does nothing.
     */
    public void destroy() {
        if (downloadManger != null) {
            downloadManger.destroy(downloadUrl);
            downloadManger = null;
        }
    }

    /**
     * Returns true only when a new download was started. False means a download is flagged as
     * running, write permission is missing on API 23 and above, the car info or its image URL is
     * empty, the folder could not be created, or the archive already existed and was extracted
     * instead of downloaded.
     */
    public boolean downloadCarChart(Context context, JSONObject carInfo, DownloadCallback downloadCallback) {
        if (isDownloading) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(BaseApplication.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        if (carInfo == null) {
            return false;
        }
        LogUtils.d("downloadCarChart carInfo==" + carInfo.toJSONString());

        String url = carInfo.getString("imgUrl");
        String carChartId = carInfo.getString("imgId");

        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // With imgId 42 the archive is root/42/42.zip and it is extracted into root/42/.
        String imgName = carChartId + ".zip";
        String savePath = Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart";
        String saveFileName = savePath + "/" + carChartId + "/" + imgName;
        File carChartFile = new File(saveFileName);
        if (carChartFile.exists()) {
            LogUtils.d("downloadCarChart file.exists()");
            // An existing archive is treated as a finished download; if it cannot be extracted,
            // the whole id folder, archive included, is removed so the next call downloads it
            // again.
            if (!upzipH5File(carChartFile, savePath + "/" + carChartId + "/")) {
                LogUtils.d("upzip file fail, start to reunzip!");
                try {
                    deleteFile(new File(savePath + "/" + carChartId));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        }
        LogUtils.d("downloadCarChart file not exists");
        //加入文件夹
        File folder;
        try {
            folder = new File(savePath + "/" + carChartId);
            if (!folder.exists()) {
                // mkdirs also creates the CarChart root folders the first time it runs.
                folder.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        LogUtils.d("isDownloading==" + isDownloading);
        if (!isDownloading) {
            downloadUrl = url;
            // The download writes to the same folder and file name that the exists check above
            // looks at, uses a single child task, and reports progress to the caller's callback.
            downloadManger = DUtil.init(BaseApplication.getContext())
                    .url(url)
                    .path(savePath + "/" + carChartId)
                    .name(imgName)
                    .childTaskCount(1)
                    .build();
            downloadManger.setTaskPoolSize(20, 21);
            downloadManger.start(downloadCallback);
        }

        return true;
    }

    /**
     * Maps a zip entry name to a file under baseDir, creating each intermediate folder named in
     * it. For baseDir root/42/ and name img/a.png it creates root/42/img/ and returns
     * root/42/img/a.png; a name without a slash returns baseDir/name directly. baseDir must end
     * with a separator because the parts are joined by plain concatenation.
     */
    public File getRealFileName(String baseDir, String absFileName) {
        File ret = null;
        String[] dirs = absFileName.split("/");
        String substr = baseDir;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = substr + dirs[i] + "/";
                File dir = new File(substr);
                if (!dir.exists()) {
                    dir.mkdirs();
                    LogUtils.d("create dir = " + substr + "/" + dirs[i]);
                }
            }
            ret = new File(substr, dirs[dirs.length - 1]);
            LogUtils.d("2ret = " + ret);
            return ret;
        } else {
            ret = new File(substr, absFileName);
        }
        return ret;
    }

    /**
     * Re-extracts an already downloaded archive without downloading anything. Returns true when
     * the archive is missing or extracts fine, and false on missing permission, null car info or
     * URL, or a failed extraction, which also deletes the id folder.
     */
    public boolean unzipFile(Context context, JSONObject carInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        if (carInfo == null) {
            return false;
        }
        String url = carInfo.getString("imgUrl");
        String carChartId = carInfo.getString("imgId");
        if (url == null) {
            return false;
        }
        String imgName = carChartId + ".zip";
        String savePath = Environment.getExternalStorageDirectory() + "/WM-Motor/CarChart";
        String saveFileName = savePath + "/" + carChartId + "/" + imgName;
        File carChartFile = new File(saveFileName);
        if (carChartFile.exists()) {
            if (!upzipH5File(carChartFile, savePath + "/" + carChartId + "/")) {
                LogUtils.d("upzip file fail in unzipFile, start to reunzip!");
                try {
                    File folder = new File(savePath + "/" + carChartId);
                    deleteFile(folder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Extracts every entry of the archive into savePath, which must end with a separator. The name
     * charset is detected from the file and, from API 24, passed to ZipFile. A ZipException,
     * including an entry that resolves outside savePath, deletes savePath altogether; other
     * failures only return false and leave any files already written.
     */
    public boolean upzipH5File(File file, String savePath) {
        try {
            String enc = EncodeUtil.getEncode(file.getAbsolutePath(), true);
            ZipFile zipFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                zipFile = new ZipFile(file, Charset.forName(enc));
            } else {
                zipFile = new ZipFile(file);
            }
            try {
                Enumeration<?> entries = zipFile.entries();

                byte buffer[] = new byte[1024];
                int readedBytes;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.isDirectory()) {
                        String dirstr = savePath + entry.getName();
                        // The directory path is re-read as GB2312 from its ISO-8859-1 bytes before
                        // the containment check and mkdir.
                        dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                        File dir = new File(dirstr);
                        if (!isInsideDir(savePath, dir)) {
                            throw new ZipException("Entry outside target folder: " + entry.getName());
                        }
                        // mkdir makes only the last level; files below it still get their parent
                        // folders from getRealFileName.
                        dir.mkdir();
                    } else {
                        // extracted files get a "wm" suffix appended to their entry names
                        if (!isInsideDir(savePath, new File(savePath, entry.getName() + "wm"))) {
                            throw new ZipException("Entry outside target folder: " + entry.getName());
                        }
                        OutputStream os = null;
                        InputStream is = null;
                        try {
                            // The target name gets the same wm suffix that was checked above, so
                            // an entry a.png is written as a.pngwm.
                            os = new BufferedOutputStream(new FileOutputStream(getRealFileName(savePath, entry.getName() + "wm")));
                            is = new BufferedInputStream(zipFile.getInputStream(entry));
                            // Copies in 1024-byte chunks; the nested finally closes the output
                            // even if closing the input throws.
                            while ((readedBytes = is.read(buffer, 0, 1024)) != -1) {
                                os.write(buffer, 0, readedBytes);
                            }
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } finally {
                                if (os != null) {
                                    os.close();
                                }
                            }
                        }
                    }
                }
            } finally {
                zipFile.close();
            }
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            deleteFile(new File(savePath));
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, so an entry such as
     * ../x fails. Requiring the separator after base keeps a sibling like root/42b from matching
     * the base root/42.
     */
    private boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

}
