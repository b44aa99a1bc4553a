/*
 * Builds every HTTP request the IM layer sends. Most go through thor, which fixes POST,
 * callbackOnUi(true), version 1.0, a url of gateway, scope, name and version, and the expected
 * response type; each public method then adds named params and calls build. Response types are
 * bean classes, Object or String for untyped or textual results, or fastjson generic Types for
 * lists and maps. getErrorCodeRequest is a plain GET, createCommonThorRequest sets no response
 * type, and getProductInfoUrl returns only a url.
 */
package com.fenvolin.lib.im.request.http;

import com.alibaba.fastjson.TypeReference;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.request.http.bean.ChainShopBean;
import com.fenvolin.lib.im.request.http.bean.ChainShopRefreshBean;
import com.fenvolin.lib.im.request.http.bean.CheckVideoResponse;
import com.fenvolin.lib.im.request.http.bean.CustomFaceBean;
import com.fenvolin.lib.im.request.http.bean.FileUrlResponse;
import com.fenvolin.lib.im.request.http.bean.GetOrderAutoReplyInfo;
import com.fenvolin.lib.im.request.http.bean.GetVideoUrlResponse;
import com.fenvolin.lib.im.request.http.bean.HistoryMessageBean;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.request.http.bean.RecentContactListBean;
import com.fenvolin.lib.im.request.http.bean.SubAccountListBean;
import com.fenvolin.lib.im.request.http.bean.SwitchCustomList;
import com.fenvolin.lib.im.request.http.bean.UserImListRes;
import com.fenvolin.lib.im.request.http.bean.UserNoticeBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyConfig;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.request.http.bean.chattop.GroupEventList;
import com.fenvolin.lib.im.request.http.bean.chattop.GroupWelfareList;
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean;
import com.fenvolin.lib.im.request.http.bean.group.DeleteMsgBean;
import com.fenvolin.lib.im.request.http.bean.group.GetGroupListResponse;
import com.fenvolin.lib.im.request.http.bean.group.GroupAtContactBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupConversationBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupLicenseBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupMemberInfoBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupRecallUpdateBean;
import com.fenvolin.lib.im.request.http.bean.group.RecallMsgBean;
import com.fenvolin.lib.im.request.http.bean.search.SearchMsgBean;
import com.fenvolin.lib.im.request.http.bean.search.SearchMsgDetailsBean;
import com.fenvolin.lib.im.request.http.bean.setting.CheckOrderBean;
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean;
import com.fenvolin.lib.im.request.http.bean.setting.DistributeConfigBean;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean;
import com.fenvolin.lib.im.request.http.bean.setting.SettingConfigBean;
import com.fenvolin.lib.im.request.http.bean.setting.SystemMsgSwitchConfigBean;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.request.http.bean.subaccount.OfflineMsgBean;
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountRecentContactList;
import com.fenvolin.lib.im.request.http.bean.wechat.WeChatRecentContactList;
import com.fenvolin.lib.im.request.http.bean.worktable.WorkPerformanceBean;
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTableListBean;
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean;
import com.fenvolin.lib.im.request.http.bean.worktable.WorkloadBean;
import com.fenvolin.lib.im.ui.groupActions.GroupGoodsListBean;
import com.fenvolin.lib.im.ui.sendorder.SendOrderMessage;
import com.fenvolin.lib.im.util.IMUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * IM 的全部 HTTP 请求。网关接口（Thor）按 scope / name / version 区分，参数放在 params 里，
 * 结果类型记在请求上（getResponseType），回调没有声明泛型时按它解析。
 */
public class HttpRequestFactory {

	/**
	 * 连接环境：0 线上，1 预发，2 日常。只读取，不在这里修改。
	 */
	public static int mConnectType = readConnectType();

	/**
	 * Used by every request built through thor, both as a param and as the last url segment;
	 * createCommonThorRequest takes its version from the caller instead.
	 */
	private static final String VERSION = "1.0";
	/**
	 * Base of every gateway url. It ends with a slash because the scope is appended directly after
	 * it.
	 */
	private static final String GATEWAY = "https://thor.example/";
	/**
	 * Used only by getErrorCodeRequest.
	 */
	private static final String CONFIG_HOST = "https://im-config.example/";
	/**
	 * Used only by getProductInfoUrl.
	 */
	private static final String ITEM_HOST = "https://item.example/";

	/**
	 * Each scope is the first path segment of a gateway url and groups related names; each section
	 * below uses one scope.
	 */
	private static final String SCOPE_CHAT = "imchat";
	private static final String SCOPE_CONTACT = "imcontact";
	private static final String SCOPE_GROUP = "imgroup";
	private static final String SCOPE_CONFIG = "imconfig";
	private static final String SCOPE_SETTING = "imsetting";
	private static final String SCOPE_REPLY = "imreply";
	private static final String SCOPE_SHORTCUT = "imshortcut";
	private static final String SCOPE_SHOP = "imshop";
	private static final String SCOPE_WORKTABLE = "imworktable";
	private static final String SCOPE_SEARCH = "imsearch";
	private static final String SCOPE_FACE = "imface";
	private static final String SCOPE_SERVICE_WINDOW = "imservicewindow";

	/**
	 * Runs once, when the class is initialized. Nothing in this class reads the preference again,
	 * so a later change to the stored value does not reach mConnectType from here.
	 */
	private static int readConnectType() {
		try {
			// A missing key gives 0; only RuntimeException is caught.
			return IMUtils.getPreferenceEntry().getInt(IMConstants.NormalConstants.CONNECT_TYPE, 0);
		} catch (RuntimeException e) {
			// IM 还没初始化（没有 Context）时按线上处理
			return 0;
		}
	}

	/**
	 * Example: scope imchat with name message.recall gives a url of gateway +
	 * "imchat/message.recall/1.0". The Builder is returned unbuilt so callers can add params
	 * before build.
	 */
	private static HttpRequestProxy.Builder thor(String scope, String name, Type type) {
		return new HttpRequestProxy.ThorBuilder()
				.callbackOnUi(true)
				.scope(scope)
				.name(name)
				.version(VERSION)
				.url(GATEWAY + scope + "/" + name + "/" + VERSION)
				.httpMethod(HttpRequestProxy.RequestMethod.POST)
				.responseType(type);
	}

	/**
	 * A plain T is erased at runtime, so the element class is passed to the fastjson TypeReference
	 * constructor that substitutes actual type arguments. For example, listOf(ChainShopBean.class)
	 * gives List<ChainShopBean>.
	 */
	private static <T> Type listOf(Class<T> item) {
		return new TypeReference<List<T>>(item) {
		}.getType();
	}

