package com.telvotor.wm.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Only the constructor that takes attrs stores context; the one-argument constructor leaves it
     * null.
     */
    Context context;
    public MyScrollView(Context context) {
        super(context);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        int targetVersion=context.getApplicationInfo().targetSdkVersion;
        return super.onSaveInstanceState();
    }

    // Child view state is deliberately not restored.
    @Override
    public void restoreHierarchyState(SparseArray<Parcelable> container) {


    }

    public MyScrollView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
    }
}
