/*
 * Checks the order in which stored sessions come back at startup. loadSessions returns only the
 * pinned session. loadHistoryRecords returns every session newest first by last-message time,
 * leaving out uids in the given set. The conversations built by ImInitializer.loadConversations
 * sort pinned first, then by time.
 */
package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;

import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.db.dao.ImDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ImInitializerTest extends ImDbTestSupport {

	private static final long ME = 86000L;

	@Override
	protected long uid() {
		return ME;
	}

	/** One session row with its last message; top 1 pins it. */
	private static void session(long uid, long serverId, long time, int top) {
		IMMessage last = received(uid, ME, serverId, time);
		RecentContact rc = new RecentContact(uid, last.mMsgID);
		rc.mChatType = 0;
		rc.mTopStatus = top;
		rc.mUserFriendRelation = 1;
		ImDbManager.saveMessages(Arrays.asList(last), Arrays.asList(rc));
	}

	/**
	 * Maps each record to the uid of its message, keeping the query order.
	 */
	private static List<Long> uids(List<ChatRecord> records) {
		List<Long> uids = new ArrayList<>();
		for (ChatRecord record : records) {
			uids.add(record.message.uid);
		}
		return uids;
	}

	@Test
	public void pinnedSessionsComeFirstThenHistoryByTime() throws Exception {
		// 86001 is pinned at time 1000, while 86002 at 3000 and 86003 at 2000 are not, so history
		// order by time is 86002, 86003, 86001.
		session(86001L, 1, 1000, 1);
		session(86002L, 2, 3000, 0);
		session(86003L, 3, 2000, 0);

		assertEquals(Arrays.asList(86001L), uids(ImDbManager.loadSessions(0, null)));
		assertEquals(Arrays.asList(86002L, 86003L, 86001L),
				uids(ImDbManager.loadHistoryRecords(0, null, new HashSet<Long>(), 20)));
		// Putting 86002 in the skip set leaves 86003 then 86001.
		assertEquals(Arrays.asList(86003L, 86001L),
				uids(ImDbManager.loadHistoryRecords(0, null, new HashSet<>(Arrays.asList(86002L)), 20)));

		final CountDownLatch done = new CountDownLatch(1);
		ImInitializer.loadConversations(null, new IMConversationManager.LoadCompleteListener() {
			@Override
			public void onLoadComplete() {
				done.countDown();
			}
		});
		await(done);
		List<IMConversation> list = IMConversationManager.getAllConversation();
		IMConversationManager.sort(list);
		List<Long> order = new ArrayList<>();
		for (IMConversation conversation : list) {
			order.add(conversation.mParticipant.mId);
		}
		assertEquals(Arrays.asList(86001L, 86002L, 86003L), order);
		// After sorting, index 1 is 86002, whose last-message time 3000 comes from its stored
		// message.
		assertEquals(3000, list.get(1).getLastMsgTime());
	}
}
