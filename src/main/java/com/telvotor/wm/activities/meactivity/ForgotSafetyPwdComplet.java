/*
 * Shows the result screen of a forgotten-PIN request and lets the user dial the number shown on
 * it. innitData picks the success or failure panel from the result extra. Tapping the number
 * checks the call permission on API 23 and up and requests it when it is missing. The dial then
 * happens either right away or from onRequestPermissionsResult once the permission is granted.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.WMToast;

public class ForgotSafetyPwdComplet extends BaseActivity {
    /**
     * Request code that ties requestPermissions to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int CALL_PHONE_PERMISION_REQUEST_CODE = 102;

    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @BindView(R.id.ll_success)
    LinearLayout ll_success;

    @BindView(R.id.ll_failed)
    LinearLayout ll_failed;

    private Intent intent;

    @Override
    public int innitLayout() {
        return R.layout.activity_fogot_safety_pwd_complete;
    }



    @Override
    public void innitData() {
        setBack();
        setTitle("忘记安全码");
        // Any result string containing success shows the success panel, and every other value
        // shows the failure panel; only one of the two is made visible here.
        if(getIntent().getStringExtra("result").contains("success")){
            ll_success.setVisibility(View.VISIBLE);
        }else{
            ll_failed.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.tv_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_phone:
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean hasPermission = ContextCompat.checkSelfPermission(getMyActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                    if (!hasPermission) {
                        requestPermissions(new String[]{
                                Manifest.permission.CALL_PHONE,
                        }, CALL_PHONE_PERMISION_REQUEST_CODE);
                    } else {
                        callPhone(tv_phone.getText().toString().trim());
                    }
                } else {
                    callPhone(tv_phone.getText().toString().trim());
                }
                break;
        }
    }

    private void callPhone(String phoneNum) {
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, rather than
        // placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALL_PHONE_PERMISION_REQUEST_CODE:
                // An empty grantResults array, which comes back when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(tv_phone.getText().toString().trim());
                } else {
                    WMToast.showWMToast("拨打电话权限被拒，无法拨打电话");
                }
                break;
        }
    }

}
