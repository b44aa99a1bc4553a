package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.setting.SettingManager;

/**
 * 微信汇总会话（微信小客服、微信app小客服两个文件夹）
 */
public class WeChatFolderConversation extends IMConversation {

	// 点击文件夹后记录的清除时间，早于它的消息视为已读
	private long mClearTime;
	// 最后一条消息的发送人
	private String mSenderName;

	public WeChatFolderConversation(long participant) {
		super(participant, null, 0);
	}

	public void setClearTime(long clearTime) {
		mClearTime = clearTime;
	}

	public long getClearTime() {
		return mClearTime;
	}

	public void setSenderName(String senderName) {
		mSenderName = senderName;
	}

	public String getSenderName() {
		return mSenderName;
	}

	/**
	 * 切换消息提醒：服务端设置成功后翻转remindFlag（1为不提醒）并刷新会话列表
	 */
	public void setRemind(final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
		String uid = String.valueOf(mParticipant.mId);
		String operator = String.valueOf(IMSessionManager.getInstance().getCurrentUid());
		SettingManager.getInstance().setSpecialContactDisturb(uid, operator, new NetworkCallbackFactory.AbsRespDefaultCallback() {
			@Override
			public void onSuccess(Object data) {
				setRemindFlag(getRemindFlag() == 1 ? 0 : 1);
				IMConversationManager.notifyConversationChange();
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (callback != null) {
					callback.onError(errorCode, errorMsg);
				}
			}
		});
	}

	/**
	 * 保存的未读数，不受清除时间影响
	 */
	public int getRealUnreadCount() {
		return super.getUnreadCount();
	}

	/**
	 * 最后一条消息早于清除时间时显示为0
	 */
	@Override
	public int getUnreadCount() {
		if (mClearTime > 0 && getLastMsgTime() < mClearTime) {
			return 0;
		}
		return getRealUnreadCount();
	}

	@Override
	public String getLastMsgContent() {
		String content = super.getLastMsgContent();
		if (TextUtils.isEmpty(mSenderName)) {
			return content;
		}
		return mSenderName + ": " + content;
	}
}
