/*
 * Lists smart-home devices as swipeable rows showing an icon, a platform badge, name, room and an
 * on/off scene operation. The caller supplies the list and a callBackData through setData(list,
 * callback). Deleting a row removes it locally and hands the shortened list back. Tapping the
 * status opens ChooseOpenOrCloseDialog, and the chosen operation is reported with the row
 * position. The adapter only passes the choice on and does not write the operation itself.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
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
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.view.ChooseOpenOrCloseDialog;
import com.telvotor.wm.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class EditCarFamilyAdapter extends RecyclerView.Adapter<EditCarFamilyAdapter.ViewHolder> {
    /**
     * The two-argument setData replaces this list with a new one, so a reference taken earlier no
     * longer tracks the adapter.
     */
    List<IotDeviceBean> devices = new ArrayList<>();
    Context context;
    /**
     * Set only by setData(list, callback). It must be set before any delete or state choice, since
     * both call it directly.
     */
    callBackData callback;

    public EditCarFamilyAdapter(Context context) {
        this.context = context;
    }

    public interface callBackData {
        void callBak(List<IotDeviceBean> devices);
        void ChangeState(int position,String state);

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Copies into the existing list and leaves the current callback untouched.
     */
    public void setData(List<IotDeviceBean> list) {
        devices.clear();
        devices.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IotDeviceBean iotDeviceBean = devices.get(position);
        holder.swipeMenuLayout.setSwipeEnable(true);
        // Only "mi" and "gree" set the badge and background; other platforms show neither.
        holder.typeIcon.setImageDrawable(null);
        holder.device_iv.setBackground(null);
        if ("mi".equals(iotDeviceBean.getPlatform())) {
            holder.typeIcon.setImageResource(R.mipmap.cjhl_mi_ic);
            holder.device_iv.setBackground(context.getDrawable(R.drawable.shape_bg_mi));
        } else if ("gree".equals(iotDeviceBean.getPlatform())) {
            holder.typeIcon.setImageResource(R.mipmap.cjhl_gree_ic);
            holder.device_iv.setBackground(context.getDrawable(R.drawable.shape_bg_gree));
        }
        // The icon is loaded into the same view whose background was set above, so the platform
        // shape shows behind it.
        Glide.with(context).load(iotDeviceBean.getSmallIcon()).into(holder.device_iv);
        holder.name_tv.setText(iotDeviceBean.getName());
        holder.room_tv.setText(iotDeviceBean.getRoom());
        // Only "turn-on" and "turn-off" set the status text; any other operation leaves it empty.
        holder.device_status_tv.setText("");
        if ("turn-on".equals(iotDeviceBean.getSceneOperation())) {
            holder.device_status_tv.setText("打开");
        } else if ("turn-off".equals(iotDeviceBean.getSceneOperation())) {
            holder.device_status_tv.setText("关闭");
        }
        holder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the first element equal to this bean rather than an index, then rebinds
                // all rows and passes the updated list to the callback.
                devices.remove(iotDeviceBean);
                notifyDataSetChanged();
                callback.callBak(devices);
            }
        });

        holder.device_status_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // album maps to turn-off and pictures to turn-on. The reported position is the one
                // captured when this row was bound.
                ChooseOpenOrCloseDialog dialog = new ChooseOpenOrCloseDialog(context);
                dialog.setClicklistener(new ChooseOpenOrCloseDialog.ClickListenerInterface() {
                    @Override
                    public void album() {
                        callback.ChangeState(position,"turn-off");
                    }

                    @Override
                    public void pictures() {
                        callback.ChangeState(position,"turn-on");

                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Takes the context from the parent on each create, replacing the one given to the
        // constructor.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_editcarfamily, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<IotDeviceBean> devices, callBackData callback) {
        this.callback = callback;
        this.devices = new ArrayList<>();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.swipemenulayout)
        SwipeMenuLayout swipeMenuLayout;
        @BindView(R.id.device_iv)
        ImageView device_iv;
        @BindView(R.id.name_tv)
        TextView name_tv;
        @BindView(R.id.delete_tv)
        TextView delete_tv;
        @BindView(R.id.room_tv)
        TextView room_tv;
        @BindView(R.id.typeIcon)
        ImageView typeIcon;
        @BindView(R.id.device_status_tv)
        TextView device_status_tv;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the EditCarFamilyAdapter$ViewHolder_ViewBinding
            // class.
            ButterKnife.bind(this, itemView);
        }
    }
}
