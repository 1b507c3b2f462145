/*
 * Runs a certificate request screen. Two buttons do their work through certSupport and leave their
 * outcome text in the shared resultText field. That text is later shown either in a dialog or in
 * the scrolling resultMsg view. fetchCertList fills the certificate spinner inside a DlgWait wait
 * dialog. handlerRenderView and handlerShowMsg are the callbacks that refill the spinner and flush
 * resultText to the screen.
 */
package cn.com.talvevo.pnxclient.demo;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import java.util.ArrayList;
import java.util.List;

public class RequestCertActivity extends BaseActivity{
	private Spinner certListSpinner;
	private EditText credential;
	private EditText gatewayIp;
	private EditText certPwd;
	private TextView resultMsg;
	private MyAdapter adapter = null;
	private List<SelectCertItem> certItemList = null;
	/**
	 * resultFlag and resultText are shared by the click handlers, the wait tasks and
	 * handlerShowMsg.
	 */
	private boolean resultFlag = false;
	private String resultText = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.requestcert);
		certListSpinner = (Spinner) findViewById(R.id.CertList1);
		credential = (EditText)findViewById(R.id.credential);
		gatewayIp = (EditText)findViewById(R.id.gatewayIp);
		certPwd = (EditText)findViewById(R.id.certProtectPWD);
		final RadioGroup keyTypeGroup = (RadioGroup)findViewById(R.id.keyTypeGroup);
		Button RequestCertBTN = (Button) findViewById(R.id.RequestCert_BTN);
		RequestCertBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both are reset on each click, so text from an earlier request is not carried
				// into the new message.
				resultFlag = false;//设置flag初始值
				resultText = "";//设置resultText初始值
				DlgWait dlgWait = new DlgWait();//设置等待
				dlgWait.ShowWait(RequestCertActivity.this, "请等待。。。",
						"正在申请证书...", new InterFaceWait() {
							@Override
							public void WaitFucn() {
								String credentialValue = credential.getText().toString().trim();
								String gatewayIpValue = gatewayIp.getText().toString().trim();
								String certPwdValue = certPwd.getText().toString().trim();
								// Finds the checked button in the key type group so its label can
								// be logged.
								RadioButton keyTypeBtn = (RadioButton)keyTypeGroup.findViewById(keyTypeGroup.getCheckedRadioButtonId());
								Log.d("keyType:", keyTypeBtn.getText().toString());//输出所选密钥类型
								
								// When the flag is set, the text is replaced with the success
								// message; otherwise the certSupport error description is put in
								// front of whatever resultText already holds.
								if (resultFlag) {
									resultText = "申请证书成功！";
								} else {
									resultText = certSupport.getErrorDesc() + resultText;
								}
							}
						});
				// An empty resultText means there is nothing to report, so no dialog is shown.
				if (resultText.length() > 0) {
					MessageBox msgbox = new MessageBox();
					msgbox.ShowDialog(RequestCertActivity.this, "提示", resultText);
				}
				handler.sendEmptyMessage(1);
			}
		});
		
		resultMsg = (TextView)findViewById(R.id.resultMsg);
		resultMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		Button getDeviceIDBTN = (Button)findViewById(R.id.getDevice_BTN);

		getDeviceIDBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The device ID is stored in resultText rather than shown directly; handlerShowMsg
				// is what copies resultText into resultMsg.
				resultText = certSupport.getDeviceID(RequestCertActivity.this);
				handler.sendEmptyMessage(2);
			}
		});
	}
	
	
	public void fetchCertList(){
		certItemList = new ArrayList<SelectCertItem>();
		final DlgWait dlgWait = new DlgWait();
		dlgWait.ShowWait(RequestCertActivity.this,
				"请等待。。。", "正在读取证书...",new InterFaceWait() {
					@Override
					public void WaitFucn() {
						List<CertEntry> certList = null;
						// A failed read is only logged; certList stays null and the loop below is
						// skipped.
						try {
							certList = certSupport.getCertList();
						} catch (PNXClientException e1) {
							e1.printStackTrace();
						}
						
						if (certList!=null) {
							for (int i = 0; i < certList.size(); i++) {
								SelectCertItem selectCertItem = new SelectCertItem(
										certList.get(i));
								
								certItemList.add(selectCertItem);
							}
						}
						// With no certificates, one default item is added so the spinner still has
						// an entry.
						if(certItemList.size() == 0){
							certItemList.add(new SelectCertItem());	
						}
					}
				});
		// The adapter gets the same list object that the wait task fills.
		adapter = new MyAdapter(RequestCertActivity.this, certItemList);
		
		certListSpinner.setAdapter(adapter);
	}
	
    

	@Override
	public void handlerRenderView() {
		fetchCertList();
	}

	@Override
	public void handlerShowMsg() {
		resultMsg.setText(resultText);
		// Cleared after display so the next message starts empty.
		resultText = "";
	}
}
