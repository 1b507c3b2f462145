/*
 * Feeds a horizontal list of OutputList entries, each cell a single image. The cell's width
 * follows the screen width and a stored setting, and its icon and visibility follow the entry's
 * name and type. getView reuses cells through a ViewHolder kept in the view tag, sets the width
 * again on each call, and then chooses the icon.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.OutputList;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {
    private ArrayList<OutputList> outputlist;
    private Context mContext;
    private LayoutInflater mInflater;
    private int WindowWidth;


    /**
     * The inflater is fetched once from the given context and reused for each new cell.
     */
    public HorizontalListViewAdapter(Context context, ArrayList<OutputList> list) {
        mContext = context;
        outputlist = list;
        mInflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor directly, so changes to that list show up on
        // the next refresh.
        return outputlist.size();
    }

    @Override
    public Object getItem(int position) {
        return outputlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // A new cell is inflated and its views cached in a ViewHolder stored as the tag. A
        // recycled cell takes its holder from the tag and skips the lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.view_horizontal_listview_item, null);
            holder.mImage = (ImageView) view
                    .findViewById(R.id.itemImage);
            holder.viewWhit = (RelativeLayout) view.findViewById(R.id.item_width);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mImage.getLayoutParams();
        // When getMiJiaContent() returns 3 the width is half the screen, otherwise a third, minus
        // 23 pixels in both cases. On a 1080-pixel screen that gives 540 - 23 = 517 or 360 - 23 =
        // 337.
        if(SharedPreferencesUtil.instance().getMiJiaContent() == 3){
            params.width = HorizontalListViewAdapter.getScreenWidth(mContext)/2 - 23 ;
        }else {
            params.width = HorizontalListViewAdapter.getScreenWidth(mContext) / 3 - 23;
        }

        // Each of the four names selects a pair of icons: type 1 shows the first, type 3 hides the
        // image, and any other type shows the second. setVisibility(VISIBLE) comes first so that a
        // recycled cell hidden for an earlier entry shows again.
        if (outputlist.get(position).getName().equals("b")) {
            holder.mImage.setVisibility(View.VISIBLE);
            if(outputlist.get(position).getType()==1){
                holder.mImage.setImageResource(R.mipmap.yingyue2);
            }else if(outputlist.get(position).getType()==3){
                // For name "b", type 3 uses INVISIBLE, which keeps the image's space in the cell.
                // The other three names use GONE, which removes it.
                holder.mImage.setVisibility(View.INVISIBLE);
            }else {
                holder.mImage.setImageResource(R.mipmap.yingyue1);
            }
        }else if (outputlist.get(position).getName().equals("a")){
            holder.mImage.setVisibility(View.VISIBLE);
            LogUtils.i("TAG"+outputlist.get(position).getType());
            if(outputlist.get(position).getType()==1){
                holder.mImage.setImageResource(R.mipmap.baidu1);
            }else if(outputlist.get(position).getType()==3){
                holder.mImage.setVisibility(View.GONE);
            }else {
                holder.mImage.setImageResource(R.mipmap.baidu2);
            }
        }else if (outputlist.get(position).getName().equals("c")){
            holder.mImage.setVisibility(View.VISIBLE);
            if(outputlist.get(position).getType()==1){
                holder.mImage.setImageResource(R.mipmap.mijia2);
            }else if(outputlist.get(position).getType()==3){
                holder.mImage.setVisibility(View.GONE);
            }else {
                holder.mImage.setImageResource(R.mipmap.mijia1);
            }
        }else if (outputlist.get(position).getName().equals("d")){
            holder.mImage.setVisibility(View.VISIBLE);
            if(outputlist.get(position).getType()==1){
                holder.mImage.setImageResource(R.mipmap.aiqiyi2);
            }else if(outputlist.get(position).getType()==3){
                holder.mImage.setVisibility(View.GONE);
            }else {
                holder.mImage.setImageResource(R.mipmap.aiqiyi1);
            }
        }

        return view;
    }

    private static class ViewHolder {
        private ImageView mImage;
        private RelativeLayout viewWhit;
    }

}
