/*
 * Lets the user choose a circular fence on a Baidu map (center point, address, radius) and sends
 * it to EditCarFamilyActivity with an "in" or "out" rule taken from the screen title. innitData
 * wires up the map, a keyword POI search that fills a drop-down list, and the device location
 * client. Whenever the map stops moving, the map center becomes the fence center, setDistance
 * rewrites the radius label from the zoom, and a reverse geocode sets currentAddress. Confirm
 * parses that label back into meters, so setDistance's text format and the parsing in onClick must
 * stay in step.
 */
package com.telvotor.wm.activities;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.telvotor.wm.adapters.BaiduMapCarFamilyAdapter;
import com.telvotor.wm.bean.BaiduMapAddressBean;
import com.telvotor.wm.citypicker.CityPicker;
import com.telvotor.wm.citypicker.adapter.OnPickListener;
import com.telvotor.wm.citypicker.model.City;
import com.telvotor.wm.citypicker.model.LocatedCity;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.NullMenuEditText;
import com.telvotor.wm.widget.SoftKeyBoardListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//定位
public class BaiduMapCarFamilyActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.tv_topTitle2)
    TextView textView2;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.topView2)
    LinearLayout topView2;
    @BindView(R.id.bdmapview)
    MapView bdmapview;
    @BindView(R.id.iv_topBack2)
    View iv_topBack2;
    @BindView(R.id.cjhl_map_oval)
    ImageView cjhl_map_oval;
    @BindView(R.id.distance_tv)
    TextView distance_tv;
    @BindView(R.id.map_reduce_iv)
    ImageView map_reduce_iv;
    @BindView(R.id.map_enlarge_iv)
    ImageView map_enlarge_iv;
    @BindView(R.id.my_coordinates)
    ImageView my_coordinates;
    @BindView(R.id.button2)
    TextView button2;
    @BindView(R.id.city_tv)
    TextView city_tv;
    @BindView(R.id.address_tx)
    NullMenuEditText address_tx;
    @BindView(R.id.phoneNumClearBtn)
    ImageView phoneNumClearBtn;
    @BindView(R.id.search_bar_lay)
    LinearLayout search_bar_lay;
    @BindView(R.id.popListView)
    ListView popListView;
    @BindView(R.id.shadowLL)
    LinearLayout shadowLL;
    @BindView(R.id.cancel_lay)
    LinearLayout cancel_lay;//取消
    @BindView(R.id.has_lay)
    View has_lay;
    @BindView(R.id.net_error_lay)
    View net_error_lay;
    @BindView(R.id.net_error_btn)
    Button net_error_btn;
    /**
     * Location client, created in locationClientStart and stopped in onDestroy; other handlers
     * call restart on it to ask for a fresh fix.
     */
    private LocationClient mLocationClient;
    BaiduMap baiduMap;
    /**
     * Last device fix; both stay 0.0 until the first callback, and the code treats
     * Double.MIN_VALUE in both coordinates as no usable position.
     */
    private double lon_d,lat_d;
    private String city_d;
    /**
     * Last device position, set by MyLocationListener and read by the my-location button; being
     * static, it is shared by every instance of this screen.
     */
    public static LatLng latLng;
    MyLocationListener locationListener;

    /**
     * Backing list of the search adapter; poiListener clears and refills this same instance rather
     * than replacing it, so the adapter keeps seeing the current results.
     */
    private List<BaiduMapAddressBean> lists = new ArrayList<>();
    BaiduMapCarFamilyAdapter adapter;
    PoiSearch poiSearch;
    GeoCoder geoCoder;
    /**
     * Zoom used whenever the map is centered on a point; setDistance shows exactly 1.0 km for any
     * zoom within 0.0001 of this value.
     */
    private float zoomf = 16.1931f;
    /**
     * Keys are whole zoom levels stored as doubles (4.0 to 21.0), so the Math.floor and Math.ceil
     * results in setDistance can be looked up directly; values shrink as zoom grows, e.g. 15.0
     * maps to 500 and 16.0 to 200.
     */
    private HashMap<Double,Integer> mapScale = new HashMap<>();//地图比例尺  得出半径
    /**
     * center* is the fence center sent on confirm; target* holds the lat/lon extras and stays 0.0
     * when they are missing, which tells the location callback to center the map on the device
     * instead.
     */
    double centerLatitude=0.0,centerLongitude=0.0,targetLatitude=0.0,targetLongitude=0.0;
    /**
     * fenceRule is "in" or "out" from the title; radius is the meter string sent on confirm;
     * currentAddress must be non-empty for confirm to go ahead.
     */
    String fenceRule,radius , currentAddress;
    /**
     * Latest fix from the location callback, used to preselect the located city in the city
     * picker.
     */
    BDLocation location;
    /**
     * Ends up as the pixel width of the center oval once it is laid out; setDistance scales the
     * zoom-derived value by it.
     */
    float pixelScale;//像素比例尺
    /**
     * City, district and street of the latest fix joined into one string.
     */
    private String countCity = "";
    private String cid_Name = "";
    private String province_Name = "";

    @Override
    public int innitLayout() {
        return R.layout.activity_baidumap_carfamily;
    }

    /**
     * Back arrow of the first top bar, handled through BaseActivity's backAction.
     */
    @OnClick({R.id.iv_topBack})
    public void onbackClicked() {
        backAction();
    }

    @Override
    public void innitData() {
        // Filled before any map listener or zoom button can call setDistance, which unboxes these
        // values.
        mapScale.put(4.0,1000000);
        mapScale.put(5.0,500000);
        mapScale.put(6.0,200000);
        mapScale.put(7.0,100000);
        mapScale.put(8.0,50000);
        mapScale.put(9.0,25000);
        mapScale.put(10.0,20000);
        mapScale.put(11.0,10000);
        mapScale.put(12.0,5000);
        mapScale.put(13.0,2000);
        mapScale.put(14.0,1000);
        mapScale.put(15.0,500);
        mapScale.put(16.0,200);
        mapScale.put(17.0,100);
        mapScale.put(18.0,50);
        mapScale.put(19.0,20);
        mapScale.put(20.0,10);
        mapScale.put(21.0,5);
        // Pads both top bars by the status bar height so their content sits below it.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0,statusBarHeight,0,0);
        topView2.setPadding(0,statusBarHeight,0,0);
        setStatusBarHighLight();
        textView.setText(getIntent().getExtras().getString("title"));
        textView2.setText(getIntent().getExtras().getString("title"));
        // A title containing "到达" gives an "in" fence rule; any other title gives "out".
        if (getIntent().getExtras().getString("title").contains("到达")){
            fenceRule = "in";
        }else{
            fenceRule = "out";
        }

        baiduMap = bdmapview.getMap();
        bdmapview.showScaleControl(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
        bdmapview.showZoomControls(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Limits zoom to about 12.94–17.17; after one-decimal rounding the zoom lies between 12.9
        // and 17.2, so setDistance only needs the floor and ceiling keys 12 to 18, all present in
        // mapScale.
        baiduMap.setMaxAndMinZoomLevel(17.166492f, 12.944198f);
        // Posting defers the measurement until the oval has been laid out, when getWidth returns
        // its real size instead of 0.
        cjhl_map_oval.post(new Runnable() {
            @Override
            public void run() {
                int  width=cjhl_map_oval.getWidth();
                pixelScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, width, getResources()
                        .getDisplayMetrics());
                distance_tv.setText("半径1.0km");
                // The value left in pixelScale is the raw pixel width; the label starts at 1.0 km
                // to match the default zoom.
                pixelScale = width;
                LogUtils.d("width==="+pixelScale);
                LogUtils.d("width1==="+width);
                LogUtils.d("distancewidth1 =  "+ pixelScale*1.6);
            }
        });//像素比例尺
        address_tx.addTextChangedListener(addressTextWatcher);
        city_tv.setOnClickListener(this);
        phoneNumClearBtn.setOnClickListener(this);
        cancel_lay.setOnClickListener(this);
        shadowLL.setOnClickListener(this);
        my_coordinates.setOnClickListener(this);
        map_enlarge_iv.setOnClickListener(this);
        map_reduce_iv.setOnClickListener(this);
        button2.setOnClickListener(this);
        // Binds the adapter to lists before any search result can arrive.
        intList();
        try{
            // With no "lat" or "lon" extra, parseDouble throws and the catch leaves both targets
            // at 0.0, so the device location drives the first view.
            targetLatitude = Double.parseDouble(getIntent().getStringExtra("lat"));
            targetLongitude = Double.parseDouble(getIntent().getStringExtra("lon"));
            // A target counts only if its latitude is positive; it then becomes the fence center,
            // with the "address" extra as its address until the map listener replaces it.
            if(targetLatitude > 0){
                centerLatitude = targetLatitude;
                centerLongitude = targetLongitude;
                currentAddress = getIntent().getStringExtra("address");
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(targetLatitude, targetLongitude), zoomf);
                baiduMap.animateMapStatus(u);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Starts the location SDK; its first fix centers the map only when no target was set
        // above.
        locationClientStart();
        //软键盘监听
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // When the keyboard closes with no result list showing, the whole search overlay
                // collapses; with results showing it stays so the user can still pick one.
                if (popListView.getVisibility() == View.GONE) {
                    setCancelView();
                }
            }
        });

        address_tx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the search box dims the map with the shade and shows the cancel action;
                // losing focus does nothing here, because setCancelView is what hides them.
                if (hasFocus) {
                    shadowLL.setVisibility(View.VISIBLE);
                    cancel_lay.setVisibility(View.VISIBLE);
                }
            }
        });
        address_tx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action the keyboard is hidden first; an empty keyword
                // returns false so the event is not consumed, otherwise a search in the city shown
                // in city_tv starts and its results reach poiListener.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) address_tx.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (StringUtils.isEmpty(address_tx.getText().toString().trim())) {
                        return false;
                    }
                    // Refreshes the offline panel before the request, so a search made without
                    // network comes with the no-network notice.
                    setErrorLayout();
                    poiSearch.searchInCity(new PoiCitySearchOption()
                            .scope(2)
                            .city(city_tv.getText().toString())
                            .keyword(address_tx.getText().toString().trim())); // 关键字
                    return true;
                }
                return false;
            }
        });

        // Only the finish callback does work, so radius and address are recomputed once per
        // completed pan or zoom, not on every frame.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {}

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {}

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {}

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                try{
                    setErrorLayout();
                    LogUtils.d("mapStatus==" +baiduMap.getMapStatus().zoom+"---"+mapStatus.target.longitude);
                    // Whatever point sits under the center oval when the map stops becomes the
                    // center that confirm sends.
                    centerLatitude = mapStatus.target.latitude;
                    centerLongitude = mapStatus.target.longitude;
                    setDistance();//范围大小
                    //设置反地理编码位置坐标
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    // A new GeoCoder for each map move, destroyed in its own callback, keeps each
                    // reverse-geocode request apart from the field geoCoder.
                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    reverseGeoCodeOption.location(mapStatus.target);
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            //获取反地理编码结果
                            String address = reverseGeoCodeResult.getAddress();
                            // An empty address or missing location shows a timeout toast, but the
                            // address is still stored below, so currentAddress becomes empty and
                            // confirm then refuses to go ahead.
                            if(TextUtils.isEmpty(address) || reverseGeoCodeResult.getLocation() == null){
                                WMToast.showWMToast("请求超时，请稍后重试");
                            }
                            currentAddress = address;
                            LogUtils.d("当前人的位置："+ JSON.toJSONString(reverseGeoCodeResult) + "-" );
                            geoCoder.destroy();
                        }
                    });
                    //发起反地理编码请求(经纬度->地址信息)
                    geoCoder.reverseGeoCode(reverseGeoCodeOption);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The second top bar's back arrow finishes the screen directly.
        iv_topBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retry rechecks connectivity, asks for a new location fix, and recenters on the intent
        // target when a positive latitude was passed; a missing extra again throws into the catch.
        net_error_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setErrorLayout();
                try{
                    if(mLocationClient != null){
                        mLocationClient.restart();
                    }
                    targetLatitude = Double.parseDouble(getIntent().getStringExtra("lat"));
                    targetLongitude = Double.parseDouble(getIntent().getStringExtra("lon"));
                    if(targetLatitude > 0){
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(targetLatitude, targetLongitude), zoomf);
                        baiduMap.animateMapStatus(u);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // poiListener receives the results of both the typed searches and the keyboard-triggered
        // ones.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);

        // This geocoder's listener only logs the results it gets.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(reverseGeoListener);
    }

    /**
     * Logs the POI count of a reverse-geocode result and returns early on any error code; any
     * exception while reading the result is caught and printed.
     */
    OnGetGeoCoderResultListener reverseGeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geeCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeeCodeResult) {
            try{
                LogUtils.d("reverseGeoCodeResult" + reverseGeeCodeResult.getPoiList().size());
                if (reverseGeeCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                LogUtils.d("reverseGeoCodeResult=" + reverseGeeCodeResult.getPoiList().size());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps the result list and clear button in step with the text, and starts a new POI search
     * after every edit, including the edits made by setCancelView and the clear button.
     */
    TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            notifyPhoneNumClearBtn();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            notifyPhoneNumClearBtn();
        }

        // A search fires on every change; when the text is empty, notifyPhoneNumClearBtn has
        // already hidden the list, so poiListener drops the reply.
        @Override
        public void afterTextChanged(Editable s) {
            setErrorLayout();
            poiSearch.searchInCity(new PoiCitySearchOption()
                    .scope(2)
                    .city(city_tv.getText().toString())
                    .keyword(address_tx.getText().toString().trim())); // 关键字


        }
    };

    /**
     * Replies can arrive after the user has cancelled, so results are applied only while the list
     * is visible.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            try{
                if (popListView.getVisibility() == View.VISIBLE) {
                    lists.clear();
                    LogUtils.d("poiResult=11"+ JSON.toJSON(poiResult).toString());
                    // The null check sits in the loop condition, so a reply with no POIs leaves
                    // lists empty and the adapter shows an empty list.
                    for(int i = 0;poiResult.getAllPoi() != null && i < poiResult.getAllPoi().size();i ++){
                        BaiduMapAddressBean baiduMapAddressBean=new BaiduMapAddressBean();
                        baiduMapAddressBean.setAddress(poiResult.getAllPoi().get(i).getAddress());
                        baiduMapAddressBean.setName(poiResult.getAllPoi().get(i).getName());
                        baiduMapAddressBean.setLatitude(poiResult.getAllPoi().get(i).getLocation().latitude);
                        baiduMapAddressBean.setLongitude(poiResult.getAllPoi().get(i).getLocation().longitude);
                        lists.add(baiduMapAddressBean);
                    }
                    // The adapter holds this same list, so notifying it is enough to redraw.
                    adapter.notifyDataSetChanged();
                }
            }catch(Exception e){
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

    /**
     * Picking a result closes the search overlay and animates the map to that place at the default
     * zoom; the map listener then takes it as the fence center, recomputes the radius and
     * reverse-geocodes the address.
     */
    private void intList() {
        adapter = new BaiduMapCarFamilyAdapter(lists, BaiduMapCarFamilyActivity.this, false);
        popListView.setAdapter(adapter);
        adapter.setListen(new BaiduMapCarFamilyAdapter.setOnItemClickListener() {
            @Override
            public void onItemClick(int position, BaiduMapAddressBean baiduMapAddressBean) {
                LogUtils.d("onItemClick baiduMapAddressBean=="+JSON.toJSONString(baiduMapAddressBean));
                setCancelView();
                MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLngZoom(new LatLng(baiduMapAddressBean.getLatitude(), baiduMapAddressBean.getLongitude()), zoomf);
                baiduMap.animateMapStatus(u3);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Click handler for the views registered with this in innitData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button2:
                LogUtils.d("位置信息："+currentAddress);
                // Confirm requires an address; the radius is rebuilt from the label setDistance
                // wrote, e.g. "半径1.0km" gives 1.0 × 1000 = "1000.0" and "半径500m" gives "500.0".
                if(currentAddress != null && !"".equals(currentAddress)){
                    // The "km" check must come first, because a km label also contains "m".
                    if(distance_tv.getText().toString().contains("km")){
                        radius = Float.parseFloat(distance_tv.getText().toString().replace("半径","").replace("km",""))*1000 + "";
                    }else{
                        radius = Float.parseFloat(distance_tv.getText().toString().replace("半径","").replace("m",""))+"";
                    }
                    // With CLEAR_TOP, an EditCarFamilyActivity already in the task has the
                    // activities above it closed, this one included.
                    Intent intent = new Intent(this,EditCarFamilyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("longitude", centerLongitude +"");
                    intent.putExtra("latitude", centerLatitude +"");
                    intent.putExtra("fenceRule", fenceRule);
                    intent.putExtra("address", currentAddress);
                    intent.putExtra("radius", radius);
                    startActivity(intent);
                }else{
                    WMToast.showWMToast("未找到相关位置信息，请重新选择");
                }
                break;
            case R.id.city_tv:
                LocatedCity locatedCity = null;
                // The picker is offered a located city only when a fix with a city name exists;
                // otherwise it gets null.
                if(location != null && !StringUtils.isEmpty(location.getCity())){
                    locatedCity = new LocatedCity(location.getCity(), location.getProvince(),location.getCityCode());
                }
                CityPicker.from(this).setLocatedCity(locatedCity)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // The picked name becomes the city for later POI searches, which
                                // read city_tv's text.
                                city_tv.setText(data.getName());
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onLocate() {

                            }
                        }).show();
                break;
            case R.id.phoneNumClearBtn:
                // Clearing the text fires the watcher, which hides the list; the explicit call
                // also covers the case where the text was already empty and nothing changed.
                address_tx.setText("");
                notifyPhoneNumClearBtn();
                break;
            case R.id.cancel_lay:
                setCancelView();
                break;
            case R.id.shadowLL:
                // Tapping the shade closes the search only while no result list is showing.
                if (shadowLL.getVisibility() == View.VISIBLE && popListView.getVisibility() == View.GONE) {
                    setCancelView();
                }
                break;
            case R.id.my_coordinates:
                // Does nothing until a real fix exists; latLng is null before the first location
                // callback.
                if(latLng == null || (lat_d == Double.MIN_VALUE && lon_d == Double.MIN_VALUE)){
                    return;
                }
                setCancelView();
                MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLngZoom(latLng, zoomf);
                baiduMap.animateMapStatus(u1);
                // Also asks for a fresh fix, which redraws the device marker when it arrives.
                mLocationClient.restart();
                break;
            case R.id.map_reduce_iv:
                // The zoom buttons change the map in one step, and the radius label is recomputed
                // from the new zoom right away.
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                setDistance();
                break;
            case R.id.map_enlarge_iv:
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                setDistance();
                break;
            case R.id.net_error_btn:
                if (NetUtil.checkNetwork(BaiduMapCarFamilyActivity.this)) {
                    mLocationClient.restart();;
                }
                break;
        }
    }

    /**
     * The list and the clear button are shown exactly when the box has text.
     */
    private void notifyPhoneNumClearBtn() {
        if (!TextUtils.isEmpty(address_tx.getText())) {
            popListView.setVisibility(View.VISIBLE);
            phoneNumClearBtn.setVisibility(View.VISIBLE);
        } else {
            popListView.setVisibility(View.GONE);
            phoneNumClearBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the text first so the watcher hides the list, then hides the shade and cancel action
     * and drops focus from the box.
     */
    private void setCancelView() {
        address_tx.setText("");
        cancel_lay.setVisibility(View.GONE);
        shadowLL.setVisibility(View.GONE);
        popListView.setVisibility(View.GONE);
        address_tx.clearFocus();
    }

    /**
     * 根据地图缩放级别算半径
     */
    private void setDistance() {
        LogUtils.d("ruler zoom="+baiduMap.getMapStatus().zoom);
        //动态函数算出距离
        double formatZoom = new BigDecimal(baiduMap.getMapStatus().zoom).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        // The zoom is rounded half-up to one decimal before the lookup, e.g. 15.26 becomes 15.3.
        LogUtils.d("ruler 1="+Math.floor(formatZoom));
        // Linear interpolation between neighbouring whole levels: for 15.3, ceil 16 gives 200,
        // floor 15 gives 500, weight 1 − 0.3 = 0.7, so 200 + 300 × 0.7 = 410; at a whole level,
        // floor equals ceiling and the result is that level's entry.
        double halfZoom =  mapScale.get(Math.ceil(formatZoom)) + (mapScale.get(Math.floor(formatZoom)) - mapScale.get(Math.ceil(formatZoom)))*(1 - formatZoom + Math.floor(formatZoom));//半径  zoom整数为影射图片的层级 只取1位小数
        LogUtils.d("ruler ="+ halfZoom );
        // Scaled by the oval's pixel width, with a 200 offset: for a 400 px oval, the 410 above
        // gives 410 × 2 + 200 = 1020 meters.
        double distance = halfZoom * pixelScale / 200.0 + 200.0;
        LogUtils.d("ruler distance ="+ distance);
        // Together these two branches match any zoom within 0.0001 of 16.1931 on either side, the
        // default zoomf, and pin the label to 1.0 km whatever distance was computed.
        if(baiduMap.getMapStatus().zoom >=  16.1931 && baiduMap.getMapStatus().zoom - 16.1931 < 0.0001){
           distance_tv.setText("半径1.0km");
        }else if(16.1931 >=  baiduMap.getMapStatus().zoom && 16.1931 - baiduMap.getMapStatus().zoom < 0.0001){
            distance_tv.setText("半径1.0km");
        }else if(baiduMap.getMapStatus().zoom <= 13.622296){//大比例
            distance_tv.setText("半径10.0km");
        }else if(baiduMap.getMapStatus().zoom >= 17.049997){//大比例
            distance_tv.setText("半径500m");
        }else if(distance < 1000){
            distance_tv.setText("半径"+(int)distance+"m");
            if((int)distance < 500){
                distance_tv.setText("半径500m");
            }
        }else if(distance > 1000){
            // Above 1000 the km value is rounded half-up to one decimal, e.g. 1020 gives 1.0 km;
            // it is replaced by 10.0 km when its integer part exceeds 10, e.g. 11.2.
            double formatDistance = new BigDecimal(distance/1000).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
            distance_tv.setText("半径"+formatDistance+"km");
            if((int)formatDistance > 10){
                distance_tv.setText("半径10.0km");
            }
        }
    }

    /**
     * Network check shared by searches, map moves and location start: offline shows a toast and
     * the error panel, online hides the panel.
     */
    private void setErrorLayout() {
        if (!NetUtil.isNetworkAvalible(this)) {
            WMToast.showWMToast("无网络，请检查网络连接");
            net_error_lay.setVisibility(View.VISIBLE);
        } else {
            net_error_lay.setVisibility(View.GONE);
        }
    }


    /**
     * Marker icon for the device position, recycled in onDestroy.
     */
    private BitmapDescriptor bitmapPerson = BitmapDescriptorFactory.fromResource(R.mipmap.ic_meic_2px_dw3);
    private BitmapDescriptor bitmapCentre = BitmapDescriptorFactory.fromResource(R.mipmap.cjhl_map_centre);

    /**
     * Receives fixes from the location client and updates the device position, city label, fence
     * defaults and marker.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The diagnostic log and countCity are built only for a non-null fix that is not a
            // server error; a non-null server-error fix still continues below.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());    //获取定位时间
                sb.append("\nlocType : ");    //获取定位类型
                sb.append(location.getLocType());
                sb.append("\nlocType description : ");    //获取定位类型的说明
                sb.append(location.getLocTypeDescription());
                sb.append("\nlatitude : ");    //获取纬度信息
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");    //获取经度信息
                sb.append(location.getLongitude());
                sb.append("\nradius : ");    //获取定位精准度
                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");    //获取国家码
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");    //获取国家名称
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");    //获取城市编码
                sb.append(location.getCityCode());
                sb.append("\ncity : ");    //获取城市
                sb.append(location.getCity());
                sb.append("\nDistrict : ");    //获取区县
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");    //获取街道信息
                sb.append(location.getStreet());
                sb.append("\naddr : ");
                LogUtils.d(sb.toString());
                LogUtils.d("定位当前位置："+location.getCity()+":"+location.getDistrict()+":"+location.getStreet());
                countCity = location.getCity() + location.getDistrict() + location.getStreet();
            }
            if (location == null) {
                return;
            }
            // Stored for the city picker and copied into lat_d, lon_d and the static latLng before
            // the no-fix check, so a failed fix overwrites them as well.
            BaiduMapCarFamilyActivity.this.location = location;
            lat_d = location.getLatitude();
            lon_d = location.getLongitude();
            city_d = location.getCity();
            latLng = new LatLng(lat_d, lon_d);
            LogUtils.d("当前人的位置：" + lat_d + "---" + "city_d:" + city_d);
            // Both coordinates equal to Double.MIN_VALUE mean no usable position; only the offline
            // panel is refreshed.
            if (lat_d == Double.MIN_VALUE && lon_d == Double.MIN_VALUE) {
                setErrorLayout();
            } else {
                if (location.getCity() != null) {
                    // A trailing "市" is removed from the city name before it is shown, and this
                    // text is the city used by POI searches.
                    city_tv.setText(location.getCity().replace("市", ""));
                }
                // Relies on setIsNeedAddress(true) in locationClientStart for the address part of
                // the fix.
                currentAddress = location.getAddress().address;
                LogUtils.d("当前人的位置："+ currentAddress +"-"+ location.getAddrStr() + "-" + JSON.toJSONString(location.getAddress()));
                centerLatitude = location.getLatitude();
                centerLongitude = location.getLongitude();
                // Each fix resets the fence to the device position with a 1000 m radius, matching
                // the 1.0 km default label.
                radius = "1000";
                // Clearing first keeps a single device marker on the map across repeated fixes.
                baiduMap.clear();//清除所有图层
                MarkerOptions ooA1 = new MarkerOptions().position(latLng).icon(bitmapPerson);
                baiduMap.addOverlay(ooA1);//添加位置图层
                // The map moves to the device only when no target came with the intent, so a
                // supplied target stays in view.
                if(targetLatitude == 0){
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, zoomf);
                    baiduMap.animateMapStatus(u);
                }
            }
        }
    }

    /**
     * The location teardown sits in a try, so an exception there does not skip destroying the
     * search and geocoder objects.
     */
    @Override
    protected void onDestroy() {
        bdmapview.onDestroy();
        try{
            bitmapPerson.recycle();
            mLocationClient.stop();// 退出时销毁定位
            mLocationClient.unRegisterLocationListener(locationListener);    //注销掉监听
        }catch(Exception e){
            e.printStackTrace();
        }
        if (poiSearch != null)
            poiSearch.destroy();
        if (geoCoder != null)
            geoCoder.destroy();
        super.onDestroy();
    }

    //启动定位SDK并注册监听
    private void locationClientStart() {
        // The client is reused if it exists, and the options are set before start, so the first
        // fix already uses bd09ll coordinates and carries an address.
        if(mLocationClient == null){
            mLocationClient = new LocationClient(this);
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude/longitude system, the one the map's LatLng values use.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // Each call registers a new listener; in the shown code this method runs only from
        // innitData.
        locationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.start();
        setErrorLayout();
    }

    /**
     * Request code 1 restarts location when the permission dialog returns, whatever the grant
     * result; 1003 is accepted and ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1003:
                break;
            case 1:
                mLocationClient.restart();
                break;
        }
    }

    /**
     * On each resume, a missing fix (either coordinate equal to Double.MIN_VALUE) triggers a
     * restart, and then the location permission is checked again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            if (lat_d == Double.MIN_VALUE || lon_d == Double.MIN_VALUE) {
                LogUtils.d("未取得坐标");
                mLocationClient.restart();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        PermissonHelperUtil.checkLocationPermission(this);
    }
}
