package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotor.wm.R;

/**
 * Error page over a failed load: a message chosen by setErrorStatus and a reload button that
 * calls the OnErrorViewOnClickListener.
 */
public class CommonErrorView extends LinearLayout {
    /**
     * No network or the connection failed.
     */
    public static final int STATUS_NO_NETWORK = 1;
    /**
     * The page or the server answered with an error.
     */
    public static final int STATUS_LOAD_FAIL = 2;
    public static final int STATUS_TIMEOUT = 3;

    private TextView tv_error_msg;
    private OnErrorViewOnClickListener onErrorViewOnClickListener;

    public CommonErrorView(Context context) {
        this(context, null);
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_common_error, this, true);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        findViewById(R.id.tv_error_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onErrorViewOnClickListener != null) {
                    onErrorViewOnClickListener.onReload();
                }
            }
        });
    }

    public void setErrorStatus(int status) {
        switch (status) {
            case STATUS_NO_NETWORK:
                tv_error_msg.setText(R.string.error_view_no_network);
                break;
            case STATUS_TIMEOUT:
                tv_error_msg.setText(R.string.error_view_timeout);
                break;
            default:
                tv_error_msg.setText(R.string.error_view_load_fail);
                break;
        }
    }

    public void setOnErrorViewOnClickListener(OnErrorViewOnClickListener listener) {
        this.onErrorViewOnClickListener = listener;
    }

    public interface OnErrorViewOnClickListener {
        void onReload();
    }
}
