/*
 * Lists the per-device results of one scene execution inside an entry row of SceneOperateAdapter.
 * setData copies the device logs. Each bind fills a row with the platform badge and background,
 * the device icon loaded through Glide, the device name, and a status icon with a result text. A
 * code of 0 counts as success; any other code shows the failure icon, a failure text with the
 * reason appended when one is given, and an error color.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.SceneDeviceLogBean;

import java.util.ArrayList;
import java.util.List;

public class SceneOperateChildAdapter extends RecyclerView.Adapter<SceneOperateChildAdapter.ViewHolder> {

    Context context;
    /**
     * The adapter's own copy of the logs; setData clears and refills it rather than keeping the
     * caller's list.
     */
    List<SceneDeviceLogBean> deviceLogs = new ArrayList<>();

    @Override
    public int getItemCount() {
        return deviceLogs.size();
    }

    public void setData(List<SceneDeviceLogBean> newData) {
        deviceLogs.clear();
        deviceLogs.addAll(newData);
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_device_icon)
        ImageView iv_device_icon;
        @BindView(R.id.iv_platform)
        ImageView iv_platform;
        @BindView(R.id.tv_device_name)
        TextView tv_device_name;
        @BindView(R.id.tv_reason)
        TextView tv_reason;
        @BindView(R.id.iv_switch)
        ImageView iv_switch;
        @BindView(R.id.rl_image)
        RelativeLayout rl_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SceneDeviceLogBean bean = deviceLogs.get(position);

        // Only "gree" and "mi" set the badge and background. For any other platform, the row
        // shows neither.
        holder.iv_platform.setImageDrawable(null);
        holder.rl_image.setBackground(null);
        // The clearing just above is needed because holders are recycled: without it, a row for
        // another platform would keep the badge and background of the row it showed before.
        if ("gree".equals(bean.getPlatform())) {
            holder.iv_platform.setImageResource(R.mipmap.cjhl_gree_ic);
            holder.rl_image.setBackground(context.getDrawable(R.drawable.shape_bg_gree));
        } else if ("mi".equals(bean.getPlatform())) {
            holder.iv_platform.setImageResource(R.mipmap.cjhl_mi_ic);
            holder.rl_image.setBackground(context.getDrawable(R.drawable.shape_bg_mi));
        }
        Glide.with(context).load(bean.getIcon()).into(holder.iv_device_icon);
        holder.tv_device_name.setText(bean.getName());

        // Cleared for the same recycling reason, because some operation values leave the text
        // unset in both branches below.
        holder.tv_reason.setText("");
        if (bean.getCode() == 0) {
            holder.iv_switch.setImageResource(R.mipmap.cjhl_opne_ok);
            // An operation other than "turn-on" or "turn-off" leaves the text empty, and only
            // its color is updated.
            if ("turn-on".equals(bean.getOperation())) {
                holder.tv_reason.setText("打开成功");
            } else if ("turn-off".equals(bean.getOperation())) {
                holder.tv_reason.setText("关闭成功");
            }
            holder.tv_reason.setTextColor(context.getResources().getColor(R.color.forgot_safety_pin_text_color));
        } else {
            holder.iv_switch.setImageResource(R.mipmap.cjhl_opne_notok);
            if ("turn-on".equals(bean.getOperation())) {
                // A fail reason that is null, empty, or the literal text "null" counts as missing,
                // and only the plain failure text is shown. A reason such as timeout is appended
                // after a hyphen, giving the failure text, then "-", then timeout.
                if (bean.getFailReason() == null||"".equals(bean.getFailReason())||"null".equals(bean.getFailReason())){
                    holder.tv_reason.setText("打开失败");
                }else {
                    holder.tv_reason.setText("打开失败-" + bean.getFailReason());
                }
            } else if ("turn-off".equals(bean.getOperation())) {
                if (bean.getFailReason() == null||"".equals(bean.getFailReason())||"null".equals(bean.getFailReason())){
                    holder.tv_reason.setText("关闭失败");
                }else {
                    holder.tv_reason.setText("关闭失败-" + bean.getFailReason());
                }
            }
            holder.tv_reason.setTextColor(context.getResources().getColor(R.color.color_charge_pile_error));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because onBindViewHolder needs it for drawables, colors and Glide;
        // RecyclerView always creates a holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_sceneoperatechild, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        return myViewHolder;
    }

    public interface onTitleClick {
        void onTitleClick(long executeTime);
    }
}
