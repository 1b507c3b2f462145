/*
 * Shows one zoomable PhotoView per image path in a ViewPager, loading each image through Glide at
 * half the display size, with a fixed icon as placeholder and error image. instantiateItem builds
 * and attaches each page. destroyItem detaches it and clears Glide's memory cache every time. Taps
 * on a page go to the PhotoViewClickListener, if one is set, together with that page's PhotoView.
 * getItemPosition always returns POSITION_NONE, so notifyDataSetChanged makes the pager rebuild
 * every page.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * The constructor replaces this list with the caller's list object itself, so getCount and
     * instantiateItem read whatever that list holds at the time they run.
     */
    private List<String> paths = new ArrayList<>();

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1, PhotoView photoView);
    }

    /**
     * The listener is read when a tap happens, not when the page is built, so a listener set after
     * pages exist still receives their taps.
     */
    public PhotoViewClickListener listener;

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }


    private Context mContext;

    public PhotoPagerAdapter(Context context, List<String> paths) {

        this.mContext = context;
        this.paths = paths;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // object is the PhotoView that instantiateItem returned for this position.
        PhotoView photoView = (PhotoView) object;
        if (photoView == null)
            return;
        // This clears Glide's whole memory cache on every page removal, so a page that is
        // revisited is decoded again even though skipMemoryCache is false.
        Glide.get(mContext).clearMemory();  //清理内存
        container.removeView(photoView);

    }

    @Override
    public int getCount() {

        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        PhotoView photoView = new PhotoView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(params);
        container.addView(photoView);
        RequestBuilder<Drawable> builder = Glide.with(mContext)
                .load(paths.get(position));
        RequestOptions.centerCropTransform();
        // override caps the decoded size at half the display in pixels. For example, a 1080x1920
        // display gives a 540x960 request.
        builder.apply(new RequestOptions()
                        .override(DisplayUtil.getDisplayWidth() / 2, DisplayUtil.getDisplayHeight() / 2)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(false)
                        .error(R.mipmap.failed_icon)
                        .placeholder(R.mipmap.failed_icon)).
                into(photoView);

        // The anonymous listener captures photoView, so the callback gets the exact view that was
        // tapped; v and v1 pass through from PhotoView unchanged.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (listener != null) {
                    listener.OnPhotoTapListener(view, v, v1, photoView);
                }
            }
        });
        return photoView;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The pager matches a child view to its page object by identity, which works because
        // instantiateItem returns the view itself.
        return view == o;
    }
}
