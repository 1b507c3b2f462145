/*
 * Binds a list of IoT devices to a RecyclerView, showing each device's small icon loaded through
 * Glide. setData replaces the adapter's own copy of the list and redraws every row. The context is
 * taken from the parent in onCreateViewHolder, which RecyclerView calls before any bind, and
 * onBindViewHolder then uses it for the Glide request.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.IotDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class SceneFragmentAdapter extends RecyclerView.Adapter<SceneFragmentAdapter.MyViewHolder> {

    Context context;

    List<IotDeviceBean> devices = new ArrayList<>();

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Copies the given elements into the internal list, so later changes to mData don't reach the
     * adapter until setData is called again.
     */
    public void setData(List<IotDeviceBean> mData) {
        devices.clear();
        devices.addAll(mData);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Glide.with(context).load(devices.get(position).getSmallIcon()).into(holder.image);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_scenefragment, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
}
