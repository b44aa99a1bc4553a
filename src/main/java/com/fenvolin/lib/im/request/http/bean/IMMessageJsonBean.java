package com.fenvolin.lib.im.request.http.bean;

/**
 * Ids and time are Strings here. RecentContactListBean.LastMessage holds the same fields as longs.
 */
public class IMMessageJsonBean {
	public String  msgid;
	public String  time;
	public String  fromUid;
	public String  toUid;
	public int     msgType;
	public String  msgData;
	public String  userData;
	public String  servMsgid;//特殊消息有用的属性
	public int     blockFlag;//小秘书需要处理的属性
	public String  innerUid;//消息从属性，是下发哪个子账号的消息
	public int     msgSource;
	public String  detail;
	public int     msgMediaType; //消息类型 0-文本 1-视频 2-音频 3-图片 4-表情
	public int strongWeakNotify;
}
