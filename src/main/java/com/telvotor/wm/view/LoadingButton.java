package com.telvotor.wm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A car-control button with a loading state: a Button (public field button, title from the
 * android:text attribute) and a spinner shown while setLoading(true).
 * The view's tag starts as the inner button, the view that setOnBtnClickListener's listener
 * receives, so callers can test "v == loadingButton.getTag()".
 */
public class LoadingButton extends FrameLayout {
    public Button button;
    private ProgressBar progressBar;
    private String titleText = "";
    private boolean loading;
    /**
     * Car-window style: the title stays visible while loading, with the spinner at its left.
     */
    public boolean carWindowButton;
    /**
     * A short press animation on click.
     */
    public boolean animEnable = true;
    /**
     * Smart-home row style: only the spinner shows while loading.
     */
    public boolean miJia;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            if (text != null) {
                titleText = text.toString();
            }
            a.recycle();
        }
        button = new Button(context);
        button.setText(titleText);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        setTag(button);
    }

    /**
     * Puts the button in its idle state: title shown, spinner hidden.
     */
    public void initLoadingBtn() {
        setLoading(false);
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.gravity = carWindowButton && !miJia ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
        button.setVisibility(isLoading && miJia ? INVISIBLE : VISIBLE);
        button.setText(isLoading && !carWindowButton ? "" : titleText);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Enables or disables the inner button (clicks and its enabled look).
     */
    public void setEnable(boolean enable) {
        button.setEnabled(enable);
    }

    public void setTitleText(String title) {
        titleText = title == null ? "" : title;
        if (!loading || carWindowButton) {
            button.setText(titleText);
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public void setOnBtnClickListener(final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animEnable) {
                    ScaleAnimation press = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    press.setDuration(100);
                    press.setRepeatCount(1);
                    press.setRepeatMode(ScaleAnimation.REVERSE);
                    v.startAnimation(press);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
