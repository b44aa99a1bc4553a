/*
 * A raw peer logs in as the second account, sends two texts to the first and disconnects before
 * the client starts. The server is then holding two pending messages for uid 7001. After the
 * client logs in, the test waits until the server's pending count drops to 0 and the conversation
 * with 7002 holds at least two messages. It then checks that both message ids appear with their
 * texts.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 6: messages sent while the user was away are pulled after login, stored in the conversation
 * and acked, so the server lets them go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class OfflineMessageTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void offlineMessagesArePulledAndAcked() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("5002", 7002L, "bob");
		// The peer closes before the client logs in, so the messages can only reach the client
		// after login.
		try (ImPeer bob = new ImPeer(server.getPort())) {
			assertEquals(200000, bob.login("5002"));
			assertEquals(200000, (int) bob.sendText(7001L, 990001L, "在吗").code);
			assertEquals(200000, (int) bob.sendText(7001L, 990002L, "明天见").code);
		}
		// The server keeps both messages pending until the client acks them.
		assertEquals(2, server.pendingCount(7001L));

		ImClientHarness.startAndLogin(server, "5001");

		assertTrue(ImClientHarness.await(() -> server.pendingCount(7001L) == 0, 15000));
		assertTrue(ImClientHarness.await(() -> IMConversationManager.hasConversation(7002L)
				&& IMConversationManager.getConversation(7002L, 0).getAllMessage().size() >= 2, 15000));
		List<IMMessage> messages = IMConversationManager.getConversation(7002L, 0).getAllMessage();
		boolean first = false;
		boolean second = false;
		for (IMMessage m : messages) {
			// Each flag is ORed across the whole list, so the messages may be stored in any order.
			first |= m.mMsgID == 990001L && "在吗".equals(m.getMsgBodyData());
			second |= m.mMsgID == 990002L && "明天见".equals(m.getMsgBodyData());
		}
		assertTrue(first && second);
	}
}
