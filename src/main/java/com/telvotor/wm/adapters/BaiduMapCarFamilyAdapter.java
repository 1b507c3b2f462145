/*
 * Fills a ListView with BaiduMapAddressBean entries, reusing row views through a ViewHolder kept
 * in each view's tag. The constructor flag chooses a mode that holds for every row. Plain mode
 * hides the icon and shows each entry's distance from BaiduMapCarFamilyActivity.latLng with a "km"
 * suffix. Highlighted mode recolours the name and address and shows the icon. Row taps reach the
 * listener registered through setListen, which must be registered before a row is tapped.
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
import com.telvotor.wm.activities.BaiduMapCarFamilyActivity;
import com.telvotor.wm.bean.BaiduMapAddressBean;
import com.telvotor.wm.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class BaiduMapCarFamilyAdapter extends BaseAdapter {
    private Context context;
    private List<BaiduMapAddressBean> lists;
    /**
     * Assigned only in the constructor, so all rows share one mode and recycled rows carry
     * matching colour and icon state.
     */
    boolean highlighted;
    float[] distanceResult = new float[1];
    /**
     * Keeps one decimal place; for example 2.34 becomes "2.3" and 10 becomes "10.0".
     */
    DecimalFormat distanceFormat = new DecimalFormat("0.0");

    public BaiduMapCarFamilyAdapter(List<BaiduMapAddressBean> lists, Context context, boolean flag) {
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
        // Inflation happens only without a recycled view. Otherwise the holder saved in the tag is
        // reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            Log.e("输出position", ":" + position);
            // No parent is given, so the list supplies no layout params to the inflated root.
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
            // Reads BaiduMapCarFamilyActivity's static latLng on each plain-mode bind, so it must
            // be set before these rows appear. CommonUtil.getDistance compares it with the entry's
            // coordinates.
            double distance = CommonUtil.getDistance(BaiduMapCarFamilyActivity.latLng.latitude, BaiduMapCarFamilyActivity.latLng.longitude,
                    lists.get(position).getLatitude(), lists.get(position).getLongitude());
            viewHolder.distanceText.setText(distanceFormat.format(distance) + "km");
        } else {
            // Only highlighted mode applies these colours, and in that mode the distance text
            // keeps its layout value.
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.addressText.setTextColor(context.getResources().getColor(R.color.color1));
            viewHolder.addressIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.addressText.setText(lists.get(position).getAddress());
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position from this getView call, together with the entry read from
                // the list at tap time.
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
