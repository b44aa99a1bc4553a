package com.fenvolin.lib.im;

import android.app.Application;

import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each test "logs in" a uid the way a finished login leaves it (the login record in the IM
 * preferences) and opens that uid's database as the session does after login; the database is
 * closed and the in-memory caches cleared afterwards, as on logout.
 */
public abstract class ImDbTestSupport {

	protected Application app;

	@Before
	public void openDatabaseForUid() {
		app = RuntimeEnvironment.getApplication();
		IMHelper.getInstance().initContext(app);
		login(uid());
	}

	@After
	public void closeDatabase() {
		ImDbManager.closeDatabase();
		IMConversationManager.clear();
		RecentContactCache.clearCache();
		IMContactManager.clear();
	}

	/** Each test class uses its own uid, so its own database file. */
	protected abstract long uid();

	protected void login(long uid) {
		IMUtils.getPreferenceEntry().putString("im_user", "{\"uid\":" + uid + "}");
		ImDbManager.openDatabase();
	}

	protected static IMMessage received(long from, long to, long serverId, long time) {
		IMMessage msg = IMMessage.createReceiveMessage(1);
		msg.mFromContact = new IMContact(from);
		msg.mToContact = new IMContact(to);
		msg.mChatType = 0;
		msg.mMsgType = 1;
		msg.mMsgID = from * 1000 + serverId;
		msg.mServerMsgID = serverId;
		msg.mMsgTime = time;
		msg.mMsgContent = MsgContentFactory.createMsgContent(1, 1, "消息" + serverId, null);
		return msg;
	}

	protected static void idleMain() {
		ShadowLooper.idleMainLooper();
	}

	protected static void await(CountDownLatch latch) throws InterruptedException {
		for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
			idleMain();
			latch.await(50, TimeUnit.MILLISECONDS);
		}
		idleMain();
	}
}
