/*
 * Saves one-message sessions for peers 87001..87025 with rising times and alternating unread
 * counts, then loads them into conversations through RecentContactLoader. Each call passes the
 * keys of conversations already in memory, so the second page continues where the first stopped. A
 * second test hands a received message to ReceiveChatMsgListener2 with only the sub-account entry
 * registered, and expects that message on the entry's recent contact.
 */
package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.request.handler.listener.ReceiveChatMsgListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

/**
 * The stored recent-contact list is paged into conversations 20 at a time; the sessions already
 * in memory are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactLoaderTest extends ImDbTestSupport {

	private static final long ME = 87000L;

	@Override
	protected long uid() {
		return ME;
	}

	@Test
	public void storedContactsLoadPageByPage() throws Exception {
		for (int i = 1; i <= 25; i++) {
			long peer = 87000L + i;
			IMMessage last = received(peer, ME, i, 1000L * i);
			RecentContact rc = new RecentContact(peer, last.mMsgID);
			// i % 2 gives odd peers one unread message; peer 87001 gets 1, which is checked after
			// the second page.
			rc.mUnreadCount = i % 2;
			ImDbManager.saveMessages(Arrays.asList(last), Arrays.asList(rc));
		}
		assertEquals(25, ImDbManager.countByType(0));

		loadPage();
		assertEquals(20, IMConversationManager.getAllConversation().size());
		// Newest first means peers 87006..87025 are loaded, so 87005 is still missing and more
		// remain.
		assertTrue(RecentContactLoader.getInstance().hasMoreConversationsOfType(0));
		// the newest 20 came first
		assertTrue(IMConversationManager.hasConversation(87025L));
		assertFalse(IMConversationManager.hasConversation(87005L));

		loadPage();
		assertEquals(25, IMConversationManager.getAllConversation().size());
		// The last five fill the set to 25, and the loader reports nothing further for chat type
		// 0.
		assertFalse(RecentContactLoader.getInstance().hasMoreConversationsOfType(0));
		assertEquals(1, IMConversationManager.getConversation(87001L, 0).getUnreadCount());
	}

	@Test
	public void firstSubAccountMessageBecomesTheEntrysLastMessage() {
		long entry = IMConstants.CHAT_CONTACT_SUBACCOUNT_USER;
		// The entry contact exists only in memory; no database row is written for it.
		IMContactManager.addOrUpdateContactOnlyInMemory(entry, new IMChatContact(entry));
		IMMessage first = received(87100L, ME, 1, 1000L);
		new ReceiveChatMsgListener2().saveMessage(87100L, 0, first, 0, 0, true);
		assertSame(first, RecentContactCache.getRecentContact(entry).getLastMessage());
	}

	private void loadPage() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The key set is rebuilt from memory on each call, which is how the second page skips the
		// 20 conversations loaded by the first.
		RecentContactLoader.loadConversationsFromDb(0, new HashSet<>(IMConversationManager.getAllConvesationKey()),
				new IMConversationManager.LoadCompleteListener() {
					@Override
					public void onLoadComplete() {
						done.countDown();
					}
				});
		await(done);
	}
}
