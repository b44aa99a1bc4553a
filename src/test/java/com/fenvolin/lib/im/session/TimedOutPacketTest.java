/*
 * Same setup as a plain send, except the server is told to drop its next reply to "send", so the
 * first attempt gets no answer. Bob must still receive the msg_notify, and the callback must
 * arrive within 60 s with status 1 and a server id. The server must have seen at least one token
 * login. A second 1 s wait for another push must return null, so the resent packet is not
 * delivered to bob twice.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 4: a message whose answer never comes times out; the connection is renewed and
 * PacketRetryManager sends the packet again, which the server answers (once delivered, once
 * counted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class TimedOutPacketTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void unansweredMessageIsSentAgain() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("5002", 7002L, "bob");
		ImClientHarness.startAndLogin(server, "5001");
		try (ImPeer bob = new ImPeer(server.getPort())) {
			assertEquals(200000, bob.login("5002"));
			// Only the reply is dropped, so bob is expected to get the push even though the sender
			// hears nothing back.
			server.dropNextReply("send");

			IMMessage message = ImClientHarness.textTo(7002L, "收到请回复");
			AtomicReference<Object> result = new AtomicReference<>();
			IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
				@Override
				public void onSuccess(Object data) {
					result.set(data);
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					result.set("error " + errorCode);
				}
			});

			assertNotNull(bob.awaitPush("msg", "msg_notify", 10000));
			// The 60 s limit has to cover the packet timeout, the reconnect and the resend.
			assertTrue(ImClientHarness.await(() -> result.get() != null, 60000));
			assertEquals(1, message.mMsgStatus);
			assertTrue(message.mServerMsgID > 1000);
			// A token login shows the connection was renewed before the resend.
			assertTrue(server.tokenLoginCount() >= 1);
			// Null here means the resent packet was counted once and not pushed to bob again.
			assertNull(bob.awaitPush("msg", "msg_notify", 1000));
		}
	}
}
