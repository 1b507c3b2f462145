/*
 * Lists image folders. Each cell shows the folder's first image as a square cover, the number of
 * images and a shortened folder name. The cover size is computed once in the constructor from the
 * display width, and it is used both for the image view's layout params and for Glide's decode
 * size.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.widget.multiSelectImage.Folder;

import java.util.ArrayList;

public class ImageFolderAdapter extends BaseAdapter {

    private ArrayList<Folder> mdata;
    private Context mContext;
    private int width;

    public ImageFolderAdapter(Context context, ArrayList<Folder> mdata) {
        this.mdata = mdata;
        this.mContext = context;
        // Half of the display width minus 30: a 1080-pixel display gives (1080 - 30) / 2 = 525
        // pixels per side.
        width = (DisplayUtil.getDisplayWidth() - 30) / 2;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_folder, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.folderName = (TextView) convertView.findViewById(R.id.tv_folderName);
            // The square layout params are set only on newly inflated cells; recycled cells keep
            // the ones they already have.
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Folder folder = mdata.get(position);
        // The folder's first image is the cover, so each Folder needs at least one image.
        // overrideOf(width) decodes at the cell size, and centerCrop fills the square.
        Glide.with(mContext).load(folder.images.get(0).path).apply(RequestOptions.overrideOf(width).centerCrop())
                .into(holder.image);
        // The count is wrapped in full-width parentheses, so 12 images show as （12）.
        holder.count.setText("（" + folder.images.size() + "）");
        // Names of 20 characters or more are cut to their first 20 and followed by "...". A
        // 25-character name shows 20 characters plus the dots, and a name of exactly 20 characters
        // also gets the dots.
        if (folder.name.length() >= 20) {
            holder.folderName.setText(folder.name.substring(0, 20) + "...");
        } else {
            holder.folderName.setText(folder.name);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView count;
        TextView folderName;
    }
}
