/*
 * A single shared FTP connection to the dash-cam. initFtpClient stores the server and login and
 * closes any open session. Later calls to connectFtp, getFtpFiles, orderByDate or download open a
 * new one on demand through connectFtp. All of them use the one ftpClient field; connectFtp,
 * getFtpFiles and initFtpClient are synchronized on the instance. orderByDate turns a listing into
 * date groups by file kind, and download resumes partial local files while reporting progress
 * through DownloadListener.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * FTP access to the dash-cam's files. Call initFtpClient with the address and login the head unit
 * hands out, then connectFtp, from a worker thread.
 */
public class FTPUtils {
    /**
     * Created lazily on the first getInstance call.
     */
    private static FTPUtils instance;
    /**
     * Non-null only after a connect and login succeed, and set back to null by disconnect.
     */
    private FTPClient ftpClient;
    private String host;
    private int port;
    private String userName;
    private String password;

    private FTPUtils() {
    }

    public static synchronized FTPUtils getInstance() {
        if (instance == null) {
            instance = new FTPUtils();
        }
        return instance;
    }

    public synchronized void initFtpClient(String host, int port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        // Dropping the old session makes the next connectFtp use the new address and login.
        disconnect();
    }

    /**
     * Connects and logs in, unless a connection is already open.
     *
     * @param listener told the outcome; may be null
     * @return true when connected
     */
    public synchronized boolean connectFtp(FtpListener listener) {
        if (ftpClient != null && ftpClient.isConnected()) {
            if (listener != null) {
                listener.onFtpConnected();
            }
            return true;
        }
        // initFtpClient has not been called yet, so there is no server to reach.
        if (host == null) {
            if (listener != null) {
                listener.onFtpConnecteFailed("no ftp server");
            }
            return false;
        }
        FTPClient client = new FTPClient();
        // UTF-8 control encoding is set before connecting so that non-ASCII file names in listings
        // decode correctly. The connect timeout is 5000 ms.
        client.setControlEncoding("UTF-8");
        client.setConnectTimeout(5000);
        try {
            client.connect(host, port);
            // A negative greeting reply and a refused login both end here. The reply text is
            // captured before disconnecting so the listener can be given it.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(userName, password)) {
                String reply = client.getReplyString();
                client.disconnect();
                if (listener != null) {
                    listener.onFtpConnecteFailed(reply);
                }
                return false;
            }
            // In passive mode the phone opens the data connections. Binary type keeps video and
            // picture bytes unchanged.
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            // The client is stored only after setup is complete, so other methods never see a
            // half-configured connection.
            ftpClient = client;
            if (listener != null) {
                listener.onFtpConnected();
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("connectFtp:" + e.getMessage());
            // Frees the socket when connect or login threw after it had opened.
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException ignored) {
                }
            }
            if (listener != null) {
                listener.onFtpConnecteFailed(e.getMessage());
            }
            return false;
        }
    }

    /**
     * Logout and disconnect are tried separately, so a failed logout still closes the socket.
     */
    private void disconnect() {
        if (ftpClient != null) {
            try {
                ftpClient.logout();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ftpClient = null;
        }
    }

    /**
     * The files in path, or an empty array when they cannot be listed.
     */
    public synchronized FTPFile[] getFtpFiles(String path) {
        // Connects first if needed. On failure the method returns an empty array rather than null,
        // so callers can loop over it safely.
        if (!connectFtp(null)) {
            return new FTPFile[0];
        }
        try {
            FTPFile[] files = ftpClient.listFiles(path);
            return files == null ? new FTPFile[0] : files;
        } catch (IOException e) {
            LogUtils.e("getFtpFiles:" + e.getMessage());
            return new FTPFile[0];
        }
    }

    /**
     * Files of one kind in path, newest first, grouped under their date (yyyy-MM-dd).
     *
     * @param type 1 loop recordings, 2 saved recordings (name containing "LOCK"), 3 pictures
     * @return date to full remote paths
     */
    public LinkedHashMap<String, ArrayList<String>> orderByDate(String path, int type) {
        FTPFile[] files = getFtpFiles(path);
        // Sorts newest first. Files without a timestamp count as time 0 and end up last.
        Arrays.sort(files, new Comparator<FTPFile>() {
            @Override
            public int compare(FTPFile a, FTPFile b) {
                return Long.compare(time(b), time(a));
            }
        });
        LinkedHashMap<String, ArrayList<String>> result = new LinkedHashMap<>();
        // Dates are formatted in the device's default time zone, and since the list is sorted, the
        // LinkedHashMap keeps newest dates first.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (FTPFile file : files) {
            // Directories and files of any other kind are skipped.
            if (!file.isFile() || fileType(file.getName()) != type) {
                continue;
            }
            String date = format.format(time(file));
            ArrayList<String> list = result.get(date);
            if (list == null) {
                list = new ArrayList<>();
                result.put(date, list);
            }
            // Adds exactly one slash between folder and name, so "/DCIM" and "/DCIM/" both give
            // "/DCIM/a.mp4".
            list.add((path.endsWith("/") ? path : path + "/") + file.getName());
        }
        return result;
    }

    private static long time(FTPFile file) {
        return file.getTimestamp() == null ? 0 : file.getTimestamp().getTimeInMillis();
    }

    private static int fileType(String name) {
        // Matching is case-insensitive. For example, "ev_lock_01.mp4" gives 2, "a.MOV" gives 1,
        // "a.png" gives 3 and "a.txt" gives 0.
        String n = name.toUpperCase(Locale.US);
        if (n.endsWith(".JPG") || n.endsWith(".JPEG") || n.endsWith(".PNG")) {
            return 3;
        }
        if (n.endsWith(".MP4") || n.endsWith(".MOV") || n.endsWith(".TS") || n.endsWith(".AVI")) {
            return n.contains("LOCK") ? 2 : 1;
        }
        return 0;
    }

    /**
     * Downloads remoteDir/fileName into localDir; errors are only logged.
     */
    public void downloadFile(String remoteDir, String fileName, String localDir, DownloadListener listener) {
        try {
            download((remoteDir.endsWith("/") ? remoteDir : remoteDir + "/") + fileName, localDir, listener);
        } catch (IOException e) {
            LogUtils.e("downloadFile:" + e.getMessage());
        }
    }

    /**
     * Downloads remotePath into localDir under the same name, going on from a partial local file.
     * Stops early when listener.isStopWrite() turns true; the partial file stays for a later resume.
     */
    public void download(String remotePath, String localDir, DownloadListener listener) throws IOException {
        if (!connectFtp(null)) {
            throw new IOException("ftp not connected");
        }
        // Takes the text after the last slash. A path with no slash is used whole as the file
        // name.
        String fileName = remotePath.substring(remotePath.lastIndexOf("/") + 1);
        FTPFile[] remote = ftpClient.listFiles(remotePath);
        if (remote == null || remote.length == 0) {
            throw new IOException("no such file: " + remotePath);
        }
        // The size comes from the first entry returned by listing the remote path.
        long fileSize = remote[0].getSize();
        new File(localDir).mkdirs();
        File local = new File(localDir, fileName);
        long localSize = local.exists() ? local.length() : 0;
        // When the local copy is already at least as large as the remote file, 100% is reported
        // and no transfer starts.
        if (localSize >= fileSize) {
            listener.onDownloading(remotePath, 100, localSize);
            listener.onDownloading(remotePath, 100, localSize, fileSize);
            return;
        }
        // The server restarts at the local size, and the file is opened for appending to match.
        // For example, with a 1000-byte file and 400 bytes on disk, a 200-byte chunk brings the
        // total to 600 and reports 60.
        ftpClient.setRestartOffset(localSize);
        InputStream in = ftpClient.retrieveFileStream(remotePath);
        if (in == null) {
            throw new IOException(ftpClient.getReplyString());
        }
        OutputStream out;
        try {
            out = new FileOutputStream(local, true);
        } catch (IOException e) {
            try {
                in.close();
            } finally {
                // completePendingCommand must follow retrieveFileStream to read the transfer's
                // final reply before the control connection can take the next command.
                ftpClient.completePendingCommand();
            }
            throw e;
        }
        long lastProcess = -1;
        try {
            byte[] buf = new byte[8192];
            int n;
            // The stop flag is checked before every read, so stopping takes effect within one 8 KB
            // chunk.
            while (!listener.isStopWrite() && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                localSize += n;
                // An empty remote file counts as 100% instead of dividing by zero.
                long process = fileSize > 0 ? localSize * 100 / fileSize : 100;
                // Listeners are called only when the whole percentage changes, which is at most
                // 101 times per file.
                if (process != lastProcess) {
                    lastProcess = process;
                    listener.onDownloading(remotePath, process, localSize);
                    listener.onDownloading(remotePath, process, localSize, fileSize);
                }
            }
        } finally {
            out.close();
            in.close();
            ftpClient.completePendingCommand();
        }
    }

    /**
     * True when the phone's Wi-Fi hotspot, which the head unit joins, is on.
     */
    public boolean isWifiHotOn(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isWifiApEnabled is reached through reflection, and any failure along the way returns
            // false.
            Method method = WifiManager.class.getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public interface FtpListener {
        void onFtpConnected();

        void onFtpConnecteFailed(String message);
    }

    public abstract static class DownloadListener {
        public abstract void onDownloading(String pathName, long process, long localSize);

        /**
         * Both overloads are called for each progress step, and this one also receives the total
         * size.
         */
        public abstract void onDownloading(String pathName, long process, long localSize, long fileSize);

        /**
         * True to stop the transfer; never by default.
         */
        public boolean isStopWrite() {
            return false;
        }
    }
}
