/*
 * Lists FTP download tasks read from SharedPreferencesUtil and lets the user delete, start or stop
 * each one. Each such action is sent as a local broadcast carrying the task's localPath, while
 * this activity's own list is updated at once for display. Progress comes back the other way
 * through a receiver registered in innitData. It matches "FTP_DOWNLOAD_UPDATE_PROCESS" broadcasts
 * to a task by path, copies the numbers into it and drops the task once process reaches 100. The
 * receiver is unregistered in onDestroy.
 */
package com.telvotor.wm.activities.dvractivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.FileTransferListAdapter;
import com.telvotor.wm.bean.FtpDownloadTask;
import com.telvotor.wm.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class FileTransferListActivity extends BaseActivity {
    @BindView(R.id.recycler_file)
    RecyclerView recyclerFile;
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    /**
     * The same list object the adapter shows, so an edit here followed by notifyDataSetChanged is
     * what the screen displays.
     */
    private List<FtpDownloadTask> fileTransferBeanList;
    private FileTransferListAdapter mAdapter;

    @Override
    public void innitData() {
        setTitle("传输进度");
        setBack();
        fileTransferBeanList = new ArrayList<>();
        recyclerFile.setLayoutManager(new LinearLayoutManager(this));

        // Replaces the empty list made above; the adapter is built from the stored tasks.
        fileTransferBeanList = SharedPreferencesUtil.instance().getAllFtpDownLoad(this);
        mAdapter = new FileTransferListAdapter(this, fileTransferBeanList);
        mAdapter.setOnItemListener(new FileTransferListAdapter.OnItemListener() {
            @Override
            public void onDeleteItem(int position, String localPath) {
                // Only localPath travels in the broadcast; the position is used only to edit this
                // activity's own list.
                Intent intent = new Intent("android.intent.action.FTP_DOWNLOAD_CANCEL_ACTION");
                intent.putExtra("localPath", localPath);
                LocalBroadcastManager.getInstance(FileTransferListActivity.this).sendBroadcast(intent);
                // Removal uses the adapter's position, so it must equal the index in
                // fileTransferBeanList; a whole-list refresh follows.
                fileTransferBeanList.remove(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartDownload(int position, String localPath) {
                Intent intent = new Intent("android.intent.action.FTP_DOWNLOAD_START_ACTION");
                intent.putExtra("localPath", localPath);
                LocalBroadcastManager.getInstance(FileTransferListActivity.this).sendBroadcast(intent);
                // 1: downloading
                fileTransferBeanList.get(position).setStatus(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStopDownload(int position, String localPath) {
                Intent intent = new Intent("android.intent.action.FTP_DOWNLOAD_STOP_ACTION");
                intent.putExtra("localPath", localPath);
                LocalBroadcastManager.getInstance(FileTransferListActivity.this).sendBroadcast(intent);
                // 0: paused
                fileTransferBeanList.get(position).setStatus(0);
                mAdapter.notifyDataSetChanged();
            }
        });
        recyclerFile.setAdapter(mAdapter);

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("android.intent.action.FTP_DOWNLOAD_UPDATE_PROCESS");
        // The receiver object already exists, because the field initializer runs during
        // construction, before innitData is called.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateProcessReceiver, intentFilter);
    }

    private BroadcastReceiver mUpdateProcessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("android.intent.action.FTP_DOWNLOAD_UPDATE_PROCESS".equals(intent.getAction())){
                // The "fileName" extra is read as a local path and compared with each task's
                // getLocalPath below.
                String localPath=intent.getStringExtra("fileName");
                // Any missing numeric extra defaults to 0.
                long speed=intent.getLongExtra("speed",0);
                long process=intent.getLongExtra("process",0);
                long localSize=intent.getLongExtra("localSize",0);
                long fileSize=intent.getLongExtra("fileSize",0);
                // The index stays -1 when no task has that path, and the update is then ignored;
                // only the first match is used.
                int index=-1;
                for(int i=0;i<fileTransferBeanList.size();i++){
                    if(fileTransferBeanList.get(i).getLocalPath().equals(localPath)){
                        index=i;
                        break;
                    }
                }
                if(index>=0){
                    FtpDownloadTask ftpDownloadTask=fileTransferBeanList.get(index);
                    ftpDownloadTask.setProcess(process);
                    ftpDownloadTask.setSpeed(speed);
                    ftpDownloadTask.setLocalSize(localSize);
                    ftpDownloadTask.setFileSize(fileSize);
                    mAdapter.notifyDataSetChanged();
                    // finished downloads leave the list
                    if(process==100){
                        fileTransferBeanList.remove(index);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering, so this block runs at most once per instance.
        if(mUpdateProcessReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateProcessReceiver);
            mUpdateProcessReceiver=null;
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_file_transfer_list;
    }
}
