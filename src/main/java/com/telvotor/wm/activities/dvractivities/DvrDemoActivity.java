/*
 * Runs a chain of callbacks when the screen is created. An address from UDPUtil's checkHuIpAddr is
 * given to WebsocketUtil, whose reply supplies the FTP host, port, user and password used to set
 * up the shared FTPUtils instance. Once FTPUtils connects, it lists the root directory and
 * downloads one fixed file from it into external storage, logging progress. Each failure callback
 * only logs, so a failed step ends the chain with no retry, and onDestroy tears down the UDPUtil
 * singleton.
 */
package com.telvotor.wm.activities.dvractivities;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.FTPUtils;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.UDPUtil;
import com.telvotor.wm.utils.WebsocketUtil;

public class DvrDemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_demo);

        UDPUtil.getInstance().checkHuIpAddr(new UDPUtil.HuIpListener() {
            @Override
            public void onHuIpReceived(String ipAddr) {
                LogUtils.d("DvrDemoActivity/onHuIpReceived:" + ipAddr);
                // A new WebsocketUtil is created for each received address, with the address
                // passed as the last argument to connectWebsocketServer.
                new WebsocketUtil().connectWebsocketServer(new WebsocketUtil.FtpListener() {
                    @Override
                    public void onFtpInfoReceivFail(String error) {
                        LogUtils.d("DvrDemoActivity/onFtpInfoReceivFail:" + error);
                    }

                    @Override
                    public void onFtpInfoReceived(String host, int port, String user, String password) {
                        // The password is replaced by asterisks in the log, while the host, port
                        // and user are printed.
                        LogUtils.d("DvrDemoActivity/onFtpInfoReceived:" + host + ":" + port + ":" + user + ":" + "***");
                        FTPUtils ftpUtils = FTPUtils.getInstance();
                        // The same FTPUtils singleton first receives the credentials and then the
                        // connect request.
                        ftpUtils.initFtpClient(host, port, user, password);
                        ftpUtils.connectFtp(new FTPUtils.FtpListener() {
                            @Override
                            public void onFtpConnecteFailed(String error) {
                                LogUtils.d("DvrDemoActivity/onFtpConnecteFailed:" + error);
                            }

                            @Override
                            public void onFtpConnected() {
                                LogUtils.d("DvrDemoActivity/onFtpConnected");
                                ftpUtils.getFtpFiles("/");
                                // The file is looked up in the root "/" and saved under the
                                // absolute path of the external storage directory.
                                ftpUtils.downloadFile("/", "kgmusic.ver", Environment.getExternalStorageDirectory().getAbsolutePath(), new FTPUtils.DownloadListener() {
                                    @Override
                                    public void onDownloading(String fileName, long i, long fileSize) {
                                        LogUtils.d("DvrDemoActivity/onDownloading:" + "fileName:" + fileName + "i:" + i + "fileSize:" + fileSize);
                                    }

                                    @Override
                                    public void onDownloading(String fileName, long i, long fileSize, long speed) {
                                    }
                                });
                            }

                        });

                    }
                }, ipAddr);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UDPUtil.getInstance().destroy();
    }


}
