package com.telvotor.wm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.ActivityInfoBean;
import com.telvotor.wm.bean.HomeDetailInfoBean;

/**
 * Entrance dialog of a server-side activity: the AssessEntranceDialog with the activity's image
 * as its entry; tapping the entry opens the activity page (jump type 3), as the Me screen's
 * floating button does.
 */
public class ActivityEntranceDialog extends AssessEntranceDialog {
    private Bitmap image;

    public ActivityEntranceDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (image != null) {
            findViewById(R.id.linear_query_assess).setBackground(new BitmapDrawable(getContext().getResources(), image));
        }
    }

    /**
     * Must be called before show(). A non-numeric content id throws NumberFormatException.
     */
    public void setData(ActivityInfoBean info) {
        HomeDetailInfoBean bean = new HomeDetailInfoBean();
        bean.setJumpType(3);
        bean.setContentId(Integer.valueOf(info.getContentId()));
        bean.setId(info.getId());
        bean.setUrl(info.getUrl());
        setData(bean);
        byte[] imgBy = info.getImage();
        if (imgBy != null) {
            image = BitmapFactory.decodeByteArray(imgBy, 0, imgBy.length);
        }
    }
}
