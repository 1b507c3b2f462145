/*
 * Builds a confirmation dialog shown before the trunk is opened, with a fixed HTML message and two
 * buttons. builder() must be called first: it inflates the layout, finds the buttons and creates
 * the dialog that every other method uses. After that, set the buttons and call show(). Each
 * button runs the caller's listener and then dismisses the dialog.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotor.wm.R;

/**
 * 打开后备箱二次确认提示框
 */
public class OpenTrunkDialog {

    private Context context;
    private Display display;
    private Dialog dialog;
    private TextView txt_title, txt_msg,shape_gradient,shape_gradient_top,txt_msg_scroll;
    private Button btn_neg, btn_pos;
    private LinearLayout lLayout_bg;
    private View line_View,scrollLL;

    public OpenTrunkDialog(Context context) {
        super();
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept so builder() can size the dialog relative to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public OpenTrunkDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_open_trunk, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg =   view.findViewById(R.id.txt_msg);
        btn_neg =   view.findViewById(R.id.btn_neg);
        btn_pos =   view.findViewById(R.id.btn_pos);
        // Html.fromHtml renders the font tag, so only the middle phrase takes that colour.
        txt_msg.setText(Html.fromHtml("通过网络开启后备箱时，后备箱盖<font color='#49FFC4'>仅解锁不弹开</font>。如需打开，请在车辆的后备箱处按压开关。"));
        // 定义Dialog布局和参数
        dialog = new Dialog(context, com.telvotor.wm.R.style.common_alter_dialog);
        dialog.setContentView(view);
        // Neither the back key nor an outside touch closes the dialog, so the user must press a
        // button. setCancelable can change this after builder().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.72), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public OpenTrunkDialog setCancelable(boolean cancel) {

            dialog.setCancelable(cancel);

        return this;
    }

    public OpenTrunkDialog setNegativeButton(final View.OnClickListener listener) {
        btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, so it still sees the dialog showing.
                    listener.onClick(v);
                    dialog.dismiss();
                }
            });

        return this;
    }

    public OpenTrunkDialog setPositiveButton(final View.OnClickListener listener) {
        btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dialog.dismiss();
                }
        });


            return this;
    }


    public void show() {
        try {
            // If show throws, the dialog is dismissed and the error is printed instead of being
            // passed to the caller.
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }
}
