/*
 * The test binds a second pile on the server through HttpApis before it opens the screen, so the
 * list starts with two rows. row() scrolls the RecyclerView and advances the main looper until the
 * row's holder exists, then returns the requested child view. serverPiles() reads the server's
 * pile list through a blocking call, decoding its data payload, so that renames and unbinds are
 * checked on the server and not only on screen. The chosen pile is checked in
 * SharedPreferencesUtil.
 */
package com.telvotor.wm.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telvotor.wm.activities.StandinBluetooth.await;
import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing two piles against the backend: renaming one whose name is over the editor's 10 characters,
 * choosing it as the current pile, and unbinding it, after which the success screen goes back to the
 * remaining pile.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageChargingPileActivityTest {
    /**
     * Serial of the pile this test binds; it is checked later as the current binding charger.
     */
    private static final String SN = "CP0000000000000000000002";

    /** The view of the row, scrolled into sight once laid out. */
    private static View row(ManageChargingPileActivity activity, int position, int id) {
        RecyclerView list = activity.pullToRefreshListView.getRefreshableView();
        list.scrollToPosition(position);
        // At most 50 steps of 100 ms on the looper's clock, which is 5 s of simulated time. If no
        // holder appears, the lookup on the next line throws.
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static JSONArray serverPiles(Application app) {
        try {
            // The interrupt is rethrown unchecked so that callers need not declare it.
            return JSON.parseArray(HttpApis.decData(call(h -> HttpApis.ChargingPileListAction(app, h)).getString("data")));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void renameChooseAndUnbindAPile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinSession.signIn(app);
        // Code 0 is the server's success. The name "Garage north" has 12 characters, which the
        // rename step relies on.
        assertEquals(0, call(h -> HttpApis.bindChargingPile(app, "Garage north", "020000000003", "1234", SN, "0011223344556677", h)).getIntValue("code"));
        ManageChargingPileActivity activity = Robolectric.buildActivity(ManageChargingPileActivity.class).setup().get();
        // Two rows means the pile just bound plus the one pile already on the account.
        await(() -> activity.pullToRefreshListView.getRefreshableView().getAdapter().getItemCount() == 2);

        // A row shows its name, not its editor, until the user taps to rename it.
        assertFalse(row(activity, 1, R.id.ed_pilename).isShown());
        tap(row(activity, 1, R.id.linear_edit));
        // The 12-character name opens cut to the field's 10.
        await(() -> "Garage nor".equals(((EditText) row(activity, 1, R.id.ed_pilename)).getText().toString()));
        assertFalse(row(activity, 1, R.id.tv_pilename).isShown());
        EditText name = (EditText) row(activity, 1, R.id.ed_pilename);
        // Robolectric tracks the focused view only when told.
        shadowOf(activity).setCurrentFocus(name);
        name.setText("Carport");
        // DONE submits the rename. The upload is asynchronous, so the server's name is awaited
        // rather than read at once.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> "Carport".equals(serverPiles(app).getJSONObject(1).getString("name")));

        // The top-right action is tapped once before and once after the row's state icon, and the
        // current pile is read only after the second tap.
        tap(activity.tvTopRightText);
        tap(row(activity, 1, R.id.iv_state));
        tap(activity.tvTopRightText);
        assertEquals(SN, SharedPreferencesUtil.instance().getCurrentBindingCharger());

        tap(row(activity, 0, R.id.tv_bind));
        // The unbind runs only once the confirm dialog's positive button is pressed.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnBindSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, serverPiles(app).size());

        UnBindSuccessActivity success = Robolectric.buildActivity(UnBindSuccessActivity.class, next).setup().get();
        tap(success.tvIknow);
        await(() -> success.isFinishing());
        // The flag is a static field, so it is read from the class after the success screen
        // finishes.
        assertEquals(true, ManageChargingPileActivity.isNeedRefresh);
    }
}
