/*
 * Each test puts a contact in memory with a name and a mute flag and adds one received message to
 * its conversation. It then calls showMessageNotification and counts what Robolectric's shadow
 * NotificationManager holds. Before each test, reflection clears the singleton so it fetches the
 * service of that test's new Application. One test clears it again in the middle, between two
 * shows of the same peer. The tests cover cancel by peer, cancel by type after that reset, and the
 * muted case, which posts nothing.
 */
package com.fenvolin.lib.im.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.ImDbTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * 收到新消息时 IMBroadcastReceiver 调用 showMessageNotification：普通会话弹出系统通知，打开会话时取消；
 * 免打扰的会话不弹。
 */
@RunWith(RobolectricTestRunner.class)
public class IMNotificationManagerTest extends ImDbTestSupport {

	/**
	 * ME is both the uid() handed to ImDbTestSupport and the receiver of every message that
	 * receiveFrom seeds.
	 */
	private static final long ME = 83000L;

	@Override
	protected long uid() {
		return ME;
	}

	/** 每个测试是一个新的 Application：单例重新取它的 NotificationManager */
	@Before
	public void freshManager() throws Exception {
		// The lookup depends on the static field being named instance. If it is renamed, this
		// throws NoSuchFieldException and every test here fails before it starts.
		java.lang.reflect.Field f = IMNotificationManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * The contact is stored only in memory, so its name and isDisturb flag reach the notification
	 * code without a database row. The 30 passed to received() is why the text is later expected
	 * to contain 消息30.
	 */
	private void receiveFrom(long peer, String name, boolean muted) {
		IMChatContact contact = new IMChatContact(peer);
		contact.mName = name;
		contact.mChatConfig.isDisturb = muted;
		IMContactManager.addOrUpdateContactOnlyInMemory(peer, contact);
		IMConversation conversation = IMConversationManager.getConversation(peer, 0);
		conversation.addMessage(received(peer, ME, 30, System.currentTimeMillis()));
		// Draining the main looper runs whatever adding the message posted there before the test
		// calls showMessageNotification.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newMessageIsNotifiedAndCancelledWhenTheChatOpens() {
		long peer = 83001L;
		receiveFrom(peer, "买家甲", false);

		IMNotificationManager.getInstance().showMessageNotification(0, peer, 0);

		// Exactly one notification must exist; its title comes from the contact name set in
		// receiveFrom.
		assertEquals(1, notifications().size());
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("买家甲", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("消息30"));

		// Cancelling by the peer id must remove that one notification, taking the count back to 0.
		IMNotificationManager.getInstance().cancelNotification(peer);
		assertEquals(0, notifications().size());
	}

	@Test
	public void notificationPostedAgainAfterRestartIsCancelledByType() throws Exception {
		long peer = 83003L;
		receiveFrom(peer, "买家丙", false);
		IMNotificationManager.getInstance().showMessageNotification(0, peer, 0);
		// 进程重启：已通知的 id 还存着，管理器重新创建
		freshManager();
		IMNotificationManager.getInstance().showMessageNotification(0, peer, 0);
		assertEquals(1, notifications().size());

		IMNotificationManager.getInstance().cancelNotificationsByType(0);
		assertEquals(0, notifications().size());
	}

	@Test
	public void mutedConversationIsNotNotified() {
		long peer = 83002L;
		// Passing true sets isDisturb, which must stop any notification from being posted for this
		// peer.
		receiveFrom(peer, "买家乙", true);

		IMNotificationManager.getInstance().showMessageNotification(0, peer, 0);

		assertEquals(0, notifications().size());
	}
}
