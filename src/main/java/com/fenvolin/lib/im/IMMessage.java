/*
 * Holds one chat message's state (direction, status, contacts, content, ids and a JSON text bag in
 * mUserData) and is built only through the static factories, since the constructor is private. The
 * send factories fill in the sender from IMSessionManager, while the receive factory marks the
 * message SUCCESS at once. Most content queries delegate to mMsgContent and fall back to defaults
 * when it is null. Each mUserData helper parses the stored JSON text, reads or writes one key and
 * serializes it back, so every write replaces the whole string.
 */
package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 消息的封装
 */
@SuppressWarnings("serial")
public class IMMessage implements Serializable{

	/**
	 * Compared with IMConstants.MsgType values; isIgnoreSystemMsg only acts when this equals
	 * MSG_TYPE_SYSTEM.
	 */
	public int mMsgType = 1;

	/**
	 * Default only, since each factory passes its own value; getShowType prefers the content's
	 * show type over this field, while equals and toString read this field directly.
	 */
	public int mMsgShowType = ShowType.Chat;

	/**
	 * Holds a MsgDirect value; getParticipantUid reads it to decide which contact is the other
	 * party.
	 */
	public int mMsgDirect = MsgDirect.SEND;

	public int mChatType = ChatType.Chat;

	public int mMsgStatus = MsgStatus.CREATE;

	public IMContact mFromContact;

	public IMContact mToContact;

	public AbsMsgContent mMsgContent;

	public long mMsgID;

	public long mMsgTime;

	public boolean isAcked = false;

	public boolean isDelivered = false;

	public int mFromSourceType = 0;

	public int mToSourceType = 0;

	public int mProgress = 0;

	public long mDBIndexID;

	public boolean mIgnoreNotifiaction = false;

	// 标明是否是本地消息
	public boolean isLocalMsg = false;
	
	// 标明消息是否为历史消息
	public boolean mIsHistoryMsg = false;
	
	// 标明消息是否为临时消息
	public boolean mIsTempMsg = false;

	// 用于记录群聊中消息是否需要@所有人
	public boolean mGroupAllFlag = false;

	/**
	 * -1 marks a message without a server id, and equals skips its server-id shortcut while either
	 * side's own value is -1.
	 */
	public long mServerMsgID = -1 ;
	
	// 表示属于哪个自定义用户
	public long mInnerUid;
	
	public long toInnerUid;

	public int mStrongWeakNotify = 0;
	
	/**
	 * Set by createSendMessage to 0 when innerUid is 0 and to 1 otherwise.
	 */
	public int mMsgSource = 0;
	
	/**
	 * Text of a JSON object, or empty; the block-flag and user-data helpers parse and rewrite it
	 * as a whole.
	 */
	public String mUserData = "";

	public SendSourceTag mMsgSendSourceTag = SendSourceTag.UNKNOW;

	//重复发送的次数
	public int mResendCount = 0;

	//发送的消息源
	public enum SendSourceTag{
		/**
		 * 未知类型
		 */
		UNKNOW("unkonw"),
		/**
		 * 正常发送
		 */
		NORMAL("normal"),
		/**
		 * 自动重发
		 */
		AUTO_RESENT("auto_resent"),
		/**
		 * 用户主动重发
		 */
		USER_RESENT("user_resent"),
		/**
		 * 分享
		 */
		RHARE("share"),
		/**
		 * 自动回复
		 */
		AUTO_REPLY("autoReply"),
		/**
		 * 商品卡片
		 */
		SEND_PRODUCT("sendProduct"),
		/**
		 * 转子账号发送
		 */
		SUBACCOUNT("subAccount"),
		/**
		 * 发送直播群公告/@消息
		 */
		LIVEGROUP("liveGroup");

		/**
		 * Text returned by toString, e.g. AUTO_RESENT prints as "auto_resent".
		 */
		private final String value;

