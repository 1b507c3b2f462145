/*
 * Shows IotCategoryBean entries as category rows, styles each row by its selected flag, and passes
 * the tapped row's position to the listener given at construction. The adapter never changes the
 * selected flags itself. The highlight moves only when the code that handles onItemClick updates
 * the beans and refreshes the adapter.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.IotCategoryBean;
import com.telvotor.wm.utils.ClickUtil;

import java.util.ArrayList;

public class IotCategoryAdapter extends RecyclerView.Adapter<IotCategoryAdapter.ViewHolder> {

    private Context context;
    private ArrayList<IotCategoryBean> categoryList = new ArrayList<>();
    onItemClickListener itemClickListener;

    /**
     * Stores the caller's list reference in place of the empty list the field starts with, so
     * getItemCount and onBindViewHolder see later changes to that list.
     */
    public IotCategoryAdapter(Context context, ArrayList categoryList, onItemClickListener itemClickListener) {
        this.context = context;
        this.categoryList = categoryList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Context.getColor exists only from API 23, which this marker declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.tv_category.setText(categoryList.get(position).getDeviceTypeCh());

        // Both branches set the row background, the text color and the marker background, so a
        // recycled row never keeps the other state's style.
        if (categoryList.get(position).isSelected()) {
            holder.rl_category.setBackground(context.getDrawable(R.color.color_category_background));
            holder.tv_category.setTextColor(context.getColor(R.color.forgot_safety_pin_text_color));
            holder.view_category.setBackground(context.getDrawable(R.color.forgot_safety_pin_text_color));

        } else {
            holder.rl_category.setBackground(context.getDrawable(R.color.white));
            holder.tv_category.setTextColor(context.getColor(R.color.color1));
            holder.view_category.setBackground(context.getDrawable(R.color.color_line_color));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped when ClickUtil.isFastDoubleClick(1000L) returns true.
                if (ClickUtil.isFastDoubleClick(1000L)) {
                    return;
                }
                // position is the value captured at bind time. The listener is called without a
                // null check, so the constructor must receive a non-null one.
                itemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public IotCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets layout params from the
        // parent while RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_recyclerview, parent, false);

        return new ViewHolder(view);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_category)
        TextView tv_category;

        @BindView(R.id.view_category)
        View view_category;

        @BindView(R.id.rl_category)
        RelativeLayout rl_category;


        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the three @BindView fields through the matching ViewBinding
            // class.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
