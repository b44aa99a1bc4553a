/*
 * Has two parts. First, the client logs in, a receiver listens for new-message broadcasts from
 * 7002, and a raw peer sends one text. The test waits for the server's pending count to drain, for
 * the conversation's last message to carry id 880001, and for the broadcast with that id and chat
 * type 0. It then expects exactly one system notification with the text on an existing channel,
 * and an unread count of 1. Second, for each of ten new senders, two threads save separately
 * converted copies of the same message at once, and unread must still be 1.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.request.handler.listener.ReceiveChatMsgListener;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/**
 * Job 5: a pushed message is decoded, acked, stored in the conversation and announced with the
 * new-message broadcast; the manifest's IMBroadcastReceiver turns that into a system notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class ReceiveMessageTest {

	private final ImServer server = new ImServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pushedMessageIsAckedStoredAndBroadcast() throws Exception {
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("5002", 7002L, "bob");
		ImClientHarness.startAndLogin(server, "5001");
		AtomicReference<Intent> announced = new AtomicReference<>();
		ImClientHarness.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Filtering by sender ignores other broadcasts on the same action. A missing extra
				// reads as 0 and is ignored.
				if (intent.getLongExtra("key_msg_from", 0) == 7002L) {
					announced.set(intent);
				}
			}
		}, new IntentFilter(IMUtils.ActionUtil.getNewMessageBroadcastAction(ImClientHarness.app())));
		try (ImPeer bob = new ImPeer(server.getPort())) {
			assertEquals(200000, bob.login("5002"));
			assertEquals(200000, (int) bob.sendText(7001L, 880001L, "晚上好").code);

			// The pending count reaches 0 only after the server has received the client's ack.
			assertTrue(ImClientHarness.await(() -> server.pendingCount(7001L) == 0, 10000));
			assertTrue(ImClientHarness.await(() -> {
				if (!IMConversationManager.hasConversation(7002L)) {
					return false;
				}
				IMConversation conversation = IMConversationManager.getConversation(7002L, 0);
				IMMessage last = conversation.getLastMsg();
				return last != null && last.mMsgID == 880001L;
			}, 10000));
			// The conversation is read again because the await lambda keeps nothing.
			IMMessage last = IMConversationManager.getConversation(7002L, 0).getLastMsg();
			assertEquals("晚上好", last.getMsgBodyData());
			assertEquals(7002L, last.mFromContact.mId);

			assertTrue(ImClientHarness.await(() -> announced.get() != null, 5000));
			assertEquals(880001L, announced.get().getLongExtra("key_msg_id", 0));
			// The default of -1 tells a missing extra apart from chat type 0.
			assertEquals(0, announced.get().getIntExtra("key_chat_type", -1));

			NotificationManager manager = ImClientHarness.app().getSystemService(NotificationManager.class);
			// The notification comes from a separate receiver after the broadcast, so it is
			// awaited, and exactly one must exist.
			assertTrue(ImClientHarness.await(() -> shadowOf(manager).getAllNotifications().size() == 1, 5000));
			Notification shown = shadowOf(manager).getAllNotifications().get(0);
			assertEquals("晚上好", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
			// A non-null channel shows that the channel the notification names was created.
			assertTrue(manager.getNotificationChannel(shown.getChannelId()) != null);
			assertEquals(1, IMConversationManager.getConversation(7002L, 0).getUnreadCount());
		}
		// The push and the offline pull after login may bring the same message at once (the server
		// keeps it until the ack); both save it through saveMessages, and it counts once.
		for (long uid = 7101L; uid <= 7110L; uid++) {
			// msgid and serv_msgid are uid * 10, for example 71010 for 7101. A new sender each
			// round starts an empty conversation, so each round expects its own count of 1.
			CMsgPBContent content = new CMsgPBContent.Builder().from_uid(uid).to_uid(7001L).msgid(uid * 10)
					.serv_msgid(uid * 10).time(System.currentTimeMillis()).msg_type(1).msg_media_type(1)
					.msg_data("晚上好").sync_flag(0).build();
			// Both threads block on this latch, so their saves start together and overlap.
			CountDownLatch start = new CountDownLatch(1);
			Thread[] paths = new Thread[2];
			for (int i = 0; i < paths.length; i++) {
				// Each thread gets its own IMMessage converted from the same content, as when the
				// push and the offline pull each decode the message.
				IMMessage copy = new ReceiveChatMsgListener().convertToMessage(content);
				// The loop variable changes, so an effectively final copy is captured for the
				// lambda.
				long from = uid;
				paths[i] = new Thread(() -> {
					try {
						start.await();
					} catch (InterruptedException e) {
						// An interrupted thread returns without saving.
						return;
					}
					IMConversationManager.saveMessages(from, 0, Collections.singletonList(copy));
				});
				paths[i].start();
			}
			start.countDown();
			for (Thread path : paths) {
				// Each join waits at most 10 seconds. The count is then checked against whatever
				// has been saved by that time.
				path.join(10000);
			}
			assertEquals(1, IMConversationManager.getConversation(uid, 0).getUnreadCount());
		}
	}
}
