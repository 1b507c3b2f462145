/*
 * Shows the parking space direction choice screen. innitData pads the top view for the status bar,
 * sets the title and wires only the back view, whose click closes the screen. showDirectionView
 * swaps the three stacked background images to their park_hor resources and changes the status
 * prompt. The left and right image buttons are bound, but no listener is set on them here.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.StatusBarUtils;

/*
 * 自动泊车车位朝向选择界面
 * */
public class AutomaticParkingDirectionActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.status_tv)
    TextView status_tv;                    //操作栏
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;                //标题
    @BindView(R.id.topView)
    View topView;                        //顶部view
    @BindView(R.id.left_tv)
    View left_tv;                        //左上角
    @BindView(R.id.btnleft)
    ImageButton btnleft;                //左按钮
    @BindView(R.id.btnright)
    ImageButton btnright;                //右按钮
    @BindView(R.id.park_ver_bg_bg_Iv)
    ImageView park_ver_bg_bg_Iv;
    @BindView(R.id.park_ver_top_bg_Iv)
    ImageView park_ver_top_bg_Iv;
    @BindView(R.id.park_ver_center_bg_iv)
    ImageView park_ver_center_bg_iv;


    @Override
    public int innitLayout() {
        return R.layout.activity_automaticparkingdirection;
    }

    @Override
    public void innitData() {
        int top = StatusBarUtils.getStatusBarHeight(this);//初始化状态栏
        // Top padding equals the status bar height, keeping the title row clear of it.
        topView.setPadding(0, top, 0, 0);
        left_tv.setOnClickListener(this);
        tv_topTitle.setText("自动泊车");

    }

    @Override
    public void onClick(View view) {
        // Only left_tv is registered with this listener, so the back case is the only one reached.
        switch (view.getId()) {
            case R.id.left_tv:
                finish();
                break;
        }
    }

    private void showDirectionView() {
        // The three images are layered, so all three are replaced together to keep the picture
        // consistent.
        park_ver_bg_bg_Iv.setImageResource(R.mipmap.park_hor_bg_bg);
        park_ver_top_bg_Iv.setImageResource(R.mipmap.park_hor_top_bg);
        park_ver_center_bg_iv.setImageResource(R.mipmap.park_hor_center_bg);
        status_tv.setText("请选择 水平泊出 方向");

    }
}