	// ==================== 单聊 ====================

	/**
	 * 单聊历史消息：从 msgId（服务端消息 id）往前取 count 条，direction 为 1 时往后取。
	 */
	public static HttpRequestProxy getHistoryMessage(long contactId, long msgId, int count, boolean forward, int sourceType, int direction) {
		// Booleans are sent as integers here: forward becomes 1 or 0.
		return thor(SCOPE_CHAT, "message.getHistory", HistoryMessageBean.class)
				.addParam("contactId", contactId)
				.addParam("msgId", msgId)
				.addParam("count", count)
				.addParam("forward", forward ? 1 : 0)
				.addParam("sourceType", sourceType)
				.addParam("direction", direction)
				.build();
	}

	/**
	 * 公众号（广告）会话的历史消息，从 msgId 往前取 count 条。
	 */
	public static HttpRequestProxy getADSHistoryMessage(long contactId, long msgId, int count) {
		// Unlike getHistoryMessage, this sends no forward, sourceType or direction, so the caller
		// cannot choose the paging direction.
		return thor(SCOPE_CHAT, "message.getAdsHistory", HistoryMessageBean.class)
				.addParam("contactId", contactId)
				.addParam("msgId", msgId)
				.addParam("count", count)
				.build();
	}

	/**
	 * since 之后被撤回的消息，分页；返回的 time 是下次的起点。
	 */
	public static HttpRequestProxy getRecallMessage(long contactId, int page, int size, long since) {
		// Parsed into HistoryMessageBean, the same type used for ordinary history pages.
		return thor(SCOPE_CHAT, "message.getRecalled", HistoryMessageBean.class)
				.addParam("contactId", contactId)
				.addParam("page", page)
				.addParam("size", size)
				.addParam("since", since)
				.build();
	}

	public static HttpRequestProxy createChatRecallMsg(long toUid, long serverMsgId) {
		// Takes the server message id, not the local one. The result is read as RecallMsgBean, the
		// same type createGroupRecallMsg uses.
		return thor(SCOPE_CHAT, "message.recall", RecallMsgBean.class)
				.addParam("toUid", toUid)
				.addParam("msgId", serverMsgId)
				.build();
	}

	public static HttpRequestProxy reportAntispamMessage(long fromUid, long toUid, long serverMsgId, int chatType) {
		// Declares Object as the result type, so no bean is declared for the reply. The message is
		// identified by its server id together with both uids and the chat type.
		return thor(SCOPE_CHAT, "message.reportAntispam", Object.class)
				.addParam("fromUid", fromUid)
				.addParam("toUid", toUid)
				.addParam("msgId", serverMsgId)
				.addParam("chatType", chatType)
				.build();
	}

	/**
	 * Sends the same videoId and scene as getVideoUrlByID, but the result is read as a
	 * CheckVideoResponse.
	 */
	public static HttpRequestProxy getCheckVideo(String videoId, String scene) {
		return thor(SCOPE_CHAT, "video.check", CheckVideoResponse.class)
				.addParam("videoId", videoId)
				.addParam("scene", scene)
				.build();
	}

	/**
	 * Returns the play url for a video id, parsed into GetVideoUrlResponse.
	 */
	public static HttpRequestProxy getVideoUrlByID(String videoId, String scene) {
		return thor(SCOPE_CHAT, "video.getUrl", GetVideoUrlResponse.class)
				.addParam("videoId", videoId)
				.addParam("scene", scene)
				.build();
	}

	/**
	 * fileId is a server file id, such as the one UploadRequest passes to onSuccess.
	 */
	public static HttpRequestProxy createFilePublicUrlById(String fileId) {
		return thor(SCOPE_CHAT, "file.getPublicUrl", FileUrlResponse.class)
				.addParam("fileId", fileId)
				.build();
	}

	/**
	 * 打开会话时取会话配置（顶部提示、服务窗、自助菜单等）。
	 */
	public static HttpRequestProxy openConversation(long toUid) {
		// Both overloads call conversation.open; this one sends only toUid.
		return thor(SCOPE_CHAT, "conversation.open", OpenConversationBean.class)
				.addParam("toUid", toUid)
				.build();
	}

	/**
	 * 子账号打开会话：带上来源和是否店铺对店铺。
	 */
	public static HttpRequestProxy openConversation(long toUid, int source, int isShopToShop) {
		// Adds source and isShopToShop, both as ints, to the same call as the one-argument
		// overload.
		return thor(SCOPE_CHAT, "conversation.open", OpenConversationBean.class)
				.addParam("toUid", toUid)
				.addParam("source", source)
				.addParam("isShopToShop", isShopToShop)
				.build();
	}

	/**
	 * 从机器人转人工客服。
	 */
	public static HttpRequestProxy toArtificialService(long toUid) {
		// The result is read as OpenConversationBean, the same type conversation.open uses.
		return thor(SCOPE_CHAT, "conversation.toArtificial", OpenConversationBean.class)
				.addParam("toUid", toUid)
				.build();
	}

	/**
	 * type 2：聊天页对方的回复速度；type 3：会话列表顶部公告。
	 */
	public static HttpRequestProxy createGetUserNoticeThor(long uid, int type, String extra) {
		// extra is passed through as given, along with the uid and notice type.
		return thor(SCOPE_CHAT, "notice.get", UserNoticeBean.class)
				.addParam("uid", uid)
				.addParam("type", type)
				.addParam("extra", extra)
				.build();
	}

	public static HttpRequestProxy createContactSatisfactionThor(String uid, String realUid, int level) {
		// uid and realUid are strings here, while most other uids in this class are long.
		return thor(SCOPE_CHAT, "satisfaction.evaluate", String.class)
				.addParam("uid", uid)
				.addParam("realUid", realUid)
				.addParam("level", level)
				.build();
	}

	public static HttpRequestProxy spaceMessageUserImList(long groupId, long msgId) {
		// Looks up by group id together with a message id.
		return thor(SCOPE_CHAT, "space.userImList", UserImListRes.class)
				.addParam("groupId", groupId)
				.addParam("msgId", msgId)
				.build();
	}

	/**
	 * 消息里下发的任意网关调用。
	 */
	public static HttpRequestProxy createCommonThorRequest(String scope, String name, String version, Map<String, Object> params) {
		// Unlike thor, no response type is set, and params arrive as one map through
		// addParamsObject. Scope, name and version still form the url path.
		return new HttpRequestProxy.ThorBuilder()
				.callbackOnUi(true)
				.scope(scope)
				.name(name)
				.version(version)
				.url(GATEWAY + scope + "/" + name + "/" + version)
				.httpMethod(HttpRequestProxy.RequestMethod.POST)
				.addParamsObject(params)
				.build();
	}

