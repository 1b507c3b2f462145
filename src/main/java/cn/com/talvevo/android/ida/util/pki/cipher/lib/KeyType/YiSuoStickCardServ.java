package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;

import com.fri.sonicom.ZDTokenMan;

/**
 * Holds one ZDTokenMan built from the given context. onBind starts it and prints whether that
 * worked, and onUnbind stops it.
 */
public class YiSuoStickCardServ{
	
	private Context ctx;	
	private ZDTokenMan  mZDTokenMan;
	 /**
     * 构造方法
     *
     * @param ctx
     *            上下文对象
     */
    public YiSuoStickCardServ(Context ctx) {
        this.ctx = ctx;
        mZDTokenMan = new ZDTokenMan(this.ctx);
    }
    
    public void onBind() {
        // start reports success as a boolean; a failure is only printed, not thrown or returned.
        if (mZDTokenMan.start()) {
            System.out.println("YISUO STICK Bind service ok --  " );
        } else {
        	 System.out.println("YISUO STICK Bind service error --  " );
        }
    }
    
    public void onUnbind() {       
    	mZDTokenMan.stop();
    }
	    
}
