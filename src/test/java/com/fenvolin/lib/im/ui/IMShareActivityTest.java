/*
 * Tests sharing a card to an existing chat. With the network off, a conversation with the peer is
 * obtained first, then IMShareActivity is opened with the share action and the card fields. The
 * test picks the only listed chat, enters a note in the confirm dialog and confirms. It then
 * expects the success toast, the card and the note as two messages in the conversation, and the
 * activity finishing.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 宿主以分享 action 打开"选择一个聊天"：列出会话，选中后确认，把卡片（和留言）发到该会话
 */
@RunWith(RobolectricTestRunner.class)
public class IMShareActivityTest extends ChatUiTestBase {

	private static final long ME = 96500L;
	private static final long PEER = 96501L;

	@Override
	protected long uid() {
		return ME;
	}

	@Test
	public void cardIsSentToThePickedChat() throws Exception {
		// With no network the sends fail at once instead of waiting for a connection. The test
		// still expects both messages to show up in the conversation.
		networkOff();
		// Obtaining the conversation first makes it the single chat the share list is expected to
		// show.
		IMConversation conversation = IMConversationManager.getConversation(PEER, 0);

		Intent intent = new Intent(IMUtils.ActionUtil.getStartShareAction(app));
		intent.setClass(app, IMShareActivity.class);
		intent.putExtra("mainTitle", "好物推荐");
		intent.putExtra("title", "新款上市");
		intent.putExtra("content", "限时优惠");
		intent.putExtra("url", "https://shop.example/item/1");
		intent.putExtra("type", 1);
		IMShareActivity activity = Robolectric.buildActivity(IMShareActivity.class, intent).setup().get();
		idle();

		assertEquals("选择一个聊天", activity.getToolBar().getTitle().toString());
		ShareFragment fragment = findFragment(activity, ShareFragment.class);
		assertNotNull(fragment);
		ListView list = fragment.getView().findViewById(R.id.im_id_listview);
		// Header and footer views are subtracted so that only conversation rows are counted.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// The position is offset by the header count so the click lands on the first conversation
		// row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.share_input)).setText("看看这个");
		((Button) dialog.findViewById(R.id.share_positive)).performClick();
		idle();
		assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		assertTrue(await(() -> conversation.getAllMessage().size() == 2, 10000));
		// the card and the note are sent on their own threads: either may come first
		List<IMMessage> sent = conversation.getAllMessage();
		// The card is whichever message has media type 8, and the note is the other one. Which is
		// which depends on send order, which is not fixed.
		IMMessage card = sent.get(0).getMediaType() == 8 ? sent.get(0) : sent.get(1);
		IMMessage note = card == sent.get(0) ? sent.get(1) : sent.get(0);
		assertEquals(8, card.getMediaType());
		assertEquals("看看这个", note.getMsgBodyData());
		assertTrue(activity.isFinishing());
	}
}
