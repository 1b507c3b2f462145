/*
 * Shows a dialog anchored to the bottom of the screen for picking an hour and a minute on two
 * LoopView wheels. The constructor keeps the title and an initial time string. onCreate() sets the
 * layout; initView() then fills the wheels and wires the buttons, initData() moves the wheels to
 * the initial time and colours them, and initParas() sizes the window. Confirming passes two-digit
 * hour and minute strings to the CallBack given to setonClickListen(); cancelling calls onCancle()
 * and dismisses.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;

import java.util.ArrayList;

public class MycommutePickTimeDialog extends Dialog {

    private Context mContext;
    private CallBack callBack;
    private LoopView loopView1;
    private LoopView loopView2;
    private LoopView loopView3;
    private LoopView loopView0;
    private RelativeLayout sure;
    private RelativeLayout cancel;
    private TextView title;
    private String timeStr;
    private String titleStr;
    private MycommutePickTimeDialog datePickDialog;

    /**
     * The time is read as an hour and a minute separated by a colon, for example "08:30", which
     * initData() parses into wheel positions.
     */
    public MycommutePickTimeDialog(Context context, String title, String time) {
        super(context, R.style.dialog_style);
        mContext = context;
        titleStr = title;
        timeStr = time;
        datePickDialog = this;

    }

    /**
     * For "08:30" the split gives "08" and "30", so the wheels start at positions 8 and 30, which
     * hold "08" and "30" in the lists from initView(). A non-numeric part throws
     * NumberFormatException, caught here, and the remaining calls in the block do not run. A
     * string with no colon throws out to onCreate() instead.
     */
    private void initData() {
        try {
            loopView1.setInitPosition(Integer.parseInt(timeStr.split(":")[0]));
            loopView2.setInitPosition(Integer.parseInt(timeStr.split(":")[1]));
            loopView1.setCenterTextColor(mContext.getResources().getColor(R.color.black));
            loopView1.setOuterTextColor(mContext.getResources().getColor(R.color.silver));
            loopView2.setCenterTextColor(mContext.getResources().getColor(R.color.black));
            loopView2.setOuterTextColor(mContext.getResources().getColor(R.color.silver));
            loopView0.setCenterTextColor(mContext.getResources().getColor(R.color.white));
            loopView3.setCenterTextColor(mContext.getResources().getColor(R.color.white));
            loopView0.setOuterTextColor(mContext.getResources().getColor(R.color.white));
            loopView3.setOuterTextColor(mContext.getResources().getColor(R.color.white));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins the window to the bottom, taking its width from DisplayUtil.getDisplayWidth() and its
     * height from DisplayUtil.dip2px(289.0).
     */
    private void initParas() {
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.width = DisplayUtil.getDisplayWidth();
        mLayoutParams.height = DisplayUtil.dip2px(289.0);
        getWindow().setAttributes(mLayoutParams);
    }

    private void initView() {
        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);
        title = findViewById(R.id.appointment);
        title.setVisibility(View.VISIBLE);
        title.setText(titleStr);
        loopView1 = findViewById(R.id.loopView1);
        loopView2 = findViewById(R.id.loopView2);
        loopView0 = findViewById(R.id.loopView0);
        loopView3 = findViewById(R.id.loopView3);

        // loopView0 and loopView3 each get this one-item list, plus white text in initData().
        ArrayList<String> testData1 = new ArrayList<>();
        testData1.add("1");

        ArrayList<String> list1 = new ArrayList<>();
        // Hours run 00 to 23 and minutes 00 to 59, so item i is always i padded to two digits.
        for (int i = 0; i <= 23; i++) {
            list1.add(String.format("%02d", i));
        }

        ArrayList<String> list2 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list2.add(String.format("%02d", i));
        }
        loopView1.setItems(list1);
        loopView1.setLineSpacingMultiplier(2);
        loopView2.setItems(list2);
        loopView2.setLineSpacingMultiplier(2);

        loopView0.setItems(testData1);
        loopView3.setItems(testData1);
        loopView0.setLineSpacingMultiplier(2);
        loopView3.setLineSpacingMultiplier(2);



        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCancle();
                }
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Each returned int is padded to two digits with %02d, so 7 gives "07" and 45
                    // gives "45".
                    int hour = loopView1.getSelectedItem();
                    int minutes = loopView2.getSelectedItem();
                    String hourStr= String.format("%02d", hour);
                    String minutesStr=String.format("%02d", minutes);
                    LogUtils.d("hourStr:="+hourStr+"----"+minutesStr);
                    callBack.onSure(hourStr,minutesStr);
                    dismiss();

                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commute_picktime);
        // The three init steps share one try block, so an exception escaping one of them skips the
        // rest, including window sizing in initParas().
        try {
            initView();
            initData();
            initParas();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This can be called before or after show(), since both listeners read callBack at click time.
     */
    public void setonClickListen(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void show() {

        super.show();
    }

    public interface CallBack {
        void onSure(String hour,String minutes);

        void onCancle();
    }
}
