/*
 * Lists goods returned by a search in a RecyclerView, using item_good_search_recyclerview for each
 * row. The caller replaces the list with setData. onCreateViewHolder inflates a row and
 * ButterKnife binds its views. onBindViewHolder fills each row according to the platform string.
 * "gree" rows load the icon and show either a price with a buy button or a coming-soon row. "mi"
 * rows load the icon and hide both rows. A buy click, if not rejected by ClickUtil, sends the
 * item's buy link to the onBuyListener.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.IotGoodBean;
import com.telvotor.wm.utils.ClickUtil;

import java.util.ArrayList;

public class IotGoodSearchAdapter extends RecyclerView.Adapter<IotGoodSearchAdapter.ViewHolder>{
    private Context context;
    /**
     * Empty until setData, so the list shows no rows at first. It is replaced as a whole, never
     * changed in place.
     */
    private ArrayList<IotGoodBean> goodData = new ArrayList<>();
    /**
     * Only "gree" and "mi" change the row beyond its name.
     */
    private String platform;
    onBuyListener buyListener;

    public interface onBuyListener{
        void onBuy (String link);
    }

    /**
     * The three arguments are stored as given and used later in onCreateViewHolder and
     * onBindViewHolder.
     */
    public IotGoodSearchAdapter(Context context, String platform, onBuyListener buyListener) {
        this.context = context;
        this.platform = platform;
        this.buyListener = buyListener;
    }

    @Override
    public int getItemCount() {
        return goodData.size();
    }

    /**
     * Builds a fresh list from datas, so later changes to the caller's list do not show up here
     * until setData is called again. A null datas makes addAll throw.
     */
    public void setData(ArrayList<IotGoodBean> datas){
        goodData = new ArrayList<>();
        goodData.addAll(datas);
        // Rebinds all visible rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_good_decribe.setText(goodData.get(position).getName());
        if("gree".equals(platform)) {
            // Falls back to gree_good_icon when loading the icon fails.
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().error(context.getResources().getDrawable(R.mipmap.gree_good_icon))).load(goodData.get(position).getIcon()).into(holder.iv_good_icon);
            holder.tv_good_price.setText("¥" + goodData.get(position).getPrice());
            // Either missing value switches the row to coming-soon. For example, a buy link of
            // null with price "59" hides the "¥59" row.
            if((goodData.get(position).getPrice() == null || "".equals(goodData.get(position).getPrice()))
                    || (goodData.get(position).getBuyLink() == null || "".equals(goodData.get(position).getBuyLink()))){
                holder.rl_good_price.setVisibility(View.GONE);
                holder.rl_good_coming_soon.setVisibility(View.VISIBLE);
            }else {
                holder.rl_good_price.setVisibility(View.VISIBLE);
                holder.rl_good_coming_soon.setVisibility(View.GONE);
            }

            // Re-attached on each bind so that a reused holder points at the item for its current
            // position.
            holder.btn_good_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that ClickUtil flags as repeated returns early, so onBuy is not
                    // called.
                    if (ClickUtil.isFastDoubleClick(1000)) {// 1 秒内不能重复点击
                        return;
                    }

                    buyListener.onBuy(goodData.get(position).getBuyLink());
                }
            });
        }else if ("mi".equals(platform)) {
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().error(context.getResources().getDrawable(R.mipmap.mi_good_icon))).load(goodData.get(position).getIcon()).into(holder.iv_good_icon);
            // mi rows show neither a price nor coming-soon.
            holder.rl_good_price.setVisibility(View.GONE);
            holder.rl_good_coming_soon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, because RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_good_search_recyclerview,parent,false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_good_icon)
        ImageView iv_good_icon;
        @BindView(R.id.tv_good_decribe)
        TextView tv_good_decribe;
        @BindView(R.id.tv_good_price)
        TextView tv_good_price;
        @BindView(R.id.btn_good_buy)
        Button btn_good_buy;
        @BindView(R.id.rl_good_price) RelativeLayout rl_good_price;
        @BindView(R.id.rl_good_coming_soon) RelativeLayout rl_good_coming_soon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Runs the binding that fills the @BindView fields. They stay null until this has run.
            ButterKnife.bind(this, itemView);
        }
    }
}
