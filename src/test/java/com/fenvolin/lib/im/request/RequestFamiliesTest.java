/*
 * Each test drives one request family through HttpRequestFactory and
 * RequestManager.sendThorRequest to the backend that BackendTestBase starts. Data is seeded either
 * with the backend's record or create calls or with an earlier request, then read back with a
 * later one. send passes each request its Waiter and returns that Waiter's result(), so a test has
 * the answer of one request before it builds the next. The save-then-read tests depend on that
 * order. The licence test also changes backend state, polls LicenseHelper, and resets that state
 * at the end.
 */
package com.fenvolin.lib.im.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.HistoryMessageBean;
import com.fenvolin.lib.im.request.http.bean.RecentContactListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean;
import com.fenvolin.lib.im.request.http.bean.group.GetGroupListResponse;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryBean;
import com.fenvolin.lib.im.request.http.bean.group.RecallMsgBean;
import com.fenvolin.lib.im.request.http.bean.search.SearchMsgBean;
import com.fenvolin.lib.im.request.http.bean.setting.DistributeConfigBean;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.request.http.bean.worktable.WorkloadBean;
import com.fenvolin.lib.im.request.http.bean.CustomFaceBean;
import com.fenvolin.lib.im.session.ImClientHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One request family at a time, through HttpRequestFactory and RequestManager to the backend
 * stand-in: what one request saves, the next one reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFamiliesTest extends BackendTestBase {

	/**
	 * Callers pass new Waiter<T>() {}, an anonymous subclass, which keeps T recorded in the
	 * class's generic superclass. The return value is whatever result() gives for this request.
	 */
	private static <T> T send(com.fenvolin.lib.im.request.http.HttpRequestProxy request, Waiter<T> waiter) throws InterruptedException {
		RequestManager.sendThorRequest(request, waiter);
		return waiter.result();
	}

	/**
	 * The callers touch views and the managers' maps in onSuccess: the answer comes on the main thread.
	 */
	@Test
	public void answerArrivesOnTheMainThread() throws Exception {
		final Thread[] thread = new Thread[1];
		// The override records the calling thread, then calls super so the Waiter still receives
		// the data that send returns.
		send(HttpRequestFactory.createGetAutoReplyMsg(), new Waiter<Object>() {
			@Override
			public void onSuccess(Object data) {
				thread[0] = Thread.currentThread();
				super.onSuccess(data);
			}
		});
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
	}

	@Test
	public void chatHistoryAndRecall() throws Exception {
		long now = System.currentTimeMillis();
		// The question is 2000 ms old and the reply 1000 ms old, so the question is the older one;
		// the assert on get(0) expects history to list it first.
		backend.recordMessage(CUSTOMER, SHOP, 0, now - 2000, 0, 0, "还有货吗", "");
		// The reply's id is kept both to recall it and to match servMsgid, compared as text.
		long reply = backend.recordMessage(SHOP, CUSTOMER, 0, now - 1000, 0, 0, "有的", "");

		HistoryMessageBean history = send(HttpRequestFactory.getHistoryMessage(CUSTOMER, Long.MAX_VALUE, 20, false, 0, 0),
				new Waiter<HistoryMessageBean>() {});
		assertEquals(2, history.msgs.size());
		assertEquals("还有货吗", history.msgs.get(0).msgData);

		RecallMsgBean recall = send(HttpRequestFactory.createChatRecallMsg(CUSTOMER, reply), new Waiter<RecallMsgBean>() {});
		// The recall answer must carry withdrawFlag 0. After that, the recalled list holds just
		// the one message that was recalled.
		assertEquals(0, recall.withdrawFlag);
		HistoryMessageBean recalled = send(HttpRequestFactory.getRecallMessage(CUSTOMER, 1, 20, 0), new Waiter<HistoryMessageBean>() {});
		assertEquals(1, recalled.msgs.size());
		assertEquals(String.valueOf(reply), recalled.msgs.get(0).servMsgid);
	}

	@Test
	public void recentContactsCountUnread() throws Exception {
		// A single incoming message must give one contact with unread 1 and its text as
		// lastMessage.
		backend.recordMessage(CUSTOMER, SHOP, 0, System.currentTimeMillis(), 0, 0, "在吗", "");
		RecentContactListBean list = send(HttpRequestFactory.createGetContactListByRelation(1, 100, 0, 3, 0),
				new Waiter<RecentContactListBean>() {});
		assertEquals(1, list.contacts.size());
		assertEquals(String.valueOf(CUSTOMER), list.contacts.get(0).uid);
		assertEquals(1, list.contacts.get(0).unread);
		assertEquals("在吗", list.contacts.get(0).lastMessage.msgData);
	}

	@Test
	public void groupListAndHistory() throws Exception {
		backend.createGroup(9001L, "老客户群", SHOP, Collections.singletonList(CUSTOMER));
		// Unlike the one-to-one tests, this call passes 0 where they pass the receiver and puts
		// the group id 9001 in the next slot; the group list must then show one unread message.
		backend.recordMessage(CUSTOMER, 0, 9001L, System.currentTimeMillis(), 0, 0, "大家好", "");
		GetGroupListResponse groups = send(HttpRequestFactory.getGroupList(SHOP, 1, 100, 0), new Waiter<GetGroupListResponse>() {});
		assertEquals("老客户群", groups.groupList.get(0).groupName);
		assertEquals(1, groups.groupList.get(0).unreadCount);
		GroupHistoryBean history = send(HttpRequestFactory.createGetGroupHistoryMessage(SHOP, 9001L, Long.MAX_VALUE, 20, 0),
				new Waiter<GroupHistoryBean>() {});
		assertEquals("大家好", history.getGroupMsgList().get(0).msgData);
	}

	@Test
	public void distributionIsSavedAndReadBack() throws Exception {
		// The three arguments 2, 1, 0 come back in the same order: distribute type 2, primary
		// account type 1, offline pool selected 0.
		send(HttpRequestFactory.createSetDistributeConfig(2, 1, 0), new Waiter<Object>() {});
		DistributeConfigBean config = send(HttpRequestFactory.createGetDistributeConfig(), new Waiter<DistributeConfigBean>() {});
		assertEquals(2, config.distributeStrategy.currStrategy.type);
		assertEquals(1, config.primaryAccountStrategy.currStrategy.type);
		assertEquals(0, config.offLinePoolStrategy.currStrategy.selected);
	}

	@Test
	public void overstockConfigIsSavedAndReadBack() throws Exception {
		OverstockBean bean = new OverstockBean();
		// Several fields are set, but only weeks, endTime and notifySelf are checked after the
		// read.
		bean.weeks.addAll(Arrays.asList(1, 2, 3));
		bean.beginTime = "09:00";
		bean.endTime = "18:00";
		bean.cusCount = 5;
		bean.notifySelf = true;
		send(HttpRequestFactory.createSetOverstockConfig(bean), new Waiter<String>() {});
		OverstockBean saved = send(HttpRequestFactory.createGetOverstockConfig(), new Waiter<OverstockBean>() {});
		assertEquals(Arrays.asList(1, 2, 3), saved.weeks);
		assertEquals("18:00", saved.endTime);
		assertTrue(saved.notifySelf);
	}

	@Test
	public void keywordRulesAreSavedAndReadBack() throws Exception {
		// The group is created first because its groupId is needed for the rule. The listing must
		// then report the group name 售后 next to the rule's text and keyword.
		WordCommon group = send(HttpRequestFactory.createAddWordAutoReplyGroup("售后"), new Waiter<WordCommon>() {});
		WordRule.WordRuleSub word = new WordRule.WordRuleSub();
		word.keyword = "退货";
		word.matchType = 2;
		send(HttpRequestFactory.createAddWordAutoReplyRule(group.groupId, "七天无理由退货", "", Collections.singletonList(word)),
				new Waiter<WordCommon>() {});
		WordListBean rules = send(HttpRequestFactory.createGetWordAutoReplyRuleList("0", 1, 100), new Waiter<WordListBean>() {});
		assertEquals(1, rules.ruleList.size());
		assertEquals("七天无理由退货", rules.ruleList.get(0).text);
		assertEquals("售后", rules.ruleList.get(0).groupName);
		assertEquals("退货", rules.ruleList.get(0).ruleList.get(0).keyword);
	}

	@Test
	public void shortcutPhrasesAreSavedAndReadBack() throws Exception {
		ShortCutGroup group = send(HttpRequestFactory.createAddShortCutGroup("常用", 0), new Waiter<ShortCutGroup>() {});
		ShortCutMessage msg = send(HttpRequestFactory.createAddShortCutMessage(group.groupNum, "亲，在的", 0), new Waiter<ShortCutMessage>() {});
		List<ShortCutGroup> groups = send(HttpRequestFactory.createGetShortCutMessage(0), new Waiter<List<ShortCutGroup>>() {});
		// The new group is taken from the end of the list, which relies on an added group being
		// listed last.
		ShortCutGroup saved = groups.get(groups.size() - 1);
		assertEquals("常用", saved.groupName);
		assertEquals(msg.msgId, saved.quickReplyMsgList.get(0).msgId);
		assertEquals("亲，在的", saved.quickReplyMsgList.get(0).msgData);
	}

	@Test
	public void workloadIsCountedFromMessages() throws Exception {
		long now = System.currentTimeMillis();
		backend.recordMessage(CUSTOMER, SHOP, 0, now, 0, 0, "问一下", "");
		backend.recordMessage(CUSTOMER, SHOP, 0, now, 0, 0, "在吗", "");
		backend.recordMessage(SHOP, CUSTOMER, 0, now, 0, 0, "在", "");
		// Today's ISO date is used as both start and end for the single account SHOP. Two messages
		// to SHOP give recvMessageCount "2", one from SHOP gives sendMessageCount "1", and
		// accessCount is expected as "1" with one customer writing. All counts come back as
		// strings.
		String today = LocalDate.now().toString();
		List<WorkloadBean> rows = send(HttpRequestFactory.createGetWorkTableWorkloadData(
				new ArrayList<>(Collections.singletonList(String.valueOf(SHOP))), today, today, 1, 20),
				new Waiter<List<WorkloadBean>>() {});
		assertEquals("1", rows.get(0).accessCount);
		assertEquals("2", rows.get(0).recvMessageCount);
		assertEquals("1", rows.get(0).sendMessageCount);
	}

	@Test
	public void searchFindsMessages() throws Exception {
		backend.recordMessage(CUSTOMER, SHOP, 0, System.currentTimeMillis(), 1, 1, "红色的有吗", "");
		// The search term is only part of the stored text. The single hit must carry the sender
		// CUSTOMER as searchIdLong, with the full message in its detail list.
		List<SearchMsgBean> hits = send(HttpRequestFactory.searchMessage(0, 1, 20, "红色"), new Waiter<List<SearchMsgBean>>() {});
		assertEquals(1, hits.size());
		assertEquals(CUSTOMER, hits.get(0).searchIdLong);
		assertEquals("红色的有吗", hits.get(0).msgDetailList.get(0).msgData);
	}

	@Test
	public void customStickersAreSavedAndDeleted() throws Exception {
		// The face is added, found by its faceId in the list, deleted by that id, and the list
		// must then be empty.
		CustomFaceBean face = send(HttpRequestFactory.createAddCustomFace("http://127.0.0.1/f.png", 1), new Waiter<CustomFaceBean>() {});
		List<CustomFaceBean> faces = send(HttpRequestFactory.createGetCustomFaceList(), new Waiter<List<CustomFaceBean>>() {});
		assertEquals(face.faceId, faces.get(0).faceId);
		send(HttpRequestFactory.createDeleteCustomFace(Collections.singletonList(face.faceId)), new Waiter<Object>() {});
		assertTrue(send(HttpRequestFactory.createGetCustomFaceList(), new Waiter<List<CustomFaceBean>>() {}).isEmpty());
	}

	@Test
	public void shopEditionAndLicenceStayUnpaidUntilSet() throws Exception {
		assertEquals(0, send(HttpRequestFactory.createCheckShopStatus(), new Waiter<MallShopBean>() {}).openStatus);
		// Before any backend change the shop reports openStatus 0 and the licence reads false.
		assertFalse(LicenseHelper.instance.checkAccountWorkReportLicense());
		LicenseHelper.instance.refresh();
		// The condition never holds, so this call only waits 300 ms and gives the refresh time to
		// land before the second false is checked.
		ImClientHarness.await(() -> false, 300);
		assertFalse(LicenseHelper.instance.checkAccountWorkReportLicense());

		backend.setMallStatus(String.valueOf(SHOP), 1);
		// Only the workReport licence is set, with both flags true. The workReport check must turn
		// true while the overstock check stays false.
		backend.setLicense(String.valueOf(SHOP), "im_setting_workReport", true, true);
		assertEquals(1, send(HttpRequestFactory.createCheckShopStatus(), new Waiter<MallShopBean>() {}).openStatus);
		LicenseHelper.instance.refresh();
		assertTrue(ImClientHarness.await(LicenseHelper.instance::checkAccountWorkReportLicense, 5000));
		assertFalse(LicenseHelper.instance.checkAccountOverstockLicense());

		// 还原，免得别的测试看到授权
		backend.setLicense(String.valueOf(SHOP), "im_setting_workReport", false, false);
		// The licence is reset and polled back to false so later tests start without it.
		LicenseHelper.instance.refresh();
		assertTrue(ImClientHarness.await(() -> !LicenseHelper.instance.checkAccountWorkReportLicense(), 5000));
	}

	@Test
	public void clientConfigArrivesAsText() throws Exception {
		// A Waiter<String> makes the config arrive as raw text, which must parse as JSON holding a
		// config.group_conf array.
		String config = send(HttpRequestFactory.getClientConfRequest(), new Waiter<String>() {});
		assertNotNull(new org.json.JSONObject(config).getJSONObject("config").getJSONArray("group_conf"));
	}
}