	/**
	 * 商品详情的地址，用 GET 请求。
	 */
	public static String getProductInfoUrl(String productId) {
		// productId is appended as is, so it must already be safe to use in a query string.
		return ITEM_HOST + "item/getItemInfos?itemId=" + productId;
	}

	// ==================== 联系人、子账号 ====================

	public static HttpRequestProxy createGetContactListByRelation(int page, int count, long time, int relation, int sourceType) {
		// Pages by page and count, with time, relation and sourceType as filters.
		return thor(SCOPE_CONTACT, "contact.listByRelation", RecentContactListBean.class)
				.addParam("page", page)
				.addParam("count", count)
				.addParam("time", time)
				.addParam("relation", relation)
				.addParam("sourceType", sourceType)
				.build();
	}

	/**
	 * 结果是 联系人 uid -> 未读数。
	 */
	public static HttpRequestProxy getContactUnreadCount(long uid) {
		// Map<Long, Integer> needs an anonymous TypeReference subclass (the trailing {}) so its
		// type arguments survive at runtime.
		return thor(SCOPE_CONTACT, "contact.unreadCount", new TypeReference<Map<Long, Integer>>() {
		}.getType())
				.addParam("uid", uid)
				.build();
	}

	public static HttpRequestProxy createDeleteContactRequestThor(long uid, long contactUid) {
		// The result is read as raw text (String).
		return thor(SCOPE_CONTACT, "contact.delete", String.class)
				.addParam("uid", uid)
				.addParam("contactUid", contactUid)
				.build();
	}

	/**
	 * 子账号是否有消息查看权限，没有时返回 19。
	 */
	public static HttpRequestProxy getSubAccountAuth() {
		// Sends no params; the result arrives as text.
		return thor(SCOPE_CONTACT, "subAccount.auth", String.class).build();
	}

	public static HttpRequestProxy createGetSubAccountList() {
		// Fully qualified because the imported SubAccountListBean is a different class from the
		// http.bean package; createCustomerRecentContact parses into that imported one.
		return thor(SCOPE_CONTACT, "subAccount.list",
				com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean.class).build();
	}

	public static HttpRequestProxy getSubAccountRecentContact(long lastMessageTime) {
		// lastMessageTime is the only param sent.
		return thor(SCOPE_CONTACT, "subAccount.recentContact", SubAccountRecentContactList.class)
				.addParam("lastMessageTime", lastMessageTime)
				.build();
	}

	public static HttpRequestProxy createCustomerRecentContact(String subUid, int page, int limit, int relationType) {
		// Parses into the imported http.bean SubAccountListBean, not the subaccount one that
		// createGetSubAccountList uses.
		return thor(SCOPE_CONTACT, "subAccount.customerRecentContact", SubAccountListBean.class)
				.addParam("subUid", subUid)
				.addParam("page", page)
				.addParam("limit", limit)
				.addParam("relationType", relationType)
				.build();
	}

	public static HttpRequestProxy createGetOfflineMsgContactList(long serviceShopId, long lastMsgTime, int limit, long subUid,
	                                                              long filterTime, String shopUid, int recentSource) {
		// All seven values are sent as given; shopUid is a string while serviceShopId and subUid
		// are long.
		return thor(SCOPE_CONTACT, "offline.contactList", OfflineMsgBean.class)
				.addParam("serviceShopId", serviceShopId)
				.addParam("lastMsgTime", lastMsgTime)
				.addParam("limit", limit)
				.addParam("subUid", subUid)
				.addParam("filterTime", filterTime)
				.addParam("shopUid", shopUid)
				.addParam("recentSource", recentSource)
				.build();
	}

	public static HttpRequestProxy createDeleteOfflineContact(List<Long> uidList) {
		// The uid list is sent as a single param named uidList.
		return thor(SCOPE_CONTACT, "offline.delete", Object.class)
				.addParam("uidList", uidList)
				.build();
	}

	/**
	 * 把离线客户接到自己名下。
	 */
	public static HttpRequestProxy createReceptionCustomer(List<Long> uidList) {
		// Uses the same uidList param as offline.delete, so the two calls differ only by name.
		return thor(SCOPE_CONTACT, "offline.reception", Object.class)
				.addParam("uidList", uidList)
				.build();
	}

	/**
	 * 微信来源的会话：type 1 小程序，2 公众号；取 lastMessageTime 之前的一页（Long.MAX_VALUE 为最新一页）。
	 */
	public static HttpRequestProxy getWeChatRecentContact(int type, long lastMessageTime) {
		// Sends the type and lastMessageTime as given.
		return thor(SCOPE_CONTACT, "wechat.recentContact", WeChatRecentContactList.class)
				.addParam("type", type)
				.addParam("lastMessageTime", lastMessageTime)
				.build();
	}

	public static HttpRequestProxy createGetSwitchCustomerList(int page, int limit, String shopUid) {
		// Pages by page and limit; shopUid is a string.
		return thor(SCOPE_CONTACT, "customerService.switchList", SwitchCustomList.class)
				.addParam("page", page)
				.addParam("limit", limit)
				.addParam("shopUid", shopUid)
				.build();
	}

	/**
	 * 客服接待状态：1 在线，2 离线，3 忙碌。
	 */
	public static HttpRequestProxy createSetCustomerServiceStatus(int status) {
		// status is sent as given, with no range check here.
		return thor(SCOPE_CONTACT, "customerService.setStatus", Object.class)
				.addParam("status", status)
				.build();
	}

	/**
	 * 把客户 customerUid 转给客服 serviceUid。
	 */
	public static HttpRequestProxy createChangeCustomerService(long serviceUid, long customerUid) {
		// The service uid comes first and the customer uid second; both are long, so swapped
		// arguments still compile.
		return thor(SCOPE_CONTACT, "customerService.change", Object.class)
				.addParam("serviceUid", serviceUid)
				.addParam("customerUid", customerUid)
				.build();
	}

	// ==================== 连锁店、店铺 ====================

	public static HttpRequestProxy getChainShopList() {
		// Result is a List<ChainShopBean> built with listOf.
		return thor(SCOPE_SHOP, "chainShop.list", listOf(ChainShopBean.class)).build();
	}

