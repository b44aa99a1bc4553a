/*
 * Checks the work-report screens: the licence and edition gate on the hub, and the work-time,
 * workload and performance tables filled from the backend. Rows come from messages and orders
 * recorded through the backend before a screen is built or reloaded. One test holds the backend's
 * private store lock to keep a load unanswered while a tab is switched, so the table must show the
 * range picked last. Date labels are compared with LocalDate.now() and always end yesterday.
 */
package com.fenvolin.lib.im.ui.worktable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase;
import com.fenvolin.lib.im.ui.worktable.workload.WorkTableWorkloadActivity;
import com.fenvolin.lib.im.ui.worktable.workperformance.WorkTableWorkPerformanceActivity;
import com.fenvolin.lib.im.ui.worktable.worktime.WorkTableWorkTimeActivity;
import com.jalnelix.android.lib.client.core.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * Job 7: the work report hub as the host opens it, behind its licence and the shop edition, and the
 * workload table filled from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTableScreensTest extends ToolScreenTestBase {

    @Test
    public void reportsNeedTheLicenceAndTheMallEdition() throws Exception {
        // Without the work-report licence the hub shows the unlicensed view.
        WorkTableListActivity locked = Robolectric.buildActivity(WorkTableListActivity.class).setup().get();
        assertTrue(visible(locked.findViewById(R.id.un_license_view)));

        grantLicence("im_setting_workReport", () -> LicenseHelper.instance.checkAccountWorkReportLicense());
        WorkTableListActivity hub = Robolectric.buildActivity(WorkTableListActivity.class).setup().get();
        assertFalse(visible(hub.findViewById(R.id.un_license_view)));
        // On edition 0 the first item shows the upsell dialog and must not start any activity.
        setMallStatus(0);
        hub.findViewById(R.id.imWorkTableListItem0).performClick();
        assertTrue("upsell dialog", dialogShown());
        assertNull(shadowOf(hub).getNextStartedActivity());

        setMallStatus(1);
        hub.findViewById(R.id.imWorkTableListItem0).performClick();
        Intent next = startedBy(hub);
        // On edition 1 the first item opens the work-time report.
        assertEquals(WorkTableWorkTimeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void workloadTableListsEveryAccountOfTheShop() throws Exception {
        // Yesterday falls inside the default range, so this exchange is counted on first load.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        backend.recordMessage(CUSTOMER, AGENT, 0, yesterday, 0, 0, "在吗", "");
        backend.recordMessage(AGENT, CUSTOMER, 0, yesterday + 1000, 0, 0, "在的", "");

        WorkTableWorkloadActivity screen = Robolectric.buildActivity(WorkTableWorkloadActivity.class).setup().get();
        RecyclerView table = screen.findViewById(R.id.imWorkTableRecyclerView);
        // The test waits for exactly two rows, one per account.
        assertTrue("one row per account", waitFor(() -> table.getAdapter() != null && table.getAdapter().getItemCount() == 2));
        TextView date = screen.findViewById(R.id.imWorkTableDateTV);
        assertTrue(date.getText().toString().startsWith("数据统计日期"));
    }

    @Test
    public void aTabPickedWhileLoadingShowsItsOwnRange() throws Exception {
        // Three days ago lies outside the yesterday range but inside the 7-day range, so the
        // agent's count only appears for the 7-day tab.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L;
        backend.recordMessage(CUSTOMER, AGENT, 0, threeDaysAgo, 0, 0, "在吗", "");

        // 服务端暂不答复：昨天的数据还在请求中时切到近7天
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(backend);
        final WorkTableWorkloadActivity screen;
        // Building the screen inside the lock sends the first load while the server cannot answer
        // it.
        synchronized (store) {
            screen = Robolectric.buildActivity(WorkTableWorkloadActivity.class).setup().get();
        }
        // Sleeps in 20 ms steps while the loopback client still reports running calls, at most 500
        // steps, about 10 seconds.
        for (int i = 0; i < 500 && Loopback.client().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        // Still under the lock, the looper is idled and the 7-day tab clicked, so the tab change
        // happens while the first answer is held back.
        synchronized (store) {
            idle();
            screen.findViewById(R.id.imWorkTableTabRL1).performClick();
        }
        // A received-message count of "1" for the agent means the 7-day figures, not the yesterday
        // ones, ended up on screen.
        assertTrue("the 7-day figures", waitFor(() -> screen.getContentDataList().stream().anyMatch(
                row -> String.valueOf(AGENT).equals(row.ccUserId) && "1".equals(row.recvMessageCount))));
    }

    @Test
    public void comingBackFromTheReportSettingsReloadsTheTable() throws Exception {
        // The controller is kept so the test can pause and resume the screen later.
        ActivityController<WorkTableWorkPerformanceActivity> controller =
                Robolectric.buildActivity(WorkTableWorkPerformanceActivity.class).setup();
        WorkTableWorkPerformanceActivity screen = controller.get();
        assertTrue(waitFor(() -> screen.getContentDataList().size() == 2));

        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        backend.recordMessage(CUSTOMER, AGENT, 0, yesterday, 0, 0, "在吗", "");
        // The new message and order are dated yesterday, so a reload of the default range counts
        // them.
        backend.addOrder("o1", CUSTOMER, SHOP, "i1", 1000, 1, yesterday + 1000);
        screen.findViewById(R.id.setting_rule_tv).performClick();
        // Opening the rule settings and then pausing and resuming stands for returning from them.
        // The reload must show a sales-order count of "1".
        controller.pause().resume();
        assertTrue("the new figures", waitFor(() -> screen.getContentDataList().stream().anyMatch(
                row -> String.valueOf(AGENT).equals(row.ccUserId) && "1".equals(row.salesOrderCount))));
    }

    @Test
    public void theSevenAndThirtyDayTabsCoverSevenAndThirtyDays() {
        // Maps each tab to its length in days.
        Map<Integer, Integer> days = Map.of(R.id.imWorkTableTabRL1, 7, R.id.imWorkTableTabRL2, 30);
        for (Class<? extends Activity> type : List.of(WorkTableWorkTimeActivity.class,
                WorkTableWorkloadActivity.class, WorkTableWorkPerformanceActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            days.forEach((tab, count) -> {
                screen.findViewById(tab).performClick();
                TextView date = screen.findViewById(R.id.imWorkTableDateTV);
                // Each tab must label a range that ends yesterday. With today as day D, the 7-day
                // tab reads D-7 至 D-1 and the 30-day tab reads D-30 至 D-1, and the failure message
                // names the screen class.
                assertEquals(type.getSimpleName(), "数据统计日期: " + LocalDate.now().minusDays(count) + "至"
                        + LocalDate.now().minusDays(1), date.getText().toString());
            });
        }
    }
}
