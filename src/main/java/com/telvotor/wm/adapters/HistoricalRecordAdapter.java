/*
 * Shows authorization records with a name, a reformatted time, a mobile number, a scope, a status
 * and a validity period. An edit flag switches rows between swipe-to-delete and a checkbox column.
 * In edit mode a tap on the row toggles the checkbox and reports it. The re-authorize button saves
 * the record's mobile as JSON in shared preferences and opens the authorization screen with the
 * record's scope and time type. Delete and check events go to the optional listener with
 * positions. The adapter never changes mData itself.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.ThisAuthorizationUserActivity;
import com.telvotor.wm.bean.BtkBean;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.view.SwipeMenuLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalRecordAdapter extends RecyclerView.Adapter<HistoricalRecordAdapter.ViewHolder> {
    /**
     * This flag is read at bind and click time. setEdit does not notify, so the caller must
     * refresh the list for visible rows to switch mode.
     */
    private boolean isEdit;
    private Context mContext;
    private List<BtkBean> mData;
    public OnItemListener onItemListener;

    public HistoricalRecordAdapter(Context context, List<BtkBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    public boolean getEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return mData.size();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onDeleteChecked(int pos, boolean isCheck, int layoutPos);

        void onMsgDelete(int pos,int layoutPos);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BtkBean btkBean = mData.get(position);
        holder.nickNameText.setText(btkBean.getNickName());
        // Dashes in the stored time become dots. If parsing fails, the stored text is shown as
        // is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(btkBean.getLastUpdateDateStr());
            holder.authorizedTimeText.setText(sdf1.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.authorizedTimeText.setText(btkBean.getLastUpdateDateStr());
        }
        holder.mobileText.setText(btkBean.getMobile());
        // Only the last row shows the message layout.
        if (position == mData.size() - 1) {
            holder.messageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.messageLayout.setVisibility(View.GONE);
        }
        // Only a non-null, empty scope means bluetooth key plus vehicle position. A null or
        // non-empty scope means bluetooth key only. The same test sets hasPosition below.
        if (btkBean.getScope() != null && btkBean.getScope().size() == 0) {
            holder.authScopeText.setText("蓝牙钥匙/车辆位置显示");
        } else {
            holder.authScopeText.setText("蓝牙钥匙");
        }
        // The button is hidden on every bind and shown only for status "0" or "2". A null or
        // unrecognized status leaves the status text from an earlier bind.
        holder.reauthorizeButton.setVisibility(View.GONE);
        if (btkBean.getIsValid() != null) {
            if (btkBean.getIsValid().equals("1")) {
                holder.authStatusText.setText("有效");
            } else if (btkBean.getIsValid().equals("0")) {
                holder.authStatusText.setText("取消");
                holder.reauthorizeButton.setVisibility(View.VISIBLE);
            } else if (btkBean.getIsValid().equals("2")) {
                holder.authStatusText.setText("过期");
                holder.reauthorizeButton.setVisibility(View.VISIBLE);
            }
        }
        // A null or empty end time means the key never expires. Otherwise Long.valueOf requires
        // the converted start time to be a decimal number string, or it throws
        // NumberFormatException.
        if (TextUtils.isEmpty(btkBean.getValidEndTimeStr())) {
            holder.validTimeText.setText("长期");
        } else {
            String startTime = CameraUtil.getTime(btkBean.getValidStartTimeStr());
            String endTime = CameraUtil.getTime(btkBean.getValidEndTimeStr());
            long millis = Long.valueOf(startTime);
            holder.validTimeText.setText(CameraUtil.getStrTime2(startTime) + "-" + CameraUtil.getStrTime2(endTime));
        }
        holder.reauthorizeButton.setOnClickListener(v -> {
            JSONObject object = new JSONObject();
            try {
                object.put("mobile", btkBean.getMobile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedPreferencesUtil.instance().setAuthorizationUser(object.toString());
            Intent intent = new Intent(mContext, ThisAuthorizationUserActivity.class);
            intent.putExtra("hasPosition", btkBean.getScope() != null && btkBean.getScope().size() == 0);
            // The time type is 2 when an end time exists and 1 otherwise, matching the "长期" branch
            // above.
            intent.putExtra("authorizedTimeType", !TextUtils.isEmpty(btkBean.getValidEndTimeStr()) ? 2 : 1);
            mContext.startActivity(intent);
        });
        // Row taps do nothing unless a listener is set and edit mode is on. Each tap flips the
        // checkbox and reports the new state with the bind-time index and the current layout
        // position.
        holder.messageItemLayout.setOnClickListener(v -> {
            if (onItemListener == null)
                return;
            if (isEdit) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                onItemListener.onDeleteChecked(position, holder.checkBox.isChecked(), holder.getLayoutPosition());
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.menuLayout.quickClose();
                if (onItemListener != null) {
                    // getAdapterPosition may return NO_POSITION (-1) while an update is pending.
                    onItemListener.onMsgDelete(position, holder.getAdapterPosition());
                }
            }
        });

        // The checked state is restored from the record, so the caller must keep isCheck in step
        // for the checks to survive rebinding.
        holder.checkBox.setChecked(btkBean.isCheck());
        // Edit mode disables swiping, so the delete menu cannot open while the checkboxes are
        // visible.
        if(isEdit){
            holder.menuLayout.setSwipeEnable(false);
            holder.leftLayout.setVisibility(View.VISIBLE);
        }else{
            holder.menuLayout.setSwipeEnable(true);
            holder.leftLayout.setVisibility(View.GONE);
        }
        // A direct checkbox tap has already toggled the box, so its new state is reported
        // unchanged.
        holder.checkBox.setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onDeleteChecked(position,holder.checkBox.isChecked(),holder.getLayoutPosition());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nickNameText;
        TextView authorizedTimeText;
        TextView mobileText;
        TextView validTimeText;
        TextView authStatusText;
        TextView authScopeText;
        LinearLayout messageLayout;
        Button reauthorizeButton;
        CheckBox checkBox;
        private Button btn_delete;
        private SwipeMenuLayout menuLayout;
        LinearLayout leftLayout;
        LinearLayout messageItemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nickNameText = itemView.findViewById(R.id.au_name);
            authorizedTimeText = itemView.findViewById(R.id.authorized_time);
            mobileText = itemView.findViewById(R.id.au_number);
            validTimeText = itemView.findViewById(R.id.au_time);
            authStatusText = itemView.findViewById(R.id.au_status);
            authScopeText = itemView.findViewById(R.id.au_scope);
            messageLayout = itemView.findViewById(R.id.lin_msg);
            reauthorizeButton = itemView.findViewById(R.id.btn_re_authorize);
            checkBox = itemView.findViewById(R.id.chk_left);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            menuLayout = itemView.findViewById(R.id.swipemenulayout);
            leftLayout = itemView.findViewById(R.id.rl_left);
            messageItemLayout = itemView.findViewById(R.id.message_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_authorize_btk_listall, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so ids change whenever items move.
        return i;
    }
}
