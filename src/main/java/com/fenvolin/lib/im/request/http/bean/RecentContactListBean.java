package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class RecentContactListBean {

	public static class ContactBean {
		/**
		 * Starts as "0" instead of null, so a numeric parse works when nothing overwrites it.
		 */
		public String minUnreadMsgId="0";
		public String buyerId;
		public String uid;
		public String sid;
		public String name;
		public String headImg;
		public String exInfo;
		public int    friendType;
		public int    type;
		
		public int remindFlag;
		public int unread;
		public int transaction;

		//返回消息、NONE消息、NOTIFY消息、MSG_COMMAND、version
		public LastMessage lastMessage;	
		
		//体验店
		public String shopName;
		public String udcName;
		public int contactsCount; //体验店联系人个数
		public int deleteFlag; //体验店是否有权限删除
		public long clearUnreadTime; //清除未读消息的时间
		/*1-客服，2-买家，3-卖家，10-导购,16-体验店*/
		public int relationType;
        //是否手动标记未读
        public int markUnread;
				
		public String lastMsgSenderName;
		public String realUid;         // 连锁店会话里对方的真实 uid
		public long   firstSellerUid;  // 最新聊过的卖家ID
		public String firstSellerName; // 最新聊过的卖家的店铺名称
		public int    fromSource;      // 咨询来源
		public int    userSourceType;  // 聊天类型 1=会话列表/文案 2=商品文案
	}

	public static class LastMessage {
		public long   msgid;
		public long   time;
		public long   fromUid;
		public long   toUid;
		// 1-up message，2-down message，3-system message
		public int    msgType;
		public String msgData;
		public String userData;
		public long   servMsgid;// 特殊消息有用的属性
		public int    blockFlag;// 小秘书需要处理的属性
		public long   innerUid;// 消息从属性，是下发哪个子账号的消息

		public String detail;
		public int    msgMediaType; // 消息类型  0-文本 1-视频 2-音频 3-图片 4-表情
	}
	
	/**
	 * The contact lists are separate fields and are not merged here. All of them use ContactBean,
	 * and each may hold the same contact.
	 */
	public long clearAllUnreadTime;
	public long time;
	public List<ContactBean> delContacts;
	public List<ContactBean> specialContacts;
	public List<ContactBean> customizedContacts;
	public List<ContactBean> topContacts;
	public List<ContactBean> modifyContacts;
	public List<ContactBean> contacts;

	/**
	 * A single contact, not a list like the fields above.
	 */
	public ContactBean subAccountMessage;
}
