/*
 * Shows one vehicle's details and its authorization pages, keyed by the VIN stored in shared
 * preferences. The vehicle response fills the nickname, plate and image, and sets activeStatus.
 * The delegate button uses activeStatus to decide whether to query existing authorizations before
 * opening AuthorizeOthersActivity. A two-page ViewPager holds the authorized-users page and the
 * history page. While the history page shows, the top bar can switch into a manage mode whose
 * actions go to an OnListener registered through setListener; HistoricalRecordFragment reports
 * deletion and selection changes back through its own callback. A static weak reference lets other
 * code reach or finish the most recently initialized instance.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.MyFragmentPagerAdapter;
import com.telvotor.wm.bean.BtkBean;
import com.telvotor.wm.bean.MelistVehicleBean;
import com.telvotor.wm.fragments.AuthorizeUserFragment;
import com.telvotor.wm.fragments.HistoricalRecordFragment;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆授权管理
 **/
public class VehicleManagementActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.left_image)
    ImageView ivTopBack;
    @BindView(R.id.modelName)
    TextView modelName;
    @BindView(R.id.seriesName)
    TextView seriesName;
    @BindView(R.id.image_token)
    ImageView imageToken;
    @BindView(R.id.bottomlinear)
    LinearLayout bottomlinear;
    @BindView(R.id.but_delegated)
    Button butDelegated;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.tx_empower)
    TextView txEmpower;
    @BindView(R.id.tx_empower_lin)
    TextView txEmpowerLin;
    @BindView(R.id.tx_history)
    TextView txHistory;
    @BindView(R.id.tx_history_lin)
    TextView txHistoryLin;
    @BindView(R.id.myviewpager)
    ViewPager myviewpager;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.btn_select)
    Button btn_select;
    /**
     * Sum of the widths of the tabs left of the selected one, recomputed from zero by cursorAnim.
     */
    float cursorOffset = 0;
    private ImageView cursor;
    /**
     * Tab widths in pager order, filled lazily on the first onPageSelected, once the tabs have
     * been laid out and report real widths.
     */
    private int[] widthArgs;
    /**
     * Tab views indexed like the pager pages (0 authorize, 1 history), so a page position can
     * index straight into this array.
     */
    private TextView[] txArgs;
    private JSONObject dataJson;
    /**
     * Count of authorization entries whose isValid is "1"; it is reset to 0 before each count in
     * onAuthorizationNumber.
     */
    private int authorizationNumber; //授权车主
    private boolean Ifvehicle = false;
    private boolean isNextButton = true;
    private boolean isManage = false;
    private MelistVehicleBean melistVehicleBean;
    /**
     * Parsed vehicle from the last successful response with code 0; it stays null until then.
     */
    private int carPosition;
    private List<BtkBean> btkBeans;
    /**
     * Set only from the vehicle response; "1" means activated, and an empty value from the server
     * is stored as "0".
     */
    private String activeStatus; //激活状态
    /**
     * Single receiver for the manage, delete, cancel and select-all actions of the top bar;
     * setListener replaces any earlier one.
     */
    public OnListener onListener;
    private ArrayList<Fragment> fragments;
    /**
     * Whether the history page last reported deletable records; onHistoryFragment shows the manage
     * controls only when this is true.
     */
    private boolean isHasData = false;
    private boolean isAllSelcect = false;
    private boolean isHistoryFragment = false;

    /**
     * Finishes the instance held by the weak reference if it is still alive; does nothing if no
     * instance was initialized or it was collected.
     */
    public static void finishActivity() {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().finish();
        }
    }

    /**
     * Reassigned in innitData, so it always points at the most recently initialized instance, not
     * the first one.
     */
    private static WeakReference<VehicleManagementActivity> weakReference;

    /**
     * Must only be called after innitData has run at least once, because the reference field
     * starts out null; the result is null once the activity has been collected.
     */
    public static VehicleManagementActivity getVeicleActivity() {
        return weakReference.get();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_vehicle_management;
    }

    @Override
    public void innitData() {
        // The static reference is set first so finishActivity and getVeicleActivity work while the
        // rest of setup runs; the views are configured before the request because its callback
        // writes into them.
        weakReference = new WeakReference<>(this);
        init();
        initView();
        gitCarInformation();

    }

    /**
     * Shows a blocking dialog, requests the vehicle for the stored VIN, and dismisses the dialog
     * in both outcomes before reading the body.
     */
    private void gitCarInformation() {
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.getchangeVehicle(this, SharedPreferencesUtil.instance().getGetVIN(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On network failure the dialog is dismissed and isNextButton is set back to true;
                // the shared failure handler then receives the raw body and error.
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("请求超时，请稍后再试");
                isNextButton = true;
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody != null) {

                    // The body is parsed as a JSON object and the "data" object is read before the
                    // code, so a body without "data" still reaches the switch with a null data
                    // value.
                    JSONObject vehicleInfo = JSON.parseObject(new String(responseBody));
                    LogUtils.d("list vehicle in gitCarInformation:" + vehicleInfo.toJSONString());
                    JSON dataArry = vehicleInfo.getJSONObject("data");
                    int errorCode = vehicleInfo.getIntValue("code");
                    switch (errorCode) {
                        case 0:
                            // The data object is serialized and parsed again into the bean, which
                            // fastjson fills by matching field names.
                            melistVehicleBean = JSON.parseObject(dataArry.toJSONString(), MelistVehicleBean.class);
                            if (melistVehicleBean != null) {
                                // An empty nickname falls back to a fixed label, and an empty
                                // plate clears the field, so stale text from an earlier call never
                                // remains.
                                if (TextUtils.isEmpty(melistVehicleBean.getNickName())) {
                                    seriesName.setText("示例品牌");
                                } else {
                                    seriesName.setText(melistVehicleBean.getNickName());
                                }
                                // 车牌
                                if (TextUtils.isEmpty(melistVehicleBean.getLicenseNo())) {
                                    modelName.setText("");
                                } else {
                                    modelName.setText(melistVehicleBean.getLicenseNo());
                                }
                                // 是否激活
                                if (TextUtils.isEmpty(melistVehicleBean.getActiveStatus())) {
                                    activeStatus = "0";
                                } else {
                                    if (melistVehicleBean.getActiveStatus().toString().equals("0")) {
                                        activeStatus = "0";
                                    } else {
                                        activeStatus = melistVehicleBean.getActiveStatus().toString();
                                    }

                                }
                                try {
                                    // The image is requested only when a URL is present; the logo
                                    // placeholder shows while it loads.
                                    if (melistVehicleBean.getImgUrl()!= null) {
                                        Glide.with(getMyActivity())
                                                .load(melistVehicleBean.getImgUrl())
                                                .apply(RequestOptions.placeholderOf(R.mipmap.group7ic_2px_logo))
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(@Nullable GlideException e,
                                                                                Object model, Target<Drawable> target,
                                                                                boolean isFirstResource) {
                                                        // Returning false from both callbacks lets Glide
                                                        // continue its default handling, so the target still
                                                        // receives the image or the failure.
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model,
                                                                                   Target<Drawable> target,
                                                                                   DataSource dataSource,
                                                                                   boolean isFirstResource) {
                                                        return false;
                                                    }
                                                })
                                                .into(imageToken);
                                    }
                                } catch (Exception e) {
                                    // Exceptions thrown while building the Glide request are
                                    // logged and swallowed, so the text fields already set are
                                    // kept.
                                    LogUtils.e("Glide.with(getMyActivity()):" + e.toString());
                                }
                            }
                            // Reached for code 0 even when the bean parsed to null, so the
                            // delegate button gets its oval background whenever the request itself
                            // succeeds.
                            butDelegated.setBackground(getResources().getDrawable(
                                    R.drawable.shape_button_oval));
                            break;
                        // Code 500 leaves the screen unchanged; the dialog has already been
                        // dismissed above.
                        case 500:
                            break;
                        default:
                            // Any other code, whatever its meaning, resets isNextButton and sends
                            // the user to the login page.
                            isNextButton = true;
                            gotoLoginPage();
                            break;
                    }
                }
            }
        });
    }

    private void init() {
        //状态栏
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Pads the header by the status bar height so the title row starts below the system bar
        // instead of under it.
        topView.setPadding(0, statusBarHeight, 0, 0);
        //头部信息
        textView.setText("车辆授权管理");
        ivTopBack.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        butDelegated.setOnClickListener(this);
        dataJson = UserInfo.getLoginInfo();

        Intent intent = getIntent();
        // The settingType and authPosition extras are only logged here; nothing in this class
        // reads them afterwards.
        if (intent.getStringExtra("settingType") != null) {
            LogUtils.d("车辆授权管理-nullPostaions-settingType：" + intent.getStringExtra("settingType"));
            LogUtils.d("车辆授权管理-nullPostaions：" + intent.getStringExtra("authPosition"));
        }

    }

    /**
     * 设置头部title下划线移动
     */
    public void cursorAnim(int position) {
        try {
            cursorOffset = 0;
            LinearLayout.LayoutParams animation = (LinearLayout.LayoutParams) cursor.getLayoutParams();
            if (widthArgs == null || txArgs == null) {
                return;
            }
            animation.width = widthArgs[position] - txArgs[0].getPaddingLeft() * 2;
            for (int i = 0; i < position; i++) {
                cursorOffset += txArgs[i].getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        // The order here must match the fragment order below, because onPageSelected colors
        // txArgs[position].
        txArgs = new TextView[]{txEmpower, txHistory};
        myviewpager.setOnPageChangeListener(VehicleManagementActivity.this);
        txEmpower.setOnClickListener(this);
        txHistory.setOnClickListener(this);

        fragments = new ArrayList<>();
        // Page 0 is the authorized-users fragment and page 1 the history fragment; the tab click
        // handlers and onPageSelected rely on these indexes.
        fragments.add(new AuthorizeUserFragment());

        HistoricalRecordFragment historicalRecordFragment = new HistoricalRecordFragment();
        fragments.add(historicalRecordFragment);
        // The history fragment reports back through this callback, which keeps the top bar and the
        // isHasData/isManage flags in step with its list.
        historicalRecordFragment.setOnCallBackListener(new HistoricalRecordFragment.OnCallBackListener() {
            @Override
            public void onDelCancel(boolean isDelEnable) {
                //删除完成或者取消回调
                tvEdit.setText("管理");
                // The flag decides whether the manage button stays usable and records isHasData,
                // which onHistoryFragment reads on later tab switches.
                if (isDelEnable) {
                    tvEdit.setAlpha(1f);
                    tvEdit.setEnabled(true);
                    isHasData = true;
                } else {
                    tvEdit.setAlpha(0.5f);
                    tvEdit.setEnabled(false);
                    isHasData = false;
                }
                isManage = false;
                btn_select.setText("全选");
                tvCancel.setVisibility(View.GONE);
                ivTopBack.setVisibility(View.VISIBLE);
                btn_select.setVisibility(View.GONE);
                butDelegated.setVisibility(View.VISIBLE);
            }

            // Only toggles the delete button; manage mode and the other controls are left as they
            // are.
            @Override
            public void onDelEnable(boolean isDelEnable) {
//删除是否可用
                if (isDelEnable) {
                    tvEdit.setEnabled(true);
                    tvEdit.setAlpha(1f);
                } else {
                    tvEdit.setEnabled(false);
                    tvEdit.setAlpha(0.5f);
                }
            }

            @Override
            public void onSelectedAll(boolean isAllSelect) {
//全选和取消全选
                if (isAllSelect) {
                    btn_select.setText("取消全选");
                    isAllSelcect = true;
                } else {
                    btn_select.setText("全选");
                    isAllSelcect = false;
                }
            }
        });

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        myviewpager.setAdapter(adapter);

        // Sets the starting state for page 0: the authorize tab highlighted and the manage
        // controls hidden.
        resetButtonColor();
        txEmpower.setTextColor(getResources().getColor(R.color.title_bar_txt_color_01));
        outHistoryFragment();
        isHistoryFragment = false;
        tvEdit.setOnClickListener(v -> {
            // Clicks less than 1500 ms after the previous one are ignored.
            if (ClickUtil.isFastDoubleClick(1500)) {
                return;
            }

            // The label is the mode: "管理" enters manage mode, and any other label ("删除") forwards
            // a delete to the listener.
            if ("管理".equals(tvEdit.getText().toString())) {
                tvEdit.setText("删除");
                // Delete starts disabled and dimmed; the fragment enables it through onDelEnable
                // once something is selected.
                tvEdit.setAlpha(0.5f);
                tvEdit.setEnabled(false);
                isManage = true;
                ivTopBack.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                butDelegated.setVisibility(View.GONE);
                btn_select.setVisibility(View.VISIBLE);
                if (onListener != null) {
                    onListener.onManage();
                }

            } else {
                if (onListener != null) {
                    onListener.onDelete();
                }
            }

        });

        // Leaves manage mode and restores the normal top bar. Unlike the tvEdit handler, it calls
        // onListener without a null check, so a listener must be registered before the cancel
        // button can be shown.
        tvCancel.setOnClickListener(v -> {
            tvEdit.setText("管理");
            tvEdit.setAlpha(1f);
            tvEdit.setEnabled(true);
            isManage = false;
            btn_select.setText("全选");
            tvCancel.setVisibility(View.GONE);
            ivTopBack.setVisibility(View.VISIBLE);
            butDelegated.setVisibility(View.VISIBLE);
            btn_select.setVisibility(View.GONE);
            onListener.onCancel();
        });
        // This replaces the listener set on the same view in init, so the back arrow finishes the
        // activity directly instead of going through onClick.
        ivTopBack.setOnClickListener(v -> finish());

        // The label flips first and the chosen state goes to the listener; the fragment can then
        // confirm it back through onSelectedAll.
        btn_select.setOnClickListener(v -> {

            if ("全选".equals(btn_select.getText().toString())) {
                btn_select.setText("取消全选");
                onListener.onSelectAll(true);
            } else {
                btn_select.setText("全选");
                onListener.onSelectAll(false);
            }
        });

    }

    /**
     * Shows the edit button on the history page. When the page has data, it restores either the
     * manage-mode bar or the normal bar, depending on isManage. When it has none, the other
     * controls keep their current state.
     */
    private void onHistoryFragment() {

        tvEdit.setVisibility(View.VISIBLE);
        if (isHasData) {

            if (isManage) {
                ivTopBack.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                btn_select.setVisibility(View.VISIBLE);
                butDelegated.setVisibility(View.GONE);
            } else {
                tvEdit.setAlpha(1f);
                tvEdit.setEnabled(true);
                ivTopBack.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                btn_select.setVisibility(View.GONE);
                butDelegated.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Hides every history-only control. isManage is not cleared, so returning to the history page
     * brings manage mode back through onHistoryFragment.
     */
    private void outHistoryFragment() {

        tvEdit.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        ivTopBack.setVisibility(View.VISIBLE);
        btn_select.setVisibility(View.GONE);
        butDelegated.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets isNextButton each time the screen returns to the foreground.
        isNextButton = true;
    }

    /**
     * Fetches the authorizations for the stored VIN and counts the valid ones to enforce a limit
     * of ten. Example: 12 entries with 9 marked "1" give a count of 9, so AuthorizeOthersActivity
     * opens; 10 valid entries show the limit toast instead.
     */
    public void onAuthorizationNumber() {

        MySimpleDialog.showSimpleDialog(this);
        String VIN = SharedPreferencesUtil.instance().getGetVIN();
        HttpApis.authorizes(getMyActivity(), VIN, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("请求超时，请稍后再试");
                isNextButton = true;
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody != null) {
                    String responseString = new String(responseBody);
                    LogUtils.d("get authorized:" + responseString);
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    int errorCode = jsonObject.getIntValue("code");
                    switch (errorCode) {
                        case 0:
                            JSONArray dataArry = jsonObject.getJSONArray("data");
                            LogUtils.d("输出授权车辆人数人数：" + dataArry.size());
                            // Reset before counting so repeated clicks do not add to an earlier
                            // total; an empty array leaves it at 0 and the next screen opens.
                            authorizationNumber = 0;
                            if (dataArry.size() != 0) {
                                // A fresh list is built on each call, so btkBeans holds only the
                                // latest response.
                                btkBeans = new ArrayList<>();
                                for (int i = 0; i < dataArry.size(); i++) {
                                    // Each array element is read back as a JSON string and mapped
                                    // to BtkBean with Gson.
                                    BtkBean btkBean = new Gson().fromJson(dataArry.getString(i), BtkBean.class);
                                    btkBeans.add(btkBean);
                                }
                                for (int i = 0; i < btkBeans.size(); i++) {
                                    if (btkBeans.get(i).getIsValid().equals("1")) {
                                        authorizationNumber++;
                                    }
                                }
                            }
                            // Entries whose isValid is anything other than "1" do not count toward
                            // the limit of ten.
                            if (authorizationNumber >= 10) {
                                WMToast.showWMToast("最多可授权10个用户，请适当删除无用授权");
                            } else {
                                Intent intent = new Intent(getMyActivity(), AuthorizeOthersActivity.class);
                                startActivity(intent);
                            }

                            break;

                        // Code 100101 goes through SwitchActivityUtil.goLogin, while 100102 uses
                        // the base class's gotoLoginPage.
                        case 100101:
                            SwitchActivityUtil.goLogin(VehicleManagementActivity.this);
                            break;

                        case 100102:
                            gotoLoginPage();
                            break;

                        // Code 100203 shows the server message and then logs the user out.
                        case 100203:
                            WMToast.showWMToast(jsonObject.getString("message"));
                            SwitchActivityUtil.logoutAction(getMyActivity());
                            break;
                        default:
                            isNextButton = true;
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The guards run in order: double-click filter, then network check, then activation
            // check; only an activated vehicle starts the authorization request.
            case R.id.but_delegated: {
                if (ClickUtil.isFastDoubleClick(1500)) {
                    return;
                }
                if (!NetUtil.checkNetwork(getMyActivity())) {
                    WMToast.showToast(getMyActivity(), "无网络，请检查网络连接");
                    return;
                }
                // activeStatus stays null until the vehicle response succeeds, so a click before
                // then is treated as not activated and shows the activation message.
                try {
                    if ("1".equals(activeStatus)) { //1为激活
                        onAuthorizationNumber();
                    } else {
                        WMToast.showWMToast("激活车辆后才能使用授权功能");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // The explicit calls set the top bar even when the tapped tab's page is already
            // showing; otherwise onPageSelected applies the same state again.
            case R.id.tx_empower:
                myviewpager.setCurrentItem(0);
                outHistoryFragment();
                isHistoryFragment = false;

                break;

            case R.id.tx_history:
                myviewpager.setCurrentItem(1);
                onHistoryFragment();
                isHistoryFragment = true;
                break;

            // Handles clicks from a view with id iv_topBack that has this activity as its
            // listener.
            case R.id.iv_topBack:
                backAction();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Runs when the page changes by a swipe or by setCurrentItem. It highlights the matching tab,
     * shows its underline and switches the top bar between history and non-history modes.
     */
    @Override
    public void onPageSelected(int position) {
        // Widths are read here rather than in initView, because before layout getWidth returns 0.
        if (widthArgs == null) {
            widthArgs = new int[]{txEmpower.getWidth(), txHistory.getWidth()};
        }
        resetButtonColor();
        txArgs[position].setTextColor(getResources().getColor(R.color.title_bar_txt_color_01));
        if (position == 1) {
            txHistoryLin.setVisibility(View.VISIBLE);
            txEmpowerLin.setVisibility(View.INVISIBLE);
            onHistoryFragment();
            isHistoryFragment = true;
        } else {
            txEmpowerLin.setVisibility(View.VISIBLE);
            txHistoryLin.setVisibility(View.INVISIBLE);
            outHistoryFragment();
            isHistoryFragment = false;
        }
        LogUtils.d("当前的position:" + position);
    }

    /**
     * 重置所有文本的选中状态
     */
    public void resetButtonColor() {
        // Both tabs go back to the unselected color, so the caller only has to color the selected
        // one.
        txEmpower.setTextColor(getResources().getColor(R.color.color1));
        txHistory.setTextColor(getResources().getColor(R.color.color1));

    }

    /**
     * Holds a single listener; a later call replaces the earlier one rather than adding to it.
     */
    public void setListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Lets other screens ask for the vehicle header to be reloaded, with the same request and
     * handling as at startup.
     */
    public void updateData() {
        gitCarInformation();
    }

    /**
     * Implemented by the page that owns the selectable list; the top bar calls onManage on
     * entering manage mode, onDelete on pressing delete, onCancel on leaving, and onSelectAll with
     * the new selection state.
     */
    public interface OnListener {
        //管理
        void onManage();

        void onDelete();

        void onCancel();

        void onSelectAll(boolean selectAll);
    }


}
