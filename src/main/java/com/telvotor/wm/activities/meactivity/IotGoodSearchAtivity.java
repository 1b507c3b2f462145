/*
 * Shows the goods for a platform (read from the launching intent) in a two-column grid and reloads
 * them as the user types a search term. On start it requests the unfiltered listing. Each edit is
 * stripped to allowed characters, then a delayed message on taskHandler calls getIotGoodsList once
 * typing pauses for 500 ms. A successful response replaces goodList, passes it to the adapter, and
 * switches between the grid and the empty view. Tapping buy on an item opens IotBuyLinkActivity
 * with that item's link.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.IotGoodSearchAdapter;
import com.telvotor.wm.bean.IotGoodBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.PullToRefreshRecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品搜索
 */

public class IotGoodSearchAtivity extends BaseActivity {

    @BindView(R.id.left_iv)
    ImageView left_iv;

    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.rl_search_good)
    RelativeLayout rl_search_good;
    @BindView(R.id.et_search_good)
    EditText et_search_good;
    @BindView(R.id.rv_goods)
    PullToRefreshRecyclerView scrollHome;
    RecyclerView goodsRecyclerView;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;

    /**
     * Cleared and refilled on each successful response rather than appended to, so it only ever
     * holds the latest request's results.
     */
    private ArrayList<IotGoodBean> goodList;//物品列表
    private IotGoodSearchAdapter goodAdapter;
    /**
     * Both paging values are sent to the search API as strings; pageNum is never reassigned in
     * this class, so each request asks for page 1 of 40 items.
     */
    private int pageSize = 40;//页面数量
    private int pageNum = 1;//第几页
    /**
     * Stays null if the intent has no "platform" extra; the same value is passed to the adapter
     * and to every search request.
     */
    private String platform; //平台


    @Override
    public void innitData() {
        // Top padding equal to the status bar height pushes the header content below the status
        // bar.
        int height = StatusBarUtils.getStatusBarHeight(IotGoodSearchAtivity.this);
        topView.setPadding(0, height, 0, 0);
        try {
            platform = getIntent().getStringExtra("platform");
        } catch (Exception e) {
            e.printStackTrace();
        }
        goodList = new ArrayList<>();
        // The adapter's buy callback hands over an item link, which is forwarded as the "url"
        // extra.
        goodAdapter = new IotGoodSearchAdapter(IotGoodSearchAtivity.this, platform, new IotGoodSearchAdapter.onBuyListener() {
            @Override
            public void onBuy(String link) {
                Intent target_intent = new Intent(IotGoodSearchAtivity.this, IotBuyLinkActivity.class);
                target_intent.putExtra("url", link);
                startActivity(target_intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(IotGoodSearchAtivity.this, 2);
        // The pull-to-refresh widget wraps the RecyclerView, so the layout manager and adapter are
        // set on the inner view it returns.
        goodsRecyclerView = scrollHome.getRefreshableView();
        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        goodsRecyclerView.setAdapter(goodAdapter);

        et_search_good.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String word = et_search_good.getText().toString();
                    // Example: typing "ab c!" filters to "abc"; because that differs, the field is
                    // rewritten and the cursor moved to the end. The rewrite fires onTextChanged
                    // again, but that pass finds nothing to strip, so it does not loop.
                    String s1 = stringFilter(word.toString());
                    if (!word.equals(s1)) {
                        et_search_good.setText(s1);
                        et_search_good.setSelection(s1.length());
                    }
                    // 输入停止500毫秒后再搜索
                    taskHandler.removeMessages(1);
                    taskHandler.sendEmptyMessageDelayed(1, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Empty keyword loads the unfiltered first page before the user types anything.
        getIotGoodsList("", pageNum);
    }

    /**
     * Removes every character other than ASCII letters, digits and ideographs in U+4E00 to U+9FA5,
     * then trims; for example "手机-12 3" becomes "手机123".
     */
    public String stringFilter(String str) {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 去除中英文字母和数字以外的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Reads the field when the delayed message arrives, so the search uses the text as it stands
     * after typing stopped.
     */
    private Handler taskHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getIotGoodsList(et_search_good.getText().toString(), pageNum);
            return false;
        }
    });

    /**
     * With no network or a failed request, the empty view is shown and the grid hidden, but
     * goodList and the adapter keep their old contents.
     */
    private void getIotGoodsList(String keyword, int pageNum) {
        LogUtils.d("IotGoodSearchActivity 是否有网：" + NetUtil.isNetworkAvalible(getMyActivity()));
        if (NetUtil.isNetworkAvalible(getMyActivity())) {
            HttpApis.getIotGoodsSearchList(IotGoodSearchAtivity.this, platform, keyword, pageSize + "", pageNum + "", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // Ends the refresh indicator before parsing, so it stops even if parsing
                    // throws.
                    scrollHome.onRefreshComplete();
                    try {
                        JSONObject jsonObject = JSON.parseObject(new String(bytes));
                        LogUtils.d("获取支持的商品列表：" + jsonObject.toJSONString());
                        int code = jsonObject.getIntValue("code");
                        switch (code) {
                            case 0:
                                // Only code 0 clears the list; any other code leaves the previous
                                // results on screen.
                                goodList.clear();
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
                                // A missing rows array leaves the list empty, which selects the
                                // empty view below.
                                if (jsonArray != null) {
                                    List<IotGoodBean> tmpList = JSON.parseArray(jsonArray.toJSONString(), IotGoodBean.class);
                                    goodList.addAll(tmpList);
                                }
                                //判断list是否为空
                                if (goodList.size() == 0) {
                                    rl_empty.setVisibility(View.VISIBLE);
                                    scrollHome.setVisibility(View.GONE);
                                } else {
                                    rl_empty.setVisibility(View.GONE);
                                    scrollHome.setVisibility(View.VISIBLE);
                                }
                                LogUtils.d("获取支持的商品列表：goodlist:" + goodList.size());
                                // The adapter receives the same list instance that the next
                                // response will clear and refill.
                                goodAdapter.setData(goodList);
                                break;
                            // The server reports the user is not logged in, so the login screen is
                            // opened instead of updating the list.
                            case 100101://未登录
                                try {
                                    LogUtils.d("home tab other login");
                                    SwitchActivityUtil.goLogin(IotGoodSearchAtivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    WMToast.showWMToast("请求超时，请稍后再试");
                    rl_empty.setVisibility(View.VISIBLE);
                    scrollHome.setVisibility(View.GONE);
                }
            });
        } else {
            WMToast.showToast(getMyActivity(), "无网络，请检查网络连接");
            rl_empty.setVisibility(View.VISIBLE);
            scrollHome.setVisibility(View.GONE);
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_iot_good_search_ativity;
    }
}
