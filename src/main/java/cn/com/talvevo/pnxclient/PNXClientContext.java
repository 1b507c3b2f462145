/*
 * Acts as a process-wide singleton that owns one key store handler and lazily builds signing,
 * envelope, certificate and authentication support objects around it. On first creation,
 * getInstance records the Android context and bind, picks the certificate cache directory and
 * registers the Bouncy Castle provider. initKeyStore swaps the handler for the chosen mode and
 * clears every cached support, so supports obtained earlier keep the old handler while later
 * create calls build new ones. If no handler exists when a support is first requested, the soft
 * store mode STORAGEAREA is initialized. findKeyType tries a list of modes until one initializes
 * and records the result in LoginKeyInfo.
 */
package cn.com.talvevo.pnxclient;

import android.content.Context;
import android.os.Environment;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.param.LoginKeyInfo;
import cn.com.talvevo.mctk.process.Enevlope;
import cn.com.talvevo.mctk.process.PKCS1Signer;
import cn.com.talvevo.mctk.process.PKCS7Signer;
import cn.com.talvevo.mctk.process.PKCS7SignerAndroid;
import cn.com.talvevo.pnxclient.auth.AuthAskSupport;
import cn.com.talvevo.pnxclient.auth.AuthenticationSupport;
import cn.com.talvevo.pnxclient.cert.CertSupport;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.handler.HaiDunHardCardStoreHandler;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;
import cn.com.talvevo.pnxclient.handler.JavaKeyStoreHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Security;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 客户端应用容器，用于初始化密钥容器，并创建证书、认证、签名、加密解密等工具。
 * 
 * 使用时，可通过{@link #initKeyStore(String, String)}进行配置，未配置时使用默认的软存储密钥容器。
 * 
 */
public class PNXClientContext{

    /** 单例模式 */
    private static PNXClientContext pnxclientContext;
    
    /** Android应用的上下文  **/
    private Context context;
    
    /** 当前使用的keyStoreMode  **/
    private String keystoremode;
    
    /**
     * 获取版本号
     * @return
     */
    public static String getVersion() {
        return "MCTK _ANDROID_1.0.16";
    }

    /**
     * 绑定业务标识
     */
    private String bind;

    
 
    /**证书工具**/
    private CertSupport certSupport = null;
    /**认证工具**/
    private AuthenticationSupport authenticationSupport = null;
    /**异步挑战认证工具**/
    private AuthAskSupport authAskSupport = null;
    /**p7证签名工具**/
    private PKCS7Signer pKCS7Signer = null;
    /**原文签名工具**/
    private PKCS1Signer pKCS1Signer = null;
    /**对称加密解密工具**/
    private Enevlope enevlope = null;
    
  /** 密钥容器类型  **/
    private IKeyStoreHandler keyStoreHandler;

    /**p7证签名 不落地工具**/
    private PKCS7SignerAndroid pKCS7SignerAndroid = null;
   
    /**
     * 设置SDKey密码
     * @param password 新的口令
     */
    public void setJHardPassword(String password) {
        // Passed to the static PKIConstant setter only; no handler is re-initialized by this call.
        PKIConstant.setJHardPassword(password);
    }

    /**
     * 设置硬件设备接口类型
     * @param hardType 硬件类型
     */
    public void setJKeyInterface(String hardType) {
        PKIConstant.setJKeyInterface(hardType);
    }

    /**
     * 记录密钥容器类型
     * @param keystoremode 密钥容器类型
     * */
    @Deprecated
    public void setKeyStoreMode(String keystoremode) {
       // The active handler is chosen only by initKeyStore; this setter does not change it.
       this.keystoremode = keystoremode;
    }
    
    /**
     *设置模块储存证书的路径，仅在有外部存储时可用
     * @param pkg 模块证书存储路径
     * @throws PNXClientException 手机没有外部存储空间,无法使用此方法进行设置
     */
    public void setModulCertFilePath(String pkg)throws PNXClientException{
    	// Throws C0000116 before touching PKIConstant when external storage is not mounted, so the
    	// stored path is left as it was.
    	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Log.i("certificate store","external storage is not available, certificate store will use internal storage");
			throw new PNXClientException("C0000116","无 sd外部存储，无法设置路径");
		}
		Log.i("certificate store","external storage available,certificate store will use the SD card");
		PKIConstant.setJitModelAppPath(pkg);
	
    }
    
    
   
    /**
     * Builds a support through its public no-argument constructor, gives it the shared handler and
     * then binds context and bind, in that order because binding forwards both values to the
     * handler. Reflection failures are only logged, so callers can receive null; the cast to T is
     * unchecked and relies on each create method passing the class that matches its field.
     */
    private <T> T instantiateSupport(Class<? extends PNXClientSupport> clazz) {
        if (keyStoreHandler == null) {
            initDefaultKeyStore();
        }
        Object object = null;
        PNXClientSupport ret = null;
        try {
            object = clazz.newInstance();
            ret = (PNXClientSupport) object;
            ret.setKeyStoreHandler(keyStoreHandler);
            ret.setbind(context,bind);
        } catch (InstantiationException e) {
        	Log.e("InstantiationException", "Instantiate Support Object Exception", e);
        } catch (IllegalAccessException e) {
        	Log.e("IllegalAccessException", "Instantiate Support Object Exception", e);
		}
        return (T) ret;
    }

    /**
     * 通过指定构造函数创建Support实例，不绑定上下文
     */
    private <T> T instantiateSupport(Class<? extends PNXClientSupport> clazz, Class<?>[] types, Object[] args) {
        if (keyStoreHandler == null) {
            initDefaultKeyStore();
        }
        PNXClientSupport ret = null;
        try {
            // getConstructor needs a public constructor with exactly these parameter types; any
            // failure, including an exception thrown inside the constructor, is caught below and
            // yields null.
            ret = clazz.getConstructor(types).newInstance(args);
            ret.setKeyStoreHandler(keyStoreHandler);
        } catch (Exception e) {
        	Log.e("InstantiationException", "Instantiate Support Object Exception", e);
        }
        return (T) ret;
    }

    
    /**
     * 初始化一个实例,context 为空且实例尚未创建时返回null。
     * 
     * @param applicationContext Android 应用程序上下文
     * 
     * @return PNXClientContext 客户端应用容器
     */
    public static PNXClientContext getInstance(Context applicationContext,String bind) {
    	// Later calls reuse the instance: a null context keeps the stored one, but bind is always
    	// overwritten, even with null, and supports created afterwards are bound with the new
    	// value.
    	if(pnxclientContext!=null){
    		if (null != applicationContext) {
    			pnxclientContext.context = applicationContext;
    		}
    		pnxclientContext.bind = bind;
    		return pnxclientContext;
    	}
        // 入參检查
        if (null == applicationContext) {
            // Returning null here leaves no instance behind, so a later call with a real context
            // still runs the first-time setup.
            return null;
        }
        // Loading the holder class runs the private constructor once, so the static field and the
        // holder always refer to the same object.
        pnxclientContext = PNXClientContextHolder.instance;
        pnxclientContext.context = applicationContext;
        pnxclientContext.bind = bind;
        pnxclientContext.assignStore();
        // Bouncy Castle is added under the provider name BC only when it is missing, so it is
        // never registered twice.
        if (Security.getProvider("BC") == null) {
         Security.addProvider(new BouncyCastleProvider());
        }
        return pnxclientContext;
    }
    
    /**
     * 设置默认证书存储位置
     */
    private void assignStore() {
    	// CACHEDIR is set once per process; later contexts do not change it, and loadPKIConfig
    	// reads it to place pkitool.ini.
    	if(PNXConfigConstant.CACHEDIR== null){
	    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Log.w("certificate store","external storage available,certificate store will use the SD card");
	    		PNXConfigConstant.CACHEDIR= context.getExternalFilesDir(null).getPath();
			}else{
				Log.w("certificate store","external storage is not available, certificate store will use internal storage");
				PNXConfigConstant.CACHEDIR=context.getFilesDir().getPath();
			}
    	}
    }
    
    // 单例代码
    private static class PNXClientContextHolder {
        static PNXClientContext instance = new PNXClientContext();
    }

    /**
     * Private so that the holder's instance is the only one.
     */
    private PNXClientContext() {
    }

    /**  
     * 使用软存储密钥容器进行默认初始化
     * 
     * */
    private void initDefaultKeyStore() {

        try {
            // Failures are only logged, so instantiateSupport goes on with whatever handler the
            // attempt assigned.
            initKeyStore("STORAGEAREA", "");

        } catch (PNXClientException e) {
        	Log.e(e.getErrorCode(), e.getErrorDesc());
        }
    }

    /**
     * 将assets中的pkitool.ini复制到缓存目录（不存在时），并设置为PKI工具配置文件
     */
    private void loadPKIConfig() {
        // Example: with CACHEDIR set to /data/files the target is /data/files/pkitool.ini; a null
        // CACHEDIR becomes the text null through String.valueOf.
        File file = new File(new StringBuilder(String.valueOf(PNXConfigConstant.CACHEDIR)).append("/pkitool.ini")
                .toString());
        // An existing file is kept as is, so a changed asset is not copied over it; copy errors
        // are logged and the property below is still set to the path.
        if (!file.exists()) {
            try {
                FileUtil.copyFile(context.getAssets().open("pkitool.ini"), file);
            } catch (FileNotFoundException e) {
                Log.e("loadPKIConfig Exception", e.getMessage());
            } catch (IOException e) {
                Log.e("loadPKIConfig Exception", e.getMessage());
            }
        }
        System.setProperty("PKIToolConfig", file.getPath());
    }


    /**
     * 此方法用于初始化密钥容器。 <br><b>注意：</b>
     * <li>每次初始化都会替换当前的密钥容器控制器，并重置所有已创建的工具。</li>
     * <li>keystoremode为空时使用STORAGEAREA。</li>
     * <li>支持的类型：SDKEY、STORAGEAREA、SDKEY_JAVA_INTERFACE、OLDHAIDUNSDKEY。</li>
     * 
     * @param keystoremode 初始化的密钥容器
     * @param jPin 硬件类型参数
     * @throws PNXClientException 初始化失败
     */
    public synchronized void initKeyStore(String keystoremode, String jPin)
                                                                        throws PNXClientException {
    	// An empty mode falls back to the soft store instead of failing.
    	if(CommonUtil.isEmpty(keystoremode)){
    		 Log.w("Empty KeyStoreMode", "KeyStoreMode is empty,will use default Configure. ");
    		 keystoremode="STORAGEAREA";
    	}
        try 
        {
        	if ("SDKEY".equals(keystoremode)) {
        		 loadPKIConfig();
        		 // The previous handler is finalized before replacement only in SDKEY mode; the
        		 // other branches drop the old handler without that call.
        		 if (null!=keyStoreHandler) {
        			 keyStoreHandler.finalizes();
        		 }
                 keyStoreHandler = new HardCardHandler();
             } 
             else if("STORAGEAREA".equals(keystoremode)){
            	 keyStoreHandler = new SoftKeyStoreHandler();
             }else if("SDKEY_JAVA_INTERFACE".equals(keystoremode)){
            	 keyStoreHandler = new JavaKeyStoreHandler();
             }else if("OLDHAIDUNSDKEY".equals(keystoremode)){
            	 keyStoreHandler = new HaiDunHardCardStoreHandler();
             }else{
            	 // An unknown mode throws before the handler field changes, but the finally block
            	 // still resets every cached support.
            	 throw new PNXClientException("C0000000","unknow keystoremode");
             }
             // The new handler already sits in the field before initialize runs, so if initialize
             // fails, the field still holds that uninitialized handler.
             keyStoreHandler.setContext(context);
             PKIConstant.setAndroidContext(context);
             // The result is discarded; a null jPin makes this call throw, and the generic catch
             // turns that into C0000000.
             jPin.getBytes();
             PKIConstant.setJHardType(jPin);
		     keyStoreHandler.initialize();
        } catch (PNXClientException e) {
            // PNXClientException is rethrown unchanged so its code survives; any other exception
            // is wrapped with code C0000000.
            Log.e(e.getErrorCode(), e.getErrorDesc());
            throw e;
        } catch (Exception e) {
            Log.e("C0000000", "initializ KeyStore fail", e);
            throw new PNXClientException("C0000000",e);
        }finally{
        	// Runs on success and on failure, so after any call every create method builds a fresh
        	// support around the field's current handler.
        	this.reset();
        }

       

    }
    
    /**
     * 重置所有的Support，下次调用方法前会重新初始化
     */
    private void reset(){
    	 /** 证书工具 **/
        certSupport = null;
        /** 认证工具 **/
        authenticationSupport = null;
        /** 异步挑战认证工具 **/
        authAskSupport = null;
        /** 获取P7证工具 **/
        pKCS7Signer = null;
        /** 原文签名工具 **/
        pKCS1Signer = null;
        /** 对称加密解密工具 **/
        enevlope = null;

        /** 不落地APP P7证工具 **/
        pKCS7SignerAndroid = null;
    }
    
    /**
     * 创建一个签名工具
     * @return 签名工具 PKCS1Signer
     */
    public PKCS1Signer createPKCS1Signer() {
      	// Cached until the next initKeyStore; a failed reflective build stores null, so the next
      	// call tries again.
      	if (null == pKCS1Signer) {
            pKCS1Signer = instantiateSupport(PKCS1Signer.class);
        }
    	return pKCS1Signer;
    }

    /**
     * 此方法根据传入的证书路径，进行PKCS1Signer对象的生成。
     * @param certPath 证书路径
     * @return PKCS1Signer 签名工具
     */
    public PKCS1Signer createPKCS1Signer(String certPath) {
        Class<?>[] types = {String.class};
        Object[] args = {certPath};
        // certPath is used only when no PKCS1Signer exists yet; the no-argument create method
        // shares this field, so whichever runs first decides the instance, and a different path on
        // a later call is ignored.
        if (null == pKCS1Signer) {
        	pKCS1Signer = instantiateSupport(PKCS1Signer.class, types, args);
        }       
        return pKCS1Signer;        
    }

    /**
     * 创建P7签名工具
     * @return PKCS7Signer 签名工具
     * */
    public PKCS7Signer createPKCS7Signer() {
    	if (null == pKCS7Signer) {
    		pKCS7Signer = instantiateSupport(PKCS7Signer.class);
        }
        return pKCS7Signer;
    }

    /**
     * 此方法根据传入的证书路径和口令，进行PKCS7Signer的生成；已存在PKCS7Signer时直接返回已有实例
     * @param certPath 证书路径
     * @param cerPin 证书口令
     * @return PKCS7Signer 签名工具
     */
    public PKCS7Signer createPKCS7Signer(String certPath, String cerPin) {
        Class<?>[] types = {String.class, String.class};
        Object[] args = {certPath, cerPin};
        // As with createPKCS1Signer(String), certPath and cerPin take effect only on the first
        // build, and this field is shared with createPKCS7Signer().
        if (null == pKCS7Signer) {
        	 pKCS7Signer = instantiateSupport(PKCS7Signer.class, types, args);
        }  
        return pKCS7Signer;
    }
    
    /**
     * 创建不落地APP P7证工具 
     * @return PKCS7SignerAndroid 不落地签名工具
     */
    public PKCS7SignerAndroid createpKCS7SignerAndroid() {
    	if (null == pKCS7SignerAndroid) {
    		pKCS7SignerAndroid = instantiateSupport(PKCS7SignerAndroid.class);
        }
        return pKCS7SignerAndroid;
    }
    
    /**
     * 创建一个对称加密解密工具
     * @return Enevlope 对称加密解密
     * **/
    public Enevlope createEnevlope() {
    	if (null == enevlope) {
    		enevlope = instantiateSupport(Enevlope.class);
        }
        return enevlope;
    }
    
    /**
     * 创建认证工具
     * @return AuthenticationSupport 认证工具
     */
    public AuthenticationSupport createAuthenticationSupport() {
    	if (null == authenticationSupport) {
    		authenticationSupport = instantiateSupport(AuthenticationSupport.class);
        }
        return authenticationSupport;
    }

    /**
     * 创建异步挑战应答工具
     * @return AuthAskSupport 异步挑战应答工具
     * */
    public AuthAskSupport createAuthAskSupport() {
    	if (null == authAskSupport) {
    		authAskSupport = instantiateSupport(AuthAskSupport.class);
        }
        return authAskSupport;
    }
    
    
    /**
     * 创建证书工具
     * @return CertSupport 证书工具
     **/
    public CertSupport createCertSupport() {
    	if(null == certSupport){
    		certSupport = instantiateSupport(CertSupport.class);
    	}
        return certSupport;
    }

    /**
     * 获取密钥类型 
     * @param keystoremodes 密钥容器 顺序遍历该集合，如果一个成功则不再执行后续容器的初始化
     * @param password 对应密钥容器的参数
     * @return LoginKeyInfo 请求服务时提交的密钥类型对象
     * @throws PNXClientException 初始化密钥容器类型失败
     */
	public synchronized LoginKeyInfo findKeyType(List<String> keystoremodes, List<String> password)
			throws PNXClientException {
		// A null list and an empty list both fail with C0000000 before LoginKeyInfo is read.
		if(keystoremodes == null || keystoremodes.size() == 0){
			Log.w("Empty KeyStoreMode", "KeyStoreMode is empty ");
			throw new PNXClientException("C0000000");
		}
		LoginKeyInfo key =LoginKeyInfo.getInstance();
		boolean hasInit = false;
		// If the object from LoginKeyInfo.getInstance already has a key, no store is initialized;
		// the lists are only checked against it with hasMatchKey.
		if(!key.hasKey()){
			// Modes are tried in order, each with the password at the same index. Example: for
			// SDKEY then STORAGEAREA, if SDKEY fails, its error is logged and STORAGEAREA is
			// tried; on success STORAGEAREA is recorded and the loop stops. A password list
			// shorter than the mode list makes get throw, which is caught and logged like an init
			// failure.
			for (int i = 0; i < keystoremodes.size(); i++) {
				try {
					initKeyStore(keystoremodes.get(i), password.get(i));
					// 容器初始化成功即视为已初始化
					hasInit = true;
					key.setMode(keystoremodes.get(i));
					key.setInitStatus(true);
					break;
				} catch (Exception e) {
					Log.e("initAllKeyStore exception", "keystoremode:"+keystoremodes.get(i)+"==>"+e.getMessage());
				}
			}
			if(!hasInit){
				System.out.println("all mode:"+keystoremodes+",init fail");
				throw new PNXClientException("C0000000");
			}
		}else{
			if(!key.hasMatchKey(keystoremodes,password)){
				throw new PNXClientException("C0000003","初始化key类型不匹配");
			}
			// The status is false on this path and true on the initialization path, so callers can
			// tell the two apart.
			key.setInitStatus(false);
		}
		return key;
	}
    
    /**
     * 获取硬件ID
     * 
     * @return String 硬件ID，失败时返回空字符串
     **/
    public String getDeviceId() {
    	// Only PNXClientException is caught; any other exception from genDeviceId propagates to
    	// the caller.
    	String ret = "";
    	try{
    		ret = CommonUtil.genDeviceId(context);
    	}catch (PNXClientException e) {
    		Log.e("getDeviceId", e.toString());
		}
    	return ret;
    }
    
    /**
	 * 根据包名获取应用的证书存储路径
	 * @param packageName 需要读取证书的应用的包名
	 * @return 路径信息
	 * @throws PNXClientException 没有外部存储
	 */
	public String getModulCertFilePathByPkg(String packageName) throws PNXClientException {
		String certPath = "";
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Log.i("certificate store","external storage is not available, certificate store will use internal storage");
			throw new PNXClientException("C0000116","无 sd存储，无法设置路径");
		}
		Log.i("certificate store","external storage available,certificate store will use the SD card");
		boolean settedJitModelAppPath = false;
		try{
			certPath = context.getExternalFilesDir(null).getPath() ;
			// Example: if this app's external files directory is
			// /storage/emulated/0/Android/data/com.example.app/files and packageName is
			// com.example.other, the result is
			// /storage/emulated/0/Android/data/com.example.other/files. The check uses this
			// context's package name, while the replacement uses the package of the context stored
			// in PKIConstant, which initKeyStore sets.
			if(certPath.indexOf(context.getPackageName()) > 0){
				certPath = certPath.replace(PKIConstant.getAndroidContext().getPackageName(),packageName);
				settedJitModelAppPath = true;
			}
		}catch (Exception e) {
			// Any failure here, such as a null external files directory, leaves the flag false, so
			// the fallback path is built.
			Log.e("getModulCertFilePathByPkg", e.toString());
		}
		if (!settedJitModelAppPath) {
			// Fallback builds the Android/data/<package>/files path under the external storage
			// root.
			certPath = String.format("%s/Android/data/%s/files",
					Environment.getExternalStorageDirectory().getAbsolutePath().trim(), packageName);
		}
		return certPath;
	}
	
	/**
	 * 移除默认密钥类型
	 */
	public void removeDefaultKey(){
		// Delegates to LoginKeyInfo.remove; findKeyType takes the initialization path only when
		// the object from getInstance reports no key.
		LoginKeyInfo.remove();
	}

	private Context getApplicationContext() {
		return null;
	}
}
