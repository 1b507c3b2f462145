/*
 * Feeds a grid of strings, one TextView per string. It keeps the reference it is given, so a
 * caller that changes that list and then calls notifyDataSetChanged gets a refreshed grid.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.LogUtils;

import java.util.ArrayList;

public class CarMaintainRemindAdapter extends BaseAdapter {
    private Context               context;
    ArrayList<String> items;

    public CarMaintainRemindAdapter(ArrayList<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        LogUtils.d("getCount=="+items.size());
        // The count follows the live size of the shared list at each call.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // Each cell is inflated once and reused through its tagged holder; only the text is
        // rebound for each position.
        if (convertView == null) {
            vh = new ViewHolder();
            Log.e("输出position", ":" + position);
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_carmaintainremind, null);
            vh.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.nameText.setText(items.get(position));
        return convertView;
    }

    public class ViewHolder {
        TextView nameText;
    }
}
