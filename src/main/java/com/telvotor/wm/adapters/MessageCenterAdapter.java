/*
 * Shows message-center entries with a read dot, icon, title, content and a date label, and reports
 * taps, checks and deletions to an OnItemListener by position. The isEdit flag picks the row mode.
 * In edit mode the left checkbox is shown, swiping is off and a tap toggles the check. Otherwise
 * the swipe delete menu works, and when the network is available a tap goes to the read, feed or
 * rescue callbacks. Binding itself reports unread non-feed messages as read. The context is cast
 * to Activity for navigation, so it has to be one.
 */
package com.telvotor.wm.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.MineFeedBackActivity;
import com.telvotor.wm.bean.MessageBean;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MyViewHolder> {
    private Context context;
    private List<MessageBean> list;
    private boolean isEdit;

    public MessageCenterAdapter(Context context, List<MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm in the default time zone, with a new
     * SimpleDateFormat on each call.
     */
    private String formatHour(long times) {
        Date date = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }


    /**
     * Like formatHour but yields yyyy-MM-dd, the fixed layout that the date label in
     * onBindViewHolder slices by index.
     */
    private String formatTime(long times) {
        Date date = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_center_swipe, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Only stores the flag. Rows show the new mode once they are rebound, which this setter does
     * not request.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }


    public interface OnItemListener {
        void onItemClickFeed(int position);               //意见反馈跳转

        void onAlreadyRead(MessageBean msgItem);                        //已读

        /**
         * Receives the bound position, the new checked state and the holder's layout position at
         * click time.
         */
        void onDeleteChecked(int position, boolean isChecked, int layoutPosition);      //选中删除

        void onItemClickAlreadyRead(int position);                //正常消息点击已读

        void onMsgDelete(int position, int adapterPosition);                         //删除

        void onItemClickRescue(int position);       //救援消息跳转
    }


    /**
     * Caches the row's views, looked up once when the row is inflated.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox chkLeft;

        private ImageView iv;
        private TextView title, content;
        private ImageView icon;
        private TextView tv;
        private TextView data;
        private TextView hour_minute;

        private Button btn_delete;
        private SwipeMenuLayout menuLayout;

        private LinearLayout linear_edit;
        private LinearLayout message_item;
        private LinearLayout linearLeft;

        private LinearLayout linearContent;

        public MyViewHolder(View itemView) {
            super(itemView);

            chkLeft = (CheckBox) itemView.findViewById(R.id.chk_left);
            iv = itemView.findViewById(R.id.red_dot);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            icon = itemView.findViewById(R.id.img);
            tv = itemView.findViewById(R.id.btn_go);
            data = itemView.findViewById(R.id.data);
            hour_minute = itemView.findViewById(R.id.hour_minute);

            btn_delete = itemView.findViewById(R.id.btn_delete);
            menuLayout = itemView.findViewById(R.id.swipemenulayout);
            linearLeft = itemView.findViewById(R.id.rl_left);
            linearContent = (LinearLayout) itemView.findViewById(R.id.linear_content);

            message_item = itemView.findViewById(R.id.message_item);
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MessageBean bean = list.get(position);

        // A red dot marks messages whose read status is 0.
        if (bean.getReadStatus() == 0) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.INVISIBLE);
        }
        // Unread messages other than the feed type are reported as read as soon as they are bound,
        // and again on every rebind while the bean still reads 0. Feed messages stay unread until
        // a tap reports them.
        if (bean.getReadStatus() == 0 && !bean.getVtype().equals("feed")) {
            if (onItemListener != null) {
                onItemListener.onAlreadyRead(bean);
            }
        }


        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());

        // The go button is hidden on each bind and shown below only for feed messages, because
        // rows are recycled. Its click opens MineFeedBackActivity.
        holder.tv.setVisibility(View.GONE);

        holder.tv.setOnClickListener(v -> {
            SwitchActivityUtil.gotoPage((Activity) context, MineFeedBackActivity.class);
        });

        // A non-empty icon URL is loaded with Glide, showing the default mipmap as a placeholder.
        // Otherwise that mipmap is set directly, so a recycled row does not keep an older icon.
        if (!bean.getIcon().equals("")) {
            Glide.with(context).load(bean.getIcon())
                    .apply(RequestOptions.placeholderOf(R.mipmap.group_6ic_2px)).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.group_6ic_2px);
        }

        // Feed messages replace the stored title and content with a fixed reply notice.
        if (bean.getVtype().equals("feed")) {
            holder.title.setText("互动消息");
            holder.content.setText("您有新的消息回复，请查看！ ");
            holder.tv.setVisibility(View.VISIBLE);

        }

        long times = bean.getCreateDate();
        String curData = formatTime(System.currentTimeMillis());
        String createData = formatTime(times);
        String msgHour = formatHour(times);
        // Both dates use yyyy-MM-dd. Equal strings mean today. An equal first four characters mean
        // the same year, and characters 5 to 10 give MM-dd. Any other year shows the full date.
        if (curData.equals(createData)) {
            holder.data.setText("今天");
        } else if (curData.substring(0, 4).equals(createData.substring(0, 4))) {
            holder.data.setText(createData.substring(5, 10));
        } else {
            holder.data.setText(createData);
        }
        holder.hour_minute.setText(msgHour);

        holder.message_item.setOnClickListener(v -> {
            if (onItemListener == null) {
                return;
            }
            // In edit mode a tap on the row flips the checkbox, just as tapping the box does, and
            // reports the new state; the bean itself is not changed here.
            if (isEdit) {
                holder.chkLeft.setChecked(!holder.chkLeft.isChecked());
                onItemListener.onDeleteChecked(position, holder.chkLeft.isChecked(), holder.getLayoutPosition());
            } else {

                // Outside edit mode the network is checked first. A visible red dot triggers the
                // read callback. Then the type picks the feed callback, or the rescue callback
                // only for a mov_warning subtype; other types get only the read callback.
                if (NetUtil.isNetworkAvalible(context)) {

                    if (holder.iv.getVisibility() == View.VISIBLE) {
                        onItemListener.onItemClickAlreadyRead(position);
                    }

                    if (bean.getVtype().equals("feed")) {
                        onItemListener.onItemClickFeed(position);

                    } else if (bean.getVtype().equals("rescue") && bean.getSubtype().equals("mov_warning")) {
                        onItemListener.onItemClickRescue(position);
                    }
                } else
                    WMToast.showWMToast("网络不可用");
            }
        });

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu is closed first. Both the position captured at bind time and the
                // holder's current adapter position are passed, because the two can differ after
                // earlier removals.
                holder.menuLayout.quickClose();
                if (onItemListener != null) {
                    onItemListener.onMsgDelete(position, holder.getAdapterPosition());
                }

            }
        });


        // The check state comes from the bean on each bind, so a recycled holder does not show the
        // previous row's check.
        holder.chkLeft.setChecked(bean.isCheck());
        if (isEdit) {
            // Swiping is off in edit mode, so a row can only be selected, not swiped open.
            holder.menuLayout.setSwipeEnable(false);
            holder.linearLeft.setVisibility(View.VISIBLE);

        } else {
            holder.menuLayout.setSwipeEnable(true);
            holder.linearLeft.setVisibility(View.GONE);
        }
        // The checkbox has already toggled itself when this runs, so its current state is the new
        // one.
        holder.chkLeft.setOnClickListener(v -> {
            if (onItemListener == null)
                return;
            onItemListener.onDeleteChecked(position, holder.chkLeft.isChecked(), holder.getLayoutPosition());
        });
    }


}
