/*
 * Shows a vehicle's model, series and VIN parsed from a JSON "data" extra. On submit, it routes to
 * one of the binding screens, chosen by the string codes vehicleStatus, rebindStatus and
 * simStatus. The "which" extra is carried through unchanged to the next screen. Each onResume
 * empties the temporary file directory on a background task.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.CarInformationBean;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.utils.FileUtils;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.WMToast;

import java.io.File;

public class CarInforActivity extends BaseActivity {

    @BindView(R.id.tv_carSort)
    TextView tv_carSort;
    @BindView(R.id.tv_carSeries)
    TextView tv_carSeries;
    @BindView(R.id.tv_carVin)
    TextView tv_carVin;
    private String data = "";
    private CarInformationBean bean;
    private Intent intent;
    /**
     * Stays 111 when the launching intent gives no "which" extra.
     */
    private int which = 111;

    @Override
    public void innitData() {

        setBack();
        setTitle("车辆信息");
        data = getIntent().getStringExtra("data");
        which = getIntent().getIntExtra("which", 111);
        // With null or empty data nothing is parsed, bean stays null and the submit button does
        // nothing.
        if (!TextUtils.isEmpty(data)) {
            if (data.contains("simStatus")) {
                LogUtils.i("simStatus=has");
            }
            if (data.contains("seriesName")) {
                LogUtils.i("seriesName=has");
            }
            bindData();
        }
    }

    private void bindData() {
        //车型
        bean = JSON.parseObject(data, CarInformationBean.class);
        if (bean != null) {
            tv_carSort.setText(bean.getModelName());
            tv_carSeries.setText(bean.getSeriesName());
            tv_carVin.setText(bean.getVin());
        }
    }


    @OnClick(R.id.bt_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                judgeIfBind();
                break;
        }
    }

    /**
     * Worked cases: vehicleStatus "1" with rebindStatus "1" reaches RbindCarActivity, and
     * vehicleStatus "1" with any other rebindStatus shows the under-review toast. A null or "0"
     * vehicleStatus goes to stepOne, and any other value goes to stepTwo.
     */
    private void judgeIfBind() {
        if (bean != null) {
            if (bean.getVehicleStatus() != null && bean.getVehicleStatus().equals("1")) {

                if (bean.getRebindStatus() != null && bean.getRebindStatus().equals("1")) {
                    goNext();

                } else {
                    WMToast.showWMToast("其它用户正在审核中，暂无法绑定");

                }
            } else {
                goNext();
            }
        }
    }

    private void goNext() {
        if (bean.getVehicleStatus() == null || bean.getVehicleStatus().equals("0")) {
            stepOne();
        } else {
            stepTwo();
        }
    }

    private void stepOne() {
        //第一次绑定,判断sim卡状态
        if (bean.getSimStatus() == null || bean.getSimStatus().equals("0")) {
            BindCarActivity.lanuchActivity(getMyActivity(), bean.getVin(), which);

        } else if (bean.getSimStatus().equals("1")) {
            BindCarVtComplementActivity.lanuchActivity(getMyActivity(), bean, which);

        } else if (bean.getSimStatus().equals("2")) {
            WMToast.showWMToast("实名信息显示：套餐切换");

        }
    }

    private void stepTwo() {
        //上次绑定过，更换领取者

        if (bean.getRebindStatus() == null || bean.getRebindStatus().equals("0")) {
            WMToast.showWMToast("车辆正在审核中...");
        } else {
            RbindCarActivity.lanuchActivity(getMyActivity(),which,bean.getVin());
        }


    }


    /**
     * @param ac   当前activity
     * @param data 车辆信息
     */
    public static void lanuchActivity(Activity ac, String data, int i) {

        Intent intent = new Intent(ac, CarInforActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("which", i);
        ac.startActivity(intent);


    }
    @Override
    public int innitLayout() {
        return R.layout.activity_car_infor;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Deletes each entry directly inside the temp directory; the null check on subs covers a
        // listing that fails.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                File f = new File(Constant.FILE_SAVE_DIRECTROY_TEMP);
                if (f.exists() && f.isDirectory()) {
                    File[] subs = f.listFiles();
                    for (int i = 0; subs != null && i < subs.length; i++) {
                        FileUtils.deleteFile(subs[i]);
                    }
                }
                return null;
            }

        }.execute();
    }

}
