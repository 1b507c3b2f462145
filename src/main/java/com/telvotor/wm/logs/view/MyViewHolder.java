/*
 * Caches the child views of one RecyclerView row so binding code does not repeat findViewById. The
 * constructor finds each child by its R.id and casts it to the expected widget type. A child of
 * the wrong type makes the cast throw ClassCastException, while an id absent from the layout
 * leaves that field null. The row's root view must itself be a SlidingButtonView, because it is
 * cast directly rather than looked up.
 */
package com.telvotor.wm.logs.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;

public class MyViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout lin_itemView;
    public CircleImageView toView;
    public ImageView addTheUser;
    public ImageView rbtn;
    public LinearLayout rl_left;
    public ViewGroup layout_content;    //用布局装载 父布局
    public SlidingButtonView slidingButtonView;
    public ImageView image_token;
    public TextView jiao;
    public TextView seriesName;
    public TextView modelName;
    public TextView topRightTV;
    public LinearLayout mycar_oval;
    public RelativeLayout re_mycar_ovals;
    public LinearLayout lin_others_car;
    public LinearLayout lin_my_car;
    public TextView tx_authorization_time;
    public TextView tex_text;
    public ImageView key_image;
    public LinearLayout lin_top;

    public MyViewHolder(View itemView) {
        super(itemView);

        toView = (CircleImageView) itemView.findViewById(R.id.toView);
        addTheUser = (ImageView) itemView.findViewById(R.id.addTheUser);
        rbtn = (ImageView) itemView.findViewById(R.id.rbtn);
        rl_left = (LinearLayout) itemView.findViewById(R.id.rl_left);
        layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
        // The root is cast rather than searched for; a row whose root is another type fails here
        // with ClassCastException. SlidingButtonView also looks up addTheUser, toView, rl_left,
        // rbtn and image_token on its own during its first measure, so the holder and the view
        // each keep their own references to the same children.
        slidingButtonView = (SlidingButtonView) itemView;
        image_token = (ImageView) itemView.findViewById(R.id.image_token);
        jiao = (TextView) itemView.findViewById(R.id.jiao);
        seriesName = (TextView) itemView.findViewById(R.id.seriesName);
        modelName = (TextView) itemView.findViewById(R.id.modelName);
        topRightTV = (TextView) itemView.findViewById(R.id.topRightTV);
        mycar_oval = (LinearLayout) itemView.findViewById(R.id.mycar_oval);
        re_mycar_ovals = (RelativeLayout) itemView.findViewById(R.id.re_mycar_ovals);
        lin_others_car = (LinearLayout) itemView.findViewById(R.id.lin_others_car);
        lin_my_car = (LinearLayout) itemView.findViewById(R.id.lin_my_car);
        tx_authorization_time = (TextView) itemView.findViewById(R.id.tx_authorization_time);
        tex_text = (TextView) itemView.findViewById(R.id.tex_text);
        key_image = (ImageView) itemView.findViewById(R.id.key_image);
        lin_top = (LinearLayout) itemView.findViewById(R.id.lin_top);
    }
}
