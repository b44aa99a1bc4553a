/*
 * Logs the client in as alice, connects a bare protocol peer as bob, sends a text to bob through
 * IMHelper and waits for the callback. The callback stores either the data or an "error ..."
 * string, so the wait ends on either outcome. The assertions on status 1 and a server id above
 * 1000 decide whether the send succeeded. Bob's msg_notify push is decoded and must carry alice's
 * uid, the same text and the same server id.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 4: IMHelper.sendMessage goes out through the packet thread; the server's answer marks the
 * message sent and gives it its server id, and the other user gets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class SendMessageTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sentMessageIsConfirmedAndRelayed() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("5002", 7002L, "bob");
		ImClientHarness.startAndLogin(server, "5001");
		try (ImPeer bob = new ImPeer(server.getPort())) {
			assertEquals(200000, bob.login("5002"));

			IMMessage message = ImClientHarness.textTo(7002L, "你好，在吗");
			// Both the anonymous callback and the await lambda need an effectively final variable,
			// so this holder is shared between them.
			AtomicReference<Object> result = new AtomicReference<>();
			IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
				@Override
				public void onSuccess(Object data) {
					result.set(data);
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					// An error also sets a value, so a failure ends the wait at once instead of
					// after the full 20 s, and the status assertions show it.
					result.set("error " + errorCode + " " + errorMsg);
				}
			});

			assertTrue(ImClientHarness.await(() -> result.get() != null, 20000));
			assertEquals(1, message.mMsgStatus);
			assertTrue(message.mServerMsgID > 1000);

			CProtocolServerResp push = bob.awaitPush("msg", "msg_notify", 10000);
			assertNotNull(push);
			CMsgPBContent received = CMsgPBContent.ADAPTER.decode(push.protocol_content);
			assertEquals(7001L, (long) received.from_uid);
			assertEquals("你好，在吗", received.msg_data);
			// The id the client stored from the server's answer must match the id the server
			// pushed to bob.
			assertEquals(message.mServerMsgID, (long) received.serv_msgid);
		}
	}
}
