/*
 * Runs a contact screen with two actions: a call entry and an upload entry. Tapping tv_call checks
 * the CALL_PHONE permission; if the permission helper returns false, the call dialog opens at
 * once. Otherwise the answer comes back in onRequestPermissionsResult under request code 1003,
 * which refills map and then shows either a settings prompt or the same call dialog. The upload
 * action checks the network, asks for confirmation, and then sends the Bluetooth log kept in
 * shared preferences. The upload row is shown only when a current vehicle VIN is set.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.BLELogHelper;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;

import java.util.HashMap;

public class ContactUs extends BaseActivity {
    @BindView(R.id.tv_call)
    TextView tv_call;
    @BindView(R.id.rl_upload)
    RelativeLayout rl_upload;
    public boolean isFirst=true;
    /**
     * Replaced on every permission result; showPermisonTips treats a false value for a permission
     * as not granted.
     */
    public HashMap<String,Boolean> map=new HashMap<>();
    private boolean isAll=true;
    private String tipsMessage="";//权限提示信息
    /**
     * Kept so that a new settings prompt can dismiss the previous one instead of stacking on top
     * of it.
     */
    private CommonAlertDialog commonAlertDialog=null;
    @Override
    public int innitLayout() {
        return R.layout.activity_contact_us;
    }
    /**
     * 打开拨号界面
     * @param phoneNum 电话号码
     */
    private void callPhone(String phoneNum){
        // ACTION_DIAL only fills the number into the dialer and leaves the user to place the call,
        // so this step does not itself need CALL_PHONE.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showPermisonTips(String[] permissions){
        // Both values are reset on each call so that a result from an earlier request cannot carry
        // over.
        isAll = true;
        tipsMessage = "";
        // Walks as many entries of permissions as map holds. Any false value clears isAll, and the
        // message part is the same fixed text whichever entry failed.
        for (int i=0;i<map.size();i++){
            if(map.get(permissions[i])==false){
                isAll = false;
                tipsMessage = "拨打电话";
            }
        }
        if (isAll == false){
            if (commonAlertDialog!=null){
                commonAlertDialog.dismiss();
            }
            // The permission name is wrapped between two string resources to form the full prompt.
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
            // The prompt cannot be dismissed by touching outside it. Cancel only closes it, and
            // the positive button sends the user to this app's settings page.
            commonAlertDialog = new CommonAlertDialog(getMyActivity()).builder()
                    .setTitle("小威随行")
                    .setMsg(tipsMessage)
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system details page for this package, where the user can
                            // grant the permission by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getMyActivity().getPackageName(), null);
                            intent.setData(uri);
                            getMyActivity().startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        }else {
            showTips(tv_call.getText().toString().trim());
        }
    }
    /**
     * title is the trimmed tv_call text and serves both as the dialog title and as the number
     * passed to callPhone, so tv_call must show a number the dialer can use.
     */
    private void showTips(final String title) {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getMyActivity());
        commonAlertDialog.builder();
        commonAlertDialog.setCancelable(false);
        commonAlertDialog.setMsg("");
        commonAlertDialog.setTitle(title);
        commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        commonAlertDialog.setPositiveButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(title);
            }
        });
        commonAlertDialog.show();
    }
    @Override
    public void innitData() {
        setBack();
        setTitle(getString(R.string.contact_us));
        // An empty or null VIN hides the upload row, so the log upload is offered only when a
        // current vehicle exists.
        if(TextUtils.isEmpty(UserInfo.getCurrentVehicleVin())){
            rl_upload.setVisibility(View.GONE);
        }else{
            rl_upload.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_call://拨打电话权限
                // Request code 1003 must match the case in onRequestPermissionsResult, or the
                // permission answer is never acted on.
                if (!PermissonHelperUtil.requestPermissions(getMyActivity(), new String[]{
                        Manifest.permission.CALL_PHONE// 拨打电话权限
                }, 1003)) {
                    showTips(tv_call.getText().toString().trim());
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // map is rebuilt before the request code is checked, so it always reflects the latest
        // permission result.
        map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(),permissions,grantResults);
        switch (requestCode) {
            case 1003:
                showPermisonTips(permissions);
                break;
        }
    }

    public void uploadBTLogAction(View view){
        // The check runs before any dialog is built, so no confirmation appears while the device
        // is offline.
        if(!NetUtil.checkNetwork(this)){
            WMToast.showWMToast("请检查网络连接！");
            return;
        }

        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getMyActivity());
        commonAlertDialog.builder();
        commonAlertDialog.setCancelable(false);
        commonAlertDialog.setMsg("确认上传车辆蓝牙日志到售后平台？");
        commonAlertDialog.setNegativeButtonTextColor(getResources().getColor(R.color.common_dialog_left_button_text_color));
        commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        commonAlertDialog.setPositiveButton("上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bleLog = SharedPreferencesUtil.instance().getBLELog();
                // A null or empty log ends here, before the loading dialog opens, so there is
                // nothing to cancel.
                if(bleLog == null || "".equals(bleLog)){
                    WMToast.showWMToast("暂无日志！");
                    return;
                }
                // The loading dialog opens before the upload starts, and both callbacks cancel it,
                // so it closes on success and on failure alike.
                showMySimpleDialog();
                BLELogHelper.getInstance().uploadBLELog(ContactUs.this, true, new BLELogHelper.LogUploadHandler() {
                    @Override
                    public boolean uploadFail() {
                        // Every failure is reported with the same timeout message, whatever the
                        // cause.
                        WMToast.showWMToast("请求超时，请稍后再试！");
                        cancelMySimpleDialog();
                        return false;
                    }

                    @Override
                    public boolean uploadSucc() {
                        WMToast.showWMToast("上传成功！");
                        cancelMySimpleDialog();
                        return true;
                    }
                });
            }
        });
        commonAlertDialog.show();
    }
}
