/*
 * Robolectric tests for customer-service screens, run against the backend set up by
 * ToolScreenTestBase. Before each test a two-message exchange between CUSTOMER and AGENT is
 * recorded, with the agent's reply as the newer message. One test grants the sub-message licence,
 * opens the agent's contact list, taps the customer and builds the history screen from the intent
 * that tap starts. The other opens the transfer screen for CUSTOMER, taps an agent while it is
 * offline, then brings the agent online with agentGoesOnline and repeats on a new screen. Each
 * later screen is built by hand from the recorded intent, since Robolectric only records started
 * activities.
 */
package com.fenvolin.lib.im.ui.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: a sub-account's recent contacts (260) and their read-only history (261), and the
 * transfer screen that chat-panel item 105 opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceScreensTest extends ToolScreenTestBase {

    @Before
    public void agentChatted() {
        // Timestamps 2000 ms and 1000 ms before now make the agent's reply the latest message,
        // which row 0 of the contact list is expected to show.
        long now = System.currentTimeMillis();
        backend.recordMessage(CUSTOMER, AGENT, 0, now - 2000, 1, 1, "能便宜点吗", "");
        backend.recordMessage(AGENT, CUSTOMER, 0, now - 1000, 1, 1, "已经是最低价了", "");
    }

    @Test
    public void agentContactsOpenTheirReadOnlyHistory() throws Exception {
        // The licence must be loaded before the page opens; grantLicence waits until the helper
        // reports it.
        grantLicence("im_viewSubMessage", () -> LicenseHelper.instance.checkAccountViewSubMessageLicense());
        Bundle args = new Bundle();
        args.putLong("key_sub_user_id", AGENT);
        args.putString("key_title", "客服小美的最近联系人");
        Intent intent = new Intent(app, IMInnerBussinessActivity.class)
                .putExtra("inner_ac_show_type", 260).putExtra("inner_ac_extras", args);
        IMInnerBussinessActivity page = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.im_customer_recycler_view);
        // Rows arrive from the backend later, so the test polls for a first child before reading
        // row 0.
        assertTrue("the agent's customer listed", waitFor(() -> rows.getChildCount() > 0));
        assertEquals("已经是最低价了", ((TextView) rows.getChildAt(0).findViewById(R.id.contentTV)).getText().toString());

        rows.getChildAt(0).performClick();
        // The tap only records an intent; that intent is then used to build the history screen.
        Intent history = startedBy(page);
        assertEquals(261, history.getIntExtra("inner_ac_show_type", 0));
        // The history intent names the customer, not the agent, under key_to_userid.
        assertEquals(CUSTOMER, history.getBundleExtra("inner_ac_extras").getLong("key_to_userid"));
        IMInnerBussinessActivity chat = Robolectric.buildActivity(IMInnerBussinessActivity.class, history).setup().get();
        ListView messages = chat.findViewById(R.id.im_customer_listview);
        // Waits for at least 2 items, one per recorded message; the adapter stays null until
        // loading sets it.
        assertTrue("history shown", waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 2));
    }

    @Test
    public void transferRefusesAnOfflineAgentAndHandsOverToAnOnlineOne() throws Exception {
        // Only connect_user is passed: the customer whose conversation is handed over.
        Intent intent = new Intent(app, IMServerSwitchActivity.class).putExtra("connect_user", CUSTOMER);
        IMServerSwitchActivity screen = Robolectric.buildActivity(IMServerSwitchActivity.class, intent).setup().get();
        RecyclerView agents = screen.findViewById(R.id.im_id_custom_service_recycler);
        assertTrue("agents listed", waitFor(() -> agents.getChildCount() > 0));
        agents.getChildAt(0).performClick();
        // While AGENT is offline, tapping the first listed agent shows the offline toast and the
        // screen stays open.
        assertTrue(toastShown("客服离线无法转接"));
        assertFalse(screen.isFinishing());

        agentGoesOnline();
        // A second instance is built from the same intent so the agent list is fetched again after
        // the status change.
        IMServerSwitchActivity again = Robolectric.buildActivity(IMServerSwitchActivity.class, intent).setup().get();
        RecyclerView online = again.findViewById(R.id.im_id_custom_service_recycler);
        assertTrue(waitFor(() -> online.getChildCount() > 0));
        online.getChildAt(0).performClick();
        // A handover shows as the screen finishing with RESULT_OK and convert_success true in its
        // result intent.
        assertTrue("handed over", waitFor(again::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("convert_success", false));
    }

    /**
     * Brings AGENT online by sending the status request while signed in as AGENT, then switches
     * the login back to SHOP. Only onSuccess sets done[0]; errors are not recorded, so anything
     * but success ends in the 10 s wait failing the assertion.
     */
    public static void agentGoesOnline() throws InterruptedException {
        ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(AGENT));
        final boolean[] done = new boolean[1];
        RequestManager.sendThorRequest(HttpRequestFactory.createSetCustomerServiceStatus(1), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertTrue(waitFor(() -> done[0]));
        ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(SHOP));
    }
}
