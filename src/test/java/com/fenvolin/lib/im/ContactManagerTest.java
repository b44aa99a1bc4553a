/*
 * Runs IMContactManager against the store that ImDbTestSupport sets up for the uid this class
 * supplies. The first test follows a contact from memory into the database and back out after the
 * memory cache is cleared, then covers unknown ids and deletion. The second checks that the unread
 * listener gets the sum over all conversations.
 */
package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest extends ImDbTestSupport {

	@Override
	protected long uid() {
		// The account uid that ImDbTestSupport sets up the store for.
		return 83000L;
	}

	@Test
	public void contactsComeFromMemoryThenDatabase() {
		IMChatContact contact = new IMChatContact(83001L);
		contact.mName = "甲";
		contact.mShopName = "甲店";
		assertTrue(IMContactManager.addOrUpdateContact(contact, 0));
		// The same object stays in memory, so getContact returns it by identity.
		assertSame(contact, IMContactManager.getContact(83001L, 0));

		// clear empties memory only, so the next read must come from the database, including the
		// shop name of the IMChatContact subtype.
		IMContactManager.clear();
		IMContact fromDb = IMContactManager.getContactOnlyFromMemoryAndDb(83001L, 0);
		assertNotNull(fromDb);
		assertEquals("甲", fromDb.mName);
		assertEquals("甲店", ((IMChatContact) fromDb).mShopName);

		// unknown: an empty contact stands in (the server request needs a session)
		assertNull(IMContactManager.getContactOnlyFromMemoryAndDb(83002L, 0));
		// An empty contact with the asked id stands in for an unknown one; with 1 as the second
		// argument, getContact gives an IMChatGroupInfo instead.
		IMContact unknown = IMContactManager.getContact(83002L, 0);
		assertEquals(83002L, unknown.mId);
		assertTrue(IMContactManager.getContact(83003L, 1) instanceof com.fenvolin.lib.im.group.IMChatGroupInfo);

		IMContactManager.deleteContact(Arrays.asList(83001L), 0);
		assertNull(IMContactManager.getContactOnlyFromMemoryAndDb(83001L, 0));
	}

	@Test
	public void unreadChangeReportsTheTotal() {
		// -1 marks that no callback has run yet.
		final AtomicInteger total = new AtomicInteger(-1);
		IMContactManager.IUnreadCountChangeListener listener = new IMContactManager.IUnreadCountChangeListener() {
			@Override
			public void unReadCountChange(int unreadCount) {
				total.set(unreadCount);
			}
		};
		IMContactManager.addUnreadCountChangeListener(listener);
		try {
			IMConversationManager.getConversation(83010L, 0).updateUnreadMsgCount(3);
			IMConversationManager.getConversation(83011L, 0).updateUnreadMsgCount(2);
			// The listener holds 3 + 2 = 5, the total rather than the last change.
			assertEquals(5, total.get());
		} finally {
			// Removed in finally so the listener does not outlive the test.
			IMContactManager.removeUnreadCountChangeListener(listener);
		}
	}
}
