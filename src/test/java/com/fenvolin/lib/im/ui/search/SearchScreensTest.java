/*
 * Robolectric tests for chat-record search against the backend set up by ToolScreenTestBase. Setup
 * turns on the search switch in IMClientConfManager, creates a group of SHOP and CUSTOMER, and
 * records one group message plus three single-chat messages, two of which contain the search word;
 * teardown turns the switch off again. searchCoats opens the search page through
 * IMInnerActivityManager, types the word and waits for the record section. Each test taps a row,
 * takes the intent it starts and builds the next screen from it, ending in chatShowsTheHit, which
 * polls the chat fragment's list for the hit's server message id. Two more tests cover
 * case-insensitive word marking and the record category page.
 */
package com.fenvolin.lib.im.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Job 2: global search (type 257) finds chat records on the server, a conversation's hits open
 * their own list, and a hit opens the single or group chat at that message.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends ToolScreenTestBase {
    private static final long GROUP = 9001L;
    /**
     * Set by searchCoats; the tests that read these fields call it first.
     */
    private IMInnerBussinessActivity page;
    private LinearLayout msgSection;

    @Before
    public void recordChat() {
        // A static switch, so teardown resets it to 0 to keep it from carrying into other tests.
        IMClientConfManager.EnterConfig.openSearchMsg = 1;
        long now = System.currentTimeMillis();
        backend.createGroup(GROUP, "老客户群", SHOP, Collections.singletonList(CUSTOMER));
        // Hits for the word: the single chat with CUSTOMER has two (the messages 3000 ms and 2000
        // ms old), the group has one, and the last message has none.
        backend.recordMessage(CUSTOMER, 0, GROUP, now - 4000, 1, 1, "群里谁买了外套", "");
        backend.recordMessage(CUSTOMER, SHOP, 0, now - 3000, 1, 1, "这件外套还有货吗", "");
        backend.recordMessage(SHOP, CUSTOMER, 0, now - 2000, 1, 1, "外套有货，今天发", "");
        backend.recordMessage(CUSTOMER, SHOP, 0, now - 1000, 1, 1, "好的谢谢", "");
    }

    @After
    public void searchOff() {
        IMClientConfManager.EnterConfig.openSearchMsg = 0;
    }

    /** The search page (type 257) with 外套 typed in, once its chat records are shown. */
    private void searchCoats() throws Exception {
        // startActivity only records the intent under Robolectric, so the intent is taken from the
        // app's shadow and used to build the page by hand.
        IMInnerActivityManager.startActivity(app, 257);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(257, intent.getIntExtra("inner_ac_show_type", 0));
        page = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.im_id_search_top_bar_et)).setText("外套");
        msgSection = page.findViewById(R.id.im_id_search_main_msg_ll);
        // Child 2 must also be visible because the tests tap children 1 and 2 of the section.
        assertTrue("chat records shown", waitFor(() -> visible(msgSection) && visible(msgSection.getChildAt(2))));
    }

    /** Opens the chat the hit's intent names and waits until it shows the hit. */
    private void chatShowsTheHit(Intent chat, String text) throws Exception {
        // Defaults to 0 when the intent carries no search message id.
        long hit = chat.getLongExtra("key_search_msg_id", 0);
        // The hit's intent holds the chat action, so the class is set on it before the activity is
        // built.
        IMChatActivity screen = Robolectric.buildActivity(IMChatActivity.class, chat.setClass(app, IMChatActivity.class)).setup().get();
        // Takes the first fragment the chat activity adds as the chat fragment.
        ChatFragment fragment = (ChatFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue("the chat shows the hit", waitFor(() -> {
            ListAdapter rows = fragment.getListView().getAdapter();
            // Rows that are not IMMessage are skipped, and the first row with the hit's server id
            // decides the result by its body text alone.
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof IMMessage && ((IMMessage) rows.getItem(i)).mServerMsgID == hit) {
                    return text.equals(((IMMessage) rows.getItem(i)).getMsgBodyData());
                }
            }
            return false;
        }));
    }

    @Test
    public void chatRecordHitsOpenTheConversationListThenTheChatAtTheMessage() throws Exception {
        searchCoats();

        // one conversation with two hits: the tap opens that conversation's hits
        msgSection.getChildAt(1).performClick();
        Intent details = startedBy(page);
        assertEquals(IMSearchMsgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("search_count", 0));

        IMSearchMsgDetailsActivity list = Robolectric.buildActivity(IMSearchMsgDetailsActivity.class, details).setup().get();
        RecyclerView rows = list.findViewById(R.id.im_id_search_recycler_view);
        assertTrue("hits listed", waitFor(() -> rows.getChildCount() >= 3));
        // Needs at least three children before tapping child 1, the row expected to hold the hit
        // checked in the chat below.
        rows.getChildAt(1).performClick();
        Intent chat = startedBy(list);
        // The hit opens through the chat action with the customer as the peer.
        assertEquals(IMUtils.ActionUtil.getStartChatAction(list), chat.getAction());
        assertEquals(CUSTOMER, chat.getLongExtra("key_to_userid", 0));
        chatShowsTheHit(chat, "这件外套还有货吗");
    }

    @Test
    public void aGroupHitOpensTheGroupChatAtTheMessage() throws Exception {
        searchCoats();
        // Child 2 is the group conversation; its intent is expected to carry key_chat_type 1 and
        // the group id as key_to_userid.
        msgSection.getChildAt(2).performClick();
        Intent chat = startedBy(page);
        assertEquals(1, chat.getIntExtra("key_chat_type", 0));
        assertEquals(GROUP, chat.getLongExtra("key_to_userid", 0));
        chatShowsTheHit(chat, "群里谁买了外套");
    }

    @Test
    public void theKeyIsMarkedInAHitIgnoringCase() {
        // One match for "coat" in "Coat 外套" shows that findWord ignores case.
        assertEquals(1, IMSearchManager.findWord("Coat 外套", "coat").size());
    }

    @Test
    public void chatRecordCategoryPagesServerResults() throws Exception {
        Intent intent = new Intent(app, IMSearchResultActivity.class)
                .putExtra("search_key", "谢谢").putExtra("search_type", 2);
        IMSearchResultActivity page = Robolectric.buildActivity(IMSearchResultActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.im_id_search_recycler_view);
        // The wait needs at least two adapter items before the empty view is checked to be hidden.
        assertTrue("one conversation found", waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2));
        assertTrue(!visible(page.findViewById(R.id.im_id_search_empty_rly)));
    }
}
