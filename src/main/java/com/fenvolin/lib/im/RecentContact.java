package com.fenvolin.lib.im;

import java.io.Serializable;

/**
 * 最近联系人（会话列表中的一行），对应recentcontact表
 */
@SuppressWarnings("serial")
public class RecentContact implements Serializable {

	public long uid;
	public int mChatType;
	public long mLastMsgId;
	public long mReadMsgId;
	public int mUnreadCount;
	public int mTopStatus;
	public int mUserFriendRelation;
	public int mUserSourceType;
	public int mConsultSourceFrom;
	// 只在内存中保存的来源，不写数据库
	public int mConsultSourceFromOnlyMemory;
	// 群@状态：0 无，1 @我，2 @所有人，3 两者都有
	public int atType;
	// 标记未读
	public boolean tagUnread;
	public IMMessage mRcLastMessage;
	// 临时联系人会话中自己已读到的服务端消息id，只在内存中
	public long mLastReadedMsgId;

	public RecentContact(long uid) {
		this.uid = uid;
	}

	public RecentContact(long uid, long lastMsgId) {
		this.uid = uid;
		this.mLastMsgId = lastMsgId;
	}

	public IMMessage getLastMessage() {
		return mRcLastMessage;
	}

	/**
	 * 1 置顶，0 取消置顶
	 */
	public void changeTopStatus(int topStatus) {
		mTopStatus = topStatus;
	}

	public boolean isTop() {
		return mTopStatus == 1;
	}

	/**
	 * A null source is ignored. The uid is copied too, so only copy a record of the same contact.
	 */
	public void copyFrom(RecentContact from) {
		if (from == null) {
			return;
		}
		uid = from.uid;
		mChatType = from.mChatType;
		mLastMsgId = from.mLastMsgId;
		mReadMsgId = from.mReadMsgId;
		mUnreadCount = from.mUnreadCount;
		mTopStatus = from.mTopStatus;
		mUserFriendRelation = from.mUserFriendRelation;
		mUserSourceType = from.mUserSourceType;
		mConsultSourceFrom = from.mConsultSourceFrom;
		if (from.mConsultSourceFromOnlyMemory != 0) {
			mConsultSourceFromOnlyMemory = from.mConsultSourceFromOnlyMemory;
		}
		atType = from.atType;
		tagUnread = from.tagUnread;
		mRcLastMessage = from.mRcLastMessage;
	}

	@Override
	public String toString() {
		return "uid:" + uid + ",chatType:" + mChatType + ",lastMsgId:" + mLastMsgId + ",readMsgId:" + mReadMsgId
				+ ",unread:" + mUnreadCount + ",top:" + mTopStatus + ",relation:" + mUserFriendRelation;
	}
}