	public static HttpRequestProxy chainShopRefreshStart() {
		// Takes no params and declares no bean for the result; progress is read separately through
		// chainShopRefreshProgress.
		return thor(SCOPE_SHOP, "chainShop.refreshStart", Object.class).build();
	}

	public static HttpRequestProxy chainShopRefreshProgress() {
		// Takes no params; each call returns a ChainShopRefreshBean.
		return thor(SCOPE_SHOP, "chainShop.refreshProgress", ChainShopRefreshBean.class).build();
	}

	/**
	 * 店铺是否开通商城版。
	 */
	public static HttpRequestProxy createCheckShopStatus() {
		// Used by CommonRequestManager.checkShopStatus.
		return thor(SCOPE_SHOP, "shop.mallStatus", MallShopBean.class).build();
	}

	/**
	 * 店铺和当前账号的功能授权。
	 */
	public static HttpRequestProxy createGetLicenseInfo() {
		// Sent under the shop scope, but the result is parsed as GroupLicenseBean.
		return thor(SCOPE_SHOP, "license.get", GroupLicenseBean.class).build();
	}

	// ==================== 群 ====================

	public static HttpRequestProxy getGroupList(long uid, int page, int pageSize, long time) {
		// Pages by page and pageSize, with time sent alongside.
		return thor(SCOPE_GROUP, "group.list", GetGroupListResponse.class)
				.addParam("uid", uid)
				.addParam("page", page)
				.addParam("pageSize", pageSize)
				.addParam("time", time)
				.build();
	}

	/**
	 * 群历史消息：从 fromMsgId 往前取 limit 条，direction 为 1 时往后取。
	 */
	public static HttpRequestProxy createGetGroupHistoryMessage(long uid, long groupId, long fromMsgId, int limit, int direction) {
		// Unlike the by-condition variant, this also sends the caller's uid.
		return thor(SCOPE_GROUP, "group.history", GroupHistoryBean.class)
				.addParam("uid", uid)
				.addParam("groupId", groupId)
				.addParam("fromMsgId", fromMsgId)
				.addParam("limit", limit)
				.addParam("direction", direction)
				.build();
	}

	/**
	 * 按条件取群历史消息，teacherOnly 为 1 时只要老师（群主、管理员）的消息。
	 */
	public static HttpRequestProxy createGetGroupHistoryMessageByCondition(long groupId, long fromMsgId, int limit, int teacherOnly) {
		// Sends no uid; teacherOnly is an int flag.
		return thor(SCOPE_GROUP, "group.historyByCondition", GroupHistoryBean.class)
				.addParam("groupId", groupId)
				.addParam("fromMsgId", fromMsgId)
				.addParam("limit", limit)
				.addParam("teacherOnly", teacherOnly)
				.build();
	}

	public static HttpRequestProxy createGetGroupMemberInfo(long groupId, List<Long> uids) {
		// The uids are sent as one list param.
		return thor(SCOPE_GROUP, "group.memberInfo", GroupMemberInfoBean.class)
				.addParam("groupId", groupId)
				.addParam("uids", uids)
				.build();
	}

	public static HttpRequestProxy createGetGroupInfoInConversation(long groupId, long uid) {
		// Takes a group id and uid; the result is a GroupConversationBean.
		return thor(SCOPE_GROUP, "group.info", GroupConversationBean.class)
				.addParam("groupId", groupId)
				.addParam("uid", uid)
				.build();
	}

	/**
	 * chatType is sent together with the group and uid.
	 */
	public static HttpRequestProxy createGroupClearUnread(long uid, long groupId, int chatType) {
		return thor(SCOPE_GROUP, "group.clearUnread", Object.class)
				.addParam("uid", uid)
				.addParam("groupId", groupId)
				.addParam("chatType", chatType)
				.build();
	}

	/**
	 * 群消息被撤回后同步会话的 @ 状态和未读数。
	 */
	public static HttpRequestProxy createGroupUpdateStatus(long serverMsgId, long groupId) {
		// msgId here is the server message id.
		return thor(SCOPE_GROUP, "group.updateStatus", GroupRecallUpdateBean.class)
				.addParam("msgId", serverMsgId)
				.addParam("groupId", groupId)
				.build();
	}

	public static HttpRequestProxy createGroupRecallMsg(long serverMsgId, long groupId) {
		// Takes the server id first and the group id second, the reverse of createGroupDeleteMsg.
		// Both are long, so a swap compiles and sends the wrong ids.
		return thor(SCOPE_GROUP, "group.recall", RecallMsgBean.class)
				.addParam("msgId", serverMsgId)
				.addParam("groupId", groupId)
				.build();
	}

	public static HttpRequestProxy createGroupDeleteMsg(long groupId, long serverMsgId, String reason) {
		// The group id comes first; reason is sent as given.
		return thor(SCOPE_GROUP, "group.deleteMsg", DeleteMsgBean.class)
				.addParam("groupId", groupId)
				.addParam("msgId", serverMsgId)
				.addParam("reason", reason)
				.build();
	}

	/**
	 * 设为精华（type 1）或取消（type 0）。
	 */
	public static HttpRequestProxy createGroupEssenceMsg(long groupId, long serverMsgId, int type) {
		// The type is sent as given; the result is untyped (Object).
		return thor(SCOPE_GROUP, "group.essence", Object.class)
				.addParam("groupId", groupId)
				.addParam("msgId", serverMsgId)
				.addParam("type", type)
				.build();
	}

	public static HttpRequestProxy getGroupAtContactList(long uid, long groupId) {
		// The result is a List<GroupAtContactBean>, the members offered for @.
		return thor(SCOPE_GROUP, "group.atContactList", listOf(GroupAtContactBean.class))
				.addParam("uid", uid)
				.addParam("groupId", groupId)
				.build();
	}

	public static HttpRequestProxy getGroupGoodsList(int pageNum, int pageSize) {
		// Pages with pageNum rather than page.
		return thor(SCOPE_GROUP, "group.goodsList", GroupGoodsListBean.class)
				.addParam("pageNum", pageNum)
				.addParam("pageSize", pageSize)
				.build();
	}

	public static HttpRequestProxy createGetChatTopGroupFeed(long groupId) {
		// Takes only the group id; the result is a GroupEventList.
		return thor(SCOPE_GROUP, "group.feed", GroupEventList.class)
				.addParam("groupId", groupId)
				.build();
	}

	public static HttpRequestProxy createGetChatTopGroupWelfare(long groupId) {
		// Takes only the group id; the result is a GroupWelfareList.
		return thor(SCOPE_GROUP, "group.welfare", GroupWelfareList.class)
				.addParam("groupId", groupId)
				.build();
	}

