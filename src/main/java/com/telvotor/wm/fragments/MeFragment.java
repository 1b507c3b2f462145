/*
 * Builds and refreshes the "me" tab: the layout is inflated once per fragment instance, and each
 * refresh starts several independent HTTP requests (profile, vehicle list, linked third-party
 * accounts), whose callbacks store results through SharedPreferencesUtil and update the bound
 * views. Linked-account state is kept in accountBindList, a five-entry list whose fixed indices
 * the callbacks overwrite before calling bindingState to redraw every icon. The avatar goes
 * through the Handler: message 100 starts a file download, and the download listener posts 200 to
 * end the refresh and show the saved file. Refreshes start from a user pull, from onPageSelected
 * while the static flag is set, or from onResume while the stored update-resource value is 0; the
 * last two call setRefreshing(true), which in this pull-to-refresh library calls onRefresh.
 */
package com.telvotor.wm.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.HomeSelectedDetailActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.MyMessageCenterActivity;
import com.telvotor.wm.activities.dvractivities.DriveRecorderActivity;
import com.telvotor.wm.activities.dvractivities.DriveRecorderGuideActivity;
import com.telvotor.wm.activities.meactivity.ChargeRecordActivity;
import com.telvotor.wm.activities.meactivity.EnchiridionActivity;
import com.telvotor.wm.activities.meactivity.FeedBackActivity;
import com.telvotor.wm.activities.meactivity.InformationActivity;
import com.telvotor.wm.activities.meactivity.MyCarActivity;
import com.telvotor.wm.activities.meactivity.MySettingActivity;
import com.telvotor.wm.adapters.HorizontalListViewAdapter;
import com.telvotor.wm.bean.ActivityInfoBean;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.bean.MelistVehicleBean;
import com.telvotor.wm.bean.OutputList;
import com.telvotor.wm.bean.PersonalInformationBean;
import com.telvotor.wm.bean.UserInforBean;
import com.telvotor.wm.logs.view.CircleImageView;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.AssessUtils;
import com.telvotor.wm.utils.BitmapUtils;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.ImageDownloadUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PopupWindowHelper;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.DragFloatActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as its own click listener and as the refresh listener of scrollMe; all refresh work goes
 * through refreshPageData.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Static, so it is shared by every instance; it starts true so the first onPageSelected forces
     * a refresh, and onPageSelected resets it after starting that refresh.
     */
    private static boolean IS_NEED_UPDATE_USER_INFO = true;

    /**
     * Logs on every read, so each page selection leaves a log entry.
     */
    public static boolean isNeedUpdateUserInfo () {
        LogUtils.d("isNeedUpdateUserInfo=" + IS_NEED_UPDATE_USER_INFO);
        return IS_NEED_UPDATE_USER_INFO;
    }
    /**
     * Setting this to true from elsewhere makes the next onPageSelected start a pull-to-refresh.
     */
    public static void setIsNeedUpdateUserInfo (boolean need) {
        IS_NEED_UPDATE_USER_INFO = need;
    }

    /**
     * Fields annotated with BindView are filled by ButterKnife.bind in onCreateView and set back
     * to null when viewUnbinder.unbind runs in onDestroyView, which is why network callbacks check
     * several of them for null.
     */
    @BindView(R.id.topView)
    LinearLayout topView;

    @BindView(R.id.buttonright)
    LinearLayout buttonright;

    @BindView(R.id.buttonleft)
    Button buttonleft;
    @BindView(R.id.title_View)
    TextView titleView;

    /**
     * The spinner on this view is ended by whichever of getAccountData or listVehicle calls back
     * first, or by handler message 200.
     */
    @BindView(R.id.scroll_me1)
    PullToRefreshScrollView scrollMe;



    /**
     * noCarTV and haveCar are switched as a pair: noCarTV is shown when the vehicle list is empty,
     * haveCar when it is not.
     */
    @BindView(R.id.noCar)
    TextView noCarTV;
    @BindView(R.id.haveCar)
    LinearLayout haveCar;

    @BindView(R.id.toubleImage)
    CircleImageView toubleImage;
    @BindView(R.id.niceName)
    TextView niceName;

    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.re_tab)
    FrameLayout reTab;
    @BindView(R.id.mycar)
    LinearLayout mycar;

    @BindView(R.id.toView)
    TextView toView;

    @BindView(R.id.car_image)
    CircleImageView carImage;
    @BindView(R.id.license_type)
    TextView licenseType;

    @BindView(R.id.license_plate)
    TextView licensePlate;

    /**
     * The linked-account icons: bindingState sets all of them except meXimalayaLog, which
     * getXimalayaAccountInfo and showXimalaya set directly.
     */
    @BindView(R.id.me_qq_log)
    ImageView meQqLog;

    @BindView(R.id.me_baidu_log)
    ImageView meBaiduLog;
    @BindView(R.id.me_mijia_log)
    ImageView meMijiaLog;
    @BindView(R.id.me_geli_log)
    ImageView meGeliLog;
    @BindView(R.id.me_aiqiyi_log)
    ImageView meAiqiyiLog;
    @BindView(R.id.me_ximalaya_log)
    ImageView meXimalayaLog;

    /**
     * Opens the guide on first use and the recorder screen after that, as decided in onClick.
     */
    @BindView(R.id.rl_driveRecorder)
    RelativeLayout rlDriveRecorder;

    @BindView(R.id.rl_charge_record)
    RelativeLayout rlChargeRecord;

    @BindView(R.id.rl_enchiridion)
    RelativeLayout rlEnchiridion;


    @BindView(R.id.rl_feedBack)
    RelativeLayout rl_feedBack;

    @BindView(R.id.rl_mineSetting)
    RelativeLayout rl_mineSetting;

    /**
     * Only the feedback and settings cases of onClick store their Intent here; the other cases use
     * a local variable.
     */
    private Intent intent;

    /**
     * Created once in onCreateView and attached to the msg view each time changeUnreadPoint
     * redraws the badge.
     */
    private QBadgeView qBadgeView2;

    @BindView(R.id.msg)
    RelativeLayout msg;

    /**
     * Label of the authorization row: "已授权人数：" or "授权人数：" for vehicles whose relation is "1",
     * "授权到期时间：" for the rest.
     */
    @BindView(R.id.tx_authorization_time)
    TextView txAuthorizationTime;
    /**
     * Value for that label: the authorized-people count with "人", a formatted end time, or "长期"
     * when no end time exists.
     */
    @BindView(R.id.authorization_number)
    TextView authorizationNumber;

    /**
     * Shown only while ReadyUtil.notRead equals 1, checked at the end of refreshPageData.
     */
    @BindView(R.id.iv_feedBackTipsDot)
    ImageView iv_feedBackTipsDot;
    /**
     * Handed to ReadyUtil.getUpdateNotReadMe, which sets it whenever the unread state is
     * recomputed.
     */
    @BindView(R.id.image_feedBackTipsDot)
    ImageView imageFeedBackTipsDot;

    /**
     * Overlay shown while a refresh runs; together with MainActivity.isTabEnable set to false it
     * holds the tab switch until a request finishes.
     */
    @BindView(R.id.shadowLL)
    LinearLayout shadowLL;
    @BindView(R.id.lin_authorization_view)
    View linAuthorizationView;
    @BindView(R.id.lin_authorization_type)
    LinearLayout linAuthorizationType;

    /**
     * Shown only after AssessUtils returns activity info in isShowAssess; a click opens
     * HomeSelectedDetailActivity with assessBean.
     */
    @BindView(R.id.float_assess)
    DragFloatActionButton floatAssess;

    // 登录信息
    private JSONObject dataJson;
    /**
     * Number of vehicles whose relation is "1" in the last successful list response; reset to 0
     * before each count, and 0 makes myCarData mark the index-2 entry as type 3 instead of
     * querying miBingState.
     */
    private int carMaster = 0;

    /**
     * Written only by getCar; myCarData declares a local variable of the same name that hides this
     * field.
     */
    private MelistVehicleBean melistVehicleBean2;
    /**
     * Replaced by a new list on each successful vehicle-list response.
     */
    private List<MelistVehicleBean> melistVehicleBeans;

    private HorizontalListViewAdapter hListViewAdapter;

    //广播是否已注册
    private boolean mReceiverTag = false;
    //车主绑定系统信息
    ArrayList<OutputList> accountBindList;

    /**
     * Avatar download attempts started from setHeadImage; refreshPageData resets it to 0, so each
     * refresh allows the message-100 post only while the count stays below 3, i.e. two attempts.
     */
    private int imageIntNum = 0;

    /**
     * Created in onCreateView and filled by isShowAssess's success callback; passed as the
     * "homeDetail" extra on a floatAssess click.
     */
    private HomeDetailInfoBean assessBean;

    /**
     * Kept between view recreations so the layout is inflated and init runs once per fragment
     * instance; onDestroy clears it.
     */
    private View rootView;

    /**
     * On the first onCreateView the views are bound twice, once into each of these unbinders;
     * onDestroyView unbinds only viewUnbinder.
     */
    Unbinder firstUnbinder;

    Unbinder viewUnbinder;

    /**
     * Reacts only to the "Jpush" action by redrawing the unread badge; it is registered through
     * LocalBroadcastManager, so it receives only broadcasts sent inside this process.
     */
    private BroadcastReceiver JpushMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("接收到广播-meFragment;" + action);
            if (action.equals("Jpush")) {
                changeUnreadPoint();
            }
        }
    };

    /**
     * Registers the receiver at most once, guarded by mReceiverTag; onDestroy unregisters it and
     * clears the flag.
     */
    private void BoradcastReceiver() {
        //注册广播
        if (!mReceiverTag) {
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("Jpush");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(JpushMessageReceiver, filter);
        }
    }

    /**
     * getNotRead runs in onResume only from the second resume on, because the first resume follows
     * the refresh that init has already started.
     */
    int resumeCount = 0;

    /**
     * Plain Handler used only for the 500 ms delayed refresh in onPageSelected.
     */
    private Handler normalHandler = new Handler();

    /**
     * Created with the looper of the thread that builds the fragment; the background thread in
     * setHeadImage posts here so the download is started from this thread. Code 100 means download
     * the avatar at imageURL, code 200 means the download has finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Reads imageURL when the message is handled, not when it was sent, so a later
                    // write to the field sets which URL is downloaded.
                    ImageDownLoad(imageURL);
                    break;
                case 200:
                    // scrollMe is null after onDestroyView, and a download can finish after that.
                    if (scrollMe != null) {
                        scrollMe.onRefreshComplete();
                    }
                    setHeadImage();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls reuse the same root view and
        // its state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_me, container, false);
            firstUnbinder = ButterKnife.bind(this, rootView);
            qBadgeView2 = new QBadgeView(getActivity());
            assessBean = new HomeDetailInfoBean();
            // init needs the views bound on the line above, since it attaches listeners and starts
            // the first data load.
            init();

        }

        // Rebinding is needed on every call because onDestroyView's unbind sets the view fields to
        // null while rootView itself is kept.
        viewUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Redraws the state that needs no network at once, then waits 500 ms before starting a refresh
     * if the static flag asks for one.
     */
    @Override
    public void onPageSelected() {
        changeUnreadPoint();
        showXimalaya();
        showOrHidden();


        normalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the view was destroyed during the delay, scrollMe is null and the resulting
                // exception is caught here.
                try {

                    if (isNeedUpdateUserInfo()) {
                        scrollMe.setRefreshing(true);
                        // Clearing the flag right after starting means later tab selections do not
                        // refresh again until some other code sets it.
                        setIsNeedUpdateUserInfo(false);
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Runs for a user pull and for setRefreshing(true); the shadow shown here is hidden by the
     * callbacks of getAccountData or listVehicle.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        Log.d("onRefresh", "刷新");
        // A host activity that is not a MainActivity makes the cast throw; the catch then skips
        // the whole refresh.
        try {
            MainActivity activity = (MainActivity) getActivity();
            MainActivity.isNeedUpdate(getActivity());
            showShadow();

            refreshPageData();

            ((MainActivity)getActivity()).getUnreadHistoryMessage();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the tab bar back, paired with showShadow.
     */
    private void hideShadow() {
        MainActivity.isTabEnable = true;
        shadowLL.setVisibility(View.INVISIBLE);
    }

    /**
     * Blocks tab switching by clearing the static MainActivity.isTabEnable.
     */
    private void showShadow() {
        MainActivity.isTabEnable = false;
        shadowLL.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per fragment instance from onCreateView, after the views are bound: it wires
     * listeners, draws stored account states, registers the receiver and loads data.
     */
    private void init() {




        //设置布局从状态栏底部算起；
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        topView.setPadding(0,statusBarHeight,0,0);


        buttonright.setOnClickListener(this);
        mycar.setOnClickListener(this);
        reTab.setOnClickListener(this);

        rl_mineSetting.setOnClickListener(this);

        rl_feedBack.setOnClickListener(this);

        noCarTV.setOnClickListener(this);
        scrollMe.setOnRefreshListener(this);
        rlEnchiridion.setOnClickListener(this);
        rlChargeRecord.setOnClickListener(this);
        floatAssess.setOnClickListener(this);
        rlDriveRecorder.setOnClickListener(this);
        // Any pull gesture on this page sets ControlFragment's refresh flag as well.
        scrollMe.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                ControlFragment.setIsNeedRefresh(true);
            }
        });

        // The add order below sets the indices the callbacks rely on: 0 is QQList ("b"), 1 is
        // BDList ("a"), 2 is MIList ("c"), 3 is GeliList ("e"), 4 is AQList ("d"); reordering the
        // adds makes getQQMusicAccountInfo, getBaiduAccountInfo, miBingState, myCarData and
        // getGreeState update the wrong icon.
        accountBindList = new ArrayList<>();
        OutputList BDList = new OutputList();
        LogUtils.i("baidustate:" + SharedPreferencesUtil.instance().getBaidu());
        BDList.setType(SharedPreferencesUtil.instance().getBaidu());
        BDList.setName("a");

        OutputList QQList = new OutputList();
        QQList.setType(SharedPreferencesUtil.instance().getQqMusic());
        QQList.setName("b");

        OutputList MIList = new OutputList();
        LogUtils.d("输出米家是否被绑定：" + SharedPreferencesUtil.instance().getMiJiaContent());
        MIList.setType(SharedPreferencesUtil.instance().getMiJiaContent());
        MIList.setName("c");

        OutputList AQList = new OutputList();
        // Fixed at type 3, so bindingState always hides meAiqiyiLog; nothing in this class changes
        // index 4.
        AQList.setType(3);
        AQList.setName("d");

        OutputList GeliList = new OutputList();
        GeliList.setType(SharedPreferencesUtil.instance().getGeli());
        GeliList.setName("e");

        accountBindList.add(QQList);
        accountBindList.add(BDList);
        accountBindList.add(MIList);
        accountBindList.add(GeliList);
        accountBindList.add(AQList);

        // Draws the icons from stored states before any network answer, so the page does not start
        // blank.
        bindingState(accountBindList);
        scrollMe.getHeaderLayout().setHideHeaderImage(true);

        BoradcastReceiver();

        // The first load calls refreshPageData directly rather than through setRefreshing, so the
        // shadow is not shown; errors are only logged.
        try {
            refreshPageData();
        } catch (Exception e){
            LogUtils.e("MeFragment-error;" + e.toString());
        }

    }

    /**
     * Shows a popup centred over titleView; both of its buttons only dismiss it.
     */
    private void isNotDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.me_dialog_contol, null);
        Button nextButton = (Button) view.findViewById(R.id.next);
        Button closeButton = (Button) view.findViewById(R.id.close);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        final PopupWindowHelper popupWindowHelper = new PopupWindowHelper(view);
        popupWindowHelper.showAtLocation(titleView, Gravity.CENTER, 0, 0);
        dialogTitle.setText("Example Motors想要打开XXX");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelper.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelper.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Clicks that ClickUtil reports within 1500 ms of an earlier one are dropped.
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--MeFragment your hand fast--");
            return;
        }

        Intent intent;
        switch (view.getId()) {
            case R.id.buttonright:
                // The message center needs a logged-in user; otherwise the login screen opens.
                if (UserInfo.isLogin()) {
                    intent = new Intent(getActivity(), MyMessageCenterActivity.class);
                    startActivity(intent);
                } else {
                    SwitchActivityUtil.goLogin(getActivity());
                }
                break;
            case R.id.mycar:
                intent = new Intent(getActivity(), MyCarActivity.class);
                startActivity(intent);
                break;
            case R.id.re_tab:
                intent = new Intent(getActivity(), InformationActivity.class);
                startActivity(intent);
                break;


            case R.id.rl_enchiridion: //车辆使用手册
                intent = new Intent(getActivity(), EnchiridionActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_charge_record:

                intent = new Intent(getActivity(), ChargeRecordActivity.class);
                startActivity(intent);
                break;

            case R.id.float_assess:
                // assessBean is created in onCreateView, so it is not null here; this class makes
                // floatAssess visible only in the success path that fills it.
                BuryPointHelper.getInstance().BuryPoint_PageEnter_FloatBox(getActivity(), assessBean.getVisitAddress());
                if (assessBean != null) {
                    intent = new Intent();
                    intent.putExtra("homeDetail", assessBean);
                    intent.setClass(getContext(), HomeSelectedDetailActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.rl_driveRecorder: //行车记录仪
                SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.instance();
                boolean isFirstUse = sharedPreferencesUtil.isFirstUseDriveRecorder(getActivity());
                // The first-use mark is stored before the guide starts, so the guide is shown once
                // even if it is closed at once.
                if (isFirstUse) {
                    intent = new Intent(getActivity(), DriveRecorderGuideActivity.class);
                    sharedPreferencesUtil.addFirstUseDriveRecorder(getActivity());
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), DriveRecorderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_feedBack:

                this.intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(this.intent);
                break;
            case R.id.rl_mineSetting:

                // Opening settings while either stored flag is set clears only the red-dot flag
                // and recomputes the unread marks; the guide flag is left as it is.
                if (SharedPreferencesUtil.instance().getXdGuideIsShow() || SharedPreferencesUtil.instance().getXdRedDotIsShow()) {
                    SharedPreferencesUtil.instance().setXdRedDotIsShow(false);

                    MainActivity activity = (MainActivity) getActivity();
                    activity.refreshRead();
                    ReadyUtil.getUpdateNotReadMe(imageFeedBackTipsDot);
                }
                this.intent = new Intent(getActivity(), MySettingActivity.class);
                startActivity(this.intent);
                break;
        }

    }

    /**
     * Draws the badge on msg from the static ControlFragment.unreadCount; in QBadgeView a negative
     * number draws a plain dot and 0 hides the badge. Example: 150 shows "..." at text size 6, 5
     * shows "5" at size 7, and with notifications disabled any positive count shows only a dot.
     */
    public void changeUnreadPoint() {
        // The badge view exists only after the first onCreateView.
        if (qBadgeView2 == null)
            return;
        else {
            Log.d("unreadCount", ControlFragment.unreadCount + "");
            if (CommonUtil.isNotificationEnabled(getActivity())) {
                if (ControlFragment.unreadCount > 0) {
                    if (ControlFragment.unreadCount > 99) {
                        qBadgeView2.bindTarget(msg).setBadgeText("...").setBadgeGravity(Gravity.END | Gravity.TOP)
                                .setBadgeTextSize(6, true).setGravityOffset(2, 2, true);
                    } else {
                        LogUtils.d("99>unreadCount>0");
                        qBadgeView2.bindTarget(msg).setBadgeNumber(ControlFragment.unreadCount).setBadgeGravity(Gravity.END | Gravity.TOP)
                                .setBadgeTextSize(7, true).setGravityOffset(2, 2, true);
                    }
                } else {
                    if (ControlFragment.unreadCount > 0) {
                        qBadgeView2.bindTarget(msg).setBadgeNumber(-10).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(4, true).setGravityOffset(6, 6, true);
                    } else {
                        qBadgeView2.bindTarget(msg).setBadgeNumber(0).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(4, true).setGravityOffset(-1, -1, true);
                    }
                }
            } else if (ControlFragment.unreadCount > 0) {
                qBadgeView2.bindTarget(msg).setBadgeNumber(-10).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(4, true).setGravityOffset(6, 6, true);
            } else {
                qBadgeView2.bindTarget(msg).setBadgeNumber(0).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(4, true).setGravityOffset(-1, -1, true);
            }
        }
    }

    /**
     * Loads the profile from the server when the stored update-resource value is 0 and a current
     * vehicle VIN exists; otherwise it reads the cached profile JSON. The value is set to 1 after
     * a code-0 response or a finished avatar download, and back to 0 on failure, so onResume
     * retries while it stays 0.
     */
    public void getAccountData() {
        //需要更新时从网络获取用户信息，否则读取缓存数据
        if (SharedPreferencesUtil.instance().getUpdateResource() == 0 && (UserInfo.getCurrentVehicleVin()) != null) {
            // With no login info nothing is sent; the refresh is then ended by listVehicle's
            // callback.
            dataJson = UserInfo.getLoginInfo();
            if (dataJson != null) {
                // The mobile number in the login info is the lookup key for the account.
                String str = dataJson.getString("mobile");
                HttpApis.findAccountByMobile(getActivity(), str, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        try {
                            if (scrollMe != null) {
                                scrollMe.onRefreshComplete();
                            }
                            hideShadow();

                            SharedPreferencesUtil.instance().setUpdateResource(0);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {

                            if (scrollMe != null) {
                                scrollMe.onRefreshComplete();
                            }
                            hideShadow();
                            if (bytes != null) {
                                JSONObject response = JSON.parseObject(new String(bytes));
                                LogUtils.d("Mefragment-findAccountByMobile:" + response.toJSONString());
                                JSONObject data = response.getJSONObject("data");
                                // The value is set from the code before the switch runs, so every
                                // non-zero code also leaves it at 0.
                                int code = response.getIntValue("code");

                                if (code == 0) {
                                    SharedPreferencesUtil.instance().setUpdateResource(1);
                                } else {
                                    SharedPreferencesUtil.instance().setUpdateResource(0);
                                }

                                switch (code) {
                                    case 0:
                                        // The raw data JSON is cached for the offline branch below
                                        // and for setHeadImage.
                                        SharedPreferencesUtil.instance().setUserInforData(data.toJSONString());
                                        userInforBeans = new UserInforBean();
                                        userInforBeans = new Gson().fromJson(data.toJSONString(), UserInforBean.class);

                                        if (userInforBeans != null) {
                                            if (niceName != null) {
                                                // An empty nickname shows the placeholder "昵称".
                                                if (TextUtils.isEmpty(userInforBeans.getNick())) {
                                                    niceName.setText("昵称");
                                                } else {
                                                    niceName.setText("" + userInforBeans.getNick());
                                                }
                                            }
                                            String number1 = userInforBeans.getMobile();
                                            if (number != null) {
                                                number.setText(number1);
                                            }
                                        }
                                        // Only non-null fields are copied, so absent values stay
                                        // at the bean's defaults in the stored JSON.
                                        PersonalInformationBean personalInformationBean = new PersonalInformationBean();
                                        if (userInforBeans.getAvatarUrl() != null) {
                                            personalInformationBean.setAcatarUrl(userInforBeans.getAvatarUrl());
                                        }
                                        if (userInforBeans.getNick() != null) {
                                            personalInformationBean.setNick(userInforBeans.getNick());
                                        }
                                        if (userInforBeans.getMobile() != null) {
                                            personalInformationBean.setMobile(userInforBeans.getMobile());
                                        }
                                        if (userInforBeans.getPhotoId() != null) {
                                            personalInformationBean.setPhotoId(userInforBeans.getPhotoId());
                                        }

                                        String personalInfo = new Gson().toJson(personalInformationBean);
                                        SharedPreferencesUtil.instance().setPersonalInformation(personalInfo);


                                        // A photoId different from the stored one means a new
                                        // avatar: download it when a URL exists, otherwise store
                                        // "0" for no avatar. With an equal id, the stored file is
                                        // shown unless the stored id is "0". Example: stored "0",
                                        // server "p1" with a URL, so it downloads, and
                                        // onDownloadSuccess stores "p1".
                                        if (userInforBeans.getPhotoId() != null && !userInforBeans.getPhotoId().equals(SharedPreferencesUtil.instance().getPhotoId())) {
                                            if (!TextUtils.isEmpty(userInforBeans.getAvatarUrl())) {
                                                // Removes each pair of adjacent single quotes from
                                                // the URL before it is used.
                                                imageURL = userInforBeans.getAvatarUrl().replace("''", "");
                                                handler.sendEmptyMessage(100);
                                            } else {
                                                SharedPreferencesUtil.instance().setPhotoId("0");
                                            }
                                        } else if (!SharedPreferencesUtil.instance().getPhotoId().equals("0")) {
                                            setHeadImage();
                                        }

                                        break;
                                    // 100101 and 100105 open the login screen, while 100102 goes
                                    // through BaseActivity.gotoLoginPage.
                                    case 100101:
                                    case 100105:
                                        SwitchActivityUtil.goLogin(getActivity());
                                        break;
                                    case 100102:
                                        ((BaseActivity) getActivity()).gotoLoginPage();
                                        break;
                                    case 101609:
                                        LogUtils.d(response.getString("message"));
                                        break;
                                    // Codes 2 and 3 show the server message in a toast with a
                                    // "用户资料：" prefix.
                                    case 2:
                                        WMToast.showWMToast("用户资料：" + response.getString("message"));
                                        break;
                                    case 3:
                                        WMToast.showWMToast("用户资料：" + response.getString("message"));
                                        break;
                                    case 500:
                                        LogUtils.d(response.getString("message"));
                                        break;

                                }
                            } else {
                                SharedPreferencesUtil.instance().setUpdateResource(0);
                            }
                        } catch (Exception e){

                        }
                    }
                });
            }
        } else {
            // Also taken when no current vehicle VIN exists, even if the update-resource value
            // asks for a network load.
            String str = SharedPreferencesUtil.instance().getUserInforData();
            LogUtils.d("缓存数据：" + str);
            //解析数据
            try {
                // A cached string that is not valid JSON raises JSONException, caught below, and
                // the views are left as they were.
                org.json.JSONObject jsonObject = new org.json.JSONObject(str);
                LogUtils.d("缓存数据：" + jsonObject.toString());
                userInforBeans = new UserInforBean();
                userInforBeans = new Gson().fromJson(jsonObject.toString(), UserInforBean.class);
                if (userInforBeans != null) {
                    if (TextUtils.isEmpty(userInforBeans.getNick())) {
                        niceName.setText("昵称");
                    } else {
                        niceName.setText("" + userInforBeans.getNick());
                    }
                    String number1 = userInforBeans.getMobile();
                    number.setText(number1);
                }
                // Same avatar rule as the network branch, checked against the cached profile.
                if (userInforBeans.getPhotoId() != null && !userInforBeans.getPhotoId().equals(SharedPreferencesUtil.instance().getPhotoId())) {
                    LogUtils.d("取网络");
                    if (!TextUtils.isEmpty(userInforBeans.getAvatarUrl())) {
                        imageURL = userInforBeans.getAvatarUrl().replace("''", "");
                        LogUtils.d("输出下划线2：" + imageURL);
                        handler.sendEmptyMessage(100);
                    } else {
                        SharedPreferencesUtil.instance().setPhotoId("0");
                    }
                } else if (!SharedPreferencesUtil.instance().getPhotoId().equals("0")) {
                    LogUtils.d("取本地");
                    setHeadImage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //按绑定状态刷新第三方账号图标
    private void bindingState(ArrayList<OutputList> outputLists) {
        try {
            for (int i = 0; i < outputLists.size(); i++) {
                if (outputLists.get(i).getName().equals("b")) {
                    if (outputLists.get(i).getType() == 1) {
                        meQqLog.setImageResource(R.mipmap.yingyue2);
                    } else if (outputLists.get(i).getType() == 3) {
                        meQqLog.setVisibility(View.INVISIBLE);
                    } else {
                        meQqLog.setImageResource(R.mipmap.yingyue1);
                    }

                } else if (outputLists.get(i).getName().equals("a")) {
                    LogUtils.i("TAG" + outputLists.get(i).getType());
                    if (outputLists.get(i).getType() == 1) {
                        meBaiduLog.setImageResource(R.mipmap.baidu1);
                    } else if (outputLists.get(i).getType() == 3) {
                        meBaiduLog.setVisibility(View.GONE);
                    } else {
                        meBaiduLog.setImageResource(R.mipmap.baidu2);
                    }
                } else if (outputLists.get(i).getName().equals("c")) {
                    LogUtils.d("输出米家状态bindingState()：" + outputLists.get(i).getType());
                    if (outputLists.get(i).getType() == 1) {
                        meMijiaLog.setImageResource(R.mipmap.mijia2);
                    } else if (outputLists.get(i).getType() != 3) {
                        meMijiaLog.setImageResource(R.mipmap.mijia1);
                    }
                } else if (outputLists.get(i).getName().equals("d")) {
                    if (outputLists.get(i).getType() == 1) {
                        meAiqiyiLog.setImageResource(R.mipmap.aiqiyi2);
                    } else if (outputLists.get(i).getType() == 3) {
                        meAiqiyiLog.setVisibility(View.GONE);
                    } else {
                        meAiqiyiLog.setImageResource(R.mipmap.aiqiyi1);
                    }
                } else if (outputLists.get(i).getName().equals("e")) {
                    if (outputLists.get(i).getType() == 1) {
                        meGeliLog.setImageResource(R.mipmap.me_geli_bind);
                    } else if (outputLists.get(i).getType() != 3) {
                        meGeliLog.setImageResource(R.mipmap.me_geli_unbind);
                    }

                }
            }
        } catch (Exception e) {
            LogUtils.d("MeFragment:bindingState():" + e.toString());
        }
    }

    /**
     * Starts three binding queries that run in parallel; the index-3 entry is queried from
     * refreshPageData and the index-2 entry through listVehicle and myCarData.
     */
    private void horlisttop() {

        getQQMusicAccountInfo();
        getBaiduAccountInfo();
        getXimalayaAccountInfo();
    }

    /**
     * Runs only with login info present, and sends its "aopId" value as the account id.
     */
    private void getQQMusicAccountInfo() {
        if (UserInfo.getLoginInfo() != null) {

            String accountId = UserInfo.getLoginInfo().getString("aopId");
            LogUtils.d("getQQMusicAccountInfo-accountId:"+accountId);

            HttpApis.getQQMusicAccountInfo(getActivity(), accountId, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    if (bytes != null) {

                        final JSONObject responseJson = JSON.parseObject(new String(bytes));
                        LogUtils.d("getQQMusicAccountInfo-response"+responseJson.toJSONString());
                        int code = responseJson.getIntValue("code");
                        switch (code) {
                            case 0:
                                LogUtils.d("getQQMusicAccountInfo-case0"+responseJson.toJSONString());

                                // Non-empty data counts as linked: the whole response is stored
                                // and the index-0 entry becomes type 1.
                                if (!TextUtils.isEmpty(responseJson.getString("data"))) {
                                    SharedPreferencesUtil.instance().setQqMusic(1);
                                    SharedPreferencesUtil.instance().setQqMusicContent(responseJson.toJSONString());

                                    accountBindList.get(0).setType(1);
                                    bindingState(accountBindList);
                                } else {
                                    SharedPreferencesUtil.instance().setQqMusic(0);
                                    accountBindList.get(0).setType(0);
                                    bindingState(accountBindList);
                                }
                                break;
                            case 100101:
                            case 100105:
                                LogUtils.d("home tab other login");
                                SwitchActivityUtil.goLogin(getActivity());
                                break;
                            // Codes 2 and 3 only log, so the stored state and icon stay as they
                            // were; any other non-zero code clears the state to unlinked.
                            case 2:
                                LogUtils.d("QQ音乐："+responseJson.getString("message"));
                                break;
                            case 3:
                                LogUtils.d("QQ音乐："+responseJson.getString("message"));
                                break;
                            default:
                                SharedPreferencesUtil.instance().setQqMusic(0);
                                SharedPreferencesUtil.instance().setQqMusicContent("");
                                accountBindList.get(0).setType(0);
                                bindingState(accountBindList);
                                LogUtils.d("QQ音乐："+responseJson.getString("message"));
                        }
                    }else {
                        LogUtils.d("getQQMusicAccountInfo succ,response = null ");
                    }

                }

                // A failed request leaves the stored state and icon unchanged.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    private void getBaiduAccountInfo() {
        // Once stored as linked with non-empty content, no request is sent, and the icon stays
        // linked until the stored state is cleared elsewhere.
        if (SharedPreferencesUtil.instance().getBaidu() == 1 && !TextUtils.isEmpty(SharedPreferencesUtil.instance().getBadiduContent())) {

            accountBindList.get(1).setType(1);
            bindingState(accountBindList);

        } else {
            HttpApis.getBaiduAccountInfo(getActivity(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    String s = new String(bytes);
                    final JSONObject responseJson = JSON.parseObject(s);
                    LogUtils.d("MeFragment获取百度绑定信息：" + responseJson.toJSONString());
                    int code = responseJson.getIntValue("code");
                    switch (code) {
                        case 0:

                            // Linked is decided by the raw response text containing this key, not
                            // by parsing data.
                            if (s.contains("baiduAvatarUrl")) {
                                SharedPreferencesUtil.instance().setBaidu(1);
                                SharedPreferencesUtil.instance().setBaiduContent(responseJson.getString("data"));
                                accountBindList.get(1).setType(1);
                                bindingState(accountBindList);
                            } else {
                                SharedPreferencesUtil.instance().setBaidu(0);
                                SharedPreferencesUtil.instance().setBaiduContent("");
                                accountBindList.get(1).setType(0);
                                bindingState(accountBindList);
                            }

                            break;

                        case 100101:
                            LogUtils.d("home tab other login");
                            SwitchActivityUtil.goLogin(getActivity());
                            break;
                        // Any code other than 0 and 100101 clears the stored content and marks the
                        // index-1 entry unlinked.
                        default:
                            SharedPreferencesUtil.instance().setBaidu(0);
                            SharedPreferencesUtil.instance().setBaiduContent("");

                            accountBindList.get(1).setType(0);
                            bindingState(accountBindList);

                            break;
                    }

                    // The server message is logged for every code.
                    LogUtils.d(responseJson.getString("message"));
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }

            });
        }
    }

    /**
     * Reads the boolean data.binding; the index-3 entry and meGeliLog follow it, and a missing
     * data object throws inside the try and is only printed.
     */
    private void getGreeState() {
        HttpApis.getGreeState(getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                final JSONObject responseJson = JSON.parseObject(new String(bytes));
                LogUtils.d("MeFragment获取格力绑定信息：" + responseJson.toJSONString());
                int code = responseJson.getIntValue("code");

                try {
                    switch (code) {
                        case 0:
                            if (responseJson.getJSONObject("data").getBoolean("binding")) {
                                SharedPreferencesUtil.instance().setGeliContent(responseJson.getString("data"));
                                SharedPreferencesUtil.instance().setGeli(1);
                                accountBindList.get(3).setType(1);
                                bindingState(accountBindList);
                                meGeliLog.setImageResource(R.mipmap.me_geli_bind);
                            } else {
                                SharedPreferencesUtil.instance().setGeli(0);
                                accountBindList.get(3).setType(0);
                                bindingState(accountBindList);
                                meGeliLog.setImageResource(R.mipmap.me_geli_unbind);
                            }
                            break;
                        case 100101:
                            LogUtils.d("home tab other login");
                            SwitchActivityUtil.goLogin(getActivity());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Sends the current vehicle VIN; code 0 alone counts as linked, and the icon is set directly
     * because this account has no entry in accountBindList.
     */
    private void getXimalayaAccountInfo() {

        HttpApis.getXimalayaAccountInfo(getActivity(), UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String response = new String(bytes);
                final JSONObject responseJson = JSON.parseObject(response);
                LogUtils.d("MeFragment获取喜马拉雅绑定信息：" + responseJson.toJSONString());
                int code = responseJson.getIntValue("code");

                try {
                    switch (code) {
                        case 0:
                            SharedPreferencesUtil.instance().setXimalayaContent(responseJson.getString("data"));
                            SharedPreferencesUtil.instance().setXimalaya(1);
                            meXimalayaLog.setImageResource(R.mipmap.me_ximalay_bind);
                            break;
                        case 100101:
                                LogUtils.d("home tab other login");
                                SwitchActivityUtil.goLogin(getActivity());
                            break;
                        default:
                            SharedPreferencesUtil.instance().setXimalaya(0);
                            meXimalayaLog.setImageResource(R.mipmap.me_ximalaya_unbind);
                            break;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }



            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * On failure the page falls back to getCar's cached vehicle; on success it counts carMaster,
     * sets the "查看" or "查看全部" label and passes the list to myCarData. Example: three vehicles, two
     * with relation "1", give "查看全部" and carMaster 2, so miBingState runs; an empty list shows
     * noCarTV, "查看" and carMaster 0.
     */
    private void listVehicle() {
        HttpApis.listVehicle(getActivity(), "1", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Dismisses the shared dialog from MySimpleDialog so a progress dialog does not
                // stay open after the request.
                MySimpleDialog.cancelSimpleDialog();
                if (scrollMe != null) {
                    scrollMe.onRefreshComplete();
                    try {
                        hideShadow();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                try {
                    getCar();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {

                    MySimpleDialog.cancelSimpleDialog();
                    if (scrollMe != null) {
                        scrollMe.onRefreshComplete();
                        hideShadow();
                    }
                    // Reset before the loop so the count reflects only this response.
                    carMaster = 0;
                    if (bytes != null) {
                        JSONObject responseJson = JSON.parseObject(new String(bytes));
                        LogUtils.d("list vehicle in MyCarActivity:" + responseJson.toJSONString());
                        JSONArray data = responseJson.getJSONArray("data");
                        int code = responseJson.getIntValue("code");
                        switch (code) {
                            case 0:

                                if (data.size() == 0) {
                                    noCarTV.setVisibility(View.VISIBLE);
                                    if (haveCar!=null){
                                        haveCar.setVisibility(View.GONE);
                                    }

                                } else {
                                    noCarTV.setVisibility(View.GONE);
                                    haveCar.setVisibility(View.VISIBLE);
                                }
                                // One or zero vehicles give "查看", more give "查看全部".
                                if (data.size() == 1 || data.size() == 0) {
                                    toView.setText("查看");
                                } else {
                                    toView.setText("查看全部");
                                }
                                // 设置车型，车牌号标题
                                melistVehicleBeans = new ArrayList<MelistVehicleBean>();

                                for (int j = 0; j < data.size(); j++) {
                                    MelistVehicleBean melistVehicleBean1 = new MelistVehicleBean();
                                    melistVehicleBean1 = new Gson().fromJson(data.getString(j), MelistVehicleBean.class);
                                    melistVehicleBeans.add(melistVehicleBean1);
                                    LogUtils.d("mycar-getdata4:" + melistVehicleBeans.size());
                                    // A vehicle with a null relation throws here; the catch below
                                    // then skips myCarData for the whole response.
                                    if (melistVehicleBeans.get(j).getRelation().equals("1")) {
                                        carMaster++;
                                    }
                                    LogUtils.d("主车车辆数量：" + carMaster);
                                }

                                myCarData(melistVehicleBeans);
                                break;
                            case 100102:
                                // Here 100102 logs the user out, while getAccountData and
                                // miBingState send it to gotoLoginPage.
                                SwitchActivityUtil.logoutAction(getActivity());
                                break;

                            case 100101:
                            case 100105:
                                LogUtils.d("home tab other login");
                                SwitchActivityUtil.goLogin(getActivity());
                                break;
                            default:
                                // Other codes leave the vehicle views as they were and reset only
                                // the label.
                                toView.setText("查看");
                                break;
                        }
                    } else {
                        LogUtils.e("responseBody==null！");
                    }
                } catch (JsonSyntaxException e) {

                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Sets the index-2 entry first, then fills the header from the list element whose VIN matches
     * the current vehicle; with no match the header keeps its previous text.
     */
    private void myCarData(final List<MelistVehicleBean> melistVehicleBeans) {

        if (carMaster == 0) { //没有主车

            // Type 3 is stored and applied, and bindingState leaves the "c" icon unchanged for it.
            SharedPreferencesUtil.instance().setMiJiaContent(3);
            accountBindList.get(2).setType(3);
            bindingState(accountBindList);

        } else {//有主车 从网络获取
            try {
                miBingState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any vehicle in the list sets the fixed car picture.
        if (melistVehicleBeans.size() > 0) {
            carImage.setImageResource(R.mipmap.me_mycar_image);
        }
        for (int i = 0; i < melistVehicleBeans.size(); i++) {
            String vin = melistVehicleBeans.get(i).getVin();
            // A null VIN in an element throws; the exception reaches the catch in listVehicle's
            // onSuccess.
            if (vin.equals(UserInfo.getCurrentVehicleVin())) {
                MelistVehicleBean melistVehicleBean2 = new MelistVehicleBean();
                melistVehicleBean2 = melistVehicleBeans.get(i);
                if (melistVehicleBean2 != null || !melistVehicleBean2.equals("")) {
                    if (melistVehicleBean2.getNickName() != null && !melistVehicleBean2.getNickName().equals("")) {
                        licenseType.setText(melistVehicleBean2.getNickName());
                    } else {
                        licenseType.setText("Example Motors");
                    }
                    if (TextUtils.isEmpty(melistVehicleBean2.getLicenseNo())) {
                        licensePlate.setVisibility(View.GONE);
                    } else {
                        licensePlate.setText("" + melistVehicleBean2.getLicenseNo());
                        licensePlate.setVisibility(View.VISIBLE);
                    }
                    if (melistVehicleBean2.getRelation() != null) {
                        if (melistVehicleBean2.getRelation().equals("1")) {
                            if (melistVehicleBean2.getIfAuthed() != null) {
                                if (melistVehicleBean2.getIfAuthed().equals("true")) {

                                    // Example: authedCount "3" shows "已授权人数：" and "3人"; "0" hides
                                    // both authorization views.
                                    if (melistVehicleBean2.getAuthedCount().equals("0")) {
                                        linAuthorizationType.setVisibility(View.GONE);
                                        linAuthorizationView.setVisibility(View.GONE);
                                    } else {
                                        txAuthorizationTime.setText("已授权人数：");
                                        authorizationNumber.setText(melistVehicleBean2.getAuthedCount() + "人");
                                        linAuthorizationType.setVisibility(View.VISIBLE);
                                        linAuthorizationView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    linAuthorizationView.setVisibility(View.GONE);
                                    linAuthorizationType.setVisibility(View.GONE);
                                }
                            }
                        } else {

                            // 授权到期时间
                            txAuthorizationTime.setText("授权到期时间：");
                            if (melistVehicleBean2.getValidEndTime() != null || melistVehicleBean2.getValidStartTime() != null) {
                                linAuthorizationView.setVisibility(View.VISIBLE);
                            } else {
                                linAuthorizationView.setVisibility(View.GONE);
                                linAuthorizationType.setVisibility(View.GONE);
                            }
                            if (melistVehicleBean2.getValidEndTime() != null) {
                                Long endTime = Long.valueOf(melistVehicleBean2.getValidEndTime().toString());

                                authorizationNumber.setText(CameraUtil.getDateTimeToString(endTime));
                                authorizationNumber.setVisibility(View.VISIBLE);
                                linAuthorizationType.setVisibility(View.VISIBLE);
                            } else {
                                authorizationNumber.setText("长期");
                                authorizationNumber.setVisibility(View.VISIBLE);
                                linAuthorizationType.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fallback used when the vehicle-list request fails: it renders the cached current vehicle
     * from UserInfo with the same rules as myCarData, and catches its own exceptions.
     */
    private void getCar() {

        if (UserInfo.getCurrentVehicleInfo() != null) {

            if (UserInfo.getCarOwnerVehicleInfo() != null) {
                // One or fewer vehicles in the cached vehicle list give "查看".
                if (UserInfo.getCarOwnerVehicleInfo().size() <= 1) {

                    toView.setText("查看");
                } else {
                    toView.setText("查看全部");
                }
            }

            // The cached vehicle object is turned into a string and parsed by Gson into a
            // MelistVehicleBean.
            String currentvehicleInfo = UserInfo.getCurrentVehicleInfo().toString();
            if (currentvehicleInfo == null || currentvehicleInfo.equals("")) {
                noCarTV.setVisibility(View.VISIBLE);
                if (!(haveCar == null)) {
                    haveCar.setVisibility(View.GONE);
                }
            } else {
                LogUtils.d("MeFragment:getCar()=" + currentvehicleInfo);
                melistVehicleBean2 = new MelistVehicleBean();
                melistVehicleBean2 = new Gson().fromJson(currentvehicleInfo, MelistVehicleBean.class);
                if (melistVehicleBean2 != null || !melistVehicleBean2.equals("")) {
                    try {
                        if (melistVehicleBean2.getNickName() != null && !melistVehicleBean2.getNickName().equals("")) {
                            licenseType.setText(melistVehicleBean2.getNickName());
                        } else {
                            licenseType.setText("Example Motors");
                        }

                        if (TextUtils.isEmpty(melistVehicleBean2.getLicenseNo())) {
                            licensePlate.setVisibility(View.GONE);
                        } else {
                            licensePlate.setText("" + melistVehicleBean2.getLicenseNo());
                            licensePlate.setVisibility(View.VISIBLE);
                        }

                        if (melistVehicleBean2.getRelation() != null) {
                            if (melistVehicleBean2.getRelation().equals("1")) {
                                if (melistVehicleBean2.getIfAuthed() != null) {
                                    if (melistVehicleBean2.getIfAuthed().equals("true")) {
                                        if (melistVehicleBean2.getAuthedCount().equals("0")) {
                                            linAuthorizationType.setVisibility(View.GONE);
                                            linAuthorizationView.setVisibility(View.GONE);
                                        } else {
                                            txAuthorizationTime.setText("授权人数：");
                                            authorizationNumber.setText(melistVehicleBean2.getAuthedCount() + "人");
                                            linAuthorizationType.setVisibility(View.VISIBLE);
                                            linAuthorizationView.setVisibility(View.VISIBLE);
                                        }
                                    } else {

                                        linAuthorizationView.setVisibility(View.GONE);
                                        linAuthorizationType.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                txAuthorizationTime.setText("授权到期时间：");
                                if (melistVehicleBean2.getValidEndTime() != null || melistVehicleBean2.getValidStartTime() != null) {
                                    linAuthorizationView.setVisibility(View.VISIBLE);
                                } else {

                                    linAuthorizationView.setVisibility(View.GONE);
                                    linAuthorizationType.setVisibility(View.GONE);
                                }
                                if (melistVehicleBean2.getValidEndTime() != null) {
                                    Long endTime = Long.valueOf(melistVehicleBean2.getValidEndTime().toString());

                                    authorizationNumber.setText(CameraUtil.getDateTimeToString(endTime));
                                    authorizationNumber.setVisibility(View.VISIBLE);
                                    linAuthorizationType.setVisibility(View.VISIBLE);
                                } else {
                                    authorizationNumber.setText("长期");
                                    authorizationNumber.setVisibility(View.VISIBLE);
                                    linAuthorizationType.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtils.d("当前车辆=null");
        }
    }


    /**
     * Starts every refresh request; they are asynchronous, so their callbacks may finish in any
     * order. imageIntNum is reset before getAccountData so the avatar retry limit counts per
     * refresh, and the cast to MainActivity throws if another activity hosts the fragment.
     */
    private void refreshPageData() {
        LogUtils.i("meFragment:refreshPageData");

        getGreeState();

        showViewFunction();
        imageIntNum = 0;
        getAccountData();
        horlisttop();
        isShowAssess();
        try {
            listVehicle();
        } catch (Exception e){
            LogUtils.e("MeFragment-listVehicle（）:" + e.toString());
        }

        changeUnreadPoint();

        MainActivity activity = (MainActivity) getActivity();
        activity.refreshRead();
        ReadyUtil.getUpdateNotReadMe(imageFeedBackTipsDot);

        // ReadyUtil.notRead is read right after the refresh calls above; 1 shows the dot, any
        // other value hides it.
        if (ReadyUtil.notRead == 1) {
            iv_feedBackTipsDot.setVisibility(View.VISIBLE);
        } else {
            iv_feedBackTipsDot.setVisibility(View.GONE);
        }



    }

    /**
     * The charge-record row is shown for any non-zero result of AllViewShowStateUtil.chargeRecord.
     * The activity info is fetched only while floatAssess is hidden, so once it is shown no
     * further request is sent; "MINE001" is passed to AssessUtils with the callback.
     */
    private void isShowAssess() {

        if (AllViewShowStateUtil.chargeRecord(getActivity(), UserInfo.getCurrentVehicleVin()) != 0) {
            rlChargeRecord.setVisibility(View.VISIBLE);
        } else {
            rlChargeRecord.setVisibility(View.GONE);
        }

        if (floatAssess.getVisibility() == View.GONE) {
            AssessUtils.getInstance(getContext()).getActivityInfo(new AssessUtils.OnGetData<ActivityInfoBean>() {
                @Override
                public void onFail(String errorMsg) {
                    floatAssess.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ActivityInfoBean t) {
                    // refreshPageData and showOrHidden can both start this request while the
                    // button is hidden, and this check lets only the first success apply.
                    if (floatAssess.getVisibility() == View.GONE) {
                        floatAssess.setVisibility(View.VISIBLE);
                        byte[] imgBy = t.getImage();
                        // The image comes back as bytes and is decoded here before Glide loads it
                        // into floatAssess.
                        Bitmap result = BitmapFactory.decodeByteArray(imgBy, 0, imgBy.length);
                        Glide.with(getContext()).load(result).into(floatAssess);
                        assessBean.setTitle("年终回顾");
                        assessBean.setJumpType(3);
                        // A non-numeric content id makes Integer.valueOf throw inside this
                        // callback.
                        assessBean.setContentId(Integer.valueOf(t.getContentId()));
                        assessBean.setId(t.getId());
                        assessBean.setUrl(t.getUrl());
                    }
                }
            }, "MINE001");
        }

    }

    /**
     * The bitmap now shown as the avatar; it is recycled before being replaced and in onDestroy.
     */
    Bitmap headBitmap = null;

    /**
     * Shows the avatar file saved under BitmapUtils.imagePath; if no file decodes, it reads the
     * cached profile and asks the handler for a download. Example: after a refresh the count is 0,
     * a missing file gives 1 and starts a download, a success posts 200 and comes back here, and a
     * second miss gives 2; a third miss gives 3 and stops.
     */
    private void setHeadImage() {
        // 先回收旧的头像位图
        if (headBitmap != null) {
            // The view drops the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            if (toubleImage != null) {
                toubleImage.setImageDrawable(null);
            }
            headBitmap.recycle();//回收图片占的内存
            headBitmap = null;
            System.gc();
        }

        try {
            if (headBitmap == null) {
                try {
                    // ImageDownLoad saves into the same directory under the base name
                    // "wm-headImage".
                    headBitmap = BitmapFactory.decodeFile(BitmapUtils.imagePath + "/wm-headImage.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (headBitmap != null) {

                toubleImage.setImageBitmap(headBitmap);
            } else {

                final String str = SharedPreferencesUtil.instance().getUserInforData();
                try {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(str);
                        userInforBeans = new UserInforBean();
                        userInforBeans = new Gson().fromJson(jsonObject.toString(), UserInforBean.class);
                        if (TextUtils.isEmpty(userInforBeans.getAvatarUrl())) {
                            // No avatar URL stores "0", which makes getAccountData skip loading
                            // the local file later.
                            SharedPreferencesUtil.instance().setPhotoId("0");
                        } else {
                            final String avatarUrl = userInforBeans.getAvatarUrl().replace("''", "");
                            LogUtils.d("输出下划线2：" + avatarUrl);
                            new Thread() {
                                @Override
                                public void run() {

                                    imageURL = avatarUrl;
                                    // Incremented on the background thread; the message is posted
                                    // only while the count is below 3.
                                    imageIntNum++;

                                    // 最多重试下载两次
                                    if (imageIntNum < 3) {
                                        handler.sendEmptyMessage(100);
                                    }

                                }
                            }.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }

                LogUtils.e("取本地的2");
            }
        } catch (Exception e) {
            LogUtils.e("set head image out of memory error:" + e.toString());
        }
    }


    /**
     * Written by getAccountData and by the thread in setHeadImage, and read only when the handler
     * processes message 100.
     */
    private String imageURL;


    // 照片下载
    private void ImageDownLoad(String imageURL) {
        // Runs through the shared ImageDownloadUtil instance; the result arrives at
        // imageDownlistener.
        ImageDownloadUtil.get().download(BitmapUtils.imagePath, imageURL, "wm-headImage", imageDownlistener);
    }

    // 监听照片下载完成后的操作
    private ImageDownloadUtil.OnDownloadListener imageDownlistener = new ImageDownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess() {
            // Stores the photoId of the static userInforBeans, i.e. the profile parsed last, so
            // the next refresh sees an equal id and loads the file.
            SharedPreferencesUtil.instance().setPhotoId(userInforBeans.getPhotoId());
            SharedPreferencesUtil.instance().setUpdateResource(1);
            LogUtils.d("下载成功");
            // Clears the static downloadUtil field of ImageDownloadUtil after every result,
            // success or failure.
            ImageDownloadUtil.downloadUtil = null;
            // Message 200 ends the spinner and calls setHeadImage to show the new file.
            handler.sendEmptyMessage(200);
        }

        @Override
        public void onDownloading(int progress) {

        }

        @Override
        public void onDownloadFailed() {
            // A failed download does not post 200, so setHeadImage is not called again; the 0
            // makes the next onResume refresh.
            SharedPreferencesUtil.instance().setUpdateResource(0);// 如果下载图片错误，及时请求新图片
            ImageDownloadUtil.downloadUtil = null;
            LogUtils.e("图片下载失败");

        }
    };

    /**
     * Unregisters the receiver once and nulls it, clears rootView so a new instance inflates
     * again, and recycles the avatar bitmap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiverTag) {
            mReceiverTag = false;
            if (JpushMessageReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(JpushMessageReceiver);
                JpushMessageReceiver = null;
            }
        }

        rootView = null;
        if (headBitmap != null) {
            headBitmap.recycle();
        }
        headBitmap = null;
        System.gc();
    }

    /**
     * Only the views are released; rootView survives and is rebound by the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewUnbinder.unbind();
    }

    /**
     * Every resume redraws visibility, dots and badge, and starts a refresh while the stored
     * update-resource value is still 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("me fragment on resume");
        showXimalaya();

        ReadyUtil.getUpdateNotReadMe(imageFeedBackTipsDot);


        if (SharedPreferencesUtil.instance().getUpdateResource() == 0) {
            scrollMe.setRefreshing(true);
        }

        showOrHidden();
        changeUnreadPoint();
        if (resumeCount != 0) {
            ReadyUtil.getNotRead(getActivity(), iv_feedBackTipsDot, 2);
        }
        resumeCount++;
    }

    private void showXimalaya() {
        // A return value of 2 shows the icon; any other value hides it.
        if (AllViewShowStateUtil.showXimalaya(getActivity(), UserInfo.getCurrentVehicleVin()) == 2) {
            meXimalayaLog.setVisibility(View.VISIBLE);
        } else {
            meXimalayaLog.setVisibility(View.GONE);
        }
    }

    /**
     * Needs login info: a null value makes getString throw, and the exception is caught in
     * myCarData. A data.binding string of "false" marks the index-2 entry unlinked; any other
     * value, including a missing key, marks it linked. Other non-zero codes set the entry to 0
     * without storing it.
     */
    private void miBingState() {
        String vincode = UserInfo.getCurrentVehicleVin();
        String deviceId = UserInfo.getLoginInfo().getString("deviceId");
        String token = UserInfo.getLoginInfo().getString("token");
        HttpApis.miState(getActivity(), deviceId, token, vincode, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes == null) {
                    LogUtils.d("listAuthDevices ");
                    return;
                }
                JSONObject responseJson = JSON.parseObject(new String(bytes));
                int code = responseJson.getIntValue("code");
                LogUtils.d("InformationActivity-miBingState=" + responseJson.toJSONString());
                switch (code) {
                    case 0:
                        JSONObject mijiaData = responseJson.getJSONObject("data");
                        if (mijiaData != null) {
                            if ("false".equals(mijiaData.getString("binding"))) {
                                SharedPreferencesUtil.instance().setMiJiaContent(0);
                                accountBindList.get(2).setType(0);
                                bindingState(accountBindList);

                            } else {
                                SharedPreferencesUtil.instance().setMiJiaContent(1);
                                accountBindList.get(2).setType(1);
                                bindingState(accountBindList);
                            }
                        }
                        break;

                    case 100101:
                    case 100105:
                        SwitchActivityUtil.goLogin(getActivity());
                        break;
                    case 100102:
                        ((BaseActivity) getActivity()).gotoLoginPage();
                        break;

                    default:

                        accountBindList.get(2).setType(0);
                        bindingState(accountBindList);
                        break;
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    // 显示，隐藏功能block
    private void showOrHidden() {
        try {
            // With no current vehicle VIN the manual row is always shown; otherwise it shows only
            // when AllViewShowStateUtil.userManual returns 2.
            if (StringUtils.isEmpty(UserInfo.getCurrentVehicleVin())) {
                rlEnchiridion.setVisibility(View.VISIBLE);
            } else {
                if (AllViewShowStateUtil.userManual(getActivity(), UserInfo.getCurrentVehicleVin()) == 2) {
                    rlEnchiridion.setVisibility(View.VISIBLE);
                } else {
                    rlEnchiridion.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        isShowAssess();
    }


    /**
     * Exposes the scroll view so other code can drive its refresh state.
     */
    public PullToRefreshScrollView getScrollView() {
        return scrollMe;
    }

    /**
     * Lets other code recompute the feedback dot without a full refresh.
     */
    public void setSetDotView() {
        ReadyUtil.getUpdateNotReadMe(imageFeedBackTipsDot);
    }

    /**
     * Sets only visibility, which is separate from the bound or unbound image set by bindingState;
     * 2 shows an icon, any other value hides it.
     */
    private void showViewFunction() {
        if (AllViewShowStateUtil.showMiFamily(getActivity(), UserInfo.getCurrentVehicleVin()) == 2) {// 显示米家图片
            meMijiaLog.setVisibility(View.VISIBLE);
        } else {
            meMijiaLog.setVisibility(View.GONE);
        }

        if (AllViewShowStateUtil.showGeli(getActivity(), UserInfo.getCurrentVehicleVin()) == 2) {// 显示格力图片
            meGeliLog.setVisibility(View.VISIBLE);
        } else {
            meGeliLog.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so every instance shares the last parsed profile; getAccountData and setHeadImage
     * write it, and onDownloadSuccess reads its photoId.
     */
    public static UserInforBean userInforBeans;
}
