/*
 * Binds a list of BtkBean records into RecyclerView rows and forwards button taps to one listener.
 * onBindViewHolder fills each row with the nickname, the reformatted update time, the mobile
 * number, a scope label, validity and issuing-status labels, and either a fixed label or a
 * start-end period. The list is kept by the reference the constructor receives, so getItemCount
 * and binding always see its current contents. The click handlers call the listener directly, so
 * setAuthorizeUserlistener must be called before any row can be tapped.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.BtkBean;
import com.telvotor.wm.utils.CameraUtil;

import cz.msebera.android.httpclient.util.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AuthorizeUserAdapter extends RecyclerView.Adapter<AuthorizeUserAdapter.ViewHolder>{

    private Context mContext;
    private List<BtkBean> btkBeans;
    /**
     * Stays null until setAuthorizeUserlistener is called; the three click handlers in
     * onBindViewHolder are its only users.
     */
    private AuthorizeUserAdapterInterface authorizeUserAdapterInterface;

    public AuthorizeUserAdapter(Context mContext, List<BtkBean> btkBeans) {
        this.mContext = mContext;
        this.btkBeans = btkBeans;
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so a change to the list needs a matching notify call before
        // the RecyclerView sees it.
        return btkBeans.size();
    }

    public interface AuthorizeUserAdapterInterface {
        /**
         * hasPosition is true only when the row's scope is non-null and empty. type is 0 when the
         * row's type is null, 1 when it is "0", and 2 otherwise.
         */
        void modify(String phone, boolean hasPosition, int type);

        /**
         * Receives the row's account open id and vin exactly as the bean returns them.
         */
        void accountData(String accountOpenId, String vin);

        /**
         * Receives the adapter position the row had when it was bound, not a record id.
         */
        void againIssued(int position);
    }

    public void setAuthorizeUserlistener(AuthorizeUserAdapterInterface authorizeUserAdapterInterface) {
        this.authorizeUserAdapterInterface = authorizeUserAdapterInterface;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are looked up by index, so position must lie in 0..size-1 of the current list.
        BtkBean btkBean = btkBeans.get(position);
        holder.nameText.setText(btkBean.getNickName());
        // Rewrites the update time from dash-separated to dot-separated date fields and keeps the
        // time part as is. If parsing fails, the stored text is shown as is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date date = null;
        try {
            // Parsing runs on every bind and builds new formatters each time; the result depends
            // only on the bean's stored text.
            date = simpleDateFormat.parse(btkBean.getLastUpdateDateStr());
            holder.authorizedTimeText.setText(simpleDateFormat2.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.authorizedTimeText.setText(btkBean.getLastUpdateDateStr());
        }

        holder.numberText.setText(btkBean.getMobile());
        // Only the final row shows the message layout. For example, with three items only position
        // 2 shows it. Every other row hides it, which also resets recycled views.
        if(position == btkBeans.size()-1){
            holder.messageLayout.setVisibility(View.VISIBLE);
        }else {
            holder.messageLayout.setVisibility(View.GONE);
        }
        // The longer label is used only when scope is present and holds zero entries. A null scope
        // or a scope with entries gets the shorter label.
        if(btkBean.getScope()!= null && btkBean.getScope().size()==0){
            holder.scopeText.setText("蓝牙钥匙/车辆位置显示");
        }else {
            holder.scopeText.setText("蓝牙钥匙");
        }

        // isValid is compared through toString, so a number or a string value of "1" matches
        // alike. Only "1" shows the success layout; every other value hides it. A null isValid
        // skips this block and leaves the views as a previous binding set them.
        if (btkBean.getIsValid()!=null){
            if(btkBean.getIsValid().toString().equals("1")){
                holder.statusText.setText("有效");
                holder.successLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.color.title_tv_selected);
            }else if(btkBean.getIsValid().toString().equals("0")){
                holder.statusText.setText("取消");
                holder.successLayout.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.color.title_tv_selected);
            }else {
                holder.statusText.setText("取消");
                holder.successLayout.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.color.title_tv_selected);
            }
        }

        // Status is also compared through toString. "2" gets its own label and every other value
        // gets the shared in-progress label. Only an empty status can reveal the waiting image. A
        // null status leaves these views as they were last bound.
        if(btkBean.getStatus() != null) {
            if (btkBean.getStatus().toString().equals("0")){
                holder.successText.setText("(下发中)");
                holder.waitingImage.setVisibility(View.GONE);
            }else if (btkBean.getStatus().toString().equals("1")){
                holder.successText.setText("(下发中)");
                holder.waitingImage.setVisibility(View.GONE);
            }else if(btkBean.getStatus().toString().equals("2")) {
                holder.successText.setText("(下发成功)");
                holder.waitingImage.setVisibility(View.GONE);
            }else if(btkBean.getStatus().toString().equals("")) {
                holder.successText.setText("(下发中)");
                // The waiting image is shown only while againIssued is 0. Once it is non-zero, the
                // image is hidden and the re-issue tap target goes away.
                if(btkBean.getAgainIssued() == 0){
                    holder.waitingImage.setVisibility(View.VISIBLE);
                }else {
                    holder.waitingImage.setVisibility(View.GONE);
                }

            }else {
                holder.successText.setText("(下发中)");
                holder.waitingImage.setVisibility(View.GONE);
            }
        }

        // A type of "0" shows a fixed label. Any other non-null type converts both valid-time
        // strings with CameraUtil.getTime, formats them with getStrTime2 and joins them with a
        // dash. A null type leaves timeText as it was last bound.
        if(btkBean.getType()!= null) {
            if (btkBean.getType().toString().equals("0")) {
                holder.timeText.setText("长期");
            }else {
                String startTime = CameraUtil.getTime(btkBean.getValidStartTimeStr());
                String endTime = CameraUtil.getTime(btkBean.getValidEndTimeStr());
                Long.valueOf(startTime).longValue();
                holder.timeText.setText(CameraUtil.getStrTime2(startTime) + "-" + CameraUtil.getStrTime2(endTime));
            }
        }

        // Passes the position captured for this binding, not a position looked up at tap time.
        holder.waitingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorizeUserAdapterInterface.againIssued(position);
            }
        });

        // Captures this binding's bean, so the tap reports the record the row showed when it was
        // bound.
        holder.accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorizeUserAdapterInterface.accountData(btkBean.getAccountOpenId(),btkBean.getVin());
            }
        });

        // The row's type and scope are read when the tap happens, not copied at bind time.
        holder.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sign = 0;
                if(btkBean.getType()!= null) {
                    if (btkBean.getType().toString().equals("0")) {
                        sign = 1;
                    }else {
                        sign = 2;
                    }
                }
                if (btkBean.getScope()!= null && btkBean.getScope().size() == 0) {
                    authorizeUserAdapterInterface.modify(btkBean.getMobile(), true, sign);
                } else {
                    authorizeUserAdapterInterface.modify(btkBean.getMobile(), false, sign);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params, but leaves attaching the view to the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_authorize_user, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once per inflated row so rebinding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, authorizedTimeText, numberText,timeText,statusText,scopeText,successText;
        Button modifyButton, accountButton;
        ImageView waitingImage;
        LinearLayout successLayout,itemLayout,messageLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.au_name);
            authorizedTimeText = itemView.findViewById(R.id.authorized_time);
            numberText = itemView.findViewById(R.id.au_number);
            timeText = itemView.findViewById(R.id.au_time);
            statusText = itemView.findViewById(R.id.au_status);
            scopeText = itemView.findViewById(R.id.au_scope);
            authorizedTimeText = itemView.findViewById(R.id.authorized_time);
            successText = itemView.findViewById(R.id.success);
            successLayout = itemView.findViewById(R.id.lin_success);
            accountButton = itemView.findViewById(R.id.bu_accountOpenId);
            modifyButton = itemView.findViewById(R.id.but_modify);
            waitingImage = itemView.findViewById(R.id.wating_image);
            itemLayout = itemView.findViewById(R.id.lin_item);
            messageLayout = itemView.findViewById(R.id.lin_msg);

        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id names a slot in the list rather than a particular
        // record.
        return position;
    }
}
