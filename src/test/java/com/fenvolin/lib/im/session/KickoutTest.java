package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 3: when the same account logs in elsewhere the server kicks this session; the client goes
 * through IMUtils.onKickout: it logs out and marks itself kicked out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class KickoutTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void secondLoginKicksThisSession() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		ImClientHarness.startAndLogin(server, "5001");
		IMSessionManager session = IMSessionManager.getInstance();

		try (ImPeer elsewhere = new ImPeer(server.getPort())) {
			assertEquals(200000, elsewhere.login("5001"));

			assertTrue(ImClientHarness.await(session::isKickedOut, 10000));
			assertFalse(session.isLogin());
			assertTrue(session.isLogout());
			assertTrue(server.isOnline(7001L));
		}
	}
}
