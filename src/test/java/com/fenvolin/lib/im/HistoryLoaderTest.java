/*
 * Exercises paging of stored chat history and the loaders that fill a conversation from the
 * database or from a local test backend. Stored messages come from PEER; server id i has time
 * 1000*i and message id PEER*1000+i. Pages are read through queryMessagesInRange, whose server-id
 * bound is exclusive. Server tests start a BackendServer, set the login user id and reset it in
 * finally. They then wait through await, which idles the main looper so posted callbacks run.
 * Several tests check that a load reports completion exactly once, including empty and failing
 * requests.
 */
package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryLoaderTest extends ImDbTestSupport {

	private static final long ME = 84000L;
	private static final long PEER = 84001L;

	@Override
	protected long uid() {
		return ME;
	}

	/**
	 * Stores messages with server ids 1..count; saveMessages must report all count rows written,
	 * so none is dropped as a duplicate.
	 */
	private void store(int count) {
		List<IMMessage> messages = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			messages.add(received(PEER, ME, i, 1000L * i));
		}
		assertEquals(count, ImDbManager.saveMessages(messages, null));
	}

	@Test
	public void pagesStopBelowTheOldestLoadedServerId() {
		store(25);
		// With the server-id bound at Long.MAX_VALUE and a limit of 20, the query returns the 20
		// newest of the 25 rows, ordered oldest first.
		List<IMMessage> newest = ImDbManager.queryMessagesInRange(PEER, 0, Long.MAX_VALUE, Long.MAX_VALUE, 20);
		assertEquals(20, newest.size());
		// oldest first, ids 6..25
		assertEquals(6, newest.get(0).mServerMsgID);
		assertEquals(25, newest.get(19).mServerMsgID);

		// the bound is exclusive: the next page is 1..5, without 6 again
		List<IMMessage> older = ImDbManager.queryMessagesInRange(PEER, 0, 6, Long.MAX_VALUE, 20);
		assertEquals(5, older.size());
		assertEquals(1, older.get(0).mServerMsgID);
		assertEquals(5, older.get(4).mServerMsgID);
		// A bound of 1 excludes every row, since the smallest stored server id is 1.
		assertTrue(ImDbManager.queryMessagesInRange(PEER, 0, 1, Long.MAX_VALUE, 20).isEmpty());
	}

	@Test
	public void localHistoryFillsTheConversationFromTheDatabase() throws Exception {
		store(25);
		final IMConversation conversation = IMConversationManager.getConversation(PEER, 0);
		// Emptying the in-memory list makes the counts below come only from this load.
		conversation.resetMsgDataList(null);
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicBoolean hasMore = new AtomicBoolean();
		// Loading 20 of the 25 stored rows leaves ids 1..5 behind, so more must be true and the
		// conversation spans ids 6..25.
		MessageHistoryLoader.loadLocalHistory(conversation, 20, true, new MessageHistoryLoader.LoadCallback() {
			@Override
			public void onLoadPullAll() {
			}

			@Override
			public void onLoadComplete(List<IMMessage> pageMessages, boolean more) {
				hasMore.set(more);
				done.countDown();
			}
		});
		await(done);
		assertTrue(hasMore.get());
		assertEquals(20, conversation.getMessageCount());
		assertEquals(6, conversation.getFirstMsg().mServerMsgID);
		assertEquals(25, conversation.getLastMsg().mServerMsgID);
	}

	@Test
	public void latestStoredMessageIsFoundWithoutARecentContactRow() {
		store(3);
		RecentContact recent = RecentContactCache.getOrLoadRecentContact(PEER, 0);
		// store passes no recent-contact rows, so the cache must fall back to the newest stored
		// message: server id 3 gives 84001*1000+3 = 84001003.
		assertEquals(PEER * 1000 + 3, recent.mLastMsgId);
	}

	@Test
	public void pendingMessageIsShownWhenTheServerHasNoOlderHistory() throws Exception {
		// start(0) lets the backend take any free port, and stop runs in finally even when an
		// assertion fails.
		BackendServer backend = new BackendServer().start(0).install();
		backend.addAccount(ME, "小店", "", ME);
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(ME));
		try {
			IMConversation conversation = IMConversationManager.getConversation(PEER, 0);
			// The pending message is never stored and the backend has no history for PEER, so the
			// single message delivered must be this same instance.
			IMMessage pending = received(PEER, ME, 5, 5000);
			final List<IMMessage> loaded = new ArrayList<>();
			final CountDownLatch done = new CountDownLatch(1);
			MessageHistoryLoader.loadHistoryFromServerWithPending(conversation, PEER, true, pending, new MessageHistoryLoader.LoadCallback() {
				@Override
				public void onLoadPullAll() {
				}

				@Override
				public void onLoadComplete(List<IMMessage> pageMessages, boolean more) {
					if (pageMessages != null) {
						loaded.addAll(pageMessages);
					}
					done.countDown();
				}
			});
			await(done);
			assertEquals(1, loaded.size());
			assertSame(pending, loaded.get(0));

			// Server id 99 at time 6000 is passed as the message to load before; the callback must
			// hand back that same instance as the second collected item.
			IMMessage next = received(PEER, ME, 99, 6000);
			final CountDownLatch again = new CountDownLatch(1);
			ConversationHistoryLoader.loadMoreBeforeMessage(conversation, PEER, true, next, new ConversationHistoryLoader.LoadCallback() {
				@Override
				public void onLoadPullAll() {
				}

				@Override
				public void onLoadComplete(List<IMMessage> pageMessages, boolean more) {
					loaded.addAll(pageMessages);
					again.countDown();
				}
			});
			await(again);
			assertSame(next, loaded.get(1));
		} finally {
			ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
			backend.stop();
		}
	}

	@Test
	public void emptyConversationCompletesOnce() throws Exception {
		BackendServer backend = new BackendServer().start(0).install();
		backend.addAccount(ME, "小店", "", ME);
		backend.addAccount(PEER + 1, "顾客", "", PEER + 1);
		// The peer has one message on the backend, while the local conversation is emptied below.
		backend.recordMessage(PEER + 1, ME, 0, 1000L, 0, 0, "你好", "");
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(ME));
		try {
			IMConversation conversation = IMConversationManager.getConversation(PEER + 1, 0);
			conversation.resetMsgDataList(null);
			final AtomicInteger completions = new AtomicInteger();
			final CountDownLatch twice = new CountDownLatch(2);
			ConversationHistoryLoader.loadMoreFromServer(conversation, new ConversationHistoryLoader.LoadCallback() {
				@Override
				public void onLoadComplete(List<IMMessage> messages, boolean more) {
					completions.incrementAndGet();
					twice.countDown();
				}

				@Override
				public void onLoadPullAll() {
				}
			}, new ArrayList<IMMessage>(), true, new ArrayList<IMMessage>());
			// The latch starts at 2 but one completion only brings it to 1, so await runs its full
			// 100 rounds of 50 ms, about five seconds, and the count check then catches any second
			// completion.
			await(twice);
			assertEquals(1, completions.get());

			final CountDownLatch twiceMore = new CountDownLatch(2);
			MessageHistoryLoader.loadHistoryFromServerWithCache(conversation, new MessageHistoryLoader.LoadCallback() {
				@Override
				public void onLoadPullAll() {
				}

				@Override
				public void onLoadComplete(List<IMMessage> pageMessages, boolean hasMore) {
					completions.incrementAndGet();
					twiceMore.countDown();
				}
			}, new ArrayList<IMMessage>(), true, new ArrayList<IMMessage>());
			await(twiceMore);
			// The count moves from 1 to 2, so each of the two loaders completed once.
			assertEquals(2, completions.get());
		} finally {
			ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
			backend.stop();
		}
	}

	@Test
	public void failedHistoryRequestsStillComplete() throws Exception {
		BackendServer backend = new BackendServer().start(0).install();
		// Stopping the backend right after installing it makes every request fail, and both
		// loaders must still call onLoadComplete.
		backend.stop();
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(ME));
		try {
			IMConversation conversation = IMConversationManager.getConversation(PEER + 2, 0);
			final CountDownLatch done = new CountDownLatch(2);
			ConversationHistoryLoader.LoadCallback callback = new ConversationHistoryLoader.LoadCallback() {
				@Override
				public void onLoadComplete(List<IMMessage> messages, boolean more) {
					done.countDown();
				}

				@Override
				public void onLoadPullAll() {
				}
			};
			ConversationHistoryLoader.loadHistory(conversation, 0, callback);
			ConversationHistoryLoader.loadHistoryPage(conversation, 50, 1, callback);
			await(done);
			// await returns after its rounds even if the latch never opens, so this check proves
			// that both calls completed.
			assertEquals(0, done.getCount());
		} finally {
			ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		}
	}

	@Test
	public void olderServerPageReportsMoreHistory() throws Exception {
		BackendServer backend = new BackendServer().start(0).install();
		backend.addAccount(ME, "小店", "", ME);
		backend.addAccount(PEER + 4, "顾客", "", PEER + 4);
		// With one message on the backend, the older page must hold it and still report more as
		// true.
		backend.recordMessage(PEER + 4, ME, 0, 1000L, 0, 0, "你好", "");
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(ME));
		try {
			IMConversation conversation = IMConversationManager.getConversation(PEER + 4, 0);
			conversation.resetMsgDataList(null);
			final AtomicBoolean hasMore = new AtomicBoolean();
			final AtomicInteger size = new AtomicInteger();
			final CountDownLatch done = new CountDownLatch(1);
			ConversationHistoryLoader.loadMoreBeforeMessage(conversation, PEER + 4, true, null, new ConversationHistoryLoader.LoadCallback() {
				@Override
				public void onLoadComplete(List<IMMessage> messages, boolean more) {
					size.set(messages.size());
					hasMore.set(more);
					done.countDown();
				}

				@Override
				public void onLoadPullAll() {
				}
			});
			await(done);
			assertEquals(1, size.get());
			assertTrue(hasMore.get());
		} finally {
			ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
			backend.stop();
		}
	}
}
