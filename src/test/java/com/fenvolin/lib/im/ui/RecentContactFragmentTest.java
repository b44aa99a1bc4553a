package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.costomview.RecentItemDialog;
import com.qualator.framework.page.FragmentPageActivity;
import com.qualator.framework.page.PageRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getCustomTopItemViewCount());
		return holder != null && holder.itemView.getTag(R.id.im_id_contact_view) != null ? holder : null;
	}

	@Test
	public void hostPageListsTheConversationAndLongPressOpensTheMenu() throws Exception {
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
		assertTrue(((RecentItemDialog) dialog).getDatas().get(3).isShow);
	}

	@Test
	public void clearingTheFooterKeepsTheConversations() {
		List<IMConversation> conversations = new ArrayList<>();
		conversations.add(new IMConversation(PEER, 0));
		RecentContactAdapter adapter = new RecentContactAdapter(app, conversations);

		adapter.clearFooterData();

		assertEquals(1, adapter.getAllMessageData().size());
		assertEquals(1, adapter.getItemCount());
	}
}
