/*
 * Checks the shop owner's view of sub-account chats and the offline message pool against the test
 * backend. Before each test one customer message to the agent is recorded, so every screen has at
 * least that row. The sub-account tests grant the view-sub-message licence, start page type 264
 * through IMInnerActivityManager, and build the started intent as an activity. The pool tests add
 * more customers with poolCustomers and check takeover, paging and long-press.
 */
package com.fenvolin.lib.im.ui.subaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the shop owner follows a sub-account's chats (type 264) and takes over a customer from
 * the offline message pool.
 */
@RunWith(RobolectricTestRunner.class)
public class SubAccountScreensTest extends ToolScreenTestBase {

    @Before
    public void customerWroteToTheOfflineAgent() {
        // The message is dated one second in the past, and later pool customers are older still.
        backend.recordMessage(CUSTOMER, AGENT, 0, System.currentTimeMillis() - 1000, 1, 1, "请问什么时候发货", "");
    }

    @Test
    public void subAccountChatsOpenTheReadOnlyChat() throws Exception {
        grantLicence("im_viewSubMessage", () -> LicenseHelper.instance.checkAccountViewSubMessageLicense());
        // Starting through IMInnerActivityManager means the captured intent carries whatever
        // extras the manager sets for type 264.
        IMInnerActivityManager.startActivity(app, 264);
        Intent intent = shadowOf(app).getNextStartedActivity();
        IMInnerBussinessActivity page = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.im_subaccount_recycler_view);
        assertTrue("the agent's chat listed", waitFor(() -> rows.getChildCount() > 0));
        // The first row shows the customer's message text.
        assertEquals("请问什么时候发货", ((TextView) rows.getChildAt(0).findViewById(R.id.contentTV)).getText().toString());
        // Tapping the row must open the chat for the customer, with the agent passed as
        // key_sub_user_id, so the owner reads the chat on the agent's behalf.
        rows.getChildAt(0).performClick();
        Intent chat = startedBy(page);
        assertEquals(IMUtils.ActionUtil.getStartChatAction(page), chat.getAction());
        assertEquals(CUSTOMER, chat.getLongExtra("key_to_userid", 0));
        assertEquals(AGENT, chat.getLongExtra("key_sub_user_id", 0));
    }

    @Test
    public void takingOverACustomerOpensTheChatAndClosesThePool() throws Exception {
        OfflineMsgActivity pool = Robolectric.buildActivity(OfflineMsgActivity.class).setup().get();
        RecyclerView rows = pool.findViewById(R.id.im_id_sub_account_recycler_view);
        assertTrue("offline customer listed", waitFor(() -> rows.getChildCount() > 0));
        // The reception button on the row takes the customer over. It must open the chat with that
        // customer and finish the pool.
        rows.getChildAt(0).findViewById(R.id.im_id_sub_account_offline_reception_tv).performClick();
        Intent chat = startedBy(pool);
        assertEquals(IMUtils.ActionUtil.getStartChatAction(pool), chat.getAction());
        assertEquals(CUSTOMER, chat.getLongExtra("key_to_userid", 0));
        assertTrue(pool.isFinishing());
    }

    @Test
    public void aFailedLoadStopsTheSubAccountChatsSpinner() throws Exception {
        grantLicence("im_viewSubMessage", () -> LicenseHelper.instance.checkAccountViewSubMessageLicense());
        IMInnerActivityManager.startActivity(app, 264);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The backend stops after the intent is captured and before the page is built, so the
        // page's first load fails and the spinner must still stop.
        backend.stop();
        IMInnerBussinessActivity page = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = page.findViewById(R.id.im_subaccount_refresh_layout);
        assertTrue("spinner stopped", waitFor(() -> !refresh.isRefreshing()));
    }

    @Test
    public void thePoolLoadsEveryPage() throws Exception {
        // 45 added customers plus the one from the @Before method make 46 rows.
        poolCustomers(45);
        OfflineMsgActivity pool = Robolectric.buildActivity(OfflineMsgActivity.class).setup().get();
        RecyclerView rows = pool.findViewById(R.id.im_id_sub_account_recycler_view);
        // The expected counts grow 20, 40, 46. Scrolling to the last loaded row is what asks for
        // the next page.
        for (int count : new int[] {20, 40, 46}) {
            assertTrue(count + " rows", waitFor(() -> rows.getAdapter().getItemCount() == count));
            rows.scrollToPosition(count - 1);
        }
    }

    @Test
    public void longPressingARowFurtherDownOpensItsMenu() throws Exception {
        // 15 customers plus the @Before one give 16 rows. Position 15 is the last row, so the list
        // is scrolled until its view holder exists before the long-press.
        poolCustomers(15);
        OfflineMsgActivity pool = Robolectric.buildActivity(OfflineMsgActivity.class).setup().get();
        RecyclerView rows = pool.findViewById(R.id.im_id_sub_account_recycler_view);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 16));
        rows.scrollToPosition(15);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(15) != null));
        rows.findViewHolderForAdapterPosition(15).itemView
                .findViewById(R.id.im_id_sub_account_offline_root_container).performLongClick();
        assertNotNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /**
     * Each customer gets its own id from 8000 upward and a message one second older than the one
     * before: now-2000, now-3000, and so on.
     */
    private void poolCustomers(int count) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            backend.recordMessage(8000L + i, AGENT, 0, now - 2000 - i * 1000L, 1, 1, "在吗", "");
        }
    }
}
