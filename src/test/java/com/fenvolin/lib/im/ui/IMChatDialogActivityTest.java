/*
 * Tests the chat popup opened the way a notification opens it. Starting it with a peer, a chat
 * type and a title shows that title and a ChatFragment for the peer. The jump button starts the
 * full chat through the start-chat action with the same peer and title, then finishes the popup.
 * The close button only finishes the popup.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 通知打开的聊天弹层：显示标题与聊天，"进入聊天"打开完整聊天页，"关闭"退出
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatDialogActivityTest extends ChatUiTestBase {

	private static final long ME = 96400L;
	private static final long PEER = 96401L;

	@Override
	protected long uid() {
		return ME;
	}

	private IMChatDialogActivity start() {
		// 与通知一样以显式 intent 打开
		Intent intent = new Intent(app, IMChatDialogActivity.class);
		// NEW_TASK is added because a start from outside an activity, as from a notification,
		// needs it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("key_to_userid", PEER);
		intent.putExtra("key_chat_type", 0);
		intent.putExtra("key_title", "小张");
		IMChatDialogActivity activity = Robolectric.buildActivity(IMChatDialogActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void popupShowsTheChatAndOpensTheFullChat() {
		IMChatDialogActivity activity = start();
		assertEquals("小张", ((TextView) activity.findViewById(R.id.im_id_chat_simple_title)).getText().toString());
		ChatFragment fragment = findFragment(activity, ChatFragment.class);
		assertNotNull(fragment);
		assertEquals(PEER, fragment.mToUid);

		activity.findViewById(R.id.lib_im_ui_simple_jump).performClick();
		// The click does not launch anything under Robolectric. It is checked through the intent
		// recorded as the next started activity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IMUtils.ActionUtil.getStartChatAction(activity), next.getAction());
		assertEquals(PEER, next.getLongExtra("key_to_userid", 0));
		assertEquals("小张", next.getStringExtra("key_title"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeLeavesThePopup() {
		IMChatDialogActivity activity = start();
		activity.findViewById(R.id.lib_im_ui_simple_close).performClick();
		assertTrue(activity.isFinishing());
	}
}
