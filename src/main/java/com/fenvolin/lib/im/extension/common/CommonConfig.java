/*
 * Declares, through @MessageHandle and @ContactHandle annotations on int constants, which content,
 * event and view classes handle each message type and each recent-contact type. A message
 * constant's value is its show type within the annotation's mediaType, and a contact constant's
 * value is the contactType. The same number recurs under different media types, so a value only
 * has meaning together with its annotation's mediaType. For example, 6 is both the coupon and the
 * service-window guess-you-like type, and 1001 is both auto-reply and a customer-group card.
 * getMsgShowTypeKeyMap names the show-type attribute for four media types, and getBulkItemList
 * supplies the locally built chat-panel entries.
 */
package com.fenvolin.lib.im.extension.common;

import com.fenvolin.lib.im.extension.AbsExtensionConfig;
import com.fenvolin.lib.im.extension.ContactHandle;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.MessageHandle;
import com.fenvolin.lib.im.extension.base.FileMsgContent;
import com.fenvolin.lib.im.extension.base.FileMsgEvent;
import com.fenvolin.lib.im.extension.base.FileMsgItemViewProxy;
import com.fenvolin.lib.im.extension.base.TextMsgEvent;
import com.fenvolin.lib.im.extension.base.TextMsgItemViewProxy;
import com.fenvolin.lib.im.extension.buyer.SendProductLinkContent;
import com.fenvolin.lib.im.extension.buyer.SendProductMsgItemViewProxy;
import com.fenvolin.lib.im.extension.buyer.ads.ADSMsgContent;
import com.fenvolin.lib.im.extension.buyer.ads.ADSViewProxy;
import com.fenvolin.lib.im.extension.buyer.ads.FinancialMsgContent;
import com.fenvolin.lib.im.extension.buyer.ads.FinancialMsgViewProxy;
import com.fenvolin.lib.im.extension.buyer.chatservicewindow.ChatServiceWindowCouponGoodsMsgViewProxy;
import com.fenvolin.lib.im.extension.buyer.chatservicewindow.ChatServiceWindowMenuCouponMsgViewProxy;
import com.fenvolin.lib.im.extension.buyer.chatservicewindow.ChatServiceWindowMsgContent;
import com.fenvolin.lib.im.extension.buyer.chatservicewindow.ChatServiceWindowYouLikeGoodsMsgViewProxy;
import com.fenvolin.lib.im.extension.common.chatbulk.IMAlbumBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMCameraAndVideoItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMCameraBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMFileBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMImageBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMSendOrderBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMShortVideoBulkItem;
import com.fenvolin.lib.im.extension.common.customergroup.CustomerGroupAutoMsgContent;
import com.fenvolin.lib.im.extension.common.customergroup.CustomerGroupAutoMsgDynamicViewProxy;
import com.fenvolin.lib.im.extension.common.customergroup.CustomerGroupAutoMsgNewViewProxy;
import com.fenvolin.lib.im.extension.common.customergroup.CustomerGroupAutoMsgPraiseViewProxy;
import com.fenvolin.lib.im.extension.common.customergroup.CustomerGroupAutoMsgPromotionViewProxy;
import com.fenvolin.lib.im.extension.shop.ReturnVisitMsgContent;
import com.fenvolin.lib.im.extension.shop.ReturnVisitViewProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用消息类型的注解配置：卡片、优惠券、商品链接、自动回复、服务窗、广告、回访、文件，
 * 以及最近联系人列表里各种会话的展示
 */
public class CommonConfig extends AbsExtensionConfig {

	/** 各 mediaType 在消息属性中存放 showType 的字段 */
	public static final String KEY_CARD_TYPE = "card_type";
	/**
	 * getMsgShowTypeKeyMap pairs this key with media type 100, so service-window messages choose
	 * among show types 6, 7 and 8 by the value stored under it.
	 */
	public static final String KEY_CHAT_SERVICE_WINDOW = "chat_service_window_key";
	/**
	 * Paired with media type 101. MESSAGE_TYPE_RETURN_VISIT, value 1, is the only show type
	 * registered under it in this class.
	 */
	public static final String KEY_RETURN_VISIT_TYPE = "return_visit_type";
	/**
	 * Paired with media type 10. ADSMsgContent and FinancialMsgContent also read ad_type
	 * themselves through getIntAttributeFromDetail, with defaults 10 and 11, which equal
	 * MESSAGE_TYPE_ADS and MESSAGE_TYPE_FINANCIAL.
	 */
	public static final String KEY_AD_TYPE = "ad_type";

