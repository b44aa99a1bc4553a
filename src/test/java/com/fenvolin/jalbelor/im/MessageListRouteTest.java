/*
 * Sets up a local BackendServer and ImServer with a seller, two buyers and a group. The buyers
 * send messages through ImPeer clients before the seller logs in. The test then opens the message
 * list by its route and reads the visible RecyclerView rows as "name|last message|unread". It
 * checks that the offline messages appear, that a new message updates its row's preview and count,
 * and that tapping a row starts that buyer's chat. The peers close through try-with-resources, and
 * both servers stop in finally.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.session.ImPeer;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.router.KDRouter;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.qualator.framework.page.FragmentPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import imserver.ImServer;

/**
 * The message list opened by its route: each buyer's chat and the group are a row with name, last
 * message and unread count, the rows follow new messages, and a tap opens that chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class MessageListRouteTest {

    /**
     * Uid of the first buyer; the group membership and the tap check both use it.
     */
    private static final long BUYER_1 = 70001L;
    /**
     * Group id, created on the IM server and on the backend so that its messages and its details
     * both resolve.
     */
    private static final long GROUP = 880001L;

    @Test
    public void routeListsEveryConversationAndTapOpensTheChat() throws Exception {
        // Port 0 lets the system choose a free port.
        BackendServer backend = new BackendServer().start(0).install();
        ImServer server = new ImServer();
        server.setBackend(backend);
        server.start(0);
        server.addUser(BundleHost.SELLER_ID, BundleHost.SELLER_UID, "卖家");
        server.addUser("buyer-1", BUYER_1, "买家甲");
        server.addUser("buyer-2", 70002L, "买家乙");
        server.createGroup(GROUP, BundleHost.SELLER_UID, BUYER_1);
        backend.createGroup(GROUP, "老顾客群", BundleHost.SELLER_UID, Arrays.asList(BUYER_1));
        // Each peer connects to the port the IM server chose and is closed when the block ends,
        // before finally stops the servers.
        try (ImPeer one = new ImPeer(server.getPort()); ImPeer two = new ImPeer(server.getPort())) {
            ImClientHarness.startClient(server);
            Application app = BundleHost.start();
            BundleHost.keepSellerAccount();
            // the host signs gateway calls with the seller (the group's details are fetched so)
            ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(BundleHost.SELLER_UID));
            // the buyers write before the seller signs in; the sign-in brings their messages
            one.login("buyer-1");
            two.login("buyer-2");
            one.sendText(BundleHost.SELLER_UID, 1, "在吗");
            // The second buyer sends two texts, so its expected row shows the later one with an
            // unread count of 2.
            two.sendText(BundleHost.SELLER_UID, 2, "发货了吗");
            two.sendText(BundleHost.SELLER_UID, 3, "急");
            // The group row shows the sender's name and the text joined by a colon, with one
            // unread.
            one.sendGroupText(GROUP, 4, "大家好");
            // Must return true; the messages sent above reach the client with this sign-in.
            assertTrue(BundleHost.loginSeller(app));

            KDRouter.activity(IMBundle.PAGE_MESSAGE_LIST).action(app);
            // The route only starts an intent, so the list screen is built from that intent by
            // hand.
            FragmentPageActivity activity = Robolectric.buildActivity(FragmentPageActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            RecyclerView list = activity.findViewById(R.id.im_id_listview);
            List<String> rows = new ArrayList<>();
            List<String> all = Arrays.asList("买家甲|在吗|1", "买家乙|急|2", "老顾客群|买家甲:大家好|1");
            // The waitFor result is ignored; the assertion that follows repeats the check and
            // prints the rows when it fails.
            BundleHost.waitFor(() -> rows(list, rows).containsAll(all));
            assertTrue(rows.toString(), rows.containsAll(all));

            // A new text from the first buyer must replace its preview and raise its unread count
            // from 1 to 2.
            one.sendText(BundleHost.SELLER_UID, 5, "还在吗");
            BundleHost.waitFor(() -> rows(list, rows).contains("买家甲|还在吗|2"));
            assertTrue(rows.toString(), rows.contains("买家甲|还在吗|2"));

            // The row must be on screen, because only attached children are searched.
            row(list, "买家甲").performClick();
            Intent chat = shadowOf(app).getNextStartedActivity();
            assertEquals(BUYER_1, chat.getLongExtra("key_to_userid", 0));
            // The intent is resolved through the package manager to the chat activity, instead of
            // being read from the component it names.
            assertEquals(IMChatActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        } finally {
            server.stop();
            backend.stop();
        }
    }

    /** Fills rows with each conversation row shown, as "name|last message|unread count". */
    private static List<String> rows(RecyclerView list, List<String> rows) {
        // Clears and refills the given list on each call, so each waitFor poll sees a fresh
        // snapshot. Only children tagged with im_id_contact_view count.
        rows.clear();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTag(R.id.im_id_contact_view) != null) {
                rows.add(text(row, R.id.contactNameIV) + "|" + text(row, R.id.contentTV) + "|"
                        + text(row, R.id.unreadCountTV));
            }
        }
        return rows;
    }

    /**
     * Returns the first attached child whose name text equals name. Children without a name view
     * read as "" and so never match.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.contactNameIV).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        // Missing views read as "", so rows with absent parts still form a key.
        TextView view = row.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
