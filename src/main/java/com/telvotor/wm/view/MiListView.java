/*
 * A ListView that measures its height without a practical limit, so it takes the full height of
 * all its rows.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MiListView extends ListView {
    public MiListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the size in its low 30 bits, so shifting right by 2 gives the largest
        // size AT_MOST can carry.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);


        super.onMeasure(widthMeasureSpec,expandSpec);

    }

    public MiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
