/*
 * Lists IoT devices as selectable rows, drawing each row's name, icon, platform badge, online
 * state and platform-specific status, and reports the current selection to a listener whenever a
 * row is tapped. Selection is kept as a position-to-boolean map that setData resets to all false.
 * A tap flips one entry, rebuilds the selected list in list order, hands it to the listener and
 * redraws all rows. Because positions are the keys, the map only stays meaningful while the device
 * list keeps the same order.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.bean.IotDeviceStatusBean;

import java.util.ArrayList;
import java.util.HashMap;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.ViewHolder> {
    /**
     * Captured from the parent in onCreateViewHolder and used in onBindViewHolder for image
     * loading, drawables and colours, so binding relies on a holder having been created first.
     */
    Context context;
    ArrayList<IotDeviceBean>devices = new ArrayList<>();
    /**
     * One list instance is reused on every tap: it is cleared and refilled, so a list the listener
     * received earlier changes on later taps.
     */
    ArrayList<IotDeviceBean>selectedDevices = new ArrayList<>();
    HashMap<Integer,Boolean> checkedStates = new HashMap<>();
    ItemOnclickListenr itemListener;
    public AddDeviceAdapter(ItemOnclickListenr itemListener) {
        this.itemListener = itemListener;
    }
    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * 拿到数据源
     * @param data
     */
    public void setData(ArrayList<IotDeviceBean> data) {
        // Sets one false entry per index, then stores the list itself rather than a copy. It does
        // not refresh the view, so rows redraw only when the adapter is next notified.
        for (int i =0;i<data.size();i++ ){
            checkedStates.put(i,false);
        }
        this.devices = data;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IotDeviceBean bean = devices.get(position);
        holder.tv_device_name.setText(bean.getName());
        Glide.with(context).load(bean.getSmallIcon()).into(holder.iv_device_image);
        // Only the "mi" and "gree" platforms fill the status row. For mi it shows the room, or a
        // default room label when the room is null or empty, and hides the mode and speed icons.
        // Other platforms show no badge or background.
        holder.iv_platform.setImageDrawable(null);
        // Holders are recycled, so the badge and background are cleared first; otherwise a row of
        // another platform would keep the previous device's badge.
        holder.iv_device_image.setBackground(null);
        if("mi".equals(bean.getPlatform())){
            holder.iv_platform.setImageResource(R.mipmap.cjhl_mi_ic);
            holder.iv_device_image.setBackground(context.getDrawable(R.drawable.shape_bg_mi));
            holder.tv_status_1.setVisibility(View.VISIBLE);
            holder.view_status_1.setVisibility(View.VISIBLE);
            if(bean.getRoom() == null|| "".equals(bean.getRoom())){
                holder.tv_status_1.setText("默认房间");
            }else {
                holder.tv_status_1.setText(bean.getRoom());
            }
            holder.iv_status_2.setVisibility(View.GONE);
            holder.view_status_2.setVisibility(View.GONE);
            holder.iv_status_3.setVisibility(View.GONE);
        }else if("gree".equals(bean.getPlatform())){
            holder.iv_platform.setImageResource(R.mipmap.cjhl_gree_ic);
            holder.iv_device_image.setBackground(context.getDrawable(R.drawable.shape_bg_gree));
            // For gree, temperature, mode and speed each show only when present and non-empty; for
            // example, a temperature of "26" shows as 26℃ together with its divider.
            IotDeviceStatusBean status = bean.getStatuses();
            if(status == null || status.getTemperature() == null||"".equals(status.getTemperature())){
                holder.tv_status_1.setVisibility(View.GONE);
                holder.view_status_1.setVisibility(View.GONE);
            }else {
                holder.tv_status_1.setVisibility(View.VISIBLE);
                holder.view_status_1.setVisibility(View.VISIBLE);
                holder.tv_status_1.setText(status.getTemperature()+"℃");
            }
            if(status == null || status.getMode() == null ||"".equals(status.getMode())){
                holder.iv_status_2.setVisibility(View.GONE);
                holder.view_status_2.setVisibility(View.GONE);
            }else {
                holder.iv_status_2.setVisibility(View.VISIBLE);
                holder.view_status_2.setVisibility(View.VISIBLE);
                if("cool".equals(status.getMode())){
                    holder.iv_status_2.setImageResource(R.mipmap.device_mode_cool);
                }else if("heat".equals(status.getMode())){
                    holder.iv_status_2.setImageResource(R.mipmap.device_mode_heat);
                }else if("dry".equals(status.getMode())){
                    holder.iv_status_2.setImageResource(R.mipmap.device_mode_dry);
                }else if("auto".equals(status.getMode())){
                    holder.iv_status_2.setImageResource(R.mipmap.device_mode_auto);
                }else if("fan".equals(status.getMode())){
                    holder.iv_status_2.setImageResource(R.mipmap.device_mode_fan);
                }
            }
            if(status == null || status.getSpeed() == null ||"".equals(status.getSpeed())){
                // INVISIBLE rather than GONE, so the speed icon still keeps its place in the row.
                holder.iv_status_3.setVisibility(View.INVISIBLE);
            }else {
                holder.iv_status_3.setVisibility(View.VISIBLE);
                // Speeds map to three levels plus auto: s1 and s2 give the low icon, s3 the middle
                // one, and s4 and s5 the high one.
                if("s1".equals(status.getSpeed()) ||"s2".equals(status.getSpeed())){
                    holder.iv_status_3.setImageResource(R.mipmap.device_speed_low);
                }else if("s3".equals(status.getSpeed())){
                    holder.iv_status_3.setImageResource(R.mipmap.device_speed_middle);
                }else if("s4".equals(status.getSpeed()) ||"s5".equals(status.getSpeed()) ){
                    holder.iv_status_3.setImageResource(R.mipmap.device_speed_high);
                }else if("auto".equals(status.getSpeed())){
                    holder.iv_status_3.setImageResource(R.mipmap.device_speed_auto);
                }
            }
        }
        // Unboxes the stored Boolean; each position in a list passed to setData has an entry.
        if(checkedStates.get(position)){
            holder.checkbox_iv.setImageResource(R.mipmap.cjhl_checkbox);
        }else {
            holder.checkbox_iv.setImageResource(R.mipmap.cjhl_uncheckbox);
        }
        // The label is visible in both cases; only its text and colour change.
        if (bean.isOnline()) {
            holder.tv_online.setVisibility(View.VISIBLE);
            holder.tv_online.setText("在线");
            holder.tv_online.setTextColor(context.getResources().getColor(R.color.forgot_safety_pin_text_color));
        } else {
            holder.tv_online.setVisibility(View.VISIBLE);
            holder.tv_online.setText("离线");
            holder.tv_online.setTextColor(context.getResources().getColor(R.color.c5c5c5));
        }
        holder.item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three devices and only row 0 checked, tapping row 2 sets its entry
                // to true, and the rebuilt list holds devices 0 and 2 in that order.
                checkedStates.put(position,!checkedStates.get(position));
                selectedDevices.clear();
                for(int i=0;i<devices.size();i++){
                    if(checkedStates.get(i)) {
                        selectedDevices.add(devices.get(i));
                    }
                }
                itemListener.onItem(selectedDevices);
                // Redraws every row so the checkbox images reflect the updated map.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_adddevice, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor from the row view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_deviceName)
        TextView tv_device_name;
        @BindView(R.id.iv_platform)
        ImageView iv_platform;
        @BindView(R.id.tv_status_1)
        TextView tv_status_1;
        @BindView(R.id.item_lin)
        LinearLayout item_lin;
        @BindView(R.id.checkbox_iv)
        ImageView checkbox_iv;
        @BindView(R.id.iv_deviceImage)
        ImageView iv_device_image;
        @BindView(R.id.tx_online)
        TextView tv_online;
        @BindView(R.id.iv_status_2)
        ImageView iv_status_2;
        @BindView(R.id.iv_status_3)
        ImageView iv_status_3;
        @BindView(R.id.view_status_1)
        View view_status_1;
        @BindView(R.id.view_status_2)
        View view_status_2;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
    /**
     * Receives the full current selection after each tap; the list is empty when the last checked
     * row is unticked.
     */
    public interface ItemOnclickListenr{
        void onItem(ArrayList<IotDeviceBean>selDevices);
    }
}
