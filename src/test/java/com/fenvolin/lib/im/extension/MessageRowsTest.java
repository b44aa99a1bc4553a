/*
 * Robolectric tests that build received IMMessage objects with MsgContentFactory and give them to
 * a MessageAdapter over an IMConversation. Each test then checks the row's views and what its
 * clicks open. add gives each message an increasing server id, message id and time and appends it
 * to the shared messages list. row finds the message by identity and asks the adapter for a new
 * view. Clicks are checked through the next activity the shadow recorded on the host Activity.
 * Other tests cover a tip without params, ads keeping their sub-ads, rebinding a reused
 * return-visit row, a promotion card with no items and the two-minute recall window.
 */
package com.fenvolin.lib.im.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.ImDbTestSupport;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AudioPlayerView;
import com.fenvolin.lib.im.extension.buyer.ads.ADSMsgContent;
import com.fenvolin.lib.im.extension.shop.ReturnVisitViewProxy;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.file.FilePreviewActivity;
import com.fenvolin.lib.im.util.ExpiryWatcher;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每种注册的消息经 MsgContentFactory 生成内容，经 MessageAdapter 得到自己的行，点击交给自己的事件
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest extends ImDbTestSupport {

	private static final long ME = 97000L;
	private static final long PEER = 97001L;

	private Activity activity;
	private ViewGroup parent;
	private final List<IMMessage> messages = new ArrayList<>();

	@Override
	protected long uid() {
		return ME;
	}

	@Before
	public void setUpActivity() {
		// This static callback outlives a single test, so it is set to null before each one.
		IMChatConfig.mOnCustomIntentCallback = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A ListView serves as the parent passed to getView and newView.
		parent = new ListView(activity);
	}

	/**
	 * Builds a map from alternating key and value arguments. Keys must be Strings, and an odd
	 * argument count throws when reading the missing last value.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** 收到的消息，内容按收消息时的方式生成 */
	private IMMessage add(int msgType, int mediaType, String body, Map<String, Object> detail) {
		// mServerMsgID is the message's 1-based position in messages. For the third message it is
		// 3, so mMsgID is 97001 * 1000 + 3 = 97001003 and the time is 3000 ms.
		IMMessage msg = IMMessage.createReceiveMessage(mediaType);
		msg.mMsgType = msgType;
		msg.mChatType = 0;
		msg.mFromContact = new IMContact(PEER);
		msg.mToContact = new IMContact(ME);
		msg.mServerMsgID = messages.size() + 1;
		msg.mMsgID = PEER * 1000 + msg.mServerMsgID;
		msg.mMsgTime = 1000L * msg.mServerMsgID;
		// Content is made with the same factory call used when a message is received, so type
		// dispatch matches real messages.
		msg.mMsgContent = MsgContentFactory.createMsgContent(msgType, mediaType, body, detail);
		messages.add(msg);
		return msg;
	}

	private View row(MessageAdapter adapter, IMMessage msg) {
		// 按对象找位置：IMMessage.equals 对服务窗等卡片（showType 100–105）比较内容键
		int position = -1;
		// Identity search that stops at the first match; position stays -1 if msg was never added.
		for (int i = 0; i < messages.size() && position < 0; i++) {
			if (messages.get(i) == msg) {
				position = i;
			}
		}
		// Checks that the view type is in range before building. A null convertView makes the
		// adapter create a new row each call.
		assertTrue(adapter.getItemViewType(position) < adapter.getViewTypeCount());
		return adapter.getView(position, null, parent);
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void everyFamilyGetsItsRowAndItsClick() {
		IMMessage text = add(1, 1, "你好", null);
		IMMessage image = add(1, 2, "https://img.example/a.jpg?w=200&h=100", null);
		IMMessage audio = add(1, 3, "语音", map("remotePath", "https://file.example/a.amr", "audioTime", 3000));
		IMMessage face = add(1, 7, "[微笑]", map("face_item_url", "https://img.example/f.png", "face_group_name", "face_custom"));
		IMMessage video = add(1, 12, "[视频]", map("video_id", "v1", "video_duration", "12", "video_cover_url", "https://img.example/c.jpg"));
		IMMessage file = add(1, 13, "[文件]", map("fileName", "报价.pdf", "fileSize", 2048, "fileId", "f1", "fileUrl", "https://file.example/a.pdf"));
		// Message type 3 is a system tip; type 1 in its detail gives the recall text.
		IMMessage tip = add(3, 1, "对方已撤回一条消息", map("type", 1));
		IMMessage card = add(1, 8, "卡片", map("card_type", 4, "title", "新品", "text", "介绍", "jump_url", "https://h5.example/card"));
		IMMessage pay = add(1, 8, "收款", map("card_type", 5, "title", "收款", "text", "9.9"));
		IMMessage coupon = add(1, 6, "满100减10", map("coupon_id", "c1", "coupon_url", "https://h5.example/coupon"));
		// type 1000 with product JSON in data makes a product link row whose title comes from
		// productName.
		IMMessage link = add(1, 1, "https://h5.example/item?id=1", map("type", 1000,
				"data", "{\"productID\":\"1\",\"productName\":\"茶杯\",\"productPrice\":\"¥9.9\",\"productUrl\":\"https://img.example/p.jpg\",\"productLink\":\"https://h5.example/item?id=1\"}"));
		IMMessage autoReply = add(1, 1, "自动回复", map("type", 1001,
				"data", "{\"welcomeMessage\":\"欢迎\",\"questions\":[{\"id\":1,\"question\":\"几天发货\"},{\"id\":2,\"question\":\"包邮吗\"}]}"));
		IMMessage window = add(1, 100, "猜你喜欢", map("chat_service_window_key", 6, "data", "{\"itemList\":[]}"));
		IMMessage visit = add(1, 101, "订单回访", map("return_visit_type", 1, "title", "回访", "orderID", "o1"));
		IMMessage ads = add(1, 10, "广告", map("main", "{\"title\":\"大促\",\"jumpUrl\":\"https://h5.example/ad\"}"));

		// The conversation wraps the shared messages list, and row() relies on adapter positions
		// following its order.
		IMConversation conversation = new IMConversation(PEER, messages, 0);
		MessageAdapter adapter = new MessageAdapter(activity, conversation);

		assertEquals("你好", ((TextView) row(adapter, text).findViewById(R.id.im_id_msg_content)).getText().toString());
		assertNotNull(row(adapter, image).findViewById(R.id.im_id_picture));
		assertTrue(row(adapter, audio).findViewById(R.id.im_id_msg_audio) instanceof AudioPlayerView);
		assertNotNull(row(adapter, face).findViewById(R.id.im_face_item_chat_img));
		assertNotNull(row(adapter, video).findViewById(R.id.im_id_audio_time));
		assertTrue(((TextView) row(adapter, tip).findViewById(R.id.im_id_group_tip)).getText().toString().contains("撤回"));
		// The pay card title is the card's title followed by the request text.
		assertEquals("收款向你发起收款", ((TextView) row(adapter, pay).findViewById(R.id.wdb_msg_title)).getText().toString());
		assertEquals("茶杯", ((TextView) row(adapter, link).findViewById(R.id.im_id_product_title_tv)).getText().toString());
		// Two questions in data give two child rows.
		assertEquals(2, ((ViewGroup) row(adapter, autoReply).findViewById(R.id.lib_im_row_auto_reply_item_layout)).getChildCount());
		assertNotNull(row(adapter, window).findViewById(R.id.lib_im_chat_service_window_common_recycler_view));
		assertEquals("回访", ((TextView) row(adapter, visit).findViewById(R.id.lib_im_id_return_visit_card_title)).getText().toString());
		assertEquals("大促", ((TextView) row(adapter, ads).findViewById(R.id.lib_im_id_ads_main_title)).getText().toString());

		// 卡片和优惠券点击打开各自的地址
		row(adapter, card).findViewById(R.id.im_id_chat_item_view_container).performClick();
		// nextStarted takes the recorded intent off the shadow, so each click must be followed by
		// its own check, in order.
		assertEquals("https://h5.example/card", nextStarted().getDataString());
		row(adapter, coupon).findViewById(R.id.im_id_chat_item_view_container).performClick();
		assertEquals("https://h5.example/coupon", nextStarted().getDataString());

		// 文件点击打开预览页
		View fileRow = row(adapter, file);
		assertEquals("报价.pdf", ((TextView) fileRow.findViewById(R.id.imFileNameTV)).getText().toString());
		// The file row's click target is row_recv_pic; the preview intent carries the file name as
		// an extra.
		fileRow.findViewById(R.id.row_recv_pic).performClick();
		Intent preview = nextStarted();
		assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("报价.pdf", preview.getStringExtra("fileName"));
	}

	/** 带接口操作的系统提示（type 109）没有 param 时照样显示 */
	@Test
	public void actionTipWithoutParamsShows() {
		// type 109 with data that names an action but has no param. The tip shows the body, a
		// space and the action name.
		IMMessage tip = add(3, 1, "领取成功", map("type", 109,
				"data", "{\"name\":\"查看\",\"scope\":\"im\",\"thorName\":\"coupon.get\",\"version\":\"1.0\"}"));
		MessageAdapter adapter = new MessageAdapter(activity, new IMConversation(PEER, messages, 0));
		assertEquals("领取成功 查看", ((TextView) row(adapter, tip).findViewById(R.id.im_id_group_tip)).getText().toString());
	}

	/** 带子广告的广告行绑定后，消息自己的子广告列表还在，列表里也有这两条 */
	@Test
	public void adsRowKeepsItsSubAds() {
		IMMessage ads = add(1, 10, "广告", map("main", "{\"title\":\"大促\"}",
				"list", "[{\"title\":\"茶杯\"},{\"title\":\"茶壶\"}]"));
		MessageAdapter adapter = new MessageAdapter(activity, new IMConversation(PEER, messages, 0));

		View row = row(adapter, ads);
		// After binding, getADSList still holds both sub-ads, and the row's RecyclerView shows the
		// same two.
		assertEquals(2, ((ADSMsgContent) ads.mMsgContent).getADSList().size());
		assertEquals(2, ((RecyclerView) row.findViewById(R.id.lib_im_ads_recycler_view)).getAdapter().getItemCount());
	}

	/** 复用的回访行换成没有订单图的消息：上一条的图不再显示，卡片点击也不再打开上一条的地址 */
	@Test
	public void returnVisitRowDropsPreviousImagesAndClick() {
		IMMessage withImages = add(1, 101, "订单回访", map("return_visit_type", 1, "title", "回访", "jump", "{\"url\":\"https://h5.example/visit\"}",
				"orderImgs", new JSONArray().put("https://img.example/o.jpg")));
		IMMessage plain = add(1, 101, "订单回访", map("return_visit_type", 1, "title", "再访"));
		// An empty conversation is enough here, because the proxy is driven directly rather than
		// through getView.
		MessageAdapter adapter = new MessageAdapter(activity, new IMConversation(PEER, 0));
		ReturnVisitViewProxy proxy = new ReturnVisitViewProxy(adapter);

		// One view is created and bound twice, as happens when a list reuses a row, so the second
		// bind must undo what the first one set.
		View row = proxy.newView(activity, withImages, parent, 0);
		proxy.bindView(activity, withImages, row, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.lib_im_id_return_visit_card_nine_image_view).getVisibility());
		proxy.bindView(activity, plain, row, 0);
		assertEquals(View.GONE, row.findViewById(R.id.lib_im_id_return_visit_card_nine_image_view).getVisibility());
		// The second message has no jump, so the card must not keep the click listener from the
		// first bind.
		assertFalse(row.findViewById(R.id.lib_im_id_return_visit_card).hasOnClickListeners());
	}

	/** 没有商品列表的客户群活动卡片：行照常绑定，点“购买”也不出错 */
	@Test
	public void promotionCardWithoutItemsBindsAndBuys() {
		// card_type 1001 with item_count 1 but no item list in the detail.
		IMMessage promotion = add(1, 8, "活动", map("card_type", 1001, "item_count", 1, "text", "限时秒杀"));
		MessageAdapter adapter = new MessageAdapter(activity, new IMConversation(PEER, messages, 0));

		View row = row(adapter, promotion);
		assertEquals("限时秒杀", ((TextView) row.findViewById(R.id.im_id_customer_group_auto_msg_content)).getText().toString());
		row.findViewById(R.id.im_id_customer_group_auto_msg_buy_btn).performClick();
		// The buy click starts no activity.
		assertNull(nextStarted());
	}

	/** 撤回只对自己两分钟内发出的、已送达的消息开放 */
	@Test
	public void recallOnlyWithinTwoMinutes() {
		IMMessage mine = add(1, 1, "发错了", null);
		// Turns the received message into one sent by ME (mMsgDirect 1) with mMsgStatus 1 and the
		// current time from ExpiryWatcher.
		mine.mMsgDirect = 1;
		mine.mMsgStatus = 1;
		mine.mFromContact = new IMContact(ME);
		mine.mToContact = new IMContact(PEER);
		mine.mMsgTime = ExpiryWatcher.currentTime();
		mine.mMsgID = mine.mMsgTime;

		// Anonymous subclass whose initializer sets mMessage, so enableRecall checks mine.
		MsgEventProxy event = new MsgEventProxy() {
			{
				mMessage = mine;
			}
		};
		assertTrue(event.enableRecall());
		// Three minutes back is past the two-minute window, so recall is refused. mMsgID is kept
		// equal to the time.
		mine.mMsgTime -= 3 * 60 * 1000;
		mine.mMsgID = mine.mMsgTime;
		assertFalse(event.enableRecall());
		mine.mMsgTime = ExpiryWatcher.currentTime();
		// Back at the current time but with mMsgDirect 2 instead of 1, which refuses recall.
		mine.mMsgDirect = 2;
		assertFalse(event.enableRecall());
	}
}
