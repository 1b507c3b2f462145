/*
 * An ArrayAdapter over JSONObject items. The list passed to super supplies getCount and getItem,
 * while getView inflates item_msg_center itself. Each new row stores its image, title, content and
 * date views in a Hoder tag. A recycled row gets its holder back from the tag and has its image
 * reset to icon_air.
 */
package com.telvotor.wm.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;

import java.util.ArrayList;

public class MsgAdapter extends ArrayAdapter<JSONObject> {

    private Activity context;
    private ArrayList<JSONObject> datas;

    public MsgAdapter(@NonNull Activity context, int resource, @NonNull ArrayList<JSONObject> datas) {
        // The resource id goes only to ArrayAdapter; since getView is overridden here, rows come
        // from item_msg_center instead.
        super(context, resource, datas);
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout_* attributes on the item layout's root
            // are not applied.
            convertView = context.getLayoutInflater().inflate(R.layout.item_msg_center, null);
            ImageView image = convertView.findViewById(R.id.img);
            TextView title = convertView.findViewById(R.id.title);
            TextView content = convertView.findViewById(R.id.content);
            TextView dateTime = convertView.findViewById(R.id.datetime);
            Hoder hoder = new Hoder();
            hoder.image = image;
            hoder.title = title;
            hoder.content = content;
            hoder.dateTime = dateTime;
            convertView.setTag(hoder);
        } else {
            // On reuse, only the image is reset to icon_air; the other cached views are left as
            // they were.
            Hoder hoder = (Hoder) convertView.getTag();
            hoder.image.setImageResource(R.drawable.icon_air);
        }

        return convertView;
    }

    class Hoder {
        ImageView image;
        TextView title;
        TextView content;
        TextView dateTime;
    }
}
