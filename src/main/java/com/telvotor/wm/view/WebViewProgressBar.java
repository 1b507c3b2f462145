package com.telvotor.wm.view;

import android.content.Context;

/**
 * Thin horizontal loading bar that ProgressWebView lays over its page.
 */
public class WebViewProgressBar extends android.widget.ProgressBar {

    public WebViewProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
