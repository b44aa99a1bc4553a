/*
 * Tests how IMChatActivity chooses its fragment from the start-chat intent. Each test builds the
 * intent as the app does, starts the activity with Robolectric and drains the main looper. It then
 * inspects the fragment hosted by the activity and, for the WeChat click types, the conversation
 * type that was registered. The last test drives IMWeChatConversation directly from two background
 * threads to check that duplicate messages across batches are dropped.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.search.IMSearchChatFragment;
import com.fenvolin.lib.im.ui.subaccount.SubAccountChatFragment;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatConversation;
import com.fenvolin.lib.im.ui.wechatmsg.WeChatAppFragment;
import com.fenvolin.lib.im.ui.wechatmsg.WeChatFragment;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 聊天页按 key_item_click_type 选择页面：2 普通聊天（有搜索消息 id 时为搜索浏览，有子账号时为子账号聊天），
 * 3 直播群，4 公众号粉丝，5 小程序用户
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatActivityTest extends ChatUiTestBase {

	private static final long ME = 96200L;
	private static final long PEER = 96201L;
	private static final long GROUP = 96250L;

	@Override
	protected long uid() {
		return ME;
	}

	/** 与程序一样以开始聊天的 action 打开聊天页 */
	private Intent chat(long to, int chatType, int clickType) {
		// The intent carries both the start-chat action and an explicit class, so it matches how
		// the app opens the page and still resolves under Robolectric.
		Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(app));
		intent.setClass(app, IMChatActivity.class);
		intent.putExtra("key_to_userid", to);
		intent.putExtra("key_chat_type", chatType);
		intent.putExtra("key_item_click_type", clickType);
		return intent;
	}

	private IMChatActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume. idle() then runs what it
		// posted to the main thread while starting.
		IMChatActivity activity = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void clickTypeTwoOpensTheChatWithItsTitle() {
		Intent intent = chat(PEER, 0, 2);
		intent.putExtra("key_title", "小王");
		IMChatActivity activity = start(intent);

		ChatFragment fragment = findFragment(activity, ChatFragment.class);
		assertNotNull(fragment);
		// An exact class check is needed because findFragment would also return ChatFragment
		// subclasses such as the search fragment.
		assertEquals(ChatFragment.class, fragment.getClass());
		assertEquals(PEER, fragment.mToUid);
		assertEquals("小王", ((TextView) activity.findViewById(R.id.lib_im_chat_title_name)).getText().toString());
		assertNotNull(fragment.getListView().getAdapter());
	}

	@Test
	public void numbersGivenAsStringsAreAccepted() {
		Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(app));
		intent.setClass(app, IMChatActivity.class);
		// The id and chat type are given as strings and no click type is set. The page must still
		// parse them to the same long and int and open a plain chat.
		intent.putExtra("key_to_userid", String.valueOf(PEER));
		intent.putExtra("key_chat_type", "0");
		IMChatActivity activity = start(intent);

		ChatFragment fragment = findFragment(activity, ChatFragment.class);
		assertNotNull(fragment);
		assertEquals(PEER, fragment.mToUid);
		assertEquals(0, fragment.mChatType);
	}

	@Test
	public void searchHitAndSubUserPickTheirChats() {
		Intent search = chat(PEER, 0, 2);
		search.putExtra("key_search_msg_id", 1234L);
		// findFragment matches on ChatFragment, so instanceof confirms that the search variant was
		// picked.
		assertTrue(findFragment(start(search), ChatFragment.class) instanceof IMSearchChatFragment);

		Intent sub = chat(PEER, 0, 2);
		sub.putExtra("key_sub_user_id", 96299L);
		assertNotNull(findFragment(start(sub), SubAccountChatFragment.class));
	}

	@Test
	public void clickTypeThreeOpensTheLiveGroup() {
		IMChatActivity activity = start(chat(GROUP, 1, 3));
		assertNotNull(findFragment(activity, LiveGroupFragment.class));
	}

	/** 直播群里自己被禁言：输入区换成禁言倒计时 */
	@Test
	public void liveGroupShowsTheMembersOwnBan() {
		IMChatActivity activity = start(chat(GROUP, 1, 3));
		// The broadcast names this group and sets the member's own banned status and banned time.
		// The page's ban handling reacts to these extras.
		Intent ban = new Intent(IMUtils.BroadcastActions.getSpeakBannedAction(app));
		ban.putExtra("speak_banned_group_id", GROUP);
		ban.putExtra("group_notify", 202);
		ban.putExtra("group_banned_type", 1);
		ban.putExtra("group_member_banned_status", true);
		ban.putExtra("speak_banned_time", 3600000L);
		LocalBroadcastManager.getInstance(app).sendBroadcast(ban);
		idle();
		// The cover over the single-send area shows that the input was replaced by the ban
		// display.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.im_id_group_single_send_cover).getVisibility());
	}

	@Test
	public void clickTypesFourAndFiveOpenTheWeChatChats() {
		IMChatActivity publicChat = start(chat(PEER, 0, 4));
		WeChatFragment weChat = findFragment(publicChat, WeChatFragment.class);
		assertNotNull(weChat);
		// Opening with click type 4 must register a public-type conversation under PEER with chat
		// type 0.
		IMWeChatConversation conversation = (IMWeChatConversation) IMConversationManager.getConversation(PEER, 0);
		assertEquals(IMWeChatConversation.CONVERSATION_TYPE_PUBLIC, conversation.mConversationType);

		// A different id keeps the public conversation created above from being reused for the
		// app-type check.
		IMChatActivity appChat = start(chat(PEER + 1, 0, 5));
		assertNotNull(findFragment(appChat, WeChatAppFragment.class));
		IMWeChatConversation appConversation = (IMWeChatConversation) IMConversationManager.getConversation(PEER + 1, 0);
		assertEquals(IMWeChatConversation.CONVERSATION_TYPE_APP, appConversation.mConversationType);
	}

	/** 两批消息都在后台线程去重，界面线程还没加入前一批：后一批里已有的消息不再加入 */
	@Test
	public void weChatBatchesFromABackgroundThreadAreNotDoubled() throws Exception {
		// The fan id is separate from the ids used above, so the conversation starts empty.
		long fan = PEER + 2;
		IMWeChatConversation conversation = new IMWeChatConversation(fan);
		Thread first = new Thread(() -> conversation.addMessages(new ArrayList<IMMessage>(Arrays.asList(
				received(fan, ME, 1, 1000), received(fan, ME, 2, 2000)))));
		first.start();
		// Joining before the second thread starts means the first batch has been processed off the
		// UI thread but not yet added on it. The second batch's check therefore has to see the
		// pending messages.
		first.join();
		Thread second = new Thread(() -> conversation.addMessages(new ArrayList<IMMessage>(Arrays.asList(
				received(fan, ME, 2, 2000), received(fan, ME, 3, 3000)))));
		second.start();
		second.join();
		// Draining the looper adds both batches. Message 2 is in both batches, so a correct merge
		// holds 1, 2 and 3, which is three messages.
		idle();
		assertEquals(3, conversation.getMessageCount());
	}
}
