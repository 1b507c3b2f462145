/*
 * Binds FeedsBackBean feedback entries into list rows, reusing views through a ViewHolder kept in
 * each row's tag. Each row shows the entry's update date and its content after
 * StringUtils.removeEnter. It also shows a reply state driven by sta: "0" shows the pending text
 * with the number marker hidden. "1" shows the replied text and shows the marker in a separate
 * colour only while isRead is "0".
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.FeedsBackBean;
import com.telvotor.wm.utils.StringUtils;

import java.util.List;

/**
 * @Description 意见反馈Adapter
 */
public class MineFeedBackListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so the count and the rows always follow the caller's current list.
     */
    private List<FeedsBackBean> mList;

    public MineFeedBackListAdapter(Context context, List<FeedsBackBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and view lookups happen only for a new row; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_mine_feed_back_list, null);
            holder.createTime = convertView.findViewById(R.id.tv_createTime);
            holder.replyState = convertView.findViewById(R.id.tv_replyState);
            holder.content = convertView.findViewById(R.id.tv_content);
            holder.number = convertView.findViewById(R.id.tv_number);
            // This uses the same id as replyState, so both fields point at one TextView, and only
            // replyStateText is written below.
            holder.replyStateText = convertView.findViewById(R.id.tv_replyState);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeedsBackBean bean = mList.get(position);
        // The time column shows the update date, not a creation date.
        holder.createTime.setText(bean.getUpdateDate());
        holder.content.setText(StringUtils.removeEnter(bean.getContent()));

        // A String switch throws NullPointerException when sta is null. A value other than "0" or
        // "1" matches no case, so the recycled row keeps the text, colour and marker visibility of
        // the entry it showed last.
        switch (bean.getSta()) {
            case "0": //  0 未回复  1 已回复
                holder.replyStateText.setText("待回复");
                holder.replyStateText.setTextColor(mContext.getResources().getColor(R.color.waite_reply_text_color));
                holder.number.setVisibility(View.GONE);
                break;
            case "1":
                holder.replyStateText.setText("已回复");
                // An isRead of "0" shows the number marker with the already_reply_no_see colour;
                // any other value hides the marker and uses the normal replied colour.
                if (bean.getIsRead().equals("0")) {
                    holder.number.setVisibility(View.VISIBLE);
                    holder.replyStateText.setTextColor(mContext.getResources().getColor(R.color.already_reply_no_see_text_color));
                } else {
                    holder.number.setVisibility(View.GONE);
                    holder.replyStateText.setTextColor(mContext.getResources().getColor(R.color.already_reply_text_color));
                }
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView createTime; //反馈时间
        TextView replyState; // 回复状态值
        TextView content;   // 反馈内容
        TextView number;
        TextView replyStateText; // 回复状态
    }
}
