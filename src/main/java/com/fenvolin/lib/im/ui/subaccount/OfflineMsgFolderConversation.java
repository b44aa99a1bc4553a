/*
 * A conversation-list entry that stands for the offline message folder and carries the number of
 * waiting customers, which reads 0 until setContactCount is called.
 */
package com.fenvolin.lib.im.ui.subaccount;

import com.fenvolin.lib.im.IMConversation;

/**
 * 离线消息池汇总会话：会话列表中的"离线消息"文件夹，记录待接待的顾客数
 */
public class OfflineMsgFolderConversation extends IMConversation {

	// 离线消息池里的顾客数
	private int mContactCount;

	public OfflineMsgFolderConversation(long uid) {
		super(uid, null, 0);
	}

	public void setContactCount(int contactCount) {
		mContactCount = contactCount;
	}

	public int getContactCount() {
		return mContactCount;
	}
}
