/*
 * Shared base for the demo screens: it registers each activity in a static list, fixes portrait
 * orientation, creates a CertSupport and builds the layout through initView. Half a second later a
 * worker thread sends message 1, which calls handlerRenderView on the handler's thread, while
 * message 2 calls handlerShowMsg after subclasses have filled msg.
 */
package cn.com.talvevo.pnxclient.demo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.cert.CertSupport;

import java.util.LinkedList;

public abstract class BaseActivity extends Activity 
{
	/**
	 * Every created activity is added here and removed when it is destroyed or by finishAll.
	 */
	static LinkedList<Activity> activities = new LinkedList<Activity>();
	public static String storeMode;
	protected CertSupport certSupport;
	protected String msg = "";
	protected Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activities.add(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 默认竖屏显示
		certSupport = PNXClientContext.getInstance(this,"").createCertSupport();
		// initView runs before handler exists, so it may attach listeners but must not send
		// messages itself.
		initView();
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					handlerRenderView();
				} else if (msg.what == 2)
				{
					handlerShowMsg();
				}
			}
		};

		// 延时后通知界面加载数据
		Runnable getCertRun = new Runnable()
		{
			public void run()
			{
				try
				{
					// An interrupt only cuts the wait short; message 1 is still sent.
					Thread.sleep(500);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		};
		new Thread(getCertRun).start();
	}

	@Override
	protected void onDestroy()
	{
		activities.remove(this);
		super.onDestroy();
	}

	public abstract void initView();

	public static void finishAll()
	{
		for (Activity activity : activities)
		{
			activity.finish();
		}
		// Cleared after the loop so the list is empty even before the finished activities reach
		// onDestroy.
		activities.clear();
	}

	public static void exit()
	{
		finishAll();
		System.exit(0);
	}

	public abstract void handlerRenderView();

	public abstract void handlerShowMsg();
}
