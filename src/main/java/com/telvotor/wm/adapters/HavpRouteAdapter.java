/*
 * Lists PathInfo routes, showing a name, a state line, learning progress and a "use" button for
 * each. setData replaces the adapter's own copy of the list and redraws every row. The context is
 * captured from the parent in onCreateViewHolder, and bind relies on it for a color lookup, which
 * works because holders are created before they are bound. Pressing the use button sends the route
 * id and the state and name texts shown on the row to the optional callback.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hmisdk.PathInfo;
import com.telvotor.wm.R;

import java.util.ArrayList;
import java.util.List;

public class HavpRouteAdapter extends RecyclerView.Adapter<HavpRouteAdapter.MyViewHolder> {

    /**
     * The adapter keeps its own list. setData copies the elements in, so later changes to the
     * caller's list are not seen until setData is called again.
     */
    List<PathInfo> pathList = new ArrayList<>();

    Callback callback;
    /**
     * Assigned in onCreateViewHolder and read in bind.
     */
    Context context;


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public HavpRouteAdapter() {

    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    /**
     * The argument must be non-null, since addAll throws on null. notifyDataSetChanged then
     * rebinds every visible row.
     */
    public void setData(List<PathInfo> list) {
        this.pathList.clear();
        this.pathList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PathInfo info = pathList.get(position);
        // The name is cleared first, so the coded cases that set nothing (pathName "0" or "4" with
        // a pathID outside 2–6) show empty instead of a recycled name.
        holder.nameText.setText("");
        // pathName holds a code. "0" means 默认 and "4" means 其他, both only for ids 2–6. "1" gives
        // 线路 plus the 1-based position, so position 0 shows 线路1. "2" is 家 and "3" is 公司. Anything
        // else is shown as it is.
        if(info.pathName.equals("0")){
            if(info.pathID==2)holder.nameText.setText("默认");
            if(info.pathID==3)holder.nameText.setText("默认");
            if(info.pathID==4)holder.nameText.setText("默认");
            if(info.pathID==5)holder.nameText.setText("默认");
            if(info.pathID==6)holder.nameText.setText("默认");
        }else if(info.pathName.equals("1"))holder.nameText.setText("线路"+(1+position));
        else if(info.pathName.equals("2"))holder.nameText.setText("家");
        else if(info.pathName.equals("3"))holder.nameText.setText("公司");
        else if(info.pathName.equals("4")){
            if(info.pathID==2)holder.nameText.setText("其他");
            if(info.pathID==3)holder.nameText.setText("其他");
            if(info.pathID==4)holder.nameText.setText("其他");
            if(info.pathID==5)holder.nameText.setText("其他");
            if(info.pathID==6)holder.nameText.setText("其他");
        }
        else holder.nameText.setText(info.pathName);
        // State 1 shows the row fully enabled with the use button and with the progress hidden.
        if (info.state == 1) {
            holder.routeLayout.setEnabled(true);
            holder.nameText.setAlpha(1.0f);
            holder.routeStateText.setAlpha(1.0f);
            holder.routeProgressText.setAlpha(1.0f);
            holder.progressBar.setAlpha(1.0f);
            holder.useRouteButton.setVisibility(View.VISIBLE);
            holder.routeProgressText.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Learning is complete only at exactly 100. From 0 up to below 100, for example 42.5,
            // the text reads "已学习 42.5%" and the bar shows 42. Values outside 0–100 leave
            // visibility as an earlier bind left it.
            if (info.learnRate == 100f) {
                holder.useRouteButton.setVisibility(View.VISIBLE);
                holder.routeProgressText.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            } else if (info.learnRate >= 0f && info.learnRate < 100f) {
                holder.useRouteButton.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.routeProgressText.setVisibility(View.VISIBLE);
                holder.routeProgressText.setText("已学习 " + info.learnRate + "%");
                holder.progressBar.setProgress((int) info.learnRate);
            }

            // State 0 disables the row, dims it to half alpha and recolors the progress text. Any
            // other non-1 state restores full alpha and the colors saved in the holder.
            if (info.state == 0) {
                holder.routeLayout.setEnabled(false);
                holder.nameText.setAlpha(0.5f);
                holder.routeStateText.setAlpha(0.5f);
                holder.routeProgressText.setAlpha(0.5f);
                holder.progressBar.setAlpha(0.5f);
                holder.routeProgressText.setTextColor(context.getResources().getColor(R.color.white_button_press));

            } else {
                holder.routeLayout.setEnabled(true);
                holder.nameText.setAlpha(1.0f);
                holder.routeStateText.setAlpha(1.0f);
                holder.routeProgressText.setAlpha(1.0f);
                holder.progressBar.setAlpha(1.0f);
                holder.routeProgressText.setTextColor(holder.progressTextColors);
            }
        }
        String type;
        String nowStateStr;
        // Example: pathType 3, spaceType 1, state 1 and a distance of 12.6 give "出库| 固定车位|
        // 路线长度：13米". Without state 1, the distance part is omitted.
        if (info.pathType == 3) {
            type = "出库";
        } else {
            type = "入库";
        }
        if (info.spaceType == 1) {
            nowStateStr = type + "| " + "固定车位";
        } else {
            nowStateStr = type + "| " + "任意车位";
        }
        if(info.state == 1) {
            nowStateStr = nowStateStr + "| " + "路线长度：" + Math.round(info.pathDistance)+"米";
        }

        holder.routeStateText.setText(nowStateStr);

        // The texts are read from the holder at click time, so the callback receives what the row
        // is showing then.
        holder.useRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickListener(info.pathID, holder.routeStateText.getText().toString(),holder.nameText.getText().toString());
                }
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is refreshed on every creation from the parent, so bind can resolve
        // resources.
        context=parent.getContext();
        View mView = LayoutInflater.from(this.context).inflate(R.layout.adapter_havp_route, parent, false);

        return new MyViewHolder(mView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout routeLayout;
        ImageView routeImage;
        Button useRouteButton;
        TextView nameText;
        TextView routeStateText;
        TextView routeProgressText;
        ProgressBar progressBar;
        /**
         * The colors are saved at creation, before any bind recolors the text, so a recycled
         * holder can restore them.
         */
        ColorStateList progressTextColors;


        public MyViewHolder(View itemView) {
            super(itemView);
            routeLayout = itemView.findViewById(R.id.routeRel);
            routeImage = itemView.findViewById(R.id.imageView);
            useRouteButton = itemView.findViewById(R.id.useRouteBtn);
            nameText = itemView.findViewById(R.id.nameTv);
            routeStateText = itemView.findViewById(R.id.routeStateTv);
            routeProgressText = itemView.findViewById(R.id.route_progressTv);
            progressBar = itemView.findViewById(R.id.progressBar);
            progressTextColors = routeProgressText.getTextColors();
        }
    }

    public interface Callback {
        void clickListener(int havId, String state,String name);
    }
}
