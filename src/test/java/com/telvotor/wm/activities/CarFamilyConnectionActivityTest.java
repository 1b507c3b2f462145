/*
 * Drives CarFamilyConnectionActivity and every screen it starts under Robolectric, building each
 * started activity from the intent its caller recorded, so each flow runs screen by screen on the
 * main looper. The scene test binds the two accounts straight through HttpApis. It then edits the
 * scene through EditCarFamilyActivity, AddDeviceActivity, ChoiceConditionActivity and
 * BaiduMapCarFamilyActivity, handing each answer back by hand with receiveResult, newIntent or
 * callOnActivityResult, and checks the saved scene in the server's scene list. The goods test
 * reaches IotBuyLinkActivity from the unbound GeliFragment tab. The helpers tap, layout, tab and
 * buy are shared by both tests.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.IotBuyLinkActivity;
import com.telvotor.wm.activities.meactivity.IotDeviceSupportActivity;
import com.telvotor.wm.activities.meactivity.IotGoodSearchAtivity;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.fragments.GeliFragment;
import com.telvotor.wm.fragments.MifamilyFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.StandinSession.await;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Car–home: with no smart-home account the device tabs ask to bind one; with the Xiaomi and Gree
 * accounts bound, the "回家" scene gets a Xiaomi lamp and a leave-home fence, is saved on the server
 * and switched off there, its log opens, and both device tabs list their platform's devices.
 * Gree goods, listed by category or found by name, open their shop page.
 */
@RunWith(RobolectricTestRunner.class)
public class CarFamilyConnectionActivityTest {

