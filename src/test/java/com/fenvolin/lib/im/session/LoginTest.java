/*
 * Logs the client in with one account through the harness. It then checks the session's uid and
 * stored user ID, the server's online state and the recorded "receiving" callback. Last, it scans
 * the broadcasts Robolectric recorded for the login action carrying the uid.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 1: log in with uid, kduss and token; the session keeps LoginInfo, broadcasts the login and
 * tells the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class LoginTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginKeepsInfoBroadcastsAndNotifies() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");

		ImClientHarness.Events events = ImClientHarness.startAndLogin(server, "5001");

		IMSessionManager session = IMSessionManager.getInstance();
		assertEquals(7001L, session.getCurrentUid());
		assertNotNull(session.getCurLoginInfo());
		assertEquals("5001", session.getCurLoginInfo().userID);
		assertTrue(server.isOnline(7001L));
		// The harness's Events listener records "receiving" when onReceivingData fires.
		assertTrue(events.seen.contains("receiving"));

		// The action string is built from the app context, so it is looked up the same way the
		// client builds it.
		String loginAction = IMUtils.ActionUtil.getLoginForegroundAction(ImClientHarness.app());
		boolean broadcast = false;
		for (Intent intent : Shadows.shadowOf(ImClientHarness.app()).getBroadcastIntents()) {
			// A missing uid extra reads as the default 0, which never equals 7001, so the match
			// needs both the action and the uid.
			if (loginAction.equals(intent.getAction()) && intent.getLongExtra("uid", 0) == 7001L) {
				broadcast = true;
			}
		}
		assertTrue(broadcast);
	}
}
