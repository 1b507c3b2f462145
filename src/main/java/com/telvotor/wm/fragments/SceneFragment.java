/*
 * Shows two car-to-home scenes, a "go home" card and a "leave home" card, each with its name,
 * geofence address, radius and an enable switch. The scene list is fetched on first view creation
 * and on every pull-to-refresh, and each reply replaces editCarFamilyDataList. setView then copies
 * element 0 to the go-home card and element 1 to the leave-home card. Tapping a card opens the
 * editor, and a result code of 200 triggers a reload. Tapping a switch flips the stored flag and
 * the icon at once, sends the scene to the server, and flips both back if the save fails.
 */
package com.telvotor.wm.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.EditCarFamilyActivity;
import com.telvotor.wm.activities.meactivity.ChangeGeliAccountActivity;
import com.telvotor.wm.activities.meactivity.UntieMiActivity;
import com.telvotor.wm.bean.EditCarFamilyData;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for both cards and both
 * switches.
 */
public class SceneFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {
    @BindView(R.id.pull_scroll_view)
    PullToRefreshScrollView pull_scroll_view;
    @BindView(R.id.goHomeRel)
    RelativeLayout goHomeRel;
    @BindView(R.id.leaveHomeRel)
    RelativeLayout leaveHomeRel;
    @BindView(R.id.go_home_nodata_name_tv)
    TextView go_home_nodata_name_tv;
    @BindView(R.id.go_home_address_tv)
    TextView go_home_address_tv;
    @BindView(R.id.go_home_rule_tv)
    TextView go_home_rule_tv;
    @BindView(R.id.leave_home_nodata_name_tv)
    TextView leave_home_nodata_name_tv;
    @BindView(R.id.leave_home_address_tv)
    TextView leave_home_address_tv;
    @BindView(R.id.leave_home_rule_tv)
    TextView leave_home_rule_tv;
    @BindView(R.id.go_home_switch)
    ImageView go_home_switch;
    @BindView(R.id.leave_home_switch)
    ImageView leave_home_switch;
    @BindView(R.id.go_home_name_tv)
    TextView go_home_name_tv;
    @BindView(R.id.leave_home_name_tv)
    TextView leave_home_name_tv;

    /**
     * Position decides the card: index 0 feeds the go-home views and index 1 the leave-home views,
     * and the switch handlers and saveData use the same indexes.
     */
    private List<EditCarFamilyData> editCarFamilyDataList = new ArrayList<>();

    /**
     * Cached so the layout is inflated, bound and loaded only once; later onCreateView calls
     * return the same view with its current state.
     */
    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            // Views must be bound before the listeners below are attached, because the annotated
            // fields stay null until ButterKnife.bind runs.
            rootView = inflater.inflate(R.layout.fragment_scene, container, false);
            ButterKnife.bind(this, rootView);
            pull_scroll_view.setOnRefreshListener(this);
            // Only pulling down from the top starts a refresh, and each refresh ends up in
            // onRefresh.
            pull_scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            goHomeRel.setOnClickListener(this);
            leaveHomeRel.setOnClickListener(this);
            go_home_switch.setOnClickListener(this);
            leave_home_switch.setOnClickListener(this);
            // Both cards start in their no-data state until the scene list reply arrives.
            setGoHomeViewVISIBLE(false);
            setLeaveHomeViewVISIBLE(false);
            try {
                // The two return values are only compared with 2 below; each branch needs one or
                // both of them to be 2 together with a static success flag set by another screen.
                int miFalg=AllViewShowStateUtil.showMiFamily(getActivity(),UserInfo.getCurrentVehicleVin());
                int geliflag=AllViewShowStateUtil.showGeli(getActivity(),UserInfo.getCurrentVehicleVin());
                if(miFalg==2&&geliflag!=2&&
                        UntieMiActivity.UntieMiSuccess){
                    showDialog("米家账号已解绑，场景不可用");
                    UntieMiActivity.UntieMiSuccess=false;
                    editCarFamilyDataList.clear();
                    setGoHomeViewVISIBLE(false);
                    setLeaveHomeViewVISIBLE(false);
                }else if(miFalg!=2&&geliflag==2&&
                        ChangeGeliAccountActivity.UntieGreeSuccess){
                    // Same handling for the case where only the second helper returns 2 and
                    // ChangeGeliAccountActivity reported success.
                    showDialog("格力账号已解绑，场景不可用");
                    ChangeGeliAccountActivity.UntieGreeSuccess=false;
                    editCarFamilyDataList.clear();
                    setGoHomeViewVISIBLE(false);
                    setLeaveHomeViewVISIBLE(false);
                }else if(miFalg==2&&
                        geliflag==2
                        &&((UntieMiActivity.UntieMiSuccess&&ChangeGeliAccountActivity.UntieGreeSuccess||
                        (UntieMiActivity.UntieMiSuccess&&SharedPreferencesUtil.instance()

                                .getGeli()==0)||
                        ((ChangeGeliAccountActivity.UntieGreeSuccess&&SharedPreferencesUtil.instance().getMiJiaContent()==0))))){
                    // Reached when both helpers return 2 and either both flags are set, or one
                    // flag is set while the other stored preference value is 0; both flags are
                    // then cleared.
                    showDialog("米家和格力账号都已解绑，场景不可用");
                    editCarFamilyDataList.clear();
                    setGoHomeViewVISIBLE(false);
                    setLeaveHomeViewVISIBLE(false);
                    UntieMiActivity.UntieMiSuccess=false;
                    ChangeGeliAccountActivity.UntieGreeSuccess=false;
                }
            } catch (Exception e) {
                // A failure in these checks is only logged, so the scene list is still requested
                // below.
                e.printStackTrace();
            }