	/**
	 * Plain coupons. CouponMsgContent returns this same literal 6 as its media type and also as
	 * its show type, and getMsgShowTypeKeyMap has no entry for it.
	 */
	public static final int MEDIA_TYPE_COUPON = 6;
	/**
	 * Cards take their show type from card_type. The values cover the plain card numbers 0 to 102,
	 * the customer-group numbers 1001 to 1004 and the offset style numbers from 10000001 up.
	 */
	public static final int MEDIA_TYPE_CARD = 8;
	/**
	 * Ad-placed coupons, matching CPMCouponMsgContent, which returns 9 for both its media type and
	 * its show type; there is no show-type key for it.
	 */
	public static final int MEDIA_TYPE_CPM_COUPON = 9;
	/**
	 * Shared by ads and financial messages, which are told apart only by ad_type, 10 or 11.
	 */
	public static final int MEDIA_TYPE_AD = 10;
	/**
	 * Files are registered once, with show type 13 equal to the media type, and have no show-type
	 * key.
	 */
	public static final int MEDIA_TYPE_FILE = 13;
	/**
	 * Service-window messages; their show values 6 to 8 also appear under other media types, so
	 * they are read only together with 100.
	 */
	public static final int MEDIA_TYPE_CHAT_SERVICE_WINDOW = 100;
	/**
	 * Return-visit messages, keyed by return_visit_type.
	 */
	public static final int MEDIA_TYPE_RETURN_VISIT = 101;

	/** 卡片样式类型：服务端 cardMessageStyle 的 styleType 加上这个偏移 */
	public static final int CARD_STYLE_OFFSET = 10000000;

	// ---------- 文本类（mediaType 1，showType 取自 "type"） ----------

	/** 商品链接 */
	@MessageHandle(content = ProductLinkMsgContent.class, event = ProductLinkMsgEvent.class, show = ProductLinkMsgItemViewProxy.class, mediaType = 1)
	public static final int MESSAGE_TYPE_PRODUCT_LINK = 1000;

	/** 进入会话时提示发送商品 */
	@MessageHandle(content = SendProductLinkContent.class, event = TextMsgEvent.class, show = SendProductMsgItemViewProxy.class, mediaType = 1)
	public static final int MESSAGE_TYPE_SEND_PRODUCT_LINK = 106;

	/** 自动回复：欢迎语、常见问题、推荐商品 */
	@MessageHandle(content = CommonQuestionsMsgContent.class, show = AutoReplyMsgItemViewProxy.class, mediaType = 1)
	public static final int MESSAGE_TYPE_AUTO_REPLY = 1001;

	/** 点击自动回复里的问题后发出的消息 */
	@MessageHandle(content = AutoReplyUpMsgContent.class, event = TextMsgEvent.class, show = TextMsgItemViewProxy.class, mediaType = 1)
	public static final int MESSAGE_TYPE_AUTO_REPLY_UP = 1002;

	// ---------- 卡片（mediaType 8，showType 取自 "card_type"） ----------

