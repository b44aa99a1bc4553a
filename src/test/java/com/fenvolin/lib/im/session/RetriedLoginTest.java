/*
 * Refuses an account with the session-error code and logs in. The test waits until the server has
 * counted at least two attempts, which proves a retry happened. It then lifts the refusal and
 * expects a later attempt to log in with uid 7004.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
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
 * Job 1: a login refused with another code is tried again on a new connection, so it gets in once
 * the server accepts the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class RetriedLoginTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void otherRefusalIsRetried() throws Exception {
		server.start(0);
		server.addUser("5004", 7004L, "dave");
		server.refuseUser("5004", EConstPBUserLoginRespCodes.PB_USER_LOGIN_RESP_SESSION_ERROR.getValue());
		ImClientHarness.startClient(server);

		ImClientHarness.login("5004");
		// Two attempts means at least one retry on a new connection happened while the refusal was
		// still in place.
		assertTrue(ImClientHarness.await(() -> server.loginAttempts("5004") >= 2, 30000));
		// Setting the code to 0 lifts the refusal. After this, only a later retry can log the
		// client in.
		server.refuseUser("5004", 0);

		assertTrue(ImClientHarness.await(() -> IMSessionManager.getInstance().isLogin(), 30000));
		assertEquals(7004L, IMSessionManager.getInstance().getCurrentUid());
	}
}
