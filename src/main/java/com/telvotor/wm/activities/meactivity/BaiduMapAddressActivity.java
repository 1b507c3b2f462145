/*
 * Runs an Android screen for picking an address on a Baidu map and returning it to the caller. A
 * LocationClient fix centers the map on the device, drops a marker and reverse-geocodes that
 * point, and the nearby POIs (at most ten) fill the bottom list. Dragging the map reverse-geocodes
 * the new center in the same way. Typing in the search field switches to search mode and runs a
 * POI search in the city shown in city_tv, and the matches fill the pop list. The visibility of
 * popListView, bottomListView and cancel_lay is the shared state that decides which mode is active
 * and which async results are applied. Tapping an item in either list returns it with result code
 * 1 and finishes.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.BaiduMapAddressBottomAdapter;
import com.telvotor.wm.adapters.BaiduMapAddressPopAdapter;
import com.telvotor.wm.bean.BaiduMapAddressBean;
import com.telvotor.wm.citypicker.CityPicker;
import com.telvotor.wm.citypicker.adapter.OnPickListener;
import com.telvotor.wm.citypicker.model.City;
import com.telvotor.wm.citypicker.model.LocatedCity;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.view.NullMenuEditText;
import com.telvotor.wm.widget.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: every listener set in innitData is this activity, and onClick picks the
 * action from the view id.
 */
public class BaiduMapAddressActivity extends BaseActivity implements View.OnClickListener {//百度map
    @BindView(R.id.shadowLL)
    LinearLayout shadowLL;
    @BindView(R.id.bdmapview)
    MapView bdmapview;
    /**
     * Taken from bdmapview in innitData; the map, location and geocode code below all go through
     * this instance.
     */
    BaiduMap baiduMap;
    @BindView(R.id.popListView)
    ListView popListView;
    @BindView(R.id.bottomListView)
    ListView bottomListView;
    BaiduMapAddressPopAdapter popAdapter;
    BaiduMapAddressBottomAdapter bottomAdapter;
    @BindView(R.id.address_tx)
    NullMenuEditText address_tx;
    @BindView(R.id.city_tv)
    TextView city_tv;
    @BindView(R.id.my_coordinates)
    ImageView my_coordinates;
    @BindView(R.id.net_error_btn)
    Button net_error_btn;
    @BindView(R.id.lin_net_error)
    LinearLayout lin_net_error;
    /**
     * Created lazily in locationClientStart and restarted from onResume, the network retry button
     * and the permission result.
     */
    private LocationClient mLocationClient;
    /**
     * Both stay 0.0 until the first location callback. A fix with both equal to Double.MIN_VALUE
     * counts as failed; that value is the smallest positive double, not a negative one.
     */
    private double lat_d, lon_d;
    private String city_d;
    /**
     * Static and replaced on each location callback; the my_coordinates button recenters on it.
     */
    public static LatLng latLng;
    @BindView(R.id.search_bar_lay)
    LinearLayout search_bar_lay;
    @BindView(R.id.cancel_lay)
    LinearLayout cancel_lay;
    @BindView(R.id.phoneNumClearBtn)
    ImageView phoneNumClearBtn;

