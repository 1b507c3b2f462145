/*
 * Shows a pull-to-refresh list of message entries backed by one shared ArrayList of JSONObjects
 * that a MsgAdapter displays. innitData fills the list with one placeholder entry and enables
 * pulling both down and up. Each pull queues a runnable on a single-thread executor, which waits
 * and then posts REFRESH_COMPLETE to the handler. The handler then rebuilds or extends the list on
 * its own thread, ends the indicator and notifies the adapter. onDestroy stops the executor and
 * drops pending messages, and a separate helper requests push history and shows a toast when the
 * response code is nonzero.
 */
package com.telvotor.wm.activities;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.MsgAdapter;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgCenterActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView>{
	@BindView(R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;

	@BindView(R.id.navBar)
	LinearLayout navBar;


	private ArrayList<JSONObject> datas;
    private MsgAdapter adapter;


	private int pageIndex = 0;
	private int pageSize = 10;
	private JSONObject dataJson;
    /**
     * Message code the runnables post; arg1 picks the action, where 1 rebuilds the list and 0
     * appends to it.
     */
    private final int REFRESH_COMPLETE = 2;
    /**
     * With one thread, a second pull waits in the executor's queue until the earlier 2000 ms wait
     * has finished.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, the main thread, and the list and view work runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only REFRESH_COMPLETE is acted on. It rebuilds (arg1 == 1) or extends the shared
            // list on this thread, ends the pull indicator, then makes the adapter re-read it.
            if(msg.what == REFRESH_COMPLETE){
                if(msg.arg1 == 1){
                    reloadDatas();
                }else{
                    addDatas();
                }
            	pullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Runs on the executor thread. It waits 2000 ms so the refresh indicator stays visible, then
     * posts REFRESH_COMPLETE so the list rebuild and view work happen on the handler's thread.
     */
    Runnable refreshRunnable= new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.obtainMessage(REFRESH_COMPLETE, 1, 0).sendToTarget();
        }
    };

    /**
     * Same wait as refreshRunnable, but it posts arg1 = 0, so the handler appends entries instead
     * of rebuilding the list.
     */
    Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.obtainMessage(REFRESH_COMPLETE, 0, 0).sendToTarget();
        }
    };
	
	

	/**
	 * The loop runs for i from 16 to 30, so each pull-up adds 15 empty objects. The one starting
	 * entry grows to 16, then 31.
	 */
	private void addDatas() {
		for(int i = 16;i<31;i++){
            JSONObject data = new JSONObject();
            datas.add(data);
        }
	}
	

	/**
	 * Sets the texts and spinner drawable for the header and the footer;
	 * getLoadingLayoutProxy(true, false) targets the pull-down end and (false, true) the pull-up
	 * end, and both share one Drawable instance.
	 */
	private void initHeaderAndFooter() {
		// 设置 上拉/下拉 刷新时、显示的文本信息
		// ------------------------------------下拉Label------------------------------------
		ILoadingLayout startLabels = pullToRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setLastUpdatedLabel("最后一次加载");
		Drawable drowable = getResources().getDrawable(R.drawable.default_ptr_rotate);
		startLabels.setLoadingDrawable(drowable);
		startLabels.setPullLabel("下拉刷新！");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放手刷新~");// 下来达到一定距离时，显示的提示

		// -------------------------------------上拉Label------------------------------------
		ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setLastUpdatedLabel("最后一次加载");
		endLabels.setLoadingDrawable(drowable);
		endLabels.setPullLabel("下拉刷新！");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在刷新...");// 刷新时
		endLabels.setReleaseLabel("放手刷新");// 下来达到一定距离时，显示的提示
	}


    private void queryPushHistory(final int offset, final int limit){
		// A failure goes to HttpApiHelper with an empty message; a success is parsed, logged and
		// checked for its code.
		HttpApis.queryPushHistory(this, 0, 10, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable error) {
				HttpApiHelper.onFailedHandler(MsgCenterActivity.this, responseBody, "", error);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// A null body ends the callback quietly, with no toast and no log.
				if(responseBody != null) {
					String resultValue = new String(responseBody);
					JSONObject resultJson = JSON.parseObject(resultValue);
					LogUtils.d("获取消息历史：" + resultJson.toJSONString());
					resultJson.getJSONObject("data");
					// fastjson's getIntValue gives 0 for a missing key, so a response without
					// "code" counts as success.
					int code = resultJson.getIntValue("code");
					if(code != 0){
						WMToast.showWMToast("queryPushHistory-Error！"+code);
					}

				}
			}
		});
	}

    /**
     * View-taking form for click handlers; it forwards to the inherited no-argument backAction.
     */
    public void backAction(View v){
        backAction();
    }


	@Override
	public void innitData() {
		// Adds top padding equal to the status bar height, which pushes the nav bar content below
		// the status bar.
		navBar.setPadding(0,getStatusBarHeight(),0,0);
		dataJson = UserInfo.getLoginInfo();
		setStatusBarHighLight();

		pullToRefreshListView.setOnRefreshListener(this);

        // The handler later edits this same list object, so it must exist before the adapter is
        // built around it.
        datas = new ArrayList<>();
		int size = 1;
        for(int i = 0;i<size;i++){
            JSONObject data = new JSONObject();
            datas.add(data);
        }
        adapter = new MsgAdapter(MsgCenterActivity.this,R.layout.item_msg_center,datas);
        // BOTH enables both callbacks, onPullDownToRefresh for pulling down and onPullUpToRefresh
        // for pulling up.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setAdapter(adapter);
	}

    protected void reloadDatas() {
        // Clears and refills in place rather than assigning a new list, so datas stays the list
        // the adapter was given; the result is always 15 entries.
        datas.clear();
        for(int i = 16;i<31;i++){
            JSONObject data = new JSONObject();
            datas.add(data);
        }
    }

    @Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The 2000 ms wait runs off the main thread, so the UI keeps responding while the
        // indicator spins.
        executor.execute(refreshRunnable);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        executor.execute(loadMoreRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a sleeping runnable and discards queued ones, and the call below
        // removes messages already posted so the handler stops touching views after destroy.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public int innitLayout() {

        return R.layout.activity_msg_center;
    }
}
