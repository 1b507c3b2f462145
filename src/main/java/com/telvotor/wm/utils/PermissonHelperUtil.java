/*
 * Checks and requests runtime permissions, and shows one shared dialog that sends the user to the
 * app's settings page. The `check*Permission` methods return true when access is already held.
 * Otherwise they either request it through `requestPermissions` or, if it was refused with no
 * further prompt, open `showPermSettingDialog`. `requestPermissions` records each permission it
 * asks for in `requestedPermissions`, which `isDeniedForGood` needs to tell a permanent refusal
 * apart from a first request. Grant checks combine `checkSelfPermission` with an app-op query, and
 * the results from the system are interpreted by the `shouldShowRequestPermission*` methods.
 */
package com.telvotor.wm.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import com.telvotor.wm.view.CommonAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 描述：权限帮助工具类
 */
public class PermissonHelperUtil {

    // 权限
    public  static String[] permisons = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Holds the settings dialog currently shown; each new one dismisses the previous one, so at
     * most one is visible.
     */
    public static CommonAlertDialog commonAlertDialog = null;

    public static ArrayList<String> arrString = new ArrayList<>();

    /**
     * Permissions requested during this process's lifetime. The rationale flag is false both
     * before the first request and after a permanent refusal, so this set separates the two cases.
     * It is in memory only and empties when the process restarts.
     */
    private static final HashSet<String> requestedPermissions = new HashSet<>();


