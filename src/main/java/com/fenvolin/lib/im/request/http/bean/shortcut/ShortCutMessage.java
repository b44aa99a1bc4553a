/*
 * Serializable quick-reply message with ordering fields; the three-argument constructor sets
 * dragNum equal to orderNum, so both order values start out the same.
 */
package com.fenvolin.lib.im.request.http.bean.shortcut;

import java.io.Serializable;

public class ShortCutMessage implements Serializable{
	public String msgId;
	public String msgData = "";
	public int orderNum;
	public int dragNum;
	public int groupNum;
	public int groupType;
	public ShortCutMessage(){
	}
	
	public ShortCutMessage(String msgId, int orderNum, String msgData){
		this.msgId = msgId;	
		this.msgData = msgData;
		this.orderNum = orderNum;
		this.dragNum = orderNum;
	}
}
