package com.fenvolin.lib.im.request;

import com.fenvolin.lib.im.IMHelper;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Starts the backend stand-in on 127.0.0.1 for each test, with the shop owner SHOP signed in to the
 * host and one customer.
 */
abstract class BackendTestBase {
	static final long SHOP = 5001L;
	static final long CUSTOMER = 7001L;

	BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		IMHelper.getInstance().initContext(RuntimeEnvironment.getApplication());
		backend = new BackendServer().start(0).install();
		backend.addAccount(SHOP, "小店", "", SHOP);
		backend.addAccount(CUSTOMER, "顾客", "", CUSTOMER);
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(SHOP));
	}

	@After
	public void stopBackend() {
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		backend.stop();
	}
}
