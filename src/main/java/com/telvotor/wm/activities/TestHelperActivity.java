/*
 * Screen of manual test actions. One action opens HomeSelectedDetailActivity with a hard-coded
 * survey detail bean whose URL includes the logged-in user's aopId. The other starts a Bluetooth
 * log upload and shows a toast.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.utils.BLELogHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;

public class TestHelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_helper);
    }

    /**
     * Builds the bean with jump type 1 and content id 221 and passes it as the "homeDetail" extra;
     * it needs login info that contains "aopId".
     */
    public void questionnaireAction(View view) {
        HomeDetailInfoBean bean = new HomeDetailInfoBean();
        bean.setJumpType(1);
        bean.setContentId(221);
        bean.setId(0L);
        bean.setUrl("http://survey-test.example/44F9?aopId=" + UserInfo.getLoginInfo().getString("aopId") + "&activityId=1000000308&contentId=221&identityId=91942594029385&channelTag=App");
        Intent intent = new Intent();
        intent.putExtra("homeDetail", bean);
        intent.setClass(this, HomeSelectedDetailActivity.class);
        startActivity(intent);
    }


    /**
     * Both upload callbacks return false, and the toast is shown right after the upload call
     * returns, not from either callback.
     */
    public void uploadBTLog(View view) {
        BLELogHelper.getInstance().uploadBLELog(this, false, new BLELogHelper.LogUploadHandler() {
            @Override
            public boolean uploadSucc() {
                return false;
            }

            @Override
            public boolean uploadFail() {
                return false;
            }
        });
        WMToast.showWMToast("上传成功！");
    }
}