    /** A tap; these screens take one tap a second (ClickUtil). */
    private static void tap(View view) throws InterruptedException {
        // Sleeping before the click, not after, keeps this tap at least a second after the
        // previous tap in the same test.
        Thread.sleep(1000);
        view.performClick();
        // Idling runs whatever the click posted, such as an activity start or a network answer,
        // before the caller inspects the shadows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the whole window at a fixed 1080x1920 with EXACTLY specs, so the
     * callers' RecyclerViews have rows for getChildAt(0) to return.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Returns view id from the first attached fragment of type, or null when none is attached. The
     * cast means activity must be a CarFamilyConnectionActivity.
     */
    private static View tab(Activity activity, Class<? extends Fragment> type, int id) {
        for (Fragment f : ((CarFamilyConnectionActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void goHomeSceneGetsALampAndAFenceAndDevicesAreListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandinSession.signIn(context);
        // Built before either account is bound, so both tabs start in their unbound state.
        CarFamilyConnectionActivity unbound = Robolectric.buildActivity(CarFamilyConnectionActivity.class).setup().get();
        await(() -> tab(unbound, MifamilyFragment.class, R.id.ll_sugest).getVisibility() == View.VISIBLE
                && tab(unbound, GeliFragment.class, R.id.ll_unbind_geli).getVisibility() == View.VISIBLE);
        // isShown also checks every ancestor, so this holds whether the button itself or its
        // container is hidden.
        assertFalse(tab(unbound, GeliFragment.class, R.id.bt_gobind).isShown());

        // The Xiaomi code and the Gree authorisation page, as the linked-accounts screens get them.
        String vin = UserInfo.getCurrentVehicleVin();
        // call returns the answer's JSON; only the bind's effect on the server matters here.
        call(h -> HttpApis.bind(context, vin, "mi-code", h));
        String gree = call(h -> HttpApis.getGreeAuthorize(context, h)).getString("data");
        // Only the request to the returned page matters: its bytes are read to the end and
        // dropped.
        try (InputStream page = new URL(gree).openStream()) {
            page.readAllBytes();
        }

        // A second, fresh activity, so its tabs load with both accounts bound; the first activity
        // is left as it was.
        CarFamilyConnectionActivity home = Robolectric.buildActivity(CarFamilyConnectionActivity.class).setup().get();
        await(() -> text(home, R.id.go_home_address_tv).length() > 0);
        assertEquals("车辆到达Home", text(home, R.id.go_home_address_tv));
        // The switch is hidden before a scene is saved; further down it is awaited as visible once
        // the editor reports back.
        assertEquals(View.GONE, home.findViewById(R.id.go_home_switch).getVisibility());

        tap(home.findViewById(R.id.goHomeRel));
        // editStart is kept because its requestCode is needed to hand the editor's result back to
        // home.
        ShadowActivity.IntentForResult editStart = shadowOf(home).getNextStartedActivityForResult();
        // The controller is kept so the map's intent can later reach the editor through newIntent.
        ActivityController<EditCarFamilyActivity> editor = Robolectric.buildActivity(EditCarFamilyActivity.class, editStart.intent).setup();
        EditCarFamilyActivity edit = editor.get();

        tap(edit.findViewById(R.id.add_iv));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, pick).setup().get();
        RecyclerView devices = add.findViewById(R.id.recylerview);
        // Waits for both devices the server lists before laying out, so the first row exists to be
        // tapped.
        await(() -> devices.getAdapter().getItemCount() == 2);
        layout(add);
        // The first row; the saved scene is later expected to hold device mi-0001.
        tap(devices.getChildAt(0).findViewById(R.id.item_lin));
        tap(add.findViewById(R.id.button2));
        // Separately built activities do not pass results to each other, so AddDeviceActivity's
        // result code and intent are delivered to the editor under the pick intent.
        shadowOf(edit).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        tap(edit.findViewById(R.id.choice_condition_rel));
        ChoiceConditionActivity condition = Robolectric.buildActivity(ChoiceConditionActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        tap(condition.findViewById(R.id.leave_rel));
        BaiduMapCarFamilyActivity map = Robolectric.buildActivity(BaiduMapCarFamilyActivity.class, shadowOf(condition).getNextStartedActivity()).setup().get();
        tap(map.findViewById(R.id.button2));
        // The map hands its fence to the editor as a new intent rather than as a result.
        editor.newIntent(shadowOf(map).getNextStartedActivity());
        assertEquals("车辆离开", text(edit, R.id.condition_tv));
        assertEquals("Home  1.0km范围", text(edit, R.id.address_tv));

        tap(edit.findViewById(R.id.button2));
        await(edit::isFinishing);
        // Reads only the first scene in the list, assuming the one just saved comes first.
        JSONObject saved = call(h -> HttpApis.getSceneList(context, h)).getJSONArray("data").getJSONObject(0);
        assertEquals("mi-0001", saved.getJSONArray("sceneDevices").getJSONObject(0).getString("did"));
        // "out" is the fence rule that the leave choice made on ChoiceConditionActivity produces.
        assertEquals("out", saved.getJSONObject("fenceTrigger").getString("fenceRule"));

        // Delivers the editor's result code with no data under the original request code, which
        // makes home reload and show the switch.
        shadowOf(home).callOnActivityResult(editStart.requestCode, shadowOf(edit).getResultCode(), null);
        await(() -> home.findViewById(R.id.go_home_switch).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.go_home_switch));
        boolean enabled = true;
        // Up to 50 server round trips, stopping as soon as enable reads false; if it is still true
        // after 50, the assert below fails.
        for (int i = 0; i < 50 && enabled; i++) {
            enabled = call(h -> HttpApis.getSceneList(context, h)).getJSONArray("data").getJSONObject(0).getBooleanValue("enable");
        }
        assertFalse(enabled);

        tap(home.findViewById(R.id.button2));
        SceneOperateActivity logs = Robolectric.buildActivity(SceneOperateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The adapter sits on the RecyclerView inside PullToRefreshRecyclerView, not on the
        // wrapper itself.
        RecyclerView rows = ((PullToRefreshRecyclerView) logs.findViewById(R.id.recyclerView)).getRefreshableView();
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(logs.findViewById(R.id.net_error_btn).isShown());

        // Device tabs; a second after loading, the Xiaomi tab asks each device whether it is working.
        ListView mi = (ListView) tab(home, MifamilyFragment.class, R.id.pullRefreshListView);
        ListView geli = (ListView) tab(home, GeliFragment.class, R.id.pullRefreshListView);
        await(() -> mi.getAdapter().getCount() == 1 && geli.getAdapter().getCount() == 1);
        assertEquals("Bedroom AC", ((IotDeviceBean) geli.getAdapter().getItem(0)).getName());
        // Moves the main clock on by a second, so the status query the tab posts after loading
        // runs before the work status is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> "2".equals(((IotDeviceBean) mi.getAdapter().getItem(0)).getWorkStatus()));
    }

    /** Taps the buy button of the only good a goods grid shows and returns the page it opens. */
    private static String buy(Activity goods) throws InterruptedException {
        RecyclerView grid = ((PullToRefreshRecyclerView) goods.findViewById(R.id.rv_goods)).getRefreshableView();
        await(() -> grid.getAdapter().getItemCount() == 1);
        layout(goods);
        tap(grid.getChildAt(0).findViewById(R.id.btn_good_buy));
        IotBuyLinkActivity shop = Robolectric.buildActivity(IotBuyLinkActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
        // The shop page is read from the WebView's shadow as the last URL it loaded.
        return shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void greeGoodsOpenTheirShopPage() throws Exception {
        StandinSession.signIn(RuntimeEnvironment.getApplication());
        CarFamilyConnectionActivity home = Robolectric.buildActivity(CarFamilyConnectionActivity.class).setup().get();
        // The account is unbound here, so lookTv on the unbound panel is what opens the goods
        // list.
        await(() -> tab(home, GeliFragment.class, R.id.ll_unbind_geli).getVisibility() == View.VISIBLE);
        tap(tab(home, GeliFragment.class, R.id.lookTv));
        IotDeviceSupportActivity support = Robolectric.buildActivity(IotDeviceSupportActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("https://h5.vendor.example/shop/lamp", buy(support));

        // Tapping the search field opens a separate search screen instead of filtering this grid.
        tap(support.findViewById(R.id.et_search_good));
        IotGoodSearchAtivity search = Robolectric.buildActivity(IotGoodSearchAtivity.class, shadowOf(support).getNextStartedActivity()).setup().get();
        RecyclerView all = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_goods)).getRefreshableView();
        // Unfiltered, the search screen lists two goods; typing "AC" has to bring the list down to
        // one for buy to go ahead.
        await(() -> all.getAdapter().getItemCount() == 2);
        ((EditText) search.findViewById(R.id.et_search_good)).setText("AC");
        // Moves the main clock on 500 ms after typing, so a search the text change schedules
        // within that time runs before buy waits for one result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("https://h5.vendor.example/shop/ac", buy(search));
    }
}