	// ==================== 配置 ====================

	/**
	 * 客户端配置，结果是整段 JSON 文本。
	 */
	public static HttpRequestProxy getClientConfRequest() {
		// A String result type keeps the reply as text for the caller to parse.
		return thor(SCOPE_CONFIG, "client.getConfig", String.class).build();
	}

	/**
	 * 用户维度的配置（铃声等），结果是整段 JSON 文本。
	 */
	public static HttpRequestProxy createGetUserConfig() {
		// Sends no params; the reply is kept as text.
		return thor(SCOPE_CONFIG, "user.getConfig", String.class).build();
	}

	/**
	 * 错误码对应的提示文案，普通 GET 请求，结果是 JSON 文本 {"错误码":"文案"}。
	 */
	public static HttpRequestProxy getErrorCodeRequest() {
		// Built with the plain Builder, so no scope, name, version, response type or callbackOnUi
		// is set here.
		return new HttpRequestProxy.Builder()
				.url(CONFIG_HOST + "imconfig/errorCode.json")
				.httpMethod(HttpRequestProxy.RequestMethod.GET)
				.build();
	}

	// ==================== 设置 ====================

	public static HttpRequestProxy createGetUserSettingConfig() {
		// Sends no params; the result is a SettingConfigBean.
		return thor(SCOPE_SETTING, "setting.get", SettingConfigBean.class).build();
	}

	public static HttpRequestProxy createGetDistributeConfig() {
		// Sends no params; the result is a DistributeConfigBean.
		return thor(SCOPE_SETTING, "distribute.get", DistributeConfigBean.class).build();
	}

	public static HttpRequestProxy createSetDistributeConfig(int distributionType, int offLineType, int mainShop) {
		// Three int values are sent as given.
		return thor(SCOPE_SETTING, "distribute.set", Object.class)
				.addParam("distributionType", distributionType)
				.addParam("offLineType", offLineType)
				.addParam("mainShop", mainShop)
				.build();
	}

	public static HttpRequestProxy createGetSystemMsgSwitchConfig() {
		// Sends no params; the result is a SystemMsgSwitchConfigBean.
		return thor(SCOPE_SETTING, "systemMsg.get", SystemMsgSwitchConfigBean.class).build();
	}

	public static HttpRequestProxy createSetSystemMsgSwitchConfig(int type, int status, int sourceType) {
		// Sets one switch, identified by type and sourceType, to status.
		return thor(SCOPE_SETTING, "systemMsg.set", Object.class)
				.addParam("type", type)
				.addParam("status", status)
				.addParam("sourceType", sourceType)
				.build();
	}

	/**
	 * Both uids are strings here.
	 */
	public static HttpRequestProxy createSetSpecialContactDisturb(String contactUid, String operateUid) {
		return thor(SCOPE_SETTING, "contact.setDisturb", Object.class)
				.addParam("contactUid", contactUid)
				.addParam("operateUid", operateUid)
				.build();
	}

	public static HttpRequestProxy createGetGroupAutoMsgSwitchConfig(List<String> idList) {
		// Ids are strings; the result is parsed as CommonSwitchConfigBean.
		return thor(SCOPE_SETTING, "groupAutoMsg.get", CommonSwitchConfigBean.class)
				.addParam("idList", idList)
				.build();
	}

	public static HttpRequestProxy createSetGroupAutoMsgSwitchConfig(String groupId, String status) {
		// status is a String here, while most other switch setters in this class take an int.
		return thor(SCOPE_SETTING, "groupAutoMsg.set", Object.class)
				.addParam("groupId", groupId)
				.addParam("status", status)
				.build();
	}

	public static HttpRequestProxy createGetCustomerGroupSwitchConfig(List<String> idList) {
		// Uses the same id-list shape and result type as createGetGroupAutoMsgSwitchConfig.
		return thor(SCOPE_SETTING, "customerGroup.get", CommonSwitchConfigBean.class)
				.addParam("idList", idList)
				.build();
	}

	public static HttpRequestProxy createSetCustomerGroupSwitchConfig(String groupId, String status) {
		// Like the group auto-message setter, status is sent as a String.
		return thor(SCOPE_SETTING, "customerGroup.set", Object.class)
				.addParam("groupId", groupId)
				.addParam("status", status)
				.build();
	}

	/**
	 * type 1 单聊，2 群聊。
	 */
	public static HttpRequestProxy createSetBellSwitchConfig(int type, int bellType, int shakeType) {
		// bellType and shakeType are sent as given.
		return thor(SCOPE_SETTING, "bell.set", Object.class)
				.addParam("type", type)
				.addParam("bellType", bellType)
				.addParam("shakeType", shakeType)
				.build();
	}

	public static HttpRequestProxy createGetOverstockSwitchStatus() {
		// Sends no params; the result is a CommonSwitchConfigBean.
		return thor(SCOPE_SETTING, "overstock.switchStatus", CommonSwitchConfigBean.class).build();
	}

	public static HttpRequestProxy createGetOverstockConfig() {
		// Sends no params; the result is an OverstockBean.
		return thor(SCOPE_SETTING, "overstock.getConfig", OverstockBean.class).build();
	}

	/**
	 * 保存配置同时打开提醒。
	 */
	public static HttpRequestProxy createSetOverstockConfig(OverstockBean config) {
		// The whole bean goes as one param named config; the reply is read as text.
		return thor(SCOPE_SETTING, "overstock.setConfig", String.class)
				.addParam("config", config)
				.build();
	}

	public static HttpRequestProxy createCloseOverstock() {
		// Sends no params.
		return thor(SCOPE_SETTING, "overstock.close", Object.class).build();
	}

	public static HttpRequestProxy createGetOverstockCustomList() {
		// The result is a List<OverstockCustomerBean>.
		return thor(SCOPE_SETTING, "overstock.customList", listOf(OverstockCustomerBean.class)).build();
	}

	public static HttpRequestProxy createGetCheckOrderSwitchStatus() {
		// The result is read as CheckOrderBean.
		return thor(SCOPE_SETTING, "checkOrder.get", CheckOrderBean.class).build();
	}

	/**
	 * key 为 checkOrderSwitch 或 sellerVisibleSwitch，value 为 0/1。
	 */
	public static HttpRequestProxy createSetCheckOrderSwitchStatus(String key, int value) {
		// Sends one key and value pair per call.
		return thor(SCOPE_SETTING, "checkOrder.set", Object.class)
				.addParam("key", key)
				.addParam("value", value)
				.build();
	}

