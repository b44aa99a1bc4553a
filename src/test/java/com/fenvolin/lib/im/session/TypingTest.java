/*
 * Logs the client in, installs a title listener that keeps only the text for chat uid 7002, and
 * connects bob. The client's typing-begin notice must reach bob as a cm_notify push from 7001 with
 * comm_type 2 and sub type 1. Bob then sends typing state 1 and then 2 to the client. The
 * listener's text must become the typing text and then the empty string.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.InputStateManager;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 7: typing notices go both ways: the client's InputStateManager tells the other user, and the
 * other user's notice reaches the chat title listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class TypingTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void typingNoticesPassBothWays() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("5002", 7002L, "bob");
		ImClientHarness.startAndLogin(server, "5001");
		AtomicReference<String> title = new AtomicReference<>();
		InputStateManager.getInstance().setTitleListener((text, chatUid, delay) -> {
			// Title updates for any other chat are ignored, so only bob's state reaches the
			// holder.
			if (chatUid == 7002L) {
				title.set(text);
			}
		});
		try (ImPeer bob = new ImPeer(server.getPort())) {
			assertEquals(200000, bob.login("5002"));

			// The arguments name the client as sender (7001), bob as receiver (7002), and 0 as the
			// last argument.
			InputStateManager.getInstance().sendTextBegin(7001L, 7002L, 0);
			CProtocolServerResp push = bob.awaitPush("msg", "cm_notify", 10000);
			assertNotNull(push);
			CMsgCommonContent notice = CMsgCommonContent.ADAPTER.decode(push.protocol_content);
			assertEquals(7001L, (long) notice.from_uid);
			assertEquals(2, (int) notice.comm_type);
			assertEquals(1, (int) notice.sub_comm_type);

			bob.typing(7001L, 1);
			assertTrue(ImClientHarness.await(() -> "对方正在输入...".equals(title.get()), 10000));
			bob.typing(7001L, 2);
			// State 2 clears the title to an empty string, not null, so the check compares against
			// "".
			assertTrue(ImClientHarness.await(() -> "".equals(title.get()), 10000));
		}
	}
}
