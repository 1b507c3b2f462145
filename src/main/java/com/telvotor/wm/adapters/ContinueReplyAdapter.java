/*
 * Shows a reply thread using two row kinds chosen by each reply's content type. Type "1" uses
 * item_continue_reply2 and its typeTwo views, including a head image from the stored personal
 * information; other types use item_continue_reply and its typeOne views. getView inflates or
 * reuses a row, stores its holder in the shared holder field, and then calls setTypeOne or
 * setTypeTwo, which read that field. Both binders set the date and content, show the view-images
 * link only when the reply has images, and open ImagePreviewActivity with those images on click.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.ImagePreviewActivity;
import com.telvotor.wm.bean.ContinueReplyBean;
import com.telvotor.wm.bean.PersonalInformationBean;
import com.telvotor.wm.utils.BitmapUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContinueReplyAdapter extends BaseAdapter {

    private List<ContinueReplyBean> mList;
    private Context mContext;
    /**
     * Holds the holder of whichever row getView is binding at the moment, not one holder per row.
     * The binders rely on getView having just set it.
     */
    ViewHolder holder = null;

    public ContinueReplyAdapter(Context mContext, List<ContinueReplyBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Content type "1" maps to view type 0, which setTypeTwo binds; any other value maps to 1.
        if(mList.get(position).getContentType().equals("1")){
            return 0;
        }else{
            return 1;
        }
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

        if (convertView == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    convertView = View.inflate(mContext, R.layout.item_continue_reply2, null);
                    holder.typeTwoContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.typeTwoCreateTime = (TextView) convertView.findViewById(R.id.tv_createTime);
                    holder.typeTwoSeeBigImage = (TextView) convertView.findViewById(R.id.tv_seeBigImage);
                    holder.typeTwoServiceIcon = (ImageView) convertView.findViewById(R.id.iv_serviceIcon);
                    break;
                case 1:
                    convertView = View.inflate(mContext, R.layout.item_continue_reply, null);
                    holder.typeOneContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.typeOneCreateTime = (TextView) convertView.findViewById(R.id.tv_createTime);
                    holder.typeOneSeeBigImage = (TextView) convertView.findViewById(R.id.tv_seeBigImage);
                    holder.typeOneServiceIcon = (ImageView) convertView.findViewById(R.id.iv_serviceIcon);
                    break;
                default:
                    break;
            }
            // Each holder fills only its own type's four fields; the other type's fields stay
            // null.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContinueReplyBean bean = mList.get(position);
        // When the bean is null, the row is returned without rebinding.
        if (bean != null) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    setTypeTwo(bean);
                    break;
                case 1:
                    setTypeOne(bean);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }


    private class ViewHolder {
        TextView typeTwoContent;
        TextView typeTwoCreateTime;
        TextView typeTwoSeeBigImage;
        ImageView typeTwoServiceIcon;

        TextView typeOneContent;
        TextView typeOneCreateTime;
        TextView typeOneSeeBigImage;
        ImageView typeOneServiceIcon;
    }

    private void setTypeOne(final ContinueReplyBean bean) {
        holder.typeOneCreateTime.setText(bean.getUpdateDate());
        holder.typeOneContent.setText(bean.getContent());
        // The listener is set again on every bind so it captures this bean's images rather than
        // those of a recycled row.
        holder.typeOneSeeBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                // putStringArrayListExtra takes an ArrayList, so getRescs must return one for the
                // cast to succeed.
                intent.putStringArrayListExtra("extra_photos", (ArrayList<String>) bean.getRescs());
                mContext.startActivity(intent);
            }
        });
        // The link shows only when there is at least one image; a null or empty list hides it.
        if(bean.getRescs()!=null&&bean.getRescs().size()>0){
            holder.typeOneSeeBigImage.setVisibility(View.VISIBLE);
        }else{
            holder.typeOneSeeBigImage.setVisibility(View.GONE);
        }
    }

    private void setTypeTwo(final ContinueReplyBean bean) {
        holder.typeTwoCreateTime.setText(bean.getUpdateDate());
        holder.typeTwoContent.setText(bean.getContent());
        holder.typeTwoSeeBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                intent.putStringArrayListExtra("extra_photos", (ArrayList<String>) bean.getRescs());
                mContext.startActivity(intent);
            }
        });
        // The icon is touched only when personal information is stored as JSON.
        if (SharedPreferencesUtil.instance().getPersonalInformation() != null) {
            String info = SharedPreferencesUtil.instance().getPersonalInformation();
            PersonalInformationBean bean2 = new Gson().fromJson(info, PersonalInformationBean.class);
            if (bean2.getPhotoId() != null){
                File file = new File(BitmapUtils.imagePath + "/wm-headImage.jpg");
                // If a photo id exists but the file is missing or empty, nothing is loaded, and
                // the view keeps whatever image it already shows.
                if (file.exists() && file.length() > 0) {
                    // Memory and disk caching are off, so each bind reads the file as it is now,
                    // for example after the head image file has been replaced.
                    Glide.with(mContext).load(file).apply(RequestOptions.circleCropTransform()
                            .error(R.mipmap.groupic_2px_t).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(holder.typeTwoServiceIcon);
                }
            }else{
                // Without a photo id, the default image is shown with the same circle crop.
                Glide.with(mContext).load(R.mipmap.groupic_2px_t)
                        .apply(RequestOptions.circleCropTransform().error(R.mipmap.groupic_2px_t))
                        .into(holder.typeTwoServiceIcon);
            }
        }
        if(bean.getRescs()!=null&&bean.getRescs().size()>0){
            holder.typeTwoSeeBigImage.setVisibility(View.VISIBLE);
        }else{
            holder.typeTwoSeeBigImage.setVisibility(View.GONE);
        }
    }
}
