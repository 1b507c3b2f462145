/*
 * Builds an authentication credential from a certificate chosen in a spinner, a certificate
 * password and an application id, shows it, and can pass it on to the RequestAppServer screen.
 * BaseActivity's delayed message 1 triggers fetchCertList to fill the spinner; the create button
 * fills authCredential and msg, and message 2 makes handlerShowMsg display msg and then clear it.
 * The send button acts only after a credential has been built.
 */
package cn.com.talvevo.pnxclient.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.auth.AuthenticationSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import java.util.ArrayList;
import java.util.List;

public class AuthCertificateActivity extends BaseActivity {

	private TextView 	resultMsg;			//请求报文/结果
	private EditText 	etCertPWD;			//证书密码
	private EditText 	etAppId;			//应用标识
	private Spinner		certListSpinner;	//证书列表

	private MyAdapter adapter = null;
	private List<SelectCertItem> certItemList = null;
	/**
	 * Null means no credential is ready; the send button checks this before starting the next
	 * screen.
	 */
	private String	  authCredential = null;
	private AuthenticationSupport authenticationSupport = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		authenticationSupport = PNXClientContext
				.getInstance(this,"").createAuthenticationSupport();
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.certidentification);
		certListSpinner = (Spinner) findViewById(R.id.CertList3);
		
		Button createBT = (Button) findViewById(R.id.createRequest);
		etCertPWD = (EditText) findViewById(R.id.certPWD);
		etAppId = (EditText) findViewById(R.id.appId);
		resultMsg = (TextView) findViewById(R.id.resultMsg);
		resultMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		createBT.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg0) {
				msg = "";
				// Cleared first so a failed attempt cannot leave an older credential to be sent.
				authCredential=null;
				DlgWait pdWait = new DlgWait();
				pdWait.ShowWait(AuthCertificateActivity.this, "请等待。。。",
						"正在生成认证服务请求报文...", new InterFaceWait() {
							@Override
							public void WaitFucn() {
								SelectCertItem socertitem = (SelectCertItem) certListSpinner
										.getSelectedItem();
								CertEntry selectCert = socertitem.getCertEntry();
								String pwd = etCertPWD.getText().toString().trim();
								String appId = etAppId.getText().toString().trim();
								
								try {
									authCredential = authenticationSupport.createAuthCredential(selectCert.getAilas(), pwd, appId);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (authCredential != null) {
									msg = authCredential;
								} else {
									msg = authenticationSupport.getErrorDesc();
								}
								
							}
					}
				);
				handler.sendEmptyMessage(2);	
				}
		});
		
		Button sendMessageBT = (Button) findViewById(R.id.sendMessage);
		sendMessageBT.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if (authCredential == null) {
					return;
				}
				
				Intent intent = new Intent(AuthCertificateActivity.this,
						RequestAppServer.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("authCredential", authCredential);
				// The Bundle is stored under Intent.EXTRA_INTENT with the key authCredential, so
				// the receiving activity must read it from that extra.
				intent.putExtra(Intent.EXTRA_INTENT, bundle);
				
				startActivity(intent);
				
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
						// is added so the spinner still has an entry.
						if (certItemList.size() == 0) {
							certItemList.add(new SelectCertItem());
						}
					}
		});
		// The adapter wraps the same list object that the wait task fills.
		adapter = new MyAdapter(this,certItemList);
		certListSpinner.setAdapter(adapter);
	}
			
}
