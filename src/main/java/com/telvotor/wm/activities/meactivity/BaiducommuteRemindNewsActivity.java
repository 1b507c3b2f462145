/*
 * Shows up to three driving routes between two points on a Baidu map and hands the chosen trip off
 * to an installed navigation app. innitData reads "origin" and "destination" from the intent as
 * "lat,lng" strings, centres the map and starts an asynchronous driving search. routePlanListener
 * fills the three route rows, draws the route overlays and stores the result. After that,
 * setChoice uses selectedRoute to repaint rows and overlays whenever a row is tapped. Separately,
 * mapIsNOt probes for three map apps at start-up, and the guide button either opens a chooser of
 * those apps or a dialog saying none is installed.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.utils.ovelayutil.DrivingRouteOverlay;
import com.telvotor.wm.view.CommonAlertDialog;

import java.math.BigDecimal;

/**
 * The shared state is the route result, the selected row, the three overlays and the per-app
 * install flags. All of it is touched only from lifecycle callbacks, click handlers and the route
 * listener.
 */
public class BaiducommuteRemindNewsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.bmapView)
    MapView bmapView;
    /**
     * The selected route row, from 1 to 3. setChoice reads it to pick colours, icons and
     * overlay order.
     */
    int selectedRoute = 1;

    @BindView(R.id.time_tv1)
    TextView time_tv1;
    @BindView(R.id.road_line1)
    TextView road_line1;
    @BindView(R.id.distance_tv1)
    TextView distance_tv1;
    @BindView(R.id.road_iv1)
    ImageView road_iv1;
    @BindView(R.id.road_num_tv1)
    TextView road_num_tv1;

    @BindView(R.id.time_tv2)
    TextView time_tv2;
    @BindView(R.id.road_line2)
    TextView road_line2;
    @BindView(R.id.distance_tv2)
    TextView distance_tv2;
    @BindView(R.id.road_iv2)
    ImageView road_iv2;
    @BindView(R.id.road_num_tv2)
    TextView road_num_tv2;

    @BindView(R.id.time_tv3)
    TextView time_tv3;
    @BindView(R.id.road_line3)
    TextView road_line3;
    @BindView(R.id.distance_tv3)
    TextView distance_tv3;
    @BindView(R.id.road_iv3)
    ImageView road_iv3;
    @BindView(R.id.road_num_tv3)
    TextView road_num_tv3;
    @BindView(R.id.line1)
    ImageView line1;
    @BindView(R.id.line2)
    ImageView line2;

    @BindView(R.id.line_lin1)
    LinearLayout line_lin1;
    @BindView(R.id.line_lin2)
    LinearLayout line_lin2;
    @BindView(R.id.line_lin3)
    LinearLayout line_lin3;
    @BindView(R.id.go_guide_Rel)
    RelativeLayout go_guide_Rel;

    /**
     * Map controller taken from bmapView in innitData. Every overlay draws onto it, so it must be
     * set before the overlays are built.
     */
    BaiduMap baiduMap;
    DrivingRouteOverlay routeOverlay1;
    DrivingRouteOverlay routeOverlay2;
    DrivingRouteOverlay routeOverlay3;
    /**
     * Null until a successful search arrives. The route listener stores it only when it holds at
     * least one line, and onClick checks its size before allowing rows 2 and 3.
     */
    DrivingRouteResult drivingRouteResult;
    /**
     * Both points are parsed in innitData. They are needed by the search and by the three app
     * launchers; bd2gd converts them before they go to the non-Baidu apps.
     */
    LatLng origin;
    LatLng destination;

    @Override
    public int innitLayout() {
        return R.layout.activity_baiducommuteremind_news;
    }

    /**
     * Order matters here. Views and listeners are wired first, then the app probe runs, then the
     * map and overlays are set up. The search goes out last, because its callback fills views that
     * must already be bound.
     */
    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Pushing the top bar down by the status bar height keeps its content clear of the status
        // bar when the layout draws behind it.
        topView.setPadding(0, statusBarHeight, 0, 0);
        setStatusBarTextBlack();
        topView.setOnClickListener(this);

        line_lin1.setOnClickListener(this);
        line_lin2.setOnClickListener(this);
        line_lin3.setOnClickListener(this);
        go_guide_Rel.setOnClickListener(this);

        // This runs before origin is parsed, so it is used only for its side effect of setting the
        // baidu, gaode and tengxun flags that the guide button reads later.
        mapIsNOt();
        baiduMap = bmapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false);
        bmapView.showScaleControl(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
        bmapView.showZoomControls(false);
        // The overlays must exist before setChoice or the route listener call setChoiceLine,
        // setZindex or addToMap on them.
        routeOverlay1 = new DrivingRouteOverlay(baiduMap);
        routeOverlay2 = new DrivingRouteOverlay(baiduMap);
        routeOverlay3 = new DrivingRouteOverlay(baiduMap);

        // This first call paints row 1 as selected. No result is stored yet, so its overlay step
        // throws inside setChoice's catch and nothing is drawn on the map.
        setChoice();
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(routePlanListener);
        try {
            // Each extra is split on a comma, with latitude first. For example "31.2,121.5" gives
            // LatLng(31.2, 121.5). A missing extra, a missing comma or a bad number throws, and
            // the catch below then skips the camera move and the search.
            origin = new LatLng(Double.parseDouble(getIntent().getStringExtra("origin").split(",")[0]), Double.parseDouble(
                    getIntent().getStringExtra("origin").split(",")[1]));
            destination = new LatLng(Double.parseDouble(getIntent().getStringExtra("destination").split(",")[0]), Double.parseDouble(getIntent().getStringExtra("destination").split(",")[1]));
            // Zoom level 16 centred on the origin is the view shown until the user pans or zooms.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(origin, 16.0f);
            baiduMap.animateMapStatus(msu);
            PlanNode stNode = PlanNode.withLocation(origin);
            PlanNode enNode = PlanNode.withLocation(destination);
            DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
            // ROUTE_PATH_AND_TRAFFIC asks for traffic data along the path, so the overlays can
            // draw each line with its traffic state.
            drivingRoutePlanOption.
                    trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
            // The search is asynchronous. Its result arrives later in
            // routePlanListener.onGetDrivingRouteResult, not here.
            routePlanSearch.drivingSearch(drivingRoutePlanOption.from(stNode).to(enNode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints the three route rows so that row selectedRoute is highlighted. When a result is present, it
     * also redraws each route overlay with the matching selection state.
     */
    private void setChoice() {
        // Each branch highlights one row's five views with plate_txt and the choice icon, and
        // resets the other two rows to white with the nochoice icon. Any value outside 1 to 3
        // leaves the rows unchanged.
        if (selectedRoute == 1) {
            time_tv1.setTextColor(getResources().getColor(R.color.plate_txt));
            road_line1.setTextColor(getResources().getColor(R.color.plate_txt));
            distance_tv1.setTextColor(getResources().getColor(R.color.plate_txt));
            road_iv1.setImageResource(R.mipmap.ic_map_road_choice);
            road_num_tv1.setTextColor(getResources().getColor(R.color.plate_txt));

            time_tv2.setTextColor(getResources().getColor(R.color.white));
            road_line2.setTextColor(getResources().getColor(R.color.white));
            distance_tv2.setTextColor(getResources().getColor(R.color.white));
            road_iv2.setImageResource(R.mipmap.ic_map_road_nochoice);
            road_num_tv2.setTextColor(getResources().getColor(R.color.white));

            time_tv3.setTextColor(getResources().getColor(R.color.white));
            road_line3.setTextColor(getResources().getColor(R.color.white));
            distance_tv3.setTextColor(getResources().getColor(R.color.white));
            road_iv3.setImageResource(R.mipmap.ic_map_road_nochoice);
            road_num_tv3.setTextColor(getResources().getColor(R.color.white));
        } else if (selectedRoute == 2) {
            time_tv2.setTextColor(getResources().getColor(R.color.plate_txt));
            road_line2.setTextColor(getResources().getColor(R.color.plate_txt));
            distance_tv2.setTextColor(getResources().getColor(R.color.plate_txt));
            road_iv2.setImageResource(R.mipmap.ic_map_road_choice);
            road_num_tv2.setTextColor(getResources().getColor(R.color.plate_txt));

            time_tv1.setTextColor(getResources().getColor(R.color.white));
            road_line1.setTextColor(getResources().getColor(R.color.white));
            distance_tv1.setTextColor(getResources().getColor(R.color.white));
            road_iv1.setImageResource(R.mipmap.ic_map_road_nochoice);
            road_num_tv1.setTextColor(getResources().getColor(R.color.white));

            time_tv3.setTextColor(getResources().getColor(R.color.white));
            road_line3.setTextColor(getResources().getColor(R.color.white));
            distance_tv3.setTextColor(getResources().getColor(R.color.white));
            road_iv3.setImageResource(R.mipmap.ic_map_road_nochoice);
            road_num_tv3.setTextColor(getResources().getColor(R.color.white));
        } else if (selectedRoute == 3) {
            time_tv3.setTextColor(getResources().getColor(R.color.plate_txt));
            road_line3.setTextColor(getResources().getColor(R.color.plate_txt));
            distance_tv3.setTextColor(getResources().getColor(R.color.plate_txt));
            road_iv3.setImageResource(R.mipmap.ic_map_road_choice);
            road_num_tv3.setTextColor(getResources().getColor(R.color.plate_txt));

            time_tv1.setTextColor(getResources().getColor(R.color.white));
            road_line1.setTextColor(getResources().getColor(R.color.white));
            distance_tv1.setTextColor(getResources().getColor(R.color.white));
            road_iv1.setImageResource(R.mipmap.ic_map_road_nochoice);
            road_num_tv1.setTextColor(getResources().getColor(R.color.white));

            time_tv2.setTextColor(getResources().getColor(R.color.white));
            road_line2.setTextColor(getResources().getColor(R.color.white));
            distance_tv2.setTextColor(getResources().getColor(R.color.white));
            road_iv2.setImageResource(R.mipmap.ic_map_road_nochoice);
            road_num_tv2.setTextColor(getResources().getColor(R.color.white));
        }
        // The catch covers the case where no result is stored yet. With only one or two route
        // lines, the overlays before the failing get still get redrawn before the exception.
        try {
            if (drivingRouteResult.getRouteLines().size() > 0) {
                // The selected overlay gets z-index 2 and the others 1, so the highlighted line
                // draws on top where routes overlap. For example, with selectedRoute 2, overlay 2
                // has index 2 and overlays 1 and 3 have index 1.
                routeOverlay1.setChoiceLine(selectedRoute == 1 ? true : false);
                if (selectedRoute == 1) {
                    routeOverlay1.setZindex(2);
                } else {
                    routeOverlay1.setZindex(1);
                }
                // setData followed by addToMap redraws the overlay with its new selection state.
                // This must happen again after each change, or the map keeps the old colours.
                routeOverlay1.setData(drivingRouteResult.getRouteLines().get(0));
                routeOverlay1.addToMap();

                routeOverlay2.setChoiceLine(selectedRoute == 2 ? true : false);
                if (selectedRoute == 2) {
                    routeOverlay2.setZindex(2);
                } else {
                    routeOverlay2.setZindex(1);
                }
                routeOverlay2.setData(drivingRouteResult.getRouteLines().get(1));
                routeOverlay2.addToMap();


                routeOverlay3.setChoiceLine(selectedRoute == 3 ? true : false);
                if (selectedRoute == 3) {
                    routeOverlay3.setZindex(2);
                } else {
                    routeOverlay3.setZindex(1);
                }
                routeOverlay3.setData(drivingRouteResult.getRouteLines().get(2));
                routeOverlay3.addToMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created in innitData and destroyed in onDestroy. Its listener is attached before
     * drivingSearch so the result is not missed.
     */
    RoutePlanSearch routePlanSearch;

    /**
     * Only the driving callback does any work. The other route types are never requested, so their
     * callbacks stay empty.
     */
    OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // A failed search or a result with no route lines shows a notice and is not stored.
            // Other exceptions are logged; the rows then keep their layout text.
            try {
                if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                        || drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().isEmpty()) {
                    WMToast.showWMToast("未查询到驾车路线");
                    return;
                }
                // Stored only after the checks above pass, so onClick and setChoice never see a
                // result with no route lines.
                BaiducommuteRemindNewsActivity.this.drivingRouteResult = drivingRouteResult;
                if (drivingRouteResult.getRouteLines().size() > 0) {
                    DrivingRouteLine drivingRouteLine1 = drivingRouteResult.getRouteLines().get(0);
                    LogUtils.d("onGetDrivingRouteResult--" + drivingRouteResult.getRouteLines().size());
                    // Each filled row shows three values: the trip duration formatted by
                    // DateTimeUtil, the distance in kilometres to one decimal, and the traffic
                    // light count followed by "个".
                    time_tv1.setText(DateTimeUtil.formatDuring(drivingRouteLine1.getDuration()));
                    // getDistance is in metres and is divided by 1000.0 to give kilometres. It is
                    // then rounded half-up to one decimal; for example, 12345 m becomes 12.345 km
                    // and is shown as "12.3公里".
                    double distanceKm1 = drivingRouteLine1.getDistance() / 1000.0;
                    BigDecimal distanceDecimal1 = new BigDecimal(distanceKm1);
                    double d1 = distanceDecimal1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    distance_tv1.setText(d1 + "公里");
                    road_num_tv1.setText(drivingRouteLine1.getLightNum() + "个");
                    routeOverlay1.setZindex(2);
                    routeOverlay1.setChoiceLine(true);
                    routeOverlay1.setData(drivingRouteResult.getRouteLines().get(0));
                    routeOverlay1.addToMap();
                    // The separators and rows 2 and 3 are hidden first, and the blocks below
                    // reveal them only when a second or third line exists. With one line only row
                    // 1 shows; with two, row 2 and separator line1 appear; with three, everything
                    // appears.
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    line_lin2.setVisibility(View.GONE);
                    line_lin3.setVisibility(View.GONE);
                    if (drivingRouteResult.getRouteLines().size() > 1) {
                        DrivingRouteLine drivingRouteLine2 = drivingRouteResult.getRouteLines().get(1);
                        time_tv2.setText(DateTimeUtil.formatDuring(drivingRouteLine2.getDuration()));
                        double distanceKm2 = drivingRouteLine2.getDistance() / 1000.0;
                        BigDecimal distanceDecimal2 = new BigDecimal(distanceKm2);
                        double d3 = distanceDecimal2.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        distance_tv2.setText(d3 + "公里");
                        road_num_tv2.setText(drivingRouteLine2.getLightNum() + "个");
                        routeOverlay2.setChoiceLine(false);
                        routeOverlay2.setZindex(1);
                        routeOverlay2.setData(drivingRouteResult.getRouteLines().get(1));
                        routeOverlay2.addToMap();
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                        line_lin2.setVisibility(View.VISIBLE);
                        line_lin3.setVisibility(View.GONE);
                    }
                    if (drivingRouteResult.getRouteLines().size() > 2) {
                        DrivingRouteLine drivingRouteLine3 = drivingRouteResult.getRouteLines().get(2);
                        time_tv3.setText(DateTimeUtil.formatDuring(drivingRouteLine3.getDuration()));
                        LogUtils.d("getDistance==" + drivingRouteLine3.getDistance());
                        double distanceKm3 = drivingRouteLine3.getDistance() / 1000.0;
                        BigDecimal distanceDecimal3 = new BigDecimal(distanceKm3);
                        double d4 = distanceDecimal3.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        distance_tv3.setText(d4 + "公里");
                        road_num_tv3.setText(drivingRouteLine3.getLightNum() + "个");
                        routeOverlay3.setChoiceLine(false);
                        routeOverlay3.setZindex(1);
                        routeOverlay3.setData(drivingRouteResult.getRouteLines().get(2));
                        routeOverlay3.addToMap();
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        line_lin2.setVisibility(View.VISIBLE);
                        line_lin3.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    /**
     * The search object and the map view hold native resources. Both are released before
     * super.onDestroy, and routePlanSearch is checked for null in case innitData never created it.
     */
    @Override
    protected void onDestroy() {
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        bmapView.onDestroy();
        super.onDestroy();
    }

    /**
     * These flags are set by the probe in mapIsNOt and updated again by each launcher. showTips
     * hides the entry of every app whose flag is false.
     */
    private Dialog dialog = null;
    private boolean baidu;
    private boolean gaode;
    private boolean tengxun;


    /**
     * Taps reach this handler from the top bar, the three route rows and the guide button; it
     * dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topView:
                // If SwitchActivityUtil reports any tracked activities, finishing is enough.
                // Otherwise MainActivity is started with "jump" set to "0" before finishing.
                if (SwitchActivityUtil.getActivites().size() > 0) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("jump", "0");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.line_lin1:
                // Row 1 is always selectable, even before a result arrives. In that case setChoice
                // only repaints the rows.
                selectedRoute = 1;
                setChoice();
                break;
            case R.id.line_lin2:
                // Rows 2 and 3 can be selected only when that many route lines exist, so selectedRoute never
                // points past the lines the overlays can show.
                if (drivingRouteResult != null && drivingRouteResult.getRouteLines() != null
                        && drivingRouteResult.getRouteLines().size() > 1) {
                    selectedRoute = 2;
                    setChoice();
                }
                break;
            case R.id.line_lin3:
                if (drivingRouteResult != null && drivingRouteResult.getRouteLines() != null
                        && drivingRouteResult.getRouteLines().size() > 2) {
                    selectedRoute = 3;
                    setChoice();
                }
                break;
            case R.id.go_guide_Rel:
                try {
                    // If the location permission check returns false, navigation stops here.
                    if (!PermissonHelperUtil.checkLocationPermission(this)) {
                        return;
                    }
                    // The chooser is shown only if at least one map app was found. Otherwise an
                    // information dialog lists the supported apps.
                    if (baidu || gaode || tengxun) {
                        showTips();
                    } else {
                        isMi();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows a one-button dialog. Its button listener is empty, so tapping it only closes the
     * dialog, assuming CommonAlertDialog closes itself on click.
     */
    private void isMi() {
        final CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setTitle("提示");
        dialog.setMsg("未安装地图APP，请先安装（目前支持，百度地图，高德地图，腾讯地图）");
        dialog.setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.show();
    }

    /**
     * Builds a bottom sheet with one entry per map app and a cancel entry. Each app entry launches
     * its app with index "0" and then cancels the dialog.
     */
    private void showTips() {

        dialog = new Dialog(getMyActivity(), R.style.dialog_style);
        View view = View.inflate(getMyActivity(), R.layout.baidu_map_dialog, null);
        TextView baidu_tv = view.findViewById(R.id.baidu);
        TextView gaode_tv = view.findViewById(R.id.gaode);
        TextView tenxun_tv = view.findViewById(R.id.tenxun);
        TextView tv_cancell = view.findViewById(R.id.tv_cancell);
        // Entries for apps whose flag is false are hidden, so only apps found by the probe can be
        // picked.
        if (!baidu) {
            baidu_tv.setVisibility(View.GONE);
        }
        if (!gaode) {
            gaode_tv.setVisibility(View.GONE);
        }
        if (!tengxun) {
            tenxun_tv.setVisibility(View.GONE);
        }
        baidu_tv.setOnClickListener(v -> {
            baidumap("0");
            dialog.cancel();
        });
        gaode_tv.setOnClickListener(v -> {
            gaodemap("0");
            dialog.cancel();
        });
        tenxun_tv.setOnClickListener(v -> {
            tenxunmap("0");
            dialog.cancel();
        });
        tv_cancell.setOnClickListener(v -> {
            dialog.cancel();
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The window is adjusted after show so the sheet fills the screen width, sits at the
        // bottom edge and has no decor padding.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Only forwards to the superclass; no result is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each launcher called with "1" only checks whether its package is installed and sets its
     * flag. It launches nothing and opens no store page.
     */
    private void mapIsNOt() {
        baidumap("1");
        gaodemap("1");
        tenxunmap("1");
    }

    /**
     * Shared by baidumap and gaodemap for the navigation intent or the store intent, whichever was
     * built last. tenxunmap uses its own local intent for navigation.
     */
    private Intent intent;

    /**
     * With index "1" this only records whether com.baidu.BaiduMap is installed. With any other
     * value it also opens driving directions, or the store page if the app is missing.
     */
    private void baidumap(String index) {
        try {
            // The intent is built from an intent: URI that targets com.baidu.BaiduMap directly. It
            // carries both points as raw latlng values, without the gcj02 conversion used for the
            // other two apps.
            intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + origin.latitude + "," + origin.longitude +
                    "|name:&" +
                    "destination=latlng:" + destination.latitude + "," + destination.longitude +
                    "|name:" +
                    "&mode=driving&" +
                    "referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If startActivity fails even though the package is present, the flag is cleared and a
        // not-installed toast is shown, so the chooser stops offering this app.
        if (isInstallByread("com.baidu.BaiduMap")) {
            try {
                baidu = true;
                if (!index.equals("1")) {
                    startActivity(intent);
                }
                LogUtils.e("百度地图客户端已经安装");
            } catch (Exception e) {
                WMToast.showWMToast("您尚未安装百度地图");
                baidu = false;
            }
        } else {
            // The store page opens only for a real launch request, never during the start-up
            // probe.
            baidu = false;
            if (!index.equals("1")) {
                WMToast.showWMToast("您尚未安装百度地图");
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }


    /**
     * 高德地图导航，坐标先由百度坐标转换为 gcj02
     */
    public void gaodemap(String index) {
        if (isInstallByread("com.autonavi.minimap")) { //根据包名判断是否已经安装
            try {
                gaode = true;
                if (!index.equals("1")) {
                    LogUtils.d("");
                    // Both points go through bd2gd before use, and each coordinate calls bd2gd
                    // again, so the origin and destination are each converted twice.
                    intent = Intent.getIntent("androidamap://route?" +
                            "sourceApplication=示例出行" +
                            "&slat=" + bd2gd(origin).latitude +
                            "&slon=" + bd2gd(origin).longitude +
                            "&sname=" +
                            "&dlat=" + bd2gd(destination).latitude +
                            "&dlon=" + bd2gd(destination).longitude +
                            "&dname=" +
                            "&dev=" + "0" +
                            "&m=" + "0" +
                            "&t=" + "0");
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                gaode = false;
            }
        } else {
            gaode = false;
            if (!index.equals("1")) {
                Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    /**
     * Used only inside bd2gd, as the multiplier on the coordinates fed to the sine and cosine
     * correction terms.
     */
    private static final double x_pi = 52.35987755982988;


    /**
     * 百度坐标（bd09）转换为 gcj02 坐标
     */
    @NonNull
    public static LatLng bd2gd(LatLng ps) {
        // The input is shifted by fixed offsets and turned into polar form. A small sine-based
        // correction is applied to the radius and a cosine-based one to the angle, then the point
        // is converted back to latitude and longitude.
        double x = ps.longitude - 0.0065;
        double y = ps.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lng);
    }

    /**
     * An app counts as installed only if the package manager can find a package with this name.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Works the same way as gaodemap: index "1" only probes com.tencent.map, and any other value
     * launches route planning or opens the store page.
     */
    public void tenxunmap(String index) {
        if (isInstallByread("com.tencent.map")) { //根据包名判断是否已经安装
            try {
                tengxun = true;
                if (!index.equals("1")) {
                    StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan")
                            .append("?type=")
                            .append("drive")
                            .append("&from=")
                            .append("")
                            .append("&fromcoord=")
                            .append(bd2gd(origin).latitude)
                            .append(",")
                            .append(bd2gd(origin).longitude)
                            .append("&to=")
                            .append("")
                            .append("&tocoord=")
                            .append(bd2gd(destination).latitude)
                            .append(",")
                            .append(bd2gd(destination).longitude);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tengxun = false;
            }
        } else {
            tengxun = false;
            if (!index.equals("1")) {
                Toast.makeText(this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=com.tencent.map");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    /**
     * The location permission is checked again each time the screen resumes, and the result is
     * ignored here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PermissonHelperUtil.checkLocationPermission(this);
    }
}