	/**
	 * 买家在核对订单卡片上确认（status 1）。
	 */
	public static HttpRequestProxy createBuyerCheckOrderStatus(int status, long buyerUid, String sellerUserId, long serverMsgId, String orderId) {
		// Mixes a long buyer uid with a string seller id, plus the server message id of the card.
		return thor(SCOPE_SETTING, "checkOrder.buyerConfirm", Object.class)
				.addParam("status", status)
				.addParam("buyerUid", buyerUid)
				.addParam("sellerUserId", sellerUserId)
				.addParam("serverMsgId", serverMsgId)
				.addParam("orderId", orderId)
				.build();
	}

	public static HttpRequestProxy createCheckCanChangeOrderAddress(String orderId) {
		// Takes only the order id.
		return thor(SCOPE_SETTING, "checkOrder.canChangeAddress", Object.class)
				.addParam("orderId", orderId)
				.build();
	}

	public static HttpRequestProxy createApplyChangeOrderAddress(String orderId, long serverMsgId) {
		// Sends the order id with the server id of the message it relates to.
		return thor(SCOPE_SETTING, "checkOrder.applyChangeAddress", Object.class)
				.addParam("orderId", orderId)
				.addParam("serverMsgId", serverMsgId)
				.build();
	}

	// ==================== 自动回复 ====================

	public static HttpRequestProxy createGetAutoReplyMsg() {
		// Sends no params; the result is an AutoReplyConfig.
		return thor(SCOPE_REPLY, "firstReply.get", AutoReplyConfig.class).build();
	}

	public static HttpRequestProxy createSetReplySwitch(boolean open) {
		// The boolean is sent as 1 or 0.
		return thor(SCOPE_REPLY, "firstReply.setSwitch", Object.class)
				.addParam("open", open ? 1 : 0)
				.build();
	}

	/**
	 * type 1：欢迎语；其他：推荐语。
	 */
	public static HttpRequestProxy createSetAutoReplyGreetMsg(String content, int type) {
		// The same call serves both texts and tells them apart by type.
		return thor(SCOPE_REPLY, "firstReply.setWelcome", Object.class)
				.addParam("content", content)
				.addParam("type", type)
				.build();
	}

	public static HttpRequestProxy createSetAutoReplyMsgList(List<AutoReplyInfo> list) {
		// The whole list is sent as one param named questionList.
		return thor(SCOPE_REPLY, "firstReply.setQuestions", Object.class)
				.addParam("questionList", list)
				.build();
	}

	/**
	 * opType 1 添加推荐商品，2 删除。
	 */
	public static HttpRequestProxy createSetAutoReplyRecommend(int opType, String itemId) {
		return thor(SCOPE_REPLY, "firstReply.setRecommend", Object.class)
				.addParam("opType", opType)
				.addParam("itemId", itemId)
				.build();
	}

	/**
	 * 服务端检查问题和答案（配图是否违规），返回检查后的问题。
	 */
	public static HttpRequestProxy createCheckAutoReplyQuestion(AutoReplyInfo info) {
		// The info object is sent as the param question, and the checked version comes back as an
		// AutoReplyInfo.
		return thor(SCOPE_REPLY, "firstReply.checkQuestion", AutoReplyInfo.class)
				.addParam("question", info)
				.build();
	}

	public static HttpRequestProxy getOrderAutoReply() {
		// The result is a List<GetOrderAutoReplyInfo>.
		return thor(SCOPE_REPLY, "orderReply.get", listOf(GetOrderAutoReplyInfo.class)).build();
	}

	/**
	 * type 1 新客户，2 老客户；switchType 为 -1 时只改文案，content 为 null 时只改开关。
	 */
	public static HttpRequestProxy setOrderAutoReply(int type, int switchType, String content) {
		// The params are renamed confId, confSwitch and confInfo. Example: type 1, switchType -1
		// and content "Hi" change only the new-customer text.
		return thor(SCOPE_REPLY, "orderReply.set", String.class)
				.addParam("confId", type)
				.addParam("confSwitch", switchType)
				.addParam("confInfo", content)
				.build();
	}

	public static HttpRequestProxy createGetWordAutoReplySwitchStatus() {
		// Sends no params; the result is a WordCommon.
		return thor(SCOPE_REPLY, "keywordReply.getSwitch", WordCommon.class).build();
	}

	public static HttpRequestProxy createSetWordAutoReplySwitchStatus(int status) {
		// status is an int.
		return thor(SCOPE_REPLY, "keywordReply.setSwitch", Object.class)
				.addParam("status", status)
				.build();
	}

	public static HttpRequestProxy createAddWordAutoReplyGroup(String groupName) {
		// The result is read as WordCommon.
		return thor(SCOPE_REPLY, "keywordReply.addGroup", WordCommon.class)
				.addParam("groupName", groupName)
				.build();
	}

	public static HttpRequestProxy createEditWordAutoReplyGroup(String groupId, String groupName) {
		// The result is untyped.
		return thor(SCOPE_REPLY, "keywordReply.editGroup", Object.class)
				.addParam("groupId", groupId)
				.addParam("groupName", groupName)
				.build();
	}

	/**
	 * deleteRules 为 1 时连同分组里的规则一起删除，为 0 时规则移到未分组。
	 */
	public static HttpRequestProxy createDeleteWordAutoReplyGroup(String groupId, int deleteRules) {
		// deleteRules is an int flag.
		return thor(SCOPE_REPLY, "keywordReply.deleteGroup", Object.class)
				.addParam("groupId", groupId)
				.addParam("deleteRules", deleteRules)
				.build();
	}

	public static HttpRequestProxy createGetWordAutoReplyGroupList(int page, int limit) {
		// Pages by page and limit; the result is a List<WordGroup>.
		return thor(SCOPE_REPLY, "keywordReply.groupList", listOf(WordGroup.class))
				.addParam("page", page)
				.addParam("limit", limit)
				.build();
	}

	public static HttpRequestProxy createAddWordAutoReplyRule(String groupId, String text, String img, List<WordRule.WordRuleSub> keywords) {
		// The keywords are sent as ruleList, and the result is read as WordCommon.
		return thor(SCOPE_REPLY, "keywordReply.addRule", WordCommon.class)
				.addParam("groupId", groupId)
				.addParam("text", text)
				.addParam("img", img)
				.addParam("ruleList", keywords)
				.build();
	}

