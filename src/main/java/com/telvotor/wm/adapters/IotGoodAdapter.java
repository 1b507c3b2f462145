/*
 * Shows a list of goods in a RecyclerView, and the platform string passed to the constructor
 * decides how each row looks. setData replaces the list and redraws all rows. onCreateViewHolder
 * inflates item_good_recyclerview and ButterKnife binds its views into a ViewHolder.
 * onBindViewHolder always sets the name. For "gree" it also loads the icon and shows either a
 * price row with a buy button or a coming-soon row. For "mi" it loads the icon and hides both
 * rows. A buy click is filtered through ClickUtil, and the item's buy link is then handed to the
 * onBuyListener.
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

public class IotGoodAdapter extends RecyclerView.Adapter<IotGoodAdapter.ViewHolder>{
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setData is called. setData replaces this list
     * rather than changing it in place.
     */
    private ArrayList<IotGoodBean> goodData = new ArrayList<>();
    /**
     * Compared with "gree" and "mi" in onBindViewHolder. Any other value leaves the row with only
     * its name set.
     */
    private String platform;
    onBuyListener buyListener;

    /**
     * Lets the caller decide what happens when a buy button is pressed. It receives the raw buy
     * link of the clicked item.
     */
    public interface onBuyListener{
        void onBuy (String link);
    }

    public IotGoodAdapter(Context context, String platform, onBuyListener buyListener) {
        this.context = context;
        this.platform = platform;
        this.buyListener = buyListener;
    }

    @Override
    public int getItemCount() {
        return goodData.size();
    }

    /**
     * Copies the elements into a new list, so adding to or removing from the caller's list later
     * does not change what the adapter shows. A null argument makes addAll throw. An empty list
     * leaves zero rows.
     */
    public void setData(ArrayList<IotGoodBean> datas){
        goodData = new ArrayList<>();
        goodData.addAll(datas);
        // Redraws every row, because there is no per-item change tracking.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_good_decribe.setText(goodData.get(position).getName());
        if("gree".equals(platform)) {
            // If the icon fails to load, the gree_good_icon drawable is shown in its place.
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().error(context.getResources().getDrawable(R.mipmap.gree_good_icon))).load(goodData.get(position).getIcon()).into(holder.iv_good_icon);
            // Shows the price with a yuan sign in front, for example "199" becomes "¥199".
            holder.tv_good_price.setText("¥" + goodData.get(position).getPrice());
            // Shows the coming-soon row when either the price or the buy link is null or empty.
            // For example, price "199" with buy link "" hides the price row. This branch also
            // covers a null price, which would otherwise appear as "¥null".
            if((goodData.get(position).getPrice() == null || "".equals(goodData.get(position).getPrice()))
                    || (goodData.get(position).getBuyLink() == null || "".equals(goodData.get(position).getBuyLink()))){
                holder.rl_good_price.setVisibility(View.GONE);
                holder.rl_good_coming_soon.setVisibility(View.VISIBLE);
            }else {
                holder.rl_good_price.setVisibility(View.VISIBLE);
                holder.rl_good_coming_soon.setVisibility(View.GONE);
            }

            // The listener is set again on every bind because holders are reused across positions.
            // It uses the position captured at bind time.
            holder.btn_good_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ClickUtil reports a repeat click, the click is dropped and the listener
                    // is not called.
                    if (ClickUtil.isFastDoubleClick(1000)) {// 1 秒内不能重复点击
                        return;
                    }

                    buyListener.onBuy(goodData.get(position).getBuyLink());
                }
            });
        }else if ("mi".equals(platform)) {
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().error(context.getResources().getDrawable(R.mipmap.mi_good_icon))).load(goodData.get(position).getIcon()).into(holder.iv_good_icon);
            // Both rows are hidden, so mi items show no price and no buy button.
            holder.rl_good_price.setVisibility(View.GONE);
            holder.rl_good_coming_soon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent lets the layout params resolve against the RecyclerView. attachToRoot is
        // false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_good_recyclerview,parent,false);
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
        @BindView(R.id.view_good)
        View view_good;
        @BindView(R.id.rl_good_price) RelativeLayout rl_good_price;
        @BindView(R.id.rl_good_coming_soon) RelativeLayout rl_good_coming_soon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching ViewBinding class. This must happen
            // before onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
