/*
 * Shows a scene execution log as a RecyclerView list of month headers and scene entries, where
 * each entry holds its own nested list of device results. setData copies the log beans, and each
 * bean's type chooses, through getItemViewType and onCreateViewHolder, between a header row and an
 * entry row. Header rows show the execute time as year and month, and report clicks with that time
 * to the onTitleClick listener given to the constructor. Entry rows show the scene name and a
 * month-day hour:minute time, and feed the bean's device logs into a new SceneOperateChildAdapter.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.SceneDeviceLogBean;
import com.telvotor.wm.bean.SceneLogBean;
import com.telvotor.wm.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SceneOperateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    onTitleClick titleClickListener;

    public interface onTitleClick {
        void onTitleClick(long executeTime);
    }

    ArrayList<SceneLogBean> items = new ArrayList<>();

    /**
     * Header text uses only the year and month of the execute time, so entries from the same month
     * get identical header text.
     */
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy-MM");
    /**
     * A type value of 1 selects a header row; any other value returned by SceneLogBean.getType
     * gets an entry row.
     */
    private static final int TITLE = 1;

    /**
     * Maps list positions to a selected flag; setData sets the flag to false for every index of
     * the new list.
     */
    Map<Integer, Boolean> selectionMap = new HashMap<>();
    private SimpleDateFormat sdf;

    public SceneOperateAdapter(onTitleClick listener) {
        this.titleClickListener = listener;
        sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type decides which holder class is created, which is what lets
        // onBindViewHolder tell the two row kinds apart with instanceof.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtils.d("onBindViewHolder");

        SceneLogBean sceneLogBean = items.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.txtDate.setText(yearFormatter.format(new Date(sceneLogBean.getExecuteTime())));
            // The listener is attached on every bind and replaces the one from the holder's
            // previous row, so a recycled header reports the time of its current bean.
            viewHolder.date_tv_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    titleClickListener.onTitleClick(sceneLogBean.getExecuteTime());
                }
            });
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.tv_name.setText(sceneLogBean.getSceneName());
            viewHolder.tv_date.setText(sdf.format(new Date(sceneLogBean.getExecuteTime())));

            List<SceneDeviceLogBean> deviceLogBeans = new ArrayList<>();
            deviceLogBeans.addAll(items.get(position).getSceneExecuteDeviceLogs());
            // A new child adapter and layout manager are made on every bind, so a recycled entry
            // row never shows the device list of the row it showed before.
            SceneOperateChildAdapter adapter = new SceneOperateChildAdapter();
            viewHolder.recylerView.setLayoutManager(new LinearLayoutManager(context));
            viewHolder.recylerView.setAdapter(adapter);
            adapter.setData(deviceLogBeans);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for the LinearLayoutManager made in onBindViewHolder; RecyclerView creates a
        // holder before binding it, so the field is set by then.
        context = parent.getContext();
        if (viewType == TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sceneoperate_section, parent, false);
            SceneOperateAdapter.TitleViewHolder titleViewHolder = new SceneOperateAdapter.TitleViewHolder(view);
            return titleViewHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item__sceneoperate_list, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            return itemViewHolder;
        }
    }

    public void setData(ArrayList<SceneLogBean> newData) {
        items.clear();
        items.addAll(newData);
        for (int i = 0; i < items.size(); i++) {
            selectionMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDate;
        private RelativeLayout date_tv_rel;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            date_tv_rel = (RelativeLayout) itemView.findViewById(R.id.date_tv_rel);
            txtDate = (TextView) itemView.findViewById(R.id.date_tv);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_circle_left)
        View view_circle_left;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.recylerView)
        RecyclerView recylerView;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