	/** 未单独注册的 card_type 都按默认卡片处理 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgDefaultViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_DEFAULT = 0;

	/** 默认卡片，标题为红色 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgDefaultViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_RED_TITLE = 4;

	/** 付款卡片 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgPayEvent.class, show = CardMsgPayViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_PAY = 5;

	/** 订单卡片 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgOrderEvent.class, show = CardMsgDefaultViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_ORDER = 12;

	/** 商品分享卡片 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgProductShareViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_PRODUCT_SHARE = 14;

	/** 群专享优惠卡片 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = GroupVIPOfferViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_GROUP_VIP_OFFER = 16;

	/**
	 * Uses the same content, event and view classes as MESSAGE_TYPE_CARD_DEFAULT, so card_type 66
	 * displays like the default card under its own number.
	 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgDefaultViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_66 = 66;

	/**
	 * card_type 71 likewise reuses the default card's content, event and view classes.
	 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgDefaultViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_71 = 71;

	/** 买家申请修改订单信息 */
	@MessageHandle(content = CheckOrderMsgContent.class, show = CheckOrderMsgItemViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CHECK_ORDER_APPLY = 69;

	/** 订单信息已被商家修改 */
	@MessageHandle(content = CheckOrderMsgContent.class, show = CheckOrderMsgItemViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CHECK_ORDER_CHANGED = 70;

	/** 积分红包 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgRedEnvelopeViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_SCORE_RED_ENVELOPE = 100;

	/** 店铺专享红包 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgRedEnvelopeViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_SHOP_RED_ENVELOPE = 101;

	/** 关系链红包 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgRelationshipLinkRedEnvelopeViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_RELATIONSHIP_RED_ENVELOPE = 102;

	/** 客户群自动消息：推送 */
	@MessageHandle(content = CustomerGroupAutoMsgContent.class, event = CardMsgEvent.class, show = CustomerGroupAutoMsgPromotionViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CUSTOMER_GROUP_PROMOTION = 1001;

	/** 客户群自动消息：上新 */
	@MessageHandle(content = CustomerGroupAutoMsgContent.class, event = CardMsgEvent.class, show = CustomerGroupAutoMsgNewViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CUSTOMER_GROUP_NEW = 1002;

	/** 客户群自动消息：口碑 */
	@MessageHandle(content = CustomerGroupAutoMsgContent.class, event = CardMsgEvent.class, show = CustomerGroupAutoMsgPraiseViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CUSTOMER_GROUP_PRAISE = 1003;

	/** 客户群自动消息：图文视频动态 */
	@MessageHandle(content = CustomerGroupAutoMsgContent.class, event = CardMsgEvent.class, show = CustomerGroupAutoMsgDynamicViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CUSTOMER_GROUP_DYNAMIC = 1004;

	/** 卡片样式（IMClientConfManager.getCardTypeMsgShowType 给出的 10000000 + styleType） */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgStyleDefaultOneViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_STYLE_DEFAULT_ONE = CARD_STYLE_OFFSET + 1;

	/**
	 * The value is 10000002, which is styleType 2 plus CARD_STYLE_OFFSET. The offset keeps style
	 * values far above the plain card_type numbers, the largest of which in this class is 1004.
	 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgStyleDefaultTwoViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_STYLE_DEFAULT_TWO = CARD_STYLE_OFFSET + 2;

	/**
	 * 10000003, styleType 3, shown as a commodity card.
	 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgStyleCommodityViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_STYLE_COMMODITY = CARD_STYLE_OFFSET + 3;

	/**
	 * 10000004, styleType 4, shown as a coupon-style card.
	 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgStyleCouponViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_STYLE_COUPON = CARD_STYLE_OFFSET + 4;

	/**
	 * 10000005, styleType 5. All five style entries share CardMsgContent and CardMsgEvent and
	 * differ only in their view class.
	 */
	@MessageHandle(content = CardMsgContent.class, event = CardMsgEvent.class, show = CardMsgStyleRedEnvelopeViewProxy.class, mediaType = MEDIA_TYPE_CARD)
	public static final int MESSAGE_TYPE_CARD_STYLE_RED_ENVELOPE = CARD_STYLE_OFFSET + 5;

	// ---------- 其他 mediaType ----------

	/** 优惠券 */
	@MessageHandle(content = CouponMsgContent.class, event = CouponMsgEvent.class, show = CouponMsgItemViewProxy.class, mediaType = MEDIA_TYPE_COUPON)
	public static final int MESSAGE_TYPE_COUPON = 6;

	/** 广告投放的优惠券 */
	@MessageHandle(content = CPMCouponMsgContent.class, event = CouponMsgEvent.class, show = CouponMsgItemViewProxy.class, mediaType = MEDIA_TYPE_CPM_COUPON)
	public static final int MESSAGE_TYPE_CPM_COUPON = 9;

	/** 广告（showType 取自 "ad_type"，没有时为 10） */
	@MessageHandle(content = ADSMsgContent.class, show = ADSViewProxy.class, mediaType = MEDIA_TYPE_AD)
	public static final int MESSAGE_TYPE_ADS = 10;

	/** 金融消息 */
	@MessageHandle(content = FinancialMsgContent.class, show = FinancialMsgViewProxy.class, mediaType = MEDIA_TYPE_AD)
	public static final int MESSAGE_TYPE_FINANCIAL = 11;

	/** 文件 */
	@MessageHandle(content = FileMsgContent.class, event = FileMsgEvent.class, show = FileMsgItemViewProxy.class, mediaType = MEDIA_TYPE_FILE)
	public static final int MESSAGE_TYPE_FILE = 13;

	/** 服务窗：猜你喜欢 */
	@MessageHandle(content = ChatServiceWindowMsgContent.class, show = ChatServiceWindowYouLikeGoodsMsgViewProxy.class, mediaType = MEDIA_TYPE_CHAT_SERVICE_WINDOW)
	public static final int MESSAGE_TYPE_SERVICE_WINDOW_YOU_LIKE = 6;

	/** 服务窗：菜单优惠券 */
	@MessageHandle(content = ChatServiceWindowMsgContent.class, show = ChatServiceWindowMenuCouponMsgViewProxy.class, mediaType = MEDIA_TYPE_CHAT_SERVICE_WINDOW)
	public static final int MESSAGE_TYPE_SERVICE_WINDOW_MENU_COUPON = 7;

	/** 服务窗：领券后推荐的商品 */
	@MessageHandle(content = ChatServiceWindowMsgContent.class, show = ChatServiceWindowCouponGoodsMsgViewProxy.class, mediaType = MEDIA_TYPE_CHAT_SERVICE_WINDOW)
	public static final int MESSAGE_TYPE_SERVICE_WINDOW_COUPON_GOODS = 8;

	/** 订单回访 */
	@MessageHandle(content = ReturnVisitMsgContent.class, show = ReturnVisitViewProxy.class, mediaType = MEDIA_TYPE_RETURN_VISIT)
	public static final int MESSAGE_TYPE_RETURN_VISIT = 1;

	// ---------- 最近联系人（值为 contactType） ----------

	@ContactHandle(show = CommonContactItemViewProxy.class)
	public static final int CONTACT_TYPE_SINGLE = 0;

	/** 特别关注 */
	@ContactHandle(show = CommonContactItemViewProxy.class)
	public static final int CONTACT_TYPE_SPECIAL = 1;

	/** 临时联系人 */
	@ContactHandle(show = TempContactItemView.class)
	public static final int CONTACT_TYPE_TEMP = 2;

	/**
	 * Group conversations in the recent contact list, contactType 3, with their own view class.
	 */
	@ContactHandle(show = GroupContactItemView.class)
	public static final int CONTACT_TYPE_GROUP = 3;

	/** 临时联系人（免打扰） */
	@ContactHandle(show = TempContactWithDisturbItemView.class)
	public static final int CONTACT_TYPE_TEMP_DISTURB = 4;

	/** 子账号会话汇总 */
	@ContactHandle(show = SubAccountConvergeItemView.class)
	public static final int CONTACT_TYPE_SUB_ACCOUNT_CONVERGE = 5;

	/** 收起的联系人 */
	@ContactHandle(show = FoldContactItemView.class)
	public static final int CONTACT_TYPE_FOLD = 6;

	/** 微信文件夹 */
	@ContactHandle(show = WeChatContactFolderItemView.class)
	public static final int CONTACT_TYPE_WECHAT_FOLDER = 10090;

	/** 离线消息池 */
	@ContactHandle(show = OfflineMsgContactItemView.class)
	public static final int CONTACT_TYPE_OFFLINE_MSG = 10091;

	/** 微信 app 小客服文件夹 */
	@ContactHandle(show = WeChatContactFolderItemView.class)
	public static final int CONTACT_TYPE_WECHAT_APP_FOLDER = 10092;

	/**
	 * Builds a new map on each call, so a caller can modify the result without affecting later
	 * calls. Media types with no entry, such as 6, 9 and 13, get their show type from their
	 * content classes' fixed getShowType instead.
	 */
	@Override
	public Map<Integer, String> getMsgShowTypeKeyMap() {
		Map<Integer, String> maps = new HashMap<Integer, String>();
		maps.put(MEDIA_TYPE_CARD, KEY_CARD_TYPE);
		maps.put(MEDIA_TYPE_AD, KEY_AD_TYPE);
		maps.put(MEDIA_TYPE_CHAT_SERVICE_WINDOW, KEY_CHAT_SERVICE_WINDOW);
		maps.put(MEDIA_TYPE_RETURN_VISIT, KEY_RETURN_VISIT_TYPE);
		return maps;
	}

	/**
	 * 聊天面板"更多"里本地实现的条目，服务端配置同 id 时优先用这里的
	 */
	@Override
	public ArrayList<IMBulkItem> getBulkItemList() {
		// Returns a new list on each call that holds seven items, each newly constructed, in the
		// order added below.
		ArrayList<IMBulkItem> list = new ArrayList<IMBulkItem>();
		list.add(new IMImageBulkItem());
		list.add(new IMCameraBulkItem());
		list.add(new IMShortVideoBulkItem());
		list.add(new IMSendOrderBulkItem());
		list.add(new IMFileBulkItem());
		list.add(new IMAlbumBulkItem());
		// This is the last item added, after the album item.
		list.add(new IMCameraAndVideoItem());
		return list;
	}
}
