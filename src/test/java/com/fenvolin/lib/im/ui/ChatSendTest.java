/*
 * Runs the chat screen as user 96300 with one peer and one group, mostly with the network off, and
 * checks the input bar. A blank text gives a toast and adds no message, and a 6000-character text
 * is held to 5000. An offline send ends in status 2 and its row shows the fail mark. Clicking the
 * mark tags the message as a user resend, and it fails again without adding a row. A group @
 * mention puts the member's id into the message's user data, and a typing state shows in the title
 * status while the base title container is hidden.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.InputStateManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 聊天输入：空白不发送，最长 5000 字，@ 成员写入消息，发送失败显示失败并可点击重发，对方输入状态显示在标题
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest extends ChatUiTestBase {

	private static final long ME = 96300L;
	private static final long PEER = 96301L;
	private static final long GROUP = 96350L;

	@Override
	protected long uid() {
		return ME;
	}

	/**
	 * The same start-chat intent as the panel tests. Chat type 0 is used for the peer and 1 for
	 * the group.
	 */
	private IMChatActivity startChat(long to, int chatType) {
		Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(app));
		intent.setClass(app, IMChatActivity.class);
		intent.putExtra("key_to_userid", to);
		intent.putExtra("key_chat_type", chatType);
		intent.putExtra("key_item_click_type", 2);
		IMChatActivity activity = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static List<IMMessage> messages(ChatFragment fragment) {
		return fragment.mConversation.getAllMessage();
	}

	@Test
	public void blankTextIsNotSentAndLongTextIsCut() {
		ChatFragment fragment = findFragment(startChat(PEER, 0), ChatFragment.class);
		// The count is taken first, so the blank send is judged against whatever messages the
		// conversation already holds.
		int before = messages(fragment).size();

		fragment.mMessageET.setText("   ");
		fragment.mSendBtn.performClick();
		idle();
		assertEquals("不能发送空白信息", ShadowToast.getTextOfLatestToast());
		assertEquals(before, messages(fragment).size());

		StringBuilder text = new StringBuilder();
		// 6000 characters go in and 5000 come back, so the field cuts the text on entry instead of
		// refusing it.
		for (int i = 0; i < 6000; i++) {
			text.append('字');
		}
		fragment.mMessageET.setText(text);
		assertEquals(5000, fragment.mMessageET.getText().length());
	}

	@Test
	public void failedSendShowsFailedAndIsResentByTappingTheMark() throws Exception {
		// With the network off the send cannot succeed, so the message has to end in status 2.
		networkOff();
		ChatFragment fragment = findFragment(startChat(PEER, 0), ChatFragment.class);

		fragment.mMessageET.setText("你好");
		fragment.mSendBtn.performClick();
		assertTrue(await(() -> !messages(fragment).isEmpty()
				&& messages(fragment).get(messages(fragment).size() - 1).mMsgStatus == 2, 10000));
		List<IMMessage> all = messages(fragment);
		final IMMessage message = all.get(all.size() - 1);
		assertEquals("你好", message.getMsgBodyData());
		// The input box is cleared even though the send failed.
		assertEquals("", fragment.mMessageET.getText().toString());

		// The list's adapter is wrapped in a HeaderViewListAdapter. The test unwraps it to reach
		// MessageAdapter and builds the row for the message's own position to inspect its fail
		// mark.
		MessageAdapter adapter = (MessageAdapter) ((HeaderViewListAdapter) fragment.getListView().getAdapter()).getWrappedAdapter();
		int position = adapter.getAllMessage().indexOf(message);
		View row = adapter.getView(position, null, fragment.getListView());
		View failMark = row.findViewById(R.id.im_id_fail_status);
		assertEquals(View.VISIBLE, failMark.getVisibility());

		int count = all.size();
		failMark.performClick();
		// The tag is checked right after the click, before the resend has finished.
		assertEquals(IMMessage.SendSourceTag.USER_RESENT, message.mMsgSendSourceTag);
		// 重发的是同一条消息：列表里不多出一条，网络仍不通时再次失败
		assertTrue(await(() -> message.mMsgStatus == 2, 10000));
		// The count stays the same, which shows the resend reused the existing row.
		assertEquals(count, messages(fragment).size());
	}

	@Test
	public void mentionedMemberIsCarriedByTheGroupMessage() throws Exception {
		networkOff();
		ChatFragment fragment = findFragment(startChat(GROUP, 1), ChatFragment.class);

		Bundle member = fragment.getGroupMemberInfoBundle(PEER, "小李", null);
		fragment.handleGroupAt(member);
		fragment.mMessageET.append("你好");
		String text = fragment.mMessageET.getText().toString();
		// U+2005 is a four-per-em space, and it separates the mention from the typed text.
		assertEquals("@小李\u2005你好", text);

		fragment.mSendBtn.performClick();
		assertTrue(await(() -> !messages(fragment).isEmpty(), 10000));
		IMMessage sent = messages(fragment).get(messages(fragment).size() - 1);
		assertEquals(text, sent.getMsgBodyData());
		// The mentioned ids are written as JSON strings, so peer 96301 appears as ["96301"]. The
		// user data is used as the assertion message.
		assertTrue(sent.mUserData, sent.mUserData.contains("\"atMessage\":[\"" + PEER + "\"]"));
	}

	@Test
	public void typingPeerIsShownInTheTitle() {
		IMChatActivity activity = startChat(PEER, 0);
		// The typing state is fed straight into InputStateManager. No server is involved in this
		// test.
		InputStateManager.getInstance().updateTitle(PEER, 1);
		idle();
		TextView status = activity.findViewById(R.id.lib_im_chat_input_status);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("对方正在输入...", status.getText().toString());
		assertNotNull(activity.findViewById(R.id.lib_im_chat_title_base_container));
		assertEquals(View.GONE, activity.findViewById(R.id.lib_im_chat_title_base_container).getVisibility());
	}
}
