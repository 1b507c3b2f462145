package com.telvotor.wm.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's common alert: the LoginOutAlertDialog builder with a scrolling message, a checkbox
 * ("no more reminders") and a positive button that dismisses after its listener by default.
 * Call builder() first, as with LoginOutAlertDialog.
 */
public class CommonAlertDialog extends LoginOutAlertDialog {
    private TextView txt_msg_scroll;
    private View scrollLL;
    private CheckBox check;
    /**
     * Key of the SharedPreferences set that collects the phone numbers which ticked the
     * checkbox and pressed the positive button.
     */
    private String noMoreReminderKey;

    public CommonAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.view_common_alert_dialog;
    }

    @Override
    public CommonAlertDialog builder() {
        super.builder();
        txt_msg_scroll = (TextView) dialog.findViewById(R.id.txt_msg_scroll);
        scrollLL = dialog.findViewById(R.id.scrollLL);
        check = (CheckBox) dialog.findViewById(R.id.check_no_more);
        return this;
    }

    @Override
    public CommonAlertDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public CommonAlertDialog setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    /**
     * Long text: shown in a scrolling box instead of the plain message.
     */
    public CommonAlertDialog setMsgScroll(String msg) {
        txt_msg_scroll.setText(msg);
        scrollLL.setVisibility(View.VISIBLE);
        txt_msg.setVisibility(View.GONE);
        return this;
    }

    @Override
    public CommonAlertDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * The listener may be null; the dialog is dismissed after it runs.
     */
    @Override
    public CommonAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        super.setNegativeButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Dismisses after the listener has run.
     */
    @Override
    public CommonAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, true, listener);
    }

    /**
     * With setNoMoreReminder and the checkbox ticked, the click first stores the current phone
     * number in that key's set.
     */
    @Override
    public CommonAlertDialog setPositiveButton(String text, Boolean dismissOnClick, final View.OnClickListener listener) {
        super.setPositiveButton(text, dismissOnClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noMoreReminderKey != null && getCheck()) {
                    Set<String> old = SharedPreferencesUtil.instance().getNotCommonAlert(noMoreReminderKey);
                    Set<String> phones = old == null ? new HashSet<String>() : new HashSet<>(old);
                    phones.add(UserInfo.getHistoryPhoneNum(context));
                    SharedPreferencesUtil.instance().setNotCommonAlert(noMoreReminderKey, phones);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Shows the "no more reminders" checkbox; a ticked box plus the positive button stores the
     * phone number under key (read back with SharedPreferencesUtil.getNotCommonAlert(key)).
     */
    public CommonAlertDialog setNoMoreReminder(String key) {
        noMoreReminderKey = key;
        setIsShowCheck(true);
        return this;
    }

    public CommonAlertDialog setIsShowCheck(boolean isShow) {
        check.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public boolean getCheck() {
        return check.getVisibility() == View.VISIBLE && check.isChecked();
    }

    public TextView getTxt_msg() {
        return txt_msg;
    }

    public CommonAlertDialog setPositiveButtonTextSize(int size) {
        btn_pos.setTextSize(size);
        return this;
    }

    public CommonAlertDialog setNegativeButtonTextColor(int color) {
        btn_neg.setTextColor(color);
        return this;
    }

    /**
     * Shows the dialog; canceledOnTouchOutside says whether a touch outside closes it.
     */
    public void show(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        show();
    }

    public void cancel() {
        dialog.cancel();
    }
}