            // Runs after the checks, so a successful reply with data can still redraw the cards
            // that were just reset.
            getSceneList();
        }
        return rootView;
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        LogUtils.d("onRefresh");
        // Reloads the list; the request handlers end the refresh animation.
        getSceneList();
    }


    /**
     * 获取场景列表
     */
    private void getSceneList() {
        // Replaces editCarFamilyDataList with the server's scenes and redraws both cards; either
        // reply path also stops the pull-to-refresh indicator.
        HttpApis.getSceneList(getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Stopped before error handling so the spinner does not stay visible after a
                // failed request.
                pull_scroll_view.onRefreshComplete();
                HttpApiHelper.onFailedHandler(getActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject object = JSON.parseObject(new String(responseBody));
                LogUtils.d("getSceneList==" + object);
                pull_scroll_view.onRefreshComplete();
                // A code of 0 means success; any other code is handed to the token error handler.
                if (object.getIntValue("code") == 0) {
                    if (object.getJSONArray("data") != null && object.getJSONArray("data").size() > 0) {

                        // The whole array is kept, but only the first two entries are ever
                        // displayed.
                        List<EditCarFamilyData> list = JSON.parseArray(object.getJSONArray("data").toJSONString(), EditCarFamilyData.class);
                        editCarFamilyDataList.clear();
                        editCarFamilyDataList.addAll(list);
                        // Dropping the old dialog reference lets showDialog build a new dialog,
                        // though it still needs isShowDialog to be true.
                        commonAlertDialog=null;
                        setView();
                    } else {
                        editCarFamilyDataList.clear();
                        // An empty list also clears the cached scene list in preferences and puts
                        // both cards into their no-data state.
                        SharedPreferencesUtil.instance().setSceneList("");
                        setGoHomeViewVISIBLE(false);
                        setLeaveHomeViewVISIBLE(false);
                    }
                } else {
                    SwitchActivityUtil.tokenErrorHandler(getActivity(), JSON.parseObject(new String(responseBody)));
                }
            }
        });
    }


    /**
     * Checks the account binding state: an explicit "false" for binding hides both cards, any
     * other binding value loads the scene list, code 100101 sends the user to login, and every
     * other code or a null body just hides the cards.
     */
    private void miBingState() {
        try {
            final String vin = UserInfo.getCurrentVehicleVin();
            String deviceId = UserInfo.getLoginInfo().getString("deviceId");
            String token = UserInfo.getLoginInfo().getString("token");

            LogUtils.d("MiFamliyActivity：UserInfo.getCurrentVehicleVin():" + vin);
            HttpApis.miState(getActivity(), deviceId, token, vin, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pull_scroll_view.onRefreshComplete();
                    HttpApiHelper.onFailedHandler(getActivity(), responseBody, "获取米家绑定状态", error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    if (responseBody == null) {
                        LogUtils.d("listAuthDevices ");
                        setGoHomeViewVISIBLE(false);
                        setLeaveHomeViewVISIBLE(false);
                        pull_scroll_view.onRefreshComplete();
                    } else {
                        JSONObject object = JSON.parseObject(new String(responseBody));
                        int resultCode = object.getIntValue("code");
                        LogUtils.d("miBingState=" + object.toJSONString());
                        switch (resultCode) {
                            case 0:
                                JSONObject data = object.getJSONObject("data");

                                //未绑定设备
                                if (data != null) {
                                    // The binding flag is compared as a string, so only the exact
                                    // text "false" counts as unbound.
                                    if ("false".equals(data.getString("binding"))) {
                                        setGoHomeViewVISIBLE(false);
                                        setLeaveHomeViewVISIBLE(false);
                                        pull_scroll_view.onRefreshComplete();
                                    } else {
                                        getSceneList();
                                    }
                                }
                                break;
                            case 100101:
                                setGoHomeViewVISIBLE(false);
                                setLeaveHomeViewVISIBLE(false);
                                pull_scroll_view.onRefreshComplete();
                                SwitchActivityUtil.goLogin(getActivity());
                                break;
                            default:
                                setGoHomeViewVISIBLE(false);
                                setLeaveHomeViewVISIBLE(false);
                                pull_scroll_view.onRefreshComplete();
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            pull_scroll_view.onRefreshComplete();
        }

    }

    /**
     * 更新场景情况
     */
    private void setView() {
        // Fills the cards from the list; if the list is empty, get(0) throws and the catch below
        // leaves the views as they were.
        try {
            //回家
            setGoHomeViewVISIBLE(true);

            LogUtils.d("SceneList  getFenceTrigger:" + editCarFamilyDataList.get(0).getFenceTrigger());
            go_home_name_tv.setText(editCarFamilyDataList.get(0).getName());
            if (editCarFamilyDataList.get(0).getFenceTrigger() != null) {
                // The radius goes through setDistance, so a radius of 800 shows "800m范围".
                go_home_rule_tv.setText(setDistance(editCarFamilyDataList.get(0).getFenceTrigger().getFenceRadius() + ""));
                // Only the rule "out" produces the leaving text; any other value, including null,
                // produces the arriving text.
                if ("out".equals(editCarFamilyDataList.get(0).getFenceTrigger().getFenceRule())) {
                    go_home_address_tv.setText("车辆离开" + editCarFamilyDataList.get(0).getFenceTrigger().getFenceAddress());
                } else {
                    go_home_address_tv.setText("车辆到达" + editCarFamilyDataList.get(0).getFenceTrigger().getFenceAddress());
                }
            }


            if (editCarFamilyDataList.get(0).isEnable()) {
                go_home_switch.setImageResource(R.mipmap.switch_cjhl1);
            } else {
                go_home_switch.setImageResource(R.mipmap.switch_cjhl2);
            }

            // A scene with no devices falls back to the no-data state even though its texts were
            // just filled in.
            if (editCarFamilyDataList.get(0).getSceneDevices().size() == 0) {
                setGoHomeViewVISIBLE(false);
            }

            // The preference flag makes this notice appear once: it is cleared after showing and
            // set back to true by any list that does not match this case.
            if (editCarFamilyDataList.size() == 1 && editCarFamilyDataList.get(0).getSceneDevices().size() == 0) {
                if(SharedPreferencesUtil.instance().getSceneGohome()){
                    showDialog("两个场景内添加的设备都已解绑,场景暂时不可用");
                    SharedPreferencesUtil.instance().setSceneGohome(false);
                }
            }else{
                SharedPreferencesUtil.instance().setSceneGohome(true);
            }
            // The leave-home card is filled only when a second scene exists; otherwise it keeps
            // its earlier state.
            if (editCarFamilyDataList.size() >= 2) {
                //离家
                setLeaveHomeViewVISIBLE(true);
                leave_home_name_tv.setText(editCarFamilyDataList.get(1).getName());

                if (editCarFamilyDataList.get(1).getFenceTrigger() != null) {
                    leave_home_rule_tv.setText(setDistance(editCarFamilyDataList.get(1).getFenceTrigger().getFenceRadius() + ""));
                    if ("out".equals(editCarFamilyDataList.get(1).getFenceTrigger().getFenceRule())) {
                        leave_home_address_tv.setText("车辆离开" + editCarFamilyDataList.get(1).getFenceTrigger().getFenceAddress());
                    } else {
                        leave_home_address_tv.setText("车辆到达" + editCarFamilyDataList.get(1).getFenceTrigger().getFenceAddress());
                    }
                }


                if (editCarFamilyDataList.get(1).isEnable()) {
                    leave_home_switch.setImageResource(R.mipmap.switch_cjhl1);
                } else {
                    leave_home_switch.setImageResource(R.mipmap.switch_cjhl2);
                }

                if (editCarFamilyDataList.get(1).getSceneDevices().size() == 0) {
                    setLeaveHomeViewVISIBLE(false);
                }

                // Same show-once rule for the case where both scenes have no devices, tracked by
                // its own preference flag.
                if (editCarFamilyDataList.get(0).getSceneDevices().size() == 0 &&
                        editCarFamilyDataList.get(1).getSceneDevices().size() == 0) {
                    if(SharedPreferencesUtil.instance().getAllScenceHome()){
                        showDialog("两个场景内添加的设备都已解绑,场景暂时不可用");
                        SharedPreferencesUtil.instance().setAllScenceHome(false);
                    }
                }else{
                    SharedPreferencesUtil.instance().setAllScenceHome(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPageSelected() {

    }

    /**
     * Dialog shown by showDialog; getSceneList clears this reference after a successful load that
     * has data.
     */
    private CommonAlertDialog commonAlertDialog;
    /**
     * Once a dialog has been shown, this stays false until onActivityResult receives 200, so at
     * most one notice appears between edits.
     */
    private boolean isShowDialog=true;
    private void showDialog(String str){
        // Both conditions must hold; a dialog reference that still exists also blocks a new one.
        if(commonAlertDialog==null&&isShowDialog){
            isShowDialog=false;
            commonAlertDialog = new CommonAlertDialog(getActivity()).builder();
            commonAlertDialog.setTitle("提示");
            commonAlertDialog.setMsg(str);
            commonAlertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(commonAlertDialog!=null){
                        commonAlertDialog.dismiss();
                    }
                }
            });
            commonAlertDialog.show();
        }
    }
    /**
     * 设置距离
     */
    private String setDistance(String fenceRadius) {
        // Parsed as an int, so non-numeric text throws; setView catches that. Examples: 800
        // becomes "800m范围", 1500 becomes "1.5km范围", and 12000 becomes "12.0km范围" because of the
        // "#.0" pattern.
        float meter = Integer.parseInt(fenceRadius);
        String title = "";
        if (meter < 1000) {
            title = (int) meter + "m范围";
        } else if (meter >= 1000) {
            DecimalFormat df = new DecimalFormat("#.0");
            title = df.format(meter / 1000) + "km范围";
        }
        return title;
    }

    /**
     * Switches the go-home card between its filled and empty layouts; the empty state shows the
     * placeholder only if no name has been set yet, and leaves the address and rule views as they
     * are.
     */
    private void setGoHomeViewVISIBLE(boolean isHaveData) {
        if (isHaveData) {
            go_home_nodata_name_tv.setVisibility(View.GONE);
            go_home_name_tv.setVisibility(View.VISIBLE);
            go_home_address_tv.setVisibility(View.VISIBLE);
            go_home_rule_tv.setVisibility(View.VISIBLE);
            go_home_switch.setVisibility(View.VISIBLE);
        } else {
            // A card that already shows a name keeps it visible, and only its switch is hidden.
            if ("".equals(go_home_name_tv.getText().toString())) {
                go_home_name_tv.setVisibility(View.GONE);
                go_home_nodata_name_tv.setVisibility(View.VISIBLE);
            }
            go_home_switch.setVisibility(View.GONE);
        }
    }

    /**
     * Leave-home version of the same show and hide rules.
     */
    private void setLeaveHomeViewVISIBLE(boolean isHaveData) {
        if (isHaveData) {
            leave_home_nodata_name_tv.setVisibility(View.GONE);
            leave_home_name_tv.setVisibility(View.VISIBLE);
            leave_home_address_tv.setVisibility(View.VISIBLE);
            leave_home_rule_tv.setVisibility(View.VISIBLE);
            leave_home_switch.setVisibility(View.VISIBLE);
        } else {
            if ("".equals(leave_home_name_tv.getText().toString())) {
                leave_home_name_tv.setVisibility(View.GONE);
                leave_home_nodata_name_tv.setVisibility(View.VISIBLE);
            }
            leave_home_switch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goHomeRel:

                // Taps closer together than 1000 ms are ignored, so one tap cannot open the editor
                // twice or toggle a switch twice.
                if (ClickUtil.isFastDoubleClick(1000L)) return;

                Intent intent = new Intent(getActivity(), EditCarFamilyActivity.class);
                // The scene JSON is passed only when the scene exists; the name extra is always
                // sent, so the editor can also be opened with no scene.
                if (editCarFamilyDataList.size() >= 1) {
                    intent.putExtra("data", JSON.toJSONString(editCarFamilyDataList.get(0)));

                }
                intent.putExtra("name", "回家");
                // onActivityResult checks only the result code, so both cards share request code
                // 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.leaveHomeRel:

                if (ClickUtil.isFastDoubleClick(1000L)) return;

                Intent intent2 = new Intent(getActivity(), EditCarFamilyActivity.class);
                if (editCarFamilyDataList.size() >= 2) {
                    intent2.putExtra("data", JSON.toJSONString(editCarFamilyDataList.get(1)));
                }
                intent2.putExtra("name", "离家");
                startActivityForResult(intent2, 1);
                break;
            case R.id.go_home_switch:

                if (ClickUtil.isFastDoubleClick(1000L)) return;

                // The switch flips in memory and on screen before the save request; saveData flips
                // it back if the server does not accept the change.
                setGo_home_switch();

                saveData(0);

                break;
            case R.id.leave_home_switch:
                if (ClickUtil.isFastDoubleClick(1000L)) return;
                setLeave_home_switch();
                saveData(1);
                break;

        }
    }

    /**
     * Toggles enable on scene 0 and keeps the icon in step with it; saveData calls it again to
     * undo a failed save.
     */
    private void setGo_home_switch() {
        if (editCarFamilyDataList.get(0).isEnable()) {
            editCarFamilyDataList.get(0).setEnable(false);
            go_home_switch.setImageResource(R.mipmap.switch_cjhl2);
        } else {
            editCarFamilyDataList.get(0).setEnable(true);
            go_home_switch.setImageResource(R.mipmap.switch_cjhl1);
        }

    }

    /**
     * Leave-home counterpart working on scene 1.
     */
    private void setLeave_home_switch() {
        if (editCarFamilyDataList.get(1).isEnable()) {
            editCarFamilyDataList.get(1).setEnable(false);
            leave_home_switch.setImageResource(R.mipmap.switch_cjhl2);
        } else {
            editCarFamilyDataList.get(1).setEnable(true);
            leave_home_switch.setImageResource(R.mipmap.switch_cjhl1);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the editor resets the dialog state and starts a reload.
        if (resultCode == 200) {
            if(commonAlertDialog!=null){
                commonAlertDialog=null;
            }
            isShowDialog=true;
            // Entering the refreshing state calls the registered onRefresh, which reloads the
            // scene list.
            pull_scroll_view.setRefreshing(true);
        }
    }
    /**
     * 修改场景开关状态
     */
    private void saveData(final int index) {
        // Sends the whole scene at this index, with its already-flipped enable flag, to the
        // server.
        HttpApis.getSceneSave(getActivity(), editCarFamilyDataList.get(index), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // A network failure undoes the optimistic toggle on the same index before the
                // error is shown.
                if (index == 0) {
                    setGo_home_switch();
                } else {
                    setLeave_home_switch();
                }
                HttpApiHelper.onFailedHandler(getActivity(), responseBody, "", error);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty success body is taken as accepted, so the toggle stays as it is.
                if (responseBody == null) {
                } else {
                    LogUtils.d("getSceneSave-----" + new String(responseBody));
                    JSON.parseObject(new String(responseBody));
                    try {
                        // a failed save puts the switch back
                        if (JSON.parseObject(new String(responseBody)).getIntValue("code") != 0) {
                            if (index == 0) {
                                setGo_home_switch();
                            } else {
                                setLeave_home_switch();
                            }
                            // Runs after the switch has been restored, so the user sees the old
                            // state while the token error is handled.
                            SwitchActivityUtil.tokenErrorHandler(getActivity(), JSON.parseObject(new String(responseBody)));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
