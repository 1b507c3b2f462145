/*
 * Shows the signed-in user's profile screen: nickname, mobile number, emergency contact, avatar,
 * and the bound or unbound state of several linked accounts, where each row opens an editor or a
 * bind/change screen when tapped. innitData calls init, which wires the click listeners and hides
 * optional rows, and then sets the mijia state; onResume repaints the binding labels from
 * SharedPreferencesUtil flags and reloads the profile fields. The avatar is decoded from a cached
 * file, or downloaded first when the stored photo id differs, in which case the download listener
 * posts message 100 so handler performs the decode. headBitmap is shared by handImage and
 * onDestroy, and both recycle it before replacing or releasing it.
 */
package com.telvotor.wm.activities.meactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.BindBaiduAccountActivity;
import com.telvotor.wm.bean.PersonalInformationBean;
import com.telvotor.wm.bean.UserInforBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.services.KillSelfService;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.BitmapUtils;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.ImageDownloadUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.PopupWindowHelper;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedHashMap;

/**
 * Registers itself as the listener for every tappable row in init, so onClick is the single place
 * that routes taps to other screens.
 */
public class InformationActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Used only by the log calls inside authorBaidu; the other logging in this class goes through
     * LogUtils.
     */
    private String TAG = "WM-Android";
    @BindView(R.id.ll_baiDu)
    LinearLayout ll_baiDu;
    @BindView(R.id.niceName)
    TextView niceName;
    @BindView(R.id.add_contact)
    TextView addContact;
    @BindView(R.id.userNumber)
    TextView userNumber;
    @BindView(R.id.hand_image)
    ImageView handImage;
    @BindView(R.id.userNaem)
    LinearLayout userNaem;
    @BindView(R.id.iv_topBack)
    LinearLayout ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.lin_emergency_contact)
    LinearLayout linEmergencyContact;
    @BindView(R.id.lin_handImage)
    LinearLayout linHandImage;
    @BindView(R.id.lin_ximalaya)
    LinearLayout lin_ximalaya;
    @BindView(R.id.baidu)
    TextView baidu;
    @BindView(R.id.ximalaya)
    TextView ximalaya;
    @BindView(R.id.lin_mi)
    LinearLayout linMi;
    @BindView(R.id.lin_geli)
    LinearLayout lin_geli;
    @BindView(R.id.mi_view)
    View mi_view;
    @BindView(R.id.mi_viw)
    View miViw;
    @BindView(R.id.mijia)
    TextView mijia;
    @BindView(R.id.lin_qqMusic)
    LinearLayout linQqMusic;
    @BindView(R.id.ximalaya_view)
    View ximalayaView;
    @BindView(R.id.qq_music)
    TextView qqMusic;
    @BindView(R.id.qq_view)
    View qq_view;
    @BindView(R.id.aiqiyi)
    TextView aiqiyi;
    /**
     * Login info loaded once in init; getaccountData returns at once while it is null, so no
     * profile field is filled when no login is stored.
     */
    private JSONObject dataJson;
    /**
     * Set by miBingState: true whenever the stored mijia flag is not 0, which is also when the
     * label reads as bound; onClick on lin_mi uses it to choose between UntieMiActivity and
     * MiFamliyActivity.
     */
    private boolean miIsNO;
    public static UserInforBean userInforBeans;
    @BindView(R.id.geli)
    TextView geli;
    @BindView(R.id.geli_view)
    View geli_view;
    /**
     * Avatar bitmap currently shown in handImage and owned by this activity; it is recycled before
     * each new decode and again in onDestroy.
     */
    Bitmap headBitmap=null;
    /**
     * Saves the download under BitmapUtils.imagePath with the name "wm-headImage"; handImage reads
     * BitmapUtils.imagePath + "/wm-headImage.jpg", so the two must name the same file or a
     * finished download is never displayed.
     */
    private void ImageDownLoad(String path) {
        ImageDownloadUtil.get().download(BitmapUtils.imagePath, path, "wm-headImage", imageDownlistener);

    }

    /**
     * Layout wiring runs first, then setImageTop sets the mijia label and miIsNO, so a tap on
     * lin_mi already has a state before onResume runs.
     */
    @Override
    public void innitData() {
        init();
        setImageTop();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_my_information;
    }

    @Override
    public void onClick(View view) {
        // Any tap that ClickUtil.isFastDoubleClick(1500) rejects is dropped for every row,
        // including the back button.
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--MeFragment your hand fast--");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            case R.id.lin_geli:
                // Only a stored flag of exactly 1 counts as bound and opens the change screen; any
                // other value, including 0, starts the bind flow.
                if (SharedPreferencesUtil.instance().getGeli() == 1) {
                    Intent gintent = new Intent(getMyActivity(), ChangeGeliAccountActivity.class);
                    startActivity(gintent);
                } else {
                    BindGeliAccountActivity.lanuchActivity(getMyActivity());
                }
                break;
            case R.id.userNaem:
                // DataEditorActivity receives the key "settingType" with the value "userName" and
                // the title under the key "tiele", so both key spellings must match what the
                // editor reads.
                Intent nickintent = new Intent(this, DataEditorActivity.class);
                nickintent.putExtra("settingType", "userName");
                nickintent.putExtra("tiele", "昵称设置");
                startActivity(nickintent);
                break;
            case R.id.lin_emergency_contact:
                startActivity(new Intent(this, EmergencyContactActivity.class));
                break;
            case R.id.lin_ximalaya:
                if (SharedPreferencesUtil.instance().getXimalaya() == 1) {
                    Intent intent1 = new Intent(getMyActivity(), ChangeXimalayaAccountActivity.class);
                    startActivity(intent1);
                } else {
                    BindXimalayaAccountActivity.lanuchActivity(getMyActivity());
                }
                break;
            case R.id.lin_handImage:
                startActivity(new Intent(this, HeadSetActivity.class));
                break;
            case R.id.lin_qqMusic:
                startActivity(new Intent(this, BindingBaiduAccountStateActivity.class));
                break;

            case R.id.lin_mi:
                // miIsNO true means an account is already linked, so the tap opens the unlink
                // screen; otherwise the bind flow opens.
                if (miIsNO) {
                    startActivity(new Intent(this, UntieMiActivity.class));
                } else {
                    // Resets the stored close-page value to 0 before MiFamliyActivity starts with
                    // msgType "1".
                    SharedPreferencesUtil.instance().setMiClosePage(0);
                    Intent miintent = new Intent(this, MiFamliyActivity.class);
                    miintent.putExtra("msgType", "1");
                    startActivity(miintent);

                }
                break;
            case R.id.ll_baiDu:
                if (SharedPreferencesUtil.instance().getBaidu() == 1) {
                    Intent intent = new Intent(getMyActivity(), ChangeBaiduAccountActivity.class);
                    startActivity(intent);
                } else {
                    BindBaiduAccountActivity.lanuchActivity(getMyActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Pads topView by the status bar height so the title bar is not drawn underneath the
        // status bar.
        int stateBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, stateBarHeight, 0, 0);
        setStatusBarHighLight();
        textView.setText("我的信息");
        // INVISIBLE rather than GONE, so the button still takes up its space and the title layout
        // does not shift.
        button2.setVisibility(View.INVISIBLE);
        ll_baiDu.setOnClickListener(this);
        lin_ximalaya.setOnClickListener(this);
        linHandImage.setOnClickListener(this);
        lin_geli.setOnClickListener(this);
        userNaem.setOnClickListener(this);
        ivTopBack.setOnClickListener(this);
        linQqMusic.setOnClickListener(this);
        linMi.setOnClickListener(this);
        linEmergencyContact.setOnClickListener(this);
        // Read only here, so later onResume passes reuse this value until the activity is created
        // again.
        dataJson = UserInfo.getLoginInfo();
        // Each optional row and its divider are shown only when the helper returns 2 for the
        // current VIN; any other result, such as 0 or 1, sets both to GONE so no stray divider is
        // left behind.
        if (AllViewShowStateUtil.showXimalaya(this, UserInfo.getCurrentVehicleVin()) == 2) {
            lin_ximalaya.setVisibility(View.VISIBLE);
            ximalayaView.setVisibility(View.VISIBLE);
        } else {
            lin_ximalaya.setVisibility(View.GONE);
            ximalayaView.setVisibility(View.GONE);
        }
        if (AllViewShowStateUtil.showMiFamily(this, UserInfo.getCurrentVehicleVin()) == 2) {
            linMi.setVisibility(View.VISIBLE);
            mi_view.setVisibility(View.VISIBLE);
        } else {
            linMi.setVisibility(View.GONE);
            mi_view.setVisibility(View.GONE);
        }
        if (AllViewShowStateUtil.showGeli(this, UserInfo.getCurrentVehicleVin()) == 2) {
            lin_geli.setVisibility(View.VISIBLE);
            geli_view.setVisibility(View.VISIBLE);
        } else {
            lin_geli.setVisibility(View.GONE);
            geli_view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a centred popup over topView titled with R.string.miRemove; both buttons only dismiss
     * it and have no other effect.
     */
    private void isNotDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.me_dialog_contol, null);
        Button next = view.findViewById(R.id.next);
        Button close = view.findViewById(R.id.close);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        final PopupWindowHelper popw = new PopupWindowHelper(view);
        popw.showAtLocation(topView, Gravity.CENTER, 0, 0);
        title.setText(getResources().getText(R.string.miRemove));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popw.dismiss();
            }
        });
    }

    /**
     * Refreshes only the mijia label and miIsNO, through miBingState.
     */
    private void setImageTop() {
        miBingState();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without read/write permission nothing below runs, so the labels keep their earlier or
        // layout-default text and the avatar file is never read.
        if (!PermissonHelperUtil.checkReadWritePermission(this)) {
            return;
        }
        getaccountData();
        // Each label follows the same rule: a flag of 1 gives color1 and the bound text, and any
        // other value gives bdbdbd_color and the unbound text.
        if (SharedPreferencesUtil.instance().getQqMusic() == 1) {
            qqMusic.setTextColor(getResources().getColor(R.color.color1));
            qqMusic.setText("已绑定");
        } else {
            qqMusic.setTextColor(getResources().getColor(R.color.bdbdbd_color));
            qqMusic.setText("未绑定");

        }
        if (SharedPreferencesUtil.instance().getXimalaya() == 1) {
            ximalaya.setTextColor(getResources().getColor(R.color.color1));
            ximalaya.setText("已绑定");
        } else {
            ximalaya.setTextColor(getResources().getColor(R.color.bdbdbd_color));
            ximalaya.setText("未绑定");

        }
        if(SharedPreferencesUtil.instance().getBaidu()==1){
            baidu.setTextColor(getResources().getColor(R.color.color1));
            baidu.setText("已绑定");
        }else{
            baidu.setTextColor(getResources().getColor(R.color.bdbdbd_color));
            baidu.setText("未绑定");
        }
        if(SharedPreferencesUtil.instance().getGeli()==1){
            geli.setTextColor(getResources().getColor(R.color.color1));
            geli.setText("已绑定");
        }else{
            geli.setTextColor(getResources().getColor(R.color.bdbdbd_color));
            geli.setText("未绑定");
        }
        // miBingState, called through setImageTop at the end, repaints this label and treats any
        // nonzero flag as bound; a stored 2 is first painted unbound here and then bound there, so
        // the final text comes from miBingState.
        if (SharedPreferencesUtil.instance().getMiJiaContent() == 1) {
            mijia.setTextColor(getResources().getColor(R.color.color1));
            mijia.setText("已绑定");
        } else {
            mijia.setTextColor(getResources().getColor(R.color.bdbdbd_color));
            mijia.setText("未绑定");
        }
        setImageTop();
    }

    /**
     * Logs out any existing SAPI account before the web login starts; onSuccess then chains to
     * getBaiduInfor, while failures are only logged with their result code and message.
     */
    private void authorBaidu() {
        SapiAccountManager.getInstance().logout();
        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO webLoginDTO = new WebLoginDTO();
        webLoginDTO.loginType = "extra_join_login_with_third_account";
        webLoginDTO.agreement = new LinkedHashMap<>();
        passportSDK.startLogin(this, new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount sapiAccount) {
                Log.i(TAG, "login beforeSuccess()");
            }

            @Override
            public void onFailure(WebAuthResult webAuthResult) {
                Log.i(TAG, "login onFailed()=" + String.format("登录失败（%d:%s）",
                        webAuthResult.getResultCode(), webAuthResult.getResultMsg()));
            }

            @Override
            public void onSuccess(WebAuthResult webAuthResult) {
                getBaiduInfor();
            }
        }, webLoginDTO);
    }

    /**
     * Requests an OAuth token using the current session's bduss, then posts the token to the
     * backend with HttpApis.syncBaiduAccountInfo. The OAuth onFailure shows the SDK message in a
     * Toast, and an HTTP failure is passed to HttpApiHelper.onFailedHandler.
     */
    private void getBaiduInfor() {
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onFinish() {
                LogUtils.i("百度授权结束：");
            }

            @Override
            public void onStart() {
                LogUtils.i("百度授权开始：");
            }

            @Override
            public void onFailure(OAuthResult oAuthResult) {
                Toast.makeText(getMyActivity(), oAuthResult.getResultMsg(), Toast.LENGTH_SHORT).show();
                LogUtils.i("onFailure:" + oAuthResult.getResultMsg());
            }

            @Override
            public void onSuccess(OAuthResult oAuthResult) {
                LogUtils.i("accessToken received");
                HttpApis.syncBaiduAccountInfo(getMyActivity(), oAuthResult.accessToken, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String result = new String(bytes);
                        LogUtils.i("同步百度信息成功:" + result);
                        JSONObject json = JSON.parseObject(result);
                        // Backend code 0 counts as success: the label is updated and
                        // BindingBaiduSuccessActivity opens with flag 0 and number set to the
                        // integer in "data"; any other code shows the backend message instead.
                        if (json.getIntValue("code") == 0) {
                            baidu.setText("已绑定");
                            Intent intent = new Intent(getMyActivity(), BindingBaiduSuccessActivity.class);
                            intent.putExtra("flag", 0);
                            intent.putExtra("number", json.getIntValue("data"));
                            startActivity(intent);
                        } else {
                            WMToast.showWMToast(json.getString("message"));
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                        HttpApiHelper.onFailedHandler(getMyActivity(), bytes, "同步百度信息失败", throwable);
                    }
                });
            }
        }, SapiAccountManager.getInstance().getSession().bduss, "YOUR_BAIDU_APP_KEY");
    }

    //头像下载回调
    private ImageDownloadUtil.OnDownloadListener imageDownlistener = new ImageDownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess() {
            LogUtils.d("下载成功");
            handler.sendEmptyMessage(100);
        }

        @Override
        public void onDownloading(int progress) {
        }

        @Override
        public void onDownloadFailed() {
            LogUtils.e("图片下载失败");

        }
    };

    /**
     * Bound to the thread that creates the activity; it routes message 100 to handImage and
     * ignores any other what value.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    handImage();
                    break;
            }
        }

        ;
    };

    /**
     * Replaces the shown avatar with the cached file and, on a successful decode, stores the
     * current time in milliseconds through setSingture.
     */
    private void handImage() {
        if (headBitmap != null) {
            // The drawable is cleared before recycle because an ImageView still holding a recycled
            // bitmap fails on its next draw.
            handImage.setImageDrawable(null);
            headBitmap.recycle();
            headBitmap = null;
            System.gc();
        }
        LogUtils.d("输出图片ID：" + SharedPreferencesUtil.instance().getPhotoId());
        try {
            // decodeFile returns null when the file is missing or cannot be decoded. The image then
            // stays cleared and the timestamp below is left unchanged.
            headBitmap = BitmapFactory.decodeFile(BitmapUtils.imagePath + "/wm-headImage.jpg");
            if (headBitmap != null) {
                handImage.setImageBitmap(headBitmap);
                SharedPreferencesUtil.instance().setSingture("" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();

        }
    }

    //用户信息回显
    public void getaccountData() {
        // With no login info, nothing on the screen is filled from the stored profile.
        if (dataJson == null) {
            return;
        }
        // An empty stored contact name leaves addContact showing its previous text.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.instance().getEmergContactName()))
            addContact.setText("" + SharedPreferencesUtil.instance().getEmergContactName());
        if (SharedPreferencesUtil.instance().getPersonalInformation() != null) {
            try {
                String personalInformationBean = SharedPreferencesUtil.instance().getPersonalInformation();
                // The stored profile is Gson JSON; a malformed string or a null result ends in the
                // catch below, leaving every field as it was.
                PersonalInformationBean userInforBean = new Gson().fromJson(personalInformationBean, PersonalInformationBean.class);
                // A null nickname shows the "编辑" placeholder, while a null mobile leaves
                // userNumber unchanged.
                if (userInforBean.getNick() != null)
                    niceName.setText(userInforBean.getNick() + "");
                else
                    niceName.setText("编辑");
                if (userInforBean.getMobile() != null)
                    userNumber.setText("" + userInforBean.getMobile());

                // If the profile photoId "a1" matches the stored id "a1", the cached file is
                // decoded directly; if the stored id is "b2", acatarUrl is downloaded and
                // handImage runs later through message 100.
                if (userInforBean.getPhotoId() != null&&userInforBean.getPhotoId().equals(SharedPreferencesUtil.instance().getPhotoId())) {
                    if (userInforBean.getPhotoId() != null) {
                        handImage();

                    }

                } else if(userInforBean.getAcatarUrl() !=null){
                    //图片下载
                    ImageDownLoad(userInforBean.getAcatarUrl());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * 米家是否绑定
     */
    private void miBingState() {
        // Only 0 counts as unbound; every other value sets the bound text and miIsNO to true.
        if (SharedPreferencesUtil.instance().getMiJiaContent() == 0) {
            mijia.setTextColor(getResources().getColor(R.color.bdbdbd_color));
            mijia.setText("未绑定");
            miIsNO = false;
        } else {
            mijia.setTextColor(getResources().getColor(R.color.color1));
            mijia.setText("已绑定");
            miIsNO = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a restore with saved state takes this branch, starting KillSelfService and
        // returning; a fresh launch with null state does nothing further here.
        if (null != savedInstanceState) {
            Intent intent = new Intent(this, KillSelfService.class);
            startService(intent);
            return;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the avatar so its pixel memory is released with the activity; the field is then
        // nulled and System.gc() is requested.
        if(headBitmap!=null){
            headBitmap.recycle();
        
        }
        headBitmap=null;
        System.gc();
    }
}
