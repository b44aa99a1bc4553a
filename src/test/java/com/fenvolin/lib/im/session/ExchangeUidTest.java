/*
 * Starts an IM server with two accounts and logs the client in as the first. It then calls
 * exchangeUid twice: once for the second account's id, which must yield its uid 7088, and once for
 * an unknown id, which must reach onError. Each callback writes to an AtomicReference, and
 * ImClientHarness.await polls it while running the main looper.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 8: IMChatManager.exchangeUid turns an account id into its IM uid; an unknown id fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class ExchangeUidTest {

	/**
	 * Each test gets a fresh server instance, and tearDown stops it even when an assertion fails.
	 */
	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void accountIdBecomesUid() throws Exception {
		// Port 0 lets the server bind any free port.
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("shop-88", 7088L, "店铺");
		ImClientHarness.startAndLogin(server, "5001");

		AtomicReference<Object> found = new AtomicReference<>();
		IMChatManager.getInstance().exchangeUid("shop-88", IMConstants.LoginUserType.USER_TYPE_SELLER,
				new NetworkCallbackFactory.AbsRespLongCallback() {
					@Override
					public void onSuccess(Object data) {
						found.set(data);
					}
				});
		assertTrue(ImClientHarness.await(() -> found.get() != null, 15000));
		// The long is boxed to a Long, so this holds only if the callback delivered a Long with
		// that value.
		assertEquals(7088L, found.get());

		AtomicReference<Integer> error = new AtomicReference<>();
		IMChatManager.getInstance().exchangeUid("nobody", IMConstants.LoginUserType.USER_TYPE_BUYERS,
				new NetworkCallbackFactory.AbsRespLongCallback() {
					@Override
					public void onSuccess(Object data) {
						// An unexpected success overwrites found with a string, which makes the
						// final check fail.
						found.set("unexpected " + data);
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						error.set(errorCode);
					}
				});
		assertTrue(ImClientHarness.await(() -> error.get() != null, 15000));
		// found still holding 7088 shows that the second call never reached onSuccess.
		assertEquals(7088L, found.get());
	}
}
