/*
 * Builds a modal alert from an inflated layout with an optional title, an optional message and up
 * to two buttons. builder() must run first: it inflates the layout, hides every part, creates the
 * Dialog and sets the panel width. Each setter works on those views and records in a flag that its
 * part was given. show() hands the flags to setLayout(), which adds a default title or button and
 * picks button backgrounds. Subclasses can swap the layout through layoutId() and reach the
 * protected views.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotor.wm.R;

public class LoginOutAlertDialog {
    protected Context context;
    protected Button btn_neg;
    protected Button btn_pos;
    private ImageView img_line;
    protected TextView txt_msg;
    private TextView txt_title;
    private Display display;
    protected Dialog dialog;
    /**
     * These four flags record which parts a setter supplied; only setLayout() reads them, when
     * show() runs.
     */
    private boolean showMsg;
    private boolean showNegBtn;
    private boolean showPosBtn;
    private boolean showTitle;
    private LinearLayout lLayout_bg;


    public LoginOutAlertDialog(Context context) {
        showTitle = false;
        showMsg = false;
        showPosBtn = false;
        showNegBtn = false;
        this.context = context;
        // The display is read once here and used later to size the dialog.
        display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Runs only from show(). With no title and no message, the title view gets a default text.
     * With both buttons, the positive one takes the right background, the negative one the left,
     * and the divider img_line appears.
     */
    private void setLayout()
    {
        if (!showTitle && !showMsg)
        {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle)
            txt_title.setVisibility(View.VISIBLE);

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // With no button set, a single default button is shown. Its listener only dismisses the
        // dialog.
        if(!showPosBtn&&!showNegBtn){
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    dialog.dismiss();
                }
            });

        }
        if(showPosBtn&&showNegBtn){
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }
        // A lone button of either kind gets the single-button background. It is made visible here
        // even if its setter hid it for empty text.
        if(showPosBtn&&!showNegBtn){
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if(!showPosBtn&&showNegBtn){
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * The layout builder() inflates; subclasses with more views return their own.
     */
    protected int layoutId() {
        return R.layout.view_alertdialog;
    }

    /**
     * Each call creates new views and a new Dialog, so text or listeners set before a repeat call
     * are lost. Every setter, dismiss() and show() rely on the views and dialog it assigns.
     */
    public LoginOutAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                layoutId(), null);

        lLayout_bg=(LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView)view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.common_alter_dialog);
        // The panel is then given 72% of the display width, truncated to int, with its height
        // wrapping the content. For example, a display 1080 px wide gives 777 px.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.72), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Any exception is caught and printed instead of thrown, for example a NullPointerException
     * when builder() has not run.
     */
    public void dismiss() {
        try{
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public LoginOutAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Only the exact empty string hides the message; any other value, null included, is set as the
     * text and shown.
     */
    public LoginOutAlertDialog setMsg(String msg) {
        if ("".equals(msg)) {
            txt_msg.setVisibility(View.GONE);
            showMsg=false;
        } else {
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
            showMsg=true;
        }
        return this;
    }

    /**
     * The flag is set even for empty text. The button is then hidden with a default label, but
     * setLayout() shows it again at show() time, so empty text gives the default label. A click
     * calls the listener, which must not be null, and then dismisses the dialog.
     */
    public LoginOutAlertDialog setNegativeButton(String text, final View.OnClickListener listener)
    {
        showNegBtn=true;
        if ("".equals(text))
        {
            btn_neg.setText("取消");
            btn_neg.setVisibility(View.GONE);
        }
        else
        {
            btn_neg.setText(text);
            btn_neg.setVisibility(View.VISIBLE);
        }
        btn_neg.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;

    }

    /**
     * Text is handled as in setNegativeButton, but a click only calls the listener, so the dialog
     * stays open unless the listener dismisses it.
     */
    public LoginOutAlertDialog setPositiveButton(String text, final View.OnClickListener listener)
    {
        showPosBtn=true;
        if ("".equals(text))
        {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.GONE);
        }
        else
        {
            btn_pos.setText(text);
            btn_pos.setVisibility(View.VISIBLE);
        }
        btn_pos.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                listener.onClick(v);
            }
        });

        return this;
    }

    /**
     * dismissOnClick is unboxed on each click: true dismisses after the listener returns, and
     * false leaves the dialog open.
     */
    public LoginOutAlertDialog setPositiveButton(String text, final Boolean dismissOnClick,final View.OnClickListener listener)
    {
        showPosBtn=true;
        if ("".equals(text))
        {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.GONE);
        }
        else
        {
            btn_pos.setText(text);
            btn_pos.setVisibility(View.VISIBLE);
        }
        btn_pos.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                listener.onClick(v);
                if(dismissOnClick){
                    dialog.dismiss();
                }

            }
        });

        return this;

    }

    public LoginOutAlertDialog setTitle(String title){
        if ("".equals(title)) {
            txt_title.setVisibility(View.GONE);
            showTitle=false;
        } else {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
            showTitle=true;
        }
        return this;
    }

    /**
     * setLayout() runs first so its visibility and background choices are in place before the
     * window appears. Exceptions from dialog.show() are caught and printed.
     */
    public void show(){
        setLayout();
        try{
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
