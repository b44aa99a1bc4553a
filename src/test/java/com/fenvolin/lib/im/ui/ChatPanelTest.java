/*
 * Drives the chat screen of shop 97100 talking to buyer 97101, with a fake backend that supplies
 * the list for the "more" panel. One IM server is shared by all tests in the class and is started
 * once in @BeforeClass. Each test gets a new backend in @Before, and @After stops it and clears
 * the login user id. Helpers open the chat activity, turn panel items into a list of types, and
 * click a panel entry by its label. Tests then catch the activity the tap starts, feed a result
 * back through the Robolectric shadow, and decode what the buyer peer receives.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.IMBulkItemHelper;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.session.ImPeer;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemContainer;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.bottomdialog.IMCommonBottomDialog;
import com.fenvolin.lib.im.ui.sendorder.SendOrderActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import imserver.ImServer;

/**
 * 聊天页"更多"面板：条目由服务端列表决定并留作下次的默认；照片、相册选的图片作为图片消息发到买家；
 * 选一个订单作为订单卡片发给买家；商城版未开通时发本地视频被拦下
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelTest extends ChatUiTestBase {

	private static final long SHOP = 97100L;
	private static final long BUYER = 97101L;

	/**
	 * Replaced by a new instance before every test, so panel items, accounts and orders do not
	 * carry over between tests.
	 */
	private BackendServer backend;
	/** 一个 JVM 里的连接库记住第一次连上的地址：各个测试共用一个 IM 服务 */
	private static final ImServer server = new ImServer();

	@Override
	protected long uid() {
		return SHOP;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server.start(0);
		server.addUser(String.valueOf(SHOP), SHOP, "小店");
		server.addUser(String.valueOf(BUYER), BUYER, "顾客");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startBackend() throws Exception {
		// The shop and the buyer are each registered with their own id as the last argument.
		backend = new BackendServer().start(0).install();
		backend.addAccount(SHOP, "小店", "", SHOP);
		backend.addAccount(BUYER, "顾客", "", BUYER);
		// The chat screens run as the shop, so the login user id is set to the shop before any
		// activity is built.
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(SHOP));
	}

	@After
	public void stopBackend() {
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		backend.stop();
	}

	/**
	 * Builds the start-chat intent for a single chat (chat type 0) with the buyer and takes the
	 * activity through setup. It lets pending work run with idle(), then returns the ChatFragment
	 * found in the activity.
	 */
	private ChatFragment openChat() {
		Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(app));
		intent.setClass(app, IMChatActivity.class);
		intent.putExtra("key_to_userid", BUYER);
		intent.putExtra("key_chat_type", 0);
		intent.putExtra("key_item_click_type", 2);
		IMChatActivity activity = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
		idle();
		return findFragment(activity, ChatFragment.class);
	}

	/**
	 * Turns a panel item list into its mBulkType values in list order. A null list gives an empty
	 * list, so await predicates can poll before the panel has loaded without throwing.
	 */
	static List<Integer> types(List<IMBulkItem> items) {
		List<Integer> types = new ArrayList<>();
		if (items != null) {
			for (IMBulkItem item : items) {
				types.add(item.mBulkType);
			}
		}
		return types;
	}

	/** 面板上名为 name 的条目：点它的图标 */
	static void tap(ChatFragment chat, String name) {
		// Looks through each page of the panel's ViewPager for the name label. On a match it
		// clicks the image layout in the label's parent, because the click listener is on the
		// icon, not the text. It then runs idle() and returns. If no page has the label, the test
		// fails.
		ViewPager pager = chat.mMediaPannelVG.findViewById(R.id.face_viewpager);
		IMBottomItemContainer.BottomViewPagerAdapter pages = (IMBottomItemContainer.BottomViewPagerAdapter) pager.getAdapter();
		for (int i = 0; i < pages.getCount(); i++) {
			View label = find(pages.getItem(i), name);
			if (label != null) {
				((View) label.getParent()).findViewById(R.id.im_bluk_item_image_layout).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("面板上没有 " + name);
	}

	/**
	 * Depth-first search for a TextView with the item-name id whose text equals the given text
	 * exactly. It returns the first match or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && view.getId() == R.id.im_bluk_item_tag_name
				&& text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void serverListDecidesThePanelAndIsKeptForTheNextChat() throws Exception {
		// The items are added as 111, 100, 901, and the panel must show them in that same order,
		// so the client must not re-sort the server list.
		backend.addChatPanelItem("111", "视频", 1, null);
		backend.addChatPanelItem("100", "照片", 1, null);
		backend.addChatPanelItem("901", "活动", 2, "https://h5.example/act");
		ChatFragment chat = openChat();
		// The panel is filled asynchronously from the backend, so the test polls for up to 10 s
		// instead of checking once.
		assertTrue(await(() -> types(chat.mMediaPannelVG.getBulkItemList()).equals(Arrays.asList(111, 100, 901)), 10000));

		// 单聊的默认面板取自上次服务端的列表；群聊仍是本地默认（拍摄、照片）
		assertEquals(Arrays.asList(111, 100, 901), types(IMBulkItemHelper.getDefaultBulkList(0)));
		assertEquals(Arrays.asList(103, 100), types(IMBulkItemHelper.getDefaultBulkList(1)));
	}

	/** 卖家登录 IM 服务，买家上线 */
	private ImPeer sellerAndBuyerOnline() throws Exception {
		// Points the client at the shared server, turns off the ignore-auto-connect flag, logs in
		// as the shop and waits for the session. The buyer then logs in as a bare peer, and the
		// caller owns that connection and must close it.
		ImClientHarness.connectTo(app, server);
		IMHelper.getInstance().setUserIgnoreAutoConnect(false);
		ImClientHarness.login(String.valueOf(SHOP));
		assertTrue(await(() -> IMSessionManager.getInstance().isLogin(), 15000));
		ImPeer buyer = new ImPeer(server.getPort());
		assertEquals(200000, buyer.login(String.valueOf(BUYER)));
		return buyer;
	}

	/** 卖家已登录 IM 服务、买家在线时，点面板上的 name 选一张照片：买家收到的消息 */
	private CMsgPBContent photoSentBy(String name, int type) throws Exception {
		// try-with-resources closes the buyer's connection even when an assertion fails partway
		// through.
		try (ImPeer buyer = sellerAndBuyerOnline()) {
			ChatFragment chat = openChat();
			// Waits for the specific item type, since the panel list comes from the backend after
			// the screen opens.
			assertTrue(await(() -> types(chat.mMediaPannelVG.getBulkItemList()).contains(type), 10000));

			tap(chat, name);
			ShadowActivity activity = shadowOf(chat.requireActivity());
			// The tap must have started a GET_CONTENT picker for a result. No real picker runs, so
			// the test answers it itself.
			ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
			assertNotNull(picker);
			assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
			// The picked file lives in the app cache dir and goes back to the chat screen as a
			// file URI in the result intent.
			File photo = new File(app.getCacheDir(), "photo.png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
			}
			activity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			List<IMMessage> messages = chat.mConversation.getAllMessage();
			// Sending ends when the newest message in the conversation reaches status 1. Only then
			// is the buyer's push read.
			assertTrue(await(() -> !messages.isEmpty() && messages.get(messages.size() - 1).mMsgStatus == 1, 20000));
			CProtocolServerResp push = buyer.awaitPush("msg", "msg_notify", 10000);
			assertNotNull(push);
			return CMsgPBContent.ADAPTER.decode(push.protocol_content);
		}
	}

	/** 启动时的原生绘图下照片也能解码、上传，作为图片消息到达买家 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPhotoReachesTheBuyerAsAnImage() throws Exception {
		CMsgPBContent got = photoSentBy("照片", 100);
		assertEquals(SHOP, (long) got.from_uid);
		// The photo test adds no panel items yet still finds type 100. Type 2 is the same media
		// type the album test expects.
		assertEquals(2, (int) got.msg_media_type);
	}

	@Test
	public void albumOpensThePickerAndSendsThePick() throws Exception {
		// The album entry 324 is only on the panel when the backend lists it, so it is added here
		// before the shared photo flow runs.
		backend.addChatPanelItem("324", "相册", 1, null);
		assertEquals(2, (int) photoSentBy("相册", 324).msg_media_type);
	}

	@Test
	public void pickedOrderReachesTheBuyerAsAnOrderCard() throws Exception {
		backend.addItem(SHOP, "item-1", "小熊饼干", "", "12.50");
		backend.addOrder("order-1", BUYER, SHOP, "item-1", 1250L, 1, System.currentTimeMillis());
		backend.addChatPanelItem("320", "发送订单", 1, null);
		try (ImPeer buyer = sellerAndBuyerOnline()) {
			ChatFragment chat = openChat();
			assertTrue(await(() -> types(chat.mMediaPannelVG.getBulkItemList()).contains(320), 10000));

			tap(chat, "发送订单");
			ShadowActivity activity = shadowOf(chat.requireActivity());
			ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
			// The picker intent is replayed into a real SendOrderActivity. Clicking the row's send
			// button sets that activity's result, which is then handed back to the chat activity
			// with receiveResult.
			SendOrderActivity orders = Robolectric.buildActivity(SendOrderActivity.class, picker.intent).setup().get();
			RecyclerView list = orders.findViewById(R.id.im_id_send_order_recycler_view);
			// Exactly one order was added for this buyer and shop, so the list must show exactly
			// one row.
			assertTrue(await(() -> list.getAdapter().getItemCount() == 1, 10000));
			GoodsAndOrdersTest.row(list, 0).itemView.findViewById(R.id.lib_im_sendorder_message_item_send).performClick();
			activity.receiveResult(picker.intent, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());

			CProtocolServerResp push = buyer.awaitPush("msg", "msg_notify", 10000);
			assertNotNull(push);
			CMsgPBContent card = CMsgPBContent.ADAPTER.decode(push.protocol_content);
			assertEquals(8, (int) card.msg_media_type);
			// The assertion message is the card detail itself, so a failure prints the JSON that
			// was actually sent.
			assertTrue(card.detail, card.detail.contains("\"order_id\":\"order-1\""));
		}
	}

	@Test
	public void localVideoIsLockedWhileTheShopHasNoMall() throws Exception {
		backend.addChatPanelItem("111", "视频", 1, null);
		ChatFragment chat = openChat();
		assertTrue(await(() -> types(chat.mMediaPannelVG.getBulkItemList()).contains(111), 10000));

		tap(chat, "视频");
		// Scans the chat fragment's child fragments for the bottom choice dialog. If several
		// match, the last one wins.
		IMCommonBottomDialog choice = null;
		for (Fragment fragment : chat.getChildFragmentManager().getFragments()) {
			if (fragment instanceof IMCommonBottomDialog) {
				choice = (IMCommonBottomDialog) fragment;
			}
		}
		assertNotNull(choice);
		choice.requireView().findViewById(R.id.imIdLocalVideoLL).performClick();
		// Picking local video must bring up a CustomDialog and not a picker, and the dialog's text
		// is then checked.
		assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 10000));
		Dialog locked = ShadowDialog.getLatestDialog();
		assertEquals("开通商城版后，可直接从手机中实时发送视频。",
				((TextView) locked.findViewById(R.id.im_tv_custom_dialog_content)).getText().toString());
		// No started activity means the video picker was never launched.
		assertEquals(null, shadowOf(chat.requireActivity()).getNextStartedActivity());
	}
}
