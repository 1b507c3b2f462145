/*
 * Lets the user pick one of three find-car options, stored as 0, 1 or 2 in status1 and shown as
 * three check images. innitData loads the saved value from the cached account settings. Image taps
 * only change status1 locally, and the save button sends it to the server through
 * HttpApis.updateAccountSet. A successful reply with code 0 writes the value back to the cached
 * bean and closes the screen; any other code goes to the token error handler.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class SeachCarSetingActivity extends BaseActivity {


    @BindView(R.id.sdRel)
    RelativeLayout sdRel;
    @BindView(R.id.mdRel)
    RelativeLayout mdRel;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.iv_topBack)
    LinearLayout iv_topBack;
    @BindView(R.id.saveTv)
    TextView saveTv;
    @BindView(R.id.xcsdCheckIv)
    ImageView xcsdCheckIv;
    @BindView(R.id.xcmdCheckIv)
    ImageView xcmdCheckIv;
    @BindView(R.id.xcsdmdCheckIv)
    ImageView xcsdmdCheckIv;
    /**
     * Selected option, 0, 1 or 2. It stays 1 when no saved value exists, and it is the value the
     * save button sends.
     */
    private int status1=1;


    @Override
    public int innitLayout() {
        return R.layout.activity_seachcar_seting;
    }

    /**
     * Clears all three images before marking one, so exactly one is checked for 0 to 2; for
     * example, position 1 checks xcsdmdCheckIv. Any other value leaves none checked.
     */
    private void showView(int position) {
        xcsdmdCheckIv.setImageResource(R.mipmap.xc_nochoice);
        xcsdCheckIv.setImageResource(R.mipmap.xc_nochoice);
        xcmdCheckIv.setImageResource(R.mipmap.xc_nochoice);
        if (position == 0) {
            xcsdCheckIv.setImageResource(R.mipmap.xc_choice);
        } else if (position == 1) {
            xcsdmdCheckIv.setImageResource(R.mipmap.xc_choice);
        } else if (position == 2) {
            xcmdCheckIv.setImageResource(R.mipmap.xc_choice);
        }
    }

    private void updateAccountSet(final String key, final int status) {
        // The progress dialog opened here is cancelled in both the failure and the success
        // callback.
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.updateAccountSet(this, key, String.valueOf(status), new AsyncHttpResponseHandler() {



            @Override

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                MySimpleDialog.cancelSimpleDialog();

                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "updateAccountSet", error);

            }



            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                MySimpleDialog.cancelSimpleDialog();

                // Decodes the reply with the platform default charset before parsing it as JSON.
                String responseStr = new String(responseBody);

                JSONObject jo = JSON.parseObject(responseStr);

                LogUtils.i("updateAccountSet:"+key);
                LogUtils.i("status:"+status);

                LogUtils.i("updateAccountSet:" + responseStr);

                if(jo.getIntValue("code")==0){
                    // Only this key updates state. A code-0 reply for any other key changes
                    // nothing and keeps the screen open.
                    if(key.contains("whistleWhenSearch")){
                        status1=status;
                        showView(status1);
                        // Keeps the cached setting in step with the server, so the next innitData
                        // shows the saved choice.
                        ReadyUtil.getAccountSetBean().setWhistleWhenSearch(status1 + "");
                        finish();
                    }
                }else{
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jo);
                }



            }



        });
    }


    @Override
    public void innitData() {

        int height = StatusBarUtils.getStatusBarHeight(this);
        // Pads the title bar down by the status bar height so it sits below the status bar.
        topView.setPadding(0, height, 0, 0);
        setStatusBarHighLight();
        textView.setText("寻车设置");
        if(ReadyUtil.getAccountSetBean()!=null &&ReadyUtil.getAccountSetBean().getWhistleWhenSearch()!=null) {
            // Integer.parseInt throws NumberFormatException if the cached string is not a whole
            // number.
            status1 = Integer.parseInt(ReadyUtil.getAccountSetBean().getWhistleWhenSearch());
        }
        showView(status1);
        iv_topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xcmdCheckIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected is ignored. A choice is only sent
                // when save is pressed.
                if(status1==2){
                    return;
                }
                status1=2;
                showView(status1);
            }
        });

        xcsdCheckIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status1==0){
                    return;
                }
                status1=0;
                showView(status1);
            }
        });

        xcsdmdCheckIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status1==1){
                    return;
                }
                status1=1;
                showView(status1);
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends status1 as a string; for example, 2 becomes "2".
                updateAccountSet("whistleWhenSearch", status1);
            }
        });
    }
}
