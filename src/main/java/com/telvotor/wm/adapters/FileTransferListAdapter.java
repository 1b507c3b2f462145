/*
 * Displays a list of download tasks. Each row shows a progress bar, a "done/total" size label, a
 * speed and a date, plus a start/pause control and a delete button inside a swipe menu. User
 * actions go to an optional OnItemListener together with the bind-time position and the task's
 * local path. The adapter itself never changes task status or the list, so the caller must update
 * the tasks and refresh the rows. A null list counts as empty.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.FtpDownloadTask;
import com.telvotor.wm.utils.FileUtil;
import com.telvotor.wm.view.SwipeMenuLayout;

import java.util.List;

public class FileTransferListAdapter extends RecyclerView.Adapter<FileTransferListAdapter.FileTransferViewHolder> {

    /**
     * 传输列表数据存储
     */
    private List<FtpDownloadTask> fileTransferBeanList;
    /**
     * Used only to get the inflater for new rows.
     */
    private Context context;

    public FileTransferListAdapter(Context context, List<FtpDownloadTask> fileTransferBeanList) {
        this.context = context;
        this.fileTransferBeanList = fileTransferBeanList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (fileTransferBeanList == null) {
            return 0;
        } else {
            return fileTransferBeanList.size();
        }
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * The handlers read this field when clicked, so a listener set after binding still receives
     * events.
     */
    private OnItemListener onItemListener;

    public interface OnItemListener {
        public void onDeleteItem(int position, String pathname);

        void onStartDownload(int position, String pathname);

        void onStopDownload(int position, String pathname);
    }


    @Override
    public void onBindViewHolder(final FileTransferViewHolder fileTransferViewHolder, final int pos) {
        // The task is captured per bind, so every handler on this row acts on the task that was
        // bound last.
        final FtpDownloadTask task = fileTransferBeanList.get(pos);

        // ProgressBar显示的数据
        fileTransferViewHolder.progressBar.setProgress((int) task.getProcess());
        // TextView显示的数据
        String finishLabel = FileUtil.getInstance().formetFileSize(task.getLocalSize()) + "/" + FileUtil.getInstance().formetFileSize(task.getFileSize());
        // The progress cast above truncates, so 45.9 shows as 45. The label pairs the local size
        // with the total, each passed through formetFileSize.
        fileTransferViewHolder.txtTransferFinish.setText(finishLabel);

        // The speed value is shown unchanged with a "KB/s" suffix.
        fileTransferViewHolder.txtTransferSpeed.setText(task.getSpeed() + "KB/s");

        fileTransferViewHolder.txtDate.setText(task.getDate());

        fileTransferViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swipe menu is closed before the listener is notified, so the row does not
                // stay open after a delete.
                fileTransferViewHolder.menuLayout.quickClose();
                if (onItemListener != null) {
                    // pos is the bind-time index. If rows shift without a rebind, the listener
                    // receives the old index.
                    onItemListener.onDeleteItem(pos, task.getLocalPath());
                }
            }
        });

        // Status 0 labels the control "开始" and status 1 labels it "暂停". Any other status keeps the
        // text from an earlier bind of this holder.
        if (task.getStatus() == 0) {
            fileTransferViewHolder.txtTransferControl.setText("开始");
        } else if (task.getStatus() == 1) {
            fileTransferViewHolder.txtTransferControl.setText("暂停");
        }

        fileTransferViewHolder.txtTransferControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    // The status is read again at click time, so the action follows the task's
                    // current status even if the label still shows the bind-time one.
                    if (task.getStatus() == 0) {
                        onItemListener.onStartDownload(pos, task.getLocalPath());
                    } else if (task.getStatus() == 1) {
                        onItemListener.onStopDownload(pos, task.getLocalPath());
                    }
                }
            }
        });
    }

    /**
     * view的布局加载器
     */
    @Override
    public FileTransferViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_list, viewGroup, false);
        return new FileTransferViewHolder(view);
    }

    /**
     * RecyclerView中item View持有者
     */
    static class FileTransferViewHolder extends RecyclerView.ViewHolder {
        //初始化视图
        private ImageView imgThumb;
        private TextView txtDate;
        private TextView txtTransferFinish;
        private TextView txtTransferControl;
        private TextView txtTransferStatus;
        private ProgressBar progressBar;
        private TextView txtTransferSpeed;
        private Button btnDelete;
        private SwipeMenuLayout menuLayout;

        /**
         * Each view is looked up once here and reused on every bind.
         */
        public FileTransferViewHolder(View itemView) {
            super(itemView);
            imgThumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            txtTransferSpeed = (TextView) itemView.findViewById(R.id.txt_transfer_speed);
            txtTransferFinish = (TextView) itemView.findViewById(R.id.txt_transfer_finish);
            txtTransferControl = (TextView) itemView.findViewById(R.id.txt_transfer_control);
            txtTransferStatus = (TextView) itemView.findViewById(R.id.txt_transfer_status);
            btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
            menuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipemenulayout);
        }
    }
}
