/*
 * Shows the signed-in user's pushed message history in a pull-to-refresh list that is loaded page
 * by page from the server, with an edit mode for marking checked messages read and for deleting
 * checked or all messages. innitData wires the views, the adapter and its item callbacks, then
 * either shows the network-error panel or starts a refresh. A pull-down calls getHistoryMessage
 * for page 1, a pull-up asks for the next page, and setData turns each row into a MessageBean
 * appended to mDatas. mDatas is handed to MessageCenterAdapter, and changes to it are followed by
 * adapter notify calls. The list is also saved to the "myMsg" preferences as the phone number,
 * "---" and Gson JSON, which innitData reads only to choose between the error panel and a refresh.
 */
package com.telvotor.wm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.MineFeedBackActivity;
import com.telvotor.wm.activities.meactivity.SecurityAlertDetailActivity;
import com.telvotor.wm.adapters.MessageCenterAdapter;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.MessageBean;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.RecyclerViewEmptySupport;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyMessageCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{

    @BindView(R.id.net_error_lay)
    RelativeLayout net_error_lay;
    @BindView(R.id.net_error_btn)
    Button net_error_btn;
    @BindView(R.id.net_error_tv1)
    TextView net_error_tv1;
    @BindView(R.id.net_error_tv2)
    TextView net_error_tv2;
    /**
     * Messages in display order, created in initData before the adapter is built; a page-1 load
     * clears it and each later page appends to it.
     */
    private List<MessageBean> mDatas;
    /**
     * Beans picked for a multi-delete, rebuilt by the select-delete button and emptied by
     * deleteMsg once the server confirms.
     */
    private List<MessageBean> mDeleteList;
    /**
     * Positions of checked rows gathered by the mark-read button; only its size is read, to choose
     * between sending ids and sending "0".
     */
    private List<Integer> mReadList;
    /**
     * Checked-row count and checked-unread-row count, reset to 0 on entering edit mode and moved
     * by onDeleteChecked to enable or disable the bottom buttons.
     */
    private int checkNum=0,checkReadNum=0;
    private CommonAlertDialog commonAlertDialog;

    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.msg_lv)
    RecyclerViewEmptySupport msgLv;
    @BindView(R.id.no_msg)
    LinearLayout noMsg;
    @BindView(R.id.btn_all_read)
    Button btnAllRead;
    @BindView(R.id.btn_all_delete)
    Button btnAllDelete;
    @BindView(R.id.btn_select_delete)
    Button btnSelectDelete;


    @BindView(R.id.topView)
    LinearLayout topView;
    /**
     * Page count from the latest successful page response, compared with pagerindex - 1 to decide
     * whether more pages remain.
     */
    private int totalPages;

    @BindView(R.id.scroll_home)
    PullToRefreshScrollView scrollHome;
    /**
     * Header and footer of the pull-to-refresh view; the footer text switches between a loading
     * message and an end-of-list message.
     */
    private LoadingLayout headloadingLayout, footerloadingLayout;
    /**
     * Next page number to request: reset to 1 by a page-1 load and by onResume, and raised by one
     * in setData whenever a page has rows, so pagerindex - 1 is the number of non-empty pages
     * loaded.
     */
    private int pagerindex = 1;
    /**
     * Request code for the security alert detail screen; onActivityResult refreshes only for this
     * code with RESULT_OK.
     */
    private static final int SECURITY_BACK_REFRESH = 0x111;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    private MessageCenterAdapter mCommonAdapter;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.ll_open_settings)
    LinearLayout llOpenSettings;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.open)
    Button open;
    /**
     * Preferences file "myMsg", holding "myMsgList" (cached list with its owner's number) and
     * "isShow" (whether the notification banner may appear).
     */
    private SharedPreferences sp;
    @BindView(R.id.tv_topTitle)
    TextView txtMainTitle;
    /**
     * Number of the current account, used as the cache prefix and compared with the cached prefix
     * while offline.
     */
    String historyPhoneNum;

    //提供静态属性，可在其它界面调用
    public static Boolean needFreshCount=false;
    /**
     * Set when a page-1 reload is wanted on return to this screen; onResume clears it and starts
     * the refresh.
     */
    public static Boolean isFresh=false;

    /**
     * Sets up the screen. initData has to run before the adapter is built, because the adapter
     * receives mDatas and the pull listener must exist before setRefreshing is called at the end.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void innitData() {

        sp = BaseApplication.getContext().getSharedPreferences("myMsg", Context.MODE_PRIVATE);
        historyPhoneNum=UserInfo.getHistoryPhoneNum(MyMessageCenterActivity.this);
        // Pads the title bar by the status bar height so its content sits below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(MyMessageCenterActivity.this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        setStatusBarHighLight();
        txtMainTitle.setText("我的消息");

        initData();

        msgLv.setEmptyView(noMsg);
        msgLv.setLayoutManager( new LinearLayoutManager(this));

        // Enters edit mode. It clears the counters and selection lists, swaps the header buttons,
        // unchecks every bean and counts unread rows so the mark-read button starts in the right
        // state. Example: rows with readStatus 1, 0, 0 give readCount 2, so mark-read starts
        // enabled. Select-delete always starts disabled because nothing is checked yet.
        tvEdit.setOnClickListener((v) -> {
            checkNum=0;checkReadNum=0;
            mDeleteList.clear();
            mReadList.clear();
            // Only acts while the edit button is showing, so a tap in edit mode does nothing.
            if (tvEdit.getVisibility() == View.VISIBLE) {
                tvEdit.setVisibility(View.GONE);
                leftImage.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);

                ll_bottom.setVisibility(View.VISIBLE);
                mCommonAdapter.setEdit(true);
                //初始化 判断已读按钮是否可用
                int readCount=0;
                for (int i=0;i<mDatas.size();i++){
                    mDatas.get(i).setCheck(false);
                    if(mDatas.get(i).getReadStatus()==0){
                        readCount=readCount+1;
                    }
                }
                if(readCount>0){
                    btnAllRead.setTextColor(getResources().getColor(R.color.forgot_safety_pin_text_color));
                    btnAllRead.setClickable(true);
                }else{
                    btnAllRead.setTextColor(getResources().getColor(R.color.color1));
                    btnAllRead.setClickable(false);
                }
                // Delete-all stays enabled in edit mode whatever the selection.
                btnAllDelete.setTextColor(getResources().getColor(R.color.forgot_safety_pin_text_color));
                btnSelectDelete.setTextColor(getResources().getColor(R.color.color1));
                btnSelectDelete.setClickable(false);

                mCommonAdapter.notifyDataSetChanged();
            }
        });

        // Leaves edit mode and unchecks every bean; the counters are reset by the next edit tap,
        // not here.
        tvCancel.setOnClickListener((v) -> {
           cancelEdit();
            for (int i=0;i<mDatas.size();i++){
                mDatas.get(i).setCheck(false);
            }
            mCommonAdapter.notifyDataSetChanged();

        });

        // Builds a comma-separated id list of the checked rows. Example: checked ids 12 and 15
        // give "12,15,", which is trimmed to "12,15". With nothing checked it sends "0", the same
        // value the delete-all dialog sends. Neither branch changes the beans' readStatus locally
        // or leaves edit mode.
        btnAllRead.setOnClickListener((v) -> {
            //设为已读
            String reads="";
            for(int i=0;i<mDatas.size();i++){
                MessageBean messageBean=mDatas.get(i);
                if (messageBean.isCheck()){
                    mReadList.add(i);
                    reads=reads+messageBean.getPushMsgId()+",";

                }
            }
            if(mReadList.size()>0){
                setAlreadyRead(reads.substring(reads.length()-1).equals(",")?reads.substring(0,reads.length()-1):reads,-1,null);
            }else{
                setAlreadyRead("0",-1,null);
            }
        });

        // Asks for confirmation first. The negative listener is empty; the positive one calls
        // deleteAllMsg with "0".
        btnAllDelete.setOnClickListener((v) -> {
            new CommonAlertDialog(getMyActivity()).builder().setTitle("温馨提示")
                    .setMsg("请确认是否需要清除所有消息？").setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAllMsg("0",-1,null,-1);
                }
            }).show();
        });

        // Deletes the checked rows. mDeleteList is rebuilt from the beans' check flags, and the
        // three-argument deleteMsg with -1 and a null bean leads to the multi-delete branch of the
        // response handler. With nothing checked it just leaves edit mode.
        btnSelectDelete.setOnClickListener((v) -> {
            //选择列表 中的消息ID,进行删除
            String callBackId="";
            mDeleteList.clear();
            for(int i=0;i<mDatas.size();i++){
                MessageBean messageBean=mDatas.get(i);
                if (messageBean.isCheck()){
                    callBackId=callBackId+messageBean.getPushMsgId()+",";
                    mDeleteList.add(messageBean);
                    LogUtils.d("messageBean.isCheck()");
                }
            }
            LogUtils.d("mDeleteList size=="+mDeleteList.size());
            if(mDeleteList.size()>0){
                if (callBackId.substring(callBackId.length()-1).equals(",")){
                    callBackId=callBackId.substring(0,callBackId.length()-1);
                }
                LogUtils.d("callBackId=="+callBackId);
                deleteMsg(callBackId,-1,null);
            }else{
                cancelEdit();
                mCommonAdapter.notifyDataSetChanged();
            }
        });

        // The adapter reports row actions through this listener; positions it passes are used
        // directly as indexes into mDatas.
        mCommonAdapter = new MessageCenterAdapter(MyMessageCenterActivity.this, mDatas);
        mCommonAdapter.setOnItemListener(new MessageCenterAdapter.OnItemListener() {

            @Override
            public void onAlreadyRead(MessageBean messageBean) {
                // Only unread rows (readStatus 0) cause a server read call, but
                // ControlFragment.isread is set on every call.
                if (messageBean.getReadStatus() == 0) {
                    setAlreadyRead(String.valueOf(messageBean.getPushMsgId()),messageBean.getReadStatus(),messageBean);
                }
                ControlFragment.isread = true;
            }

            @Override
            public void onItemClickFeed(int position) {
                // pagerindex is 2 only when exactly one non-empty page is loaded; then isFresh
                // makes onResume reload page 1 after the feedback screen.
                if(pagerindex==2){
                    isFresh=true;
                }
                Intent intent = new Intent(MyMessageCenterActivity.this, MineFeedBackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemClickRescue(int position) {
                // Sends pushMsgId and fileId to the detail screen; returning RESULT_OK makes
                // onActivityResult refresh the list.
                MessageBean messageBean = mDatas.get(position);
                Intent intent = new Intent(MyMessageCenterActivity.this, SecurityAlertDetailActivity.class);
                intent.putExtra("pushMsgId", messageBean.getPushMsgId());
                intent.putExtra("fileId", messageBean.getFileId());
                startActivityForResult(intent, SECURITY_BACK_REFRESH);
            }

            @Override
            public void onItemClickAlreadyRead(int position) {
            }

            @Override
            public void onDeleteChecked(int position,boolean isChecked,int locations) {
                //记录 删除项
                LogUtils.d("onDeleteChecked position==="+position+"--mDatas.size()=="+mDatas.size());
                if(position<=mDatas.size()){

                    // The check state, read by the multi-delete branch, and the adapter location
                    // are stored on the bean. checkNum counts checked rows and checkReadNum counts
                    // checked unread rows. Each button is enabled only while its counter is above
                    // zero.
                    mDatas.get(position).setCheck(isChecked);
                    mDatas.get(position).setLocation(locations);
                    // Example: checking an unread row from zero gives checkNum 1 and checkReadNum
                    // 1, enabling both buttons; unchecking it brings both back to 0 and disables
                    // them.
                    if(isChecked){
                        //多选删除
                        checkNum=checkNum+1;
                        if(mDatas.get(position).getReadStatus()==0){//已读状态 未读： 0 已读： 1
                            checkReadNum=checkReadNum+1;
                        }
                    }else{
                        checkNum=checkNum-1;
                        if(mDatas.get(position).getReadStatus()==0){
                            checkReadNum=checkReadNum-1;
                        }
                    }
                    //checkbox 判断是否有选中，删除按钮变色，设置是否可用
                    if(checkNum>0){
                        btnSelectDelete.setTextColor(getResources().getColor(R.color.forgot_safety_pin_text_color));
                        btnSelectDelete.setClickable(true);
                    }else{
                        btnSelectDelete.setTextColor(getResources().getColor(R.color.color1));
                        btnSelectDelete.setClickable(false);
                    }
                    if(checkReadNum>0){
                        btnAllRead.setTextColor(getResources().getColor(R.color.forgot_safety_pin_text_color));
                        btnAllRead.setClickable(true);
                    }else{
                        btnAllRead.setTextColor(getResources().getColor(R.color.color1));
                        btnAllRead.setClickable(false);
                    }
                }
            }

            @Override
            public void onMsgDelete(int index,int locations) {
                // Rescue rows with subtype "mov_warning" need confirmation unless the account
                // number is in the "NoMoreSecurityReminder" set; every other row is deleted at
                // once. The four-argument deleteMsg receives index as deleteType and locations as
                // the position to remove.
                MessageBean messageBean = mDatas.get(index);

                try {
                    // A null vtype or subtype throws inside this try and is only logged, so no
                    // delete is made for that row.
                    if (messageBean.getVtype().equals("rescue") && messageBean.getSubtype().equals("mov_warning")) {
                        Set<String> set = SharedPreferencesUtil.instance().getNotCommonAlert("NoMoreSecurityReminder");
                        if (set != null && set.contains(UserInfo.getHistoryPhoneNum(MyMessageCenterActivity.this))) {
                            deleteMsg(String.valueOf(messageBean.getPushMsgId()), index, messageBean,locations);
                        } else {
                            // Any earlier dialog is dismissed first so that commonAlertDialog
                            // refers to the one being shown.
                            if (commonAlertDialog != null) {
                                commonAlertDialog.dismiss();
                            }
                            commonAlertDialog = new CommonAlertDialog(MyMessageCenterActivity.this).builder()
                                    .setTitle("注意").setMsg("您正在删除当前的云推送视频记录，此操作不可撤销").setCancelable(false)
                                    .setNoMoreReminder("NoMoreSecurityReminder").setNegativeButton("不允许", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setPositiveButton("允许", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteMsg(String.valueOf(messageBean.getPushMsgId()), index, messageBean,locations);
                                        }
                                    });
                            commonAlertDialog.show();
                        }
                    } else {
                        deleteMsg(String.valueOf(messageBean.getPushMsgId()), index, messageBean,locations);
                    }
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }
        });
        msgLv.setAdapter(mCommonAdapter);

        // Logs the raw cached list, which may be null.
        Log.d("eeeeeee","----"+sp.getString("myMsgList", null));

        //网络异常 无历史数据
        if(StringUtils.isEmpty(sp.getString("myMsgList", null))&&!NetUtil.isNetworkAvalible(this)){
            //网络异常
            net_error_lay.setVisibility(View.VISIBLE);
            // Chosen when nothing is cached and the device is offline: the list is hidden behind
            // the network-error panel with the retry hint.
            scrollHome.setVisibility(View.GONE);
            net_error_tv1.setText("网络不给力，请检查网络设置");
            net_error_tv2.setVisibility(View.VISIBLE);
        }
        //账号切换 ，之前无异常
        else if(!StringUtils.isEmpty(sp.getString("myMsgList", null))
                &&!historyPhoneNum.equals(sp.getString("myMsgList", null).split("---")[0])
                &&!NetUtil.isNetworkAvalible(this)){
            //网络异常
            net_error_lay.setVisibility(View.VISIBLE);
            // Chosen when offline and the cache belongs to another account. The part before "---"
            // is the owner, so a cache "A---[...]" with historyPhoneNum "B" ends up here.
            scrollHome.setVisibility(View.GONE);
            net_error_tv1.setText("网络不给力，请检查网络设置");
            net_error_tv2.setVisibility(View.VISIBLE);

        }else {
            // In every other case the header refresh starts, which the pull-to-refresh view
            // reports through onPullDownToRefresh to load page 1.
            scrollHome.setRefreshing(true);
        }

    }

    /**
     * 取消删除、已读操作
     */
    private void cancelEdit(){
        // Restores only the header, the adapter's edit flag and the bottom bar; callers handle
        // check flags and adapter notification.
        tvEdit.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        mCommonAdapter.setEdit(false);
        ll_bottom.setVisibility(View.GONE);
    }

    /**
     * Code 1 always shows the timeout panel. Any other code changes the screen only when mDatas is
     * empty, picking the offline text when there is no network and the server-error text
     * otherwise.
     */
    private void changeStatus(int i) {
        if (i == 1) {
            net_error_lay.setVisibility(View.VISIBLE);
            scrollHome.setVisibility(View.GONE);
            net_error_tv1.setText("请求超时，请稍后重试");
            net_error_tv2.setVisibility(View.INVISIBLE);
        } else {
            if (mDatas.size() == 0 && !NetUtil.isNetworkAvalible(this)) {
                //网络异常
                net_error_lay.setVisibility(View.VISIBLE);
                scrollHome.setVisibility(View.GONE);
                net_error_tv1.setText("网络不给力，请检查网络设置");
                net_error_tv2.setVisibility(View.VISIBLE);
            } else if (mDatas.size() == 0) {
                net_error_lay.setVisibility(View.VISIBLE);
                scrollHome.setVisibility(View.GONE);
                net_error_tv1.setText("服务器出错，请稍后重试");
                net_error_tv2.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick(R.id.no_msg)
    public void onNoMsgClicked() {
    }

    /**
     * 设置已读
     * @param callBackId
     */
    private void setAlreadyRead(String callBackId,int readStatus,MessageBean messageBean){
        HttpApis.msgRead(this, callBackId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                MySimpleDialog.cancelSimpleDialog();
                // Decoded with the platform default charset before fastjson parses it.
                String result = new String(response);
                LogUtils.d("msgread:"+result);
                JSONObject temp = JSON.parseObject(result);

                temp.getIntValue("code");
                needFreshCount=true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            }
        });
    }

    /**
     * 单个删除
     */
    private void deleteMsg(final String callBackId, final int location, final MessageBean messageBean){
        // Passes its location argument on as deleteType and -1 as the position; the callers here
        // pass -1 and null, which selects the multi-delete branch.
        deleteMsg(callBackId,location,messageBean,-1);
    }

    /**
     * 删除
     */
    private void deleteMsg(final String callBackId, final int deleteType, final MessageBean messageBean,final int location) {
        // The progress dialog stays up until the response handler closes it. The lock on mDatas is
        // held only while the request is issued; the handler runs later, outside it.
        MySimpleDialog.showSimpleDialog(MyMessageCenterActivity.this);
        synchronized (mDatas) {
            HttpApis.msgDelete(this, callBackId, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    MySimpleDialog.cancelSimpleDialog();
                    String result = new String(response);
                    LogUtils.d("delete_msg" + result);

                    JSONObject temp = JSON.parseObject(result);

                    int code = temp.getIntValue("code");
                    String message = temp.getString("message");
                    // 100101 and 100102 send the user to two login paths, 0 means deleted, and any
                    // other code shows the server's message.
                    switch (code) {
                        case 100101:
                            SwitchActivityUtil.goLogin(MyMessageCenterActivity.this);
                            break;
                        case 100102:
                            gotoLoginPage();
                            break;
                        case 0:
                            try {
                                // deleteType carries the row index from onMsgDelete, so removing
                                // the first row also sets isFresh for a reload in onResume.
                                if (deleteType == 0)
                                    isFresh = true;
                                //多删
                                if(deleteType==-1&&messageBean==null){
                                    // Each bean is removed from mDatas by identity and announced
                                    // at its current position in mDatas. Edit mode then ends.
                                    for(int i=0;i<mDeleteList.size();i++){
                                        // The position is looked up before removal and announced
                                        // afterwards; removal is by identity, so duplicates are
                                        // not an issue. Example: [a,b,c,d] deleting b then d: b at
                                        // 1 leaves [a,c,d], announces 1 and, as 1 differs from 2,
                                        // rebinds rows 1 to 2; d at 2 leaves [a,c] and, as 2
                                        // equals 2, skips the range call.
                                        int location_two=mDatas.indexOf(mDeleteList.get(i));
                                        mDatas.remove(mDeleteList.get(i));
                                        mCommonAdapter.notifyItemRemoved(location_two);
                                        if(location_two!=mDeleteList.size()){
                                            mCommonAdapter.notifyItemRangeChanged(location_two,mDatas.size()-location_two);
                                        }
                                    }
                                    mDeleteList.clear();
                                    cancelEdit();
                                }
                                else{
                                    // Single delete removes by the position the adapter reported,
                                    // not by the bean.
                                    mDatas.remove(location);
                                    mCommonAdapter.notifyItemRemoved(location);
                                }
                                Gson gson =  new Gson();
                                // Rewrites the cache so it matches the shortened list; commit
                                // writes it synchronously.
                                sp.edit().putString("myMsgList",historyPhoneNum+"---"+gson.toJson(mDatas)).commit();
                                // Rebinds every remaining row so the positions the adapter hands
                                // back match mDatas after the shift.
                                mCommonAdapter.notifyItemRangeChanged(0,mDatas.size());
                                // Deleting an unread single message sets needFreshCount, and the
                                // bean is marked read.
                                if(messageBean!=null&&messageBean.getReadStatus()==0){
                                    needFreshCount=true;
                                    messageBean.setReadStatus(1);
                                }

                                // An empty list triggers a page-1 reload, which may bring in rows
                                // the server still holds.
                                if (mDatas.size() == 0) {
                                    getHistoryMessage(1, 15);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            WMToast.showWMToast(message);
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    // Shows an offline toast when there is no network or the server sent a body,
                    // and a timeout toast otherwise; finally always closes the dialog.
                    try {
                        if (!NetUtil.isNetworkAvalible(MyMessageCenterActivity.this)) {
                            WMToast.showWMToast("无网络，请检查网络状态");
                        } else if (responseBody != null) {
                            LogUtils.e("historymsg" + new String(responseBody));
                            WMToast.showWMToast("无网络，请检查网络状态");
                        } else {
                            LogUtils.e(System.currentTimeMillis() + "......");
                            WMToast.showWMToast("请求超时，请稍后重试");
                        }
                    } catch (Exception e) {

                    } finally {
                        LogUtils.e(System.currentTimeMillis() + "++++++");
                        MySimpleDialog.cancelSimpleDialog();
                    }
                }
            });
        }
    }


    /**
     * Same delete request as deleteMsg, carrying "0" from the delete-all dialog. On success it
     * leaves edit mode, clears mDatas, rebinds and always reloads page 1, since the list is empty
     * after clear. The cache is not rewritten here.
     */
    private void deleteAllMsg(final String ids, final int deleteType, final MessageBean messageBean,final int location) {
        MySimpleDialog.showSimpleDialog(MyMessageCenterActivity.this);
        synchronized (mDatas) {
            HttpApis.msgDelete(this, ids, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    MySimpleDialog.cancelSimpleDialog();
                    String result = new String(response);
                    LogUtils.d("delete_msg" + result);

                    JSONObject temp = JSON.parseObject(result);

                    int code = temp.getIntValue("code");
                    String message = temp.getString("message");
                    switch (code) {
                        case 100101:
                            SwitchActivityUtil.goLogin(MyMessageCenterActivity.this);
                            break;
                        case 100102:
                            gotoLoginPage();
                            break;
                        case 0:
                            try {

                                cancelEdit();
                                mDatas.clear();
                                updateUi();
                                if (mDatas.size() == 0) {
                                    getHistoryMessage(1, 15);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            WMToast.showWMToast(message);
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    MySimpleDialog.cancelSimpleDialog();
                    try {
                        if (!NetUtil.isNetworkAvalible(MyMessageCenterActivity.this)) {
                            WMToast.showWMToast("无网络，请检查网络状态");
                        } else if (responseBody != null) {
                            LogUtils.e("historymsg" + new String(responseBody));
                            WMToast.showWMToast("无网络，请检查网络状态");
                        } else {
                            WMToast.showWMToast("请求超时，请稍后重试");
                        }
                    } catch (Exception e) {

                    } finally {
                        MySimpleDialog.cancelSimpleDialog();
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the security alert detail screen starts a page-1 refresh.
        if (requestCode == SECURITY_BACK_REFRESH && resultCode == RESULT_OK) {
            scrollHome.setRefreshing(true);
        }
    }

    /**
     * Retry button on the error panel: it shows the progress dialog and loads page 1 only when a
     * network is available.
     */
    @OnClick(R.id.net_error_btn)
    public void onerrorClicked() {
        if(NetUtil.isNetworkAvalible(this)){
            showMySimpleDialog();
            getHistoryMessage(1, 15);
        }else{
            WMToast.showWMToast("无网络，请检查网络状态");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is being recreated from saved state, it starts WaitingActivity in a
        // new task that clears the existing one.
        if (savedInstanceState != null) {
            LogUtils.d("savedInstanceState!=null");
            LogUtils.d("WaitingActivity.class-5");
            startActivity(new Intent(this, WaitingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Configures pull in both directions with header and footer images hidden, then creates the
     * three lists, which every later step reads.
     */
    private void initData() {

        scrollHome.setOnRefreshListener(this);
        headloadingLayout = scrollHome.getHeaderLayout();
        footerloadingLayout = scrollHome.getFooterLayout();
        headloadingLayout.setHideHeaderImage(true);
        footerloadingLayout.setHideHeaderImage(true);
        scrollHome.setMode(PullToRefreshBase.Mode.BOTH);

         mDatas = new ArrayList<>();
        mDeleteList=new ArrayList<>();
        mReadList=new ArrayList<>();

    }

    /**
     * Loads one page of history. Any success response ends the refresh, closes the dialog and
     * shows the list. Only code 0 with data replaces (page 1) or extends mDatas; other codes go to
     * login or do nothing.
     */
    private void getHistoryMessage(final int pageIndex, int pageSize) {
        LogUtils.d("pageIndex:" + pageIndex);
        HttpApis.queryPushHistory(this, pageIndex, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                scrollHome.onRefreshComplete();
                cancelMySimpleDialog();
                scrollHome.setVisibility(View.VISIBLE);
                net_error_lay.setVisibility(View.GONE);

                String result = new String(response);
                LogUtils.d("historymsg" + result);
                JSONObject temp = JSON.parseObject(result);

                int code = temp.getIntValue("code");
                switch (code) {
                    case 100101:
                        SwitchActivityUtil.goLogin(MyMessageCenterActivity.this);
                        break;
                    case 100102:
                        gotoLoginPage();
                        break;
                    case 0:
                        JSONObject data = temp.getJSONObject("data");
                        if (data != null) {
                            // A page-1 load clears the list and resets pagerindex before setData
                            // appends, so a pull-down replaces rather than duplicates rows.
                            if (pageIndex == 1) {
                                mDatas.clear();
                                pagerindex = 1;
                            }
                            setData(data);
                        } else {
                            LogUtils.d("historymsg data=null");

                        }
                        updateUi();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                scrollHome.onRefreshComplete();
                try {
                    // A throwable whose text contains either substring is treated as a timeout;
                    // the other branches check the network and then the body. The error panel
                    // appears only when there is nothing to show.
                    if (throwable.toString().contains("ime") || throwable.toString().contains("nknown")) {
                        WMToast.showWMToast("请求超时，请稍后重试");
                        if (mDatas.size() == 0) {
                            changeStatus(1);
                        }
                    } else if (!NetUtil.isNetworkAvalible(MyMessageCenterActivity.this)) {
                        WMToast.showWMToast("无网络，请检查网络状态");
                        if (mDatas.size() == 0) {
                            changeStatus(0);
                        }

                    } else if (responseBody != null) {
                        LogUtils.e("historymsg" + new String(responseBody));
                        if (mDatas.size() == 0) {
                            changeStatus(0);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // The progress dialog is closed even when the classification above throws.
                    cancelMySimpleDialog();
                }
            }
        });
    }

    /**
     * Parses one page. totalPages decides whether Edit shows, and it is shown only when the bottom
     * bar is hidden, i.e. not in edit mode. pushContent is a JSON string holding title, content,
     * icon and a further JSON string extras, which carries vtype, subtype and an optional
     * datas.fileId.
     */
    private void setData(JSONObject data) {
        JSONArray rows = data.getJSONArray("rows");
        totalPages = data.getIntValue("totalPages");
        if (totalPages > 0) {
            if (View.GONE == ll_bottom.getVisibility()) {
                tvEdit.setVisibility(View.VISIBLE);
            }
        } else {
            tvEdit.setVisibility(View.GONE);
        }
        if (rows.size() > 0) {
            // Raised once per non-empty page, so pagerindex - 1 equals the number of non-empty
            // pages loaded.
            pagerindex++;
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject obj = rows.getJSONObject(i);
            MessageBean messageBean = new MessageBean();
            long createDate = obj.getLongValue("createDate");
            String vin = obj.getString("vin");  // 未使用
            int pushMsgId = obj.getIntValue("pushMsgId");
            int intreadStatus = obj.getInteger("readStatus");
            LogUtils.d("pushMsgId:"+pushMsgId);
            LogUtils.d("readStatus:"+intreadStatus);
            String pushContent = obj.getString("pushContent");

            JSONObject pushContentjsb = JSON.parseObject(pushContent);
            String extras = pushContentjsb.getString("extras");
            String content = pushContentjsb.getString("content");
            String title = pushContentjsb.getString("title");
            String icon = pushContentjsb.getString("icon");

            JSONObject jsb = JSON.parseObject(extras);
            String subtype = jsb.getString("subtype");
            String vtype = jsb.getString("vtype");

            JSONObject datajsb = jsb.getJSONObject("datas");
            if (null != datajsb) {
                String fileId = datajsb.getString("fileId");
                messageBean.setFileId(fileId);
            }

            LogUtils.d("vtype:" + vtype);

            messageBean.setContent(content);
            messageBean.setSubtype(subtype);
            messageBean.setVtype(vtype);
            messageBean.setTitle(title);
            messageBean.setIcon(icon);
            messageBean.setCreateDate(createDate);
            messageBean.setPushMsgId(pushMsgId);
            messageBean.setReadStatus(intreadStatus);//已读状态 未读： 0 已读： 1
            mDatas.add(messageBean);
        }

        // Caches the whole accumulated list, not just this page, under the current account's
        // prefix.
        if(rows.size()>0){
            Gson gson =  new Gson();
            sp.edit().putString("myMsgList",historyPhoneNum+"---"+gson.toJson(mDatas)).commit();
        }

        // Example: totalPages 2 and two pages loaded give pagerindex 3, so 2 <= 2 marks the end;
        // the footer says so only when there are rows.
        if (totalPages <= pagerindex - 1) {
            if (mDatas.size() > 0) {
                footerloadingLayout.setFooterText("已经到底啦！");
            } else {
                footerloadingLayout.setFooterText("");
            }
            footerloadingLayout.hideFooterImage();
        }

    }

    /**
     * Rebinds the whole list.
     */
    private void updateUi() {
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {

        // Offline: it shows a toast, shows the error panel only if the list is empty, and ends the
        // refresh without a request.
        if (!NetUtil.isNetworkAvalible(this)) {
            WMToast.showWMToast("无网络，请检查网络状态");
            if (mDatas.size() == 0)
                changeStatus(0);
            scrollHome.onRefreshComplete();
            return;
        }
        scrollHome.setVisibility(View.VISIBLE);
        net_error_lay.setVisibility(View.GONE);
        // Restores the loading footer, which setData may have switched to the end text.
        footerloadingLayout.setFooterText("正在加载...");
        footerloadingLayout.getmFooterImage().setVisibility(View.VISIBLE);
        getHistoryMessage(1, 15);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {

        // Example: totalPages 3 and pagerindex 2 (one page loaded) give 3 > 1, so page 2 is
        // requested; once all pages are loaded the pull just ends.
        if (totalPages > pagerindex - 1) {
            getHistoryMessage(pagerindex, 15);
        } else {
            scrollHome.onRefreshComplete();
        }
        updateUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("isFresh","" + isFresh);
        // Consumes isFresh once and resets pagerindex before restarting the refresh.
        if(isFresh){
            isFresh=false;
            pagerindex=1;
            scrollHome.setRefreshing();
        }

        // With notifications enabled the banner is hidden and isShow goes back to true. With them
        // disabled the banner shows unless the user closed it before.
        Boolean isEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(isEnable){
            llOpenSettings.setVisibility(View.GONE);
            sp.edit().putBoolean("isShow",true).commit();
        }else{
            if(!sp.getBoolean("isShow",true)){
                llOpenSettings.setVisibility(View.GONE);
            }else{
                llOpenSettings.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.left_image)
    public void onfinishClicked() {
        finish();
    }

    @OnClick(R.id.open)
    public void onOpenClicked() {
        // Opens the notification settings through CommonUtil.
        CommonUtil.goToSet(this);
    }

    @OnClick(R.id.close)
    public void onViewClicked() {
        // Hides the banner and stores isShow false, which keeps it hidden until notifications are
        // enabled.
        llOpenSettings.setVisibility(View.GONE);
        sp.edit().putBoolean("isShow",false).commit();
    }

    @Override
    public int innitLayout() {
        // Layout resource for this screen.
        return (R.layout.activity_my_message_center);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
