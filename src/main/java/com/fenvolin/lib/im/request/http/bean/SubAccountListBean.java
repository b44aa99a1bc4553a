package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class SubAccountListBean {
	
	public static class SubContactBean{
		public String uid;
		public String realUid;//连锁店会话里对方的真实 uid
		public String userId;
		public String headImg;
		public String shopName;
		public String exInfo;
		public String name;
		public int dealCount;
		/**
		 * The time is a String here, unlike the long times in RecentContactListBean.LastMessage.
		 */
		public String lastMessageTime;//最后一条消息的时间
		public String lastMessageContent;//最后一条消息内容
	}
	
	public List<SubContactBean> subAccountList;

}
