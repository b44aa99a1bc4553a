/*
 * Creates a group with both users on the server, enables group support and logs the client in as
 * the first user. It then registers the group locally as a contact of type 1. A raw peer sends two
 * texts to the group. After the first one is the last message, the test notes the unread count.
 * After the second, the count must be exactly one higher. Measuring against the first count keeps
 * the check independent of how the first push counted.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.group.IMChatGroupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * A message pushed for a group the client already knows is stored in that group's conversation
 * and adds one to its unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class ReceiveGroupMessageTest {

	/**
	 * One id serves the server group, the local contact and the type-1 conversation lookups.
	 */
	private static final long GROUP = 890001L;

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pushedMessageOfAKnownGroupCountsAsUnread() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("5002", 7002L, "bob");
		server.createGroup(GROUP, 7001L, 7002L);
		// as the bundle's IMUtil.initIM sets it
		IMChatConfig.mSupportGroup = true;
		ImClientHarness.startAndLogin(server, "5001");
		IMChatGroupInfo group = new IMChatGroupInfo(GROUP);
		group.mName = "老顾客群";
		// Type 1 matches the chat type passed to getConversation(GROUP, 1) below.
		IMContactManager.addOrUpdateContact(group, 1);
		try (ImPeer bob = new ImPeer(server.getPort())) {
			assertEquals(200000, bob.login("5002"));
			assertEquals(200000, (int) bob.sendGroupText(GROUP, 880001L, "大家好").code);
			assertTrue(ImClientHarness.await(() -> lastIs("大家好"), 10000));
			int unread = IMConversationManager.getConversation(GROUP, 1).getUnreadCount();

			assertEquals(200000, (int) bob.sendGroupText(GROUP, 880002L, "在吗").code);
			assertTrue(ImClientHarness.await(() -> lastIs("在吗"), 10000));
			assertEquals(unread + 1, IMConversationManager.getConversation(GROUP, 1).getUnreadCount());
		}
	}

	/**
	 * Checking hasConversation first keeps getConversation from being called before any group
	 * message exists. Returning false keeps await polling.
	 */
	private static boolean lastIs(String text) {
		if (!IMConversationManager.hasConversation(GROUP)) {
			return false;
		}
		IMMessage last = IMConversationManager.getConversation(GROUP, 1).getLastMsg();
		// A conversation with no last message yet also counts as not arrived.
		return last != null && text.equals(last.getMsgBodyData());
	}
}
