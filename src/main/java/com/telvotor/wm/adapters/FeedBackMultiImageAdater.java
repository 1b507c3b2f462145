/*
 * Shows a grid of square thumbnails from a list of picture strings. A parallel list of flags
 * decides whether each thumbnail carries a failed-upload marker. The cell side is computed once at
 * construction. Each bind then sizes the image and loads either a fixed placeholder picture or the
 * string itself through Glide. After that it looks up the flag and attaches a click handler that
 * reports the holder's current layout position to the optional listener. ButterKnife fills the
 * holder's fields from the generated binding.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;

import java.util.List;

public class FeedBackMultiImageAdater extends RecyclerView.Adapter<FeedBackMultiImageAdater.ViewHolder> {

    private List<String> mPics;
    private List<String> mflags;

    private int width;

    private Context mContext;

    private int mMax = 0;

    private OnItemClickLitener mOnItemClickLitener;

    public FeedBackMultiImageAdater(Context context, List<String> mPics, List<String> flags, int max) {
        this.mContext=context;
        this.mPics=mPics;
        this.mflags=flags;
        this.mMax = max;

        // Four cells share the screen width minus three 13 dp gaps. For example, if the display is
        // 1080 px wide and dip2px(39) returns 117, the side is (1080 - 117) / 4 = 240 px after
        // integer division.
        width = (DisplayUtil.getDisplayWidth() - DisplayUtil.dip2px(13 * 3)) / 4;
    }


    @Override
    public int getItemCount() {
        return mPics.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // New layout params are set on every bind, so recycled holders always get the square size.
        // They are FrameLayout params, which matches a FrameLayout parent.
        holder.image.setLayoutParams(new FrameLayout.LayoutParams(width, width));


        String s = mPics.get(position);

        // Any entry containing "000000" shows the bundled select_pic resource instead of loading
        // the string, and it never shows the failure marker.
        if (s.contains("000000")) {
            Glide.with(mContext)
                    .load(R.mipmap.select_pic)
                    .apply(RequestOptions.overrideOf(width, width).centerCrop())
                    .into(holder.image);

            holder.iv_upload_failed.setVisibility(View.GONE);
        } else {

            Glide.with(mContext).load(mPics.get(position)).apply(RequestOptions.overrideOf(width, width)).into(holder.image);
            int flag_position = 0;
            // With exactly 12 flags, the flags run 3 ahead of the pictures, so position 0 reads
            // flag 3. Otherwise the indices match. In both cases the flag list must be long enough
            // for the computed index, or get throws.
            if(mflags.size()==12) {
                flag_position = position+3;
            }else
            {
                flag_position = position;
            }
            // Only the exact flag "-1" shows the marker. Every other value hides it.
            if (mflags.get(flag_position).equals("-1")) {
                holder.iv_upload_failed.setVisibility(View.VISIBLE);
            } else
                holder.iv_upload_failed.setVisibility(View.GONE);


        }
        // With no listener set, no handler is attached here, so a recycled row keeps whatever
        // handler an earlier bind gave it.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves made after binding.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }


    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_multile_select_image2, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        public ImageView image;

        @BindView(R.id.iv_upload_failed)
        public ImageView iv_upload_failed;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
