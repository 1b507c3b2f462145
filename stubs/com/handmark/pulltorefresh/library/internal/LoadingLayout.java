/*
 * Stand-in for LoadingLayout of the app's fork of the Android-PullToRefresh library (handmark /
 * chrisbanes), written from the app's calls and from its subclass DiscoveryLoadingLayout; not the
 * library's code. The header or footer of a pull-to-refresh view: an image (headerImage), the
 * animated image (defaultImage) and a text in one row. The fork's additions setFooterText,
 * hideFooterImage, setHideHeaderImage, getmFooterImage and setHorzitalTextLoading are here too.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /** PULL_FROM_START for a header, PULL_FROM_END for a footer. */
    protected final Mode mode;
    protected final ImageView headerImage;
    protected final ImageView defaultImage;
    /** Set by a subclass once defaultImage holds its animation. */
    protected boolean animationReady;

    private final LinearLayout mInner;
    private final TextView mText;
    private final TextView mSubText;
    private CharSequence mPullLabel, mRefreshingLabel, mReleaseLabel;

    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mInner = new LinearLayout(context);
        mInner.setGravity(Gravity.CENTER);
        mInner.setPadding(pad, pad, pad, pad);
        headerImage = new ImageView(context);
        defaultImage = new ImageView(context);
        mText = new TextView(context);
        mSubText = new TextView(context);
        mSubText.setVisibility(GONE);
        mInner.addView(headerImage);
        mInner.addView(defaultImage);
        mInner.addView(mText);
        mInner.addView(mSubText);
        // A header shows its bottom part while it opens, a footer its top part.
        addView(mInner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));
        setLoadingDrawable(getResources().getDrawable(getDefaultDrawableResId()));
    }

    /** Height of the row when fully shown. */
    public final int getContentSize() {
        mInner.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mInner.getMeasuredHeight();
    }

    public final void pull(float scaleOfLayout) {
        onPull(scaleOfLayout);
    }

    public final void pullToRefresh() {
        if (mPullLabel != null) {
            mText.setText(mPullLabel);
        }
        onPullToRefresh();
    }

    public final void releaseToRefresh() {
        if (mReleaseLabel != null) {
            mText.setText(mReleaseLabel);
        }
        onReleaseToRefresh();
    }

    public final void refreshing() {
        if (mRefreshingLabel != null) {
            mText.setText(mRefreshingLabel);
        }
        startAnimation();
    }

    public final void reset() {
        if (mPullLabel != null) {
            mText.setText(mPullLabel);
        }
        stopAnimation();
    }

    /** Fork addition: the text of the row, e.g. "正在加载..." or "已经到底啦！". */
    public void setFooterText(CharSequence text) {
        mText.setText(text);
    }

    /** Fork addition: hides the footer's image (headerImage). */
    public void hideFooterImage() {
        headerImage.setVisibility(GONE);
    }

    public void setHideHeaderImage(boolean hide) {
        headerImage.setVisibility(hide ? GONE : VISIBLE);
    }

    /** Fork addition: the footer's image, which is headerImage. */
    public ImageView getmFooterImage() {
        return headerImage;
    }

    /** Fork addition: lays the image and text out as LinearLayout.HORIZONTAL (0) or VERTICAL (1). */
    public void setHorzitalTextLoading(int orientation) {
        mInner.setOrientation(orientation);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubText.setText(label);
        mSubText.setVisibility(label == null ? GONE : VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        headerImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void startAnimation();

    protected abstract void stopAnimation();

    protected abstract int getDefaultDrawableResId();
}
