package com.fenvolin.lib.im.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.R;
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

/**
 * Job 2: global search (type 257) finds chat records on the server, a conversation's hits open
 * their own list, and a hit opens the chat at that message.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends ToolScreenTestBase {

    @Before
    public void recordChat() {
        IMClientConfManager.EnterConfig.openSearchMsg = 1;
        long now = System.currentTimeMillis();
        backend.recordMessage(CUSTOMER, SHOP, 0, now - 3000, 0, 0, "这件外套还有货吗", "");
        backend.recordMessage(SHOP, CUSTOMER, 0, now - 2000, 0, 0, "外套有货，今天发", "");
        backend.recordMessage(CUSTOMER, SHOP, 0, now - 1000, 0, 0, "好的谢谢", "");
    }

    @After
    public void searchOff() {
        IMClientConfManager.EnterConfig.openSearchMsg = 0;
    }

    @Test
    public void chatRecordHitsOpenTheConversationListThenTheChatAtTheMessage() throws Exception {
        IMInnerActivityManager.startActivity(app, 257);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(257, intent.getIntExtra("inner_ac_show_type", 0));
        IMInnerBussinessActivity page = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.im_id_search_top_bar_et)).setText("外套");
        LinearLayout msgSection = page.findViewById(R.id.im_id_search_main_msg_ll);
        assertTrue("chat records shown", waitFor(() -> visible(msgSection) && visible(msgSection.getChildAt(1))));

        // one conversation with two hits: the tap opens that conversation's hits
        msgSection.getChildAt(1).performClick();
        Intent details = startedBy(page);
        assertEquals(IMSearchMsgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("search_count", 0));

        IMSearchMsgDetailsActivity list = Robolectric.buildActivity(IMSearchMsgDetailsActivity.class, details).setup().get();
        RecyclerView rows = list.findViewById(R.id.im_id_search_recycler_view);
        assertTrue("hits listed", waitFor(() -> rows.getChildCount() >= 3));
        rows.getChildAt(1).performClick();
        Intent chat = startedBy(list);
        assertEquals(IMUtils.ActionUtil.getStartChatAction(list), chat.getAction());
        assertEquals(CUSTOMER, chat.getLongExtra("key_to_userid", 0));
        assertNotEquals(0L, chat.getLongExtra("key_search_msg_id", 0));
    }

    @Test
    public void chatRecordCategoryPagesServerResults() throws Exception {
        Intent intent = new Intent(app, IMSearchResultActivity.class)
                .putExtra("search_key", "谢谢").putExtra("search_type", 2);
        IMSearchResultActivity page = Robolectric.buildActivity(IMSearchResultActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.im_id_search_recycler_view);
        assertTrue("one conversation found", waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2));
        assertTrue(!visible(page.findViewById(R.id.im_id_search_empty_rly)));
    }
}
