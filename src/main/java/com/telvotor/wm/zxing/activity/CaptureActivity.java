/*
 * Opens the camera while the activity is resumed, shows its preview on a SurfaceView and decodes
 * each preview frame as a QR code until one succeeds. The text is then routed by the which and
 * type extras: returned to the caller, passed to the charging-pile screen, sent to the bind
 * request or shown in ScanResultActivity. The preview starts only once both the camera (onResume)
 * and the surface (surfaceCreated) are ready, whichever comes last, and onPause releases the
 * camera each time. The handled flag stops decoding while a result is processed and is cleared
 * wherever the text is refused, so scanning goes on.
 */
package com.telvotor.wm.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.CarInforActivity;
import com.telvotor.wm.activities.ChargingPileInfoActivity;
import com.telvotor.wm.activities.ScanResultActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;

import java.io.IOException;

import cz.msebera.android.httpclient.Header;

/**
 * 扫一扫. Reads QR codes from the camera preview frames and hands the text on by which: 222
 * (MyCarActivity) returns it as qr_scan_result, 333 (charging piles) opens
 * ChargingPileInfoActivity, any other (111, ControlFragment) binds a car for type 1 or shows the
 * text in ScanResultActivity for type 0.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQ_CODE = 1028;
    private SurfaceView previewView;

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; lets onResume start the preview when the
     * surface already exists.
     */
    private boolean hasSurface = false;
    /**
     * Set once a frame gave a result, so later frames are dropped; cleared again when the text is
     * refused and scanning goes on.
     */
    private boolean handled = false;
    private int type = 0;
    /**
     * Same defaults as the extras read in innitData.
     */
    private int which = 111;
    private final QRCodeReader reader = new QRCodeReader();

    /**
     * type: 0 plain scan, 1 car bind code. flag is 0 from every caller and is not read.
     */
    public static void lanuchActivity(Activity activity, int type, int which, int flag) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("which", which);
        // Started for a result so that which 222 can return the scanned text to the caller.
        activity.startActivityForResult(intent, REQ_CODE);
        SwitchActivityUtil.setActivitySwitchAnimal(activity);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_capture;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("扫一扫");
        type = getIntent().getIntExtra("type", 0);
        which = getIntent().getIntExtra("which", 111);
        previewView = findViewById(R.id.preview_view);
        // The preview cannot start until this callback reports the surface.
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opened on every resume because onPause releases it; a RuntimeException from opening
            // ends the activity.
            camera = Camera.open();
            // Rotates only the shown preview for portrait; the frame bytes given to onPreviewFrame
            // keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            LogUtils.e("CaptureActivity open camera:" + e.toString());
            WMToast.showWMToast("相机打开失败，请检查相机权限");
            finish();
            return;
        }
        if (hasSurface) {
            startPreview(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils.e("CaptureActivity startPreview:" + e.toString());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * The frame is NV21; its first width × height bytes are the luminance the reader needs.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames keep arriving while a result is handled; they are dropped until handled is
        // cleared.
        if (handled || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text;
        try {
            // The crop is the whole frame: left and top 0, the full preview width and height, not
            // mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            // Runs whether or not decoding succeeded, before the next frame uses the same reader.
            reader.reset();
        }
        handled = true;
        handleResult(text);
    }

    private void handleResult(String text) {
        LogUtils.i("scanResult=" + text);
        // 222 is checked before type, so the text goes back with no checks at all.
        if (which == 222) {
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", text));
            finish();
        } else if (which == 333) {
            // ChargingPileInfoActivity cuts the serial, MAC, PIN and key out of the first 59 chars.
            if (text.length() < 59) {
                WMToast.showWMToast("请扫描充电桩上的二维码");
                // Clearing handled lets the next frame be decoded, so the user can aim at another
                // code without leaving.
                handled = false;
                return;
            }
            Intent intent = new Intent(this, ChargingPileInfoActivity.class);
            intent.putExtra("chargePileInfoStr", text);
            startActivity(intent);
            finish();
        } else if (type == 1) {
            applyForBind(text);
        } else {
            // URLs get mode 1, other text mode 0; this branch does not finish the activity.
            ScanResultActivity.lanuchActivity(this, StringUtils.isUrl(text) ? 1 : 0, text);
        }
    }

    /**
     * 绑定车辆: the code is vin&activeCode&sign, as MyCarActivity reads it.
     */
    private void applyForBind(String scanResult) {
        // Exactly three &-separated parts are needed: V1&A2&S3 passes, while V1&A2 (two parts) and
        // V1&&A2&S3 (four parts) are refused.
        if (!scanResult.contains("&") || (scanResult.split("&").length != 3)) {
            WMToast.showWMToast("请扫描正确的车辆二维码");
            handled = false;
            return;
        }
        String[] strArr = scanResult.split("&");
        // The dialog stays up until one of the two callbacks cancels it.
        showMySimpleDialog();
        HttpApis.applyForBind(getMyActivity(), strArr[0], strArr[1], strArr[2], new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                cancelMySimpleDialog();
                // A failed request lets scanning resume for another try.
                handled = false;
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "applyForBind", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                cancelMySimpleDialog();
                // Decoded with the platform default charset.
                String str = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(str);
                LogUtils.i("scanResultReq0=" + str);
                // Code 0 opens CarInforActivity with the data field and finishes; 100101 and
                // 100102 send the user to login by two routes; any other code shows the server
                // message and resumes scanning.
                switch (jsonObject.getIntValue("code")) {
                    case 0:
                        CarInforActivity.lanuchActivity(getMyActivity(), jsonObject.getString("data"), which);
                        finish();
                        break;
                    case 100101:
                        SwitchActivityUtil.goLogin(CaptureActivity.this);
                        break;
                    case 100102:
                        gotoLoginPage();
                        break;
                    default:
                        WMToast.showWMToast(jsonObject.getString("message"));
                        handled = false;
                        break;
                }
            }
        });
    }
}
