/*
 * Lists charge records grouped under section titles in a RecyclerView. Each bean's type picks its
 * row: type 1 inflates a title row and any other type inflates a record row. A record row shows
 * whether the charge was fast or slow, its creation, start and end times, the fee or a prompt to
 * enter one, the energy rounded to one decimal, and the duration in whole minutes. Clicks go to an
 * optional OnChargeRecordItemClick: titles pass the bean's creation time, and records pass the
 * position and the bean.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.ChargeRecordListBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DailyInquiriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChargeRecordListBean> list;// 信息集合
    private Context context;
    /**
     * Full date and time, used for start and end; sdf gives month-day time for the creation time.
     * Both are given epoch milliseconds as a long, which DateFormat accepts as a Number.
     */
    private SimpleDateFormat yearFormatter;
    private SimpleDateFormat sdf;
    private OnChargeRecordItemClick onChargeRecordItemClick;


    public DailyInquiriesListAdapter(Context context, List<ChargeRecordListBean> list) {
        this.context = context;
        this.list = list;
        sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        yearFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }


    /**
     * Turns milliseconds into seconds and drops the seconds within the minute, so the result is a
     * whole-minute count in seconds. For example, 125300 ms becomes 125 s, and removing the 5 s
     * leaves 120.
     */
    private long removalMilliseconds(long date) {
        long totalSeconds = date / 1000; // 毫秒变成秒
        long seconds = totalSeconds % 60;  // 获取秒
        totalSeconds -= seconds;
        return totalSeconds;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binding or view-type lookup happens.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is passed straight to onCreateViewHolder as viewType.
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ChargeRecordListBean bean = list.get(position);
        // The row's view keeps the bean it shows.
        viewHolder.itemView.setTag(bean);// 保存对象
        if (viewHolder instanceof TitleViewHolder) {
            ((TitleViewHolder) viewHolder).txtDate.setText(bean.getSectionName());
            ((TitleViewHolder) viewHolder).txtDate.setOnClickListener(view -> {
                if (onChargeRecordItemClick != null) {
                    // The section's creation time is passed on as the begin time.
                    onChargeRecordItemClick.onTitleClick(bean.getCreateDate());
                }
            });
        } else {
            Resources resources = viewHolder.itemView.getContext().getResources();
            // Charging type 1 is fast charge and any other value is slow; the label, its drawable
            // and the large icon all follow that choice.
            if (bean.getChargingType() == 1) {
                ((ItemViewHolder) viewHolder).txtChargeType.setText("快充");

                Drawable drawable = resources.getDrawable(R.mipmap.quick_charge_icon);
                ((ItemViewHolder) viewHolder).txtChargeType.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                ((ItemViewHolder) viewHolder).imgChargeType.setImageResource(R.mipmap.quick_charge);
            } else {
                ((ItemViewHolder) viewHolder).txtChargeType.setText("慢充");
                Drawable drawable = resources.getDrawable(R.mipmap.slow_charge_icon);
                ((ItemViewHolder) viewHolder).txtChargeType.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                ((ItemViewHolder) viewHolder).imgChargeType.setImageResource(R.mipmap.slow_charge);
            }

            ((ItemViewHolder) viewHolder).txtCreateDate.setText(sdf.format(bean.getCreateDate()));
            ((ItemViewHolder) viewHolder).txtStartDate.setText("开始时间:" + yearFormatter.format(bean.getStartDate()));
            ((ItemViewHolder) viewHolder).txtEndDate.setText("结束时间:" + yearFormatter.format(bean.getEndDate()));
            // With no fee, a hint-colored prompt is shown instead, and its wording depends on the
            // charging type.
            if (bean.getElectricityFee() != null) {
                ((ItemViewHolder) viewHolder).txtElectricityFee.setText("¥" + bean.getElectricityFee() + "元");
                ((ItemViewHolder) viewHolder).txtElectricityFee.setTextColor(resources.getColor(R.color.black));

            } else {
                if (bean.getChargingType() == 1){
                    ((ItemViewHolder) viewHolder).txtElectricityFee.setText("请手动添加");
                }else{
                    ((ItemViewHolder) viewHolder).txtElectricityFee.setText("请手动设置");
                }
                ((ItemViewHolder) viewHolder).txtElectricityFee.setTextColor(resources.getColor(R.color.hint_color));
            }

            //充电量显示
            BigDecimal bigDecimal = BigDecimal.valueOf(bean.getTotalElectricity());
            // BigDecimal.valueOf works from the double's decimal text, so rounding half up to one
            // place turns 12.35 into 12.4.
            double oldValue = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            ((ItemViewHolder) viewHolder).txtTotalElectricity.setText(String.valueOf(oldValue));


            //充电时长
            long totalTime = (removalMilliseconds(bean.getEndDate()) - removalMilliseconds(bean.getStartDate())) / 60;// 单位:分钟
            // Both ends are cut to whole minutes before subtracting. For example, 10:00:50 to
            // 11:05:10 becomes 10:00 to 11:05, which is 65 minutes, so hour is 1 and minute is 5.
            long hour = (long) Math.floor(totalTime / 60);
            long minute = totalTime % 60;
            // Zero parts are left out: 65 gives hours and minutes, 120 gives only hours, and under
            // 60, including 0, gives only minutes.
            if (hour > 0 && minute > 0) {
                ((ItemViewHolder) viewHolder).txtChargeDuration.setText(hour + "小时" + minute + "分钟");
            } else if (hour > 0) {
                ((ItemViewHolder) viewHolder).txtChargeDuration.setText(hour + "小时");
            } else {
                ((ItemViewHolder) viewHolder).txtChargeDuration.setText(minute + "分钟");
            }
            ((ItemViewHolder) viewHolder).itemView.setOnClickListener(view -> {
                if (onChargeRecordItemClick != null) {
                    // The position is the one captured when this row was bound.
                    onChargeRecordItemClick.onItemClick(position,bean);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // type 1 is a section title
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_charge_record_section, viewGroup, false);
            return new TitleViewHolder(view);
        }
        // Every viewType other than 1 gets a record row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_charge_record_list, viewGroup, false);
        return new ItemViewHolder(view);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDate;//显示的日期

        public TitleViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txt_date);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCreateDate;// 创建时间
        private TextView txtChargeType;// 充电类型
        private TextView txtStartDate;// 开始时间
        private TextView txtEndDate;// 结束时间
        private TextView txtChargeDuration;// 充电时长
        private TextView txtElectricityFee;// 电费
        private ImageView imgChargeType;//充电类型图标
        private LinearLayout linearAddFee;//添加电费
        private TextView txtTotalElectricity;//充电量

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtChargeType = (TextView) itemView.findViewById(R.id.txt_charge_type);
            txtCreateDate = (TextView) itemView.findViewById(R.id.txt_create_date);
            txtStartDate = (TextView) itemView.findViewById(R.id.txt_start_date);
            txtEndDate = (TextView) itemView.findViewById(R.id.txt_end_date);
            txtChargeDuration = (TextView) itemView.findViewById(R.id.txt_charge_duration);
            txtElectricityFee = (TextView) itemView.findViewById(R.id.txt_electricity_fee);
            imgChargeType = (ImageView) itemView.findViewById(R.id.img_charge_type);
            linearAddFee = (LinearLayout) itemView.findViewById(R.id.linear_add_fee);
            txtTotalElectricity = (TextView) itemView.findViewById(R.id.txt_total_electricity);
        }
    }

    /**
     * Optional; with no listener set, clicks on titles and records do nothing.
     */
    public void setChargeRecordItemClick(OnChargeRecordItemClick onChargeRecordItemClick) {
        this.onChargeRecordItemClick = onChargeRecordItemClick;
    }

    /**
     * onTitleClick gets a section's creation time in epoch milliseconds; onItemClick gets the
     * bound position and the record bean.
     */
    public interface OnChargeRecordItemClick {
        void onItemClick(int position,ChargeRecordListBean bean);

        void onTitleClick(long beginTime);
    }
}
