/*
 * Builds a maintenance reminder screen entirely from the launching Intent's extras: next due date,
 * next mileage, a status code and a string list for the grid. innitData pads the header and sets
 * the title. It picks an alternate status background for vehicles whose tag contains "-2", maps
 * the status code to a label and colour, and builds the grid adapter. Nothing is fetched here, so
 * the caller must supply every extra.
 */
package com.telvotor.wm.activities;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.adapters.CarMaintainRemindAdapter;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.views.MyGridView;

public class CarMaintainRemindActivity extends BaseActivity {

    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.topView)
    LinearLayout topView;

    CarMaintainRemindAdapter remindAdapter;
    @BindView(R.id.carmaintainremind_iv)
    TextView carmaintainremind_iv;
    @BindView(R.id.nextDate_tv)
    TextView nextDate_tv;
    @BindView(R.id.nextMileage_tv)
    TextView nextMileage_tv;

    @Override
    public int innitLayout() {
        return R.layout.activity_carmaintainremind;
    }

    @Override
    public void innitData() {


        int stateHeight = StatusBarUtils.getStatusBarHeight(CarMaintainRemindActivity.this);
        topView.setPadding(0,stateHeight,0,0);


        setStatusBarHighLight();

        textView.setText("保养提醒");

        try {


            // Any failure here, such as missing vehicle info or tag, is swallowed and the default
            // background stays.
            if ( UserInfo.getCurrentVehicleInfo().getString("tag").contains("-2")){
                carmaintainremind_iv.setBackgroundResource( R.mipmap.carmaintainremind_2);
            }
        }catch ( Exception e){
            e.printStackTrace();
        }



        nextDate_tv.setText( getIntent().getStringExtra("nextDate"));
        // An absent nextMileage extra is concatenated as the text null before the unit suffix.
        nextMileage_tv.setText( getIntent() .getStringExtra("nextMileage")+"公里");



         // A missing status defaults to 0, so it and any value other than 1 or 2 fall through to
         // the last branch and show the red label.
         int nextStatus = getIntent().getIntExtra("nextStatus",0);
        if (nextStatus ==1){
            carmaintainremind_iv.setText("保养正常");
            carmaintainremind_iv.setTextColor(getResources().getColor(R.color.common_dialog_left_button_text_color));
        } else if (nextStatus ==2){
            carmaintainremind_iv.setText("临近保养");
            carmaintainremind_iv.setTextColor(getResources().getColor(R.color.bule_income_item));

        }else {
            carmaintainremind_iv.setText("保养过期");
            carmaintainremind_iv.setTextColor(getResources().getColor(R.color.red));
        }


       // The adapter receives the string list exactly as passed, or null if the extra is absent.
       remindAdapter = new CarMaintainRemindAdapter( getIntent().getStringArrayListExtra("carMaintainRemindList"), CarMaintainRemindActivity.this);
        gridview.setAdapter(remindAdapter ) ; // 设置适配器

    }


    @OnClick(R.id.iv_topBack)
    public void onbackClicked(){
        backAction();
    }


}
