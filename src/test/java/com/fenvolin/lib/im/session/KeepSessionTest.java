package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 2: after the handshake and login the heartbeat runs; a dropped socket is reconnected and the
 * session logs in again with the stored im token; logout closes the connection and forgets the
 * user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class KeepSessionTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void heartbeatReconnectAndLogout() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		ImClientHarness.Events events = ImClientHarness.startAndLogin(server, "5001");
		IMSessionManager session = IMSessionManager.getInstance();

		assertTrue(ImClientHarness.await(() -> server.heartbeatCount() > 0, 10000));

		assertTrue(server.dropConnection(7001L));
		assertTrue(ImClientHarness.await(() -> events.seen.contains("reconnecting"), 10000));
		assertTrue(ImClientHarness.await(() -> session.isLogin() && server.isOnline(7001L), 30000));
		assertTrue(server.tokenLoginCount() >= 1);
		// the managers announce the session after the login, from their own thread
		assertTrue(ImClientHarness.await(() -> events.count("success") >= 2, 30000));

		IMHelper.getInstance().logout();
		assertTrue(ImClientHarness.await(() -> !server.isOnline(7001L), 10000));
		assertFalse(session.isLogin());
		assertTrue(session.isLogout());
	}
}