	public static HttpRequestProxy createEditWordAutoReplyRule(String groupId, String ruleId, String text, String img, List<WordRule.WordRuleSub> keywords) {
		// Sends the same params as addRule plus ruleId, but the result is untyped, whereas addRule
		// returns WordCommon.
		return thor(SCOPE_REPLY, "keywordReply.editRule", Object.class)
				.addParam("groupId", groupId)
				.addParam("ruleId", ruleId)
				.addParam("text", text)
				.addParam("img", img)
				.addParam("ruleList", keywords)
				.build();
	}

	public static HttpRequestProxy createDeleteWordAutoReplyRule(String groupId, String ruleId) {
		// Rules are addressed by group id together with rule id.
		return thor(SCOPE_REPLY, "keywordReply.deleteRule", Object.class)
				.addParam("groupId", groupId)
				.addParam("ruleId", ruleId)
				.build();
	}

	/**
	 * groupId 为 "0" 时取全部分组的规则。
	 */
	public static HttpRequestProxy createGetWordAutoReplyRuleList(String groupId, int page, int limit) {
		// Pages by page and limit within the chosen group.
		return thor(SCOPE_REPLY, "keywordReply.ruleList", WordListBean.class)
				.addParam("groupId", groupId)
				.addParam("page", page)
				.addParam("limit", limit)
				.build();
	}

	public static HttpRequestProxy createGetGoodsAutoReplySwitchStatus() {
		// Sends no params; the result is a GoodsCommon.
		return thor(SCOPE_REPLY, "goodsReply.getSwitch", GoodsCommon.class).build();
	}

	public static HttpRequestProxy createSetGoodsAutoReplySwitchStatus(int status) {
		// status is an int, as in the keyword switch.
		return thor(SCOPE_REPLY, "goodsReply.setSwitch", Object.class)
				.addParam("status", status)
				.build();
	}

	public static HttpRequestProxy createGetGoodsAutoReplyRuleList(int page, int limit) {
		// Pages by page and limit; the result is a GoodsListBean.
		return thor(SCOPE_REPLY, "goodsReply.ruleList", GoodsListBean.class)
				.addParam("page", page)
				.addParam("limit", limit)
				.build();
	}

	/**
	 * 结果是新规则的 id。
	 */
	public static HttpRequestProxy createAddGoodsAutoReplyRule(String text, String picture, List<String> itemIds) {
		// The result type is String, which holds the new id.
		return thor(SCOPE_REPLY, "goodsReply.addRule", String.class)
				.addParam("text", text)
				.addParam("picture", picture)
				.addParam("itemIds", itemIds)
				.build();
	}

	public static HttpRequestProxy createEditGoodsAutoReplyRule(String ruleId, String text, String picture, List<String> itemIds) {
		// Sends the same fields as addRule plus ruleId; the result is untyped.
		return thor(SCOPE_REPLY, "goodsReply.editRule", Object.class)
				.addParam("ruleId", ruleId)
				.addParam("text", text)
				.addParam("picture", picture)
				.addParam("itemIds", itemIds)
				.build();
	}

	public static HttpRequestProxy createDeleteGoodsAutoReplyRule(String ruleId) {
		// Takes only the rule id.
		return thor(SCOPE_REPLY, "goodsReply.deleteRule", Object.class)
				.addParam("ruleId", ruleId)
				.build();
	}

	// ==================== 快捷短语 ====================

	public static HttpRequestProxy createGetRecentShortCutMessage() {
		// The result is a List<ShortCutMessage>.
		return thor(SCOPE_SHORTCUT, "recent.list", listOf(ShortCutMessage.class)).build();
	}

	public static HttpRequestProxy createReportRecentShortCutMessage(String msgId, String msgData) {
		// Both ids and data are strings.
		return thor(SCOPE_SHORTCUT, "recent.report", Object.class)
				.addParam("msgId", msgId)
				.addParam("msgData", msgData)
				.build();
	}

	public static HttpRequestProxy createGetShortCutMessage(int groupType) {
		// Every shortcut call carries groupType; the result is a List<ShortCutGroup>.
		return thor(SCOPE_SHORTCUT, "group.list", listOf(ShortCutGroup.class))
				.addParam("groupType", groupType)
				.build();
	}

	public static HttpRequestProxy createAddShortCutGroup(String groupName, int groupType) {
		// The new group comes back as a ShortCutGroup.
		return thor(SCOPE_SHORTCUT, "group.add", ShortCutGroup.class)
				.addParam("groupName", groupName)
				.addParam("groupType", groupType)
				.build();
	}

	/**
	 * rank 为 1 时分组里的短语移到默认分组，为 0 时一起删除。
	 */
	public static HttpRequestProxy createDeleteShortCutGroup(String groupId, int rank, int groupType) {
		// Sends groupId, rank and groupType.
		return thor(SCOPE_SHORTCUT, "group.delete", Object.class)
				.addParam("groupId", groupId)
				.addParam("rank", rank)
				.addParam("groupType", groupType)
				.build();
	}

	public static HttpRequestProxy createUpdateShortCutGroup(String groupId, String groupName, int groupType) {
		// Renames a group within the given groupType.
		return thor(SCOPE_SHORTCUT, "group.update", Object.class)
				.addParam("groupId", groupId)
				.addParam("groupName", groupName)
				.addParam("groupType", groupType)
				.build();
	}

	public static HttpRequestProxy createAddShortCutMessage(int groupNum, String msgData, int groupType) {
		// groupNum selects the target group; the new phrase comes back as a ShortCutMessage.
		return thor(SCOPE_SHORTCUT, "message.add", ShortCutMessage.class)
				.addParam("groupNum", groupNum)
				.addParam("msgData", msgData)
				.addParam("groupType", groupType)
				.build();
	}

	/**
	 * msgIds 是短语 id 的 JSON 数组。
	 */
	public static HttpRequestProxy createDeleteShortCutMessage(String msgIds, int groupType) {
		// msgIds is sent as text, not as a list.
		return thor(SCOPE_SHORTCUT, "message.delete", Object.class)
				.addParam("msgIds", msgIds)
				.addParam("groupType", groupType)
				.build();
	}

	public static HttpRequestProxy createUpdateShortCutMessage(String msgId, int groupNum, String msgData, int groupType) {
		// Moves and edits a phrase in one call through groupNum and msgData.
		return thor(SCOPE_SHORTCUT, "message.update", Object.class)
				.addParam("msgId", msgId)
				.addParam("groupNum", groupNum)
				.addParam("msgData", msgData)
				.addParam("groupType", groupType)
				.build();
	}

	/**
	 * orders 是 [{"id":短语id,"num":序号}] 的 JSON 文本。
	 */
	public static HttpRequestProxy createShortCutMessageOrder(String orders, int groupType) {
		// orders is passed as text, already serialized by the caller.
		return thor(SCOPE_SHORTCUT, "message.order", Object.class)
				.addParam("orders", orders)
				.addParam("groupType", groupType)
				.build();
	}

