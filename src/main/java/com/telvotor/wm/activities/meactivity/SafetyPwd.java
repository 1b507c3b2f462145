/*
 * Screen that offers three security-code actions: changing the phone number, PIN setup through
 * PinUtil, and deleting the code after a confirmation dialog. Clicks arrive through the Butter
 * Knife binding and are dropped when util.check() is true. Deletion starts DeleteSaftyNumber for a
 * result, and onActivityResult closes this screen when that activity reports code 1.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.ChangeSaftyNumberActivity;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.view.CommonAlertDialog;

public class SafetyPwd extends BaseActivity {

    private Intent intent;
    /**
     * Request code for DeleteSaftyNumber. It is a final field with a constant initializer, so it
     * is a compile-time constant and can serve as a case label in onActivityResult.
     */
    private final int DELETE_PIN_CODE = 0;

    @Override
    public void innitData() {
        setBack();
        setTitle("安全码");

    }

    private void delectTips() {
        final CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setTitle("确认删除安全码吗？");
        dialog.setMsg("");
        // The cancel listener is empty, so choosing it starts nothing.
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(getMyActivity(), DeleteSaftyNumber.class);
                startActivityForResult(intent, DELETE_PIN_CODE);
            }
        });
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DELETE_PIN_CODE:
                // Only result code 1 closes this screen. Any other code, such as RESULT_CANCELED
                // (0) when the user backs out of deletion, leaves it open.
                if (resultCode == 1){
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_safety_pwd;
    }

    @OnClick({R.id.rl_phoneReset, R.id.rl_safetyPwd,R.id.tv_deletPwd})
    public void onClick(View view) {
        // When util.check() returns true, none of the three actions runs.
        if(util.check()){
            return;
        }
        switch (view.getId()) {
            case R.id.rl_phoneReset:
                //更改手机号

                intent = new Intent(getMyActivity(), ChangeSaftyNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_safetyPwd:
                //PIN设置
                PinUtil.whetherActivate(getMyActivity());
                break;
            case R.id.tv_deletPwd:
                //删除PIN
                delectTips();
                break;
            default:
                break;
        }
    }
}
