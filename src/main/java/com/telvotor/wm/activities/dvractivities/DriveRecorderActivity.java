/*
 * Drives a screen that connects to an FTP server, lists the files under /DCIM/Camera as three
 * grouped lists on three pager tabs, lets the user pick files for import and shows download
 * progress. onResume or the error view's retry starts MyThread, which runs initFtpData.
 * initFtpData either reads the lists right away or finds the host by UDP, gets FTP credentials
 * over a websocket and connects. Every outcome comes back as a MainHandler message on the main
 * thread. On success, setData rebuilds the lists and each fragment pulls its own through the
 * public getters. The isRuning flag is shared by all of these steps and keeps a second connection
 * attempt from starting while one is running.
 */
package com.telvotor.wm.activities.dvractivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.dvractivities.fragment.BaseDriveRecorderFragment;
import com.telvotor.wm.activities.dvractivities.fragment.DvrCircularVideoFragment;
import com.telvotor.wm.activities.dvractivities.fragment.DvrMyPictureFragment;
import com.telvotor.wm.activities.dvractivities.fragment.DvrMyVideoFragment;
import com.telvotor.wm.bean.DriveRecordBean;
import com.telvotor.wm.bean.FtpDownloadTask;
import com.telvotor.wm.utils.FTPUtils;
import com.telvotor.wm.utils.FtpDownloadService;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UDPUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WebsocketUtil;
import com.telvotor.wm.view.CommonErrorView;
import com.telvotor.wm.views.MyViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class DriveRecorderActivity extends BaseActivity {

    @BindView(R.id.btn_open_wifi)
    Button btnOpenWifi;
    @BindView(R.id.frame_no_finish)
    FrameLayout frameNoFinish;
    @BindView(R.id.txt_count_down)
    TextView txtCountDown;
    @BindView(R.id.linear_finish)
    LinearLayout linearFinish;
    @BindView(R.id.linear_content)
    LinearLayout linearContent;
    @BindView(R.id.linear_guide)
    LinearLayout linearGuide;
    @BindView(R.id.txt_status)
    TextView txtStatus;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_checked_count)
    TextView txtCheckedCount;
    @BindView(R.id.txt_import)
    TextView txtImport;
    @BindView(R.id.linear_import)
    LinearLayout linearImport;
    @BindView(R.id.chk_all_import)
    CheckBox chkAllImport;
    @BindView(R.id.tv_setting)
    ImageView tvSetting;
    /**
     * MainHandler message codes. FAIL and TIMEOUT share one branch, and TIMEOUT is posted with a
     * 10 s delay, so it only has an effect if neither success nor failure removes it first.
     */
    private static final int CONNECT_FTP_FAIL = 1;
    private static final int CONNECT_FTP_SUCCESS = 2;
    private static final int CONNECT_FTP_TIMEOUT = 3;
    private static final int FTP_NO_CONNECT = 4;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    MyViewPager viewpager;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.error_view)
    CommonErrorView errorView;
    @BindView(R.id.btn_import)
    Button btnImport;
    /**
     * Each fragment is created at most once, even if initFragment runs again.
     */
    private DvrCircularVideoFragment circularVideoFragment;
    private DvrMyVideoFragment videoFragment;
    private DvrMyPictureFragment myPictureFragment;
    private FragmentPagerAdapter mAdapter;
    /**
     * The index in this list is the pager position, the indicator title index and the argument
     * passed to each fragment's setData, so all four orders must stay the same.
     */
    private List<BaseDriveRecorderFragment> mFragments;
    private MainHandler mainHandler;
    /**
     * True from the moment a connection attempt starts until MainHandler reports success, failure
     * or timeout, or until onDestroy runs. onResume skips starting a new attempt while it is set.
     */
    private boolean isRuning = false;
    private UDPUtil udpUtil;
    private FTPUtils ftpUtils;
    /**
     * Filled on the worker thread or inside FTP callbacks, then read by setData on the main thread
     * once CONNECT_FTP_SUCCESS is handled.
     */
    private LinkedHashMap<String, ArrayList<String>> videoFileList, myVideoFileList, imageFileList;
    /**
     * setData replaces these three references rather than filling them, so a fragment must call
     * the getter again after each setData.
     */
    private List<DriveRecordBean> driveRecordList = new ArrayList<>();
    private List<DriveRecordBean> imageDriveRecordList = new ArrayList<>();
    private List<DriveRecordBean> myVideoList = new ArrayList<>();
    private MyThread myThread;
    private MyCountDownTimer myCountDownTimer;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txt_progress)
    TextView txt_progress;
    @BindView(R.id.frame_progress)
    FrameLayout frameProgress;

    /**
     * Flattens a map of group title to file paths into header beans (type 0, ID is the group
     * index) that carry child beans (type 1, ID "group-item"). For example, {"A": ["/x/a.mp4",
     * "/x/b.mp4"], "B": []} gives one header "0" with children "0-0" and "0-1".
     */
    private List<DriveRecordBean> getData(LinkedHashMap<String, ArrayList<String>> dataList, int type) {
        List<String> titleList = new ArrayList<>(dataList.keySet());
        List<DriveRecordBean> driveRecordBeans = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            String parentTitle = titleList.get(i);
            DriveRecordBean driveRecordBean = new DriveRecordBean();
            driveRecordBean.setID(String.valueOf(i));
            driveRecordBean.setType(0);
            driveRecordBean.setParentTitle(parentTitle);
            ArrayList<String> itemList = dataList.get(parentTitle);
            List<DriveRecordBean> childLists = new ArrayList<>();
            for (int j = 0; j < itemList.size(); j++) {
                String item = itemList.get(j);
                // Keeps the text from the last slash onward, slash included, so
                // "/DCIM/Camera/a.mp4" gives "/a.mp4". That is why the save path is built by plain
                // concatenation.
                String itemData = item.substring(item.lastIndexOf("/"));
                DriveRecordBean itemDriveRecord = new DriveRecordBean();
                itemDriveRecord.setType(1);
                itemDriveRecord.setID(i + "-" + j);
                itemDriveRecord.setChildPath(item);
                itemDriveRecord.setChildFileName(itemData);
                itemDriveRecord.setParentTitle(parentTitle);
                itemDriveRecord.setFileType(type);
                itemDriveRecord.setSavePath(FtpDownloadService.savePath + itemData);
                childLists.add(itemDriveRecord);
            }
            // A group with no files is dropped, but its index was already used, so header IDs can
            // skip numbers (for example "0", "2").
            if (childLists.size() > 0) {
                driveRecordBean.setChildList(childLists);
                driveRecordBeans.add(driveRecordBean);
            }
        }
        return driveRecordBeans;
    }

    /**
     * Runs initFtpData off the main thread; its result only reaches the UI through MainHandler.
     * The flag check makes it do nothing if onDestroy cleared isRuning before the thread started.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            if (isRuning) {
                initFtpData();
            }
        }
    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded up: 2995 ms gives 2 + 1 = "3s", and 995 ms gives
            // "1s".
            txtCountDown.setText((millisUntilFinished / 1000) + 1 + "s");
        }

        @Override
        public void onFinish() {
            // Hides the whole progress frame once the "finished" view has been shown for the
            // timer's length.
            frameProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initFragment, because it reads mFragments.get(0), and it creates importList,
     * which setImportChecked needs.
     */
    private void initData() {
        importList = new LinkedHashMap<>();
        mainHandler = new MainHandler(this);
        udpUtil = UDPUtil.getInstance();
        ftpUtils = FTPUtils.getInstance();
        // The retry does not look at isRuning; it shows the dialog and starts a fresh worker
        // thread on each tap.
        errorView.setOnErrorViewOnClickListener(() -> {
            showMySimpleDialog();
            isRuning = true;
            myThread = new MyThread();
            myThread.start();
        });
        // A ViewPager does not report its first page to a newly added listener, so page 0 is told
        // directly.
        mFragments.get(0).onPageSelected();
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mFragments.get(position).onPageSelected();
                // Only in import mode, the select-all box takes the newly shown page's own
                // all-checked state, so the selection stays separate for each tab.
                if (linearImport.isShown()) {
                    chkAllImport.setChecked(mFragments.get(position).getAllCheckedStatus());
                }
                switch (position) {
                    case 0:
                        chkAllImport.setText("选择全部我的循环视频");
                        break;
                    case 1:
                        chkAllImport.setText("选择全部我的视频");
                        break;
                    case 2:
                        chkAllImport.setText("选择全部我的图片");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Adds the three fragments in the fixed order circular video, my video, picture, which matches
     * the titles in initIndicator.
     */
    private void initFragment() {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        if (circularVideoFragment == null) {
            circularVideoFragment = new DvrCircularVideoFragment();
        }
        if (videoFragment == null) {
            videoFragment = new DvrMyVideoFragment();
        }
        if (myPictureFragment == null) {
            myPictureFragment = new DvrMyPictureFragment();
        }
        mFragments.add(circularVideoFragment);
        mFragments.add(videoFragment);
        mFragments.add(myPictureFragment);
        if (mAdapter == null) {
            mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }
            };
        }
        // Keeps every page's fragment alive, so the loops that call setData, importFile and
        // notifyData on all fragments reach pages that are not visible.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(mAdapter);
    }

    /**
     * Called by the fragments. The three record lists stay empty until the first successful
     * connection runs setData.
     */
    public FTPUtils getFtpUtils() {
        return ftpUtils;
    }

    public List<DriveRecordBean> getImageDriveRecordList() {
        return imageDriveRecordList;
    }

    public List<DriveRecordBean> getMyVideoDriveRecordList() {
        return myVideoList;
    }

    public List<DriveRecordBean> getVideoDriveRecordList() {
        return driveRecordList;
    }

    /**
     * The handler is copied into a local so that callbacks arriving later still have a handler to
     * post to after onDestroy nulls the field. A null field means the activity is already gone,
     * and nothing is attempted.
     */
    private void initFtpData() {
        final MainHandler mainHandler = this.mainHandler;
        if (mainHandler == null) {
            return;
        }
        // If a connect with no listener succeeds, the lists are read straight away. Otherwise the
        // code searches for the host and asks for fresh FTP credentials.
        if (!ftpUtils.connectFtp(null)) {
            // FTP_NO_CONNECT shows the connection guide. The 10 s TIMEOUT is queued at the same
            // time and is removed by whichever success or failure message is handled first.
            mainHandler.sendEmptyMessage(FTP_NO_CONNECT);
            mainHandler.sendEmptyMessageDelayed(CONNECT_FTP_TIMEOUT, 10000);
            // Order of steps: UDP finds an IP, a websocket to that IP delivers host, port, user
            // and password, and the FTP client is set up and connected with those values. A
            // failure at either network step posts CONNECT_FTP_FAIL.
            udpUtil.checkHuIpAddr(ip -> {
                LogUtils.d("DriveRecorderActivity/onHuIpReceived:" + ip);
                WebsocketUtil websocketUtil = new WebsocketUtil();
                websocketUtil.connectWebsocketServer(new WebsocketUtil.FtpListener() {
                    @Override
                    public void onFtpInfoReceivFail(String message) {
                        LogUtils.d("DriveRecorderActivity/onFtpInfoReceivFail:" + message);
                        mainHandler.sendEmptyMessage(CONNECT_FTP_FAIL);
                    }

                    @Override
                    public void onFtpInfoReceived(String host, int port, String name, String pass) {
                        LogUtils.d("DriveRecorderActivity/onFtpInfoReceived:" + host + ":" + port + ":" + name);
                        ftpUtils.initFtpClient(host, port, name, pass);
                        ftpUtils.connectFtp(new FTPUtils.FtpListener() {
                            @Override
                            public void onFtpConnecteFailed(String message) {
                                LogUtils.d("DriveRecorderActivity/onFtpConnecteFailed:" + message);
                                mainHandler.sendEmptyMessage(CONNECT_FTP_FAIL);
                            }

                            @Override
                            public void onFtpConnected() {
                                LogUtils.d("DriveRecorderActivity/onFtpConnected");
                                // The three maps are stored before the success message is sent, so
                                // setData reads filled data. A success that arrives after the
                                // timeout still switches the screen to content, because only the
                                // timeout message is ever removed.
                                videoFileList = ftpUtils.orderByDate("/DCIM/Camera", 1);
                                myVideoFileList = ftpUtils.orderByDate("/DCIM/Camera", 2);
                                imageFileList = ftpUtils.orderByDate("/DCIM/Camera", 3);
                                mainHandler.sendEmptyMessage(CONNECT_FTP_SUCCESS);
                            }
                        });
                    }
                }, ip);
            });
        } else {
            videoFileList = ftpUtils.orderByDate("/DCIM/Camera", 1);
            myVideoFileList = ftpUtils.orderByDate("/DCIM/Camera", 2);
            imageFileList = ftpUtils.orderByDate("/DCIM/Camera", 3);
            mainHandler.sendEmptyMessage(CONNECT_FTP_SUCCESS);
        }
    }

    /**
     * The three titles map to pager positions 0 to 2. Tapping a title moves the pager, and
     * ViewPagerHelper.bind keeps the indicator in step when the user swipes.
     */
    private void initIndicator() {
        final String[] titles = new String[]{"循环视频", "我的视频", "我的图片"};
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(getResources().getColor(R.color.black));
                linePagerIndicator.setRoundRadius(2);
                linePagerIndicator.setLineWidth(125f);
                linePagerIndicator.setLineHeight(7f);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.color1));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setOnClickListener(v -> viewpager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. It is built in initData with no looper argument, so it takes the main
     * thread's looper and its messages run on the main thread.
     */
    private static class MainHandler extends Handler {
        private WeakReference<DriveRecorderActivity> weakReference;

        public MainHandler(DriveRecorderActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECT_FTP_SUCCESS:
                    DriveRecorderActivity activity = weakReference.get();
                    if (weakReference != null && activity != null) {
                        // Removes the pending timeout so it cannot later replace the content with
                        // the error view.
                        removeMessages(CONNECT_FTP_TIMEOUT);
                        activity.cancelMySimpleDialog();
                        activity.isRuning = false;
                        activity.errorView.setVisibility(View.GONE);
                        activity.linearContent.setVisibility(View.VISIBLE);
                        activity.linearGuide.setVisibility(View.GONE);
                        activity.btnImport.setVisibility(View.VISIBLE);
                        activity.setData();
                        // Starts FtpDownloadService only after the lists are loaded and handed to
                        // the fragments.
                        activity.startService(new Intent(activity, FtpDownloadService.class));
                    }
                    break;
                case CONNECT_FTP_FAIL:
                case CONNECT_FTP_TIMEOUT:
                    activity = weakReference.get();
                    if (weakReference != null && activity != null) {
                        activity.isRuning = false;
                        activity.errorView.setVisibility(View.VISIBLE);
                        // Every failure, including a timeout, is shown as the no-network error
                        // state, whose retry runs the listener set in initData.
                        activity.errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);
                        activity.linearContent.setVisibility(View.GONE);
                        activity.linearGuide.setVisibility(View.GONE);
                        activity.btnImport.setVisibility(View.GONE);
                        activity.cancelMySimpleDialog();
                        removeMessages(CONNECT_FTP_TIMEOUT);
                    }
                    break;
                case FTP_NO_CONNECT:
                    activity = weakReference.get();
                    if (weakReference != null && activity != null) {
                        activity.linearGuide.setVisibility(View.VISIBLE);
                        activity.linearGuide.setVisibility(View.VISIBLE);
                        // When a VIN is known, the guide text shows only its last four characters.
                        String vin = UserInfo.getCurrentVehicleVin();
                        if (!StringUtils.isEmpty(vin)) {
                            activity.txtStatus.setText("请到示例车辆（VIN:" + vin.substring(vin.length() - 4) + "）连接手机热点");
                        }
                        activity.btnOpenWifi.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the three bean lists from the maps filled by the last connection, then tells each
     * fragment its index so it can fetch the matching list through the getters.
     */
    private void setData() {
        driveRecordList = new ArrayList<>();
        imageDriveRecordList = new ArrayList<>();
        myVideoList = new ArrayList<>();
        //获取循环视频 0
        driveRecordList = getData(videoFileList, 1);
        //获取我的视频 1
        myVideoList = getData(myVideoFileList, 1);
        //获取我的图片 2
        imageDriveRecordList = getData(imageFileList, 2);
        // i matches the pager position: 0 circular video, 1 my video, 2 pictures.
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).setData(i);
        }
    }

    /**
     * Order matters: the fragments must exist before initIndicator binds the pager and before
     * initData touches mFragments.
     */
    @Override
    public void innitData() {
        initFragment();
        initIndicator();
        setBack();
        initData();
        // Progress updates arrive as local broadcasts carrying totalCount and downloadCount; the
        // receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.FTP_TOTAL_UPDATE_PROCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        progressBar.setOnClickListener(v -> startActivity(new Intent(DriveRecorderActivity.this, FileTransferListActivity.class)));
    }

    /**
     * Turns the download counts into the progress frame. 0/0 hides it; otherwise it shows a
     * percentage and "done/total", for example 3 of 4 gives 75 and "3/4".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.intent.action.FTP_TOTAL_UPDATE_PROCESS":
                    int totalCount = intent.getIntExtra("totalCount", 0);
                    int downloadCount = intent.getIntExtra("downloadCount", 0);
                    if (totalCount == 0 && downloadCount == 0) {
                        frameProgress.setVisibility(View.GONE);
                    } else {
                        frameProgress.setVisibility(View.VISIBLE);
                        frameNoFinish.setVisibility(View.VISIBLE);
                        linearFinish.setVisibility(View.GONE);
                        // The division is done in double and then truncated, so 2 of 3 gives 66,
                        // not 67.
                        int progress = (int) (((double) downloadCount / (double) totalCount) * 100D);
                        progressBar.setProgress(progress);
                        txt_progress.setText(downloadCount + "/" + totalCount);
                        // Reaching 100% tells every fragment to refresh, so newly saved files show
                        // up.
                        if (progress == 100) {
                            for (int i = 0; i < mFragments.size(); i++) {
                                mFragments.get(i).notifyData();
                            }
                        }
                        // When all files are downloaded, the finished view replaces the
                        // in-progress view, and the reused 3 s timer hides the frame when it ends.
                        if (totalCount == downloadCount) {
                            linearFinish.setVisibility(View.VISIBLE);
                            frameNoFinish.setVisibility(View.GONE);
                            if (myCountDownTimer == null) {
                                myCountDownTimer = new MyCountDownTimer(3000, 1000);
                            }
                            myCountDownTimer.start();
                        }
                    }
                    break;
            }
        }
    };

    @OnClick(R.id.tv_setting)
    public void onClickMore() {
        startActivity(new Intent(DriveRecorderActivity.this, FileTransferListActivity.class));
    }

    /**
     * Clearing the handler's queue and nulling the field makes a worker that has not reached
     * initFtpData yet return early. The receiver and the timer are released so neither touches
     * views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        cancelMySimpleDialog();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        myThread = null;
        isRuning = false;
    }

    /**
     * Runs on every resume, including a return from system settings, unless an attempt is still
     * running. Success also clears isRuning, so each later resume connects and reloads again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRuning) {
            return;
        }
        // If isWifiHotOn reports false, no connection is tried; the guide is shown with a button
        // that opens system settings.
        if (ftpUtils.isWifiHotOn(this)) {
            isRuning = true;
            MySimpleDialog.showSimpleDialog(this);
            myThread = new MyThread();
            myThread.start();
        } else {
            linearGuide.setVisibility(View.VISIBLE);
            btnOpenWifi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_drive_recorder;
    }

    /**
     * Opens the system settings screen so the user can change the network, and onResume tries
     * again on return.
     */
    @OnClick(R.id.btn_open_wifi)
    public void onViewClicked() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Selected downloads keyed by file name, in the order they were selected. Selecting the same
     * name again replaces that entry instead of adding a second one.
     */
    private LinkedHashMap<String, FtpDownloadTask> importList;

    /**
     * Keeps the selected-count label in step with importList. For example, checking a and b and
     * then unchecking a shows "（已选1）". Removing a name that is not in the map leaves the count
     * unchanged.
     */
    public void setImportChecked(boolean check, String fileName, FtpDownloadTask downloadTask) {
        if (check) {
            importList.put(fileName, downloadTask);
        } else {
            importList.remove(fileName);
        }
        txtCheckedCount.setText("（已选" + importList.size() + "）");
    }

    @OnClick({R.id.btn_import, R.id.txt_cancel, R.id.txt_import, R.id.chk_all_import})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Enters import mode: the import bar replaces the import button, cancel replaces back,
            // and every fragment switches to its selectable state.
            case R.id.btn_import:
                linearImport.setVisibility(View.VISIBLE);
                btnImport.setVisibility(View.GONE);
                ivTopBack.setVisibility(View.GONE);
                txtCancel.setVisibility(View.VISIBLE);
                for (int i = 0; i < mFragments.size(); i++) {
                    mFragments.get(i).importFile(true);
                }
                break;
            // Leaves import mode, drops every selection and unchecks all pages.
            case R.id.txt_cancel:
                importList.clear();
                for (int i = 0; i < mFragments.size(); i++) {
                    mFragments.get(i).importFile(false);
                    mFragments.get(i).isAllChecked(false);
                }
                btnImport.setVisibility(View.VISIBLE);
                ivTopBack.setVisibility(View.VISIBLE);
                linearImport.setVisibility(View.GONE);
                txtCancel.setVisibility(View.GONE);
                break;
            // Sends the selection to the download side as a JSON map in a local broadcast, then
            // leaves import mode and unchecks every page. importList itself is not cleared here.
            case R.id.txt_import:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.FTP_DOWNLOAD_IMPORT_ACTION");
                intent.putExtra("downloadList", new Gson().toJson(importList));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                linearImport.setVisibility(View.GONE);
                txtCancel.setVisibility(View.GONE);
                ivTopBack.setVisibility(View.VISIBLE);
                btnImport.setVisibility(View.VISIBLE);
                for (int i = 0; i < mFragments.size(); i++) {
                    mFragments.get(i).isAllChecked(false);
                    mFragments.get(i).importFile(false);
                }
                break;
            // Select-all affects only the page currently shown, using the checkbox's new state.
            case R.id.chk_all_import:
                mFragments.get(viewpager.getCurrentItem()).isAllChecked(chkAllImport.isChecked());
                break;
        }
    }
}
