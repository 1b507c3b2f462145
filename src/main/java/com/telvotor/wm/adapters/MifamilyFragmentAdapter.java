/*
 * Binds a list of IotDeviceBean entries into list rows, reusing each row's inflated views through
 * a ViewHolder stored as the row's tag. Each row shows the device image, name and room, plus an
 * online or offline label. An online row shows either a running LoadingButton while the bean
 * reports loading, or a work-status icon chosen from the bean's work-status string. Only the last
 * row shows the lookText link, which opens IotDeviceSupportActivity with the platform extra "mi".
 * Tapping the status icon of a row whose work status is "3" passes that row's position to the
 * Callback given at construction.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.IotDeviceSupportActivity;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.LoadingButton;

import java.util.List;

/**
 * @Description: 米家数据适配器
 */
public class MifamilyFragmentAdapter extends BaseAdapter {
    /**
     * Receives the position of a tapped status icon, but only for rows whose work status is "3".
     * The call sits inside a try/catch, so a null callback ends with a printed stack trace rather
     * than a crash.
     */
    Callback workStatusCallback;

    public interface Callback {
        void callback(int position);
    }

    private Context mContext;
    /**
     * Held by reference and read on every getCount and getView, so a change to this list reaches
     * the screen only after the owner calls notifyDataSetChanged, as with any BaseAdapter.
     */
    private List<IotDeviceBean> mData;

    public MifamilyFragmentAdapter(Context context, List<IotDeviceBean> data, Callback workStatusCallback) {
        this.mContext = context;
        this.mData = data;
        this.workStatusCallback = workStatusCallback;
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
        // The id is just the position, so an id does not follow a device if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row gets its cached
        // holder back from the tag. Every bind below therefore sets each view's state both ways,
        // so nothing is left over from the row's previous device.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_mifamily_fragment, null);
            holder = new ViewHolder();
            holder.deviceDesc = (TextView) convertView.findViewById(R.id.tv_deviceDesc);
            holder.deviceName = (TextView) convertView.findViewById(R.id.tv_deviceName);
            holder.deviceImage = (ImageView) convertView.findViewById(R.id.iv_deviceImage);
            holder.onlineText = (TextView) convertView.findViewById(R.id.tx_online);
            holder.lookText = (TextView) convertView.findViewById(R.id.lookTv);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.status_lin);
            holder.deviceStatusImage = (ImageView) convertView.findViewById(R.id.device_status_iv);
            holder.deviceStatusText = (TextView) convertView.findViewById(R.id.device_status_tv);
            holder.loadButton = (LoadingButton) convertView.findViewById(R.id.loadBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.deviceImage.setBackground(mContext.getDrawable(R.drawable.shape_bg_mi));
        final IotDeviceBean deviceBean = mData.get(position);

        // A non-empty small-icon URL is loaded by Glide with the placeholder shown meanwhile.
        // Otherwise any pending Glide request on this reused ImageView is cleared first, so a late
        // load for the row's previous device cannot overwrite the placeholder.
        if (!TextUtils.isEmpty(deviceBean.getSmallIcon()))
            Glide.with(mContext).load(deviceBean.getSmallIcon()).apply(RequestOptions.placeholderOf(R.mipmap.groupic_px_tx)).into(holder.deviceImage);
        else {
            Glide.with(mContext).clear(holder.deviceImage);
            holder.deviceImage.setImageResource(R.mipmap.groupic_px_tx);
        }

        // With 5 devices only position 4 satisfies 4 + 1 == 5, so the link appears once, under the
        // final row.
        if(position+1 == getCount()){
            holder.lookText.setVisibility(View.VISIBLE);
        } else {
            holder.lookText.setVisibility(View.GONE);
        }

        holder.lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtil.isFastDoubleClick(1000L) returns true, the tap is dropped before
                // the network check.
                if (ClickUtil.isFastDoubleClick(1000L)) return;

                // With no network, a toast asks the user to check the connection and nothing is
                // opened.
                if (!NetUtil.isNetworkAvalible(mContext)) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }

                Intent intent = new Intent(mContext, IotDeviceSupportActivity.class);
                intent.putExtra("platform", "mi");
                mContext.startActivity(intent);
            }
        });

        // The online branch shows the status area. The bean's loading flag then decides between
        // the spinner and the status icon, and the other one is hidden.
        if (deviceBean.isOnline()) {
            holder.onlineText.setVisibility(View.VISIBLE);
            holder.onlineText.setText("在线");
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.onlineText.setTextColor(mContext.getResources().getColor(R.color.forgot_safety_pin_text_color));
            if (deviceBean.isLoading()) {
                holder.deviceStatusImage.setVisibility(View.GONE);
                holder.deviceStatusText.setVisibility(View.GONE);
                // The button is initialised and its miJia flag set before setLoading(true) starts
                // it.
                holder.loadButton.initLoadingBtn();
                holder.loadButton.miJia = true;
                holder.loadButton.setLoading(true);
            } else {
                holder.loadButton.setLoading(false);
                holder.deviceStatusImage.setVisibility(View.VISIBLE);
                holder.deviceStatusText.setVisibility(View.VISIBLE);
                try {
                    // The work statuses "1" and "2" show only the open or close image, with the
                    // error text hidden. Any other value, including null, shows the error image
                    // together with the err text set further down. Comparing against the literal
                    // keeps a null work status from throwing.
                    if ("1".equals(deviceBean.getWorkStatus())) {
                        holder.deviceStatusText.setVisibility(View.GONE);
                        holder.deviceStatusImage.setImageResource(R.mipmap.cjhl_device_open);
                    } else if ("2".equals(deviceBean.getWorkStatus())) {
                        holder.deviceStatusText.setVisibility(View.GONE);
                        holder.deviceStatusImage.setImageResource(R.mipmap.cjhl_device_close);
                    } else {
                        holder.deviceStatusImage.setImageResource(R.mipmap.cjhl_device_error);
                        holder.deviceStatusText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An offline row makes the status area INVISIBLE rather than GONE, so the area keeps
            // its space and the row height does not change. Any running spinner is also stopped.
            holder.onlineText.setVisibility(View.VISIBLE);
            holder.onlineText.setText("离线");
            holder.statusLayout.setVisibility(View.INVISIBLE);
            holder.loadButton.setLoading(false);
            holder.onlineText.setTextColor(mContext.getResources().getColor(R.color.c5c5c5));
        }
        holder.deviceName.setText(deviceBean.getName());
        holder.deviceDesc.setText(deviceBean.getRoom());
        // The err text is written for every row, but it is visible only in the error-status case
        // above.
        holder.deviceStatusText.setText(deviceBean.getErr());

        // This listener captures the deviceBean and position of the current bind and is replaced
        // on each rebind. A recycled row therefore never reports a stale position, and a tap on
        // status "1" or "2" does nothing.
        holder.deviceStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ("3".equals(deviceBean.getWorkStatus())) {
                        workStatusCallback.callback(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView deviceDesc;
        TextView deviceName;
        ImageView deviceImage;
        TextView onlineText;
        TextView lookText;
        LinearLayout statusLayout;
        ImageView deviceStatusImage;
        TextView deviceStatusText;
        LoadingButton loadButton;
    }
}
