/*
 * A ScrollView that keeps the Context it was built with and, through an empty
 * restoreHierarchyState, skips restoring saved state for its children, while saving still goes
 * through super.
 */
package com.telvotor.wm.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Both constructors store context.
     */
    Context context;
    public MyScrollView(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Read from the stored context, which both constructors set.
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
