/*
 * Shows the pending-review page after a car binding. It decides where back navigation goes from
 * the numeric postion extra and the optional claseName extra, which the two lanuchActivity
 * overloads pass in. innitData reads both extras once. onBack then uses them for the top back
 * icon, the bt_inReview button and the hardware back key alike.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;

/**
 * 绑定车辆审核中页面
 */

public class BindCarInReviewActivity extends BaseActivity {
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    /**
     * When the extra is missing, postion defaults to 111, which is the first branch of onBack.
     */
    private int postion = 0;
    private String claseName = "";

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_car_in_review;
    }

    @Override
    public void innitData() {
        setTitle("绑定车辆");
        postion = getIntent().getIntExtra("postion", 111);
        claseName = getIntent().getStringExtra("claseName");
        // The tip is replaced when postion is 333 or no claseName was passed. For example,
        // lanuchActivity(activity, 222) leaves claseName null, so the 30-minute tip is shown.
        if (postion == 333 || claseName == null) {
            tv_tips.setText("预计审核时间30分钟，如有任何问题请联系客服");
        }
    }



    public static void lanuchActivity(Activity activity, int position) {
        Intent intent = new Intent(activity, BindCarInReviewActivity.class);
        intent.putExtra("postion", position);
        activity.startActivity(intent);
    }

    public static void lanuchActivity(Activity activity, int position, String claseName) {
        Intent intent = new Intent(activity, BindCarInReviewActivity.class);
        intent.putExtra("postion", position);
        intent.putExtra("claseName", claseName);
        activity.startActivity(intent);
    }

    @OnClick({R.id.bt_inReview, R.id.iv_topBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_inReview:
                onBack();
                break;
            case R.id.iv_topBack:
                onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does not reach super, so the default back handling does not run and onBack
        // alone decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With 111 it opens MainActivity with flage 1 when claseName is non-empty, otherwise 0. With
     * 222 it opens MainActivity without flage. With 333 or 444 it only finishes. Any other value
     * leaves the page open.
     */
    private void onBack() {
        if (postion == 111) {
            Intent intent = new Intent(getMyActivity(), MainActivity.class);
            intent.putExtra("where_from", "BindCarInReviewActivity");
            if (claseName != null && !TextUtils.isEmpty(claseName)) {
                intent.putExtra("flage", 1);
            } else {
                intent.putExtra("flage", 0);
            }
            startActivity(intent);
            finish();
        } else if (postion == 222) {
            Intent intent = new Intent(getMyActivity(), MainActivity.class);
            intent.putExtra("where_from", "BindCarInReviewActivity");
            startActivity(intent);
            finish();
        } else if (postion == 333 || postion == 444) {
            finish();
        }
    }
}