	// ==================== 工作台 ====================

	public static HttpRequestProxy createGetWorkTableWorkTimeData(List<String> idList, String beginDate, String endDate, int page, int limit) {
		// All three work-table lists go through workTable and differ only in name and result type.
		return workTable("workTime.list", listOf(WorkTimeBean.class), idList, beginDate, endDate, page, limit);
	}

	public static HttpRequestProxy createGetWorkTableWorkloadData(List<String> idList, String beginDate, String endDate, int page, int limit) {
		// Same params as the work-time list; the result is a List<WorkloadBean>.
		return workTable("workload.list", listOf(WorkloadBean.class), idList, beginDate, endDate, page, limit);
	}

	public static HttpRequestProxy createGetWorkTableWorkPerformanceData(List<String> idList, String beginDate, String endDate, int page, int limit) {
		// The list is wrapped in WorkTableListBean, so it needs a TypeReference subclass rather
		// than listOf.
		return workTable("performance.list", new TypeReference<WorkTableListBean<WorkPerformanceBean>>() {
		}.getType(), idList, beginDate, endDate, page, limit);
	}

	/**
	 * 日期格式 yyyy-MM-dd，两端都包含。
	 */
	private static HttpRequestProxy workTable(String name, Type type, List<String> idList, String beginDate, String endDate, int page, int limit) {
		// Sends the ids, both dates, page and limit, then builds.
		return thor(SCOPE_WORKTABLE, name, type)
				.addParam("idList", idList)
				.addParam("beginDate", beginDate)
				.addParam("endDate", endDate)
				.addParam("page", page)
				.addParam("limit", limit)
				.build();
	}

	// ==================== 搜索 ====================

	public static HttpRequestProxy searchMessage(int sourceType, int page, int pageSize, String key) {
		// Pages by page and pageSize; the result is a List<SearchMsgBean>.
		return thor(SCOPE_SEARCH, "message.search", listOf(SearchMsgBean.class))
				.addParam("sourceType", sourceType)
				.addParam("page", page)
				.addParam("pageSize", pageSize)
				.addParam("key", key)
				.build();
	}

	/**
	 * searchType 0 群聊，1 单聊；searchId 为会话 id。
	 */
	public static HttpRequestProxy searchMessageDetail(int sourceType, String key, int searchType, long searchId) {
		// Has no paging params; the result is a List<SearchMsgDetailsBean>.
		return thor(SCOPE_SEARCH, "message.searchDetail", listOf(SearchMsgDetailsBean.class))
				.addParam("sourceType", sourceType)
				.addParam("key", key)
				.addParam("searchType", searchType)
				.addParam("searchId", searchId)
				.build();
	}

	// ==================== 自定义表情 ====================

	public static HttpRequestProxy createGetCustomFaceList() {
		// Sends no params; the result is a List<CustomFaceBean>.
		return thor(SCOPE_FACE, "face.list", listOf(CustomFaceBean.class)).build();
	}

	/**
	 * faceType 1 普通图片，2 动图。
	 */
	public static HttpRequestProxy createAddCustomFace(String url, int faceType) {
		// Returns the added face as a CustomFaceBean.
		return thor(SCOPE_FACE, "face.add", CustomFaceBean.class)
				.addParam("url", url)
				.addParam("faceType", faceType)
				.build();
	}

	public static HttpRequestProxy createDeleteCustomFace(List<Long> faceIds) {
		// The ids are sent as one list.
		return thor(SCOPE_FACE, "face.delete", Object.class)
				.addParam("faceIds", faceIds)
				.build();
	}

	/**
	 * 把这些表情移到最前面。
	 */
	public static HttpRequestProxy createMoveCustomFace(List<Long> faceIds) {
		// Uses the same faceIds param as face.delete.
		return thor(SCOPE_FACE, "face.moveFront", Object.class)
				.addParam("faceIds", faceIds)
				.build();
	}

	// ==================== 服务窗、订单 ====================

	public static HttpRequestProxy createGetCouponFetch(String shopId, String couponId, String model) {
		// Every call in this section reads its reply as text (String).
		return thor(SCOPE_SERVICE_WINDOW, "coupon.fetch", String.class)
				.addParam("shopId", shopId)
				.addParam("couponId", couponId)
				.addParam("model", model)
				.build();
	}

	public static HttpRequestProxy createGetCustomCouponList(String shopId, List<String> couponIds, boolean hideCoupon) {
		// hideCoupon is sent as 1 or 0.
		return thor(SCOPE_SERVICE_WINDOW, "coupon.customList", String.class)
				.addParam("shopId", shopId)
				.addParam("couponIds", couponIds)
				.addParam("hideCoupon", hideCoupon ? 1 : 0)
				.build();
	}

	public static HttpRequestProxy createGetSystemCouponList(String shopId, boolean hideCoupon) {
		// Same as the custom list, but without coupon ids.
		return thor(SCOPE_SERVICE_WINDOW, "coupon.systemList", String.class)
				.addParam("shopId", shopId)
				.addParam("hideCoupon", hideCoupon ? 1 : 0)
				.build();
	}

	public static HttpRequestProxy createYouLikeGoods(String shopId) {
		// Takes only the shop id.
		return thor(SCOPE_SERVICE_WINDOW, "goods.youLike", String.class)
				.addParam("shopId", shopId)
				.build();
	}

	public static HttpRequestProxy createRequestQuestion(long buyerId, List<Integer> replyNums, Long firstUid) {
		// firstUid is a boxed Long and is passed as given, unlike the primitive buyerId.
		return thor(SCOPE_SERVICE_WINDOW, "question.list", String.class)
				.addParam("buyerId", buyerId)
				.addParam("replyNums", replyNums)
				.addParam("firstUid", firstUid)
				.build();
	}

	public static HttpRequestProxy createGetButlerOrderList(int pageNum, String sellerId, String userId, String firstSellerId,
	                                                        int bizType, String searchContent) {
		// Pages with pageNum; the result is parsed as SendOrderMessage.
		return thor(SCOPE_SERVICE_WINDOW, "order.butlerList", SendOrderMessage.class)
				.addParam("pageNum", pageNum)
				.addParam("sellerId", sellerId)
				.addParam("userId", userId)
				.addParam("firstSellerId", firstSellerId)
				.addParam("bizType", bizType)
				.addParam("searchContent", searchContent)
				.build();
	}
}
