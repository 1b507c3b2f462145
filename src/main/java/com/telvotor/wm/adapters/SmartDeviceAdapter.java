/*
 * Binds a list of IotDeviceBean items to list rows, reusing inflated rows through a ViewHolder
 * kept as each row's tag. Each row shows the device icon loaded with Glide, plus its name and
 * room, and is dimmed when the device is offline. Only the last row shows a button, which opens
 * IotDeviceSupportActivity when the network is available.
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
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.WMToast;

import java.util.List;

public class SmartDeviceAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; getCount, getItem and getView all index into it, so
     * positions must stay within its current size.
     */
    private List<IotDeviceBean> mData;
    private Context mContext;

    public SmartDeviceAdapter(Context mContext, List<IotDeviceBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SmartDeviceAdapter.ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a ViewHolder tag; later reuse then skips findViewById.
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.item_smart_device, null);
            viewHolder = new SmartDeviceAdapter.ViewHolder();
            viewHolder.deviceDesc = (TextView) convertView.findViewById(R.id.tv_deviceDesc);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.tv_deviceName);
            viewHolder.deviceImage = (ImageView) convertView.findViewById(R.id.iv_deviceImage);
            viewHolder.onlineLabel = (TextView) convertView.findViewById(R.id.tx_online);
            viewHolder.lookButton = (TextView) convertView.findViewById(R.id.lookTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SmartDeviceAdapter.ViewHolder) convertView.getTag();
        }

        IotDeviceBean iotDeviceBean = mData.get(position);
        // With an icon URL, Glide loads it and shows the placeholder until the image arrives.
        if (!TextUtils.isEmpty(iotDeviceBean.getSmallIcon())) {
            Glide.with(mContext).load(iotDeviceBean.getSmallIcon()).apply(RequestOptions.placeholderOf(R.mipmap.groupic_px_tx)).into(viewHolder.deviceImage);
        } else {
            // Clearing cancels any load still pending on a recycled ImageView, so an earlier
            // device's icon cannot replace the placeholder set next.
            Glide.with(mContext).clear(viewHolder.deviceImage);
            viewHolder.deviceImage.setImageResource(R.mipmap.groupic_px_tx);
        }
        // Both branches set every visual property, because a recycled row keeps whatever the
        // previous device left; alpha 100 out of 255 leaves an offline icon at about 39% opacity.
        if (!iotDeviceBean.isOnline()) {
            viewHolder.onlineLabel.setVisibility(View.GONE);
            viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.color1));
            viewHolder.deviceDesc.setTextColor(mContext.getResources().getColor(R.color.bdbdbd_color));
            viewHolder.deviceImage.setAlpha(100);
        } else {
            viewHolder.onlineLabel.setVisibility(View.VISIBLE);
            viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.a4a4_color));
            viewHolder.deviceDesc.setTextColor(mContext.getResources().getColor(R.color.color1));
            viewHolder.deviceImage.setAlpha(255);
        }
        viewHolder.deviceName.setText(iotDeviceBean.getName());
        viewHolder.deviceDesc.setText(iotDeviceBean.getRoom());
        // Only the final row shows the button: with 5 devices, position 4 gives 4 + 1 == 5, and
        // every other position hides it.
        if (getCount() == position + 1) {
            viewHolder.lookButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lookButton.setVisibility(View.GONE);
        }
        // A fresh listener replaces the old one on each bind; it does not use the position, and
        // with no network it shows a toast and returns without starting the activity.
        viewHolder.lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkAvalible(mContext)) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }
                Intent intent = new Intent(mContext, IotDeviceSupportActivity.class);
                intent.putExtra("platform", "mi");
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView deviceName;
        TextView deviceDesc;
        TextView onlineLabel;
        ImageView deviceImage;
        TextView lookButton;
    }

}
