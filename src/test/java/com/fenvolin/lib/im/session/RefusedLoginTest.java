/*
 * Makes the server refuse one account with the no-sub-authority code, registers a connection
 * listener and logs in, then waits for the "failed" event. It reads the server's attempt count
 * after a 2 s pause and again after 6 more seconds. The two counts must be equal and exactly 1,
 * which shows that no retry happened. The session must also report no login and no current login
 * info.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.wire.user.EConstPBUserLoginRespCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 1: a login refused with 401016 (no sub-account authority) is not retried up to the limit
 * like other refusals: the listeners hear that reconnecting failed and the attempts stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class RefusedLoginTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void noAuthorityStopsAtOnce() throws Exception {
		server.start(0);
		server.addUser("5003", 7003L, "carol");
		server.refuseUser("5003", EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_NO_SUB_AUTHORITY.getValue());
		ImClientHarness.startClient(server);
		ImClientHarness.Events events = new ImClientHarness.Events();
		IMSessionManager.getInstance().addConnListener(events);

		ImClientHarness.login("5003");

		assertTrue(ImClientHarness.await(() -> events.seen.contains("failed"), 20000));
		// A predicate that is never true turns await into a fixed sleep for its timeout.
		ImClientHarness.await(() -> false, 2000);
		int attempts = server.loginAttempts("5003");
		// A retry would raise the count during this longer sleep, so the count must stay the same.
		ImClientHarness.await(() -> false, 6000);
		assertEquals(attempts, server.loginAttempts("5003"));
		assertEquals(1, attempts);
		assertFalse(IMSessionManager.getInstance().isLogin());
		assertNull(IMSessionManager.getInstance().getCurLoginInfo());
	}
}
