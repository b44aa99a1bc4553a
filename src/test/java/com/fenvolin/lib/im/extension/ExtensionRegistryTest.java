/*
 * Robolectric tests of the message and contact type registry in the ExtensionConfigManager
 * singleton, and of MsgContentFactory. Before each test a HostConfig is registered on top of the
 * built-in configs; it adds media type 55, shown with the image row. The tests cover fallbacks for
 * unknown types, show types read from a detail key, contents that stay distinct, the host type's
 * own row types, and how IMBulkItemHelper turns server panel entries into local items.
 */
package com.fenvolin.lib.im.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.extension.base.BigFaceMsgContent;
import com.fenvolin.lib.im.extension.base.DefaultMsgEvent;
import com.fenvolin.lib.im.extension.base.ImageMsgItemViewProxy;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.base.UnSupportMsgContent;
import com.fenvolin.lib.im.extension.buyer.chatservicewindow.ChatServiceWindowMenuCouponMsgViewProxy;
import com.fenvolin.lib.im.extension.buyer.chatservicewindow.ChatServiceWindowMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgDefaultViewProxy;
import com.fenvolin.lib.im.extension.common.CardMsgPayEvent;
import com.fenvolin.lib.im.extension.common.CommonQuestionsMsgContent;
import com.fenvolin.lib.im.extension.common.CommonWebviewJumpBulkitem;
import com.fenvolin.lib.im.extension.common.GroupContactItemView;
import com.fenvolin.lib.im.extension.common.OfflineMsgContactItemView;
import com.fenvolin.lib.im.extension.common.UnsupportContactItemViewProxy;
import com.fenvolin.lib.im.extension.common.chatbulk.IMCameraBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMImageBulkItem;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.request.http.bean.ExtenedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息/联系人类型注册表的规则：找不到的类型回退，宿主配置在基础和通用配置之上追加，面板条目本地优先
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionRegistryTest {

	/** 宿主注册的类型：mediaType 55 按图片展示 */
	public static class HostConfig extends AbsExtensionConfig {
		/**
		 * The annotation maps media type 55 to BigFaceMsgContent content and the image row proxy.
		 * hostTypesGetTheirOwnRowTypes checks the result.
		 */
		@MessageHandle(content = BigFaceMsgContent.class, show = ImageMsgItemViewProxy.class, mediaType = 55)
		public static final int MESSAGE_TYPE_HOST = 55;

		@Override
		public Map<Integer, String> getMsgShowTypeKeyMap() {
			// Null here, and in getBulkItemList, means the host adds no show-type keys and no
			// panel items, only the annotated type.
			return null;
		}

		@Override
		public ArrayList<IMBulkItem> getBulkItemList() {
			return null;
		}
	}

	/**
	 * The singleton is shared by all tests, and setUp registers HostConfig again before each one.
	 */
	private final ExtensionConfigManager registry = ExtensionConfigManager.getInstance();

	@Before
	public void setUp() {
		IMHelper.getInstance().initContext(RuntimeEnvironment.getApplication());
		registry.registerConfig(new HostConfig());
	}

	@Test
	public void unknownTypesFallBack() {
		// Media type 99 is not registered, so the factory returns UnSupportMsgContent, which still
		// holds the body text.
		AbsMsgContent unknown = MsgContentFactory.createMsgContent(1, 99, "请升级查看", null);
		assertTrue(unknown instanceof UnSupportMsgContent);
		assertEquals("请升级查看", unknown.getMsgBodyData());

		// 未注册的 card_type 走 (8,0) 的默认卡片
		Map<String, Object> detail = new HashMap<>();
		detail.put("card_type", 9999);
		detail.put("title", "卡片");
		AbsMsgContent card = MsgContentFactory.createMsgContent(1, 8, "卡片", detail);
		assertTrue(card instanceof CardMsgContent);
		// The row lookup for card_type 9999 gets CardMsgDefaultViewProxy.
		assertTrue(registry.getMsgShow(1, 8, 9999, null) instanceof CardMsgDefaultViewProxy);
		// Card show type 5 maps to the pay event, while unknown media type 99 gets
		// DefaultMsgEvent.
		assertTrue(registry.getMsgEvent(8, 5) instanceof CardMsgPayEvent);
		assertTrue(registry.getMsgEvent(99, 1) instanceof DefaultMsgEvent);

		// Contact type 3 is a group row and 10091 is the offline-message row. Unknown 4242 falls
		// back to the unsupported contact view.
		assertTrue(registry.getContactShow(3) instanceof GroupContactItemView);
		assertTrue(registry.getContactShow(10091) instanceof OfflineMsgContactItemView);
		assertTrue(registry.getContactShow(4242) instanceof UnsupportContactItemViewProxy);
		assertTrue(registry.supportContactType(2));
	}

	@Test
	public void showTypeComesFromTheConfiguredKey() {
		Map<String, Object> window = new HashMap<>();
		// The value under chat_service_window_key, here 7, becomes the content's show type, and
		// the row lookup then uses that value.
		window.put("chat_service_window_key", 7);
		AbsMsgContent coupon = MsgContentFactory.createMsgContent(1, 100, "优惠券", window);
		assertTrue(coupon instanceof ChatServiceWindowMsgContent);
		assertEquals(7, coupon.getShowType());
		assertTrue(registry.getMsgShow(1, 100, 7, null) instanceof ChatServiceWindowMenuCouponMsgViewProxy);

		Map<String, Object> autoReply = new HashMap<>();
		autoReply.put("type", 1001);
		// type 1001 turns a text message into common-questions content. Its questions are keyed by
		// their id, so get(3) finds the question whose id is 3.
		autoReply.put("data", "{\"welcomeMessage\":\"你好\",\"questions\":[{\"id\":3,\"question\":\"发货时间\"}]}");
		AbsMsgContent reply = MsgContentFactory.createMsgContent(1, 1, "自动回复", autoReply);
		assertTrue(reply instanceof CommonQuestionsMsgContent);
		assertEquals("发货时间", ((CommonQuestionsMsgContent) reply).getmAutoReplyBean().questions.get(3));

		// 没有 type 的文本仍是文本
		assertSame(TextMsgContent.class, MsgContentFactory.createMsgContent(1, 1, "你好", null).getClass());
	}

	/** 同一毫秒里接连生成的内容各是各的，放进集合不会合成一条 */
	@Test
	public void contentsBuiltTogetherStayDistinct() {
		Set<AbsMsgContent> contents = new HashSet<>();
		// 100 contents made back to back from the same arguments must give 100 set entries, so
		// equals and hashCode must not merge them.
		for (int i = 0; i < 100; i++) {
			contents.add(MsgContentFactory.createMsgContent(1, 1, "你好", null));
		}
		assertEquals(100, contents.size());
	}

	@Test
	public void nonNumericShowTypeIsUnsupported() {
		Map<String, Object> window = new HashMap<>();
		// The string coupon cannot be read as a number, so the content is unsupported but keeps
		// its body.
		window.put("chat_service_window_key", "coupon");
		AbsMsgContent content = MsgContentFactory.createMsgContent(1, 100, "优惠券", window);
		assertTrue(content instanceof UnSupportMsgContent);
		assertEquals("优惠券", content.getMsgBodyData());
	}

	@Test
	public void hostTypesGetTheirOwnRowTypes() {
		assertTrue(registry.getMsgShow(1, 55, 55, null) instanceof ImageMsgItemViewProxy);
		// The sent and received rows of type 55 need different positive view types below
		// getMsgViewTypeCount, because an Android list adapter requires view types in the range 0
		// to count minus 1.
		int self = registry.getMsgItemViewType(1, 55, 55, true);
		int other = registry.getMsgItemViewType(1, 55, 55, false);
		assertTrue(self > 0 && other > 0);
		assertNotEquals(self, other);
		assertTrue(Math.max(self, other) < registry.getMsgViewTypeCount());
		// Message type 3 gives view type 0.
		assertEquals(0, registry.getMsgItemViewType(3, 1, 1, true));
	}

	private static ExtenedItem webItem() {
		// A server panel entry of type 2 with icon id 901; the tests expect it to become a webview
		// item.
		ExtenedItem web = new ExtenedItem();
		web.iconId = "901";
		web.name = "活动";
		web.type = "2";
		web.url = "https://img.example/a.png";
		return web;
	}

	@Test
	public void localPanelItemWinsOverServerItem() {
		ExtenedItem image = new ExtenedItem();
		image.iconId = "100";
		image.name = "相册";
		image.type = "1";
		// newFlag 1 turns on the red tag of the matching local item.
		image.newFlag = "1";
		ExtenedItem web = webItem();
		web.jumpUrl = new ArrayList<>(Arrays.asList("https://h5.example/act"));
		ExtenedItem unknownNative = new ExtenedItem();
		unknownNative.iconId = "902";
		unknownNative.name = "不支持";
		unknownNative.type = "0";

		// The type 1 entry becomes the local album item and keeps the server's name and flag. The
		// web entry becomes a webview item whose mBulkType is its icon id, 901. The type 0 entry
		// with icon 902 is dropped, which leaves 2.
		List<IMBulkItem> items = IMBulkItemHelper.filterBulkItemList(Arrays.asList(image, web, unknownNative), false);
		assertEquals(2, items.size());
		assertTrue(items.get(0) instanceof IMImageBulkItem);
		assertEquals("相册", items.get(0).mTagName);
		assertTrue(items.get(0).mIsShowRedTag);
		assertTrue(items.get(1) instanceof CommonWebviewJumpBulkitem);
		assertEquals(901, items.get(1).mBulkType);

		// The default list for argument 1 starts with camera and then album.
		List<IMBulkItem> defaults = IMBulkItemHelper.getDefaultBulkList(1);
		assertTrue(defaults.get(0) instanceof IMCameraBulkItem);
		assertTrue(defaults.get(1) instanceof IMImageBulkItem);
	}

	@Test
	public void cachedServerItemWithoutNewFlagKeepsItsType() {
		ExtenedItem web = webItem();
		// 缓存按 toJsonString 存，读回用 toExtendItemObject；没有 newFlag 的条目不丢后面的字段
		ExtenedItem cached = ExtenedItem.toExtendItemObject(web.toJsonString());

		// After the cache round trip, the entry still maps to the webview item with type 901.
		List<IMBulkItem> items = IMBulkItemHelper.filterBulkItemList(Arrays.asList(cached), false);
		assertEquals(1, items.size());
		assertTrue(items.get(0) instanceof CommonWebviewJumpBulkitem);
		assertEquals(901, items.get(0).mBulkType);
	}
}
