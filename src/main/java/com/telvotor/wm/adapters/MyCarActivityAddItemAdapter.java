/*
 * Supplies a horizontal row of image tiles to an AdapterView, backed by a list of drawable
 * resource ids given to the constructor. getView inflates one item layout per new row, keeps its
 * views in a ViewHolder stored as the view's tag, and reuses that holder when the list hands back
 * a recycled view. Every tile's width is set to a fifth of the screen width minus 10 pixels, and
 * position 0 shows a fixed drawable instead of its list entry.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvotor.wm.R;

import java.util.ArrayList;

public class MyCarActivityAddItemAdapter extends BaseAdapter {

    /**
     * Drawable resource ids, held by reference and not copied, so the caller's later changes to
     * the list show when the rows are drawn again.
     */
    private ArrayList<Integer> iamge;

    private LayoutInflater mInflater;

    private int WindowWidth;

    private Context mContext;
    public MyCarActivityAddItemAdapter(Context mContext, ArrayList<Integer> iamge) {
        this.mContext = mContext;
        this.iamge = iamge;
        mInflater = (LayoutInflater) mContext
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Reads the current display width in pixels from the context's resources, for example 1080 on
     * a screen 1080 pixels wide.
     */
    public static int getScreenWidth(Context context) {

        DisplayMetrics displaymetrics = context.getResources()

                .getDisplayMetrics();

        return displaymetrics.widthPixels;

    }


    @Override

    public int getCount() {

        return iamge.size();

    }


    @Override

    public Object getItem(int position) {

        return iamge.get(position);

    }


    @Override

    public long getItemId(int position) {

        return position;

    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            Log.e("输出position", ":" + position);
            convertView = mInflater.inflate(R.layout.view_horizontal_listview_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.viewWhit = (RelativeLayout) convertView.findViewById(R.id.item_width);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) holder.mImage.getLayoutParams();
        // Changes the ImageView's existing params object in place. On a 1080-pixel-wide screen the
        // width is 1080/5 - 10 = 206 pixels, and integer division drops any remainder.
        linearParams.width= getScreenWidth(mContext)/5-10;
        if (position==0){//第一张图片使用默认图
            holder.mImage.setImageResource(R.drawable.default_ptr_flip);
        }else {
            holder.mImage.setImageResource(iamge.get(position));
        }

        return convertView;

    }
    private static class ViewHolder {
        private ImageView mImage;
        private RelativeLayout viewWhit;
    }
}
