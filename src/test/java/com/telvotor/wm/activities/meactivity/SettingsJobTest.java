/*
 * Drives the settings screens and checks each change by reading the values back from the backend.
 * settings() and topUp() fetch the stored values, and until polls them because saves land later
 * than the taps. The pick helper works the wheel dialog that several screens share, and icon reads
 * which drawable resource a checkbox shows. NearbyPlaces shadows Geocoder so the map's address
 * search finds a fixed list. One test changes the shared backend seed and function-list map and
 * restores both itself; others start screens without resuming them to check taps made before their
 * data arrives.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.UserAgreementActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserFunctionList;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.Standins;

import static com.telvotor.wm.activities.CarJobs.cutNetwork;
import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.StandinSession.call;
import static com.telvotor.wm.activities.meactivity.MeJobs.choose;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signIn;
import static com.telvotor.wm.activities.meactivity.MeJobs.started;
import static com.telvotor.wm.activities.meactivity.MeJobs.startedNext;
import static com.telvotor.wm.activities.meactivity.MeJobs.tap;
import static com.telvotor.wm.activities.meactivity.MeJobs.type;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.touch;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings against the stand-in backend: the switches of the settings screen, version and
 * contact pages with the service number's call and the Bluetooth-log upload, the find-car signal, the message reminders, the
 * commute reminder with its map address picker and the commute push's route.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The application, taken afresh before each test.
     */
    private Application app;

    @Before
    public void ownerSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front; the update-check test denies them again to see
        // the request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(app);
    }

    /**
     * Reads the account settings back from the server; switch values come as strings such as 0 and
     * 1.
     */
    private JSONObject settings() throws InterruptedException {
        return call(h -> HttpApis.getAccountSet(app, h)).getJSONObject("data");
    }

    private boolean topUp() throws InterruptedException {
        // Whether low-voltage battery charging is enabled on the server for the test car's VIN.
        return call(h -> HttpApis.getlowVoltageBatteryCharging(app, "VIN12345678901234", h)).getJSONObject("data").getBooleanValue("enable");
    }

    /** Picks the row at position on the wheel of the pick dialog on top, and confirms. */
    private static void pick(int position) throws Exception {
        // Takes the newest dialog as the pick dialog the last tap opened; positions count from 0,
        // so 2 is the third row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LoopView) dialog.findViewById(R.id.loopView1)).setCurrentPosition(position);
        dialog.findViewById(R.id.sure).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void switchesAndUpdateCheckReachTheServer() throws Exception {
        // The auto-connect preference starts on, so the first tap turns it off, which needs a
        // confirmation, and the second tap turns it back on without a dialog.
        SharedPreferencesUtil.instance().setAutoLinkBlooth(true);
        MySettingActivity setting = open(MySettingActivity.class, new Intent(app, MySettingActivity.class));
        // The settings guide overlay shows on open; touching its quit icon hides it and starts no
        // other screen.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.activity_mine_seting_guide).getVisibility());
        touch(setting.findViewById(R.id.xd_guide_quite_iv));
        assertEquals(View.GONE, setting.findViewById(R.id.activity_mine_seting_guide).getVisibility());
        assertNull(startedNext(setting));
        click(setting, R.id.iv_toogle);
        choose("确定");
        until(() -> "0".equals(settings().getString("autoLinkBlueTooth")));
        click(setting, R.id.iv_toogle);
        until(() -> "1".equals(settings().getString("autoLinkBlueTooth")));

        click(setting, R.id.iv_xdcheck);
        // Top-up turns off with a single tap, but turning it on needs agreeing in a dialog first.
        until(() -> !topUp());
        click(setting, R.id.iv_xdcheck);
        choose("同意并开启");
        until(this::topUp);

        // The version check ends in the 已经是最新版本 (already the latest version) toast.
        assertEquals("已经是最新版本", toast(() -> click(setting, R.id.rl_checkVersion)));
    }

    @Test
    public void updateCheckAsksForStorageOnFirstUse() throws Exception {
        // Without storage permission, the version check requests read and write storage, in that
        // order.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MySettingActivity setting = open(MySettingActivity.class, new Intent(app, MySettingActivity.class));
        click(setting, R.id.rl_checkVersion);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(setting).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void versionPageAgreementCallAndLogUpload() throws Exception {
        VersionIntroduce version = open(VersionIntroduce.class, new Intent(app, VersionIntroduce.class));
        // The release notes load from the server into the text view under a label line, hence the
        // wait.
        until(() -> text(version, R.id.introduce_tv).equals("[版本介绍]\nStand-in release notes"));
        click(version, R.id.tv_userRuler);
        next(version, UserAgreementActivity.class);

        MySettingActivity setting = open(MySettingActivity.class, new Intent(app, MySettingActivity.class));
        click(setting, R.id.rl_contactUs);
        ContactUs contact = next(setting, ContactUs.class);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact, R.id.tv_call);
        // Tapping call first shows the service number in a dialog, and only choosing 呼叫 (call)
        // starts the dial intent.
        assertEquals("400-000-0000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        choose("呼叫");
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        BleHelper.BleLog("connected to the car");
        // The Bluetooth log line is not stored in preferences at once, so the upload waits until
        // the stored log is non-empty.
        until(() -> !SharedPreferencesUtil.instance().getBLELog().isEmpty());
        // Counts the requests received so far, so the request at index before is the first one the
        // upload sends.
        int before = Standins.received().size();
        click(contact, R.id.rl_upload);
        // Confirming the upload dialog sends the log to the upload path and shows the success
        // toast.
        assertEquals("上传成功！", toast(() -> choose("上传")));
        assertEquals("/api/rmtLog/uploadLog", Standins.received().get(before).getString("path"));
    }

    @Test
    public void findCarSignalIsSaved() throws Exception {
        SeachCarSetingActivity search = open(SeachCarSetingActivity.class, new Intent(app, SeachCarSetingActivity.class));
        click(search, R.id.xcmdCheckIv);
        click(search, R.id.saveTv);
        until(search::isFinishing);
        // Tapping this option and saving finishes the screen and stores whistleWhenSearch as 2.
        assertEquals("2", settings().getString("whistleWhenSearch"));
    }

    @Test
    public void remindersReachTheServer() throws Exception {
        MyNewsRemindActivity remind = open(MyNewsRemindActivity.class, new Intent(app, MyNewsRemindActivity.class));
        // Waiting for the window status to read 打开 (on) lets the loaded settings arrive before any
        // tap.
        until(() -> "打开".equals(text(remind, R.id.window_status_tx)));
        click(remind, R.id.iv_lock_check);
        click(remind, R.id.iv_rain_close_check);
        // Each tap flips one server value: the lock reminder to 0 and rain close to 1.
        until(() -> "0".equals(settings().getString("lockCarRemind")) && "1".equals(settings().getString("rainCloseWindow")));

        click(remind, R.id.rl_charge);
        MyChargeRemindActivity charge = next(remind, MyChargeRemindActivity.class);
        click(charge, R.id.cd_count_ll);
        // The third row of the threshold wheel is 80%: the screen shows it, the server saves 80,
        // and the check tap turns the low-battery reminder off.
        pick(2);
        assertEquals("80%", text(charge, R.id.cd_count_tv));
        click(charge, R.id.iv_check);
        until(() -> "80".equals(settings().getString("chargeArriveRemindThreshold")) && "0".equals(settings().getString("lowBatteryRemindEnable")));

        click(remind, R.id.rl_close_window);
        MyCloseWindowRemindActivity window = next(remind, MyCloseWindowRemindActivity.class);
        click(window, R.id.window_check_iv);
        click(window, R.id.time_rel);
        pick(2);
        // Turning the window reminder on and picking the third row of the hour wheel saves the
        // reminder as 1 and the hour as 3.
        until(() -> "1".equals(settings().getString("remoteCloseWindowRemind")) && "3".equals(settings().getString("remoteCloseWindowRemindHour")));
    }

    private static int icon(Activity screen, int id) {
        // The resource id the checkbox's drawable was created from, used to tell checked from
        // unchecked.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void reminderTapsTheServerRefusesSnapBack() throws Exception {
        MyNewsRemindActivity remind = open(MyNewsRemindActivity.class, new Intent(app, MyNewsRemindActivity.class));
        until(() -> "打开".equals(text(remind, R.id.window_status_tx)));
        click(remind, R.id.rl_close_window);
        MyCloseWindowRemindActivity window = next(remind, MyCloseWindowRemindActivity.class);
        // Records both icons before any tap, for comparison after the refused saves.
        int lockCar = icon(remind, R.id.iv_lock_check), lockWindow = icon(window, R.id.lock_check_iv);
        // The session ends on the server, so it answers each change with a code other than 0.
        call(h -> HttpApis.logoutAction(app, h));
        click(remind, R.id.iv_lock_check);
        click(window, R.id.lock_check_iv);
        // Both the remind screen and the window screen must put their checkbox back once the
        // server refuses.
        until(() -> icon(remind, R.id.iv_lock_check) == lockCar && icon(window, R.id.lock_check_iv) == lockWindow);
    }

    @Test
    public void chargeReminderGuideClosesWithoutNetwork() throws Exception {
        // The guide flag makes the charge screen show its guide overlay; with the network cut,
        // tapping the know button still hides it.
        SharedPreferencesUtil.instance().setMyNewsRemindGuideSet(true);
        MyChargeRemindActivity charge = open(MyChargeRemindActivity.class, new Intent(app, MyChargeRemindActivity.class));
        assertEquals(View.VISIBLE, charge.findViewById(R.id.activity_mynewsremind_setting_guide).getVisibility());
        cutNetwork(app);
        click(charge, R.id.xd_guide_know);
        assertEquals(View.GONE, charge.findViewById(R.id.activity_mynewsremind_setting_guide).getVisibility());
    }

    /** The phone's place search (what the map SDK's search asks Android's Geocoder): the places near here. */
    @Implements(Geocoder.class)
    public static class NearbyPlaces {
        /**
         * Every shadowed lookup returns this one list whatever its arguments, so a test adds the
         * addresses it wants found.
         */
        static final List<Address> PLACES = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so callers go on to the lookups below.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return PLACES;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return PLACES;
        }
    }

    @Test
    @Config(shadows = NearbyPlaces.class)
    public void commuteAddressPickedOnTheMapIsSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS fix stamped with the current time, at the coordinates the map starts from.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        Address park = new Address(Locale.CHINA);
        park.setFeatureName("Century Park");
        park.setAddressLine(0, "1001 Jinxiu Road");
        park.setLocality("上海市");
        park.setAdminArea("上海市");
        park.setLatitude(31.2196);
        park.setLongitude(121.5447);
        // The only place the search returns; its first address line is the value expected to be
        // saved.
        NearbyPlaces.PLACES.add(park);

        // Kept as a controller so the reminders screen can be paused and resumed after the commute
        // screen closes.
        ActivityController<MyNewsRemindActivity> reminders = Robolectric.buildActivity(MyNewsRemindActivity.class).setup();
        click(reminders.get(), R.id.rl_commute);
        MycommuteRemindActivity commute = next(reminders.get(), MycommuteRemindActivity.class);
        // The home field reads Home once the commute settings have loaded.
        until(() -> "Home".equals(text(commute, R.id.home_address_tx)));
        click(commute, R.id.home_address_tx);
        Intent pick = started(commute, BaiduMapAddressActivity.class);
        BaiduMapAddressActivity map = open(BaiduMapAddressActivity.class, pick);
        // The map screen keeps its first location fix in the static latLng, and the search waits
        // for it.
        until(() -> BaiduMapAddressActivity.latLng != null);
        type(map, R.id.address_tx, "Century Park");
        ListView found = map.findViewById(R.id.popListView);
        // Typing the name starts the search, and the list fills later with the entries of
        // NearbyPlaces.
        until(() -> found.getAdapter().getCount() > 0);
        // Builds the first row through the adapter and taps its item_rel to choose the place,
        // which finishes the map screen with the address as its result.
        tap(found.getAdapter().getView(0, null, found).findViewById(R.id.item_rel));
        until(map::isFinishing);
        // The result is handed back by hand, and the home field must then show the place's first
        // address line.
        shadowOf(commute).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("1001 Jinxiu Road", text(commute, R.id.home_address_tx));
        click(commute, R.id.commute_check_iv);
        commute.finish();
        reminders.pause().resume();
        // Turning the reminder on reaches the server as isValid 1, together with the picked home
        // address.
        until(() -> call(h -> HttpApis.getCommuteRemind(app, h)).getJSONObject("data").getIntValue("isValid") == 1);
        assertEquals("1001 Jinxiu Road", call(h -> HttpApis.getCommuteRemind(app, h)).getJSONObject("data").getString("homeAddress"));
    }

    @Test
    public void lockedCommuteReminderStaysLockedWhenItsSettingsArrive() throws Exception {
        // Switches the first seeded account's commute reminder on; put returns the old value,
        // which is kept for the restore.
        JSONObject saved = Standins.backend().seed.getJSONArray("accounts").getJSONObject(0).getJSONObject("commuteRemind");
        Object wasValid = saved.put("isValid", 1);
        JSONObject car = UserInfo.getCurrentVehicleInfo();
        // The car's function list is looked up under VIN, active status and relation joined into
        // one string.
        JSONArray funcs = (JSONArray) UserFunctionList.vehiclesFunListMap.get(car.getString("vin") + car.getIntValue("activeStatus") + car.getIntValue("relation"));
        // The car's function list shows the commute reminder dimmed (server permisson 2).
        funcs.add(0, new JSONObject().fluentPut("funcCode", "6_2").fluentPut("permisson", 2));
        try {
            MycommuteRemindActivity commute = open(MycommuteRemindActivity.class, new Intent(app, MycommuteRemindActivity.class));
            // Waits for the checkbox to show checked from the server; the address and time fields
            // must then be disabled.
            until(() -> icon(commute, R.id.commute_check_iv) == R.mipmap.check_box_checked);
            assertFalse(commute.findViewById(R.id.home_address_tx).isEnabled());
            assertFalse(commute.findViewById(R.id.toCompany_time_tx).isEnabled());
        } finally {
            // The seed and the function list are shared with other tests, so both are put back
            // even when an assertion fails.
            funcs.remove(0);
            saved.put("isValid", wasValid);
        }
    }

    @Test
    public void commuteSwitchTappedBeforeTheSettingsArriveKeepsTheScreen() throws Exception {
        // The screen is only created, not started or resumed, so the switch is tapped before the
        // settings arrive; the screen must still replace its initial 首页地址 text later.
        MycommuteRemindActivity commute = Robolectric.buildActivity(MycommuteRemindActivity.class).create().get();
        click(commute, R.id.commute_check_iv);
        until(() -> !"首页地址".equals(text(commute, R.id.home_address_tx)));
    }

    @Test
    public void commutePushShowsTheRouteAndAsksForAMapApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Origin and destination come as latitude,longitude strings.
        Intent fromPush = new Intent(app, BaiducommuteRemindNewsActivity.class)
                .putExtra("origin", "31.2304,121.4737").putExtra("destination", "31.2397,121.4998");
        BaiducommuteRemindNewsActivity route = open(BaiducommuteRemindNewsActivity.class, fromPush);
        // The distance text fills once the route arrives.
        until(() -> !text(route, R.id.distance_tv1).isEmpty());
        click(route, R.id.go_guide_Rel);
        // Tapping the guide row shows a dialog, which is dismissed with 我知道了 (got it).
        choose("我知道了");
    }

    @Test
    public void locateTappedBeforeTheFirstFixKeepsTheMap() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clears any fix an earlier test left in the static field, so the locate tap comes before
        // the first fix and must leave it null.
        BaiduMapAddressActivity.latLng = null;
        BaiduMapAddressActivity map = open(BaiduMapAddressActivity.class, new Intent(app, BaiduMapAddressActivity.class).putExtra("title", "家"));
        click(map, R.id.my_coordinates);
        assertNull(BaiduMapAddressActivity.latLng);
    }

    @Test
    public void routeRowTappedBeforeTheRouteArrivesKeepsTheScreen() throws Exception {
        Intent fromPush = new Intent(app, BaiducommuteRemindNewsActivity.class)
                .putExtra("origin", "31.2304,121.4737").putExtra("destination", "31.2397,121.4998");
        // The screen is only created, so the route row is tapped before the route arrives; the
        // route must still load afterwards.
        BaiducommuteRemindNewsActivity route = Robolectric.buildActivity(BaiducommuteRemindNewsActivity.class, fromPush).create().get();
        click(route, R.id.line_lin2);
        until(() -> !text(route, R.id.distance_tv1).isEmpty());
    }
}
