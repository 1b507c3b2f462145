/*
 * Shows a list of slow-charge time slots and their electricity prices in a RecyclerView, where
 * each row is a swipe menu with a delete button. Each bean's edit flag decides whether the time
 * and price fields are clickable, show an edit icon, and allow swiping. Taps on the time, the
 * price or the delete button are passed by position to an optional OnSetSlowChargeInfoListener,
 * registered through setOnSetSlowChargeInfoListener. setList swaps in a new list reference and
 * redraws every row.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.SlowChargeBean;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.view.SwipeMenuLayout;

import java.util.List;

public class SlowChargeIntervalAdapter extends RecyclerView.Adapter<SlowChargeIntervalAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference and not copied. It may be null, which getItemCount treats as an empty
     * list.
     */
    private List<SlowChargeBean> list;
    private OnSetSlowChargeInfoListener onSlowChargeInfoListener;


    public SlowChargeIntervalAdapter(Context context, List<SlowChargeBean> list) {
        this.list = list;
        this.context = context;

    }

    /**
     * Builds colored HTML around the price and parses it into styled text; for price 0.8 the
     * result reads ¥ 0.8 元/度, with only the price in the accent color. From API level N (24) on,
     * fromHtml takes a mode flag; below that, the one-argument form is used.
     */
    private Spanned getPriceTxt(String price) {
        String str = "<font color=\"#000000\">¥ </font><font color=\"#0EC8B0\">" + price + "</font><font color=\"#000000\"> 元/度</font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT：html块元素之间使用一个换行符分隔
            return Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(str);
        }

    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public void setList(List<SlowChargeBean> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    public void setOnSetSlowChargeInfoListener(OnSetSlowChargeInfoListener listener) {
        this.onSlowChargeInfoListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SlowChargeBean bean = list.get(position);
        // Both branches set every part of the edit state, so a recycled row never keeps the state
        // of its previous bean.
        if (bean.isEdit()) {
            holder.txtTime.setEnabled(true);
            holder.txtFee.setEnabled(true);
            holder.swipemenulayout.setSwipeEnable(true);
            holder.txtTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.into_edit, 0);
            holder.txtFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.into_edit, 0);
        } else {
            holder.txtTime.setEnabled(false);
            holder.txtFee.setEnabled(false);
            holder.swipemenulayout.setSwipeEnable(false);
            holder.txtTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.txtFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
        holder.txtTimeTitle.setText(bean.getTimeTitle());
        holder.txtFeeTitle.setText(bean.getPriceTitle());

        // Both start and end must be positive for the time range to show; if either is 0 or less,
        // the placeholder prompt text appears instead.
        if (bean.getStartDate() > 0 && bean.getEndDate() > 0) {
            holder.txtTime.setText(bean.getStartTime() + "-" + bean.getEndTime());

        } else {
            holder.txtTime.setText("去设置");
        }
        if(StringUtils.isEmpty(bean.getPrice())){
            holder.txtFee.setText("去设置");
        }else {
            holder.txtFee.setText(getPriceTxt(bean.getPrice()));
        }
        // Listeners are set again on each bind and report the position this row had when it was
        // bound; with no listener registered, a tap does nothing.
        holder.txtTime.setOnClickListener(v -> {
            if (onSlowChargeInfoListener != null) onSlowChargeInfoListener.onPickTime(position);
        });
        holder.txtFee.setOnClickListener(v -> {
            if (onSlowChargeInfoListener != null) onSlowChargeInfoListener.onPickPrice(position);
        });
        holder.btnDelete.setOnClickListener(v -> {
            if (onSlowChargeInfoListener != null) onSlowChargeInfoListener.onDeleteInfo(position);
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the context passed to the constructor, not with the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_electricity_price_list, parent, false);
        return new MyViewHolder(view);

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTimeTitle, txtFeeTitle, txtTime, txtFee;
        private Button btnDelete;
        private SwipeMenuLayout swipemenulayout;

        public MyViewHolder(View view) {
            super(view);
            txtTimeTitle = view.findViewById(R.id.txt_time_title);
            txtFeeTitle = view.findViewById(R.id.txt_fee_title);
            txtTime = view.findViewById(R.id.txt_time);
            txtFee = view.findViewById(R.id.txt_fee);
            btnDelete = view.findViewById(R.id.btn_delete);
            swipemenulayout = view.findViewById(R.id.swipemenulayout);
        }
    }

    public interface OnSetSlowChargeInfoListener {

        void onPickTime(int position);

        void onPickPrice(int position);

        void onDeleteInfo(int position);
    }

}
