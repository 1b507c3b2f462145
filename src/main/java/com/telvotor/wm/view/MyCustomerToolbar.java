/*
 * A Toolbar whose title is shown in a child TextView taken from its XML content. onFinishInflate()
 * looks up that view and two others by id. setMainTitle() and setMainTitleColor() therefore work
 * only on a toolbar inflated with a txt_main_title child.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.telvotor.wm.R;

public class MyCustomerToolbar extends Toolbar {

    private RelativeLayout mRelativeLayout;
    private TextView mTxtMiddleTitle;
    private ImageView mRightImage;

    public MyCustomerToolbar(Context context) {
        super(context);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRelativeLayout = (RelativeLayout) findViewById(R.id.left_image);
        mTxtMiddleTitle = (TextView) findViewById(R.id.txt_main_title);
        mRightImage = (ImageView) findViewById(R.id.right_image);


    }

    public void setMainTitle(String mTitle){
        // The built-in title is set to a single space, so it shows nothing beside the custom text
        // view.
        setTitle(" ");
        mTxtMiddleTitle.setVisibility(VISIBLE);
        mTxtMiddleTitle.setText(mTitle);
    }

    public void setMainTitleColor(int mColor){
        mTxtMiddleTitle.setTextColor(mColor);

    }

    public MyCustomerToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomerToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
