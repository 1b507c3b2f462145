/*
 * Screen for choosing a condition type: leaving a place or arriving at a place. After BaseActivity
 * inflates the layout from innitLayout, innitData pads the header and wires both rows to onClick.
 * onClick opens BaiduMapCarFamilyActivity with a title for the chosen type, plus the lat, lon and
 * address extras this screen was started with.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.StatusBarUtils;

public class ChoiceConditionActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.leave_rel)
    RelativeLayout leave_rel;
    @BindView(R.id.arrive_rel)
    RelativeLayout arrive_rel;
    @BindView(R.id.tv_topTitle)
    TextView textView;

    @Override
    public int innitLayout() {
        return R.layout.activity_choice_condition;
    }

    @Override
    public void innitData() {
        // The top padding equals the status-bar height, so the header content starts below the
        // status bar instead of under it.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        setStatusBarHighLight();
        textView.setText("添加条件");
        // Both rows use this activity as their listener rather than @OnClick bindings, so onClick
        // tells them apart by view id.
        leave_rel.setOnClickListener(this);
        arrive_rel.setOnClickListener(this);
    }

    @OnClick(R.id.iv_topBack)
    public void onbackClicked() {
        backAction();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The two branches build identical intents apart from the title. Absent lat, lon or
        // address extras are forwarded as null, because getStringExtra returns null for a missing
        // key.
        switch (view.getId()){
            case R.id.leave_rel:
                intent = new Intent(this, BaiduMapCarFamilyActivity.class);
                intent.putExtra("title", "离开某地");
                try {
                    intent.putExtra("lat", getIntent().getStringExtra("lat"));
                    intent.putExtra("lon", getIntent().getStringExtra("lon"));
                    intent.putExtra("address", getIntent().getStringExtra("address"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                break;
            case R.id.arrive_rel:
                intent = new Intent(this, BaiduMapCarFamilyActivity.class);
                intent.putExtra("title", "到达某地");
                try {
                    intent.putExtra("lat", getIntent().getStringExtra("lat"));
                    intent.putExtra("lon", getIntent().getStringExtra("lon"));
                    intent.putExtra("address", getIntent().getStringExtra("address"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                break;
        }
    }
}
