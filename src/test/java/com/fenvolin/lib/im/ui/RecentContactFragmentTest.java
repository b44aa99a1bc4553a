/*
 * Tests the recent-conversation list that the host embeds through its page registry, where
 * FragmentPageActivity resolves a registered action to RecentContactFragment. One test saves a
 * received message, waits for its row and long-presses it to get the RecentItemDialog. One checks
 * that clearing the adapter's footer keeps the conversations. One logs in to ImServer, starts a
 * pull-to-refresh and destroys the page before the load answers, then expects the load-finished
 * broadcast anyway.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.ui.costomview.RecentItemDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.qualator.framework.page.FragmentPageActivity;
import com.qualator.framework.page.PageRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import imserver.ImServer;
import me.jingbin.library.ByRecyclerView;

/**
 * 宿主以消息列表页面嵌入会话列表：有消息的会话显示为一行，长按弹出置顶/删除等菜单
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactFragmentTest extends ChatUiTestBase {

	private static final long ME = 96100L;
	private static final long PEER = 96101L;
	private static final String PAGE_MESSAGE_LIST = "com.fenvolin.jalbelor.action.im.list.chat";

	@Override
	protected long uid() {
		return ME;
	}

	/** 第一条会话行（带联系人视图标记的行），没有时为 null */
	private static RecyclerView.ViewHolder firstConversationRow(ByRecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		// Custom top items come before the conversations, so the first conversation sits at the
		// top-item count. Only a row tagged with the contact view id is a conversation; anything
		// else gives null.
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getCustomTopItemViewCount());
		return holder != null && holder.itemView.getTag(R.id.im_id_contact_view) != null ? holder : null;
	}

	@Test
	public void hostPageListsTheConversationAndLongPressOpensTheMenu() throws Exception {
		// Saving a received message from the peer produces the conversation that should show up as
		// a row.
		IMConversationManager.saveMessage(received(PEER, ME, 1, System.currentTimeMillis()));

		// 宿主的页面容器按 action 找到页面
		PageRegistry.register(PAGE_MESSAGE_LIST, RecentContactFragment.class);
		Intent intent = new Intent(PAGE_MESSAGE_LIST);
		intent.setClass(app, FragmentPageActivity.class);
		FragmentPageActivity activity = Robolectric.buildActivity(FragmentPageActivity.class, intent).setup().get();
		RecentContactFragment fragment = findFragment(activity, RecentContactFragment.class);
		assertNotNull(fragment);

		ByRecyclerView list = (ByRecyclerView) fragment.getListView();
		assertTrue(await(() -> firstConversationRow(list) != null, 10000));

		firstConversationRow(list).itemView.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RecentItemDialog);
		assertTrue(dialog.isShowing());
		// The long-press menu is expected to show its fourth entry for this conversation.
		assertTrue(((RecentItemDialog) dialog).getDatas().get(3).isShow);
	}

	@Test
	public void clearingTheFooterKeepsTheConversations() {
		List<IMConversation> conversations = new ArrayList<>();
		conversations.add(new IMConversation(PEER, 0));
		RecentContactAdapter adapter = new RecentContactAdapter(app, conversations);

		adapter.clearFooterData();

		// Both counts staying at 1 means the footer was cleared without touching the conversation
		// data or leaving a footer row.
		assertEquals(1, adapter.getAllMessageData().size());
		assertEquals(1, adapter.getItemCount());
	}

	/** 已广播的"最近联系人加载完成"次数 */
	private int contactLoadsDone() {
		int n = 0;
		// Robolectric keeps every broadcast sent, so this count is cumulative across the test.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (IMUtils.ActionUtil.getLoadHistoryContactAction(app).equals(sent.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pullToRefreshThenLeavingTheListStillFinishesTheLoad() throws Exception {
		BackendServer backend = new BackendServer().start(0).install();
		ImServer server = new ImServer();
		server.start(0);
		try {
			server.addUser(String.valueOf(ME), ME, "小店");
			ImClientHarness.connectTo(app, server);
			IMHelper.getInstance().setUserIgnoreAutoConnect(false);
			ImClientHarness.login(String.valueOf(ME));
			// The wait covers the first contact load after login, so the baseline below is not
			// overtaken by that load.
			assertTrue(await(() -> IMSessionManager.getInstance().isLogin() && contactLoadsDone() > 0, 15000));

			PageRegistry.register(PAGE_MESSAGE_LIST, RecentContactFragment.class);
			Intent intent = new Intent(PAGE_MESSAGE_LIST);
			intent.setClass(app, FragmentPageActivity.class);
			ActivityController<FragmentPageActivity> page = Robolectric.buildActivity(FragmentPageActivity.class, intent).setup();
			RecentContactFragment fragment = findFragment(page.get(), RecentContactFragment.class);
			int loads = contactLoadsDone();

			// 下拉刷新（带新空间检查）后，加载返回前离开页面
			fragment.onRefresh(true);
			// The page is torn down before the refresh answers. The load must still complete and
			// broadcast, which the increase over the baseline shows.
			page.pause().stop().destroy();
			assertTrue(await(() -> contactLoadsDone() > loads, 10000));
		} finally {
			server.stop();
			backend.stop();
		}
	}
}
