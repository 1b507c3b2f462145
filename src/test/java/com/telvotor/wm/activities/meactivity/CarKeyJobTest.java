/*
 * Drives the car-key sharing screens against the backend, with the owner signed in and the
 * security code set before each test and deleted after it. Each test opens a screen through the
 * MeJobs helpers, follows each started intent with next, and checks the result on the backend
 * through shared(), the keys granted on the fixed VIN. The time-span test lays the pick screen out
 * at 1080x1920 and turns its wheels with slow synthetic drags. It reads what a wheel shows by
 * catching its drawText calls, and compares the labels and the granted key's start and end with
 * what was picked.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.loopview.LoopView;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.SerializableHashMap;
import com.telvotor.wm.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import static com.telvotor.wm.activities.CarJobs.text;
import static com.telvotor.wm.activities.StandinSession.call;
import static com.telvotor.wm.activities.meactivity.MeJobs.choose;
import static com.telvotor.wm.activities.meactivity.MeJobs.click;
import static com.telvotor.wm.activities.meactivity.MeJobs.next;
import static com.telvotor.wm.activities.meactivity.MeJobs.open;
import static com.telvotor.wm.activities.meactivity.MeJobs.signIn;
import static com.telvotor.wm.activities.meactivity.MeJobs.pad;
import static com.telvotor.wm.activities.meactivity.MeJobs.padInDialog;
import static com.telvotor.wm.activities.meactivity.MeJobs.pinCall;
import static com.telvotor.wm.activities.meactivity.MeJobs.row;
import static com.telvotor.wm.activities.meactivity.MeJobs.startedNext;
import static com.telvotor.wm.activities.meactivity.MeJobs.tap;
import static com.telvotor.wm.activities.meactivity.MeJobs.toast;
import static com.telvotor.wm.activities.meactivity.MeJobs.type;
import static com.telvotor.wm.activities.meactivity.MeJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing the car key against the stand-in backend: the owner grants a key to the second
 * account, confirmed with the security code (on the code screen too, which grants only once the
 * code is right), sees it among the authorized users, revokes it (the
 * row then reads 取消), and clears it from the history; a key for a time span is granted with the
 * days, hours and minutes picked on the wheels, as they show them (native graphics: the wheels'
 * rows take the fonts' height).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarKeyJobTest {

    private Application app;

    /**
     * Runs before each test; 135790, set here, is the code every test enters on the pad, and the
     * assertion stops the test at once if the backend refuses it.
     */
    @Before
    public void ownerSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn(app);
        assertTrue(pinCall(h -> HttpApis.setPinCode(app, "135790", false, h)));
    }

    /**
     * Runs after each test whether it passed or not, so the next test's setPinCode starts with no
     * code set; the result of the delete is ignored.
     */
    @After
    public void noPin() throws Exception {
        pinCall(h -> HttpApis.deletePinCode(app, h));
    }

    /**
     * Reads the keys straight from the backend for the same VIN the screens grant on; the tests
     * read index 0 as the key they just granted or revoked.
     */
    private JSONArray shared() throws InterruptedException {
        return call(h -> HttpApis.authorizes(app, "VIN12345678901234", h)).getJSONArray("data");
    }

    /** The owner's car in the list of my cars. */
    private View car(MyCarActivity mine) throws Exception {
        // Row 0 of the my-cars list, whose buttons lead to granting a key and to managing the
        // authorized users.
        return row(mine.findViewById(R.id.rv_main), 0);
    }

    @Test
    public void ownerGrantsALongTermKeyWithTheSecurityCode() throws Exception {
        MyCarActivity mine = open(MyCarActivity.class, new Intent(app, MyCarActivity.class));
        tap(car(mine).findViewById(R.id.addTheUser));
        // The grant screen is started asynchronously, so the test polls for a started intent
        // before following it with next.
        until(() -> startedNext(mine) != null);
        AuthorizeOthersActivity others = next(mine, AuthorizeOthersActivity.class);
        type(others, R.id.wm_number, "13900000000");
        // Three numbers are tried in turn: one with no account is refused at once by toast; the
        // next is refused only after the confirm dialog, with the owner-only message; the third,
        // the second account, goes through.
        assertEquals("该手机号未注册威马账号", toast(() -> click(others, R.id.tv_topRightText)));
        type(others, R.id.wm_number, "13012341234");
        click(others, R.id.tv_topRightText);
        assertEquals("车主只能授权给其他用户", toast(() -> choose("确定")));
        type(others, R.id.wm_number, "13012345678");
        click(others, R.id.tv_topRightText);
        choose("确定");
        ThisAuthorizationUserActivity grant = next(others, ThisAuthorizationUserActivity.class);
        assertEquals("13012345678", text(grant, R.id.number_tx));
        // Long-term is picked, so the button leads to the code pad in a dialog rather than to the
        // time picker.
        click(grant, R.id.long_time_lin);
        click(grant, R.id.bt_loginOut);
        padInDialog("135790");
        until(grant::isFinishing);
        // A granted key ends on the result screen with stateType "0", and the backend then lists
        // the second account's mobile first.
        assertEquals("0", next(grant, AuthorizationForActivity.class).getIntent().getStringExtra("stateType"));
        assertEquals("13012345678", shared().getJSONObject(0).getString("mobile"));
    }

    @Test
    public void keyIsGrantedOnTheCodeScreenOnlyWithTheRightCode() throws Exception {
        // Builds the grant the code screen reads from its extra: type "1" with a window from now
        // to 86400000 ms (24 hours) later, set into SerializableHashMap's private map field by
        // reflection.
        HashMap<String, Object> grant = new HashMap<>();
        grant.put("number", "13012345678");
        grant.put("type", "1");
        grant.put("validStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        grant.put("validEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 86400000L));
        SerializableHashMap extra = new SerializableHashMap();
        Field map = SerializableHashMap.class.getDeclaredField("map");
        map.setAccessible(true);
        map.set(extra, grant);
        // The screen grants on the VIN saved in preferences, which must match the VIN shared()
        // reads.
        SharedPreferencesUtil.instance().setGetVIN("VIN12345678901234");
        VehicleAuthorizationManagementActivity code = open(VehicleAuthorizationManagementActivity.class,
                new Intent(app, VehicleAuthorizationManagementActivity.class).putExtra("AuthorizeData", extra));
        // A wrong code is refused with a toast counting five tries left and the screen stays open;
        // only the right code finishes it.
        assertEquals("安全码不正确，你还可以输入5次", toast(() -> pad(code, "246802")));
        assertFalse(code.isFinishing());
        pad(code, "135790");
        until(code::isFinishing);
        assertEquals("0", next(code, AuthorizationForActivity.class).getIntent().getStringExtra("stateType"));
        assertEquals("13012345678", shared().getJSONObject(0).getString("mobile"));
    }

    @Test
    public void ownerRevokesTheKeyAndClearsTheHistory() throws Exception {
        // Seeds a long-term key (type "0", empty scope) through the API, so the management list
        // has a user to revoke; code 0 means the backend accepted it.
        assertEquals(0, call(h -> HttpApis.authorize(app, "VIN12345678901234", "{\"mobile\":\"13012345678\",\"type\":\"0\",\"scope\":[]}", h)).getIntValue("code"));
        MyCarActivity mine = open(MyCarActivity.class, new Intent(app, MyCarActivity.class));
        tap(car(mine).findViewById(R.id.toView));
        VehicleManagementActivity manage = next(mine, VehicleManagementActivity.class);
        RecyclerView users = manage.findViewById(R.id.recyclerView);
        // Revoking needs both the confirm dialog and the code pad; afterwards the row's status
        // reads 取消, the backend's isValid is "0" and the revoke button is hidden.
        tap(row(users, 0).findViewById(R.id.bu_accountOpenId));
        choose("确定");
        padInDialog("135790");
        until(() -> "取消".equals(((TextView) row(users, 0).findViewById(R.id.au_status)).getText().toString()));
        assertEquals("0", shared().getJSONObject(0).getString("isValid"));
        assertFalse(row(users, 0).findViewById(R.id.bu_accountOpenId).isShown());

        // Later, the revoked key is in the history; its record is deleted.
        VehicleManagementActivity later = open(VehicleManagementActivity.class, new Intent(app, VehicleManagementActivity.class));
        click(later, R.id.tx_history);
        ViewPager pages = later.findViewById(R.id.myviewpager);
        View history = row(pages.getChildAt(1).findViewById(R.id.recyclerView), 0);
        assertEquals("13012345678", ((TextView) history.findViewById(R.id.au_number)).getText().toString());
        assertEquals("删除成功", toast(() -> tap(history.findViewById(R.id.btn_delete))));
        // Once the record is deleted, listAll for the VIN returns an empty data array.
        assertTrue(call(h -> HttpApis.listAll(app, "VIN12345678901234", 1, 10, h)).getJSONArray("data").isEmpty());
    }

    /** Turns the wheel up by rows with a slow drag (no fling), as a finger does, until label shows the new pick. */
    private static void turn(AuthorizationPickActivity pick, int wheel, float rows, int label) throws Exception {
        LoopView view = pick.findViewById(wheel);
        // Re-measures with an unspecified height so the measured height is the wheel's own, its
        // rows at the fonts' height, rather than the height the layout gave it.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // One row is taken as a seventh of that height, so with a measured height of 700 px and
        // rows 2, dy is 200; a negative rows makes dy negative and the finger moves down.
        float dy = view.getMeasuredHeight() / 7f * rows, x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        String before = text(pick, label);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves a second apart on the event clock cover dy in equal steps, and the release
        // comes two seconds after the last move, so the speed at release is low.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Waits for the label to change, which is the sign the wheel has settled on a new item.
        until(() -> !before.equals(text(pick, label)));
    }

    /** Turns the wheel by the fewest rows (down for a negative count) until it shows item, if it does not yet. */
    private static void turnTo(AuthorizationPickActivity pick, int wheel, int item, int label) throws Exception {
        // Takes the difference into -30..29, which assumes a wheel of 60 items that wraps; the +90
        // lifts Java's negative remainders. Showing 0, item 24 gives (24+90)%60-30 = 24 rows up;
        // showing 50, item 24 gives (-26+90)%60-30 = -26, down 26 rather than up 34.
        int rows = ((item - Integer.parseInt(showing(pick, wheel))) % 60 + 90) % 60 - 30;
        if (rows != 0) {
            turn(pick, wheel, rows, label);
        }
    }

    /** The item the wheel draws in its centre band. */
    private static String showing(AuthorizationPickActivity pick, int wheel) {
        View view = pick.findViewById(wheel);
        String[] centre = new String[1];
        float[] off = {Float.MAX_VALUE};
        // Draws the wheel into a throwaway bitmap with a Canvas whose drawText records, of all the
        // texts drawn, the one whose baseline lies nearest the vertical middle; no text is really
        // drawn, and only this drawText overload is caught.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (Math.abs(y - view.getHeight() / 2f) < off[0]) {
                    off[0] = Math.abs(y - view.getHeight() / 2f);
                    centre[0] = text;
                }
            }
        });
        // Null when the wheel drew no text through that overload.
        return centre[0];
    }

    /** The day, hour and minute wheels show days after today, and the labels show what they show. */
    private static void showsAsPicked(AuthorizationPickActivity pick, int[] wheels, int days, int date, int time) {
        // Today plus days must show on the day wheel as M月d日 and in the date label as yyyy.M.d,
        // and the time label must join the hour and minute wheels with a colon.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        assertEquals(new SimpleDateFormat("M月d日").format(day.getTime()), showing(pick, wheels[0]));
        assertEquals(new SimpleDateFormat("yyyy.M.d").format(day.getTime()), text(pick, date));
        assertEquals(showing(pick, wheels[1]) + ":" + showing(pick, wheels[2]), text(pick, time));
    }

    /** The date and time the screen shows, as the server takes them. */
    private static String shown(AuthorizationPickActivity pick, int date, int time) throws Exception {
        // The labels' yyyy.M.d HH:mm is parsed and written back as yyyy-MM-dd HH:mm:ss, with the
        // seconds 00, the form the backend returns in validStartTimeStr and validEndTimeStr.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy.M.d HH:mm").parse(text(pick, date) + " " + text(pick, time)));
    }

    @Test
    public void ownerGrantsAKeyForTheDaysPicked() throws Exception {
        MyCarActivity mine = open(MyCarActivity.class, new Intent(app, MyCarActivity.class));
        tap(car(mine).findViewById(R.id.addTheUser));
        until(() -> startedNext(mine) != null);
        AuthorizeOthersActivity others = next(mine, AuthorizeOthersActivity.class);
        type(others, R.id.wm_number, "13012345678");
        click(others, R.id.tv_topRightText);
        choose("确定");
        ThisAuthorizationUserActivity grant = next(others, ThisAuthorizationUserActivity.class);
        click(grant, R.id.temporary_time_lin);
        click(grant, R.id.bt_loginOut);
        AuthorizationPickActivity pick = next(grant, AuthorizationPickActivity.class);
        // The decor view is laid out at a phone's 1080x1920 so the wheels have a size to be
        // touched and drawn at.
        View root = pick.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // The same hour and minute picked for start and end is too short a key.
        turn(pick, R.id.loopView1, 2, R.id.start_time);
        turn(pick, R.id.loopView4, 2, R.id.end_time);
        assertEquals("临时用户最短可授权10分钟", toast(() -> click(pick, R.id.bt_submit)));

        // A start tomorrow at minute 24, an end in three days at the minute the wheel starts on.
        turn(pick, R.id.loopView_1, 1, R.id.start_years);
        turnTo(pick, R.id.loopView2, 24, R.id.start_time);
        turn(pick, R.id.loopView_3, 3, R.id.end_years);
        showsAsPicked(pick, new int[]{R.id.loopView_1, R.id.loopView1, R.id.loopView2}, 1, R.id.start_years, R.id.start_time);
        showsAsPicked(pick, new int[]{R.id.loopView_3, R.id.loopView4, R.id.loopView5}, 3, R.id.end_years, R.id.end_time);
        assertTrue(text(pick, R.id.start_time).endsWith(":24"));
        // Both values are read from the labels before submitting, so the key stored on the backend
        // must match what the screen showed.
        String start = shown(pick, R.id.start_years, R.id.start_time), end = shown(pick, R.id.end_years, R.id.end_time);
        click(pick, R.id.bt_submit);
        padInDialog("135790");
        until(pick::isFinishing);
        assertEquals("0", next(pick, AuthorizationForActivity.class).getIntent().getStringExtra("stateType"));
        JSONObject key = shared().getJSONObject(0);
        assertEquals("1", key.getString("type"));
        assertEquals(start, key.getString("validStartTimeStr"));
        assertEquals(end, key.getString("validEndTimeStr"));
    }
}