    /**
     * The last delivered location, server errors included; the city picker reads its city,
     * province and city code.
     */
    BDLocation lastLocation;
    /**
     * Backs popAdapter (search results); it is cleared and refilled only while the pop list is
     * visible.
     */
    private List<BaiduMapAddressBean> lists = new ArrayList<>();
    /**
     * Backs bottomAdapter (POIs near the map center), capped at ten entries; setListViewHeight
     * sizes the bottom list from this list's size.
     */
    private List<BaiduMapAddressBean> bottomLists = new ArrayList<>();
    PoiSearch poiSearch;
    GeoCoder geoCoder;
    MyLocationListener locationListener;
    OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            try {
                LogUtils.d("reverseGeoCodeResult" + (reverseGeoCodeResult.getPoiList() == null ? 0 : reverseGeoCodeResult.getPoiList().size()));
                if (reverseGeoCodeResult.error!= SearchResult.ERRORNO.NO_ERROR){
                    return;
                }
                // Results that arrive while search mode hides the bottom list are dropped, and the
                // list keeps its old entries.
                if (bottomListView.getVisibility()==View.VISIBLE){
                    bottomLists.clear();
                    // With no POI list the rows are cleared, and setListViewHeight then hides the
                    // bottom list because bottomLists is empty.
                    if (reverseGeoCodeResult.getPoiList() == null) {
                        setListViewHeight(bottomListView);
                        bottomAdapter.notifyDataSetChanged();
                        return;
                    }
                    LogUtils.d("reverseGeoCodeResult=" + reverseGeoCodeResult.getPoiList().size());
                    // Keeps at most the first ten POIs: 25 results give 10 rows, 4 results give 4
                    // rows.
                    if (reverseGeoCodeResult.getPoiList().size() > 10) {
                        for (int i = 0; i < 10; i++) {
                            BaiduMapAddressBean baiduMapAddressBean = new BaiduMapAddressBean();
                            baiduMapAddressBean.setAddress(reverseGeoCodeResult.getPoiList().get(i).getAddress());
                            baiduMapAddressBean.setName(reverseGeoCodeResult.getPoiList().get(i).getName());
                            baiduMapAddressBean.setLatitude(reverseGeoCodeResult.getPoiList().get(i).getLocation().latitude);
                            baiduMapAddressBean.setLongitude(reverseGeoCodeResult.getPoiList().get(i).getLocation().longitude);
                            bottomLists.add(baiduMapAddressBean);
                        }
                    } else {
                        for (int i = 0; i < reverseGeoCodeResult.getPoiList().size(); i++) {
                            BaiduMapAddressBean baiduMapAddressBean = new BaiduMapAddressBean();
                            baiduMapAddressBean.setAddress(reverseGeoCodeResult.getPoiList().get(i).getAddress());
                            baiduMapAddressBean.setName(reverseGeoCodeResult.getPoiList().get(i).getName());
                            baiduMapAddressBean.setLatitude(reverseGeoCodeResult.getPoiList().get(i).getLocation().latitude);
                            baiduMapAddressBean.setLongitude(reverseGeoCodeResult.getPoiList().get(i).getLocation().longitude);
                            bottomLists.add(baiduMapAddressBean);
                        }
                    }
                    // The height is recomputed from the new bottomLists size before the adapter
                    // redraws.
                    setListViewHeight(bottomListView);
                    bottomAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            try {
                // Matches that arrive after the pop list has been hidden (search cancelled or text
                // cleared) are ignored.
                if (popListView.getVisibility() == View.VISIBLE) {
                    lists.clear();
                    LogUtils.d("poiResult=11" + JSON.toJSON(poiResult).toString());
                    // A null POI list leaves lists empty, so a search with no matches clears the
                    // pop list instead of showing stale rows.
                    for (int i = 0; poiResult.getAllPoi() != null && i < poiResult.getAllPoi().size(); i++) {
                        BaiduMapAddressBean baiduMapAddressBean = new BaiduMapAddressBean();
                        baiduMapAddressBean.setAddress(poiResult.getAllPoi().get(i).getAddress());
                        baiduMapAddressBean.setName(poiResult.getAllPoi().get(i).getName());
                        baiduMapAddressBean.setLatitude(poiResult.getAllPoi().get(i).getLocation().latitude);
                        baiduMapAddressBean.setLongitude(poiResult.getAllPoi().get(i).getLocation().longitude);
                        lists.add(baiduMapAddressBean);
                    }
                    popAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    @Override
    public int innitLayout() {
        return R.layout.activity_baidumap_address;
    }

    /**
     * Marker icon for the device position; onDestroy recycles it.
     */
    private BitmapDescriptor bitmapPerson = BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_meic_2px_dw3);
    private String countCity = "", cid_Name = "", province_Name = "";

    @Override
    public void innitData() {
        // The launching intent must carry extras. getExtras() returns null otherwise, and this
        // line throws.
        setTitle(getIntent().getExtras().getString("title"));
        setBack();
        baiduMap = bdmapview.getMap();
        bdmapview.showScaleControl(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        baiduMap.setMyLocationEnabled(true);// 开启地图的定位图层
        bdmapview.showZoomControls(false);// 隐藏缩放控件
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 地图的模式

        // Each edit to the search field now runs addressWatcher, which toggles the lists and
        // starts a POI search.
        address_tx.addTextChangedListener(addressWatcher);
        city_tv.setOnClickListener(this);
        phoneNumClearBtn.setOnClickListener(this);
        cancel_lay.setOnClickListener(this);
        shadowLL.setOnClickListener(this);
        net_error_btn.setOnClickListener(this);
        my_coordinates.setOnClickListener(this);
        // The adapters must exist before any geocode or POI callback arrives, because both
        // listeners call notifyDataSetChanged on them.
        intList();
        locationClientStart();
        // Hiding the keyboard leaves search mode only when no results are shown; with results
        // visible the user can still tap one.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                if (popListView.getVisibility()==View.GONE)
                    setCancelView();
            }
        });
        // Focusing the search field enters search mode: the bottom list hides, and the shadow and
        // cancel bar appear.
        address_tx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    bottomListView.setVisibility(View.GONE);
                    shadowLL.setVisibility(View.VISIBLE);
                    cancel_lay.setVisibility(View.VISIBLE);
                }
            }
        });
        address_tx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isFlag = false;
                // Only the IME search action is handled. Returning false for other actions, or for
                // a blank keyword, leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) address_tx.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(BaiduMapAddressActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (StringUtils.isEmpty(address_tx.getText().toString().trim()))
                        return false;
                    setErrorLayout();
                    // The same city-scoped query as in addressWatcher, sent at once when the user
                    // presses search.
                    poiSearch.searchInCity((new PoiCitySearchOption())
                            .scope(2)
                            .city(city_tv.getText().toString())
                            .keyword(address_tx.getText().toString().trim()));
                    isFlag = true;
                }
                return isFlag;
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The network check runs before the search-mode test, so the offline banner
                // updates on every map move.
                setErrorLayout();
                // In search mode, map moves do not reload the nearby list.
                if (popListView.getVisibility()==View.VISIBLE){
                    return ;
                }
                LogUtils.d("mapStatus==" + mapStatus.target.latitude + "---" + mapStatus.target.longitude);

                // Reverse-geocodes the new map center with radius 1000; geoCodeListener fills the
                // bottom list from the result.
                geoCoder.reverseGeoCode(
                        new ReverseGeoCodeOption().location(mapStatus.target).radius(1000));//反Geo
            }
        });

        // Created at the end of innitData and destroyed in onDestroy. The watcher and IME listener
        // registered above need poiSearch set before their first search.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        geoCoder = GeoCoder.newInstance();//创建geo的实例
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);//实现监听
    }

    /**
     * Wires both lists to their adapters. Either item click returns the same four extras with
     * result code 1 and closes the screen.
     */
    private void intList() {//地址列表
        popAdapter = new BaiduMapAddressPopAdapter(lists, BaiduMapAddressActivity.this, false);
        popListView.setAdapter(popAdapter);
        popAdapter.setListen(new BaiduMapAddressPopAdapter.setOnItemClickListener() {
            @Override
            public void onItemClick(int position, BaiduMapAddressBean baiduMapAddressBean) {
                LogUtils.d("onItemClick baiduMapAddressBean==" + JSON.toJSONString(baiduMapAddressBean));
                Intent intent = new Intent();
                // Coordinates are sent as strings built by concatenation, e.g. 31.23 becomes
                // "31.23", and the caller has to parse them back.
                intent.putExtra("lat", baiduMapAddressBean.getLatitude() + "");
                intent.putExtra("longt", baiduMapAddressBean.getLongitude() + "");
                intent.putExtra("address", baiduMapAddressBean.getAddress());
                intent.putExtra("name", baiduMapAddressBean.getName());
                // Result code 1, not RESULT_OK (which is -1), so the caller must test for 1.
                setResult(1, intent);
                finish();
            }
        });
        // The bottom list shows reverse-geocode POIs around the map center.
        bottomAdapter = new BaiduMapAddressBottomAdapter(bottomLists, this, true);
        bottomListView.setAdapter(bottomAdapter);
        bottomAdapter.setListen(new BaiduMapAddressBottomAdapter.setOnItemClickListener() {
            @Override
            public void onItemClick(int position, BaiduMapAddressBean entity) {
                LogUtils.d("onItemClick position==" + position);
                Intent intent = new Intent();
                intent.putExtra("lat", entity.getLatitude() + "");
                intent.putExtra("longt", entity.getLongitude() + "");
                intent.putExtra("address", entity.getAddress());
                intent.putExtra("name", entity.getName());
                setResult(1, intent);
                finish();
            }
        });
    }

    // 启动定位SDK配置
    private void locationClientStart() {
        if (mLocationClient == null)
            mLocationClient = new LocationClient(this);
        LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(true);// 打开gps
        // bd09ll asks for Baidu-datum lat/lng, the coordinate system the map overlays and geocoder
        // here use.
        mOption.setCoorType("bd09ll");
        // 需要地址信息
        mOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mOption);
        // 设置定位监听并启动定位
        locationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(locationListener);
        // Location results arrive later at MyLocationListener.onReceiveLocation.
        mLocationClient.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phoneNumClearBtn:
                // setText fires addressWatcher, so clearing also runs a POI search with an empty
                // keyword before the pop list is hidden.
                address_tx.setText("");
                notifyPhoneNumClearBtn();
                break;
            case R.id.city_tv:
                // The picker shows the last fix's city only when a fix exists with a non-empty
                // city; otherwise it gets null.
                LocatedCity locatedCity = null;
                if (lastLocation != null && !StringUtils.isEmpty(lastLocation.getCity())) {
                    locatedCity = new LocatedCity(lastLocation.getCity(), lastLocation.getProvince(), lastLocation.getCityCode());
                }
                CityPicker.from(BaiduMapAddressActivity.this)
                        .setLocatedCity(locatedCity)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // The picked name becomes the city for every later POI search,
                                // since both search paths read city_tv.
                                city_tv.setText(data.getName());
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onLocate() {
                            }
                        })
                        .show();
                break;
            case R.id.my_coordinates:
                // No fix yet, or both coordinates equal to Double.MIN_VALUE (the sign of a failed
                // fix), and then the button does nothing.
                if (lastLocation == null || lat_d == Double.MIN_VALUE && lon_d == Double.MIN_VALUE) {

                } else {
                    // Search mode is left first so the bottom list is visible; otherwise
                    // geoCodeListener would drop the reverse-geocode result.
                    setCancelView();
                    // Recenters on the last fix at zoom 16, then reloads nearby POIs for that
                    // point.
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 16.0f);
                    baiduMap.animateMapStatus(u);
                    geoCoder.reverseGeoCode(
                            new ReverseGeoCodeOption().location(latLng).radius(1000));//反Geo
                }
                break;
            case R.id.cancel_lay:
                setCancelView();
                break;
            case R.id.shadowLL:
                // Tapping the shadow closes search mode only while no results are listed.
                if (shadowLL.getVisibility()==View.VISIBLE&&popListView.getVisibility()==View.GONE)
                setCancelView();
                break;
            case R.id.net_error_btn:
                // The location client restarts only when the network check passes; otherwise the
                // banner stays.
                if (NetUtil.checkNetwork(this)) {
                    mLocationClient.restart();
                }
                break;
        }
    }

    /**
     * Non-empty text shows the pop list and clear button and hides the bottom list. Empty text
     * hides the pop list and button but does not show the bottom list again; setCancelView does
     * that.
     */
    private void notifyPhoneNumClearBtn() {
        if (!TextUtils.isEmpty(address_tx.getText())) {
            popListView.setVisibility(View.VISIBLE);
            bottomListView.setVisibility(View.GONE);
            phoneNumClearBtn.setVisibility(View.VISIBLE);
        } else {
            popListView.setVisibility(View.GONE);
            phoneNumClearBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves search mode. Clearing the text runs addressWatcher first, and the bottom list is
     * shown only after focus is cleared.
     */
    private void setCancelView(){
        address_tx.setText("");
        cancel_lay.setVisibility(View.GONE);
        shadowLL.setVisibility(View.GONE);
        popListView.setVisibility(View.GONE);
        address_tx.clearFocus();
        bottomListView.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility is set in both before and on callbacks, so the state left behind follows the new
     * text from onTextChanged.
     */
    TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            notifyPhoneNumClearBtn();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            notifyPhoneNumClearBtn();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit, including one that empties the field, starts a city-scoped POI search
            // with the trimmed text.
            setErrorLayout();
            poiSearch.searchInCity((new PoiCitySearchOption())
                    .scope(2)
                    .city(city_tv.getText().toString())
                    .keyword(address_tx.getText().toString().trim()));
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 restarts the location client.
        if (requestCode != 1003 && requestCode == 1) {
            mLocationClient.restart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts location only after a failed fix (MIN_VALUE). A screen with no fix yet
            // still holds 0.0 and is not restarted. A null client throws and is caught here.
            if (lat_d == Double.MIN_VALUE || lon_d == Double.MIN_VALUE) {
                LogUtils.d("未取得坐标");
                mLocationClient.restart();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The location permission check runs on every resume, after the restart attempt.
        PermissonHelperUtil.checkLocationPermission(this);
    }

    /**
     * 实现定位回调监听
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            BDLocation bdlocation = location;
            // Only logging and countCity depend on this check; the field updates below run for
            // every delivered location, server errors included.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.getLocType());
                sb.append("\nlocType description : ");// 对应的定位类型说明
                sb.append(location.getLocTypeDescription());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");// 经度
                sb.append(location.getLongitude());
                sb.append("\nradius : ");// 半径
                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");// 国家码
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");// 国家名称
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");// 城市编码
                sb.append(location.getCityCode());
                sb.append("\ncity : ");// 城市
                sb.append(location.getCity());
                sb.append("\nDistrict : ");// 区
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");// 街道
                sb.append(location.getStreet());
                sb.append("\naddr : ");
                LogUtils.d(sb.toString());
                LogUtils.d("定位当前位置：" + location.getCity() + ":" + location.getDistrict() + ":" + location.getStreet());
                // Concatenates city, district and street with no separators, e.g. city "A",
                // district "B", street "C" gives "ABC".
                countCity = location.getCity() + location.getDistrict() + location.getStreet();
            }
            lastLocation = location;
            lat_d = bdlocation.getLatitude();
            lon_d = bdlocation.getLongitude();
            city_d = bdlocation.getCity();
            latLng = new LatLng(lat_d, lon_d);

            LogUtils.d("当前人的位置：" + lat_d + "---city_d:" + city_d);
            // A fix with both coordinates equal to Double.MIN_VALUE counts as failed: the map is
            // left alone and only the network banner is refreshed.
            if (lat_d == Double.MIN_VALUE && lon_d == Double.MIN_VALUE) {
                setErrorLayout();
            } else {
                if (location.getCity() != null)
                    city_tv.setText(location.getCity().replace("市", ""));
                // Clears earlier overlays so only one position marker is on the map after each
                // fix.
                baiduMap.clear();
                OverlayOptions overlayOptions = new MarkerOptions()
                        .position(latLng).icon(bitmapPerson);
                baiduMap.addOverlay(overlayOptions);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 16.0f);
                baiduMap.animateMapStatus(u);

                // Reverse-geocodes the fix so the bottom list fills with POIs around the device.
                geoCoder.reverseGeoCode(
                        new ReverseGeoCodeOption().location(latLng).radius(1000));//反Geo
            }
        }
    }

    /**
     * Offline: the banner shows and the bottom list hides. Online: the banner hides, and the
     * bottom list comes back only when cancel_lay is gone, i.e. outside search mode.
     */
    private void setErrorLayout(){
        if (!NetUtil.isNetworkAvalible(this)){
            lin_net_error.setVisibility(View.VISIBLE);
            bottomListView.setVisibility(View.GONE);
        }else {
            lin_net_error.setVisibility(View.GONE);
            if (cancel_lay.getVisibility()==View.GONE)
            bottomListView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 设置listview的最大高度
     */
    private void setListViewHeight(final ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        LogUtils.d("bottomLists.size() = " + bottomLists.size());
        // An empty bottom list is hidden, not sized to zero.
        if (bottomLists == null || bottomLists.size() == 0) {
            listView.setVisibility(View.GONE);
            return;
        }
        int height = 0;
        RelativeLayout.LayoutParams params = null;
        // Builds row 0 with no recycled view and measures it with a 0 spec (unspecified), so its
        // natural height sets the height of every row.
        View listItemView = listAdapter.getView(0, null, listView);
        listItemView.measure(0, 0);
        height = listItemView.getMeasuredHeight();// 计算子项View的高度

        int size = bottomLists.size();
        if (size == 0) {
            return;
        }

        if (size <= 5) {// 不超过5项时按实际项数
            // RelativeLayout.LayoutParams are used, so the list's parent must be a RelativeLayout.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height * size);
        } else if (size > 5) {// 超过5项时高度为5项
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height * 5);
        }
        if (params == null) {
            return;
        }
        params.setMargins(0, 0, 0, 0);
        // 对齐父布局底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listView.setLayoutParams(params);
    }
    @Override
    protected void onDestroy() {
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        bdmapview.onDestroy();
        // Recycling, stopping and unregistering share one try; if one throws, the later calls in
        // the block are skipped, but poiSearch and geoCoder are still destroyed.
        try {
            bitmapPerson.recycle();
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }
}
