/*
 * Stand-in for ILoadingLayout of the app's fork of the Android-PullToRefresh library (handmark /
 * chrisbanes): the labels and image of a pull-to-refresh header or footer. Written from the app's
 * calls; not the library's code.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
