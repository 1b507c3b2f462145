/*
 * Shows one group's drive-recording files as grid cells, each with a cover image and a checkbox
 * labelled with the file name. A file counts as local when a file of that name exists under
 * FtpDownloadService.savePath. Local files get a video frame as cover and a disabled, unchecked
 * box; the others get a placeholder and a box mirroring the bean's check flag. Clicks go to the
 * listener handed in by DriveRecordAdapter, which also sets the parent position and import flag
 * before the adapter is attached.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.DriveRecordBean;
import com.telvotor.wm.utils.FtpDownloadService;

import java.io.File;
import java.util.List;

public class DriveRecordChildAdapter extends RecyclerView.Adapter<DriveRecordChildAdapter.ChildViewHolder> {
    private Context context;
    /**
     * Used as given, not copied, so cells read the same bean objects the title row counts for its
     * badge.
     */
    private List<DriveRecordBean> list;
    private DriveRecordAdapter.OnChildClickListener onChildClickListener;

    //所属父项的序号
    private int parentPosition;

    /**
     * When true, checkboxes are shown and cell taps are ignored; when false, boxes are hidden and
     * taps are reported.
     */
    private boolean isImport;

    public DriveRecordChildAdapter(Context context, List<DriveRecordBean> list, DriveRecordAdapter.OnChildClickListener onChildClickListener) {
        this.context = context;
        this.list = list;
        this.onChildClickListener = onChildClickListener;
    }

    @Override public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setImport(boolean isImport) {
        this.isImport = isImport;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    @Override public void onBindViewHolder(ChildViewHolder holder, final int position) {
        DriveRecordBean driveRecordBean = list.get(position);
        // The local path is savePath and the file name joined with nothing between them. It is
        // checked here for the cover and again when the cell is tapped.
        String videoFilePath = FtpDownloadService.savePath + driveRecordBean.getChildFileName();
        final File videoFile = new File(videoFilePath);
        if (isImport) {
            holder.chkImport.setVisibility(View.VISIBLE);
        } else {
            holder.chkImport.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (onChildClickListener!=null &&!isImport) {
                // exists() runs at click time, so a file saved after binding is reported as
                // present.
                onChildClickListener.onChildClick(videoFile.exists(), list.get(position));
            }
        });

        holder.chkImport.setOnClickListener(v -> {
            if (onChildClickListener!=null) {
                // By the time this listener runs the box has already toggled, so isChecked is the
                // new state. This adapter never writes the bean's check flag; the listener
                // receives the state with the group and cell index.
                onChildClickListener.onClickChecked(holder.chkImport.isChecked(),parentPosition,position);
            }
        });

        holder.imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Local files cannot be picked for import, so their box is disabled and cleared whatever
        // the bean says.
        if (videoFile.exists()) {
            holder.chkImport.setEnabled(false);
            holder.chkImport.setChecked(false);
            // frame() takes microseconds, so the cover is the video frame four seconds in.
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions()
                            .frame(4000000)
                            .centerCrop()
                            .error(R.mipmap.webview_loade_error)
                            .placeholder(R.mipmap.ic_launcher)) //图片加载出来前，显示的图片
                    .load(videoFilePath) //传递视频文件的绝对路径
                    .into(holder.imgCover);
        } else {
            holder.chkImport.setEnabled(true);
            // Cancels any load still pending for a recycled view so it cannot overwrite the
            // placeholder.
            Glide.with(context).clear(holder.imgCover);
            holder.imgCover.setImageResource(R.drawable.dvr_file_placeholder);
            holder.chkImport.setChecked(driveRecordBean.isCheck());
        }
        holder.chkImport.setText(driveRecordBean.getChildFileName());
    }

    @Override public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dvr_info_child, parent, false));
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCover;
        private CheckBox chkImport;

        public ChildViewHolder(View itemView) {
            super(itemView);

            this.chkImport = itemView.findViewById(R.id.chk_import);
            this.imgCover = itemView.findViewById(R.id.img_info);
        }
    }
}
