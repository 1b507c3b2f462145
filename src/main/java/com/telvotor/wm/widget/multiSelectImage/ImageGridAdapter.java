/*
 * Shows one folder's pictures as square thumbnails and tracks which paths are ticked. setData
 * supplies the pictures and the two limits, and setDefaultSelected seeds the ticked paths. Each
 * tap on a tick toggles its path in mSelected, redraws the grid and, when the host is a
 * PhotoPickerActivity, hands the whole ticked list to its refreshData. getDefaultSelect returns
 * that live list itself, and a later setDefaultSelected replaces it with a new one.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of a folder's pictures for PhotoPickerActivity, each with a tick that
 * selects or deselects it; a change is reported through PhotoPickerActivity.refreshData.
 */
public class ImageGridAdapter extends BaseAdapter {
    private Activity mContext;
    private int mItemWidth;
    private List<Image> mImages = new ArrayList<>();
    /**
     * Paths currently ticked; replaced whole by setDefaultSelected, then edited in place by taps.
     */
    private ArrayList<String> mSelected = new ArrayList<>();
    /**
     * Read only for the number shown in the limit toast.
     */
    private int mMaxTotal;
    /**
     * How many pictures this folder may still add, i.e. the total minus picks elsewhere.
     */
    private int mMaxSelect;

    /**
     * showCamera: this picker has no camera cell, callers pass false.
     */
    public ImageGridAdapter(Activity context, boolean showCamera, int itemWidth) {
        mContext = context;
        mItemWidth = itemWidth;
    }

    public void setData(List<Image> images, int maxTotal, int maxSelect) {
        // A null list becomes empty, so getCount and getItem never see null.
        mImages = images == null ? new ArrayList<Image>() : images;
        mMaxTotal = maxTotal;
        mMaxSelect = maxSelect;
        notifyDataSetChanged();
    }

    /**
     * Copies the paths; the adapter keeps its own list.
     */
    public void setDefaultSelected(ArrayList<String> paths) {
        mSelected = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
        notifyDataSetChanged();
    }

    public ArrayList<String> getDefaultSelect() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Image getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_grid, null);
            // Only freshly inflated views get the size; recycled ones keep the square they were
            // given then.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image_grid_img);
        ImageView check = (ImageView) convertView.findViewById(R.id.image_grid_check);
        final String path = getItem(position).path;
        // The override decodes at cell size, so a 4000×3000 photo in a 270-pixel cell loads as a
        // 270×270 centre crop.
        Glide.with(mContext).load(path).apply(RequestOptions.overrideOf(mItemWidth).centerCrop()).into(image);
        check.setImageResource(mSelected.contains(path) ? R.mipmap.btn_selected : R.mipmap.btn_unselected);
        // A new listener on each bind captures this row's path, so a recycled view never toggles
        // the row it showed before.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mMaxSelect) {
                    Toast.makeText(mContext, "你最多能选择" + mMaxTotal + "张照片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mSelected.add(path);
                }
                // Redraws so the ticks follow mSelected before the host is told.
                notifyDataSetChanged();
                if (mContext instanceof PhotoPickerActivity) {
                    ((PhotoPickerActivity) mContext).refreshData(mSelected);
                }
            }
        });
        return convertView;
    }
}
