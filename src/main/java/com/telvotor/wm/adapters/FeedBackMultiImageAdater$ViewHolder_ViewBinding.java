/*
 * Binds the two image views of the feedback image list's view holder by looking each one up by
 * resource id in the item view. The constructor fills the holder's fields, and unbind clears them
 * again. unbind works only once: it nulls target first, so a second call finds null and throws
 * IllegalStateException.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvotor.wm.R;

/*
 * RecyclerView.ViewHolder内部类绑定
 */
public class FeedBackMultiImageAdater$ViewHolder_ViewBinding implements Unbinder {
    private FeedBackMultiImageAdater.ViewHolder target;

    @UiThread
    public FeedBackMultiImageAdater$ViewHolder_ViewBinding(FeedBackMultiImageAdater.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the item layout, so the layout
        // must contain both views.
        target.image = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'image'",         ImageView.class);
        target.iv_upload_failed =Utils.findRequiredViewAsType(source, R.id.iv_upload_failed, "field 'iv_upload_failed'",         ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackMultiImageAdater.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.iv_upload_failed=null;


    }
}