		SendSourceTag(String type) {
			value = type;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * Private, so instances come only from the static factories below.
	 */
	private IMMessage(int msgShowType) {
		mMsgShowType = msgShowType;
	}

	/**
	 * Shallow copy: contacts and mMsgContent are shared with source, not duplicated, so changing
	 * them through one message affects the other. Copying from null or onto itself does nothing,
	 * and mResendCount keeps this object's own value.
	 */
	public void copyFrom(IMMessage source) {
		if (source == null || this == source)
			return;

		this.mMsgType = source.mMsgType;
		this.mMsgShowType = source.mMsgShowType;
		this.mMsgDirect = source.mMsgDirect;
		this.mChatType = source.mChatType;
		this.mMsgStatus = source.mMsgStatus;

		this.mFromContact = source.mFromContact;
		this.mToContact = source.mToContact;

		this.mMsgContent = source.mMsgContent;

		this.mMsgID = source.mMsgID;
		this.mMsgTime = source.mMsgTime;
		this.isAcked = source.isAcked;
		this.isDelivered = source.isDelivered;

		this.mFromSourceType = source.mFromSourceType;
		this.mToSourceType = source.mToSourceType;
		this.mProgress = source.mProgress;

		this.mDBIndexID = source.mDBIndexID;

		this.isLocalMsg = source.isLocalMsg;
		this.mIsHistoryMsg = source.mIsHistoryMsg;
		this.mIsTempMsg = source.mIsTempMsg;
		this.mGroupAllFlag = source.mGroupAllFlag;

		this.mServerMsgID = source.mServerMsgID;

		this.mInnerUid = source.mInnerUid;
		this.toInnerUid = source.toInnerUid;

		this.mStrongWeakNotify = source.mStrongWeakNotify;

		this.mMsgSource = source.mMsgSource;

		this.mUserData = source.mUserData;

		this.mMsgSendSourceTag = source.mMsgSendSourceTag;

		this.mIgnoreNotifiaction = source.mIgnoreNotifiaction;
	}

	/**
	 * 主账号或者自定义发送消息
	 */
	public static IMMessage createSendMessage(int msgShowType) {
		return createSendMessage(0, msgShowType);
	}

	/**
	 * Starts every outgoing message as local, with status CREATE from the field default. A nonzero
	 * innerUid sets mMsgSource to 1 and records that uid, but in a child customer-service session
	 * the sender becomes the shop contact and mInnerUid is overwritten, so innerUid 5 there yields
	 * source 1 with mInnerUid equal to getCurrentUid().
	 */
	public static IMMessage createSendMessage(long innerUid, int msgShowType) {
		IMMessage msg= new IMMessage(msgShowType);
		msg.mMsgDirect = MsgDirect.SEND;
		msg.mMsgShowType = msgShowType;
		msg.isLocalMsg = true;
		if(innerUid == 0){
			msg.mMsgSource = 0;
		}else{
			msg.mMsgSource = 1;
			msg.mInnerUid = innerUid;
		}
		if(IMSessionManager.getInstance().isChildCustomService()){
			msg.mFromContact = IMSessionManager.getInstance().getChildServiceShopContact();
			msg.mInnerUid = IMSessionManager.getInstance().getCurrentUid();
		}else{
			msg.mFromContact = IMSessionManager.getInstance().getCurrentContact();
		}
		return msg;
	}

	/**
	 * 主账号或者自定义重发消息时，设置发送人
	 */
	public static IMMessage resetMessageSender(IMMessage message) {

		// Applies the same sender rules as createSendMessage to an existing message and returns
		// that same instance; mMsgSource and all other fields are left as they were.
		if (IMSessionManager.getInstance().isChildCustomService()) {
			message.mFromContact = IMSessionManager.getInstance().getChildServiceShopContact();
			message.mInnerUid = IMSessionManager.getInstance().getCurrentUid();
		} else {
			message.mFromContact = IMSessionManager.getInstance().getCurrentContact();
		}

		return message;
	}

	/**
	 * Incoming messages start as already successful, so they never pass through CREATE.
	 */
	public static IMMessage createReceiveMessage(int msgShowType) {
		IMMessage msg= new IMMessage(msgShowType);
		msg.mMsgDirect = MsgDirect.RECEIVE;
		msg.mMsgStatus = MsgStatus.SUCCESS;
		msg.mMsgShowType = msgShowType;
		return msg;
	}

	public static IMMessage createMessage(int msgShowType){
		IMMessage msg= new IMMessage(msgShowType);
		msg.mMsgShowType = msgShowType;
		return msg;
	}

	public long getId() {
		return mMsgID;
	}

	/**
	 * 会话对方的uid
	 */
	public long getParticipantUid(){
		long uid;
		// For SEND the other party is mToContact, which must then be non-null; any other direction
		// reads mFromContact.
		if(mMsgDirect == MsgDirect.SEND){
			uid = mToContact.mId;
		}else {
			uid = mFromContact.mId;
		}
		return uid;
	}

	public int getMediaType(){
		// Text is the fallback media type when there is no content.
		int mediaType = EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue();
		if(mMsgContent != null){
			mediaType = mMsgContent.getMediaType();
		}
		
		return mediaType;
	}
	
	public int getShowType(){
		int type = mMsgShowType;
		if(mMsgContent!=null){
			type = mMsgContent.getShowType();
		}
		
		return type;
	}
	

	/**
	 * 消息是否要忽略
	 */
	public boolean isIgnoreSystemMsg(){
		// Only system messages can be ignored. One is ignored when its show type (taken from the
		// content if present) is neither 103 nor 104 and its body, "" when missing, fails
		// matches(), which needs the whole string to fit the pattern, not just a part of it.
		if(mMsgType == IMConstants.MsgType.MSG_TYPE_SYSTEM){
			String patterns = "(当前会话由客服|当前会话原客服)([\\w\\W\\u4e00-\\u9fa5]+)(请尽快回复|请协助回复)";
			Pattern p = Pattern.compile(patterns);
			Matcher m = p.matcher(getMsgBodyData());  
			
			if (!(getShowType() == 103 || getShowType() == 104) && !m.matches()) {
				return true;
			}
			return false;			
		}
		return false;
	}
	
	
	public String getMsgBodyData() {
		String body = null;
		if(mMsgContent != null) {
			body = mMsgContent.getMsgBodyData();
		}
		
		// Null and empty results both become "", so callers never see null.
		if(TextUtils.isEmpty(body)) {
			body = "";
		}
		return body;
	}
	
	public String getSendMsgBodyData() {
		String body = null;
		if(mMsgContent != null) {
			body = mMsgContent.getSendMsgBodyData();
		}
		
		if(TextUtils.isEmpty(body)) {
			body = "";
		}
		return body;
	}
	
	public String getMsgDetailData() {
		String result = null;
		if(mMsgContent != null)
			result = mMsgContent.getMsgDetailData();
		if(TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}
	
	public String getSendMsgDetailData() {
		String result = null;
		if(mMsgContent != null)
			result = mMsgContent.getSendMsgDetailData();
		if(TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}
	
	/**
	 * Unlike the getters above, this may return null, since there is no empty-string fallback.
	 */
	public String getExtraAttributes() {
		String extra = null;
		if(mMsgContent != null)
			extra = mMsgContent.getExtraData();
		return extra;
	}

	public void addAllExtraAttributes(Map<String, Object> map) {
		if (mMsgContent != null) {
			mMsgContent.addAllExtraAttributes(map);
		}
	}

	/**
	 * Prefers a positive local id. With no content the id text is used even when it is 0 or
	 * negative, e.g. "0"; otherwise the content supplies the key.
	 */
	public String getSecondKey() {
		String key = "";
		if(mMsgID > 0){
			key = Long.toString(mMsgID);
		}
		else if (mMsgContent == null) {
			key = Long.toString(mMsgID);
		}
		else {
			key = mMsgContent.getSecondKey();
		}
		return key;
	}

	/**
	 * 判断是不是所有人屏蔽某人的消息
	 * */
	public boolean isBlockUserMessage() {
		// Reads "block_notify", a different key from the one setBlockFlag writes; malformed JSON
		// is logged and treated as false.
		if(!TextUtils.isEmpty(mUserData)) {
			try {
				JSONObject json = new JSONObject(mUserData);
				int notify = json.optInt("block_notify");
				if (notify == 1)
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		
		return "msgID:" + mMsgID + " fromUid:" + mFromContact + " content:["
				+ (mMsgContent == null ? "" : mMsgContent.getSummary()) + "]"
				+ " mediaType:" + this.getMediaType() + "  showType :" + mMsgShowType;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj != null && obj instanceof IMMessage) {

			IMMessage other = (IMMessage) obj;
			// Matching assigned server ids alone decide equality, before any contact is checked.
			if(mServerMsgID != -1 && mServerMsgID == other.mServerMsgID){
				return true;
			}
			// Once the server-id shortcut fails, both messages need non-null contacts here, since
			// their ids are read directly.
			if ((this.mFromContact.mId == other.mFromContact.mId)
					&& (this.mToContact.mId == other.mToContact.mId)) {

				if (mMsgContent != null && other.mMsgContent != null) {

					// For show types 100 to 105, equality is the contents' equality; other types
					// need both local and server ids to match, and any mismatch falls through to
					// false.
					switch (mMsgShowType) {
						case 100:
						case 101:
						case 102:
						case 103:
						case 104:
						case 105: {
							return mMsgContent.equals(other.mMsgContent);
						}
						default: {

							if ((mMsgID == other.mMsgID) && (mServerMsgID == other.mServerMsgID)) {
								return true;
							}
						}
							break;
					}

				}
			}
		}

		return false;
	}

	/**
	 * 获取消息来源信息
	 * @return IMMessageSource
	 */
	public IMMessageSource getMessageSource() {
		// Requires a non-null mMsgContent; returns null when the "message_source" detail attribute
		// is empty or cannot be parsed.
		return IMMessageSource.parseJson(mMsgContent.getStrAttributeFromDetail(
				"message_source"));
	}
	

	@Override
	public int hashCode() {
		// Uses only mMsgID, so messages with the same local id share a hash bucket.
		return String.valueOf(mMsgID).hashCode();
	}
	
	
	public void setBlockFlag( int type) {
		// Only type 1 sets the flag, and any other value leaves mUserData untouched. Existing keys
		// are kept; if the stored text is not valid JSON the exception is swallowed and nothing
		// changes.
		if(type != 1) {
			return;
		}
		JSONObject json = null;
		try {
			if(TextUtils.isEmpty(mUserData)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(mUserData);
			}
			json.put("key_block_flag", 1);
			mUserData = json.toString();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获得黑名单拦截消息的标志
	 */
	public boolean getBlockFlag() {
		if(!TextUtils.isEmpty(mUserData)) {
			try {
				JSONObject json = new JSONObject(mUserData);
				// A missing key defaults to 0, so only an explicit 1 counts.
				int flag = json.optInt("key_block_flag", 0);
				if (flag == 1)
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * 添加USER_DATA字段扩展
	 * @param key
	 * @param value
	 */
	public void putUserDataExt(String key,Object value){
		// Overwrites the key if it is already present; if mUserData cannot be parsed, the error is
		// logged and mUserData stays as it was.
		try {
			JSONObject jsonObject;
			if (TextUtils.isEmpty(mUserData)) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(mUserData);
			}
			jsonObject.put(key, value);
			mUserData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取USER_DATA int型数据
	 * @param key
	 */
	public int getUserDataIntExt(String key){
		// Returns 0 when the key is missing and also when mUserData is empty or malformed, so
		// callers cannot tell these cases apart.
		if(!TextUtils.isEmpty(mUserData)) {
			try {
				JSONObject json = new JSONObject(mUserData);
				return json.optInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 获取USER_DATA long型数据
	 * @param key
	 */
	public long getUserDataLongExt(String key){
		if(!TextUtils.isEmpty(mUserData)) {
			try {
				JSONObject json = new JSONObject(mUserData);
				return json.optLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 获取USER_DATA Boolean型数据
	 * @param key
	 */
	public boolean getUserDataBooleanExt(String key){
		if(!TextUtils.isEmpty(mUserData)) {
			try {
				JSONObject json = new JSONObject(mUserData);
				return json.optBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * 获取USER_DATA String数据
	 * @param key
	 */
	public String getUserDataStrExt(String key){
		// Null when mUserData is empty or malformed, but "" from optString when only the key is
		// absent.
		if(!TextUtils.isEmpty(mUserData)) {
			try {
				JSONObject json = new JSONObject(mUserData);
				return json.optString(key);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}


	/**
	 * Description 该消息发送方向
	 */
	public interface MsgDirect {

		/** 发送 */
		int SEND = 0x1;

		/** 接收 */
		int RECEIVE = 0x2;
	}

	/**
	 * Description 该消息类型
	 */
	public interface ShowType {

		/** 单人聊天 */
		int Chat = 0x1;

		/** 群聊 */
		int GroupChat = 0x2;

	}

	public interface ChatType {

		/** 单人聊天 */
		int Chat = 0x0;

		/** 群聊 */
		int GroupChat = 0x1;

		/** 公告 */
		int Official = 0x2;
	}

	/**
	 * CREATE is the field default for new messages, and createReceiveMessage sets SUCCESS
	 * directly.
	 */
	public interface MsgStatus {
		/** 创建 */
		int CREATE = 0x0;

		/** 成功 */
		int SUCCESS = 0x1;

		/** 失败 */
		int FAIL = 0x2;

		int INPROGRESS = 0x3;

	}
}
