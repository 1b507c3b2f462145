/*
 * Builds a dialog anchored to the bottom of the screen where the user toggles weekday buttons and
 * sets three wheels for hour, half of day and minute. onCreate loads the layout and collects the
 * seven buttons into buttonArr, then initView binds the wheels and the cancel and confirm
 * handlers, and initParas sizes the window. Toggling a weekday only flips that button's selected
 * state. On confirm, if a listener is registered, the wheels and selected buttons are turned into
 * a SlideBean and passed to it before the dialog is dismissed.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.SlideBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用该类创建特定样式的Dialog，提供用户选择预约时间
 */
public class DatePickDialog extends Dialog implements View.OnClickListener{

    private TextView cancel;
    private TextView sure;
    private WheelView leftWheel;
    private WheelView rightWheel;
    private WheelView middleWheel;
    private Context mContext;
    private DatePickDialog datePickDialog;
    private OnSureLisener onSureLisener;

    private Button bt1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button bt5;
    private Button bt6;
    private Button bt7;
    /**
     * Holds bt1 to bt7 in order, so button index 0 maps to the Monday label and index 6 to the
     * Sunday label in the confirm handler.
     */
    private Button buttonArr[] = new Button[7];

    private String week;
    private String time;
    /**
     * Outside a confirm it may hold either seven slots or only the compacted labels from the last
     * confirm, so the handler rebuilds it before use.
     */
    private String[] weekArr;
    private String morningafternoon;

    public DatePickDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        // Keeps a reference to this dialog so the anonymous click listeners can dismiss it.
        datePickDialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbk_dialog_pick_time);
        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        bt4 = (Button) findViewById(R.id.bt4);
        bt5 = (Button) findViewById(R.id.bt5);
        bt6 = (Button) findViewById(R.id.bt6);
        bt7 = (Button) findViewById(R.id.bt7);
        buttonArr[0] = bt1;
        buttonArr[1] = bt2;
        buttonArr[2] = bt3;
        buttonArr[3] = bt4;
        buttonArr[4] = bt5;
        buttonArr[5] = bt6;
        buttonArr[6] = bt7;
        // Every button starts unselected, and its clicks go to this class's onClick, which toggles
        // it.
        for (int i = 0; i < buttonArr.length; i++) {
            buttonArr[i].setOnClickListener(this);
            buttonArr[i].setSelected(false);
        }
        weekArr = new String[7];
        // Both calls need the content view set above, because initView looks up views and
        // initParas changes the window attributes.
        initView();
        initParas();
    }

    // 初始化控件
    private void initView() {
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        leftWheel = (WheelView) findViewById(R.id.select_time_wheel_left);
        rightWheel = (WheelView) findViewById(R.id.select_time_wheel_right);
        middleWheel = (WheelView) findViewById(R.id.select_time_wheel_middle);

        leftWheel.setWheelStyle(1);
        rightWheel.setWheelStyle(2);
        middleWheel.setWheelStyle(0);

        // The hour is read back as index plus one, so index 2 becomes hour 3, while the right
        // wheel's index is used directly, so index 45 is minute 45.
        leftWheel.setCurrentItem(2);
        rightWheel.setCurrentItem(45);
        //默认选中上下午为上午
        middleWheel.setCurrentItem(0);

        // 取消事件
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                datePickDialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onSureLisener) {
                    // Index 0 means 上午 and any other index means 下午.
                    if (middleWheel.getCurrentItem() == 0) {
                        morningafternoon = "上午";
                    } else {
                        morningafternoon = "下午";
                    }
                    // For example, index 2 gives 3, which is formatted as "03", but the minute is
                    // not padded, so index 5 is passed as "5".
                    int int_hour = leftWheel.getCurrentItem() + 1;
                    int int_minute = rightWheel.getCurrentItem();
                    String hour = String.format("%02d", int_hour);
                    // A fresh seven-slot array is needed because a previous successful confirm may
                    // have left weekArr shorter, and each label is written at its button's index.
                    weekArr = new String[7];
                    for (int i = 0; i < buttonArr.length; i++){
                        if (buttonArr[i].isSelected()){
                            switch (i) {
                                case 0:
                                    weekArr[0] = "周一";
                                    break;
                                case 1:
                                    weekArr[1] = "周二";
                                    break;
                                case 2:
                                    weekArr[2] = "周三";
                                    break;
                                case 3:
                                    weekArr[3] = "周四";
                                    break;
                                case 4:
                                    weekArr[4] = "周五";
                                    break;
                                case 5:
                                    weekArr[5] = "周六";
                                    break;
                                case 6:
                                    weekArr[6] = "周日";
                                    break;
                            }
                        }
                    }
                    // Compacting keeps weekday order and drops the empty slots: selecting bt2 and
                    // bt7 gives ["周二", "周日"].
                    List<String> weekString  = new ArrayList<String>();
                    for (String s : weekArr) {
                        if(s != null && s.length() !=0){
                            weekString.add(s);
                        }
                    }
                    weekArr = weekString.toArray(new String[0]);
                    if (weekArr.length == 0){
                            Toast.makeText(mContext,"请选择预约日期",Toast.LENGTH_SHORT).show();
                            // The compacted array is empty here; seven slots are restored before
                            // returning, as the next confirm also does before its loop.
                            weekArr = new String[7];
                            return;
                    }
                    // The bean gets the padded hour, the unpadded minute, the half-of-day label,
                    // the compacted weekdays and false.
                    SlideBean slideBean = new SlideBean(hour, String.valueOf(int_minute), morningafternoon, weekArr, false);
                    onSureLisener.onSure(slideBean);
                }
                // This runs whether or not a listener is registered, so the dialog closes without
                // reporting anything when none is set.
                datePickDialog.dismiss();
            }
        });
    }

    //设置窗体显示大小及位置
    private void initParas() {
        // The window is placed at the bottom and made as wide as the screen width reported by
        // DateUtils.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // 显示在底部
        lp.gravity = Gravity.BOTTOM;
        // 设置对话框宽度
        lp.width = DateUtils.getScreenWidth(getContext());
        this.getWindow().setAttributes(lp);
    }

    /**
     * The listener is read only when confirm is pressed, so it can be set before or after show.
     */
    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Each button's selected state is the only record of whether its day is chosen, and the
        // confirm handler reads it from buttonArr.
        switch(v.getId()){
            case R.id.bt1:
                if(bt1.isSelected()){
                    bt1.setSelected(false);
                }else{
                    bt1.setSelected(true);
                }
                break;
            case R.id.bt2:
                if(bt2.isSelected()){
                    bt2.setSelected(false);
                }else{
                    bt2.setSelected(true);
                }
                break;
            case R.id.bt3:
                if(bt3.isSelected()){
                    bt3.setSelected(false);
                }else{
                    bt3.setSelected(true);
                }
                break;
            case R.id.bt4:
                if(bt4.isSelected()){
                    bt4.setSelected(false);
                }else{
                    bt4.setSelected(true);
                }
                break;
            case R.id.bt5:
                if(bt5.isSelected()){
                    bt5.setSelected(false);
                }else{
                    bt5.setSelected(true);
                }
                break;
            case R.id.bt6:
                if(bt6.isSelected()){
                    bt6.setSelected(false);
                }else{
                    bt6.setSelected(true);
                }
                break;
            case R.id.bt7:
                if(bt7.isSelected()){
                    bt7.setSelected(false);
                }else{
                    bt7.setSelected(true);
                }
                break;
        }
    }
}