    /**
     * 摄像头是否能使用
     * @return
     */
    public static boolean cameraIsCanUse() {
        // Judged by actually opening the default camera and writing its parameters back: any
        // failure, such as the camera being busy or blocked, counts as unusable.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The camera is released whether or not the check succeeded, so other code can open it
        // afterwards.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    @SuppressLint("NewApi")
    public static boolean checkCameraPermission(Activity activity) {
        // Returns true on API levels below 23 or when already granted. Otherwise it returns false
        // at once and the outcome arrives later through the activity's permission callback with
        // request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(activity, Manifest.permission.CAMERA)) {
            if (isDeniedForGood(activity, Manifest.permission.CAMERA)) {
                showPermSettingDialog(activity, Manifest.permission.CAMERA);
            } else {
                requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            }
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static boolean checkLocationPermission(Activity activity) {
        // Both coarse and fine location must be held; if either is missing, the pair is requested
        // together, or the settings dialog is shown for whichever one is permanently refused
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (!hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION))) {
            if (isDeniedForGood(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showPermSettingDialog(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            } else if (isDeniedForGood(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermSettingDialog(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static boolean checkReadWritePermission(Activity activity) {
        // Same flow as location: read and write storage must both be held, and coarse-then-fine
        // order becomes read-then-write here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (!hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                || !hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            if (isDeniedForGood(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermSettingDialog(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (isDeniedForGood(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermSettingDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
        return true;
    }

    /**
     * 用于小米等第三方自主掌控的奇葩一类
     */
    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        // Permissions that have no app-op, such as normal ones, count as granted.
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        if (permissionToOp == null) { // in case of normal permission(write setting , get_accounts)
            return true;
        }
        // `noteOp` also records the use of the operation, not just a read of its state. Access
        // requires the op mode to be MODE_ALLOWED and the runtime permission to be granted.
        int noteOp = AppOpsManagerCompat
                .noteOp(context, permissionToOp, android.os.Process.myUid(),
                        context.getPackageName());
        return noteOp == AppOpsManagerCompat.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * 是否拥有 permission权限
     */
    public static boolean hasPermission(Activity context, String permission) {
        // A null permission yields false. Otherwise both the standard grant check and the app-op
        // check must pass.
        return !(permission == null || ContextCompat.
                checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) &&
                hasSelfPermissionForXiaomi(context, permission);
    }

    /**
     * 验证该权限是否能够使用(改进版)
     */
    public static boolean hasPermission2(@NonNull Context context, @NonNull String permission) {
        // Below API 23 this always returns true. Unlike `hasSelfPermissionForXiaomi`, a permission
        // with no app-op counts as denied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限
            String op = AppOpsManagerCompat.permissionToOp(permission);
            // 如果不存在这个op类型，视为没有权限
            if (TextUtils.isEmpty(op) || op == null) {
                LogUtils.i("系统原因：");
                return false;
            } else {
                LogUtils.i("系统原因：" + "op" + ":" + op);
                // 查询是否允许使用权限
                int mode = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                // MODE_ALLOWED ==== PERMISSION_GRANTED
                // 如果处于被拒绝状态，那么就不需要再调用checkSelfPermission进行判断了
                if (mode == AppOpsManagerCompat.MODE_IGNORED) {
                    LogUtils.i("系统原因MODE_IGNORED：" + "权限拒绝:" + mode);
                    return false;
                } else {
                    mode = ContextCompat.checkSelfPermission(context, permission);
                    LogUtils.i("系统原因：" + "//:" + mode);
                    if (mode != PackageManager.PERMISSION_GRANTED) {
                        LogUtils.i("系统原因：" + "权限拒绝");
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 6.0以上说明的属性
     *
     * @param activity
     * @param permission
     * @return
     */
    public static boolean isPermissionNoPrompt(Activity activity, String permission) {
        // True when the system would not show a rationale. That is the case both before the first
        // request and after "don't ask again", which is why `isDeniedForGood` also consults
        // `requestedPermissions`.
        boolean isPermissionNoPrompt = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        return isPermissionNoPrompt;
    }

    private static boolean isDeniedForGood(Activity activity, String permission) {
        // All three must hold: not granted, requested before in this process, and no rationale
        // shown.
        return !hasPermission(activity, permission) && requestedPermissions.contains(permission)
                && isPermissionNoPrompt(activity, permission);
    }

    /**
     * 请求权限
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Only missing permissions are requested. For example, asking for READ and WRITE while
        // READ is held requests WRITE alone and records only WRITE. Returns false below API 23 or
        // when nothing is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (!hasPermission(activity, permissions[i])) {
                    list.add(permissions[i]);
                }
            }
            String[] permissionsArray = list.toArray(new String[list.size()]);
            if (permissionsArray.length > 0) {
                activity.requestPermissions(permissionsArray, requestCode);
                requestedPermissions.addAll(list);
                return true;
            }
        }
        return false;
    }


    /**
     * 是否申请过权限
     */
    public static boolean shouldShowRequestPermission(Activity activity, String[] permissions, @NonNull int[] grantResults, int code, boolean isForce) {
        // `permissions` and `grantResults` must be index-aligned, as in the activity's permission
        // callback. For each denial with no rationale, the settings dialog is shown unless
        // `isForce` is set; otherwise a toast is shown. Because each dialog replaces the last,
        // only the final permanently refused permission remains on screen. The return value is
        // always false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    if (isForce == false)
                        showPermSettingDialog(activity, permissions[i]);
                } else {
                    WMToast.showWMToast("权限被拒绝，部分功能使用受限");
                }
            }
        }
        return false;
    }


    /**
     * 是否申请过权限
     */
    public static HashMap<String,Boolean> shouldShowRequestPermission2(Activity activity, String[] permissions, @NonNull int[] grantResults) {
        // Maps each permission to whether it is usable: the grant result must not be DENIED and
        // the app-op check must pass. If an exception occurs, the entries filled so far are
        // returned; a repeated permission keeps its last result.
        HashMap<String,Boolean> result = null;
        try {
            result = new HashMap<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (hasSelfPermissionForXiaomi(activity, permissions[i]) && grantResults[i] != PackageManager.PERMISSION_DENIED) {
                    result.put(permissions[i], new Boolean (true));
                } else {
                    result.put(permissions[i], new Boolean (false));
                    // The rationale value returned here is discarded.
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }



    /**
     * 弹出不给权限的警告弹框
     */
    public static void showPermSettingDialog(final Activity activity, String permission) {

        if (commonAlertDialog != null) {
            commonAlertDialog.dismiss();
        }

        String permissionGroup;
        // Location and storage permissions share one label each, so both members of a pair produce
        // the same message; unknown permissions get a generic label.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionGroup = "位置";
                break;
            case Manifest.permission.CAMERA:
                permissionGroup = "相机";
                break;

            case Manifest.permission.CALL_PHONE:
                permissionGroup = "电话";
                break;

            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionGroup = "存储";
                break;
            default:
                permissionGroup = "其它权限";
                break;
        }

        // The dialog cannot be dismissed by back or by tapping outside; the negative button's
        // listener adds no action of its own.
        commonAlertDialog = new CommonAlertDialog(activity)
                .builder()
                .setTitle("提示")
                .setMsg("请在-设置-权限-" + permissionGroup + "允许访问")
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                })
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system app-details screen for this package, where the user can
                        // grant the permission by hand; the result is not observed here.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                });

        commonAlertDialog.show();
    }

}
