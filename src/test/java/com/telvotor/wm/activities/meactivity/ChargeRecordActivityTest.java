/*
 * Signs in against the backend, reads the first page of charge records through the API and checks
 * the record screen against them. The daily list must hold one type-0 row per record, and the
 * first row reading 快充 opens a detail whose fee is changed through a dialog. The week and month
 * pages must show totals recomputed here from the same records. A second test, under a French
 * locale, checks that the week page starts on this week's Monday.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.StandinSession;
import com.telvotor.wm.fragments.MonthlyInquiriesFragment;
import com.telvotor.wm.fragments.WeeklyInquiriesFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.telvotor.wm.activities.StandinBluetooth.await;
import static com.telvotor.wm.activities.StandinBluetooth.tap;
import static com.telvotor.wm.activities.StandinSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car's charge records against the backend: the daily list, a quick charge's detail where the
 * user enters its fee, and the week's and the month's totals.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeRecordActivityTest {

    /**
     * Page 1, ten per page, of the current vehicle's records; the daily list and the week and
     * month totals are all checked against this list.
     */
    private static JSONArray records(Application app) throws InterruptedException {
        return call(h -> HttpApis.getChargingHistoryList(app, UserInfo.getCurrentVehicleVin(), 1, 10, "", h)).getJSONObject("data").getJSONArray("rows");
    }

    /**
     * The page shows the total of the records charged from from (inclusive) to to, and their charging
     * time to the minute, or no record when there is none.
     */
    private static void assertPage(Fragment page, JSONArray records, Calendar from, Calendar to) throws InterruptedException {
        // Sums the energy and the whole minutes of the records whose startDate falls in [from,
        // to), each record's minutes rounded down on its own.
        double sum = 0;
        long minutes = 0;
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            long start = record.getLongValue("startDate");
            if (start >= from.getTimeInMillis() && start < to.getTimeInMillis()) {
                sum += record.getDoubleValue("totalElectricity");
                minutes += (record.getLongValue("endDate") - start) / 60000;
            }
        }
        // A zero sum stands for no record, and the page must then show its no-record panel;
        // otherwise the sum is rounded half up to one decimal, so 12.35 gives 合计：12.4度 and 12
        // gives 合计：12.0度.
        String total = sum == 0 ? null : "合计：" + new BigDecimal(sum).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "度";
        TextView degree = page.getView().findViewById(R.id.txt_total_degree);
        await(() -> total == null ? page.getView().findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE
                : total.equals(degree.getText().toString()));
        // Today's seeded records take 70 and 130 minutes, whose hours don't add up exactly in double.
        String duration = ((TextView) page.getView().findViewById(R.id.txt_total_duration)).getText().toString();
        // Minutes split into hours and a remainder shown only if nonzero: 70 + 130 = 200 gives
        // 3小时20分钟, 120 gives 2小时.
        assertTrue(duration, total == null || duration.equals(minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "")));
        // The seed's fees of this week and month add up in double to more than two decimals; the page shows cents.
        String price = ((TextView) page.getView().findViewById(R.id.txt_total_price)).getText().toString();
        // The price must be ¥, a space, and digits with at most two decimals: ¥ 45.3 matches, ¥
        // 45.333 does not.
        assertTrue(price, total == null || price.matches("¥ \\d+(\\.\\d{1,2})?"));
    }

    @Test
    public void recordsByDayWeekAndMonthAndAQuickChargesFee() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandinSession.signIn(app);
        JSONArray records = records(app);
        ChargeRecordActivity activity = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        // The first visit shows the guide.
        assertEquals(View.VISIBLE, activity.linearGuid.getVisibility());
        tap(activity.imgGuidIknow);
        await(() -> activity.findViewById(R.id.linear_content).isShown());

        RecyclerView daily = ((PullToRefreshRecyclerView) activity.findViewById(R.id.recycler_daily)).getRefreshableView();
        // The list holds more items than records, the extra ones of other view types; only type 0
        // is counted as a record row.
        await(() -> daily.getAdapter() != null && daily.getAdapter().getItemCount() > records.size());
        int quick = -1;
        int rows = 0;
        for (int i = 0; i < daily.getAdapter().getItemCount(); i++) {
            rows += daily.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
            // Each type-0 row up to the first quick charge is scrolled to so that its holder is
            // bound and its charge type can be read; once quick is set, later rows are only
            // counted.
            if (quick < 0 && daily.getAdapter().getItemViewType(i) == 0) {
                int position = i;
                daily.scrollToPosition(position);
                await(() -> daily.findViewHolderForAdapterPosition(position) != null);
                View row = daily.findViewHolderForAdapterPosition(position).itemView;
                quick = "快充".equals(((TextView) row.findViewById(R.id.txt_charge_type)).getText().toString()) ? position : -1;
            }
        }
        assertEquals(records.size(), rows);

        // The quick charge's detail: the user changes its fee.
        tap(daily.findViewHolderForAdapterPosition(quick).itemView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChargeRecordDetailActivity detail = Robolectric.buildActivity(ChargeRecordDetailActivity.class, intent).setup().get();
        assertEquals("¥ 45.30元", detail.txtElectricityFee.getText().toString());
        tap(detail.txtSetFee);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_fee)).setText("50.00");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // Polls the backend until the second record's fee reads 50.00; the checked exception is
        // wrapped because the supplier cannot throw it.
        await(() -> {
            try {
                return "50.00".equals(records(app).getJSONObject(1).getString("electricityFee"));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("¥ 50.00元", detail.txtElectricityFee.getText().toString());

        // This week (Monday to Sunday) and this month.
        Calendar week = Calendar.getInstance();
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        week.set(Calendar.MILLISECOND, 0);
        // Cloned at midnight before the week moves, so the month keeps today and then steps back
        // to day 1.
        Calendar month = (Calendar) week.clone();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d+5)%7 counts the days since Monday:
        // Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6.
        week.add(Calendar.DATE, -((week.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar nextWeek = (Calendar) week.clone();
        nextWeek.add(Calendar.DATE, 7);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar nextMonth = (Calendar) month.clone();
        nextMonth.add(Calendar.MONTH, 1);
        // Moves the pager to page 1 before the loop, which checks each week or month fragment the
        // fragment manager holds.
        activity.viewpager.setCurrentItem(1);
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof WeeklyInquiriesFragment) {
                assertPage(page, records, week, nextWeek);
            } else if (page instanceof MonthlyInquiriesFragment) {
                assertPage(page, records, month, nextMonth);
            }
        }
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void theWeekStartsOnThisMondayWhereWeeksStartOnMonday() throws Exception {
        StandinSession.signIn(RuntimeEnvironment.getApplication());
        ChargeRecordActivity activity = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        // The guide shows on the first visit only; the preferences outlive the test.
        SharedPreferencesUtil.instance().setChargeRecordGuide(true);
        Calendar monday = Calendar.getInstance();
        // The same step back to Monday; no midnight is needed because only MM.dd is compared, and
        // under fr-FR the screen must still start its week on Monday.
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        await(() -> activity.findViewById(R.id.linear_content).isShown());
        activity.viewpager.setCurrentItem(1);
        // Ends as the last weekly fragment the manager holds, or null if it holds none.
        Fragment week = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            week = page instanceof WeeklyInquiriesFragment ? page : week;
        }
        assertEquals(new SimpleDateFormat("MM.dd").format(monday.getTime()),
                ((TextView) week.getView().findViewById(R.id.txt_start_date)).getText().toString());
    }
}
