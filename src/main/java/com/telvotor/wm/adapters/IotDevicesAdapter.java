/*
 * Draws one row per IotDeviceBean. Each row shows the device's picture, name, online state and
 * power state, plus temperature, mode and fan speed from its statuses object when those are
 * present. The last row also shows a link that opens IotDeviceSupportActivity for the device's
 * platform. Tapping a row's power icon passes the row position to the Callback given at
 * construction. getView reuses rows through a ViewHolder kept in the view tag, and it sets every
 * view's state on each call so a recycled row carries nothing over from the device it showed
 * before.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.IotDeviceSupportActivity;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.bean.IotDeviceStatusBean;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.WMToast;

import java.util.List;

/**
 * 物联网适配器
 */
public class IotDevicesAdapter extends BaseAdapter {
    private List<IotDeviceBean> mData;
    private Context mContext;
    /**
     * Called with the position of the row whose power icon was tapped; exceptions it throws are
     * caught and printed in getView.
     */
    Callback callback;

    public interface Callback {
        void callback(int position);
    }

    public IotDevicesAdapter(Context context, List<IotDeviceBean> data, Callback callback) {
        mContext = context;
        mData = data;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so its size also decides which row is last when the
        // footer link is placed.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its eleven views cached in a ViewHolder stored as the tag. A
        // recycled row takes its holder from the tag and skips the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_iot_device_item, null);
            holder = new ViewHolder();
            holder.platformIcon = (ImageView) convertView.findViewById(R.id.iv_platform);
            holder.deviceImage = (ImageView) convertView.findViewById(R.id.iv_deviceImage);
            holder.deviceName = (TextView) convertView.findViewById(R.id.tv_deviceName);
            holder.onlineStatus = (TextView) convertView.findViewById(R.id.tx_online);
            holder.temperatureText = (TextView) convertView.findViewById(R.id.tv_status_1);
            holder.modeIcon = (ImageView) convertView.findViewById(R.id.iv_status_2);
            holder.speedIcon = (ImageView) convertView.findViewById(R.id.iv_status_3);
            holder.temperatureDivider = convertView.findViewById(R.id.view_status_1);
            holder.modeDivider = convertView.findViewById(R.id.view_status_2);
            holder.lookText = (TextView) convertView.findViewById(R.id.lookTv);
            holder.powerIcon = (ImageView) convertView.findViewById(R.id.device_status_iv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final IotDeviceBean device = mData.get(position);
        IotDeviceStatusBean status = device.getStatuses();
        // The platform icon, the picture background and the link label are the same for each
        // device and are set on every bind. The label only becomes visible on the last row.
        holder.platformIcon.setImageResource(R.mipmap.cjhl_gree_ic);
        holder.deviceImage.setBackground(mContext.getDrawable(R.drawable.shape_bg_gree));
        holder.lookText.setText("查看格力可购买支持设备列表");
        // Temperature is shown only when statuses exists and its temperature is neither null nor
        // empty, so "26" displays as "26℃". The divider after it is shown or hidden together with
        // it.
        if (status != null && status.getTemperature() != null && !"".equals(status.getTemperature())) {
            holder.temperatureText.setVisibility(View.VISIBLE);
            holder.temperatureDivider.setVisibility(View.VISIBLE);
            holder.temperatureText.setText(status.getTemperature() + "℃");
        } else {
            holder.temperatureText.setVisibility(View.GONE);
            holder.temperatureDivider.setVisibility(View.GONE);
        }

        // Mode maps cool, heat, dry, auto and fan to their own icons. When mode is absent, the
        // icon and its divider are removed with GONE, like the temperature.
        if (status != null && status.getMode() != null && !"".equals(status.getMode())) {
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeDivider.setVisibility(View.VISIBLE);
            if ("cool".equals(status.getMode())) {
                holder.modeIcon.setImageResource(R.mipmap.device_mode_cool);
            } else if ("heat".equals(status.getMode())) {
                holder.modeIcon.setImageResource(R.mipmap.device_mode_heat);
            } else if ("dry".equals(status.getMode())) {
                holder.modeIcon.setImageResource(R.mipmap.device_mode_dry);
            } else if ("auto".equals(status.getMode())) {
                holder.modeIcon.setImageResource(R.mipmap.device_mode_auto);
            } else if ("fan".equals(status.getMode())) {
                holder.modeIcon.setImageResource(R.mipmap.device_mode_fan);
            }
        } else {
            holder.modeIcon.setVisibility(View.GONE);
            holder.modeDivider.setVisibility(View.GONE);
        }

        // Speeds s1 and s2 share the low icon, s3 uses the middle icon, s4 and s5 share the high
        // icon, and auto has its own icon.
        if (status != null && status.getSpeed() != null && !"".equals(status.getSpeed())) {
            holder.speedIcon.setVisibility(View.VISIBLE);
            if ("s1".equals(status.getSpeed()) || "s2".equals(status.getSpeed())) {
                holder.speedIcon.setImageResource(R.mipmap.device_speed_low);
            } else if ("s3".equals(status.getSpeed())) {
                holder.speedIcon.setImageResource(R.mipmap.device_speed_middle);
            } else if ("s4".equals(status.getSpeed()) || "s5".equals(status.getSpeed())) {
                holder.speedIcon.setImageResource(R.mipmap.device_speed_high);
            } else if ("auto".equals(status.getSpeed())) {
                holder.speedIcon.setImageResource(R.mipmap.device_speed_auto);
            }
        } else {
            // An absent speed uses INVISIBLE rather than GONE, so the icon's space stays in the
            // row.
            holder.speedIcon.setVisibility(View.INVISIBLE);
        }

        // With a small icon URL, Glide loads it and shows the placeholder until the image arrives.
        if (!TextUtils.isEmpty(device.getSmallIcon())) {
            Glide.with(mContext)
                    .load(device.getSmallIcon())
                    //占位图
                    .apply(RequestOptions.placeholderOf(R.mipmap.groupic_px_tx))
                    .into(holder.deviceImage);
        } else {
            // Without a URL, any pending Glide request for this recycled view is cancelled first,
            // so a late result from the previous device cannot land here, and then the image is
            // emptied.
            Glide.with(mContext).clear(holder.deviceImage);
            holder.deviceImage.setImageDrawable(null);
        }
        // Only the last row shows the link: with 4 devices, position 3 gives 3 + 1 == 4.
        if ((position + 1) == this.getCount()) {
            holder.lookText.setVisibility(View.VISIBLE);
        } else {
            holder.lookText.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, and it captures this row's device, so the platform
        // sent is the one currently shown.
        holder.lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped when ClickUtil.isFastDoubleClick(1000L) returns true.
                if (ClickUtil.isFastDoubleClick(1000L)) {
                    return;
                }
                // Without a network a toast says there is no network and the activity is not
                // opened.
                if (!NetUtil.isNetworkAvalible(mContext)) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }
                Intent intent = new Intent(mContext, IotDeviceSupportActivity.class);
                intent.putExtra("platform", device.getPlatform());
                mContext.startActivity(intent);
            }
        });

        // An online row shows the online label in the highlight color and a power icon chosen by
        // isWork(). An offline row shows the offline label in gray and removes the power icon, so
        // it cannot be tapped.
        if (device.isOnline()) {
            holder.onlineStatus.setVisibility(View.VISIBLE);
            holder.onlineStatus.setText("在线");
            holder.onlineStatus.setTextColor(mContext.getResources().getColor(R.color.forgot_safety_pin_text_color));
            holder.powerIcon.setVisibility(View.VISIBLE);
            if (device.isWork()) {
                holder.powerIcon.setImageResource(R.mipmap.cjhl_device_open);
            } else {
                holder.powerIcon.setImageResource(R.mipmap.cjhl_device_close);
            }
        } else {
            holder.onlineStatus.setVisibility(View.VISIBLE);
            holder.onlineStatus.setText("离线");
            holder.onlineStatus.setTextColor(mContext.getResources().getColor(R.color.c5c5c5));
            holder.powerIcon.setVisibility(View.GONE);
        }
        holder.deviceName.setText(device.getName());
        // Passes the position captured at this bind. Any exception from the callback is printed
        // and does not reach the list.
        holder.powerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callback.callback(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so that getView looks them up only when a row is first inflated.
     */
    public class ViewHolder {
        TextView deviceName;
        ImageView deviceImage;
        ImageView platformIcon;
        TextView onlineStatus;
        TextView temperatureText;
        ImageView modeIcon;
        ImageView speedIcon;
        View temperatureDivider;
        View modeDivider;
        ImageView powerIcon;
        TextView lookText;
    }


}
