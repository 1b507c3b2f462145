/*
 * Confirmation screen shown after feedback is submitted. It receives the submitted FeedsBackBean
 * from lanuchActivity under the "backBean" key. It offers a return to MainActivity or a jump to
 * the detail screen for that feedback's event id.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.bean.FeedsBackBean;

public class FeedBackSubmitSuccessActivity extends BaseActivity {
    private FeedsBackBean feedsBackBean;
    private Intent intent = null;

    @Override
    public void innitData() {
        setBack();
        setTitle("意见反馈");
        // Read back with the same key that lanuchActivity writes. The bean crosses activities as a
        // Serializable extra.
        feedsBackBean = (FeedsBackBean) getIntent().getSerializableExtra("backBean");
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_feedback_submit_success;
    }

    @OnClick({R.id.bt_goHome, R.id.bt_myFeedBackList})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_goHome:
                // Asks MainActivity for position 0 through "switchCurrentPostion", then finishes
                // so this screen leaves the back stack.
                intent = new Intent(getMyActivity(), MainActivity.class);
                intent.putExtra("switchCurrentPostion",0);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_myFeedBackList:
                // This screen stays open beneath the detail screen, so going back returns here.
                FeedBackDetailActivity.lanuchActivity(getMyActivity(),feedsBackBean.getEventId());
                break;
        }
    }

    /**
     * 启动反馈提交成功页面
     *
     * @param activity
     */
    public static void lanuchActivity(Activity activity, FeedsBackBean feedsBackBean) {
        Intent it = new Intent(activity, FeedBackSubmitSuccessActivity.class);
        it.putExtra("backBean", feedsBackBean);
        activity.startActivity(it);
    }
}
