/*
 * Tests IMConversation and IMConversationManager over the store that ImDbTestSupport sets up, with
 * ME as the account. The tests check that duplicate messages are dropped and that unread counts
 * are mirrored into the stored record. They check that a list of stored records is built into
 * conversations past an odd leading record. They also check that top status and the unread tag
 * change the sort order and the stored flags.
 */
package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.db.dao.ImDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends ImDbTestSupport {

	private static final long ME = 82000L;

	@Override
	protected long uid() {
		return ME;
	}

	@Test
	public void receivedMessagesAreStoredAndCountedAsUnread() {
		long peer = 82001L;
		IMConversation conversation = IMConversationManager.getConversation(peer, 0);
		// The manager returns the same object for the same peer, so later checks see the messages
		// added here.
		assertSame(conversation, IMConversationManager.getConversation(peer, 0));

		IMMessage first = received(peer, ME, 10, 1000);
		IMMessage second = received(peer, ME, 11, 2000);
		// addMessages returns how many it added; both messages are new, so 2.
		assertEquals(2, conversation.addMessages(Arrays.asList(first, second)));
		// the same message again, before and after the UI thread took the first copy
		conversation.addMessage(received(peer, ME, 11, 2000));
		idleMain();
		// The third copy adds 0, so the count below stays at 2.
		assertEquals(0, conversation.addMessage(received(peer, ME, 11, 2000)));

		assertEquals(2, conversation.getMessageCount());
		assertEquals(11, conversation.getLastMsg().mServerMsgID);
		assertEquals(2, conversation.getUnreadCount());
		// The unread count is written to the stored record as well, and both messages are stored.
		assertEquals(2, ImDbManager.findRecord(peer, 0).mUnreadCount);
		assertEquals(2, ImDbManager.queryMessagesInRange(peer, 0, Long.MAX_VALUE, Long.MAX_VALUE, 20).size());

		// clearUnread resets the conversation's count and the stored record together.
		RecentContactCache.clearUnread(peer, 0);
		assertEquals(0, conversation.getUnreadCount());
		assertEquals(0, ImDbManager.findRecord(peer, 0).mUnreadCount);
	}

	@Test
	public void storedConversationsAfterTheNewSpaceRecordAreStillBuilt() {
		long peer = 82004L;
		ChatRecord newSpace = new ChatRecord();
		// A record with this id comes first in the list; the chat record after it must still
		// become a conversation.
		newSpace.message = new RecentContact(7070000000000000000L);
		ChatRecord chat = new ChatRecord();
		chat.message = new RecentContact(peer);
		chat.message.mRcLastMessage = received(peer, ME, 30, 3000);

		IMConversationManager.createConversationFromDb(Arrays.asList(newSpace, chat), 0);

		assertTrue(IMConversationManager.hasConversation(peer));
	}

	@Test
	public void unreadTagAndTopStatusDriveTheListOrder() {
		IMConversation older = IMConversationManager.getConversation(82002L, 0);
		IMConversation newer = IMConversationManager.getConversation(82003L, 0);
		older.addMessage(received(82002L, ME, 20, 1000));
		newer.addMessage(received(82003L, ME, 21, 5000));
		idleMain();

		List<IMConversation> list = new ArrayList<>(Arrays.asList(older, newer));
		IMConversationManager.sort(list);
		// Without top status, newer sorts first.
		assertSame(newer, list.get(0));

		// Top status 1, saved through the cache, moves older to the front and is written to the
		// stored record.
		older.mRecentContact.changeTopStatus(1);
		RecentContactCache.updateRecentContact(older.mRecentContact);
		IMConversationManager.sort(list);
		assertSame(older, list.get(0));
		assertEquals(1, ImDbManager.findRecord(82002L, 0).mTopStatus);

		RecentContactCache.clearUnread(82003L, 0);
		// With its count cleared, the unread tag alone makes the conversation report 1 unread and
		// stores tagUnread; removing the tag stores false.
		RecentContactCache.setUnreadTag(82003L, true);
		assertEquals(1, newer.getUnreadCount());
		assertTrue(ImDbManager.findRecord(82003L, 0).tagUnread);
		RecentContactCache.setUnreadTag(82003L, false);
		assertFalse(ImDbManager.findRecord(82003L, 0).tagUnread);
	}
}
