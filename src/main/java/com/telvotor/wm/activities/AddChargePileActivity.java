/*
 * Shows one button that starts the code scanner, asking for the camera permission first on Android
 * 6 and later; a granted result in onRequestPermissionsResult continues to the same scanner
 * launch.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.zxing.activity.CaptureActivity;

import java.lang.ref.WeakReference;

/**
 * 添加充电桩: opens the scanner in mode 333, which leads to ChargingPileInfoActivity. The title
 * comes from the "title" extra.
 */
public class AddChargePileActivity extends BaseActivity {
    /**
     * Static weak reference lets finishActivity close this screen from elsewhere without keeping a
     * destroyed activity in memory.
     */
    private static WeakReference<AddChargePileActivity> weak;

    public static void finishActivity() {
        if (weak != null && weak.get() != null) {
            weak.get().finish();
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_add_charge_pile;
    }

    @Override
    public void innitData() {
        // Set each time the screen is created, so finishActivity acts on the latest instance.
        weak = new WeakReference<>(this);
        setBack();
        String title = getIntent().getStringExtra("title");
        setTitle(StringUtils.isEmpty(title) ? "添加充电桩" : title);
        findViewById(R.id.btn_add_pile).setOnClickListener(v -> scanAction());
    }

    private void scanAction() {
        if (CameraUtil.IsCanUse(this)) {
            return;
        }
        // The runtime permission check exists only from API 23; request code 1004 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissonHelperUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1004);
        } else {
            CaptureActivity.lanuchActivity(this, 1, 333, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1004) {
            // An empty grantResults array, as when the request was interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CaptureActivity.lanuchActivity(this, 1, 333, 0);
            } else {
                WMToast.showWMToast("未取得您的相机使用权限，请前往应用权限设置打开权限");
            }
        }
    }
}
