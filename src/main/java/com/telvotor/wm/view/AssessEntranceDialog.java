/*
 * Shows a confirmation dialog with a close icon and an entry row. Tapping the row dismisses the
 * dialog. If setData has supplied a HomeDetailInfoBean, it then reports the visit address through
 * BuryPointHelper, closes the shared MySimpleDialog and opens HomeSelectedDetailActivity with the
 * bean. Click handlers are wired in onCreate, so setData may be called before or after show.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.HomeSelectedDetailActivity;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.MySimpleDialog;

/**
 * 自定义评估采放信息确认弹窗
 */
public class AssessEntranceDialog extends Dialog implements View.OnClickListener {
    /**
     * Used both for the report call and to start the detail activity.
     */
    private Context context;
    private HomeDetailInfoBean bean;

    public AssessEntranceDialog(Context context) {
        super(context, R.style.common_alter_dialog);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_query_assess:
                 dismiss();
                // Without setData the row only closes the dialog.
                if (bean != null) {
                    //点击评估入口的采放电信息，上报
                    BuryPointHelper.getInstance().BuryPoint_PageEnter_CPM(context, bean.getVisitAddress());
                    MySimpleDialog.cancelSimpleDialog();
                    Intent intent = new Intent();
                    // The detail screen receives the bean under the key homeDetail.
                    intent.putExtra("homeDetail", bean);
                    intent.setClass(context, HomeSelectedDetailActivity.class);
                    // No FLAG_ACTIVITY_NEW_TASK is set, so the context given to the constructor
                    // needs to be an Activity for this start to succeed.
                    context.startActivity(intent);
                }
                break;
            case R.id.img_assess_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_assess_entrance);
        findViewById(R.id.img_assess_close).setOnClickListener(this);
        findViewById(R.id.linear_query_assess).setOnClickListener(this);

    }

    public void setData(HomeDetailInfoBean bean) {
        this.bean = bean;
    }
}
