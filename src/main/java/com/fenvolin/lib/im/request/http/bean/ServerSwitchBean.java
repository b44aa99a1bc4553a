package com.fenvolin.lib.im.request.http.bean;

public class ServerSwitchBean {
	/**
	 * Only these two line states have constants. Any other value has no name here.
	 */
	public static final int LINE_STATE_ONLINE = 1;
	public static final int LINE_STATE_LEAVE = 2;
	
	public String uid;
	public String name;
	public String sid;
	public String headimg;
	public int hangupState;
	public int onlineState;
}
