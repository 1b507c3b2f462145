/*
 * Binds a list of car maintenance records. Each row shows the arrival date, mileage, dealer name,
 * the number of service items, and a grid of those items' contents. A row shows at most four
 * contents unless its entry in expandedStates is true. The arrow appears only on rows with more
 * than four items, and tapping it flips that row's entry and calls notifyDataSetChanged so getView
 * rebuilds the rows. setData must be called before the list asks for its count, because it
 * supplies beans and marks every position as collapsed.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.CarMaintainListBean;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarMaintainListAdapter extends BaseAdapter {
    private Context               context;
    /**
     * Each bind makes a new list for its row's grid adapter; the field holds the last one.
     */
    ArrayList<String>             remindItems      = new ArrayList<>();
    /**
     * Replaced on every getView, so it refers to the grid adapter of the most recently bound row.
     */
    CarMaintainRemindAdapter      remindAdapter;
    /**
     * Keyed by row position. setData sets false for each index, and the arrow click flips the
     * entry. getView reads it by position, so every position that is shown needs an entry.
     */
    Map<Integer, Boolean>         expandedStates   = new HashMap<>();
    /**
     * Null until setData runs; getCount dereferences it directly.
     */
    ArrayList<CarMaintainListBean> beans;

    public CarMaintainListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // Rows are inflated once and reused through the holder stored as the view's tag; the data
        // is rebound on every call.
        if (convertView == null) {
            vh = new ViewHolder();
            Log.e("输出position", ":" + position);
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_carmaintainlist, null);
            vh.dateText = (TextView) convertView.findViewById(R.id.maintain_Date_tv);
            vh.timeText = (TextView) convertView.findViewById(R.id.maintain_time_tv);
            vh.mileageText = (TextView) convertView.findViewById(R.id.maintain_Mileage_tv);
            vh.dealerNameText = (TextView) convertView.findViewById(R.id.dealerName_tv);
            vh.countText = (TextView) convertView.findViewById(R.id.maintain_count_tv);
            vh.topDivider = convertView.findViewById(R.id.view_top);
            vh.lineLayout = (RelativeLayout) convertView.findViewById(R.id.line_rel2);
            vh.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_lin);

            vh.gridView = (MyGridView) convertView.findViewById(R.id.gridview);// 提醒显示
            vh.arrowImage = (ImageView) convertView.findViewById(R.id.fastcheck_arrow_down);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // arrivalDate is a string of epoch milliseconds. It is parsed to a long and formatted as
        // yyyy-MM-dd for both date views.
        vh.timeText.setText("保养时间:  " + DateTimeUtil.getDateTimeFromMillisecond(Long.valueOf(Long.parseLong(beans.get(position).getArrivalDate())), "yyyy-MM-dd"));
        vh.dateText.setText(DateTimeUtil.getDateTimeFromMillisecond(Long.valueOf(Long.parseLong(beans.get(position).getArrivalDate())), "yyyy-MM-dd"));
        vh.mileageText.setText(beans.get(position).getArrivalOdo() + "公里");
        vh.dealerNameText.setText(beans.get(position).getDealerName());
        vh.countText.setText("保养内容" + beans.get(position).getServiceItemArrayList().size() + "项");
        // A new list per row, so the rows' grids never show another row's items.
        remindItems = new ArrayList<>();
        try {
            // A collapsed row stops after index 3; an expanded row takes every content. For
            // example, 6 items collapsed give the grid items 0 to 3.
            for (int i = 0; i < (beans.get(position).getServiceItemArrayList().size()); i++) {
                //只显示4项，其余的需要展开收缩
                if (i < 4 || expandedStates.get(position)) {
                    remindItems.add(beans.get(position).getServiceItemArrayList().get(i).getContent());
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With four or fewer items there is nothing to expand, so the arrow is hidden and the grid
        // gets the rounded-bottom background instead of the flat gray fill.
        if (beans.get(position).getServiceItemArrayList().size() > 4) {
            vh.arrowImage.setVisibility(View.VISIBLE);
            // The up image marks an expanded row and the down image a collapsed one.
            vh.arrowImage.setImageResource(Boolean.TRUE.equals(expandedStates.get(position)) ? R.mipmap.jiantou_fastcheck_000 : R.mipmap.fastcheck_arrow_down);
            vh.gridView.setBackgroundColor(context.getResources().getColor(R.color.fastcarmaintain_gray));
        }else{
            vh.gridView.setBackground(context.getResources().getDrawable(R.drawable.bg_round_gray_bottom));
            vh.arrowImage.setVisibility(View.GONE);

        }
        remindAdapter = new CarMaintainRemindAdapter(remindItems, context);
        vh.gridView.setAdapter(remindAdapter);

        final ViewHolder finalViewHolder = vh;
        // After the state flip, notifyDataSetChanged rebinds the visible rows, and getView
        // rebuilds this row's list from the new state. For example, a collapsed row of 6 then
        // shows all 6 contents with the up image.
        vh.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    remindItems.clear();
                    ArrayList<String> remindItems2 = new ArrayList<>();
                    if (expandedStates.get(position)) {//展开状态, 设置向下箭头 ，重置remindItems的值
                        finalViewHolder.arrowImage.setImageResource(R.mipmap.fastcheck_arrow_down);
                        for (int i = 0; i < beans.get(position).getServiceItemArrayList().size(); i++) {
                            if (i < 4) {
                                remindItems.add(beans.get(position).getServiceItemArrayList().get(i).getContent());
                            } else {
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < beans.get(position).getServiceItemArrayList().size(); i++) {
                            remindItems2.add(beans.get(position).getServiceItemArrayList().get(i).getContent());
                        }
                        finalViewHolder.arrowImage.setImageResource(R.mipmap.jiantou_fastcheck_000);
                    }
                    remindItems.addAll(remindItems2);
                    remindAdapter.notifyDataSetChanged();

                    // The flip comes after the branch above, because that branch reads the old
                    // state.
                    expandedStates.put(position, !expandedStates.get(position));
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The left line is 1 dp wide with a 3 dp left margin, and it takes the row's measured
        // height, which is known only after layout.
        vh.itemLayout.post(new Runnable() {//异步执行，因为需要等待item的数据加载完可以获取item的高度
            @Override
            public void run() {
                //获取item的高度

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(1), vh.itemLayout.getMeasuredHeight());
                params.setMargins(DisplayUtil.dip2px(3), 0, 0, 0);

                LogUtils.d("getHeight====" + vh.itemLayout.getMeasuredHeight() + "--" + vh.itemLayout.getHeight());
                vh.lineLayout.setLayoutParams(params);

            }
        });

        // The first row has no divider above it.
        if (position == 0) {
            vh.topDivider.setVisibility(View.GONE);
        } else {
            vh.topDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView timeText;
        TextView dateText;
        TextView mileageText;
        TextView dealerNameText;
        TextView countText;
        MyGridView gridView;
        View topDivider;
        LinearLayout itemLayout;
        RelativeLayout lineLayout;
        ImageView arrowImage;
    }

    /**
     * Every index of the new list starts collapsed. Entries for higher indexes left from an
     * earlier, longer list stay in the map.
     */
    public void setData(ArrayList<CarMaintainListBean> beans) {
        this.beans = beans;
        for (int i = 0; i < beans.size(); i++) {
            expandedStates.put(i, false);
        }
    }
}
