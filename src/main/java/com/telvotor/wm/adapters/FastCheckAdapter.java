/*
 * Fills a ListView with quick-check results. Each row splits the bean's name and status into a
 * leading part and a tail starting at the first Latin letter, shows a coloured tip chosen by code,
 * and picks an icon by position value. Inflated views are reused through a ViewHolder kept in the
 * view's tag. getItem returns null and getItemId returns 0 for every row, so only getCount and
 * getView carry data.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.FastCheckBean;

import java.util.ArrayList;

public class FastCheckAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held directly, and its contents are what getCount and getView read.
     */
    ArrayList<FastCheckBean> items;

    public FastCheckAdapter(ArrayList<FastCheckBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            Log.e("输出position",":"+position);
            // Inflated without a parent, so the root's layout attributes are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fast_check, null);
            holder.image = convertView.findViewById(R.id.img);
            holder.name = convertView.findViewById(R.id.name);
            holder.statusTips = convertView.findViewById(R.id.status_tips);
            holder.nameEnglish = convertView.findViewById(R.id.name_English);
            holder.status = convertView.findViewById(R.id.status);
            holder.statusEnglish = convertView.findViewById(R.id.status_English);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = items.get(position).getName();
        String status = items.get(position).getStatus();

        // getEnglishPosition is recomputed for each substring. Example: for "水温Temp" it returns 2,
        // so name shows "水温" and nameEnglish shows "Temp". With no Latin letter it returns 0,
        // which leaves the first field empty and puts the whole text in the second.
        holder.name.setText(name.substring(0, getEnglishPosition(name)));
        holder.nameEnglish.setText(name.substring(getEnglishPosition(name), name.length()));
        holder.status.setText(status.substring(0,getEnglishPosition(status)));
        holder.statusEnglish.setText(status.substring(getEnglishPosition(status),status.length()));
        // Codes "3" and "2" each get their own text and colour. Every other code reads as normal.
        // getCode must be non-null because equals is called on it.
        if (items.get(position).getCode().equals("3")){
            holder.statusTips.setText("警告");
            holder.statusTips.setTextColor(context.getResources().getColor(R.color.red));
        }else if (items.get(position).getCode().equals("2")){
            holder.statusTips.setText("异常");
            holder.statusTips.setTextColor(context.getResources().getColor(R.color.bule_income_item));
        }else {
            holder.statusTips.setText("正常");
            holder.statusTips.setTextColor(context.getResources().getColor(R.color.common_dialog_left_button_text_color));
        }

        // Only the listed position values set an icon; any other value shows no image.
        holder.image.setImageDrawable(null);
        // The checks are separate ifs, but the values are distinct, so at most one sets an icon.
        // getPosition must be non-null.
        if (items.get(position).getPosition().equals("5")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_5);
        }
        if (items.get(position).getPosition().equals("7")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_7);
        }
        if (items.get(position).getPosition().equals("11")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_11);
        }
        if (items.get(position).getPosition().equals("12")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_12);
        }
        if (items.get(position).getPosition().equals("13")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_13);
        }
        if (items.get(position).getPosition().equals("14")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_14);
        }
        if (items.get(position).getPosition().equals("17")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_17);
        }
        if (items.get(position).getPosition().equals("18")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_18);
        }
        if (items.get(position).getPosition().equals("19")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_19);
        }
        if (items.get(position).getPosition().equals("20")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_20);
        }
        if (items.get(position).getPosition().equals("21")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_21);
        }
        if (items.get(position).getPosition().equals("25")){
            holder.image.setImageResource(R.mipmap.fastcheck_report_25);
        }

        return convertView;
    }

    public class ViewHolder{
        ImageView image;
        TextView name;
        TextView statusTips;
        TextView nameEnglish;
        TextView status;
        TextView statusEnglish;
    }

    /**
     * Returns the index of the first ASCII letter A to Z or a to z, or 0 when there is none.
     * Non-Latin characters before it count toward the index, so "水温Temp" gives 2.
     */
    private int getEnglishPosition(String text){
        int position=0;
        for (int i=0;i<text.length();i++){
            char nowChar=text.charAt(i);
            if ((nowChar>='A'&&nowChar<='Z')||(nowChar>='a'&&nowChar<='z')){
                position=i;
                return position;
            }
        }
        return position;
    }
}
