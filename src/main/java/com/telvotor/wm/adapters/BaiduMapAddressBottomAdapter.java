/*
 * Fills a ListView with BaiduMapAddressBean entries, reusing row views through a ViewHolder stored
 * in each view's tag. The constructor flag fixes one of two modes for the adapter's whole life.
 * Plain mode hides the icon and shows the distance from BaiduMapAddressActivity.latLng to each
 * entry. Highlighted mode recolours the name and address text and shows the icon. Row taps are
 * forwarded to the listener set with setListen, which must be set before a tap can happen.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.BaiduMapAddressActivity;
import com.telvotor.wm.bean.BaiduMapAddressBean;
import com.telvotor.wm.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class BaiduMapAddressBottomAdapter extends BaseAdapter {
    private Context context;
    private List<BaiduMapAddressBean> lists;
    /**
     * Set once in the constructor. Because every row uses the same mode, recycled views never need
     * their colours or icon visibility reset.
     */
    boolean highlighted;
    float[] distanceResult = new float[1];
    /**
     * Rounds the distance to one decimal place; for example 3.46 becomes "3.5" and 0 becomes
     * "0.0".
     */
    DecimalFormat distanceFormat = new DecimalFormat("0.0");

    public BaiduMapAddressBottomAdapter(List<BaiduMapAddressBean> lists, Context context, boolean flag) {
        this.lists = lists;
        this.context = context;
        this.highlighted = flag;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        // A row is inflated only when the ListView has no recycled view to offer. Otherwise the
        // holder is taken back from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            Log.e("输出position", ":" + position);
            // No parent is passed, so the inflated root gets no layout params from the list.
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_addresspop, null);
            viewHolder.addressText = (TextView) itemView.findViewById(R.id.address_tv);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.name_tv);
            viewHolder.distanceText = (TextView) itemView.findViewById(R.id.distance_tv);
            viewHolder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rel);
            viewHolder.addressIcon = (ImageView) itemView.findViewById(R.id.address_icon_iv);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(lists.get(position).getName());
        if (!highlighted) {
            viewHolder.addressIcon.setVisibility(View.GONE);
            // Reads the activity's static latLng on every bind, so that field must already be set
            // whenever plain-mode rows are drawn. The distance is computed by
            // CommonUtil.getDistance from the two coordinate pairs.
            double distance = CommonUtil.getDistance(BaiduMapAddressActivity.latLng.latitude, BaiduMapAddressActivity.latLng.longitude,
                    lists.get(position).getLatitude(), lists.get(position).getLongitude());
            // The fixed unit text is appended to the formatted number.
            viewHolder.distanceText.setText(distanceFormat.format(distance) + "千米");
        } else {
            // Only highlighted mode sets colours. Plain-mode rows keep the layout's default
            // colours and leave distanceText untouched in the other mode.
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.color1));
            viewHolder.addressIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.addressText.setText(lists.get(position).getAddress());
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured for this getView call and reads the entry from the
                // list at tap time.
                onItemClickListener.onItemClick(position, lists.get(position));
            }
        });
        return itemView;
    }


    private setOnItemClickListener onItemClickListener;

    public void setListen(setOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface setOnItemClickListener {
        void onItemClick(int position, BaiduMapAddressBean baiduMapAddressBean);
    }

    public class ViewHolder {
        TextView nameText;
        TextView addressText;
        TextView distanceText;
        RelativeLayout itemLayout;
        ImageView addressIcon;
    }
}
