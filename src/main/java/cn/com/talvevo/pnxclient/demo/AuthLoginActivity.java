/*
 * Logs in to an authentication gateway with a chosen certificate and password, then reads an
 * application attribute for a given address, port and property_name through the same
 * AuthAskSupport. As in the other screens, BaseActivity's message 1 fills the certificate spinner
 * via fetchCertList, and message 2 shows msg in resultMsg and clears it. The login click runs its
 * gateway call inside a DlgWait task, while the fetch click calls fetchAppAttribute directly in
 * the listener. The flag field records whether the last login succeeded.
 */
package cn.com.talvevo.pnxclient.demo;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.auth.AuthAskSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AuthLoginActivity extends BaseActivity {

	private TextView 	resultMsg;			//请求报文/结果
	private EditText 	etCertPWD;			//证书密码
	private Spinner		certListSpinner;	//证书列表
	private EditText 	gatewayIp;			//认证网关地址
	private EditText	etAppAddress; 		//应用服务地址
	private EditText	etAppPort; 			//应用服务端口
	private EditText 	property_name;		//应用属性名称
	
	private MyAdapter   adapter = null;
	private List<SelectCertItem> certItemList = null;
	private AuthAskSupport authAskSupport = null;
	/**
	 * Set by the last authLogin call and reset to false at the start of every login click.
	 */
	private boolean flag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		authAskSupport = PNXClientContext
				.getInstance(this,"").createAuthAskSupport();
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.authlogin);
		certListSpinner = (Spinner) findViewById(R.id.CertList4);
		
		Button loginBT = (Button) findViewById(R.id.authlogin_BTN);
		gatewayIp = (EditText) findViewById(R.id.gatewayIp);
		
		etCertPWD = (EditText) findViewById(R.id.certPWD);
		resultMsg = (TextView) findViewById(R.id.resultMsg);
		resultMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		
		loginBT.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				msg = "";
				flag = false;
				DlgWait pdWait = new DlgWait();
				pdWait.ShowWait(AuthLoginActivity.this, "请等待。。。",
						"正在连接网关...", new InterFaceWait() {
							@Override
							public void WaitFucn() {
								SelectCertItem socertitem = (SelectCertItem) certListSpinner
										.getSelectedItem();
								CertEntry selectCert = socertitem.getCertEntry();
								String pwd = etCertPWD.getText().toString().trim();
								String gwurl = gatewayIp.getText().toString().trim();
								try {
									// Only a true result replaces msg with the success text; a
									// false result without an exception leaves msg empty, so
									// resultMsg is blanked.
									flag = authAskSupport.authLogin(gwurl, selectCert.getAilas(),pwd);
								} catch (PNXClientException e) {
									e.printStackTrace();
									msg = e.getErrorDesc();
								}
								
								if (flag) {
									msg="身份认证成功！";
								}
							}
					}
				);
				handler.sendEmptyMessage(2);
			}
			
		});
		
		etAppAddress = (EditText) findViewById(R.id.appAddress);
		etAppPort = (EditText) findViewById(R.id.appPort); 
		property_name = (EditText) findViewById(R.id.property_name);
		
		Button fetchBT = (Button) findViewById(R.id.fetchValue_BTN);
		fetchBT.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				msg = "";
				
				String appAddress = etAppAddress.getText().toString().trim();
				// port holds the property_name text and is passed as the third argument; the
				// numeric port comes from etAppPort below.
				String port = property_name.getText().toString().trim();
				String appPort = etAppPort.getText().toString().trim();
				
				// An empty port field becomes 0; otherwise the text is parsed as a decimal int.
				int intAppPort = 0;
				if (!CommonUtil.isEmpty(appPort)) {
					intAppPort = Integer.parseInt(appPort);
				}
				
				byte[] attr = null;
				try {
					attr = authAskSupport.fetchAppAttribute(appAddress, intAppPort, port);
					// A null result means no matching attribute was found; otherwise the bytes are
					// decoded as UTF-8 text.
					if (attr == null) {
						msg = "没有找到对应属性！";
					}else {
						msg = new String(attr, "UTF-8");
					}
					
				} catch (PNXClientException e) {
					e.printStackTrace();
					msg = e.getErrorDesc();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d("Attribute MSG", msg);
				handler.sendEmptyMessage(2);
			}
		});
	}

	@Override
	public void handlerRenderView() {
		fetchCertList();
	}

	@Override
	public void handlerShowMsg() {
		resultMsg.setText(msg);
		msg = "";
	}
	
	private void fetchCertList() {
		certItemList = new ArrayList<SelectCertItem>();
		DlgWait pdWait = new DlgWait();
		pdWait.ShowWait(this, "请等待。。。", "正在读取证书...",
				new InterFaceWait() {

					public void WaitFucn() {
						List<CertEntry> certEntryList = null;
						try {
							certEntryList = certSupport.getCertList();
						}catch (PNXClientException e) {
							e.printStackTrace();
						}
						if (certEntryList != null) {
							for (int i = 0; i < certEntryList.size(); i++) {
								certItemList.add(new SelectCertItem(
										certEntryList.get(i)));
							}
						}
						// When no certificate is found or reading fails, one empty SelectCertItem
						// keeps the spinner from being empty.
						if (certItemList.size() == 0) {
							certItemList.add(new SelectCertItem());
						}
					}
		});
		adapter = new MyAdapter(this,certItemList);
		certListSpinner.setAdapter(adapter);
	}
}
