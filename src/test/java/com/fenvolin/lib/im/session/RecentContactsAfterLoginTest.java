/*
 * Logs a client in against a local IM server backed by a fake backend that holds unread messages
 * from 105 peers. It then waits until every peer has a conversation and the resend manager's
 * private running flag is set. For each peer it checks the unread count both in memory and in the
 * stored record, and it checks the number of stored records of type 0. Because 105 is more than
 * one page of 100, a client that read only the first page would fail the counts.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.util.MessageResendManager;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import imserver.ImServer;

/**
 * Jobs 3 and 7: after login the recent contacts are paged from the backend (100 a page), stored,
 * turned into conversations with the server's unread counts, and the resend manager starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class RecentContactsAfterLoginTest {

	/**
	 * This is more than one page, so the second page has to carry the last 5 contacts.
	 */
	private static final int PEERS = 105;

	private final ImServer server = new ImServer();
	private final BackendServer backend = new BackendServer();

	@After
	public void tearDown() {
		// The login singleton keeps its user id across tests in the JVM, so the id set during the
		// test is cleared here.
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		server.stop();
		backend.stop();
	}

	@Test
	public void contactsArePagedFromTheServerAfterLogin() throws Exception {
		backend.start(0).install();
		backend.setResendTimeout(60000);
		server.addUser("5001", 7001L, "alice");
		server.setBackend(backend);
		server.start(0);
		// Messages start an hour back. Adding i * 100 + n gives each message its own timestamp and
		// keeps each peer's messages in order: peer 7 gets time + 700 and time + 701.
		long time = System.currentTimeMillis() - 3600000L;
		for (int i = 1; i <= PEERS; i++) {
			// peer 7100+i sent i % 3 + 1 unread messages
			for (int n = 0; n <= i % 3; n++) {
				// Each of a peer's messages carries the same text, so the last-message check below
				// holds whichever message ends up last.
				backend.recordMessage(7100L + i, 7001L, 0, time + i * 100 + n, 1, 1, "消息" + i, "");
			}
		}
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId("7001");

		ImClientHarness.startAndLogin(server, "5001");

		// The result of this wait is not asserted. The assertions that follow report which
		// condition was never reached.
		ImClientHarness.await(() -> IMConversationManager.getAllConversation().size() == PEERS
				&& resendRunning(), 30000);
		assertTrue(resendRunning());
		assertEquals(PEERS, IMConversationManager.getAllConversation().size());
		for (int i = 1; i <= PEERS; i++) {
			// Peer 7101 gets 1 % 3 + 1 = 2 messages and peer 7103 gets 0 + 1 = 1, so the expected
			// counts cycle through 2, 3 and 1.
			assertEquals(i % 3 + 1, IMConversationManager.getConversation(7100L + i, 0).getUnreadCount());
			assertEquals(i % 3 + 1, ImDbManager.findRecord(7100L + i, 0).mUnreadCount);
		}
		assertEquals(PEERS, ImDbManager.countByType(0));
		assertEquals("消息7", IMConversationManager.getConversation(7107L, 0).getLastMsg().getMsgBodyData());
	}

	/**
	 * Reads the private boolean field "running" by reflection. If the field is missing or not
	 * accessible, the test fails with an AssertionError instead of throwing a checked exception.
	 */
	private static boolean resendRunning() {
		try {
			Field running = MessageResendManager.class.getDeclaredField("running");
			running.setAccessible(true);
			return running.getBoolean(MessageResendManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
