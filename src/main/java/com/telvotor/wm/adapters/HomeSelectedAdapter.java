/*
 * Shows HomeSelectedInfoBean entries as cards with a cover image, title and description, and
 * reports a tap on a card to an optional listener. The list comes in through setSelectedList, and
 * getItemCount and onBindViewHolder read it directly. Each holder gets its views through
 * ButterKnife when onCreateViewHolder builds it.
 */
package com.telvotor.wm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.HomeSelectedInfoBean;

import java.util.List;

public class HomeSelectedAdapter extends RecyclerView.Adapter<HomeSelectedAdapter.HomeSelectedViewHolder> {

    private List<HomeSelectedInfoBean> mSelectedList;

    private onClickSelectItem onClickSelectItem;


    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the RecyclerView shows nothing rather than
        // failing before setSelectedList is called.
        return mSelectedList == null ? 0 : mSelectedList.size();
    }

    public void setOnClickSelectItem(HomeSelectedAdapter.onClickSelectItem listener) {
        this.onClickSelectItem = listener;
    }

    public interface onClickSelectItem {
        void onSelectItem(HomeSelectedInfoBean data);
    }

    /**
     * Only swaps the reference. The RecyclerView draws from the new list after a notify call on
     * this adapter.
     */
    public void setSelectedList(List<HomeSelectedInfoBean> mSelectedList) {
        this.mSelectedList = mSelectedList;
    }

    @Override
    public void onBindViewHolder(HomeSelectedViewHolder holder, int position) {

        HomeSelectedInfoBean bean = mSelectedList.get(position);
        // Glide is tied to the item view. Loading into a recycled image view replaces the request
        // left over from the row it showed before.
        Glide.with(holder.itemView).load(bean.getCoverPicUrl()).into(holder.imageSelectedImage);
        holder.txtSelectedTitle.setText(bean.getActivityName());
        holder.txtSelectedDetail.setText(bean.getDescription());
        // The lambda keeps this row's bean and reads the listener field at tap time, so a listener
        // set after binding still receives the tap.
        holder.itemView.setOnClickListener(view -> {
            if (onClickSelectItem != null)
                onClickSelectItem.onSelectItem(bean);
        });
    }

    @Override
    public HomeSelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_selected_list, parent, false);
        HomeSelectedViewHolder myViewHolder = new HomeSelectedViewHolder(view);
        return myViewHolder;
    }


    static class HomeSelectedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_selected_title)
        TextView txtSelectedTitle;
        @BindView(R.id.txt_selected_detail)
        TextView txtSelectedDetail;
        @BindView(R.id.image_selected_image)
        ImageView imageSelectedImage;


        HomeSelectedViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields through the matching ViewBinding class, so every id
            // must exist in item_home_selected_list.
            ButterKnife.bind(this, itemView);
        }
    }
}
